/*
 * Renders one alarm row and turns its gestures into listener calls. showAlarmData stores the
 * AlarmData and flag it receives, clears state left by an earlier bind with reset, then fills in
 * the title, new-event count, unread dot, service icon, image and separator. The click handlers
 * read the stored alarmData, so they act on whichever item was bound last.
 */
package com.zalledor.ticket.wien.alarms.ui.viewholder;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.alarms.ui.AlarmAdapter;
import com.zalledor.ticket.wien.network.model.AlarmData;
import com.zalledor.ticket.wien.widgets.RoundedImageView;
import com.squareup.picasso.Picasso;

public class AlarmViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_title)
    protected TextView tvTitle;

    @BindView(R.id.tv_num_new_events)
    protected TextView tvNumEvents;

    @BindView(R.id.alarm_root)
    protected View root;

    @BindView(R.id.unread_dot)
    protected ImageView unread;

    @BindView(R.id.action_delete)
    protected View deleteAction;

    @BindView(R.id.image_alarm)
    protected RoundedImageView alarmImage;

    @BindView(R.id.separator)
    protected View separator;

    /**
     * Copied from the adapter's isNewEvents at bind time and passed back in onAlarmClicked.
     */
    private boolean isNewAlarm;

    private AlarmData alarmData;

    private final AlarmAdapter.AlarmInteractionListener alarmInteractionListener;

    public AlarmViewHolder(View view, AlarmAdapter.AlarmInteractionListener listener) {
        super(view);
        ButterKnife.bind(this, view);

        this.alarmInteractionListener = listener;
    }

    public void showAlarmData(AlarmData data, boolean isNewEvents, boolean isLast) {
        this.isNewAlarm = isNewEvents;
        this.alarmData = data;

        // A null item is still stored, so the delete handlers then skip their call. The views keep
        // whatever the previous bind left in them.
        if (alarmData == null) return;

        // Rows are recycled, so reset has to come before the conditional steps below. The count
        // label and the title icon are only set when a condition holds, and without reset they
        // would keep values from another alarm.
        reset();

        tvTitle.setText(data.title);

        if (data.numNewEvents > 0) {
            tvNumEvents.setVisibility(View.VISIBLE);
            // getQuantityString picks the plural form for the count and also formats the count
            // into it. For 3 new events, 3 is both the selector and the argument.
            tvNumEvents.setText(tvNumEvents.getContext().getResources().getQuantityString(R.plurals.alarm_xx_events,
                    data.numNewEvents, data.numNewEvents));
        }

        unread.setVisibility(data.newEvents ? View.VISIBLE : View.INVISIBLE);

        // When both flags are set, the second call replaces this drawable, so the spotify icon is
        // the one shown.
        if (data.localMusic) {
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(tvTitle.getContext(), R.drawable.apple), null);
        }
        if (data.spotify) {
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(tvTitle.getContext(), R.drawable.spotify), null);
        }

        // Picasso shows the default image while loading and on failure, scales the image to the
        // view's size and crops it around the centre.
        Picasso.get()
                .load(data.imageUrl)
                .error(R.drawable.default_image_alarm)
                .placeholder(R.drawable.default_image_alarm)
                .fit()
                .centerCrop(Gravity.CENTER)
                .into(alarmImage);

        // The adapter passes isLast for the final position, so that row shows no separator.
        separator.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }

    private void reset() {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(null);
        tvTitle.setCompoundDrawables(null, null, null, null);
        tvTitle.setAllCaps(true);

        tvNumEvents.setVisibility(View.GONE);
        tvNumEvents.setText(null);
        tvNumEvents.setTextColor(ContextCompat.getColor(tvNumEvents.getContext(), R.color.colorPrimary));
    }

    @OnClick(R.id.alarm_root)
    protected void onClickedAlarm(View view) {
        // Only alarms with at least one new event respond. The dot is hidden here, and newEvents
        // is cleared on the same AlarmData object the adapter holds, so a later rebind keeps the
        // dot hidden.
        if (alarmData.numNewEvents > 0 && alarmInteractionListener != null){
            alarmData.newEvents = false;
            unread.setVisibility(View.INVISIBLE);

            alarmInteractionListener.onAlarmClicked(alarmData, isNewAlarm);
        }
    }

    @OnLongClick(R.id.alarm_root)
    protected boolean onLongClickedAlarm() {
        if (alarmData != null && alarmInteractionListener != null)
            alarmInteractionListener.onAlarmDeleted(alarmData, true);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    @OnClick(R.id.action_delete)
    protected void onClickedDelete() {
        // Same callback as the long press, but with confirm set to false.
        if (alarmData != null && alarmInteractionListener != null)
            alarmInteractionListener.onAlarmDeleted(alarmData, false);
    }
}
