/*
 * Models a ranked chart entry that carries the same event-style fields as EventData, plus a rank,
 * a rank change and a value. Gson reads each field from the key in its annotation and parses the
 * nested objects into LocationData, PerformanceData and UserData. toString lists every field for
 * logging.
 */
package com.zalledor.ticket.wien.network.model;

import com.google.gson.annotations.SerializedName;
import com.zalledor.ticket.wien.network.model.api.ApiModel;

import java.util.List;

public class ChartData extends ApiModel {

	public static final int TYPE = 6;

	@SerializedName("detailtype")
	public int detailType;

	@SerializedName("title")
	public String title;

	@SerializedName("description")
	public String description;

	@SerializedName("imageurl")
	public String imageUrl;

	/**
	 * Kept as the raw string from the server; nothing here parses or checks its format.
	 */
	@SerializedName("startdate")
	public String startDate;

	@SerializedName("enddate")
	public String endDate;

	@SerializedName("venue")
	public String venue;

	@SerializedName("location")
	public LocationData location;

	@SerializedName("bookingurl")
	public String bookingUrl;

	@SerializedName("detailurl")
	public String detailUrl;

	@SerializedName("featured")
	public boolean isFeatured;

	@SerializedName("subscribers")
	public int numSubscribers;

	/**
	 * Read from the key free as a whole number, not as a boolean flag.
	 */
	@SerializedName("free")
	public int numFree;

	@SerializedName("gallery")
	public List<String> gallery;

	@SerializedName("reduction")
	public String reduction;

	@SerializedName("reduction_until")
	public String reductionUntil;

	@SerializedName("performances")
	public List<PerformanceData> performanceList;

	/**
	 * Starts at 0, and Gson overwrites it only when the key voted is present, so a missing key
	 * leaves 0.
	 */
	@SerializedName("voted")
	public int numVoted = 0;

	@SerializedName("attendees")
	public List<UserData> attendees;

	/**
	 * Defaults to 0 for the same reason, so a payload without rank_change keeps 0.
	 */
	@SerializedName("rank_change")
	public int rankChange = 0;

	/**
	 * Unlike rankChange it has no initializer, but as an int it is still 0 when the key is absent.
	 */
	@SerializedName("rank")
	public int rank;

	@SerializedName("value")
	public int value;

	@Override
	public String toString() {
		return "ChartData{" + "itemId='" + itemId + '\'' + ", type=" + type
				+ ", detailType=" + detailType + ", title='" + title + '\''
				+ ", description='" + description + '\'' + ", imageUrl='"
				+ imageUrl + '\'' + ", startDate='" + startDate + '\''
				+ ", endDate='" + endDate + '\'' + ", venue='" + venue + '\''
				+ ", location=" + location + ", bookingUrl='" + bookingUrl
				+ '\'' + ", detailUrl='" + detailUrl + '\'' + ", isFeatured="
				+ isFeatured + ", numSubscribers=" + numSubscribers
				+ ", numFree=" + numFree + ", gallery=" + gallery
				+ ", reduction='" + reduction + '\'' + ", reductionUntil='"
				+ reductionUntil + '\'' + ", performanceList=" + performanceList
				+ ", numVoted=" + numVoted + ", attendees=" + attendees
				+ ", rankChange=" + rankChange + ", rank=" + rank + ", value="
				+ value + '}';
	}
}
