/*
 * Shows a row of attendee avatars. updateData replaces the whole list and redraws it, and each new
 * row inflates a layout whose image view ButterKnife binds in the holder constructor. Binding
 * loads the avatar with Picasso and falls back to a bundled profile drawable.
 */
package com.zalledor.ticket.wien.detail.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.network.model.UserData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AttendeeAdapter extends RecyclerView.Adapter<AttendeeAdapter.AttendeeViewHolder> {

    private final List<UserData> attendeeList = new ArrayList<>();

    public AttendeeAdapter() {
    }

    /**
     * Replaces the list rather than merging into it; null clears it, so the adapter then reports
     * zero items.
     */
    public void updateData(List<UserData> items) {
        attendeeList.clear();
        if (items != null) {
            attendeeList.addAll(items);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AttendeeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.viewholder_attendee, viewGroup, false);

        return new AttendeeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AttendeeViewHolder holder, int i) {
        UserData item = attendeeList.get(i);
        // A null entry is skipped, so the row keeps whatever it showed before.
        if (item == null) return;

        // An empty or null URL still goes through Picasso, loading the drawable, so any earlier
        // request into this recycled view is replaced.
        if (TextUtils.isEmpty(item.avatarUrl)) {
            Picasso.get()
                    .load(R.drawable.profile)
                    .error(R.drawable.profile)
                    .into(holder.profileImageIv);
        } else {
            Picasso.get()
                    .load(item.avatarUrl)
                    .error(R.drawable.profile)
                    .into(holder.profileImageIv);
        }
    }

    @Override
    public int getItemCount() {
        return attendeeList.size();
    }

    public class AttendeeViewHolder extends RecyclerView.ViewHolder {

        public AttendeeViewHolder(@NonNull View itemView) {
            super(itemView);
            // Must follow super so itemView is set; it fills profileImageIv.
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.iv_profile_image)
        protected ImageView profileImageIv;

        private int position;
    }
}
