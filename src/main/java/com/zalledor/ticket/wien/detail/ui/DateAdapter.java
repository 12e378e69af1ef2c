/*
 * Lists an event's performances as numbered date rows and reports a tapped row's position to a
 * listener. setData and resetData replace the list and redraw it. Each holder gets the listener at
 * creation, and ButterKnife binds its views and the root click. Rows show a one-based index, the
 * start date with or without its time, and the performance text.
 */
package com.zalledor.ticket.wien.detail.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.network.model.PerformanceData;
import com.zalledor.ticket.wien.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {

    private final List<PerformanceData> dateList = new ArrayList<>();
    /**
     * Passed to every holder when it is created; it may be null, in which case taps are ignored.
     */
    private final DateInteractionListener dateInteractionListener;

    private final String eventName;

    public DateAdapter(DateInteractionListener itemInteractionListener, String eventName) {
        dateInteractionListener = itemInteractionListener;
        this.eventName = eventName;
    }

    @NonNull
    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.viewholder_date, viewGroup, false);

        return new DateViewHolder(v, dateInteractionListener);
    }

    @Override
    public void onBindViewHolder(@NonNull DateViewHolder holder, int i) {
        PerformanceData item = dateList.get(i);

        // Position 0 shows as 1, so the count is one-based.
        holder.countTv.setText(String.valueOf(i + 1));

        // hideTime picks a date-only format that needs a Context; otherwise the date is formatted
        // with its time.
        String dateText = item.hideTime ?
                DateUtil.getFormattedDateNoTime(holder.timeTv.getContext(), item.startDate, false) :
                DateUtil.getFormattedDate(item.startDate);
        holder.timeTv.setText(dateText);
        holder.locationTv.setText(item.performance);
    }

    @Override
    public int getItemCount() {
        return dateList.size();
    }

    public void setData(List<PerformanceData> items) {
        // Null is ignored and keeps the current rows, unlike resetData, which empties them.
        if (items == null) return;
        dateList.clear();
        dateList.addAll(items);
        notifyDataSetChanged();
    }

    public void resetData() {
        dateList.clear();
        notifyDataSetChanged();
    }

    public class DateViewHolder extends RecyclerView.ViewHolder {

        final DateInteractionListener dateInteractionListener;

        public DateViewHolder(@NonNull View itemView, DateInteractionListener listener) {
            super(itemView);
            dateInteractionListener = listener;
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.tv_count)
        protected TextView countTv;

        @BindView(R.id.tv_time)
        protected TextView timeTv;

        @BindView(R.id.tv_location)
        protected TextView locationTv;

        @OnClick(R.id.root)
        public void onClickedDate(View v) {
            if (dateInteractionListener == null) return;
            // A position outside the current list (none while it is updated) is not reported.
            if (getAdapterPosition() >= 0 && getAdapterPosition() < dateList.size()) {
                // Only the index is passed, so the receiver must map it onto the same list order
                // it gave to setData.
                dateInteractionListener.onItemSelected(getAdapterPosition());
            }
        }

    }

    /**
     * Receives a tapped row's adapter position, from 0 to the item count minus one.
     */
    public interface DateInteractionListener {

        void onItemSelected(int position);
    }
}
