/*
 * Drives a RecyclerView that mixes a flat list of event rows with fixed rows: an optional status
 * header at position 0, then one row each for the featured and loose event lists. The three
 * backing lists and the status string are changed through the list update, add and reset methods,
 * and each of these calls notifyDataSetChanged. getItemViewType decides what sits at each
 * position, and onCreateViewHolder builds the matching holder. getRealPosition converts an adapter
 * position into an eventList index for onBindViewHolder and getItem. Those three methods must stay
 * in agreement whenever the row layout changes.
 */
package com.zalledor.ticket.wien.events.ui;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.events.ui.viewholder.EventStatusViewHolder;
import com.zalledor.ticket.wien.events.ui.viewholder.EventViewholder;
import com.zalledor.ticket.wien.events.ui.viewholder.LooseEventsViewholder;
import com.zalledor.ticket.wien.network.model.EventData;
import com.zalledor.ticket.wien.utils.LocationUtil;

import java.util.ArrayList;
import java.util.List;

public class EventAdapter extends RecyclerView.Adapter {

    private static final String TAG = "EventAdapter";

    /**
     * Codes returned by getItemViewType; the featured and loose types both use
     * LooseEventsViewholder and are told apart by its boolean flag.
     */
    private static final int TYPE_EVENT = 0;
    private static final int TYPE_LOOSE_EVENT_LIST = 1;
    private static final int TYPE_FEATURED_EVENT_LIST = 2;
    private static final int TYPE_HEADER = 3;

    private final List<EventData> eventList = new ArrayList<>();
    private final List<EventData> looseEventList = new ArrayList<>();
    private final List<EventData> featuredEventList = new ArrayList<>();
    /**
     * Chooses between the one-argument setEventData overload and the overload that takes a context
     * when event rows are bound.
     */
    private boolean showEventsFullSize;
    private Location location;
    /**
     * Read only together with location in shouldHideDistance; setting it does not refresh any
     * rows.
     */
    private Location filterLocation;
    /**
     * A non-null status adds a header row at position 0 and shifts every fixed row position down
     * by one.
     */
    private String status;
    private EventInteractionListener eventInteractionListener;
    private EventStatusViewHolder.StatusInteractionListener statusInteractionListener;
    private Context context;

    public EventAdapter(Context context, EventInteractionListener eventInteractionListener,
                        EventStatusViewHolder.StatusInteractionListener statusInteractionListener, boolean showEventsFullSize) {
        this.context = context;
        this.eventInteractionListener = eventInteractionListener;
        this.showEventsFullSize = showEventsFullSize;
        this.statusInteractionListener = statusInteractionListener;
    }

    public void setEventInteractionListener(EventInteractionListener eventInteractionListener, EventStatusViewHolder.StatusInteractionListener statusInteractionListener) {
        this.statusInteractionListener = statusInteractionListener;
        this.eventInteractionListener = eventInteractionListener;
    }

    /**
     * Replaces rather than appends: clears the list first, then reuses addLooseEvents, so null
     * leaves the list empty but still refreshes.
     */
    public void updateLooseEvents(List<EventData> data) {
        looseEventList.clear();
        addLooseEvents(data);
    }

    public void addLooseEvents(List<EventData> data) {
        if (data != null) {
            looseEventList.addAll(data);
        }

        notifyDataSetChanged();
    }

    public void updateFeaturedEvents(List<EventData> data) {
        featuredEventList.clear();
        addFeaturedEvents(data);
    }

    public void addFeaturedEvents(List<EventData> data) {
        if (data != null) {
            featuredEventList.addAll(data);
        }

        notifyDataSetChanged();
    }

    /**
     * Null data simply clears the list; the refresh happens either way.
     */
    public void updateData(List<EventData> data) {
        eventList.clear();

        if (data != null) {
            eventList.addAll(data);
        }

        notifyDataSetChanged();
    }

    public void addData(List<EventData> data) {
        if (data != null) {
            eventList.addAll(data);
        }

        notifyDataSetChanged();
    }

    public void resetEvents() {
        eventList.clear();
        notifyDataSetChanged();
    }

    public void resetLooseEvents() {
        looseEventList.clear();
        notifyDataSetChanged();
    }

    public void resetFeaturedEvents() {
        featuredEventList.clear();
        notifyDataSetChanged();
    }

