/*
 * Tests the privacy screen reached from SettingsActivity, against the stub server. openPrivacy
 * launches settings and clicks the privacy row; click() presses a row between idles and returns
 * the newest started intent. The push switch is checked through the PushAPI log lines that
 * ShadowLog collected, and the analytics switch by the absence of FirebaseAnalytics lines. The
 * account deletion tests confirm a dialog and read the message of the one that follows, or leave
 * the screen before the answer, then check whether the user is still logged in.
 */
package com.zalledor.ticket.wien.profile.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melvitra.android.library.cloudmessaging.CloudMessaging;
import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.network.model.UserAuthData;
import com.zalledor.ticket.wien.utils.UserSettings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // before the app's Api is made, so that it reaches the stub server
        AppHost.server();
    }

    /**
     * The privacy row is pressed right after launch; the idle after it lets the privacy screen
     * show before a test reads it.
     */
    private SettingsActivity openPrivacy() {
        SettingsActivity settings = AppHost.launch(SettingsActivity.class, new Intent(context, SettingsActivity.class)).get();
        settings.findViewById(R.id.settings_container_privacy).performClick();
        AppHost.idle();
        return settings;
    }

    /**
     * Idles before the click too, so work left by an earlier step has run first; returns null if
     * the click started nothing.
     */
    private static Intent click(SettingsActivity settings, int id) {
        AppHost.idle();
        settings.findViewById(id).performClick();
        AppHost.idle();
        return shadowOf(settings).getNextStartedActivity();
    }

    /**
     * Only the message texts of one log tag, in the order ShadowLog kept them.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** Confirms the latest dialog and returns the message of the dialog that follows. */
    private static String confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the confirmed action run and its answer dialog appear, so the message read
        // next is that answer's, not the confirmation's.
        AppHost.idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void pushSwitchRegistersAndUnregistersAtPushBackend() {
        AppHost.logIn("fb-push", null);
        SettingsActivity settings = openPrivacy();
        Switch push = settings.findViewById(R.id.privacy_switch_push);
        // Push starts enabled for a logged-in user.
        assertTrue(push.isChecked());
        // Started services are run first, so the device has a registration token before the switch
        // is turned off.
        AppHost.runStartedServices();
        assertNotNull(CloudMessaging.registrationToken(settings));

        // Clearing the log here leaves only the lines written by the switch-off.
        ShadowLog.clear();
        push.performClick();
        AppHost.idle();

        assertFalse(UserSettings.isPushEnabled(settings));
        // the backend removes only a registered device
        assertTrue(logs("PushAPI").toString(), logs("PushAPI").stream().anyMatch(m -> m.contains("\"statuscode\":200")));
    }

    @Test
    public void analyticsAndCrashSwitchesOptOutLoggedOutHidesAccountRows() {
        SettingsActivity settings = openPrivacy();
        // Logged out, the rows for editing and deleting account data are hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.container_privacy_edit).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.container_privacy_delete).getVisibility());

        settings.findViewById(R.id.privacy_switch_analytics).performClick();
        settings.findViewById(R.id.privacy_switch_crash).performClick();
        // The log is cleared after both switches, so only the page call below can add
        // FirebaseAnalytics lines, and none may appear.
        ShadowLog.clear();
        EventAlarm.get().analytics().page(settings, "Settings");

        assertFalse(UserSettings.isAnalyticsEnabled());
        assertFalse(UserSettings.isCrashEnabled());
        assertTrue(logs("FirebaseAnalytics").isEmpty());
    }

    @Test
    public void editDataMailsAndDataAndUsePagesOpen() {
        AppHost.logIn("fb-edit", null);
        SettingsActivity settings = openPrivacy();

        // The mail intent sits inside the started intent's EXTRA_INTENT; its recipient must be the
        // contact address alone.
        Intent mail = click(settings, R.id.container_privacy_edit).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{settings.getString(R.string.settings_contact_mail)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(settings.getString(R.string.privacy_edit_data_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        assertEquals(settings.getString(R.string.url_data), click(settings, R.id.container_privacy_data).getDataString());
        // Both the data row and the use row must open the same url_data page.
        assertEquals(settings.getString(R.string.url_data), click(settings, R.id.container_privacy_use).getDataString());
    }

    @Test
    public void deleteAccountDeactivatesThenLogsOut() {
        AppHost.logIn("fb-delete", null);
        SettingsActivity settings = openPrivacy();

        click(settings, R.id.container_privacy_delete);

        // The delete row asks first; confirming must lead to the success message and a logged-out
        // user.
        assertEquals(settings.getString(R.string.privacy_delete_success_message), confirm());
        assertFalse(UserSettings.isLoggedIn(settings));
    }

    @Test
    public void deleteAccountLogsOutAfterThePrivacyScreenIsLeft() {
        AppHost.logIn("fb-delete-left", null);
        SettingsActivity settings = openPrivacy();
        click(settings, R.id.container_privacy_delete);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen is left right after confirming, before any idle, so the server's answer
        // arrives with the privacy screen gone and must still log the user out.
        settings.onBackPressed();
        AppHost.idle();

        assertFalse(UserSettings.isLoggedIn(settings));
    }

    @Test
    public void failedDeleteShowsErrorAndKeepsSession() {
        UserAuthData auth = AppHost.logIn("fb-delete-fail", null);
        // The token stays valid but belongs to another user id, so the server refuses the
        // deletion.
        auth.userId = 999999;
        UserSettings.login(context, auth);
        SettingsActivity settings = openPrivacy();

        click(settings, R.id.container_privacy_delete);

        // The refusal must show the error message and keep the user logged in.
        assertEquals(settings.getString(R.string.privacy_delete_error_message), confirm());
        assertTrue(UserSettings.isLoggedIn(settings));
    }
}
