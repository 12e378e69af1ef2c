/*
 * Lists venues with name, address, distance and an optional photo, and reports row or route-button
 * taps to a listener along with the tapped Venue. updateData and resetData replace the list, and
 * addPhotoToVenue fills in a photo afterwards and redraws. The listener is handed to each holder
 * at creation, so setListener affects only holders created after the call; holders already on
 * screen keep the old one.
 */
package com.zalledor.ticket.wien.detail.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.network.foursquare.model.Venue;
import com.zalledor.ticket.wien.utils.LocationUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VenueAdapter extends RecyclerView.Adapter<VenueAdapter.VenueViewHolder> {

    private final List<Venue> venueList = new ArrayList<>();

    /**
     * Not final, so setListener can replace it; it may be null, which makes taps do nothing.
     */
    private VenueInteractionListener venueInteractionListener;

    public VenueAdapter() { }

    public VenueAdapter(VenueInteractionListener listener) {
        venueInteractionListener = listener;
    }

    public void setListener(VenueInteractionListener listener) {
        venueInteractionListener = listener;
    }

    @NonNull
    @Override
    public VenueViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.viewholder_venue, viewGroup, false);

        return new VenueViewHolder(v, venueInteractionListener);
    }

    @Override
    public void onBindViewHolder(@NonNull VenueViewHolder holder, int i) {
        Venue item = venueList.get(i);

        holder.nameTv.setText(item.name);

        if (item.location == null) {
            holder.locationTv.setText(null);
            holder.distanceTv.setText(null);
        } else {
            // A location is expected to carry a distance, which is read as a long and turned into
            // display text by LocationUtil.
            holder.locationTv.setText(item.location.address);
            holder.distanceTv.setText(LocationUtil.getDistanceString(holder.distanceTv.getContext(),
                    item.location.distance.longValue()));
        }

        // A null photo URL clears the thumbnail left over from a recycled row, and drops the
        // recycled row's photo load still running.
        if (item.photoUrl == null) {
            Picasso.get().cancelRequest(holder.thumbnailIv);
            holder.thumbnailIv.setImageBitmap(null);
        } else {
            // Picasso replaces any earlier request into this view, so a recycled row shows the new
            // venue's photo once it loads.
            Picasso.get()
                    .load(item.photoUrl)
                    .into(holder.thumbnailIv);
        }
    }

    @Override
    public int getItemCount() {
        return venueList.size();
    }

    /**
     * Replaces the whole list; null empties it.
     */
    public void updateData(List<Venue> items) {
        venueList.clear();
        if (items != null) {
            venueList.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing for an out-of-range position such as -1, and prints the
     * stack trace.
     */
    @Nullable
    public Venue getItem(int position) {
        try {
            return venueList.get(position);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes to it change the rows but are not
     * shown until a notify call.
     */
    public List<Venue> getData() {
        return venueList;
    }

    /**
     * Matches ids case-insensitively, sets the photo on the first match only, then redraws all
     * rows even when nothing matched. A null photoUrl clears the thumbnail on the next bind.
     */
    public void addPhotoToVenue(String venueId, String photoUrl) {
        if (venueId == null) return;
        for (Venue venue : venueList) {
            if (venue.id.equalsIgnoreCase(venueId)) {
                venue.photoUrl = photoUrl;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void resetData() {
        venueList.clear();
        notifyDataSetChanged();
    }

    public class VenueViewHolder extends RecyclerView.ViewHolder {

        final VenueInteractionListener venueInteractionListener;

        @BindView(R.id.iv_thumbnail)
        protected ImageView thumbnailIv;

        @BindView(R.id.tv_name)
        TextView nameTv;

        @BindView(R.id.tv_location)
        TextView locationTv;

        @BindView(R.id.tv_distance)
        TextView distanceTv;

        public VenueViewHolder(@NonNull View itemView, VenueInteractionListener listener) {
            super(itemView);
            venueInteractionListener = listener;
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.root)
        public void onClickeVenue(View v) {
            if (venueInteractionListener == null) return;
            // Checked against the list because the position is -1 when the holder has no current
            // position, for example during a data change.
            int position = getAdapterPosition();
            if (position >= 0 && position < venueList.size()) {
                Venue venue = venueList.get(position);

                venueInteractionListener.onVenueSelected(venue);
            }
        }

        @OnClick(R.id.btn_route)
        protected void onClickedRoute() {
            if (venueInteractionListener == null) return;
            int position = getAdapterPosition();
            // Same range check as the row tap; only the listener method differs.
            if (position >= 0 && position < venueList.size()) {
                Venue venue = venueList.get(position);

                venueInteractionListener.onRouteSelected(venue);
            }
        }

    }

    public interface VenueInteractionListener {

        void onVenueSelected(Venue venue);

        void onRouteSelected(Venue venue);
    }
}
