/*
 * Holds an address with optional coordinates, parsed by Gson and nested inside events,
 * performances and chart entries.
 */
package com.zalledor.ticket.wien.network.model;

import com.google.gson.annotations.SerializedName;
import com.zalledor.ticket.wien.network.model.api.ApiModel;

public class LocationData extends ApiModel {

	@SerializedName("detailtype")
	public int detailType;

	@SerializedName("address")
	public String address;

	@SerializedName("plz")
	public String plz;

	@SerializedName("town")
	public String town;

	@SerializedName("state")
	public String state;

	/**
	 * A boxed Double, so a missing latitude or longitude stays null rather than 0; check for null
	 * before unboxing it.
	 */
	@SerializedName("latitude")
	public Double latitude;

	@SerializedName("longitude")
	public Double longitude;

	@Override
	public String toString() {
		return "LocationData{" + "itemId='" + itemId + '\'' + ", type=" + type
				+ ", detailType=" + detailType + ", address='" + address + '\''
				+ ", plz='" + plz + '\'' + ", town='" + town + '\''
				+ ", state='" + state + '\'' + ", latitude=" + latitude
				+ ", longitude=" + longitude + '}';
	}
}
