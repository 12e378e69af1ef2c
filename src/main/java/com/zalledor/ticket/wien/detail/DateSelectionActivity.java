/*
 * Shows a vertical list of performance dates for one event and hands the tapped row's position
 * back to whoever started it. The launching intent carries the event name and an ArrayList of
 * PerformanceData; without that list the screen closes at once. DateAdapter draws the rows and
 * calls onItemSelected on this activity, which sets RESULT_OK with KEY_SELECTED_POSITION and
 * finishes. On API 21 and up a scroll listener raises the app bar's elevation once the first row
 * is no longer fully visible.
 */
package com.zalledor.ticket.wien.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.detail.ui.DateAdapter;
import com.zalledor.ticket.wien.network.model.PerformanceData;
import com.zalledor.ticket.wien.utils.StatusbarUtil;
import com.zalledor.ticket.wien.utils.ToolbarUtil;

import java.util.ArrayList;
import java.util.List;

public class DateSelectionActivity extends AppCompatActivity implements DateAdapter.DateInteractionListener {
    /**
     * Intent extra keys: KEY_DATE_LIST and KEY_EVENT_NAME are read from the launching intent, and
     * KEY_SELECTED_POSITION is written into the result intent.
     */
    public static final String KEY_SELECTED_POSITION = "KEY_SELECTED_POSITION";
    public static final String KEY_DATE_LIST = "KEY_DATE_LIST";
    public static final String KEY_EVENT_NAME = "KEY_EVENT_NAME";

    private static final String TAG = DateSelectionActivity.class.getSimpleName();

    private String eventName;
    private List<PerformanceData> performanceDataList;

    private DateAdapter dateAdapter;
    private LinearLayoutManager linearLayoutManager;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.rv_date_selection)
    protected RecyclerView dateSelectionRv;

    @BindView(R.id.appBarLayout)
    protected AppBarLayout appBarLayout;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        Log.v(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_selection);
        // Binding has to come after setContentView so that toolbar, dateSelectionRv and
        // appBarLayout can be found in the inflated layout.
        ButterKnife.bind(this);
        EventAlarm.get().analytics().page(this, "List Additional Appointments");

        if (getIntent() != null && getIntent().getExtras() != null) {
            eventName = getIntent().getExtras().getString(KEY_EVENT_NAME);
            // A missing key gives null, which the check below handles. A value that is not an
            // ArrayList would make this cast throw ClassCastException.
            performanceDataList = (ArrayList<PerformanceData>) getIntent().getExtras().getSerializable(KEY_DATE_LIST);
        }

        // With no date list there is nothing to pick, so the activity closes without setting a
        // result, which the caller receives as RESULT_CANCELED. The return skips all setup that
        // would touch the null list.
        if (performanceDataList == null) {
            finish();
            return;
        }

        setupStatusBar();
        setupToolbar();
        setupList();
    }

    private void setupStatusBar() {
        StatusbarUtil.setWhite(this);
    }

    private void setupToolbar() {
        ToolbarUtil.setupToolbar(this, toolbar, eventName, ToolbarUtil.BackButton.X, false, true);
    }

    private void setupList() {
        // The activity is passed as the DateInteractionListener so that taps come back to
        // onItemSelected. eventName may be null if the extra was absent.
        dateAdapter = new DateAdapter(this, eventName);
        dateAdapter.setData(performanceDataList);
        dateSelectionRv.setAdapter(dateAdapter);
        // Kept in a field because the scroll listener asks it for visible positions on every
        // scroll.
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        dateSelectionRv.setLayoutManager(linearLayoutManager);

        // disable toolbar animation under android 5.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setElevation exists only from API 21, so older devices get no listener and the app
            // bar keeps its default look.
            dateSelectionRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                @SuppressLint("NewApi")
                public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int firstVisibleItemPos = linearLayoutManager.findFirstVisibleItemPosition();
                    int firstCompletelyVisibleItemPos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    Log.i(TAG, "[onScrolled] FirstVisibleItemPosition: " + firstVisibleItemPos
                        + ", FirstCompletelyVisibleItemPosition: " + firstCompletelyVisibleItemPos);

                    // The bar stays flat only while row 0 is completely visible. If even part of
                    // row 0 is cut off, the result is 1 or later, or -1 when no row is fully
                    // visible, and the elevation dimension is applied. The value is recomputed on
                    // every scroll callback.
                    boolean isFirstItemVisible = firstCompletelyVisibleItemPos == 0;
                    float elevation = isFirstItemVisible ? 0 : getResources().getDimensionPixelSize(R.dimen.toolbar_scroll_elevation);
                    appBarLayout.setElevation(elevation);
                }
            });
        }
    }

    @Override
    public void onItemSelected(final int position) {
        Intent intent = new Intent();
        intent.putExtra(KEY_SELECTED_POSITION, position);
        setResult(RESULT_OK, intent);
        finish();
    }
}
