/*
 * Holds an event filter made of query text, a distance around a point, a date window and chosen
 * categories, with the dates stored as server-formatted strings. Choosing a TimeRange through
 * setTimeRange computes both dates from the current device time. setStartDate and setEndDate
 * switch the range back to CUSTOM, so a preset never stands for dates that have since been edited.
 * getFilterCount and getSelectedCategoryIds summarise this state.
 */
package com.zalledor.ticket.wien.network.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.enums.TimeRange;
import com.zalledor.ticket.wien.network.model.api.ApiModel;
import com.zalledor.ticket.wien.utils.Constants;
import com.zalledor.ticket.wien.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * represents a filtering for events
 */
public class FilterData extends ApiModel {
	//CONSTANTS
	public static final int TYPE = 3;

	//ATTRIBUTES
	@SerializedName("detailtype")
	public int detailType;

	@SerializedName("startdate")
	public String startDate;

	@SerializedName("enddate")
	public String endDate;

	@SerializedName("categories")
	public List<CategoryData> categoryList;

	public boolean isMyCategoriesSelected = false;

	/**
	 * Starts at the standard coordinates from Constants rather than null; as a boxed Double it can
	 * still be set to null.
	 */
	public Double latitude = Constants.FILTER_STANDARD_LATITUDE;

	public Double longitude = Constants.FILTER_STANDARD_LONGITUDE;

	/**
	 * if set to false, distance is ignored for counting filter count
	 */
	private boolean addDistanceToFilterCount = true;

	public String locationName;

	public String query;

	/**
	 * default distance
	 */
	@SerializedName("distance")
	private int distance = 50;

	public int getDistance() {
		return this.distance;
	}

	/**
	 * Sets the distance and the counting flag together; passing false keeps any distance out of
	 * getFilterCount.
	 */
	public void setDistance(final int distance,
			final boolean addDistanceToFilterCount) {
		this.addDistanceToFilterCount = addDistanceToFilterCount;
		this.distance = distance;
	}

	/**
	 * type of date selection
	 */
	private TimeRange timeRange;

	/**
	 * Replaces a null range with CUSTOM and stores it, so callers never get null, even after
	 * setTimeRange(null) or when no range was ever set.
	 */
	public TimeRange getTimeRange() {
		if (timeRange == null) {
			timeRange = TimeRange.CUSTOM;
		}
		return timeRange;
	}

	/**
	 * sets the selected {@link TimeRange}-enum <br>
	 * and changes {@link #startDate} and {@link #endDate} accordingly
	 * 
	 * @param timeRange
	 */
	public void setTimeRange(final TimeRange timeRange) {
		this.timeRange = timeRange;
		// With CUSTOM or null, only the choice is recorded and the current startDate and endDate
		// are kept.
		if (timeRange == null || timeRange == TimeRange.CUSTOM)
			return;

		// Both calendars start at the current device time; start then moves to 00:00:00 and end to
		// 23:59:59 of the same day, which makes today the base window.
		final Calendar start = Calendar.getInstance();
		final Calendar end = Calendar.getInstance();
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);

