/*
 * Shows a ranked list of charts in a RecyclerView and lets the user select a row or vote on it.
 * Each row shows its rank from list order, title, venue with town, a rank-change arrow, vote icons
 * tinted by numVoted and a featured badge. Vote taps first notify ChartsInteractionListener and
 * then change numVoted locally at once. setVoting and deleteVote save the previous value in
 * preNumVoted, so resetVoting can roll that row back. Positions index chartList, which setData
 * replaces and resetData empties.
 */
package com.zalledor.ticket.wien.trends.ui;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.network.model.ChartData;

import java.util.ArrayList;
import java.util.List;

public class ChartsAdapter extends RecyclerView.Adapter<ChartsAdapter.ChartsViewHolder> {
    private final ChartsInteractionListener chartsInteractionListener;

    /**
     * setData copies the given list's element references, so later changes to the caller's list do
     * not reach the adapter; the ChartData objects themselves are shared, and vote changes edit
     * them in place.
     */
    private final List<ChartData> chartList = new ArrayList<>();

    /**
     * Keeps each row's numVoted from before its latest vote change, by position, so resetVoting
     * undoes that row's pending change even when other rows changed since.
     */
    final SparseIntArray preNumVoted = new SparseIntArray();

    public ChartsAdapter(ChartsInteractionListener itemInteractionListener) {
        this.chartsInteractionListener = itemInteractionListener;
    }

