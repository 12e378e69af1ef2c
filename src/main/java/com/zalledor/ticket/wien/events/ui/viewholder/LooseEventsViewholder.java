/*
 * Shows a titled horizontal carousel of events. The title is an image when the row is for featured
 * events, and otherwise a text drawn with a gradient. The first non-empty setEventList creates a
 * SliderEventAdapter, installs the layout manager, the adapter and the scroll listener, and every
 * non-empty call hands the list to the adapter. When scrolling reaches the end and the adapter
 * already holds at least one page, the listener is asked for more featured or loose events, using
 * the current item count as the offset. A null or empty list hides the title and the carousel.
 */
package com.zalledor.ticket.wien.events.ui.viewholder;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.events.ui.EventAdapter;
import com.zalledor.ticket.wien.events.ui.SliderEventAdapter;
import com.zalledor.ticket.wien.network.Api;
import com.zalledor.ticket.wien.network.model.EventData;
import com.melvitra.android.library.recyclerviewutils.endless.EndlessRecyclerViewOnScrollListener;

import java.util.List;

public class LooseEventsViewholder extends RecyclerView.ViewHolder {
    private static final String TAG = "LooseEventsViewholder";

    @BindView(R.id.rv_loose_events)
    protected RecyclerView looseEventsRv;
    @BindView(R.id.tv_title)
    protected TextView tvTitle;
    @BindView(R.id.iv_featured_title)
    protected ImageView ivFeaturedTitle;

    /**
     * Replaced rather than added to each time setScrollListener runs, so the RecyclerView never
     * holds two of these.
     */
    private EndlessRecyclerViewOnScrollListener scrollListener;
    /**
     * Created on the first non-empty list. Once it exists, initList has run, so the layout
     * manager, adapter and scroll listener are set up only once per holder.
     */
    private SliderEventAdapter eventAdapter;
    /**
     * Chooses between the image title and the gradient text title, and between the two load
     * callbacks in onLoadMore.
     */
    private boolean areFeaturedEvents = false;

    private EventAdapter.EventInteractionListener eventInteractionListener;

    public LooseEventsViewholder(View itemView, boolean areFeaturedEvents, EventAdapter.EventInteractionListener eventInteractionListener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.areFeaturedEvents = areFeaturedEvents;
        this.eventInteractionListener = eventInteractionListener;
    }

    public void setEventList(List<EventData> events) {
        // Hides all three views but keeps the adapter and its data; a later non-empty list shows
        // them again.
        if (events == null || events.isEmpty()) {
            tvTitle.setVisibility(View.GONE);
            ivFeaturedTitle.setVisibility(View.GONE);
            looseEventsRv.setVisibility(View.GONE);
            return;
        }

        looseEventsRv.setVisibility(View.VISIBLE);

        if (areFeaturedEvents) {
            tvTitle.setVisibility(View.GONE);
            ivFeaturedTitle.setVisibility(View.VISIBLE);
        } else {
            ivFeaturedTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            // The gradient needs the title's measured width, which is known only after layout, and
            // the listener removes itself after one use. For example, a 600 px title runs from
            // colorPrimary at x=0 to colorAccent at 0.98 of the width (588 px), and CLAMP keeps
            // the last 12 px in the accent color.
            tvTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    tvTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Shader shader = new LinearGradient(0, 0, tvTitle.getWidth(), 0, new int[]{ContextCompat.getColor(tvTitle.getContext(), R.color.colorPrimary), ContextCompat.getColor(tvTitle.getContext(), R.color.colorAccent)}, new float[]{0f, 0.98f}, Shader.TileMode.CLAMP);
                    tvTitle.getPaint().setShader(shader);
                }
            });
        }

        if (eventAdapter == null) {
            eventAdapter = new SliderEventAdapter(eventInteractionListener);
            initList();
        }
        // This runs on every non-empty call, including the first one, right after the adapter is
        // set up.
        eventAdapter.updateData(events);
    }

    /**
     * Hides the same three views as an empty list does, without touching the adapter.
     */
    public void hideEvents() {
        tvTitle.setVisibility(View.GONE);
        ivFeaturedTitle.setVisibility(View.GONE);
        looseEventsRv.setVisibility(View.GONE);
    }

    private void initList() {
        // Horizontal and not reversed, so the carousel scrolls sideways from the first event.
        LinearLayoutManager layoutManager = new LinearLayoutManager(looseEventsRv.getContext(), LinearLayoutManager.HORIZONTAL, false);
        looseEventsRv.setLayoutManager(layoutManager);
        looseEventsRv.setAdapter(eventAdapter);

        setScrollListener();
    }

    private void setScrollListener() {
        if (scrollListener != null) {
            looseEventsRv.removeOnScrollListener(scrollListener);
        }
        scrollListener = new EndlessRecyclerViewOnScrollListener(0) {
            @Override
            public void onScroll(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onLoadMore(int totalItemsCount, int newItemsCount) {
                Log.v(TAG, "[onLoadMore] " + totalItemsCount + ", " + newItemsCount);
                // Nothing is requested until the adapter holds at least DEFAULT_PAGE_SIZE items.
                // For example, a first page shorter than the page size never asks for more. The
                // current item count is passed as the offset of the next load.
                if (eventAdapter.getItemCount() >= Api.DEFAULT_PAGE_SIZE && eventInteractionListener != null) {
                    if (areFeaturedEvents) {
                        eventInteractionListener.loadFeaturedEvents(eventAdapter.getItemCount());
                    } else {
                        eventInteractionListener.loadLooseEvents(eventAdapter.getItemCount());
                    }
                }
            }
        };
        looseEventsRv.addOnScrollListener(scrollListener);
    }
}
