/*
 * Carries a status message and an event count from the server; Gson fills description from the key
 * status_text and numEvents from event_count.
 */
package com.zalledor.ticket.wien.network.model;

import com.google.gson.annotations.SerializedName;
import com.zalledor.ticket.wien.network.model.api.ApiModel;

public class StatusData extends ApiModel {
	
	public static final int TYPE = 7;

	@SerializedName("detailtype")
	public int detailType;

	@SerializedName("status_text")
	public String description;
	
	@SerializedName("event_count")
	public int numEvents;

	@Override
	public String toString() {
		return "StatusData{" + "itemId='" + itemId + '\'' + ", type=" + type
				+ ", itemproviderid=" + itemproviderid + ", detailType="
				+ detailType + ", numEvents=" + numEvents + ", description='"
				+ description + '\'' + '}';
	}
}
