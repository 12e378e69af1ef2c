/*
 * Shows one event card inside the horizontal carousel. The constructor sets the card's width to
 * 60% of the display, with half of horizontal_margin on each side. setEventData fills in the image
 * (eventalarm if loading fails), the title and the venue. A tap passes the event to the
 * interaction listener, with only the image as a shared element.
 */
package com.zalledor.ticket.wien.events.ui.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.events.ui.EventAdapter;
import com.zalledor.ticket.wien.network.model.EventData;
import com.squareup.picasso.Picasso;

public class SliderEventViewholder extends RecyclerView.ViewHolder {

    @BindView(R.id.root)
    protected View root;
    @BindView(R.id.iv_image)
    protected ImageView ivImage;
    @BindView(R.id.tv_title)
    protected TextView tvTitle;
    @BindView(R.id.tv_subtitle)
    protected TextView tvSubtitle;

    private EventData eventData;
    private EventAdapter.EventInteractionListener eventInteractionListener;

    public SliderEventViewholder(View itemView, EventAdapter.EventInteractionListener eventInteractionListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.eventInteractionListener = eventInteractionListener;

        // The width is computed only here, so a holder keeps the size measured when it was
        // created.
        calculateWidth(itemView.getResources());
    }

    /**
     * The event must be non-null, because its fields are read directly.
     */
    public void setEventData(EventData event) {
        this.eventData = event;

        // Clearing first keeps a recycled card from showing the previous event. No placeholder is
        // set, so the image stays empty until Picasso delivers the new one or the error image.
        ivImage.setImageBitmap(null);
        tvTitle.setText(null);
        tvSubtitle.setText(null);

        Picasso.get().load(event.imageUrl).error(R.drawable.eventalarm).into(ivImage);
        tvTitle.setText(event.title);
        tvSubtitle.setText(event.venue);
    }

    private void calculateWidth(Resources resources) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
        // For example, a display 1080 px wide gives a 648 px card, leaving part of the next card
        // visible. If there is no WindowManager, the width is 0.
        layoutParams.width = (int) (getDisplayWidth() * 0.6);
        // For example, a horizontal_margin of 32 px gives 16 px on each side, so neighbouring
        // cards sit 32 px apart.
        layoutParams.leftMargin = layoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.horizontal_margin) / 2;
        root.setLayoutParams(layoutParams);
    }

    /**
     * Returns 0 when there is no WindowManager; otherwise it returns the default display's width
     * in pixels.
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

    @OnClick(R.id.root)
    protected void onClickedRoot() {
        // Only the image is paired for the transition; the info pair is always null here, so the
        // receiver gets one shared element at most.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ivImage.setTransitionName(eventData.itemId);

            final Pair<View, String> imagePair = Pair.create(ivImage, "TRANSITION_NAME_IMAGE" + eventData.itemId);
            if (eventInteractionListener != null) {
                eventInteractionListener.onClickedEvent(eventData, imagePair, null);
            }
        } else {
            if (eventInteractionListener != null) {
                eventInteractionListener.onClickedEvent(eventData, null, null);
            }
        }
    }
}
