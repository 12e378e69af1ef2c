/*
 * Shows a status row with a title and a styled message, and reports taps anywhere on its root view
 * to an optional listener.
 */
package com.zalledor.ticket.wien.alarms.ui.viewholder;

import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalledor.ticket.wien.R;

public class AlarmStatusViewholder extends RecyclerView.ViewHolder {

    private static final String TAG = "EventStatusViewHolder";

    @BindView(R.id.root_status)
    protected View root;

    @BindView(R.id.tv_status_title)
    protected TextView tvTitle;

    @BindView(R.id.tv_status_message)
    protected TextView tvStatus;

    private final AlarmStatusInteractionListener alarmStatusInteractionListener;

    public AlarmStatusViewholder(View view, AlarmStatusInteractionListener listener) {
        super(view);
        // Binding has to happen before setStatus or a click, because it fills root, tvTitle and
        // tvStatus.
        ButterKnife.bind(this, view);

        this.alarmStatusInteractionListener = listener;
    }

    /**
     * Taking a Spanned keeps the message's styling when it is set on the TextView. Both values are
     * also written to the verbose log.
     */
    public void setStatus(String title, Spanned message) {
        Log.v(TAG, "[setStatus] title: " + title + ", text: " + message);

        tvTitle.setText(title);
        tvStatus.setText(message);
    }

    @OnClick(R.id.root_status)
    protected void onClickedStatus(View view) {
        // A null listener is allowed and turns the tap into a no-op.
        if (alarmStatusInteractionListener != null) alarmStatusInteractionListener.onAlarmStatusClicked();
    }

    public interface AlarmStatusInteractionListener {
        void onAlarmStatusClicked();
    }
}