		// Each case only shifts the day or month fields; a value without a case falls to default
		// and keeps today's window.
		switch (timeRange) {
		case TOMORROW:
			start.add(Calendar.DATE, 1);
			end.add(Calendar.DATE, 1);
			break;
		// Only end moves, by 6 days, so the window covers seven calendar days including today, for
		// example Monday 00:00:00 to Sunday 23:59:59.
		case SEVEN_DAYS:
			end.add(Calendar.DATE, 6);
			break;
		case WEEKEND:
			// Calendar numbers the days from SUNDAY=1 to SATURDAY=7, so the final else branch
			// covers Monday to Thursday.
			final int day = start.get(Calendar.DAY_OF_WEEK);

			// On Friday the window runs from this Friday to Sunday. On Saturday or Sunday it
			// reaches back to the Friday of the weekend in progress, never forward to the next
			// weekend.
			if (day == Calendar.FRIDAY) {
				end.add(Calendar.DATE, 2);
			} else if (day == Calendar.SATURDAY) {
				start.add(Calendar.DATE, -1);
				end.add(Calendar.DATE, 1);
			} else if (day == Calendar.SUNDAY) {
				start.add(Calendar.DATE, -2);
			} else {
				// On Monday, days = 6 - 2 = 4, so start moves to Friday and end to Sunday, 6 days
				// ahead; on Thursday, days is 1 and end moves 3.
				final int days = Calendar.FRIDAY - day;
				start.add(Calendar.DATE, days);
				end.add(Calendar.DATE, days + 2);
			}

			break;
		case MONTH:
			// Moves start to the first day of the current month and end to its last day, so a
			// non-leap February gives the 1st to the 28th.
			start.set(Calendar.DAY_OF_MONTH, start.getActualMinimum(start.DATE));
			end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(end.DATE));
			break;
		case YEAR:
			// start gets day 1 and then the first month. end gets December first, so
			// getActualMaximum then yields 31, and the window runs from 1 January 00:00:00 to 31
			// December 23:59:59.
			start.set(Calendar.DAY_OF_MONTH, start.getActualMinimum(start.DATE));
			start.set(Calendar.MONTH, start.getActualMinimum(start.MONTH));
			end.set(Calendar.MONTH, end.getActualMaximum(end.MONTH));
			end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(end.DATE));
			break;
		default:
			break;
		}
		// Both strings are rewritten from the adjusted calendars, replacing any earlier custom
		// dates.
		startDate = DateUtil.getFormattedTimeForServer(start.getTime());
		endDate = DateUtil.getFormattedTimeForServer(end.getTime());
	}

	/**
	 * sets startdate<br>
	 * sets {@link FilterData#timeRange} to {@link TimeRange#CUSTOM}
	 * 
	 * @param date
	 *            - startdate
	 */
	public void setStartDate(final Date date) {
		// Resets the range first, so getTimeRange stops reporting a preset whose dates were
		// overwritten.
		timeRange = TimeRange.CUSTOM;
		startDate = DateUtil.getFormattedTimeForServer(date);
	}

	/**
	 * sets enddate<br>
	 * sets {@link FilterData#timeRange} to {@link TimeRange#CUSTOM}
	 * 
	 * @param date
	 *            - enddate
	 */
	public void setEndDate(final Date date) {
		// Does the same reset as setStartDate; setting one end leaves the other end unchanged.
		timeRange = TimeRange.CUSTOM;
		endDate = DateUtil.getFormattedTimeForServer(date);
	}

	/**
	 * simple Constructor
	 */
	public FilterData() {
	}

	/**
	 * constructor with context for setting the localised location name
	 * 
	 * @param mContext
	 */
	public FilterData(final Context mContext) {
		this();

		// With a null context, locationName stays null; otherwise it gets the localized standard
		// location name.
		if (mContext == null)
			return;

		locationName = mContext
				.getString(R.string.filter_standard_location_name);
	}

	/**
	 * gets the number of selected filters
	 * 
	 * @return number of selected filters
	 */
	public int getFilterCount() {
		// Adds one for a non-empty query, one for a distance below the default 50 while counting
		// is on, one for any date bound, and one per category. For example, query "jazz", distance
		// 20, only startDate set and two categories give 1 + 1 + 1 + 2 = 5.
		int count = 0;

		if (!TextUtils.isEmpty(query)) {
			count++;
		}

		if (addDistanceToFilterCount && distance < 50) {
			count++;
		}

		// Start and end together add just one, and either one alone is enough.
		if (startDate != null || endDate != null) {
			count++;
		}

		if (categoryList != null) {
			count += categoryList.size();
		}

		return count;
	}

	/**
	 * returns a list with all category ids which are currently selected
	 * 
	 * @return list of category ids
	 */
	public List<String> getSelectedCategoryIds() {
		// Builds a new list on every call, in categoryList order, and returns it empty when
		// categoryList is null.
		final List<String> categoryIdList = new ArrayList<String>();

		if (categoryList != null) {
			for (final CategoryData categoryData : categoryList) {
				categoryIdList.add(categoryData.itemId);
			}
		}

		return categoryIdList;
	}

	@Override
	public String toString() {
		return "FilterData{" + "itemId='" + itemId + '\'' + ", type=" + type
				+ ", itemproviderid='" + itemproviderid + '\'' + ", detailType="
				+ detailType + ", distance=" + distance + ", latitude="
				+ latitude + ", longitude=" + longitude + ", startDate='"
				+ startDate + '\'' + ", endDate='" + endDate + '\''
				+ ", categoryList=" + categoryList + '}';
	}
}
