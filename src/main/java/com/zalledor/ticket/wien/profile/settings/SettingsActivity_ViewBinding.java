/*
 * Wires SettingsActivity's annotated fields and click handlers to views found under a source view,
 * which is the window's decor view by default. Each required view is looked up by id and fails
 * with the quoted description if it is missing or of the wrong type. Clickable views get a
 * DebouncingOnClickListener that forwards to the matching handler. Those views are kept so unbind
 * can detach the listeners and null every field; unbind works once and throws on a second call.
 */
package com.zalledor.ticket.wien.profile.settings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;

/**
 * Binding class to hold views and logic for settings activity
 */
public class SettingsActivity_ViewBinding implements Unbinder {
    private SettingsActivity target;
    private View logoutView;
    private View imprintView;
    private View contactView;
    private View feedbackView;
    private View privacyView;

    @UiThread
    public SettingsActivity_ViewBinding(SettingsActivity target) {
        // The decor view spans the whole window, so ids from both the content layout and the
        // toolbar are found under it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The logout row is both a field and a click target, so it is found once as a plain View
        // and then cast to TextView for the field.
        View logoutView = Utils.findRequiredView(source, R.id.settings_tv_logout, "field 'tvLogout' and method 'onClickedLogout'");
        target.tvLogout = Utils.castView(logoutView, R.id.settings_tv_logout, "field 'tvLogout'", TextView.class);
        this.logoutView = logoutView;
        // Clicks pass ButterKnife's debouncing first; imprint, contact and feedback then apply
        // their own time check in the activity, while logout and privacy have none.
        logoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickedLogout(view);
            }
        });
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.settings_tv_version, "field 'tvVersion'", TextView.class);
        target.tvOfflineInfo = Utils.findRequiredViewAsType(source, R.id.info_offline, "field 'tvOfflineInfo'", TextView.class);
        View imprintView = Utils.findRequiredView(source, R.id.settings_container_imprint, "method 'onClickedImprint'");
        this.imprintView = imprintView;
        imprintView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickedImprint(view);
            }
        });
        View contactView = Utils.findRequiredView(source, R.id.settings_container_contact, "method 'onClickedContact'");
        this.contactView = contactView;
        contactView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickedContact(view);
            }
        });
        View feedbackView = Utils.findRequiredView(source, R.id.settings_container_feedback, "method 'onClickedFeedback'");
        this.feedbackView = feedbackView;
        feedbackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickedFeedback(view);
            }
        });
        View privacyView = Utils.findRequiredView(source, R.id.settings_container_privacy, "method 'onClickedPrivacy'");
        this.privacyView = privacyView;
        privacyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickedPrivacy(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsActivity target = this.target;
        // target doubles as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.toolbar = null;
        target.tvLogout = null;
        target.tvVersion = null;
        target.tvOfflineInfo = null;
        // Removing the listeners drops the anonymous classes that hold the final target reference,
        // so the views no longer keep the activity reachable through them.
        logoutView.setOnClickListener(null);
        logoutView = null;
        imprintView.setOnClickListener(null);
        imprintView = null;
        contactView.setOnClickListener(null);
        contactView = null;
        feedbackView.setOnClickListener(null);
        feedbackView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;
    }
}
