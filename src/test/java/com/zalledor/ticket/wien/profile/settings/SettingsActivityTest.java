/*
 * Robolectric tests that open the settings screen through AppHost, which reaches the stub server
 * started once per class, then click its rows and inspect the activity each click starts. One test
 * checks the version label, the imprint link and the contact and feedback mail choosers. The other
 * logs in with both an app session and a Facebook token, confirms the logout dialog and checks
 * that both are cleared. It then checks that the same row turns into a login entry.
 */
package com.zalledor.ticket.wien.profile.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.AccessToken;
import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.BuildConfig;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.login.LoginActivity;
import com.zalledor.ticket.wien.utils.DeviceUtil;
import com.zalledor.ticket.wien.utils.UserSettings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // before the app's Api is made, so that it reaches the stub server
        AppHost.server();
    }

    /**
     * Launches the screen with an explicit intent through AppHost and hands back the created
     * activity.
     */
    private SettingsActivity open() {
        return AppHost.launch(SettingsActivity.class, new Intent(context, SettingsActivity.class)).get();
    }

    /**
     * Idles first so pending main-thread work settles before the click. It returns the next
     * activity the shadow recorded as started, or null when the click starts none; reading it also
     * removes it from the shadow's queue.
     */
    private static Intent click(SettingsActivity settings, int id) {
        AppHost.idle();
        settings.findViewById(id).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    /**
     * A chooser wraps the real mail intent in EXTRA_INTENT, so that inner intent is unpacked
     * first. It must be a SENDTO with exactly one recipient, the given subject and the given body.
     */
    private static void assertMail(Intent chooser, String address, String subject, String text) {
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{address}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void versionImprintContactAndFeedback() {
        SettingsActivity settings = open();
        assertEquals("Version " + BuildConfig.VERSION_NAME,
                ((TextView) settings.findViewById(R.id.settings_tv_version)).getText().toString());

        Intent imprint = click(settings, R.id.settings_container_imprint);
        assertEquals(Intent.ACTION_VIEW, imprint.getAction());
        assertEquals(settings.getString(R.string.settings_imprint_url), imprint.getDataString());

        // Computed once, because both mails are expected to carry the same device data as their
        // body.
        String device = DeviceUtil.getDeviceData(settings);
        assertMail(click(settings, R.id.settings_container_contact), settings.getString(R.string.settings_contact_mail),
                settings.getString(R.string.settings_contact_subject), device);
        assertMail(click(settings, R.id.settings_container_feedback), settings.getString(R.string.settings_feedback_mail),
                settings.getString(R.string.settings_feedback_subject), device);
    }

    @Test
    public void confirmedLogoutEndsSessionAndFacebookThenOffersLogin() {
        // Both the app session and the Facebook SDK token are set, so the checks below can prove
        // that logout clears each of them.
        AppHost.logIn("fb-logout", null);
        AccessToken.setCurrentAccessToken(new AccessToken("fb-logout", "app", "fb-user", null, null, null, null, null, null, null));
        SettingsActivity settings = open();

        // The tap only opens a confirmation dialog, so the started activity it returns is ignored.
        click(settings, R.id.settings_tv_logout);
        AppHost.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();

        assertFalse(UserSettings.isLoggedIn(settings));
        assertNull(UserSettings.getUserData(settings));
        assertNull(AccessToken.getCurrentAccessToken());
        TextView logout = settings.findViewById(R.id.settings_tv_logout);
        assertEquals(settings.getString(R.string.settings_login), logout.getText().toString());
        // After logout the row leads to the login screen instead of logging out again.
        assertEquals(LoginActivity.class.getName(), click(settings, R.id.settings_tv_logout).getComponent().getClassName());
    }
}
