/*
 * Holds charts in an in-memory map keyed by item id and returns them as one list; voting
 * operations are rejected with UnsupportedOperationException.
 */
package com.zalledor.ticket.wien.source.local;

import android.util.Log;

import com.zalledor.ticket.wien.network.model.ChartData;
import com.zalledor.ticket.wien.source.ChartDataSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Concrete implementation of a data source kept in memory.
 */
public class ChartLocalDataSource implements ChartDataSource {
    private static final String TAG = "ChartLocalDataSource";

    /**
     * ChartCache to use as an in-memory cache
     */
    private final LinkedHashMap<String, ChartData> localChartsCacheWithoutDatabase;

    public ChartLocalDataSource() {
        localChartsCacheWithoutDatabase = new LinkedHashMap<>();
    }

    @Override
    public void getCharts(String token, int skip, int count,
                          Double lat, Double lon, Double radius,
                          GetChartsCallback getChartsCallback) {
        Log.v(TAG, "[getCharts] from local");
        // skip, count and the location filters are ignored; every cached chart is returned in
        // insertion order.
        List<ChartData> localChartList = new ArrayList<ChartData>(localChartsCacheWithoutDatabase.values());
        // An empty cache is still delivered as a successful empty list, so this method never calls
        // onDataNotAvailable.
        getChartsCallback.onChartsLoaded(localChartList);
    }

    @Override
    public void doVoting(String token, ChartData chartData, boolean voteUp, VoteCallback voteCallback) {
        throw new UnsupportedOperationException("LOCAL: voting not allowed");
    }

    @Override
    public void deleteVote(String token, ChartData chartData, VoteCallback voteCallback) {
        throw new UnsupportedOperationException("LOCAL: delete voting not allowed");
    }

    @Override
    public void saveChart(ChartData chartData) {
        // Saving a chart whose itemId is already present overwrites it in place without changing
        // its order.
        localChartsCacheWithoutDatabase.put(chartData.itemId, chartData);
    }

    @Override
    public void deleteCharts() {
        Log.v(TAG, "[deleteCharts]");
        localChartsCacheWithoutDatabase.clear();
    }
}
