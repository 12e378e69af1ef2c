/*
 * Wires the fragment's three view fields to views found by id in the inflated layout, and clears
 * them again on unbind. A binding can be cleared only once; a second unbind throws because the
 * target reference is already null.
 */
package com.zalledor.ticket.wien.bargains;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.widgets.EmptyView;

/**
 * BargainsFragment view binding
 *
 * @see BargainsFragment
 */

public class BargainsFragment_ViewBinding implements Unbinder {
    private BargainsFragment target;

    @UiThread
    public BargainsFragment_ViewBinding(BargainsFragment target, View source) {
        this.target = target;

        // Each lookup is required and typed: the id must exist in the layout, and the view must be
        // of the field's class.
        target.bargainsRv = Utils.findRequiredViewAsType(source, R.id.rv_bargains, "field 'bargainsRv'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.bargains_view_empty, "field 'emptyView'", EmptyView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BargainsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target before clearing the fields makes any repeated call fail at the check
        // above.
        this.target = null;

        target.bargainsRv = null;
        target.refreshLayout = null;
        target.emptyView = null;
    }
}