    public void updateLocation(Location location) {
        this.location = location;
        notifyDataSetChanged();
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Unlike updateLocation, this does not call notifyDataSetChanged, so rows already bound keep
     * their state until they are rebound.
     */
    public void updateFilterLocation(Location location) {
        this.filterLocation = location;
    }

    public Location getFilterLocation() {
        return filterLocation;
    }

    public void setStatus(String status) {
        this.status = status;
        notifyDataSetChanged();
    }

    /**
     * Position of the loose row when there are enough events: 7 without a header, after three
     * events, the featured row and three more events; 8 with a header.
     */
    public int getPosLooseEvents() {
        return status == null ? 7 : 8;
    }

    /**
     * The featured row follows the first three event rows: position 3, or 4 when the header holds
     * position 0.
     */
    public int getPosFeaturedEvents() {
        return status == null ? 3 : 4;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new EventStatusViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_event_status, parent, false),
                    statusInteractionListener);
        } else if (viewType == TYPE_LOOSE_EVENT_LIST) {
            return new LooseEventsViewholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_loose_events, parent, false), false, eventInteractionListener);
        } else if (viewType == TYPE_EVENT) {
            return new EventViewholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_event, parent, false), eventInteractionListener, showEventsFullSize);
        } else if (viewType == TYPE_FEATURED_EVENT_LIST) {
            return new LooseEventsViewholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_loose_events, parent, false), true, eventInteractionListener);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder == null) {
            return;
        }

        if (holder instanceof EventViewholder) {
            boolean hideDistance = shouldHideDistance();
            EventViewholder eventViewholder = (EventViewholder) holder;

            // Removes the header and any list rows above this position; an index outside eventList
            // marks the holder invalid instead of binding data from another row.
            int realPosition = getRealPosition(position);

            if (realPosition < 0 || realPosition >= eventList.size()) {
                eventViewholder.setItemInvalid();
                return;
            }

            EventData event = null;
            try {
                event = eventList.get(realPosition);
            } catch (Exception e) {
                Log.e(TAG, "[onBindViewHolder] could not get proper ApiModel for list.", e);
            }

            if (event != null) {
                eventViewholder.hideDistance(hideDistance);
                // With showEventsFullSize the one-argument setEventData is used; otherwise the
                // context overload is called with true.
                if (showEventsFullSize) {
                    eventViewholder.setEventData(event);
                } else {
                    eventViewholder.setEventData(context, event, true);
                }
                eventViewholder.setLocation(location);
            }
        } else if (holder instanceof LooseEventsViewholder) {
            LooseEventsViewholder looseEventsViewholder = (LooseEventsViewholder) holder;

            // Both list rows share one holder class, so the view type is asked again to choose the
            // backing list; an empty list hides that row's events but keeps the row.
            if (getItemViewType(position) == TYPE_FEATURED_EVENT_LIST) {
                if (featuredEventList.isEmpty()) {
                    looseEventsViewholder.hideEvents();
                } else {
                    looseEventsViewholder.setEventList(featuredEventList);
                }
            } else if (getItemViewType(position) == TYPE_LOOSE_EVENT_LIST) {
                if (looseEventList.isEmpty()) {
                    looseEventsViewholder.hideEvents();
                } else {
                    looseEventsViewholder.setEventList(looseEventList);
                }
            }
        } else if (holder instanceof EventStatusViewHolder) {
            EventStatusViewHolder eventStatusViewHolder = (EventStatusViewHolder) holder;

            eventStatusViewHolder.setStatus(status);
        }
    }

    private boolean shouldHideDistance() {
        if (getLocation() != null && getFilterLocation() != null) {
            double distance = LocationUtil.getDistanceToFilteredLocation(getLocation().getLatitude(), getLocation().getLongitude(),
                    getFilterLocation().getLatitude(), getFilterLocation().getLongitude());
            if (distance < 0.1) {
                return false;
            }
        }

        return false;
    }

    @Override
    public int getItemCount() {
        // Counts the event rows, plus the featured and loose rows, which are always present even
        // when their lists are empty, plus one for the header. For example, 5 events with a status
        // give 8.
        return eventList.size() + (status == null ? 2 : 3);
    }

    /**
     * Counts data items across all three lists, whereas getItemCount counts adapter rows.
     */
    public int getRealItemCount() {
        return eventList.size() + featuredEventList.size() + looseEventList.size();
    }

    public int getEventCount() {
        return eventList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (status != null && position <= 0) {
            return TYPE_HEADER;
        }
        // With enough events, the list rows sit at their fixed positions. With fewer events, they
        // move to the end. For example, with no header and 1 event the count is 3, so position 0
        // is an event, 1 is featured and 2 is loose.
        if (position == getPosLooseEvents()) {
            return TYPE_LOOSE_EVENT_LIST;
        } else if (position == getPosFeaturedEvents() && getItemCount() > getPosFeaturedEvents() + 1) {
            return TYPE_FEATURED_EVENT_LIST;
        } else if (getItemCount() <= getPosFeaturedEvents() + 1) {
            if (position == getItemCount() - 1) {
                return TYPE_LOOSE_EVENT_LIST;
            } else if (position == getItemCount() - 2) {
                return TYPE_FEATURED_EVENT_LIST;
            } else {
                return TYPE_EVENT;
            }
        } else if (getItemCount() <= getPosLooseEvents()) {
            if (position == getItemCount() - 1) {
                return TYPE_LOOSE_EVENT_LIST;
            } else {
                return TYPE_EVENT;
            }
        } else {
            return TYPE_EVENT;
        }
    }

    /**
     * Subtracts one for the header and one for each list row that lies before the position.
     * Without a header, position 4 gives 4−1=3 and position 8 gives 8−2=6; with a header, position
     * 1 gives 0.
     */
    private int getRealPosition(int position) {
        int realPosition = position;

        int posFeaturedEvents = getPosFeaturedEvents();
        int posLooseEvents = getPosLooseEvents();
        int headerCount = status != null ? 1 : 0;

        int featuredRowBefore = position > posFeaturedEvents ? 1 : 0;
        int looseRowBefore = position > posLooseEvents ? 1 : 0;
        int calculatedPosition = headerCount + featuredRowBefore + looseRowBefore;

        // Subtracts only when the position is at least the number of rows to remove; with a
        // header, position 0 has calculatedPosition 1 and is returned unchanged as 0.
        if (position >= calculatedPosition) {
            realPosition = position - calculatedPosition;
        }

        return realPosition;
    }

    @Nullable
    public EventData getItem(int position) {
        EventData event = null;

        int realPosition = getRealPosition(position);

        if (realPosition >= 0 && realPosition < eventList.size()) {
            try {
                event = eventList.get(realPosition);
            } catch (ClassCastException | IndexOutOfBoundsException e) {
                e.printStackTrace();
                return null;
            }
        }

        return event;
    }

    /**
     * Passed on to EventViewholder and LooseEventsViewholder; the adapter itself calls none of
     * these methods.
     */
    public interface EventInteractionListener {

        void onClickedEvent(EventData event, Pair<View, String> imagePair, Pair<View, String> infoPair);

        void loadLooseEvents(int paging);

        void loadFeaturedEvents(int paging);

    }

}
