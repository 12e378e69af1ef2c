package com.melvitra.android.library.recyclerviewutils.endless;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page once the last item of a LinearLayoutManager (or GridLayoutManager) list
 * comes into view, and not again until that page has added items.
 */
public abstract class EndlessRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

    private final int startingPage;
    private int currentPage;
    private int previousTotalItemCount = 0;
    private boolean loading = false;

    /**
     * @param startingPage the page the list holds now; the first onLoadMore asks for the one after
     */
    public EndlessRecyclerViewOnScrollListener(int startingPage) {
        this.startingPage = startingPage;
        this.currentPage = startingPage;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        onScroll(recyclerView, dx, dy);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

        if (totalItemCount < previousTotalItemCount) {
            // the list was replaced: count again from the start
            currentPage = startingPage;
            loading = false;
        } else if (loading && totalItemCount > previousTotalItemCount) {
            // the requested page has arrived
            loading = false;
        }
        previousTotalItemCount = totalItemCount;

        if (!loading && totalItemCount > 0 && lastVisibleItem >= totalItemCount - 1) {
            loading = true;
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
        }
    }

    /**
     * @param page           the page asked for
     * @param totalItemCount the items in the list, which is the offset of the next page
     */
    public abstract void onLoadMore(int page, int totalItemCount);

    /**
     * Every onScrolled, before the paging check.
     */
    public abstract void onScroll(RecyclerView recyclerView, int dx, int dy);
}
