/*
 * Checks that a handler built with a Gson mapper stores a login and a later data update, so that a
 * handler built afresh on the same context reads the newer record back, and that logout clears the
 * record. It also checks what the handler tells its listeners and in what order. Each call to
 * handler() builds a new handler, so only the stored record links one handler to the next. An
 * observer and a state listener are registered before login.
 */
package com.melvitra.support.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserAuthenticationTest {

    /**
     * Robolectric's application. Every handler() call builds on it, so all the handlers in one
     * test share the same storage.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Minimal user record whose two fields Gson writes and reads directly, with no adapter.
     */
    static final class User implements UserAuthData {
        String id;
        String token;

        User(String id, String token) {
            this.id = id;
            this.token = token;
        }

        @Override
        public String userId() {
            return id;
        }

        @Override
        public String userToken() {
            return token;
        }
    }

    private UserAuthenticationHandler<User> handler() {
        // The mapper ignores the version it is handed, so the stored JSON is the same whatever
        // version the handler passes.
        return UserAuthenticationFactory.create(User.class).build(context, 1.0, new UserAuthMapper<User>() {
            @Override
            public String toJson(double version, User user) {
                return new Gson().toJson(user);
            }

            @Override
            public User fromJson(double version, String json) {
                return new Gson().fromJson(json, User.class);
            }
        });
    }

    @Test
    public void loginUpdateAndLogoutAreStoredAndTold() {
        List<String> told = new ArrayList<>();
        UserAuthenticationHandler<User> handler = handler();
        handler.addUserAuthenticationObserver(new UserAuthenticationObserver<User>() {
            @Override
            public void onLogin(User user) {
                told.add("login " + user.userId());
            }

            @Override
            public void onLogout(boolean byUser) {
                told.add("logout " + byUser);
            }
        });
        // The expected list at the end shows this listener ran once after login and once after
        // logout, but not after updateUserData.
        handler.addStateChangeListener(() -> told.add("state"));
        UserAuthentication<User> session = handler.userAuthentication();
        assertFalse(session.isLoggedIn());

        assertTrue(session.login(new User("7", "first")));
        assertTrue(session.updateUserData(new User("7", "second")));

        // A new store reads the record back from the file.
        UserAuthentication<User> later = handler().userAuthentication();
        assertTrue(later.isLoggedIn());
        assertEquals("second", later.userData().userToken());

        assertTrue(session.logout(true));
        assertFalse(session.isLoggedIn());
        // A handler built after logout finds no stored record at all, not just a logged-out flag.
        assertNull(handler().userAuthentication().userData());
        // In each step the observer runs before the state listener. The update added no entry, so
        // it told neither of them.
        assertEquals(List.of("login 7", "state", "logout true", "state"), told);
    }
}
