/*
 * Connects LoginActivity's offline info TextView to its view in the layout and clears it again.
 * The constructor finds R.id.info_offline under the given root and fails if it is missing or not a
 * TextView. unbind nulls the field and may run only once.
 */
package com.zalledor.ticket.wien.login;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalledor.ticket.wien.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // The one-argument form searches the whole window through its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        target.tvOfflineInfo = Utils.findRequiredViewAsType(source, R.id.info_offline, "field 'tvOfflineInfo'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvOfflineInfo = null;
    }
}
