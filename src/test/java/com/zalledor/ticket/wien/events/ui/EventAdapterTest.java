/*
 * Checks EventAdapter on its own, outside any screen. It fills a plain RecyclerView with numbered
 * dummy events and an optional status text, then reads the rows back through AppHost.eventRows.
 * The tests pin down where the status row and the two sliders sit for lists of different lengths.
 * One test checks that a row bound once with no event regains full width and wrap-content height
 * when it is reused for a real event.
 */
package com.zalledor.ticket.wien.events.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalledor.ticket.wien.AppHost;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.events.ui.viewholder.EventViewholder;
import com.zalledor.ticket.wien.network.model.EventData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventAdapterTest {

    /**
     * Builds a fresh adapter for each call, with events titled E0 to E(n-1). updateData runs
     * before setStatus, and the adapter is attached to a RecyclerView with a vertical
     * LinearLayoutManager so its rows are laid out.
     */
    private static List<String> rows(int events, String status) {
        AppHost.setUpDevice();
        // The app theme is applied so the adapter's layouts inflate as they do in the app.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_EventAlarm);
        EventAdapter adapter = new EventAdapter(context, null, null, true);
        List<EventData> list = new ArrayList<>();
        for (int i = 0; i < events; i++) {
            EventData event = new EventData();
            event.title = "E" + i;
            list.add(event);
        }
        adapter.updateData(list);
        adapter.setStatus(status);
        RecyclerView view = new RecyclerView(context);
        view.setLayoutManager(new LinearLayoutManager(context));
        view.setAdapter(adapter);
        return AppHost.eventRows(view);
    }

    @Test
    public void theSlidersFollowTheThirdAndSixthEventOrCloseAShortList() {
        // With three or fewer events both sliders close the list. With 5, the loose slider ends
        // the list after E4. With 7, the sliders sit after E2 and E5, and E6 follows.
        assertEquals(asList("featured:0", "loose:0"), rows(0, null));
        assertEquals(asList("E0", "featured:0", "loose:0"), rows(1, null));
        assertEquals(asList("E0", "E1", "featured:0", "loose:0"), rows(2, null));
        assertEquals(asList("E0", "E1", "E2", "featured:0", "loose:0"), rows(3, null));
        assertEquals(asList("E0", "E1", "E2", "featured:0", "E3", "E4", "loose:0"), rows(5, null));
        assertEquals(asList("E0", "E1", "E2", "featured:0", "E3", "E4", "E5", "loose:0", "E6"), rows(7, null));
    }

    @Test
    public void theStatusRowComesFirstAndMovesTheSlidersDown() {
        // The status row is row 0, and the sliders still follow the third and sixth events, one
        // row further down.
        assertEquals(asList("S", "featured:0", "loose:0"), rows(0, "S"));
        assertEquals(asList("S", "E0", "E1", "featured:0", "loose:0"), rows(2, "S"));
        assertEquals(asList("S", "E0", "E1", "E2", "featured:0", "E3", "E4", "E5", "loose:0", "E6"), rows(7, "S"));
    }

    @Test
    public void aRowHiddenForNoEventShowsTheEventItIsReusedFor() {
        AppHost.setUpDevice();
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_EventAlarm);
        RecyclerView view = new RecyclerView(context);
        view.setLayoutManager(new LinearLayoutManager(context));
        // View type 0 gives an event row holder, which is bound by hand without a RecyclerView
        // layout pass.
        EventViewholder holder = (EventViewholder) new EventAdapter(context, null, null, true).onCreateViewHolder(view, 0);
        EventData event = new EventData();
        event.title = "E0";
        // Binding null first hides the row. The second bind on the same holder must bring back
        // full width and wrap-content height.
        holder.setEventData(context, null, false);
        holder.setEventData(context, event, false);

        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, holder.itemView.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, holder.itemView.getLayoutParams().height);
    }
}
