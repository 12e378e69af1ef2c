/*
 * Lets the user edit an event filter (search text, distance, time range, categories and place) and
 * hands the edited FilterData back to the calling screen. onCreate builds the filter from
 * preferences or from the intent extra, and showFilterData copies it into the widgets. Widget
 * listeners then change the shared filterData and selectedLocation fields, and onClickedDone folds
 * the query, the selected categories and the location into filterData before returning it with one
 * of two result codes. The isReset flag is set by reset() and cleared by date, time-range,
 * distance and query edits, and it decides which code is returned. While the activity is started,
 * a connectivity receiver drives the offline banner, and each query change of two or more
 * characters asks the event API for title suggestions.
 */
package com.zalledor.ticket.wien.filter;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.material.appbar.AppBarLayout;
import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.enums.TimeRange;
import com.zalledor.ticket.wien.filter.ui.CategoryAdapter;
import com.zalledor.ticket.wien.filter.ui.PlaceAutocompleteAdapter;
import com.zalledor.ticket.wien.network.ResponseCode;
import com.zalledor.ticket.wien.network.interfaces.OnLoadListListener;
import com.zalledor.ticket.wien.network.model.CategoryData;
import com.zalledor.ticket.wien.network.model.EventData;
import com.zalledor.ticket.wien.network.model.FilterData;
import com.zalledor.ticket.wien.network.model.api.ApiModel;
import com.zalledor.ticket.wien.receivers.ConnectivityChangedReceiver;
import com.zalledor.ticket.wien.utils.CapabilitiesUtil;
import com.zalledor.ticket.wien.utils.CategoryUtil;
import com.zalledor.ticket.wien.utils.Constants;
import com.zalledor.ticket.wien.utils.DateUtil;
import com.zalledor.ticket.wien.utils.IntentUtil;
import com.zalledor.ticket.wien.utils.LocationUtil;
import com.zalledor.ticket.wien.utils.OnlineOfflineUtil;
import com.zalledor.ticket.wien.utils.PreferenceUtil;
import com.zalledor.ticket.wien.utils.StatusbarUtil;
import com.zalledor.ticket.wien.utils.ToolbarUtil;
import com.zalledor.ticket.wien.utils.UserSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Also receives online/offline changes from the receiver registered in onStart, through
 * changedState.
 */
public class FilterActivity extends AppCompatActivity implements ConnectivityChangedReceiver.OnlineOfflineListener {
    private static final String TAG = FilterActivity.class.getSimpleName();

    public static final int WAIT_TIME = 1000;
    public static final String KEY_FILTER_DATA = "KEY_FILTER_DATA";

    /**
     * Result codes passed to setResult in onClickedDone. RESULT_FILTER_RESET is used only while
     * isReset is still true, which means the user pressed reset and made none of the clearing
     * edits afterwards.
     */
    public static final int RESULT_FILTER_SET = 7823;
    public static final int RESULT_FILTER_RESET = 7824;

    /**
     * Kilometres per seek bar step, used in both directions of the progress/distance mapping in
     * setupSeekBar: progress 3 maps to 30 km, and 30 km maps back to progress 3.
     */
    private final int DISTANCE_STEP_SIZE = 1 * 10;

    /**
     * Created once and reused; setupCategoryList reloads its data and selection on every
     * showFilterData call, including after reset.
     */
    private final CategoryAdapter categoryAdapter = new CategoryAdapter();

