/*
 * Looks up the views of a LoginFragment inside the given root view, stores them in the fragment's
 * fields, and connects seven of them to the fragment's click handlers. The constructor does all
 * the binding, and unbind undoes it. The view2131… fields keep each view that received a listener
 * so that unbind can detach it again. Each handler sits behind a DebouncingOnClickListener, so a
 * second click arriving before the debounce resets is dropped. Call unbind at most once after
 * construction; a second call throws.
 */
package com.zalledor.ticket.wien.login;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.google.android.material.button.MaterialButton;
import com.zalledor.ticket.wien.R;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; non-null from construction until unbind, where null
   * marks the bindings as cleared.
   */
  private LoginFragment target;

  /**
   * This and the six fields below each hold the same view object as one of the target's button
   * fields (this one is facebookLogoutAction), kept here only so unbind can remove its click
   * listener.
   */
  private View view2131230772;

  private View view2131230781;

  private View view2131230782;

  private View view2131230774;

  private View view2131230775;

  private View view2131231235;

  private View view2131231231;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // Bound by type only, with no click listener here; the lookup fails if the view is missing or
    // is not a LoginButton, and the description string names the field in that error.
    target.facebookLoginAction = Utils.findRequiredViewAsType(source, R.id.action_facebook_login, "field 'facebookLoginAction'", LoginButton.class);
    // The view is found once, then cast for the field and reused for the listener, so field and
    // listener always refer to the same object; the description names both field and method, so a
    // missing view reports both.
    view = Utils.findRequiredView(source, R.id.action_facebook_logout, "field 'facebookLogoutAction' and method 'onClickedFacebook'");
    target.facebookLogoutAction = Utils.castView(view, R.id.action_facebook_logout, "field 'facebookLogoutAction'", MaterialButton.class);
    view2131230772 = view;
    // doClick ignores the clicked view and just forwards to the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedFacebook();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_spotify_login, "field 'spotifyLoginAction' and method 'onClickedSpotifyLogin'");
    target.spotifyLoginAction = Utils.castView(view, R.id.action_spotify_login, "field 'spotifyLoginAction'", MaterialButton.class);
    view2131230781 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedSpotifyLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_spotify_logout, "field 'spotifyLogoutAction' and method 'onClickedSpotifyLogout'");
    target.spotifyLogoutAction = Utils.castView(view, R.id.action_spotify_logout, "field 'spotifyLogoutAction'", MaterialButton.class);
    view2131230782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedSpotifyLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_local_login, "field 'localMusikLoginAction' and method 'onClickedLocalMusicLogin'");
    target.localMusikLoginAction = Utils.castView(view, R.id.action_local_login, "field 'localMusikLoginAction'", MaterialButton.class);
    view2131230774 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedLocalMusicLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_local_logout, "field 'localMusikLogoutAction' and method 'onClickedLocalLogout'");
    target.localMusikLogoutAction = Utils.castView(view, R.id.action_local_logout, "field 'localMusikLogoutAction'", MaterialButton.class);
    view2131230775 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedLocalLogout();
      }
    });
    // The terms text is bound as a field only and gets no click handler.
    target.termsOfUserTv = Utils.findRequiredViewAsType(source, R.id.tv_terms_of_use, "field 'termsOfUserTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'skipTv' and method 'onClickedSkip'");
    target.skipTv = Utils.castView(view, R.id.tv_skip, "field 'skipTv'", TextView.class);
    view2131231235 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedSkip();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'nextTv' and method 'onClickedNext'");
    target.nextTv = Utils.castView(view, R.id.tv_next, "field 'nextTv'", TextView.class);
    view2131231231 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedNext();
      }
    });
    // Bound as a plain View with no type check, since the fragment field is declared as View.
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
  }

  /**
   * Reverses the constructor: clears every target field and detaches every listener, so neither
   * side keeps the other's views after the fragment's view is gone.
   */
  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // Guards against a second unbind, because the view fields below are already null by then and
    // would fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is cleared first so any later call hits the guard above.
    this.target = null;

    target.facebookLoginAction = null;
    target.facebookLogoutAction = null;
    target.spotifyLoginAction = null;
    target.spotifyLogoutAction = null;
    target.localMusikLoginAction = null;
    target.localMusikLogoutAction = null;
    target.termsOfUserTv = null;
    target.skipTv = null;
    target.nextTv = null;
    target.progress = null;

    // Listeners are removed before the references are dropped; otherwise the views would keep
    // calling into the fragment through the anonymous listeners.
    view2131230772.setOnClickListener(null);
    view2131230772 = null;
    view2131230781.setOnClickListener(null);
    view2131230781 = null;
    view2131230782.setOnClickListener(null);
    view2131230782 = null;
    view2131230774.setOnClickListener(null);
    view2131230774 = null;
    view2131230775.setOnClickListener(null);
    view2131230775 = null;
    view2131231235.setOnClickListener(null);
    view2131231235 = null;
    view2131231231.setOnClickListener(null);
    view2131231231 = null;
  }
}
