/*
 * Shows the stored user's avatar and first name during onboarding, or a dummy profile image when
 * no user data is saved, and reports completion to the host activity when Done is pressed.
 * onAttach checks that the activity implements LoginNavigationListener and caches it for the Done
 * handler. onCreateView inflates the layout, binds the views, logs the page view and then fills
 * the profile from UserSettings.
 */
package com.zalledor.ticket.wien.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.interfaces.LoginNavigationListener;
import com.zalledor.ticket.wien.network.model.UserData;
import com.zalledor.ticket.wien.utils.UserSettings;
import com.squareup.picasso.Picasso;

public class WelcomeFragment extends Fragment {

    @SuppressWarnings("unused")
    private static final String TAG = "WelcomeFragment";

    @BindView(R.id.iv_profile)
    protected ImageView profileIv;
    @BindView(R.id.container_profile)
    protected View profileContainer;
    @BindView(R.id.iv_profile_dummy)
    protected ImageView profileDummyIv;
    @BindView(R.id.tv_name)
    protected TextView nameTv;
    @BindView(R.id.progress)
    protected View progress;

    /**
     * Set in onAttach; the Done handler relies on it being non-null.
     */
    private LoginNavigationListener navigationListener;

    /**
     * Public and argument-free so the framework can re-create the fragment reflectively.
     */
    public WelcomeFragment() {
        // empty constructor needed
    }

    public static WelcomeFragment newInstance() {
        WelcomeFragment fragment = new WelcomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        // Binding must precede showUserData, which uses the bound views.
        ButterKnife.bind(this, view);
        EventAlarm.get().analytics().page(getActivity(), "Onboarding Welcome");
        showUserData();
        return view;
    }

    @Override
    public void onAttach(Context context) throws IllegalArgumentException {
        super.onAttach(context);

        // Checks the activity rather than the context, so a wrong host fails at attach time.
        if (!(getActivity() instanceof LoginNavigationListener)) {
            throw new IllegalArgumentException(
                    "The activity trying to attach this fragment must implement LoginNavigationListener");
        }

        navigationListener = (LoginNavigationListener) getActivity();
    }

    @OnClick(R.id.btn_done)
    protected void onClickedDone() {
        navigationListener.onLoginCompleted();
    }

    /**
     * With no stored user the profile container is hidden, the dummy image shown and the name
     * cleared; otherwise the reverse, with the avatar loaded asynchronously into profileIv.
     */
    private void showUserData() {
        UserData userData = UserSettings.getUserData(getContext());
        if (userData == null) {
            profileContainer.setVisibility(View.GONE);
            profileDummyIv.setVisibility(View.VISIBLE);
            nameTv.setText(null);
        }
        else {
            // Picasso rejects an empty path with an exception but accepts null as "no image", so
            // "" becomes null; this also changes the avatarUrl of the returned UserData object.
            if (TextUtils.isEmpty(userData.avatarUrl)) {
                userData.avatarUrl = null;
            }
            profileDummyIv.setVisibility(View.GONE);
            profileContainer.setVisibility(View.VISIBLE);
            // If the request fails, the profile drawable is shown instead.
            Picasso.get().load(userData.avatarUrl).error(R.drawable.profile).into(profileIv);
            nameTv.setText(userData.firstName);
        }
    }
}
