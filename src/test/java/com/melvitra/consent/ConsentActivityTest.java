/*
 * Robolectric tests that drive the consent screen end to end against AppHost's stub backend. Most
 * tests reach ConsentActivity through the splash screen's launch, click buttons, and call
 * AppHost.idle so pending work finishes. They then check visible views, the stored consent
 * preferences, started intents and reports to the app. recordCallbacks puts a logging proxy in
 * front of the consent manager's application callback, while the real callback still runs.
 */
package com.melvitra.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.BuildConfig;
import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.activities.SplashActivity;
import com.zalledor.ticket.wien.network.interfaces.OnLoadDetailListener;
import com.zalledor.ticket.wien.network.model.UserAuthData;
import com.zalledor.ticket.wien.network.model.api.ApiModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ConsentActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds the activity from the last open, which click and shown act on.
     */
    private ConsentActivity consent;

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from AppHost's new device state.
        AppHost.newDevice();
    }

    /** Starts the app from its launcher and opens the consent screen that the splash asks for. */
    private void startApp() {
        open(splash());
    }

    /** Starts the app from its launcher: the intent of the consent screen that the splash asks for. */
    private Intent splash() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // Launches the splash with the launcher intent and requires the consent screen as its next
        // started activity. The intent is returned unopened, so a caller can set things up before
        // open.
        Intent started = shadowOf(AppHost.launch(SplashActivity.class, launcher).get()).getNextStartedActivity();
        assertEquals(ConsentActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** What the consent screen opened next tells the app, recorded as it reaches the app. */
    private List<String> recordCallbacks() {
        List<String> told = new ArrayList<>();
        // The real callback comes from ConsentManagerFactory.inner(), and the proxy goes into the
        // applicationCallback field of ConsentManagerFactory.get(). Each call is logged as the
        // method name plus its argument list, for example "notifyConsentGranted[1.0, true]", and
        // then forwarded.
        ConsentManager.Callback app = ConsentManagerFactory.inner().applicationCallback();
        ReflectionHelpers.setField(ConsentManagerFactory.get(), "applicationCallback", Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ConsentManager.Callback.class}, (proxy, method, args) -> {
                    told.add(method.getName() + Arrays.toString(args));
                    return method.invoke(app, args);
                }));
        return told;
    }

    private void open(Intent intent) {
        // setup takes the activity through create, start and resume; idle then lets the queued
        // policy load finish.
        consent = Robolectric.buildActivity(ConsentActivity.class, intent).setup().get();
        AppHost.idle();
    }

    private void click(int id) {
        consent.findViewById(id).performClick();
        // Idling after each click lets the click's follow-up work finish before the test asserts.
        AppHost.idle();
    }

    private boolean shown(int id) {
        return consent.findViewById(id).isShown();
    }

    /**
     * Returns every entry of the consent preferences as one string, which the tests match by
     * substring.
     */
    private String stored() {
        return context.getSharedPreferences("GdprConsentPreferences", Context.MODE_PRIVATE).getAll().toString();
    }

    @Test
    public void firstRunShowsThePolicyAndAcceptsItAfterScrolling() {
        startApp();
        assertTrue(shadowOf((ObservableWebView) consent.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/gdpr/page"));
        assertFalse(shown(R.id.progressBar));
        Button accept = consent.findViewById(R.id.btnAccept);
        assertEquals(context.getString(R.string.consent_button_scroll_down), accept.getText());

        // The first click only turns the scroll-down label into accept; the second click gives
        // consent and closes the screen.
        click(R.id.btnAccept);
        assertEquals(context.getString(R.string.consent_button_accept), accept.getText());
        click(R.id.btnAccept);

        assertTrue(consent.isFinishing());
        assertTrue(stored(), stored().contains("\"consentGiven\":true"));
        // The server has it too: the next check closes by itself.
        ConsentActivity again = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        AppHost.idle();
        // Advancing the main looper by a second lets any delayed work on the second screen run
        // before its finishing state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(again.isFinishing());
    }

    @Test
    public void acceptingTellsTheAppOfANewConsentUnlessTheServerRefusedIt() {
        Intent screen = splash();
        // The proxy is installed after the splash but before open, so it sees every report the
        // screen makes.
        List<String> told = recordCallbacks();
        open(screen);
        click(R.id.btnAccept);
        click(R.id.btnAccept);
        assertTrue(told.toString(), told.contains("notifyConsentGranted[1.0, true]"));

        // The server publishes a new policy while the screen still shows the old one.
        StubServer gdprService = AppHost.newDeviceServedFrom(StubServer.sharedSeed());
        screen = splash();
        told = recordCallbacks();
        open(screen);
        ReflectionHelpers.setField(ReflectionHelpers.getField(gdprService, "backend"), "policyId", "gdpr-2.0");
        click(R.id.btnAccept);
        click(R.id.btnAccept);
        gdprService.stop();
        assertTrue(told.toString(), told.contains("notifyConsentGranted[1.0, false]"));
    }

    @Test
    public void aFailedImageLeavesThePolicyReadable() {
        startApp();
        ObservableWebView web = consent.findViewById(R.id.webView);
        // A request that answers false to isForMainFrame and null to everything else stands for a
        // failed sub-resource. The test expects the button area to stay and the error view to stay
        // hidden.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame") ? false : null);
        shadowOf(web).getWebViewClient().onReceivedError(web, image, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_FILE_NOT_FOUND;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_FILE_NOT_FOUND";
            }
        });

        assertTrue(shown(R.id.containerButtonsWeb));
        assertFalse(shown(R.id.containerError));
    }

    @Test
    public void aScreenClosedWhileThePolicyLoadsIsLeftAlone() {
        startApp();
        // A presenter takes the fragment as its view and drops it at once; the test passes if
        // idling afterwards, while the load completes, throws nothing.
        ConsentPresenter presenter = new ConsentPresenter();
        presenter.takeView((ConsentContract.View) consent.getSupportFragmentManager().findFragmentById(R.id.container));
        presenter.dropView();
        AppHost.idle();
    }

    @Test
    public void denyOffersReadingAgainAndDenyingForGood() {
        startApp();
        click(R.id.btnDeny);
        // Denying replaces the policy part with the denied part and its read, contact, delete and
        // final-deny buttons; read brings the policy back.
        assertFalse(shown(R.id.consent_part_webview));
        assertTrue(shown(R.id.btnRead) && shown(R.id.btnContact) && shown(R.id.btnDelete) && shown(R.id.btnDenyFinal));

        click(R.id.btnRead);
        assertTrue(shown(R.id.webView) && shown(R.id.btnAccept));
        assertFalse(shown(R.id.consent_part_denied));

        click(R.id.btnDeny);
        // Denying and then denying for good stores consentGiven false and closes the screen.
        click(R.id.btnDenyFinal);
        assertTrue(consent.isFinishing());
        assertTrue(stored(), stored().contains("\"consentGiven\":false"));
    }

    @Test
    public void contactWritesToThePolicyAddress() {
        startApp();
        click(R.id.btnDeny);
        click(R.id.btnContact);

        Intent chooser = shadowOf(consent).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent travels inside the chooser as EXTRA_INTENT; only its first recipient is
        // checked.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("privacy@test.api.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void deletingTheAccountRemovesTheUserOnTheServer() {
        // Logs in first, so there is a server-side user for delete to remove.
        UserAuthData user = AppHost.logIn(null, "spotify-delete");
        startApp();
        click(R.id.btnDeny);
        click(R.id.btnDelete);
        // On this dialog the negative button is the one that goes ahead with the deletion, as the
        // assertions after it show.
        AppHost.latestDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();

        assertTrue(consent.isFinishing());
        assertEquals("{}", stored());
        // A one-element array lets the anonymous listener write the response code; it stays 0 if
        // the profile still loads.
        int[] error = new int[1];
        EventAlarm.get().api().getProfile(user.userId, user.authToken, new OnLoadDetailListener() {
            @Override
            public void onDetailLoaded(ApiModel object) {
            }

            @Override
            public void onDetailLoadError(int responseCode, String responseBody, Throwable t) {
                error[0] = responseCode;
            }
        });
        AppHost.idle();
        // The profile request for the deleted user must fail with response code 20.
        assertEquals(20, error[0]);
    }

    @Test
    public void offlineShowsTheErrorAndRetryLoadsThePolicy() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, opening the screen shows the error view and a no-connection
        // toast instead of the policy buttons.
        shadowOf(manager).setActiveNetworkInfo(null);
        open(new Intent(context, ConsentActivity.class));
        assertTrue(shown(R.id.containerError));
        assertFalse(shown(R.id.containerButtonsWeb));
        assertEquals(context.getString(R.string.consent_error_no_connection_toast), ShadowToast.getTextOfLatestToast());

        // AppHost.setUpDevice is called before retry; after it, retry must hide the error and show
        // the accept button.
        AppHost.setUpDevice();
        click(R.id.btnErrorRetry);
        assertFalse(shown(R.id.containerError));
        assertTrue(shown(R.id.btnAccept));
    }
}
