/*
 * Runs the app's own Api against the stub server and checks what arrives in the list callbacks. A
 * login supplies the user id and token, an alarm is added, and listing alarms returns it with its
 * count of new events. An unknown token must come back as error code 20. Charts are loaded with
 * the device id, and at least one must carry the state "Wien". Both loads poll AppHost.idle() a
 * bounded number of times, because the callbacks arrive only after the call returns.
 */
package com.zalledor.ticket.wien.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.interfaces.OnLoadListListener;
import com.zalledor.ticket.wien.network.model.AlarmData;
import com.zalledor.ticket.wien.network.model.ChartData;
import com.zalledor.ticket.wien.network.model.UserAuthData;
import com.zalledor.ticket.wien.network.model.api.ApiModel;
import com.zalledor.ticket.wien.utils.DeviceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own Api against the stub server: a login, then an alarm created and listed; the places of the charts.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // before the app builds its Api, which reads the proxy setting once
        AppHost.server();
    }

    /**
     * Returns either the loaded models or a single Integer error code, which is why the list holds
     * Object; a call that never answers yields an empty list.
     */
    private List<Object> alarms(Long userId, String token) {
        List<Object> answer = new ArrayList<>();
        EventAlarm.get().api().getAlarms(userId, token, DeviceUtil.getDeviceId(context), 0, 30, new OnLoadListListener() {
            @Override
            public void onListLoaded(List<ApiModel> list) {
                answer.addAll(list);
            }

            @Override
            public void onListLoadError(int code, String message, Throwable error) {
                answer.add(code);
            }
        });
        // Idles at most 20 times and stops as soon as either callback has added something.
        for (int i = 0; i < 20 && answer.isEmpty(); i++) {
            AppHost.idle();
        }
        return answer;
    }

    @Test
    public void loginThenAlarmCreatedAndListed() {
        UserAuthData auth = AppHost.logIn();
        assertNotNull(auth.authToken);

        AppHost.addAlarms("Danube");

        List<Object> listed = alarms(auth.userId, auth.authToken);
        // Exactly one alarm is expected, so the freshly logged-in user must hold no alarm besides
        // the one just added.
        assertEquals(1, listed.size());
        AlarmData alarm = (AlarmData) listed.get(0);
        assertEquals("Danube", alarm.title);
        // the seed's events whose title holds it
        assertEquals(3, alarm.numNewEvents);
        // a token the server did not hand out
        assertEquals(List.of(20), alarms(auth.userId, "other"));
    }

    @Test
    public void eventsCarryTheStateOfTheirPlace() {
        List<ApiModel> charts = new ArrayList<>();
        EventAlarm.get().api().getCharts(DeviceUtil.getDeviceId(context), 0, 30, new OnLoadListListener() {
            @Override
            public void onListLoaded(List<ApiModel> list) {
                charts.addAll(list);
            }

            // Errors are dropped, so a failed load leaves charts empty and the anyMatch below
            // fails.
            @Override
            public void onListLoadError(int code, String message, Throwable error) {
            }
        });
        for (int i = 0; i < 20 && charts.isEmpty(); i++) {
            AppHost.idle();
        }
        // Each item is cast to ChartData; the check passes when at least one chart's location has
        // the state "Wien".
        assertTrue(charts.stream().anyMatch(chart -> "Wien".equals(((ChartData) chart).location.state)));
    }
}
