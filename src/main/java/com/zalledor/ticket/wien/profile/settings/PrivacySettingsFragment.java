/*
 * Shows the privacy settings screen and acts as the View for the shared PrivacySettingsPresenter
 * instance. onCreateView inflates and binds the layout, sets up the toolbar, attaches itself to
 * the presenter and only then asks it to set the switches, so takeView must run before
 * setupSwitches. ButterKnife-bound clicks and switch changes are forwarded to the presenter, which
 * calls back into the show methods to open dialogs; the delete dialog's yes button calls
 * deleteProfile. The edit and delete rows are shown only while UserSettings reports a login.
 */
package com.zalledor.ticket.wien.profile.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.utils.ToolbarUtil;
import com.zalledor.ticket.wien.utils.UserSettings;

public class PrivacySettingsFragment extends Fragment implements PrivacySettingsContract.View {

    private static final String TAG = "PrivacySettingsFrgmt";

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.toolbar_title)
    protected TextView titleTv;

    @BindView(R.id.container_privacy_edit)
    protected View containerEdit;

    @BindView(R.id.container_privacy_delete)
    protected View containerDelete;

    @BindView(R.id.container_privacy_data)
    protected View containerData;

    @BindView(R.id.container_privacy_use)
    protected View containerUse;

    @BindView(R.id.container_privacy_push)
    protected View containerPush;

    @BindView(R.id.privacy_switch_push)
    protected Switch pushSwitch;

    @BindView(R.id.privacy_switch_analytics)
    protected Switch analyticsSwitch;

    @BindView(R.id.privacy_switch_crash)
    protected Switch crashSwitch;

    /**
     * Comes from the presenter's static get, so every instance of this fragment shares one
     * presenter, and the latest takeView replaces any earlier view.
     */
    private final PrivacySettingsContract.Presenter presenter = PrivacySettingsPresenter.get();

    public static PrivacySettingsFragment newInstance() {
        return new PrivacySettingsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        final View root = inflater.inflate(R.layout.fragment_privacy_settings, container, false);
        // Must run before the toolbar setup, which reads the toolbar field this fills.
        ButterKnife.bind(this, root);
        // Casts the host to AppCompatActivity, so hosting this fragment in any other kind of
        // activity throws a ClassCastException.
        ToolbarUtil.setupToolbar((AppCompatActivity) getActivity(), this.toolbar,
                getString(R.string.privacy), ToolbarUtil.BackButton.DEFAULT_BLUE, true, false);

        this.presenter.takeView(this);
        // Each setChecked that changes a switch's state fires the bound listener, so the
        // presenter's matching handler runs again with the stored value.
        this.presenter.setupSwitches();

        checkLogin();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to the app's analytics each time it comes to the front.
        EventAlarm.get().analytics().page(getActivity(), "List Privacy Policy");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A request that ends after the screen is left finds no view to show its result on.
        this.presenter.dropView();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Every item falls through to the default branch, so the result is always the
        // superclass's.
        boolean res = true;
        switch (item.getItemId()) {
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    private void checkLogin() {

        // GONE removes the rows from layout, so the remaining rows close up instead of leaving
        // blank space.
        if (UserSettings.isLoggedIn(getContext())) {
            this.containerEdit.setVisibility(View.VISIBLE);
            this.containerDelete.setVisibility(View.VISIBLE);
        } else {
            this.containerEdit.setVisibility(View.GONE);
            this.containerDelete.setVisibility(View.GONE);
        }
    }

    @OnCheckedChanged(R.id.privacy_switch_push)
    protected void onCheckChangedPush(CompoundButton buttonView, boolean isChecked) {
        Log.v(TAG, "[onCheckChangedPush] checked: " + isChecked);

        // Passes the host activity on, since the presenter registers or unregisters push with it.
        this.presenter.onPushCheckChanged(getActivity(), isChecked);
    }

    @OnCheckedChanged(R.id.privacy_switch_analytics)
    protected void onCheckChangedAnalytics(CompoundButton buttonView, boolean isChecked) {
        Log.v(TAG, "[onCheckChangedAnalytics] checked: " + isChecked);
        this.presenter.onAnalyticsCheckChanged(isChecked);
    }

    @OnCheckedChanged(R.id.privacy_switch_crash)
    protected void onCheckChangedCrash(CompoundButton buttonView, boolean isChecked) {
        Log.v(TAG, "[onCheckChangedCrash] checked: " + isChecked);
        this.presenter.onCrashCheckChanged(isChecked);
    }

    // PrivacySettingsContract.View
    @Override
    public void setPushChecked(boolean checked) {
        // Changing the state here fires onCheckChangedPush, which writes the setting back through
        // the presenter.
        this.pushSwitch.setChecked(checked);
    }

    @Override
    public void setAnalyticsChecked(boolean checked) {
        this.analyticsSwitch.setChecked(checked);
    }

    @Override
    public void setCrashChecked(boolean checked) {
        this.crashSwitch.setChecked(checked);
    }

    @Override
    public void showNotLoggedIn() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(getString(R.string.privacy_not_logged_in_title));
        dialog.setMessage(getString(R.string.privacy_not_logged_in_message));
        // The empty listener only labels the button; the dialog closes when the button is pressed.
        dialog.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {

            }
        });
        dialog.create().show();
    }

    @Override
    public void showDeleteDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(getString(R.string.privacy_delete_title));
        dialog.setMessage(getString(R.string.privacy_delete_message));
        // Yes starts the deletion; its result returns later through showDeleteSuccess or
        // showDeleteError.
        dialog.setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                PrivacySettingsFragment.this.presenter.deleteProfile();
            }
        });
        // No does nothing beyond closing the dialog.
        dialog.setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {

            }
        });
        dialog.create().show();
    }

    @Override
    public void showDeleteSuccess() {
        // Re-applies the login-based visibility of the edit and delete rows before the
        // confirmation appears.
        checkLogin();

        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(getString(R.string.privacy_delete_success_title));
        dialog.setMessage(getString(R.string.privacy_delete_success_message));
        dialog.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {

            }
        });
        dialog.create().show();
    }

    @Override
    public void showDeleteError() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(getString(R.string.privacy_delete_error_title));
        dialog.setMessage(getString(R.string.privacy_delete_error_message));
        dialog.setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {

            }
        });
        dialog.create().show();
    }

    @OnClick(R.id.container_privacy_edit)
    protected void onClickedEdit(View v) {
        this.presenter.onEditClicked();
    }

    /**
     * The presenter decides between the not-logged-in notice and the delete confirmation.
     */
    @OnClick(R.id.container_privacy_delete)
    protected void onClickedDelete(View v) {
        this.presenter.onDeleteClicked();
    }

    @OnClick(R.id.container_privacy_data)
    protected void onClickedData(View v) {
        this.presenter.onDataClicked();
    }

    /**
     * Handled by the presenter exactly as the data row is.
     */
    @OnClick(R.id.container_privacy_use)
    protected void onClickedUse(View v) {
        this.presenter.onUseClicked();
    }

}
