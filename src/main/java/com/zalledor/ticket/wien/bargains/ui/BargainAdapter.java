/*
 * Backs a RecyclerView of bargain events. The adapter holds its own list, inflates a
 * viewholder_bargain row for each holder and hands every holder the listener given to the
 * constructor. setData replaces the list and addData appends to it for further pages. Both refresh
 * every row.
 */
package com.zalledor.ticket.wien.bargains.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.network.model.EventData;

import java.util.ArrayList;
import java.util.List;

public class BargainAdapter extends RecyclerView.Adapter<BargainViewHolder> {

    /**
     * Owned by the adapter: incoming lists are copied into it, so later changes to a caller's list
     * don't alter the rows.
     */
    private List<EventData> bargainList = new ArrayList<>();

    private BargainListener bargainListener;

    public BargainAdapter(BargainListener bargainListener) {
        this.bargainListener = bargainListener;
    }

    @NonNull
    @Override
    public BargainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BargainViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.viewholder_bargain, parent, false),
                bargainListener);
    }

    @Override
    public void onBindViewHolder(@NonNull BargainViewHolder holder, int position) {
        // An out-of-range position returns without binding, so the holder keeps whatever it showed
        // before.
        if (position < 0 || position >= bargainList.size())
            return;
        EventData event = bargainList.get(position);
        holder.setData(event);
    }

    @Override
    public int getItemCount() {
        return bargainList.size();
    }

    public void setData(List<EventData> eventList) {
        // A null list is ignored and the current rows stay; an empty list clears every row.
        if (eventList == null)
            return;
        bargainList.clear();
        bargainList.addAll(eventList);
        notifyDataSetChanged();
    }

    public void addData(List<EventData> eventList) {
        if (eventList == null)
            return;
        // Appends after the existing rows, so 10 shown plus a page of 10 gives 20 rows;
        // notifyDataSetChanged rebinds all of them, not just the new ones.
        bargainList.addAll(eventList);
        notifyDataSetChanged();
    }

    public EventData getItem(int position) {
        // Returns null instead of throwing, so callers must check the result.
        if ((position < 0) || (position >= bargainList.size())) {
            return null;
        }
        return bargainList.get(position);
    }

    public interface BargainListener {
        void onItemClicked(EventData bargain);

        /**
         * Not called by the adapter itself; the holder passes the listener on to CountdownUtil for
         * this.
         */
        void onCountdownExpired();
    }
}
