/*
 * Holds one alarm entry that Gson builds from a JSON object, adding its own fields to those
 * inherited from ApiModel. Each field is filled from the JSON key named in its SerializedName
 * annotation, and toString turns part of the state into text for logging.
 */
package com.zalledor.ticket.wien.network.model;

import com.google.gson.annotations.SerializedName;
import com.zalledor.ticket.wien.network.model.api.ApiModel;

public class AlarmData extends ApiModel {

	public static final int TYPE = 4;
	
	@SerializedName("detailtype")
	public int detailType;
	
	@SerializedName("title")
	public String title;
	
	@SerializedName("spotify")
	public boolean spotify;
	
	/**
	 * Filled from the JSON key applemusic, although the Java field is called localMusic.
	 */
	@SerializedName("applemusic")
	public boolean localMusic;
	
	@SerializedName("eventid")
	public String eventId;
	
	@SerializedName("nr_events")
	public int numNewEvents; 
	
	@SerializedName("newevents")
	public boolean newEvents;

	@SerializedName("image_url")
	public String imageUrl;

  @SerializedName("status")
  public String status;
	
	@Override
	public String toString() {
		return "AlarmData{" + "detailType=" + detailType + ", title='" + title
				+ '\'' + ", spotify=" + spotify + ", localMusic="
				+ localMusic + ", eventId='" + eventId + '\''
				+ ", numNewEvents=" + numNewEvents + ", newEvents=" + newEvents
				+ '}';
	}
}
