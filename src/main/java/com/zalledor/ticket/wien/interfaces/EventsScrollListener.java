package com.zalledor.ticket.wien.interfaces;

/**
 * Callback for scroll events on an events list, carrying whether the filter should be hidden and
 * the city in view.
 */
public interface EventsScrollListener {
    void onScrolled(boolean hideFilter, String city);
}
