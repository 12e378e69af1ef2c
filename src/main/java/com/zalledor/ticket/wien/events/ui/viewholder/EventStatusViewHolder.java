package com.zalledor.ticket.wien.events.ui.viewholder;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalledor.ticket.wien.R;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Shows a status message with a title and a close button; closing is handed to the listener given
 * at construction.
 */
public class EventStatusViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "EventStatusViewHolder";

    @BindView(R.id.tv_title)
    protected TextView tvTitle;
    @BindView(R.id.tv_status)
    protected TextView tvStatus;

    private StatusInteractionListener statusInteractionListener;

    public EventStatusViewHolder(View itemView, StatusInteractionListener statusInteractionListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.statusInteractionListener = statusInteractionListener;
    }

    /**
     * The status may contain HTML entities and is unescaped before display. A null status reaches
     * Log.v, which throws on a null message.
     */
    public void setStatus(String status) {
        Log.v(TAG, status);
        try {
            tvStatus.setText(StringEscapeUtils.unescapeHtml4(status));
        } catch (IllegalArgumentException e) {
            // The status as it came stands in for a text that can't be unescaped, so a recycled
            // row never keeps the previous status.
            tvStatus.setText(status);
            // retry with the invalid smiley entity replaced by a valid one
            if (status.contains("&#x1F263A;")) {
                // Only this one code point is rewritten; on any other IllegalArgumentException the
                // status is shown as it came.
                final String correctedStatus = status.replace("&#x1F263A;", "&#x263A;");
                try {
                    tvStatus.setText(StringEscapeUtils.unescapeHtml4(correctedStatus));
                } catch (IllegalArgumentException e2) {
                    Log.e(TAG, "[setStatus] Exception with status:\n" + correctedStatus);
                    e2.printStackTrace();
                }
            }
            // Printed even when the corrected retry succeeded.
            e.printStackTrace();
        }
    }

    @OnClick(R.id.iv_close)
    protected void onClickedClose() {
        // The listener may be null, in which case a close click does nothing.
        if (statusInteractionListener != null) {
            statusInteractionListener.onClickedCloseStatus();
        }
    }

    public interface StatusInteractionListener {

        void onClickedCloseStatus();
    }
}
