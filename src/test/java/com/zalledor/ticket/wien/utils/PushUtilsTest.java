/*
 * Tests push registration through the library's GCMHandler and the app's PushUtils against the
 * stub push backend. answers() reads the backend's replies from PushAPI log lines and clears the
 * log, so each call sees only the replies since the previous one. The tests cover the token
 * registered on a skipped login, a handler with a settings callback that can be parceled, update
 * and remove replies with and without a registered device, and the enabled state of push settings.
 */
package com.zalledor.ticket.wien.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.melvitra.android.library.cloudmessaging.CloudMessaging;
import com.melvitra.android.library.cloudmessaging.GCMHandler;
import com.melvitra.android.library.cloudmessaging.api.model.Setting;
import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PushUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    /** The push backend's answers, as PushAPI logs them, since the last call. */
    private static List<String> answers() {
        List<String> answers = ShadowLog.getLogsForTag("PushAPI").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith("Push-Server Response: ")).collect(Collectors.toList());
        // Clearing here is what limits the next call to later replies.
        ShadowLog.clear();
        return answers;
    }

    private GCMHandler handler() {
        // A fresh handler for the live flag, this device's id and 51, the same arguments the
        // callback test builds with.
        return new GCMHandler.Builder(PushUtils.isLive, DeviceUtil.getDeviceId(context), 51).build();
    }

    @Test
    public void skippedLoginRegistersTokenAtPushBackend() {
        Activity login = AppHost.launch(LoginActivity.class, new Intent(context, LoginActivity.class)).get();
        // Logs from launching the screen are dropped, so only the skip's replies count.
        ShadowLog.clear();

        login.findViewById(R.id.tv_skip).performClick();
        // Skipping starts the registration as a service; running started services carries it out.
        AppHost.runStartedServices();

        String token = CloudMessaging.registrationToken(context);
        assertNotNull(token);
        // The live system keeps the token out of the log.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(token)));
        assertTrue(answers().get(0).contains("\"statuscode\":200"));
    }

    @Test
    public void aHandlerWithSettingsCallbackStartsTheRegistration() {
        Activity activity = AppHost.launch(LoginActivity.class, new Intent(context, LoginActivity.class)).get();
        GCMHandler handler = new GCMHandler.Builder(PushUtils.isLive, DeviceUtil.getDeviceId(context), 51)
                .callback(new GCMHandler.OnSettingsCallback() {
                    @Override
                    public void onSettingsListLoaded(List<Setting> list) {
                    }

                    @Override
                    public void onSettingChanged(String key, boolean isEnabled) {
                    }
                }).build();

        // addRegistration starts a service whose intent carries the handler. Writing that intent
        // to a parcel passes only if the handler with its callback can be written; the parcel is
        // then recycled.
        assertTrue(handler.addRegistration(activity));
        // The system parcels a started service's intent, with the handler in it.
        Parcel parcel = Parcel.obtain();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().writeToParcel(parcel, 0);
        parcel.recycle();
    }

    @Test
    public void updateAndRemoveNeedARegisteredDevice() {
        Activity activity = AppHost.launch(LoginActivity.class, new Intent(context, LoginActivity.class)).get();
        // Unregistering first makes the device unknown to the backend; the log is then cleared so
        // that reply doesn't count.
        PushUtils.unregisterPush(activity);
        AppHost.idle();
        ShadowLog.clear();

        assertTrue(handler().updateRegistration(activity));
        AppHost.idle();
        PushUtils.registerPush(activity);
        AppHost.runStartedServices();
        assertTrue(handler().updateRegistration(activity));
        AppHost.idle();
        PushUtils.unregisterPush(activity);
        AppHost.idle();

        // Four replies in order: update while unregistered (404), register, update (200),
        // unregister (200). The register reply is counted but not checked.
        List<String> answers = answers();
        assertEquals(answers.toString(), 4, answers.size());
        assertTrue(answers.get(0).contains("\"statuscode\":404"));
        assertTrue(answers.get(2).contains("\"statuscode\":200"));
        assertTrue(answers.get(3).contains("\"statuscode\":200"));
    }

    @Test
    public void pushSettingsAreListedAsEnabledOrDisabled() {
        GCMHandler handler = handler();
        // One setting is enabled and one disabled, so the loaded list holds both, each with its
        // own state.
        handler.enableSetting(context, "news");
        handler.disableSetting(context, "tips");
        AppHost.idle();

        List<Setting> settings = handler.loadSettingList(context);

        assertEquals(2, settings.size());
        assertTrue(handler.isSettingEnabled(context, "news"));
        assertFalse(handler.isSettingEnabled(context, "tips"));
    }
}
