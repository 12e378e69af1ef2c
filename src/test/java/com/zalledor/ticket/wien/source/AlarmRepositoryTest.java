/*
 * Exercises the app's alarm data source through load, which asks for one page with the stored user
 * id and token and returns the titles it got. setUp drops the repository singleton and gives each
 * test a fresh device and login. goOffline only clears the active network; the tests then check
 * which loads are answered from the server and which from the kept alarms.
 */
package com.zalledor.ticket.wien.source;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.model.AlarmData;
import com.zalledor.ticket.wien.utils.UserSettings;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The rules the all-alarms list rests on: online pages come from the server and are kept, the first
 * page replacing and later pages adding to what was kept; offline the kept alarms are read.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // before the app builds its Api, which reads the proxy setting once
        AppHost.server();
    }

    @Before
    public void setUp() {
        // a process-wide singleton: start each test with an empty store
        AlarmRepository.destroyInstance();
        AppHost.setUpDevice();
        AppHost.logIn();
    }

    /**
     * The page argument is passed as the offset, so the second page starts at 30. Idling stops
     * after 20 rounds; if no answer came by then, loaded.get(0) throws. A failure callback raises
     * an AssertionError. Titles go into a set, so order and duplicates don't matter.
     */
    private Set<String> load(int page) {
        List<List<AlarmData>> loaded = new ArrayList<>();
        EventAlarm.get().alarmDataSource().getAlarms(UserSettings.getUserId(context), UserSettings.getAuthToken(context), page,
                new AlarmDataSource.GetAlarmsCallback() {
                    @Override
                    public void onAlarmsLoaded(List<AlarmData> alarms) {
                        loaded.add(alarms);
                    }

                    @Override
                    public void onDataNotAvailable(int code, String message) {
                        throw new AssertionError(code + " " + message);
                    }
                });
        for (int i = 0; i < 20 && loaded.isEmpty(); i++) {
            AppHost.idle();
        }
        return loaded.get(0).stream().map(alarm -> alarm.title).collect(Collectors.toSet());
    }

    private void goOffline() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void pagesLoadedOnlineAreReadOffline() {
        // With n titles, where n is over 30, the first load returns 30 and the load at offset 30
        // returns the remaining n - 30; for 35 titles that is 30 and 5.
        String[] titles = AppHost.pageAndMoreAlarms();
        AppHost.addAlarms(titles);
        assertEquals(30, load(0).size());
        assertEquals(titles.length - 30, load(30).size());

        goOffline();
        // Offline, page 0 returns everything kept from both online pages.
        assertEquals(Set.of(titles), load(0));

        // A fresh device and login with one alarm: the online first page replaces all that was
        // kept, so offline only "Danube" remains.
        AppHost.setUpDevice();
        AppHost.logIn();
        AppHost.addAlarms("Danube");
        assertEquals(Set.of("Danube"), load(0));
        goOffline();
        assertEquals(Set.of("Danube"), load(0));
    }

    @Test
    public void offlineWithNothingKeptAsksTheServer() {
        AppHost.addAlarms("Danube");
        goOffline();

        // Although offline, the result is the server's alarm, because nothing had been kept.
        assertEquals(Set.of("Danube"), load(0));
    }
}
