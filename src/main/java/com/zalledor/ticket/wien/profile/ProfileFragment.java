/*
 * Draws the profile screen from the locally stored user, then asks a shared presenter to refresh
 * that user from the server. On resume the fragment attaches itself to the presenter and shows the
 * cached UserData at once. Only when one of two flags on the cached user is set does it also call
 * presenter.loadUser; the result comes back through showUserData, which writes it to UserSettings.
 * Row clicks are passed on to the presenter, except that adding sources goes to LoginActivity for
 * logged-out users. Between onStart and onStop, connectivity changes are forwarded to a hosting
 * MainActivity.
 */
package com.zalledor.ticket.wien.profile;

import android.content.Intent;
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

import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.login.LoginActivity;
import com.zalledor.ticket.wien.main.MainActivity;
import com.zalledor.ticket.wien.network.model.UserData;
import com.zalledor.ticket.wien.receivers.ConnectivityChangedReceiver;
import com.zalledor.ticket.wien.utils.CapabilitiesUtil;
import com.zalledor.ticket.wien.utils.IntentUtil;
import com.zalledor.ticket.wien.utils.OnlineOfflineUtil;
import com.zalledor.ticket.wien.utils.UserSettings;
import com.melvitra.support.domain.UseCaseHandler;
import com.squareup.picasso.Picasso;