    @BindView(R.id.scroll_view) protected NestedScrollView scrollView;
    @BindView(R.id.sb_distance) protected SeekBar distanceSb;
    @BindView(R.id.tv_distance) protected TextView distanceTv;
    @BindView(R.id.toolbar) protected Toolbar toolbar;
    @BindView(R.id.appBarLayout) protected AppBarLayout appBarLayout;
    @BindView(R.id.et_query) protected AutoCompleteTextView queryEt;
    @BindView(R.id.iv_delete_query) protected ImageView deleteQueryIv;
    @BindView(R.id.tv_start_date) protected TextView startDateTv;
    @BindView(R.id.tv_end_date) protected TextView endDateTv;
    @BindView(R.id.tv_my_categories) protected TextView myCategoriesTv;
    @BindView(R.id.autocomp_place) protected AutoCompleteTextView placeAutoCompleteTextView;
    @BindView(R.id.reset_autocomplete_tv) protected ImageView resetAutocompleteTv;
    @BindView(R.id.iv_check_my_categories) protected ImageView checkMyCategoriesIv;
    @BindView(R.id.tv_today) protected TextView todayTv;
    @BindView(R.id.tv_tomorrow) protected TextView tomorrowTv;
    @BindView(R.id.tv_7_days) protected TextView sevenDaysTv;
    @BindView(R.id.tv_weekend) protected TextView weekendTv;
    @BindView(R.id.tv_month) protected TextView monthTv;
    @BindView(R.id.tv_year) protected TextView yearTv;
    @BindView(R.id.info_offline) TextView tvOfflineInfo;
    @BindView(R.id.rv_categories) protected RecyclerView categoryRv;

    ArrayAdapter<String> proposalAdapter;
    ConnectivityChangedReceiver receiver;

    /**
     * True only between reset() and the next clearing edit. Opening the screen leaves it false, so
     * a plain open-and-done returns RESULT_FILTER_SET.
     */
    private boolean isReset = false;
    private FilterData filterData = new FilterData();

    private PlaceAutocompleteAdapter placeAutocompleteAdapter;
    /**
     * Coordinates of the chosen place, or null when none is known. It is filled from saved filter
     * data, from a fetched place or from the device location, and onClickedDone copies it into
     * filterData only when it is non-null.
     */
    private LatLng selectedLocation;

    private long lastCharacter = Long.MIN_VALUE;

    /**
     * Mirrors the stored preference. It is reloaded in onResume, and when it is true onCreate
     * ticks "my categories".
     */
    private boolean useDefaultFilter = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        ButterKnife.bind(this);

        useDefaultFilter = PreferenceUtil.getUseDefaultFilter(this);

        EventAlarm.get().analytics().page(this, "Filter");

        // Starts from the context-based FilterData. If the intent carries extras, the serialized
        // filter under KEY_FILTER_DATA replaces it. When the extras lack that key the field
        // becomes null, and showFilterData swaps in an empty FilterData.
        filterData = new FilterData(this);

        setupOfflineBanner();

        ToolbarUtil.setupToolbar(this, toolbar, null, ToolbarUtil.BackButton.X, false, true);
        setupStatusBar();

        if (getIntent() != null && getIntent().getExtras() != null) {
            filterData = (FilterData) getIntent().getExtras().getSerializable(KEY_FILTER_DATA);
        }
        showFilterData();
        setupEditKeyListener();
        // Runs after showFilterData, so its "my categories" selection is applied after the
        // selection built from filterData's category ids and takes its place.
        if (useDefaultFilter) {
            checkMyCategories();
        }

