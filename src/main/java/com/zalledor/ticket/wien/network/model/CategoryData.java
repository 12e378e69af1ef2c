/*
 * Describes a category that Gson fills from JSON and that FilterData keeps in its categoryList.
 * Besides the parsed fields, it has plain fields for a display name and two drawable resource ids,
 * which are set in code.
 */
package com.zalledor.ticket.wien.network.model;

import com.google.gson.annotations.SerializedName;
import com.zalledor.ticket.wien.network.model.api.ApiModel;

public class CategoryData extends ApiModel {

	public static final int TYPE = 1;
	
	@SerializedName("detailtype")
	public int detailType;
	
	@SerializedName("name")
	public String name;
	
	@SerializedName("imageurl")
	public String imageUrl;
	
	@SerializedName("enabled")
	public boolean isEnabled;
	
	/**
	 * Has no SerializedName, so Gson matches it only by its own name, displayName.
	 */
	public String displayName;
	
	/**
	 * Plain int fields like this one stay 0 until code assigns them.
	 */
	public int drawableResourceIdInactive;
	
	public int drawableResourceIdActive;

  /**
   * @param itemId
   * @param isEnabled
   */
  public CategoryData(final String itemId, final boolean isEnabled) {
    // Sets only the id and the enabled flag; all other fields keep Java defaults (null, 0 or
    // false) until they are filled elsewhere.
    this.itemId = itemId;
    this.isEnabled = isEnabled;
  }

	@Override
	public String toString() {
		return "CategoryData{" + "itemId='" + itemId + '\'' + ", type=" + type
				+ ", detailType=" + detailType + ", name='" + name + '\''
				+ ", imageUrl='" + imageUrl + '\'' + ", isEnabled="
				+ isEnabled + '}';
	}
}
