/*
 * Application subclass that acts as the app's service locator. onCreate stores the instance in a
 * static field, builds the navigator, analytics, connectivity and API objects, then registers this
 * object with the consent library. Other code reaches these through get() and the accessor
 * methods, so get() returns null and the accessors return null until onCreate has run. The
 * Foursquare and Places clients are created lazily on first use under the instance lock. The data
 * source methods either pass freshly built remote and local sources to a repository's getInstance
 * or return a new remote source on every call, and the consent callbacks only write to the log.
 */
package com.zalledor.ticket.wien;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.melvitra.consent.ConsentManager;
import com.melvitra.consent.ConsentManagerFactory;
import com.melvitra.consent.DefaultUiConfiguration;
import com.melvitra.consent.GdprAccessIdProvider;
import com.melvitra.consent.data.GdprNetwork;
import com.melvitra.consent.GdprWebserviceSetup;
import com.zalledor.ticket.wien.application.Navigator;
import com.zalledor.ticket.wien.common.Connectivity;
import com.zalledor.ticket.wien.common.ConnectivityUtil;
import com.zalledor.ticket.wien.network.Api;
import com.zalledor.ticket.wien.network.ApiConfig;
import com.zalledor.ticket.wien.network.foursquare.api.FoursquareApi;
import com.zalledor.ticket.wien.network.foursquare.api.FoursquareService;
import com.zalledor.ticket.wien.source.AlarmDataSource;
import com.zalledor.ticket.wien.source.AlarmRepository;
import com.zalledor.ticket.wien.source.ChartDataSource;
import com.zalledor.ticket.wien.source.ChartRepository;
import com.zalledor.ticket.wien.source.EventDataSource;
import com.zalledor.ticket.wien.source.EventRepository;
import com.zalledor.ticket.wien.source.ProfileDataSource;
import com.zalledor.ticket.wien.source.ProfileRepository;
import com.zalledor.ticket.wien.source.StatusDataSource;
import com.zalledor.ticket.wien.source.StatusRepository;
import com.zalledor.ticket.wien.source.local.AlarmLocalDataSource;
import com.zalledor.ticket.wien.source.local.ChartLocalDataSource;
import com.zalledor.ticket.wien.source.local.EventLocalDataSource;
import com.zalledor.ticket.wien.source.local.ProfileLocalDataSource;
import com.zalledor.ticket.wien.source.remote.ProfileRemoteDataSource;
import com.zalledor.ticket.wien.source.remote.alarm.AddAlarmRemoteDataSource;
import com.zalledor.ticket.wien.source.remote.alarm.AlarmEventNrRemoteDataSource;
import com.zalledor.ticket.wien.source.remote.alarm.AlarmRemoteDataSource;
import com.zalledor.ticket.wien.source.remote.alarm.DeleteAlarmRemoteDataSource;
import com.zalledor.ticket.wien.source.remote.alarm.NewAlarmRemoteDataSource;
import com.zalledor.ticket.wien.source.remote.chart.ChartLocationRemoteDataSource;
import com.zalledor.ticket.wien.source.remote.chart.ChartRemoteDataSource;
import com.zalledor.ticket.wien.source.remote.event.AlarmEventRemoteDataSource;
import com.zalledor.ticket.wien.source.remote.event.BargainRemoteDataSource;
import com.zalledor.ticket.wien.source.remote.event.EventRemoteDataSource;
import com.zalledor.ticket.wien.source.remote.event.FeaturedEventRemoteDataSource;
import com.zalledor.ticket.wien.source.remote.event.LooseEventRemoteDataSource;
import com.zalledor.ticket.wien.utils.Analytics;
import com.zalledor.ticket.wien.utils.UserSettings;

import java.util.List;

/**
 * The application: holds the navigator, analytics, api, connectivity and the data sources that the
 * use cases and remotes ask for, and sets up the consent manager.
 */
