/*
 * Shows one bargain event in a list row: title, venue, a promo badge, an image loaded with Picasso
 * and a countdown to the end of the reduction. The constructor binds the views with ButterKnife
 * and schedules a resize of the image container once the card has been laid out. Each resize calls
 * setData again with the current event. Each bind cancels the earlier countdown through the shared
 * timer field, and a click on the row passes the bound event to the listener.
 */
package com.zalledor.ticket.wien.bargains.ui;

import android.content.res.Resources;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.network.model.EventData;
import com.zalledor.ticket.wien.utils.CountdownUtil;
import com.zalledor.ticket.wien.utils.DateUtil;
import com.zalledor.ticket.wien.utils.HeapUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class BargainViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "BargainViewHolder";

    @BindView(R.id.container_event_data)
    View containerEventData;

    @BindView(R.id.card_event_data)
    View cardEvent;

    @BindView(R.id.bargain_day)
    TextView tvDay;

    @BindView(R.id.bargain_hours)
    TextView tvHour;

    @BindView(R.id.bargain_minutes)
    TextView tvMinutes;

    @BindView(R.id.iv_image)
    ImageView ivImage;

    @BindView(R.id.bargain_title)
    TextView tvTitle;

    @BindView(R.id.bargain_location)
    TextView tvLocation;

    @BindView(R.id.bargain_discount)
    ImageView ivDiscount;

    @BindView(R.id.container_image)
    FrameLayout imageContainer;

    BargainAdapter.BargainListener bargainListener;

    /**
     * Last event bound, used for clicks and for rebinding after a resize; it is null until the
     * first setData.
     */
    EventData eventData;
    /**
     * Countdown for the current event; it stays set after cancel, so a later bind may cancel it
     * again.
     */
    CountDownTimer timer;

    public BargainViewHolder(@NonNull View itemView, BargainAdapter.BargainListener bargainListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.bargainListener = bargainListener;
        // The card's height isn't known until layout, so the size is computed later, not here.
        calculateImageHeight(itemView.getResources());
    }

    public void setData(EventData event) {

        // A null event leaves the earlier texts, image and countdown in place.
        if (event == null)
            return;

        eventData = event;

        // Title, venue and image are set for every event, so a recycled holder shows none of the
        // last event's values; a missing image shows the default one.
        if (!TextUtils.isEmpty(event.imageUrl)) {
            Log.v(TAG, "[setData] event: " + event.toString());
            try {
                Log.v(TAG, "[HEAP SIZE]: " + HeapUtil.getAvailableHeapSize() + " MB");
                // skip the memory cache when little heap is left
                if (HeapUtil.getAvailableHeapSize() < 20) {
                    Picasso.get()
                            .load(event.imageUrl)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .error(R.drawable.default_image)
                            .placeholder(R.drawable.default_image)
                            .into(ivImage);
                } else {
                    Picasso.get()
                            .load(event.imageUrl)
                            .error(R.drawable.default_image)
                            .placeholder(R.drawable.default_image)
                            .into(ivImage);
                }
            } catch (Exception e) {
                // An exception while starting the load is only printed; the title, venue, badge
                // and countdown below are still set.
                e.printStackTrace();
            }
        } else {
            // An earlier event's load into this recycled view must not land after the default.
            Picasso.get().cancelRequest(ivImage);
            ivImage.setImageResource(R.drawable.default_image);
        }

        // The countdown starts only for events with a reduction end time; the listener is passed
        // on so expiry can reach the adapter's owner. A recycled row's earlier countdown stops.
        if (timer != null)
            timer.cancel();
        if (!TextUtils.isEmpty(event.reductionUntil)) {
            // The server time string is parsed into a date, and CountdownUtil writes the day, hour
            // and minute views. The returned timer is kept so the next bind can cancel it.
            timer = CountdownUtil.initializeCountdown(
                    DateUtil.getDateFromServerTimeString(event.reductionUntil),
                    tvDay,
                    tvHour,
                    tvMinutes,
                    bargainListener);
        }

        tvTitle.setText(event.title);
        tvLocation.setText(event.venue);

        // GONE rather than INVISIBLE, so a non-promo row leaves no gap where the badge would be.
        ivDiscount.setVisibility(event.isPromo? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.root)
    protected void onClickedRoot(View view) {
        // A click that arrives before the first bind is ignored.
        if ((bargainListener != null) && (eventData != null))
            bargainListener.onItemClicked(eventData);
    }

    private void calculateImageHeight(@NonNull Resources res) {
        // The listener removes itself after the first layout, so later layout passes don't resize
        // again.
        cardEvent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cardEvent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                calculateHeight();
            }
        });
        // A posted runnable also calls calculateHeight, so the size is usually computed twice, and
        // each run rebinds the event.
        cardEvent.post(new Runnable() {
            @Override
            public void run() {
                calculateHeight();
            }
        });
    }

    private void calculateHeight() {
        int minSize = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.detail_image_height);
        // Half the card's height plus the container's bottom padding. For example, a 200 px card
        // and 16 px padding give 116 px.
        int descentSize = cardEvent.getHeight() / 2 + containerEventData.getPaddingBottom();
        // The cast needs the container's parent to be a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        params.height = minSize + descentSize;
        imageContainer.setLayoutParams(params);
        // The container grows by descentSize and gets the same amount as bottom padding, so the
        // area above the padding stays minSize tall.
        imageContainer.setPadding(0, 0, 0, descentSize);
        Log.v(TAG, "[calculate]" + (eventData == null ? "" : " event: " + eventData.title));
        // Rebinds so the image loads into the resized view; on a first call with no event yet,
        // setData returns at once.
        setData(eventData);
    }
}
