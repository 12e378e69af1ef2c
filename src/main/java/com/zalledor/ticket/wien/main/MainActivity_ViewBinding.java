/*
 * Connects MainActivity's annotated fields and click methods to the views of its layout. The
 * constructor looks up each view by id under the given root, by default the window's decor view,
 * assigns it to the activity and throws for a missing or wrongly typed view; the two selector
 * icons also get debouncing click listeners that call the activity's handlers. unbind reverses
 * this once, nulling the fields and removing those listeners.
 */
package com.zalledor.ticket.wien.main;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.widgets.BottomNavigationBar;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * Kept so unbind can remove the listeners from the same views they were set on.
     */
    private View view2131230982;
    private View view2131230983;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // The decor view as root lets any id in the activity's window be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
        target.bottomNavigationBar = Utils.findRequiredViewAsType(source, R.id.bottom_navigation_bar, "field 'bottomNavigationBar'", BottomNavigationBar.class);
        target.tvEventsDate = Utils.findRequiredViewAsType(source, R.id.tv_events_date, "field 'tvEventsDate'", TextView.class);
        target.containerChartSelection = Utils.findRequiredView(source, R.id.container_charts_selection, "field 'containerChartSelection'");
        // One lookup serves both the field and the click handler; castView then checks the view's
        // type.
        view = Utils.findRequiredView(source, R.id.iv_chart_selection_austria, "field 'ivSelectionAustria' and method 'onClickedSelectionAustria'");
        target.ivSelectionAustria = Utils.castView(view, R.id.iv_chart_selection_austria, "field 'ivSelectionAustria'", ImageView.class);
        view2131230982 = view;
        // DebouncingOnClickListener ignores further clicks that come in right after one it
        // handled, so a fast double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickedSelectionAustria(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_chart_selection_local, "field 'ivSelectionLocal' and method 'onClickedSelectionLocal'");
        target.ivSelectionLocal = Utils.castView(view, R.id.iv_chart_selection_local, "field 'ivSelectionLocal'", ImageView.class);
        view2131230983 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickedSelectionLocal(p0);
            }
        });
        target.containerAddAlarm = Utils.findRequiredView(source, R.id.container_add_alarm, "field 'containerAddAlarm'");
        target.etAddAlarm = Utils.findRequiredViewAsType(source, R.id.et_add_alarm, "field 'etAddAlarm'", EditText.class);
        target.tvOfflineInfo = Utils.findRequiredViewAsType(source, R.id.info_offline, "field 'tvOfflineInfo'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // Clearing target first marks the bindings as gone, so a second unbind throws instead of
        // touching the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.appBarLayout = null;
        target.bottomNavigationBar = null;
        target.tvEventsDate = null;
        target.containerChartSelection = null;
        target.ivSelectionAustria = null;
        target.ivSelectionLocal = null;
        target.containerAddAlarm = null;
        target.etAddAlarm = null;
        target.tvOfflineInfo = null;

        // With the listeners removed, the views no longer call into the activity.
        view2131230982.setOnClickListener(null);
        view2131230982 = null;
        view2131230983.setOnClickListener(null);
        view2131230983 = null;
    }
}