public class EventAlarm extends MultiDexApplication
        implements ConsentManager.Callback, GdprWebserviceSetup, GdprAccessIdProvider {
    private static final String TAG = "EventAlarm";

    /**
     * Assigned in onCreate; get() returns null before that.
     */
    private static EventAlarm instance;

    private Navigator navigator;
    private Analytics analytics;
    private Api api;
    private Connectivity connectivity;
    /**
     * Null until the first foursquareService() call creates it.
     */
    private FoursquareService foursquareService;
    /**
     * Null until the first placesClient() call creates it.
     */
    private PlacesClient placesClient;

    public static EventAlarm get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other objects are built, so any of the following constructors that calls
        // get() already sees this instance.
        instance = this;
        navigator = new Navigator();
        analytics = new Analytics(this);
        // Applies the stored analytics opt-in right away, before any page or event is tracked.
        analytics.updateTrackingSetting(UserSettings.isAnalyticsEnabled());
        connectivity = new ConnectivityUtil(this);
        api = new Api();
        // Passes this application in every role except the UI configuration, since it implements
        // ConsentManager.Callback, GdprWebserviceSetup and GdprAccessIdProvider.
        ConsentManagerFactory.with(this, this, this, new DefaultUiConfiguration(), this);
    }

    public Navigator navigator() {
        return navigator;
    }

    public Analytics analytics() {
        return analytics;
    }

    public Api api() {
        return api;
    }

    public Connectivity connectivity() {
        return connectivity;
    }

    /**
     * Synchronized so two threads asking at once share one FoursquareApi instead of each creating
     * their own.
     */
    public synchronized FoursquareService foursquareService() {
        if (foursquareService == null) {
            foursquareService = new FoursquareApi(this);
        }
        return foursquareService;
    }

    /**
     * Same lazy, synchronized creation as foursquareService(); the client is built from this
     * application context.
     */
    public synchronized PlacesClient placesClient() {
        if (placesClient == null) {
            placesClient = Places.createClient(this);
        }
        return placesClient;
    }

    public AlarmDataSource alarmDataSource() {
        // New remote and local sources are built on every call and handed to the repository's
        // getInstance.
        return AlarmRepository.getInstance(new AlarmRemoteDataSource(), new AlarmLocalDataSource());
    }

    public AlarmDataSource newAlarmDataSource() {
        // Unlike the repository-backed methods, this and the following remote-only methods return
        // a new source on each call, with no local source.
        return new NewAlarmRemoteDataSource();
    }

    public AlarmDataSource alarmNrDataSource() {
        return new AlarmEventNrRemoteDataSource();
    }

    public AlarmDataSource addAlarmDataSource() {
        return new AddAlarmRemoteDataSource();
    }

    public AlarmDataSource deleteAlarmDataSource() {
        return new DeleteAlarmRemoteDataSource();
    }

    public EventDataSource alarmEventDataSource() {
        return new AlarmEventRemoteDataSource();
    }

    public EventDataSource eventDataSource() {
        return EventRepository.getInstance(new EventRemoteDataSource(), new EventLocalDataSource());
    }

    public EventDataSource featuredEventDataSource() {
        return new FeaturedEventRemoteDataSource();
    }

    public EventDataSource looseEventDataSource() {
        return new LooseEventRemoteDataSource();
    }

    public EventDataSource bargainDataSource() {
        return new BargainRemoteDataSource();
    }

    public ChartDataSource chartDataSource() {
        return ChartRepository.getInstance(new ChartRemoteDataSource(), new ChartLocalDataSource());
    }

    public ChartDataSource chartLocationDataSource() {
        return new ChartLocationRemoteDataSource();
    }

    public ProfileDataSource profileDataSource() {
        return ProfileRepository.getInstance(new ProfileRemoteDataSource(), new ProfileLocalDataSource());
    }

    public StatusDataSource statusDataSource() {
        // The status repository takes no sources from here.
        return StatusRepository.getInstance();
    }

    @Override
    public String webserviceUrl() {
        // The consent library gets the API endpoint with a trailing slash appended.
        return ApiConfig.getEndpoint() + "/";
    }

    @Override
    public String clientId() {
        // String.valueOf turns the CLIENT_ID constant into the text the consent library expects.
        return String.valueOf(ApiConfig.CLIENT_ID);
    }

    @Override
    public String accessId() {
        // Returns null when no user is logged in, so anonymous users have no access id; otherwise
        // the stored user id as text.
        return UserSettings.isLoggedIn(this) ? String.valueOf(UserSettings.getUserId(this)) : null;
    }

    @Override
    public void notifyConsentGranted(String version, boolean isNewConsent) {
        // Consent results are only logged here; none of these callbacks changes app state.
        Log.i(TAG, "[notifyConsentGranted] " + version);
    }

    @Override
    public void notifyConsentDenied(String version, boolean isNewConsent) {
        Log.i(TAG, "[notifyConsentDenied] " + version);
    }

    @Override
    public void notifyOnError(int errorCode) {
        Log.w(TAG, "[notifyOnError] " + errorCode);
    }

    @Override
    public void notifyPrivacyPoliciesSet(List<GdprNetwork> checkedPrivacyNetworks) {
        Log.i(TAG, "[notifyPrivacyPoliciesSet] " + checkedPrivacyNetworks);
    }

    @Override
    public boolean userRequestsContact(String userData) {
        // the consent screen writes to the policy's address itself
        return false;
    }
}
