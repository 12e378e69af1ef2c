/*
 * Shows a plain list of events with one SliderEventViewholder per entry, so adapter positions are
 * eventList indices. updateData clears the list and delegates to addData, which appends non-null
 * data and refreshes the view. Each new holder receives the interaction listener held at the time
 * it is created.
 */
package com.zalledor.ticket.wien.events.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.events.ui.viewholder.SliderEventViewholder;
import com.zalledor.ticket.wien.network.model.EventData;

import java.util.ArrayList;
import java.util.List;

public class SliderEventAdapter extends RecyclerView.Adapter<SliderEventViewholder> {

    private final List<EventData> eventList = new ArrayList<>();
    /**
     * Read in onCreateViewHolder, so replacing it through setEventInteractionListener reaches only
     * holders created afterwards.
     */
    private EventAdapter.EventInteractionListener eventInteractionListener;

    public SliderEventAdapter(EventAdapter.EventInteractionListener eventInteractionListener) {
        this.eventInteractionListener = eventInteractionListener;
    }

    public void setEventInteractionListener(EventAdapter.EventInteractionListener eventInteractionListener) {
        this.eventInteractionListener = eventInteractionListener;
    }

    public void updateData(List<EventData> data) {
        eventList.clear();
        addData(data);
    }

    /**
     * Null data appends nothing, but the list is still refreshed, so updateData(null) empties the
     * slider.
     */
    public void addData(List<EventData> data) {
        if (data != null) {
            eventList.addAll(data);
        }

        notifyDataSetChanged();
    }

    @Override
    public SliderEventViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SliderEventViewholder(LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_slider_event, parent, false),
                eventInteractionListener);
    }

    @Override
    public void onBindViewHolder(SliderEventViewholder eventViewholder, int position) {

        if (eventViewholder == null) {
            return;
        }

        // No bounds check here; this relies on RecyclerView passing a position below getItemCount.
        EventData event = eventList.get(position);

        eventViewholder.setEventData(event);

    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }


    @Nullable
    public EventData getItem(int position) {
        EventData event = null;

        try {
            event = eventList.get(position);
        } catch (ClassCastException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            return null;
        }

        return event;
    }
}
