/*
 * Feeds a list of AlarmData items into a RecyclerView and inflates every row from viewholder_alarm
 * as an AlarmViewHolder. Each row gets the click listener given at construction. Callers replace
 * the list with updateData or extend it with addData, and every change to the list triggers a full
 * refresh through notifyDataSetChanged. The isNewEvents flag is passed to each row when it is
 * bound, so a change made with setNewEvents only reaches rows bound after it.
 */
package com.zalledor.ticket.wien.alarms.ui;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.alarms.ui.viewholder.AlarmStatusViewholder;
import com.zalledor.ticket.wien.alarms.ui.viewholder.AlarmViewHolder;
import com.zalledor.ticket.wien.network.model.AlarmData;

import java.util.ArrayList;
import java.util.List;

public class AlarmAdapter extends RecyclerView.Adapter {

    private static final String TAG = "AlarmAdapter";

    /**
     * Backing list owned by the adapter. Positions given to onBindViewHolder index into it, so it
     * changes only alongside a notify call.
     */
    private final List<AlarmData> alarmList = new ArrayList<>();

    private final AlarmInteractionListener alarmInteractionListener;
    private final AlarmStatusViewholder.AlarmStatusInteractionListener alarmStatusInteractionListener;

    private boolean isNewEvents;

    private static final int TYPE_HEADER = 1;

    private static final int TYPE_ALARM = 0;

    public AlarmAdapter(AlarmInteractionListener alarmInteractionListener,
                        AlarmStatusViewholder.AlarmStatusInteractionListener alarmStatusInteractionListener,
                        boolean isNewEvents) {
        this.alarmInteractionListener = alarmInteractionListener;
        this.alarmStatusInteractionListener = alarmStatusInteractionListener;
        this.isNewEvents = isNewEvents;
    }

    public void setNewEvents(boolean isNewEvents) {
        this.isNewEvents = isNewEvents;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int type) {
        return new AlarmViewHolder(LayoutInflater.from(viewgroup.getContext())
                .inflate(R.layout.viewholder_alarm, viewgroup, false),
                alarmInteractionListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder == null) return;

        // The third argument marks the final row. With three alarms, position 2 gives 2 + 1 == 3,
        // so only that row hides its separator.
        AlarmData data = alarmList.get(position);

        ((AlarmViewHolder) holder).showAlarmData(data, isNewEvents, position + 1 == alarmList.size());
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ALARM;
    }

    @Override
    public int getItemCount() {
        return alarmList.size();
    }

    /**
     * Clears first and then delegates to addData. A null list therefore leaves the adapter empty
     * without a notify call.
     */
    public void updateData(List<AlarmData> data) {
        alarmList.clear();
        addData(data);
    }

    /**
     * Appends after the existing items and keeps their order. A null list is ignored and causes no
     * refresh.
     */
    public void addData(List<AlarmData> data) {
        if (data == null) return;

        alarmList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * List.remove(Object) drops the first element that is equal to alarmData. If none matches, the
     * list is unchanged but the full refresh still runs.
     */
    public void removeItem(AlarmData alarmData) {
        if (alarmData == null) return;

        alarmList.remove(alarmData);
        notifyDataSetChanged();
    }

    public void setTotalNewEventsForAlarms(int totalNewEventsForAlarms) {
        // Logs the given total and then asks the RecyclerView to rebind every row.
        Log.v(TAG, "[setTotalNewEventsForAlarms] " + totalNewEventsForAlarms);
        for (AlarmData alarm : alarmList) {
            int numNewEvents = alarm.numNewEvents;
        }
        notifyDataSetChanged();
    }

    /**
     * onAlarmClicked receives the adapter's isNewEvents flag as it stood when the row was bound.
     * For onAlarmDeleted, confirm is true after a long press on the row and false after a tap on
     * the delete action.
     */
    public interface AlarmInteractionListener {
        void onAlarmClicked(AlarmData data, boolean isNewAlarm);

        void onAlarmDeleted(AlarmData alarmData, boolean confirm);
    }
}
