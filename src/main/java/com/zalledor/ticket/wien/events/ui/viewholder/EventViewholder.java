/*
 * Shows one event as a card. setEventData fills in the image, title, venue, a date count and the
 * promo badge, and setLocation then adds the distance from a given location to the event's
 * coordinates. A tap passes the bound event, with shared-element pairs, to the interaction
 * listener. The constructor sizes the card once: when not full size, the card is narrowed to 75%
 * of the display width, and after the first layout the image is stretched behind the info
 * container. setItemInvalid collapses the row to 0x0, and setEventData(EventData) restores the
 * layout params saved at construction.
 */
package com.zalledor.ticket.wien.events.ui.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.events.ui.EventAdapter;
import com.zalledor.ticket.wien.network.model.EventData;
import com.zalledor.ticket.wien.utils.HeapUtil;
import com.zalledor.ticket.wien.utils.LocationUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class EventViewholder extends RecyclerView.ViewHolder {

    private static final String TAG = "EventViewholder";

    @BindView(R.id.root)
    protected View root;
    @BindView(R.id.iv_image)
    protected ImageView ivImage;
    @BindView(R.id.tv_title)
    protected TextView tvTitle;
    @BindView(R.id.tv_distance)
    protected TextView tvDistance;
    @BindView(R.id.tv_location)
    protected TextView tvLocation;
    @BindView(R.id.container_event_data)
    protected View containerEventData;
    @BindView(R.id.tv_num_dates)
    protected TextView tvNumDates;
    @BindView(R.id.event_discount)
    protected ImageView ivDiscount;

    /**
     * This is the last event passed to setEventData, and it stays null until then. setLocation and
     * onClickedRoot read it, so both depend on a prior bind.
     */
    private EventData eventData;
    private EventAdapter.EventInteractionListener eventInteractionListener;
    // The row's own size and margins, which setEventData gives back to a row setItemInvalid hid.
    private final ViewGroup.MarginLayoutParams rootLayoutParams;

    /**
     * When false, the card is 75% of the display width with half margins, and the base image
     * height is scaled by 0.75. The constructor overwrites this value before calculateImageHeight
     * reads it.
     */
    private boolean isFullSize = true;

    public EventViewholder(View itemView, EventAdapter.EventInteractionListener eventInteractionListener,
                           boolean isFullSize) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.eventInteractionListener = eventInteractionListener;
        this.isFullSize = isFullSize;
        calculateImageHeight(itemView.getResources());
        // The copy is taken after calculateImageHeight, so in the narrow mode it already holds the
        // 75% width and the halved margins. Copying into a new MarginLayoutParams keeps later
        // changes to root's params from reaching this saved state. The cast requires root's parent
        // to give it margin-capable params.
        rootLayoutParams = new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) root.getLayoutParams());
    }

    /**
     * A null event collapses the row instead of clearing it. With showDates, the count text set by
     * setEventData is replaced by a start-end range in the form "start - end".
     */
    public void setEventData(Context context, EventData event, boolean showDates) {
        if (event == null) {
            setItemInvalid();
            return;
        }

        setEventData(event);
        if (showDates) {
            tvNumDates.setText(String.format("%s - %s", event.formattedStartDateShort(context), event.formattedEndDateShort(context)));
        }
    }

    public void setItemInvalid() {
        // A 0x0 size hides the row; setEventData restores its size when the holder is reused for
        // an event.
        root.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
    }

    /**
     * The image is cleared first, so a recycled card never shows the previous event's picture
     * while the new one loads. A null event clears the texts but leaves the promo badge and root
     * size as they were.
     */
    public void setEventData(EventData event) {
        this.eventData = event;

        ivImage.setImageBitmap(null);

        if (event == null) {
            tvTitle.setText(null);
            tvDistance.setText(null);
            tvLocation.setText(null);
            tvNumDates.setText(null);
            return;
        }
        // A 0x0 size is the marker left by setItemInvalid. Restoring a fresh copy of the saved
        // params brings the row back at its original width and margins.
        if (root.getLayoutParams().width == 0 && root.getLayoutParams().height == 0) {
            root.setLayoutParams(new ViewGroup.MarginLayoutParams(rootLayoutParams));
        }

        try {
            Log.v(TAG, "[HEAP SIZE]: " + HeapUtil.getAvailableHeapSize() + " MB");
            // Below 20 MB of available heap, the image is loaded with NO_CACHE, which skips
            // Picasso's memory cache for both reading and writing. Both branches use default_image
            // as the placeholder and the error image.
            if (HeapUtil.getAvailableHeapSize() < 20L) {
                Picasso.get().load(event.imageUrl)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .error(R.drawable.default_image)
                        .placeholder(R.drawable.default_image)
                        .into(ivImage);
            } else {
                Picasso.get().load(event.imageUrl)
                        .error(R.drawable.default_image)
                        .placeholder(R.drawable.default_image)
                        .into(ivImage);
            }
        } catch (Exception e) {
            // Any failure while starting the load is only printed, so the text fields below are
            // still filled in.
            e.printStackTrace();
        }

        tvTitle.setText(event.title);
        tvLocation.setText(event.venue);

        // A count of zero or less is shown as 1. For example, 0 becomes the quantity-1 plural, and
        // 3 selects the quantity-3 plural with 3 as the format argument.
        int numberOfDates = event.numPerformances > 0 ? event.numPerformances : 1;
        tvNumDates.setText(String.format(tvNumDates.getContext().getResources().getQuantityText(R.plurals.events_event_has_xx_dates, numberOfDates).toString(), numberOfDates));
        ivDiscount.setVisibility(event.isPromo ? View.VISIBLE : View.GONE);
    }

    public void setLocation(Location location) {
        // When there is no event or no location, the previous distance text is left in place. A
        // bind with a null event already cleared it.
        if (eventData == null || location == null ) {
            return;
        }

        // If the event has no valid coordinates, the distance is blanked so a recycled row doesn't
        // show a stale distance.
        if (!LocationUtil.isValid(eventData.location)) {
            tvDistance.setText(null);
            return;
        }

        // The provider name plays no part here; distanceTo uses only latitude and longitude and
        // returns meters.
        final Location eventLocation = new Location("");
        eventLocation.setLatitude(eventData.location.latitude);
        eventLocation.setLongitude(eventData.location.longitude);

        tvDistance.setText(LocationUtil.getDistanceString(tvDistance.getContext(), location.distanceTo(eventLocation)));
    }

    /**
     * Width and margins change immediately. The image height must wait for a layout pass, because
     * the info container's height is unknown until then.
     */
    private void calculateImageHeight(final Resources resources) {
        if (!isFullSize) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
            // For example, a display 1080 px wide gives an 810 px card. If no WindowManager is
            // available, the width becomes 0.
            layoutParams.width = (int) (getDisplayWidth() * 0.75);
            layoutParams.leftMargin = layoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.horizontal_margin) / 2;
            root.setLayoutParams(layoutParams);
        }

        // the image reaches down behind the upper half of the info container
        containerEventData.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the sizing runs once, on the first layout.
                // Later changes to the container's height are not picked up.
                containerEventData.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int imageHeight = resources.getDimensionPixelSize(R.dimen.detail_image_height);
                int containerDataHalfHeight = containerEventData.getHeight() / 2;

                if (!isFullSize) {
                    // Compound assignment truncates the double result back to int. For example,
                    // 300 becomes 225, and 301 also becomes 225 (from 225.75).
                    imageHeight *= 0.75;
                }

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
                // Example: a 300 px image and a 120 px container give a half height of 60. The
                // image view becomes 360 px tall with 60 px of bottom padding, so the picture
                // keeps its 300 px and the extra space lies behind the container's upper half. The
                // cast requires ivImage's parent to be a RelativeLayout.
                layoutParams.height = imageHeight + containerDataHalfHeight;
                ivImage.setLayoutParams(layoutParams);
                ivImage.setPadding(0, 0, 0, containerDataHalfHeight);
            }
        });
    }

    /**
     * Returns 0 when there is no WindowManager. In the narrow mode that makes the card 0 px wide.
     */
    private int getDisplayWidth() {
        WindowManager windowManager = ((WindowManager) root.getContext().getSystemService(Context.WINDOW_SERVICE));
        if (windowManager == null) {
            return 0;
        }
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    public void hideDistance(boolean hide) {
        if (hide) {
            tvDistance.setVisibility(View.GONE);
        } else {
            tvDistance.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.root)
    protected void onClickedRoot() {
        // Transition names are only set on API 21 and up. The pair names join a fixed prefix with
        // the item id; for example, id 42 gives "TRANSITION_NAME_IMAGE42". Both branches read
        // eventData, so a non-null event must be bound before a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImage.setTransitionName(eventData.itemId);
            final Pair<View, String> imagePair = Pair.create(ivImage, "TRANSITION_NAME_IMAGE" + eventData.itemId);
            final Pair<View, String> infoPair = Pair.create(containerEventData, "TRANSITION_NAME_INFO" + eventData.itemId);
            if (eventInteractionListener != null) {
                eventInteractionListener.onClickedEvent(eventData, imagePair, infoPair);
            }
        } else {
            if (eventInteractionListener != null) {
                eventInteractionListener.onClickedEvent(eventData, null, null);
            }
        }
    }
}
