/*
 * Builds the status repository singleton with a StatusLocalDataSource in both source slots, saves
 * a status, deletes it and goes offline. It then expects the only answer to be a failure with code
 * 0, so no status is read again. The singleton is dropped before and after, so no other test sees
 * this instance.
 */
package com.zalledor.ticket.wien.source;

import static org.junit.Assert.assertEquals;

import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.network.model.StatusData;
import com.zalledor.ticket.wien.source.local.StatusLocalDataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatusRepositoryTest {

    @BeforeClass
    public static void startServer() {
        // before the app builds its Api, which reads the proxy setting once
        AppHost.server();
    }

    @Test
    public void aDeletedStatusIsNotReadOfflineAgain() {
        // a process-wide singleton; here its remote has no status either
        StatusRepository.destroyInstance();
        StatusDataSource repository = StatusRepository.getInstance(new StatusLocalDataSource(), new StatusLocalDataSource());
        repository.saveStatus(new StatusData());
        repository.deleteStatus();
        AppHost.network(false);

        List<Object> answers = new ArrayList<>();
        // answers records a status or an error code in the order the callbacks arrive, so
        // List.of(0) means exactly one callback, the failure with code 0.
        repository.getStatus(null, null, null, null, new StatusDataSource.GetStatusCallback() {
            @Override
            public void onStatusLoaded(StatusData status) {
                answers.add(status);
            }

            @Override
            public void onDataNotAvailable(int code, String message) {
                answers.add(code);
            }
        });
        // Dropped again so later tests build their own repository rather than this one made from
        // local sources.
        StatusRepository.destroyInstance();
        assertEquals(List.of(0), answers);
    }
}