    @Override
    public ChartsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.viewholder_charts, parent, false);
        return new ChartsViewHolder(view, chartsInteractionListener);
    }

    @Override
    public void onBindViewHolder(ChartsViewHolder holder, int position) {
        // A position outside chartList leaves the holder's previous content unchanged.
        if (position < 0 || position >= chartList.size()) {
            return;
        }

        ChartData chart = chartList.get(position);

        // The rank is position plus one, so the first item shows 1; it comes from list order, not
        // from a ChartData field.
        holder.tvRank.setText(Integer.valueOf(position + 1).toString());
        holder.tvName.setText(chart.title);
        // The venue starts the text, and a town is appended only when location exists and town is
        // non-empty; for example, venue Arena and town Linz give "Arena - Linz".
        StringBuilder locationTextBuilder = new StringBuilder(chart.venue);
        if (chart.location != null && !TextUtils.isEmpty(chart.location.town)) {
            locationTextBuilder.append(" - ").append(chart.location.town);
        }
        holder.tvLocation.setText(locationTextBuilder.toString());

        // Both arrows are hidden first because holders are reused; without this reset a recycled
        // row could keep another chart's arrow. A rankChange of 0 shows neither arrow.
        holder.ivChartsDown.setVisibility(View.INVISIBLE);
        holder.ivChartsUp.setVisibility(View.INVISIBLE);
        if (chart.rankChange < 0) {
            holder.ivChartsDown.setVisibility(View.VISIBLE);
        } else if (chart.rankChange > 0) {
            holder.ivChartsUp.setVisibility(View.VISIBLE);
        }
        // The grey icons are reset for the same reuse reason. A negative numVoted tints the down
        // icon red, a positive one tints the up icon green, and zero leaves both grey.
        holder.ivVoteDown.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.vote_down_grey));
        holder.ivVoteUp.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.vote_up_grey));
        if (chart.numVoted < 0) {
            holder.ivVoteDown.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.vote_down_red));
        } else if (chart.numVoted > 0) {
            holder.ivVoteUp.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.vote_up_green));
        }
        if (chart.isFeatured) {
            holder.ivFeatured.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE lets non-featured rows reclaim the badge's space.
            holder.ivFeatured.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return chartList.size();
    }

    public void setData(List<ChartData> data) {
        // A null list is ignored and keeps the current rows, while an empty list clears them.
        if (data == null) {
            return;
        }
        chartList.clear();
        chartList.addAll(data);
        notifyDataSetChanged();
    }

    public void resetData() {
        chartList.clear();
        notifyDataSetChanged();
    }

    public ChartData getItem(int position) {
        if (position < 0 || position >= chartList.size()) {
            return null;
        }
        return chartList.get(position);
    }

    public void setVoting(int pos, boolean isUpvote) {
        // pos must be a valid index, because getItem returns null outside the list.
        preNumVoted.put(pos, getItem(pos).numVoted);
        // An up vote stores 1 and a down vote -1, matching the sign checks in onBindViewHolder.
        getItem(pos).numVoted = isUpvote ? 1 : -1;
        // Every row is redrawn here, whereas resetVoting redraws only its own row.
        notifyDataSetChanged();
    }

    public void deleteVote(int pos) {
        preNumVoted.put(pos, getItem(pos).numVoted);
        getItem(pos).numVoted = 0;
        notifyDataSetChanged();
    }

    /**
     * Restores the saved value and redraws the row.
     */
    public void resetVoting(int pos) {
        // SparseIntArray.get returns 0 for a position that was never saved, so resetting such a
        // row clears its vote. Saved entries are never removed and stay keyed by position even
        // after setData replaces the list.
        getItem(pos).numVoted = preNumVoted.get(pos);
        notifyItemChanged(pos);
    }

    public class ChartsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_charts_up)
        ImageView ivChartsUp;

        @BindView(R.id.iv_charts_down)
        ImageView ivChartsDown;

        @BindView(R.id.iv_charts_vote_up)
        ImageView ivVoteUp;

        @BindView(R.id.iv_charts_vote_down)
        ImageView ivVoteDown;

        @BindView(R.id.tv_chart_name)
        TextView tvName;

        @BindView(R.id.tv_chart_location)
        TextView tvLocation;

        @BindView(R.id.iv_charts_featured)
        ImageView ivFeatured;

        @BindView(R.id.tv_chart_rank)
        TextView tvRank;

        final ChartsInteractionListener chartsInteractionListener;

        public ChartsViewHolder(final View view, ChartsInteractionListener chartsInteractionListener) {
            super(view);

            this.chartsInteractionListener = chartsInteractionListener;
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.chart_root)
        public void onClickedChart(View v) {
            // With no listener, row taps do nothing.
            if (chartsInteractionListener == null) {
                return;
            }
            // getAdapterPosition is NO_POSITION (-1) until the next layout after a change.
            if (getAdapterPosition() >= 0 && getAdapterPosition() < chartList.size()) {
                chartsInteractionListener.onItemSelected(chartList.get(getAdapterPosition()));
            }
        }

        @OnClick(R.id.iv_charts_vote_up)
        public void onClickedVoteUp(View v) {
            if (getAdapterPosition() >= 0 && getAdapterPosition() < chartList.size()) {
                // Either arrow removes any existing vote, so tapping up on a row with numVoted -1
                // clears it to 0 rather than switching it to up. Only a row with numVoted 0 gets a
                // new vote.
                if (chartList.get(getAdapterPosition()).numVoted != 0) {
                    // The listener is told before the local change and receives the position, so
                    // it can later call resetVoting for that row.
                    chartsInteractionListener.deleteVote(chartList.get(getAdapterPosition()), getAdapterPosition());
                    deleteVote(getAdapterPosition());
                } else {
                    chartsInteractionListener.onVoted(chartList.get(getAdapterPosition()), true, getAdapterPosition());
                    setVoting(getAdapterPosition(), true);
                }
            }
        }

        @OnClick(R.id.iv_charts_vote_down)
        public void onClickedVoteDown(View v) {
            if (getAdapterPosition() >= 0 && getAdapterPosition() < chartList.size()) {
                // The same rule as onClickedVoteUp, mirrored with isUpvote false.
                if (chartList.get(getAdapterPosition()).numVoted != 0) {
                    chartsInteractionListener.deleteVote(chartList.get(getAdapterPosition()), getAdapterPosition());
                    deleteVote(getAdapterPosition());
                } else {
                    chartsInteractionListener.onVoted(chartList.get(getAdapterPosition()), false, getAdapterPosition());
                    setVoting(getAdapterPosition(), false);
                }
            }
        }
    }

    /**
     * The position is handed over so the implementer can roll the row back with resetVoting.
     */
    public interface ChartsInteractionListener {
        void onItemSelected(final ChartData chart);

        void onVoted(final ChartData chart, final boolean isUpvote, final int position);

        void deleteVote(final ChartData chart, final int position);
    }
}
