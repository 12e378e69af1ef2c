/*
 * Describes one performance of an event, with its own dates, booking link and location, parsed by
 * Gson from an entry of a performances list.
 */
package com.zalledor.ticket.wien.network.model;

import com.google.gson.annotations.SerializedName;
import com.zalledor.ticket.wien.network.model.api.ApiModel;

public class PerformanceData extends ApiModel {

	@SerializedName("detailtype")
	public int detailType;

	@SerializedName("eventid")
	public String eventId;

	@SerializedName("performance")
	public String performance;

	@SerializedName("startdate")
	public String startDate;

	@SerializedName("enddate")
	public String endDate;

	@SerializedName("bookingurl")
	public String bookingUrl;

	@SerializedName("location")
	public LocationData locationData;
	
	/**
	 * Filled from the JSON key no_hour, the same key that EventData reads into noHour.
	 */
	@SerializedName("no_hour")
	public boolean hideTime;


	@Override
	public String toString() {
		return "PerformanceData{" + "itemId='" + itemId + '\'' + ", type="
				+ type + ", detailType=" + detailType + ", eventId='" + eventId
				+ '\'' + ", performance='" + performance + '\'' + ", startDate='"
				+ startDate + '\'' + ", endDate='" + endDate + '\'' + ", bookingUrl='"
				+ bookingUrl + '\'' + '}';
	}
}
