/*
 * Declares chart loading, voting and local storage operations, each reporting asynchronously
 * through a callback; ChartRepository implements it over a remote and a local source.
 */
package com.zalledor.ticket.wien.source;

import com.zalledor.ticket.wien.network.model.ChartData;

import java.util.List;

public interface ChartDataSource
{
    /**
     * ChartRepository replaces its whole cache and local store on every load, whatever pagenumber
     * is.
     */
    public void getCharts(String device_token, int pagenumber, int itemsonpage, Double lat, Double lon, Double meters, ChartDataSource.GetChartsCallback callback);

    /**
     * Offline, ChartRepository calls onFailure(0, ...) without contacting the remote source.
     */
    void doVoting(String device_token, ChartData chart, boolean positive, VoteCallback callback);

    void deleteVote(String device_token, ChartData chart, VoteCallback callback);

    void saveChart(ChartData chart);

    void deleteCharts();

    public abstract interface GetChartsCallback
    {
        void onChartsLoaded(List<ChartData> charts);

        void onDataNotAvailable(int paramInt, String paramString);
    }

    public interface VoteCallback {
        void onSuccess();

        void onFailure(int errorCode, String message);
    }
}
