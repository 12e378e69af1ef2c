package com.zalledor.ticket.wien.source;

import android.util.Log;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.model.ChartData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Concrete implementation to load chart from the data sources into a cache.
 * <p>
 * The remote data source is used while online; while offline the locally persisted data is used,
 * falling back to the remote data source if no local data is available.
 */
public class ChartRepository implements ChartDataSource
{
    private static final String TAG = "ChartRepository";
    private static ChartRepository INSTANCE = null;

    private final ChartDataSource chartRemoteDataSource;

    private final ChartDataSource chartLocalDataSource;

    /**
     * Charts keyed by itemId; unlike the other repositories, every load replaces the whole map.
     */
    Map<String, ChartData> cachedCharts;

    // Prevent direct instantiation.
    private ChartRepository(ChartDataSource chartRemoteDataSource,
                              ChartDataSource chartLocalDataSource)
    {
        this.chartRemoteDataSource = chartRemoteDataSource;
        this.chartLocalDataSource = chartLocalDataSource;
    }

    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @param chartRemoteDataSource the backend data source
     * @param chartLocalDataSource  the device storage data source
     * @return the {@link ChartRepository} instance
     */
    public static ChartDataSource getInstance(ChartDataSource chartRemoteDataSource,
                                              ChartDataSource chartLocalDataSource) {
        // The singleton is not synchronized, and later arguments are ignored while an instance
        // exists.
        if (INSTANCE == null) {
            INSTANCE = new ChartRepository(chartRemoteDataSource, chartLocalDataSource);
        }
        return INSTANCE;
    }

    /**
     * Used to force {@link #getInstance(ChartDataSource, ChartDataSource)} to create a new instance
     * next time it's called.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    /**
     * Gets charts from the remote data source when online. When offline the local data source is
     * queried first and the remote data source is used if it has no data.
     * <p>
     * Note: {@link ChartDataSource.GetChartsCallback#onDataNotAvailable(int, String)} is fired
     * if the remote data source fails to get the data.
     */
    @Override
    public void getCharts(final String device_token, final int pagenumber, final int itemsonpage, final Double lat, final Double lon, final Double meters, final ChartDataSource.GetChartsCallback getChartsCallback) {
        Log.v(TAG, "[getCharts] isOffline: " + EventAlarm.get().connectivity().isOffline());
        if (!EventAlarm.get().connectivity().isOffline()) {
            Log.v(TAG, "[getCharts] online, load from remote");
            getChartsFromRemoteDataSource(device_token, pagenumber, itemsonpage, lat, lon, meters, getChartsCallback);
        } else {
            // Query the local storage if available. If not, query the network.
            Log.v(TAG, "[getCharts] offline, load from local");
            chartLocalDataSource.getCharts(device_token, pagenumber, itemsonpage, lat, lon, meters, new GetChartsCallback() {
                @Override
                public void onChartsLoaded(List<ChartData> charts) {
                    Log.v(TAG, "[onChartsLoaded] local, size: " + charts.size());
                    refreshCache(charts);
                    // Offline, the caller receives a copy of the cache values, so charts with
                    // duplicate itemIds are collapsed into one.
                    getChartsCallback.onChartsLoaded(new ArrayList<>(cachedCharts.values()));
                }

                @Override
                public void onDataNotAvailable(int errorCode, String message) {
                    Log.v(TAG, "[getCharts.onDataNotAvailable] local, try from remote");
                    getChartsFromRemoteDataSource(device_token,  pagenumber, itemsonpage, lat, lon, meters, getChartsCallback);
                }
            });
        }
    }

    @Override
    public void doVoting(String device_token, ChartData chart, boolean positive, VoteCallback callback) {
        Log.v(TAG, "[doVoting] isOffline: " + EventAlarm.get().connectivity().isOffline());
        if (!EventAlarm.get().connectivity().isOffline()) {
            Log.v(TAG, "[getCharts] online, load from remote");
            // Votes are sent only to the remote source; neither the cache nor the local store
            // changes.
            chartRemoteDataSource.doVoting(device_token, chart, positive, callback);
        } else {
            Log.v(TAG, "[getCharts] offline, error");
            // Voting needs the backend, so offline requests fail at once with code 0.
            callback.onFailure(0, "offline - voting not possible");
        }
    }

    @Override
    public void deleteVote(String device_token, ChartData chart, VoteCallback callback) {
        Log.v(TAG, "[doVoting] isOffline: " + EventAlarm.get().connectivity().isOffline());
        if (!EventAlarm.get().connectivity().isOffline()) {
            Log.v(TAG, "[getCharts] online, load from remote");
            chartRemoteDataSource.deleteVote(device_token, chart, callback);
        } else {
            Log.v(TAG, "[getCharts] offline, error");
            callback.onFailure(0, "offline - delete voting not possible");
        }
    }

    @Override
    public void saveChart(ChartData chart) {
        chartLocalDataSource.saveChart(chart);

        if (cachedCharts == null) {
            cachedCharts = new LinkedHashMap<>();
        }
        cachedCharts.put(chart.itemId, chart);
    }

    @Override
    public void deleteCharts() {
        chartLocalDataSource.deleteCharts();

        if (cachedCharts == null) {
            cachedCharts = new LinkedHashMap<>();
        }
        cachedCharts.clear();
    }

    private void getChartsFromRemoteDataSource(final String device_token, final int pagenumber, final int itemsonpage, final Double lat, final Double lon, final Double meters, final ChartDataSource.GetChartsCallback getChartsCallback) {
        chartRemoteDataSource.getCharts(device_token, pagenumber, itemsonpage, lat, lon, meters, new GetChartsCallback() {
            @Override
            public void onChartsLoaded(List<ChartData> charts) {
                Log.v(TAG, "[onChartsLoaded] remote, size: " + charts.size());
                refreshCache(charts);
                refreshLocalCache(charts);
                // Online, the caller receives the raw remote list, which may still contain
                // duplicate itemIds.
                getChartsCallback.onChartsLoaded(charts);
            }

            @Override
            public void onDataNotAvailable(int errorCode, String message) {
                Log.v(TAG, "[onDataNotAvailable] remote");
                getChartsCallback.onDataNotAvailable(errorCode, message);
            }
        });
    }

    /**
     * Always clears first, so paging arguments never accumulate charts in the cache.
     */
    private void refreshCache(List<ChartData> charts) {
        if (cachedCharts == null) {
            cachedCharts = new LinkedHashMap<>();
        }
        cachedCharts.clear();
        for (ChartData chart : charts) {
            cachedCharts.put(chart.itemId, chart);
        }
    }

    private void refreshLocalCache(List<ChartData> charts) {
        // The local store is wiped before each save, so it holds only the most recent remote
        // result.
        chartLocalDataSource.deleteCharts();
        for (ChartData chart : charts) {
            chartLocalDataSource.saveChart(chart);
        }
    }


}
