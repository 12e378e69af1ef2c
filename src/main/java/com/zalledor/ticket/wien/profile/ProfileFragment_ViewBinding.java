/*
 * Connects ProfileFragment's annotated fields and click handlers to the inflated layout, as
 * ButterKnife.bind does in the fragment's onCreateView, and disconnects them again in unbind. The
 * constructor looks up each required view by id, stores it in the fragment's field and attaches a
 * DebouncingOnClickListener that calls the matching onClicked method. It keeps its own references
 * to the four clickable views so that unbind can remove their listeners, then nulls both the
 * fragment fields and those references. unbind can run only once; a second call throws.
 */
package com.zalledor.ticket.wien.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;

public class ProfileFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, and unbind checks this field to detect a repeated call.
     */
    private ProfileFragment target;

    /**
     * This and the next three fields hold the clickable views only so that unbind can remove their
     * listeners.
     */
    private View view2131231090;
    private View view2131231091;
    private View view2131231089;
    private View view2131230981;

    @UiThread
    public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with the given description when the id is missing from the
        // layout, so a layout mismatch fails at bind time rather than on first use.
        target.profileImageBackgroundIv = Utils.findRequiredViewAsType(source, R.id.iv_profile_image_background, "field 'profileImageBackgroundIv'", ImageView.class);
        target.profileImageLoggedOut = Utils.findRequiredViewAsType(source, R.id.iv_profile_image_logged_out, "field 'profileImageLoggedOut'", ImageView.class);
        target.containerImage = Utils.findRequiredView(source, R.id.container_profile_image, "field 'containerImage'");
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_profile_image, "field 'ivImage'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_profile_name, "field 'tvName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.profile_container_recommend_app, "field 'containerRecommend' and method 'onClickedRecommend'");
        target.containerRecommend = view;
        view2131231090 = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has run once
        // more, so taps in the same burst call onClickedRecommend once; the fragment's own 500 ms
        // check adds a longer guard.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickedRecommend();
            }
        });
        view = Utils.findRequiredView(source, R.id.profile_container_settings, "field 'containerSettings' and method 'onClickedSettings'");
        target.containerSettings = view;
        view2131231091 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickedSettings();
            }
        });
        view = Utils.findRequiredView(source, R.id.profile_container_raffles, "field 'containerRaffles' and method 'onClickedRaffles'");
        target.containerRaffles = view;
        view2131231089 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickedRaffles();
            }
        });
        // The add-sources button has no field in the fragment, so this reference is the only one
        // kept for it.
        view = Utils.findRequiredView(source, R.id.iv_add_sources, "method 'onClickedSources'");
        view2131230981 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickedSources();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileFragment target = this.target;
        // A second unbind throws instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.profileImageBackgroundIv = null;
        target.profileImageLoggedOut = null;
        target.containerImage = null;
        target.ivImage = null;
        target.tvName = null;
        target.containerRecommend = null;
        target.containerSettings = null;
        target.containerRaffles = null;

        // Removing the listeners drops the anonymous classes that captured target, so these views
        // no longer hold the fragment.
        view2131231090.setOnClickListener(null);
        view2131231090 = null;
        view2131231091.setOnClickListener(null);
        view2131231091 = null;
        view2131231089.setOnClickListener(null);
        view2131231089 = null;
        view2131230981.setOnClickListener(null);
        view2131230981 = null;
    }
}