public class ProfileFragment extends Fragment implements ProfileContract.View,
        ConnectivityChangedReceiver.OnlineOfflineListener {

    /**
     * Minimum gap in milliseconds between two accepted recommend clicks; with 500, a second tap
     * 300 ms after the first is dropped.
     */
    private static final int CLICK_WAIT_TIME = 500;
    private static final String TAG = "ProfileFragment";

    @BindView(R.id.iv_profile_image_background)
    protected ImageView profileImageBackgroundIv;
    @BindView(R.id.iv_profile_image_logged_out)
    protected ImageView profileImageLoggedOut;
    @BindView(R.id.container_profile_image)
    View containerImage;
    @BindView(R.id.iv_profile_image)
    ImageView ivImage;
    @BindView(R.id.tv_profile_name)
    TextView tvName;
    @BindView(R.id.profile_container_recommend_app)
    View containerRecommend;
    @BindView(R.id.profile_container_settings)
    View containerSettings;
    @BindView(R.id.profile_container_raffles)
    View containerRaffles;


    /**
     * ProfilePresenter.get returns one process-wide instance, so every fragment instance shares
     * it, and callbacks go to whichever one called takeView last.
     */
    private final ProfileContract.Presenter presenter = ProfilePresenter.get(UseCaseHandler.getInstance());
    /**
     * Time of the last accepted recommend click; 0 means none yet, so the first click always
     * passes the check.
     */
    private long lastClickedRecommend = 0;

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    /**
     * @inheritdoc
     */
    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        android.view.View root = inflater.inflate(R.layout.fragment_profile, container, false);

        ButterKnife.bind(this, root);
        // Passing null leaves the host activity without a title while this fragment is shown.
        getActivity().setTitle(null);

        return root;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void onResume() {
        super.onResume();
        // The view must be attached before loadUser runs, because the presenter ignores load
        // requests while no view is set.
        presenter.takeView(this);
        // The cached user fills the screen before any network answer arrives; when nothing is
        // cached, the logged-out layout is shown.
        showUserData(UserSettings.getUserData(getContext()));
        loadUser();
    }

    private void goToLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // Marks this launch as coming from the profile screen through the from_profile extra.
        intent.putExtra("from_profile", true);
        startActivity(intent);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void showUserData(UserData user) {

        // With no user, the name, background and avatar are hidden and the logged-out image is
        // shown instead.
        if (user == null) {
            tvName.setVisibility(android.view.View.GONE);
            profileImageBackgroundIv.setVisibility(android.view.View.GONE);
            ivImage.setVisibility(android.view.View.GONE);
            profileImageLoggedOut.setVisibility(android.view.View.VISIBLE);
            Picasso.get().load(R.drawable.profile).into(ivImage);
            return;
        } else {
            // Every user shown here is persisted, so a server result from loadUser replaces the
            // cached copy that onResume and loadUser read.
            UserSettings.setUserData(getContext(), user);
            profileImageLoggedOut.setVisibility(android.view.View.GONE);
            profileImageBackgroundIv.setVisibility(android.view.View.VISIBLE);
            ivImage.setVisibility(android.view.View.VISIBLE);
            // Empty URLs become null, because Picasso rejects an empty path string but accepts a
            // null one.
            if (user.avatarUrl == null || TextUtils.isEmpty(user.avatarUrl)) {
                user.avatarUrl = null;
            }
            Picasso.get().load(user.avatarUrl).error(R.drawable.profile).into(ivImage);
        }

        // The name line appears only when at least one part is set; for example, first name "A"
        // with an empty last name gives "A " with a trailing space.
        if (TextUtils.isEmpty(user.firstName) && TextUtils.isEmpty(user.lastName)) {
            tvName.setVisibility(android.view.View.GONE);
        } else {
            StringBuilder nameBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(user.firstName)) {
                nameBuilder.append(user.firstName).append(" ");
            }
            if (!TextUtils.isEmpty(user.lastName)) {
                nameBuilder.append(user.lastName);
            }
            tvName.setVisibility(android.view.View.VISIBLE);
            tvName.setText(nameBuilder.toString());
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void showLoadingError() {
        //don't show an error here
    }

    /**
     * @inheritDoc
     */
    @Override
    public void showRecommend() {
        // Starts the share intent built from the two profile share strings.
        startActivity(IntentUtil.getShareIntent(getString(R.string.profile_share_subject),
                getString(R.string.profile_share_text)));
    }

    private void loadUser() {

        UserData userData = UserSettings.getUserData(getContext());
        // The server refresh runs only when a user is cached and at least one of the two boolean
        // flags checked here is true; otherwise the locally shown data stays.
        if (userData == null || !(userData.spotify || userData.facebook)) {
            return;
        }
        presenter.loadUser();
    }

    /**
     * Called from butterknife, when the user touched the settings row.
     */
    @OnClick(R.id.profile_container_settings)
    protected void onClickedSettings() {
        // A click can arrive after the fragment has lost its activity; in that case nothing is
        // forwarded.
        if (getActivity() == null) {
            return;
        }
        presenter.onSettingsClicked();
    }

    /**
     * Called from butterknife, when the user touched the add sources button.
     */
    @OnClick(R.id.iv_add_sources)
    protected void onClickedSources() {
        if (getActivity() == null) {
            return;
        }
        // Adding sources requires a login, so anonymous users go to LoginActivity instead of the
        // presenter.
        if (UserSettings.isLoggedIn(getContext())) {
            presenter.onSourcesClicked();
        } else {
            goToLogin();
        }
    }

    /**
     * Called from butterknife, when the user touched the recommendation row.
     */
    @OnClick(R.id.profile_container_recommend_app)
    protected void onClickedRecommend() {
        // Clicks within CLICK_WAIT_TIME of the last accepted one are dropped, so a quick double
        // tap starts the share flow only once.
        if (System.currentTimeMillis() - lastClickedRecommend < CLICK_WAIT_TIME) {
            return;
        }
        lastClickedRecommend = System.currentTimeMillis();
        presenter.onRecommendClicked();
    }

    /**
     * Called from butterknife, when the user touched the raffles row.
     */
    @OnClick(R.id.profile_container_raffles)
    protected void onClickedRaffles() {
        presenter.onRafflesClicked();
    }


    //    OnlineOfflineReceiver code

    ConnectivityChangedReceiver receiver;

    @Override
    public void onStart() {
        super.onStart();
        // Connectivity tracking runs only when the host is MainActivity; with any other host,
        // receiver stays null and onStop skips unregistering.
        if (getActivity() instanceof MainActivity) {
            // When the fast-connection check fails, the offline state is pushed to the host
            // immediately; when connected, nothing is sent here.
            if (!CapabilitiesUtil.isConnectedFast(getContext())) {
                ((MainActivity) getActivity()).handleStateChange(CapabilitiesUtil.isConnectedFast(getContext()));
            }
            // The returned receiver is kept so that onStop can unregister the same instance.
            receiver = OnlineOfflineUtil.registerListener(getActivity(), this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (receiver != null) {
            OnlineOfflineUtil.unregisterReceiver(getActivity(), receiver);
        }
    }

    @Override
    public void changedState(boolean isOnline) {
        // Connectivity updates reach MainActivity through handleStateChange; any other host
        // ignores them.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).handleStateChange(isOnline);
        }
    }
}
