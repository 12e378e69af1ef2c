package com.zalledor.ticket.wien.interfaces;

/**
 * Callback for scroll events on an events list, carrying whether the list is at its top and
 * the text of the first item in view.
 */
public interface EventsScrollListener {
    void onScrolled(boolean atTop, String firstItemText);
}
