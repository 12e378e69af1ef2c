/*
 * Carries a group of alarms as one Gson-parsed object that holds only a detail type and the titles
 * of the alarms.
 */
package com.zalledor.ticket.wien.network.model;

import com.google.gson.annotations.SerializedName;
import com.zalledor.ticket.wien.network.model.api.ApiModel;

import java.util.List;

public class BulkAlarmData extends ApiModel {
	public static final int TYPE = 8;
	
	@SerializedName("detailtype")
	public int detailType;
	
	/**
	 * Stays null when the JSON has no titles key, and toString then prints null in its place.
	 */
	@SerializedName("titles")
	public List<String> alarmTitles;
	
	@Override
	public String toString() {
		return "BulkAlarmData{" + "itemId='" + itemId + '\'' + ", type="
				+ type + ", itemproviderid=" + itemproviderid
				+ ", detailType=" + detailType + ", alarmTitles=" + alarmTitles
				+ '}';
	}
}
