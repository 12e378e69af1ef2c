package com.zalledor.ticket.wien.enums;

/**
 * Date presets of the filter; CUSTOM stands for dates the user picked.
 */
public enum TimeRange {
    TODAY, TOMORROW, SEVEN_DAYS, WEEKEND, MONTH, YEAR, CUSTOM
}