        // The app bar has no elevation while the scroll view is at the top and gains the
        // toolbar_scroll_elevation dimension as soon as it scrolls away; elevation needs API 21,
        // hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                @SuppressLint("NewApi")
                public void onScrollChanged() {
                    boolean hasScrolledToTop = scrollView.getScrollY() == 0;
                    appBarLayout.setElevation(hasScrolledToTop ? 0 : getResources().getDimensionPixelSize(R.dimen.toolbar_scroll_elevation));
                }
            });
        }
    }

    /**
     * Pushes every part of filterData into the widgets; reset() also calls it. setLocation runs
     * last, and it can start an asynchronous device-location lookup.
     */
    private void showFilterData() {
        if (filterData == null) {
            filterData = new FilterData();
        }

        queryEt.setText(filterData.query);
        setupSeekBar();
        showTimeRange();
        setupCategoryList();
        setLocation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_filter, menu);
        // The reset item uses a custom action view, so its clicks reach this listener and never
        // reach onOptionsItemSelected.
        menu.findItem(R.id.menu_action_reset).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The X button in the toolbar. After a reset it submits through onClickedDone so the
        // caller gets RESULT_FILTER_RESET. Otherwise it goes back without setting a result.
        if (item.getItemId() == android.R.id.home) {
            if (isReset) {
                onClickedDone();
                return true;
            }
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the location before re-rendering, so setLocation shows the standard location name and
     * may take the device location again. isReset is set after showFilterData, so a seek bar
     * callback fired during re-rendering cannot leave it false.
     */
    private void reset() {
        selectedLocation = null;
        filterData = new FilterData();
        showFilterData();
        isReset = true;

        // Resetting also turns the default-category preference back on, both stored and in memory.
        PreferenceUtil.setUseDefaultFilter(this, true);
        useDefaultFilter = true;

        checkMyCategories();
    }

    @OnClick(R.id.reset_autocomplete_tv)
    void onClickedResetAutocompleteTv() {
        // Only the text is cleared; selectedLocation keeps its last value and is still applied by
        // onClickedDone.
        if (placeAutoCompleteTextView != null) {
            placeAutoCompleteTextView.setText("");
        }
    }

    @OnClick(R.id.tv_start_date)
    protected void onClickedStartDate() {
        // The dialog opens on the current start date if one is set, otherwise on today.
        final Calendar calendar = Calendar.getInstance();
        if (filterData.startDate != null) {
            calendar.setTime(DateUtil.getDateFromServerTimeString(filterData.startDate));
        }

        DatePickerDialog dateDialog = new DatePickerDialog(this, R.style.EventAlarm_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Built from the current instant, so only the date fields come from the picker and
                // the time of day stays the current one.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                isReset = false;
                filterData.setStartDate(cal.getTime());
                showTimeRange();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // Days before today cannot be picked in either date dialog.
        dateDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1 * 1000);

        dateDialog.show();
    }

    @OnClick(R.id.tv_end_date)
    protected void onClickedEndDate() {
        final Calendar calendar = Calendar.getInstance();
        if (filterData.endDate != null) {
            calendar.setTime(DateUtil.getDateFromServerTimeString(filterData.endDate));
        }

        DatePickerDialog dateDialog = new DatePickerDialog(this, R.style.EventAlarm_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                isReset = false;
                filterData.setEndDate(cal.getTime());
                showTimeRange();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        dateDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1 * 1000);
        dateDialog.show();
    }

    @OnClick(R.id.tv_today)
    protected void onClickedToday() {
        isReset = false;
        // Tapping the range that is already selected works as a toggle: with TODAY active, tapping
        // Today clears both dates instead of setting TODAY again. The other five range handlers
        // follow the same pattern.
        TimeRange currentTimeRange = filterData.getTimeRange();
        if (currentTimeRange == TimeRange.TODAY) {
            resetTimeSelection();
            return;
        }
        filterData.setTimeRange(TimeRange.TODAY);
        showTimeRange();
    }

    @OnClick(R.id.tv_tomorrow)
    protected void onClickedTomorrow() {
        isReset = false;
        TimeRange currentTimeRange = filterData.getTimeRange();
        if (currentTimeRange == TimeRange.TOMORROW) {
            resetTimeSelection();
            return;
        }
        filterData.setTimeRange(TimeRange.TOMORROW);
        showTimeRange();
    }

    @OnClick(R.id.tv_7_days)
    protected void onClicked7Days() {
        isReset = false;
        TimeRange currentTimeRange = filterData.getTimeRange();
        if (currentTimeRange == TimeRange.SEVEN_DAYS) {
            resetTimeSelection();
            return;
        }
        filterData.setTimeRange(TimeRange.SEVEN_DAYS);
        showTimeRange();
    }

    @OnClick(R.id.tv_weekend)
    protected void onClickedWeekend() {
        isReset = false;
        TimeRange currentTimeRange = filterData.getTimeRange();
        if (currentTimeRange == TimeRange.WEEKEND) {
            resetTimeSelection();
            return;
        }
        filterData.setTimeRange(TimeRange.WEEKEND);
        showTimeRange();
    }

    @OnClick(R.id.tv_month)
    protected void onClickedMonth() {
        isReset = false;
        TimeRange currentTimeRange = filterData.getTimeRange();
        if (currentTimeRange == TimeRange.MONTH) {
            resetTimeSelection();
            return;
        }
        filterData.setTimeRange(TimeRange.MONTH);
        showTimeRange();
    }

    @OnClick(R.id.tv_year)
    protected void onClickedYear() {
        isReset = false;
        TimeRange currentTimeRange = filterData.getTimeRange();
        if (currentTimeRange == TimeRange.YEAR) {
            resetTimeSelection();
            return;
        }
        filterData.setTimeRange(TimeRange.YEAR);
        showTimeRange();
    }

    @OnClick(R.id.container_my_categories)
    protected void onClickedMyCategories() {
        // Toggles "my categories". It changes the stored preference but leaves isReset untouched.
        filterData.isMyCategoriesSelected = !filterData.isMyCategoriesSelected;

        categoryAdapter.setMyCategoriesSelected(filterData.isMyCategoriesSelected);
        myCategoriesTv.setSelected(filterData.isMyCategoriesSelected);
        checkMyCategoriesIv.setImageResource(filterData.isMyCategoriesSelected ? R.drawable.check_on : R.drawable.check_off);

        if (filterData.isMyCategoriesSelected) {
            PreferenceUtil.setUseDefaultFilter(this, true);
            // Turning it on narrows the selection to the user's saved categories; turning it off
            // deselects every category rather than restoring an earlier selection.
            categoryAdapter.selectMyCategoriesOnly(this);
        }
        else {
            PreferenceUtil.setUseDefaultFilter(this, false);
            categoryAdapter.deselectAllCategories();
        }
    }

    @OnClick(R.id.btn_done)
    protected void onClickedDone() {
        EventAlarm.get().analytics().event("Filter", "filter_eventlist", null);
        // With "my categories" on, whatever is ticked now is saved as the user's categories, so
        // edits made on this screen carry over to later visits.
        if (filterData.isMyCategoriesSelected) {
            PreferenceUtil.updateSelectedCategoryIds(this, new HashSet<>(categoryAdapter.getSelectedCategoryIds()));
        }

        for (CategoryData category : categoryAdapter.getSelectedCategories()) {
            EventAlarm.get().analytics().event("Filter", "filter_category", category.name);
        }

        if (!TextUtils.isEmpty(queryEt.getText().toString())) {
            EventAlarm.get().analytics().event("Filter", "filter_searchterm", queryEt.getText().toString());
        }

        if (filterData != null) {
            filterData.query = queryEt.getText().toString();
            filterData.categoryList = categoryAdapter.getSelectedCategories();
            // Without a selected location, the latitude, longitude and name already in filterData
            // are left as they are. The name stored is whatever the place field shows at this
            // moment.
            if (selectedLocation != null) {
                filterData.latitude = selectedLocation.latitude;
                filterData.longitude = selectedLocation.longitude;
                filterData.locationName = placeAutoCompleteTextView.getText().toString();
            }
        }

        Intent output = new Intent();
        Bundle args = new Bundle();
        args.putSerializable(KEY_FILTER_DATA, filterData);
        output.putExtras(args);
        // The whole filter travels back as a Serializable extra under KEY_FILTER_DATA, whichever
        // result code is used.
        setResult(isReset ? RESULT_FILTER_RESET : RESULT_FILTER_SET, output);
        finish();
    }

    private void setupEditKeyListener() {
        proposalAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        queryEt.setAdapter(proposalAdapter);
        // The suggestion dropdown opens only after two typed characters, matching the length check
        // in onTextChanged below.
        queryEt.setThreshold(2);

        deleteQueryIv.setVisibility(queryEt.getText().length() > 0 ? View.VISIBLE : View.GONE);
        queryEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.v(TAG, "[onTextChanged] text changed! length: " + s.length() + ", text: " + s.toString());
                deleteQueryIv.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // One-character queries request nothing. Every change to a length of two or more
                // starts a new request, and that also counts as an edit that clears isReset.
                if (s.length() > 1) {
                    isReset = false;
                    Log.v(TAG, "[onTextChanged] lastCharacter: " + lastCharacter + ", difference: " + (System.currentTimeMillis() - lastCharacter));
                    Log.v(TAG, "[onTextChanged] load proposals");
                    lastCharacter = System.currentTimeMillis();
                    // Suggestions are searched around the selected location or the standard
                    // coordinates. The request carries a fresh context-based FilterData instead of
                    // the filter being edited here.
                    EventAlarm.get().api().getEvents(null, null, 0, 0, null, s.toString(),
                            selectedLocation == null ? Constants.FILTER_STANDARD_LATITUDE : selectedLocation.latitude,
                            selectedLocation == null ? Constants.FILTER_STANDARD_LONGITUDE : selectedLocation.longitude,
                            new FilterData(FilterActivity.this), new OnLoadListListener() {
                        @Override
                        public void onListLoaded(List<ApiModel> apiEvents) {
                            Log.v(TAG, "[onTextChanged.getProposals] success");
                            if (apiEvents == null) {
                                return;
                            }
                            Log.v(TAG, "[onTextChanged.getProposals] size: " + apiEvents.size());
                            List<String> proposals = new ArrayList<>();
                            for (ApiModel model : apiEvents) {
                                if (model instanceof EventData) {
                                    proposals.add(((EventData) model).title);
                                }
                            }

                            // Replaces the old suggestions and filters them against the field's
                            // current text, which may be longer than the text that started the
                            // request, so only matching titles are listed. Non-event models in the
                            // result are skipped.
                            proposalAdapter.clear();
                            proposalAdapter.addAll(proposals);
                            proposalAdapter.getFilter().filter(queryEt.getText(), queryEt);
                            queryEt.invalidate();
                        }

                        @Override
                        public void onListLoadError(int code, String responseBody, Throwable throwable) {
                            Log.v(TAG, "[getProposals] failed! error: " + code + ", message: " + responseBody);
                            // Only the session error is acted on: the user is logged out and sent
                            // to login. Other error codes are only logged.
                            switch (code) {
                                // invalid login token
                                case ResponseCode.SESSION_ERROR_LOGOUT_USER:
                                    UserSettings.logout(FilterActivity.this);
                                    IntentUtil.showLogin(FilterActivity.this, true);
                                    break;
                            }
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setupStatusBar() {
        StatusbarUtil.setWhite(this);
    }

    private void setupSeekBar() {
        int distanceValue;
        // A distance of zero or less, or a missing filter, is shown as 100 km, the "or more" top
        // step.
        if (filterData != null) {
            distanceValue = filterData.getDistance();
        }
        else {
            distanceValue = 1 * 100;
        }
        distanceValue = distanceValue > 0 ? distanceValue : 1 * 100;

        // Up to 50 km the label reads "xx km"; above that it uses the "or more" text. For example,
        // 100 is shown as "100 km or more".
        distanceTv.setText(String.format(Locale.getDefault(), getString(distanceValue <= 50 ? R.string.filter_xx_km : R.string.filter_xx_km_or_more), distanceValue));

        // Maps km to progress: above 50 goes to the bar's maximum, otherwise integer division by
        // 10, so 30 gives 3, 25 gives 2 and 5 gives 0. setProgress runs before this call attaches
        // its listener; on a later call through reset, the listener attached earlier is still
        // present and may fire.
        int currentProgress = distanceValue > 50 ? distanceSb.getMax() : distanceValue / DISTANCE_STEP_SIZE;
        currentProgress = distanceValue == 5 ? 0 : currentProgress;
        distanceSb.setProgress(currentProgress);

        distanceSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                isReset = false;
                // Maps progress to km: 0 becomes 5 km, 3 becomes 30 km, and 6 gives 60, which
                // becomes 100 and is stored as -1 while the label shows "100 km or more".
                int km = progress * DISTANCE_STEP_SIZE;
                km = progress == 0 ? 1 * 5 : km;
                km = km > 50 ? 100 : km;
                Log.v(TAG, "[onProgressChanged] progress: " + km);
                filterData.setDistance(km > 50 ? -1 : km, true);
                distanceTv.setText(String.format(Locale.getDefault(), getString(km <= 50 ? R.string.filter_xx_km : R.string.filter_xx_km_or_more), km));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.v(TAG, "[START] seekbar.progress: " + seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.v(TAG, "[STOP] seekbar.progress: " + seekBar.getProgress());
            }
        });
    }

    /**
     * Re-renders both date labels and highlights at most one range chip, the one equal to
     * filterData's current range.
     */
    private void showTimeRange() {
        TimeRange timeRange = filterData.getTimeRange();
        showStartDate();
        showEndDate();

        todayTv.setSelected(timeRange == TimeRange.TODAY);
        tomorrowTv.setSelected(timeRange == TimeRange.TOMORROW);
        sevenDaysTv.setSelected(timeRange == TimeRange.SEVEN_DAYS);
        weekendTv.setSelected(timeRange == TimeRange.WEEKEND);
        monthTv.setSelected(timeRange == TimeRange.MONTH);
        yearTv.setSelected(timeRange == TimeRange.YEAR);
    }

    private void showEndDate() {
        // The date labels are always shown as selected; only their text switches between the
        // from/to placeholder and the formatted date.
        endDateTv.setSelected(true);
        endDateTv.setText(filterData.endDate == null ? getString(R.string.filter_to) : DateUtil.getFormattedTimeForFilter(filterData.endDate));
    }

    private void showStartDate() {
        startDateTv.setSelected(true);
        startDateTv.setText(filterData.startDate == null ? getString(R.string.filter_from) : DateUtil.getFormattedTimeForFilter(filterData.startDate));
    }

    /**
     * Clears both dates, and showTimeRange then re-reads the range from filterData, so the chips
     * reflect whatever range filterData reports without dates.
     */
    private void resetTimeSelection() {
        filterData.setStartDate(null);
        filterData.setEndDate(null);
        showTimeRange();
    }

    private void setupCategoryList() {
        checkMyCategoriesIv.setImageResource(filterData.isMyCategoriesSelected ? R.drawable.check_on : R.drawable.check_off);

        // Loads the full category list again on each call and shows it in a two-column grid, with
        // the ids from filterData selected.
        categoryAdapter.updateData(this, CategoryUtil.getAllCategories(this, false));
        categoryRv.setLayoutManager(new GridLayoutManager(this, 2));
        categoryRv.setAdapter(categoryAdapter);

        categoryAdapter.selectPassedCategoriesOnly(filterData.getSelectedCategoryIds());
    }

    private void setupOfflineBanner() {
        // When the connection is not fast, the banner is handled as offline; otherwise it is
        // hidden.
        if (!CapabilitiesUtil.isConnectedFast(this)) {
            handleStateChange(false);
        }

        else {
            tvOfflineInfo.setVisibility(View.GONE);
        }

    }

    private void setLocation() {
        // Saved filter data with a location name restores both the text and the coordinates.
        if (!TextUtils.isEmpty(filterData.locationName)) {
            placeAutoCompleteTextView.setText(filterData.locationName);
            selectedLocation = new LatLng(filterData.latitude, filterData.longitude);
        }

        // A new suggestions adapter is built on each call, and reset() calls this again.
        placeAutocompleteAdapter = new PlaceAutocompleteAdapter(this);
        placeAutoCompleteTextView.setAdapter(placeAutocompleteAdapter);
        placeAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /*
                 Retrieve the place ID of the selected item from the Adapter.
                 The adapter stores each Place suggestion in a AutocompletePrediction from which we
                 read the place ID.
                  */
                final AutocompletePrediction item = placeAutocompleteAdapter.getItem(position);
                // The prediction only holds a place id; the coordinates come from a second fetch
                // that asks for id, name, coordinates and address.
                final String placeId = item.getPlaceId();

                // Specify the fields to return.
                final List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS);

                final FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields).build();

                // Add a listener to handle the response.
                EventAlarm.get().placesClient().fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                    @Override
                    public void onSuccess(FetchPlaceResponse response) {
                        Place place = response.getPlace();
                        Log.i(TAG, "Place details received: " + place.getName());
                        selectedLocation = place.getLatLng();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Only Places API errors are shown to the user, as a short toast; other
                        // failures are ignored.
                        if (exception instanceof ApiException) {
                            Toast.makeText(FilterActivity.this, "" + exception.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        placeAutoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Clears the "current position" placeholder when the field gains focus, so the
                // user can type a place without deleting it first.
                if (hasFocus && placeAutoCompleteTextView.getText().toString().equals(getString(R.string.filter_current_position))) {
                    placeAutoCompleteTextView.setText("");
                }
            }
        });

        // With no known location, only the standard place name is shown; selectedLocation stays
        // null, so queries fall back to the standard coordinates.
        if (selectedLocation == null) {
            placeAutoCompleteTextView.setText(getString(R.string.filter_standard_location_name));
        }

        // The device's last known location is used only when no place is chosen or the chosen one
        // equals the standard coordinates. A known address is shown; otherwise the "current
        // position" text is shown.
        LocationUtil.getLastLocationFromFusedLocation(this, new LocationUtil.LocationReceivedListener() {
            @Override
            public void onLocationReceived(Location location) {
                if (location == null) {
                    return;
                }

                if (selectedLocation != null && !isDefaultLocation(selectedLocation)) {
                    return;
                }
                selectedLocation = new LatLng(location.getLatitude(), location.getLongitude());
                String address = LocationUtil.getAddressFromLocation(FilterActivity.this, location);
                if (!TextUtils.isEmpty(address)) {
                    placeAutoCompleteTextView.setText(address);
                }
                else {
                    placeAutoCompleteTextView.setText(getString(R.string.filter_current_position));
                }
            }

            @Override
            public void onLocationDisabled() {

            }

            @Override
            public void onLocationNotAvailable() {

            }
        });
    }

    private boolean isDefaultLocation(LatLng location) {
        // Exact double comparison, so only coordinates identical to the standard constants count
        // as the default.
        return location.latitude == Constants.FILTER_STANDARD_LATITUDE && location.longitude == Constants.FILTER_STANDARD_LONGITUDE;
    }

    @OnClick(R.id.iv_delete_query)
    protected void onClickedDeleteQuery(View v) {
        // Emptying the field also fires onTextChanged with length 0, which hides the icon and
        // sends no request.
        queryEt.setText("");
        deleteQueryIv.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded because the preference can change while this screen is not in front, for
        // example through the my-categories toggle.
        useDefaultFilter = PreferenceUtil.getUseDefaultFilter(this);
        setupOfflineBanner();
    }

    /**
     * Turns "my categories" on in the filter, the adapter and both indicators, then narrows the
     * selection to the user's saved categories; unlike the toggle, it does not write the
     * preference.
     */
    private void checkMyCategories() {
        filterData.isMyCategoriesSelected = true;

        categoryAdapter.setMyCategoriesSelected(true);
        myCategoriesTv.setSelected(true);
        checkMyCategoriesIv.setImageResource(R.drawable.check_on);

        categoryAdapter.selectMyCategoriesOnly(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // When the connection is not fast at start, the banner is updated with that state right
        // away instead of waiting for a receiver callback.
        if (!CapabilitiesUtil.isConnectedFast(this)) {
            handleStateChange(CapabilitiesUtil.isConnectedFast(this));
        }
        // A new receiver is registered on every start and released in onStop, so updates arrive
        // only while the activity is visible.
        receiver = OnlineOfflineUtil.registerListener(this, this);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (receiver != null) {
            OnlineOfflineUtil.unregisterReceiver(this, receiver);
        }
    }

    @Override
    public void changedState(boolean connected) {
        handleStateChange(connected);
    }

    public void handleStateChange(boolean connected) {
        // The shared helper shows or hides the offline banner view for the given state.
        OnlineOfflineUtil.handleStateChange(this, tvOfflineInfo, connected);
    }
}
