/*
 * Runs the Logout use case through UseCaseHandler for a user the stub server has just logged in.
 * After the handler's callback and AppHost.idle(), the test expects success, no stored login and
 * no stored user data.
 */
package com.zalledor.ticket.wien.profile.domain.usecase;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melvitra.support.domain.UseCase;
import com.melvitra.support.domain.UseCaseHandler;
import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.network.model.UserAuthData;
import com.zalledor.ticket.wien.utils.UserSettings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @BeforeClass
    public static void startServer() {
        // before the app's Api is made, so that it reaches the stub server
        AppHost.server();
    }

    @Test
    public void logoutAcceptedByServerLeavesNoUserStored() {
        Context context = RuntimeEnvironment.getApplication();
        UserAuthData auth = AppHost.logIn("fb-logout-all", null);
        Logout.RequestValues values = new Logout.RequestValues();
        values.userid = auth.userId;
        values.token = auth.authToken;
        // A one-element array lets the anonymous callback set a flag the test can read, as a
        // captured local must be effectively final.
        boolean[] succeeded = new boolean[1];

        UseCaseHandler.getInstance().execute(new Logout(), values, new UseCase.UseCaseCallback<Logout.ResponseValues>() {
            @Override
            public void onSuccess(Logout.ResponseValues response) {
                succeeded[0] = true;
            }

            // Left empty, so a failed logout leaves the flag false and fails the assertTrue below.
            @Override
            public void onError(Logout.ResponseValues response) {
            }
        });
        // The flag and the stored session are read only after AppHost.idle().
        AppHost.idle();

        assertTrue(succeeded[0]);
        assertFalse(UserSettings.isLoggedIn(context));
        assertNull(UserSettings.getUserData(context));
    }
}
