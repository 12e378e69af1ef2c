/*
 * Models one event as Gson parses it from JSON, with a nested location, performances and
 * attendees. It adds helpers that pass the raw startDate or endDate string to DateUtil for
 * display, so their output depends on the format the server sends. hasMultipleDates and
 * descriptionWithoutTabs derive view values from the parsed fields without changing them.
 */
package com.zalledor.ticket.wien.network.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zalledor.ticket.wien.network.model.api.ApiModel;
import com.zalledor.ticket.wien.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class EventData extends ApiModel {

	public static final int TYPE = 2;

	@SerializedName("detailtype")
	public int detailType;

	@SerializedName("title")
	public String title;

	@SerializedName("description")
	public String description;

	@SerializedName("imageurl")
	public String imageUrl;

	@SerializedName("startdate")
	public String startDate;

	@SerializedName("enddate")
	public String endDate;

	/**
	 * A separate start date read from the key sortingStartDate; none of the formatting helpers
	 * below read it.
	 */
	@SerializedName("sortingStartDate")
	public String sortingStartDate;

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

	@SerializedName("free")
	public int numFree;

	@SerializedName("gallery")
	public List<String> gallery;

	@SerializedName("reduction")
	public String reduction;

	@SerializedName("reduction_until")
	public String reductionUntil;

	/**
	 * Declared as ArrayList rather than List, so Gson fills it with an ArrayList instance.
	 */
	@SerializedName("performances")
	public ArrayList<PerformanceData> performanceList;

	@SerializedName("voted")
	public int numVoted;

	@SerializedName("attendees")
	public List<UserData> attendees;

	@SerializedName("no_hour")
	public boolean noHour;

	@SerializedName("performance_count")
	public int numPerformances;

	@SerializedName("soldout")
	public boolean soldout;

	@SerializedName("isAlarm")
	public boolean isAlarm;

	@SerializedName("isPromo")
	public boolean isPromo;

	public EventData() {
		super();
	}

	/**
	 * Needs a Context because DateUtil.getFormattedDateNoTime takes one, and it passes true as
	 * that call's third argument.
	 */
	public String formattedStartDate(final Context context) {
		return DateUtil.getFormattedDateNoTime(context, startDate, true);
	}

	public String formattedEndDate(final Context context) {
		return DateUtil.getFormattedDateNoTime(context, endDate, true);
	}

	/**
	 * Uses DateUtil.getFormattedTimeForFilter, which takes only the date string and no Context.
	 */
	public String formattedStartDateShort(final Context context) {
		return DateUtil.getFormattedTimeForFilter(startDate);
	}

	public String formattedEndDateShort(final Context context) {
		return DateUtil.getFormattedTimeForFilter(endDate);
	}

	/**
	 * True only when at least two performances are listed; a null list, an empty list or a single
	 * performance gives false.
	 */
	public boolean hasMultipleDates() {
		return performanceList != null && performanceList.size() > 1;
	}

	/**
	 * Strips every tab and every newline, so "a\tb\nc" becomes "abc". description must be
	 * non-null, otherwise the call throws NullPointerException.
	 */
	public String descriptionWithoutTabs() {
		return this.description.replaceAll("\t", "").replaceAll("\n", "");
	}

	@Override
	public String toString() {
		return "EventData{" + "itemId='" + itemId + '\'' + ", type=" + type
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
				+ ", numVoted=" + numVoted + ", attendees=" + attendees + '}';
	}
}
