/*
 * Shows nearby venues as a vertical RecyclerView list backed by a VenueAdapter, with the hosting
 * activity driving it. The activity pushes venue lists and photo URLs in through onDataChanged and
 * onVenuePhotoLoaded, and adapter clicks go back to the activity, which is attached as the
 * adapter's listener in onAttach. Scrolling reports whether the list is at its top to the
 * activity. From onStart to onStop, a connectivity receiver forwards online and offline changes to
 * a NearbyPlacesActivity host.
 */
package com.zalledor.ticket.wien.events;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.detail.NearbyPlacesActivity;
import com.zalledor.ticket.wien.detail.ui.VenueAdapter;
import com.zalledor.ticket.wien.interfaces.EventsScrollListener;
import com.zalledor.ticket.wien.network.foursquare.model.Venue;
import com.zalledor.ticket.wien.receivers.ConnectivityChangedReceiver;
import com.zalledor.ticket.wien.utils.CapabilitiesUtil;
import com.zalledor.ticket.wien.utils.OnlineOfflineUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that shows the nearby venues as a list
 */
public class PlaceListFragment extends Fragment implements NearbyPlacesActivity.VenueInteractionListener, ConnectivityChangedReceiver.OnlineOfflineListener {

    @BindView(R.id.rv_places)
    protected RecyclerView venueRv;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Created with the fragment rather than the view, so onAttach can set its listener before
     * onCreateView attaches it to the RecyclerView.
     */
    private final VenueAdapter venueAdapter = new VenueAdapter();

    ConnectivityChangedReceiver receiver;

    /**
     * The arguments bundle is empty; it is set only so the fragment has arguments like its map
     * counterpart.
     */
    public static PlaceListFragment newInstance() {
        Bundle args = new Bundle();
        PlaceListFragment fragment = new PlaceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PlaceListFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_place_list, container, false);

        // Binding must come before setupList, which uses venueRv; setHasOptionsMenu lets
        // onCreateOptionsMenu add the map item.
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);

        setupList();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host activity to implement VenueAdapter.VenueInteractionListener;
        // any other host fails here with a ClassCastException.
        venueAdapter.setListener((VenueAdapter.VenueInteractionListener) getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_nearby_places, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The map action works only under a NearbyPlacesActivity host, and the result of super is
        // returned in every case.
        if (item.getItemId() == R.id.menu_action_show_map) {
            if (getActivity() instanceof NearbyPlacesActivity)
                ((NearbyPlacesActivity) getActivity()).showMapFragment();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupList() {
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        venueRv.setLayoutManager(linearLayoutManager);
        venueRv.setAdapter(venueAdapter);

        // The scroll listener is added only on API 21 and newer, so older devices never report the
        // top-of-list state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            venueRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @SuppressLint("NewApi")
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // canScrollVertically(-1) is false when nothing lies above the visible rows,
                    // so the flag is true exactly when the list sits at its top. The host must
                    // implement EventsScrollListener for the cast below.
                    final boolean isTopOfList = !recyclerView.canScrollVertically(-1);
                    ((EventsScrollListener) getActivity()).onScrolled(isTopOfList, null);
                }
            });
    }

    @Override
    public void onDataChanged(List<Venue> venues) {
        // Updates that arrive while the fragment is detached are dropped.
        if (getActivity() == null) return;

        // A null list is passed on as an empty one, so the adapter never receives null.
        if (venues == null) {
            venues = new ArrayList<>();
        }

        venueAdapter.updateData(venues);
    }

    @Override
    public void onVenuePhotoLoaded(String venueId, String photoUrl) {
        if (getActivity() == null) return;

        venueAdapter.addPhotoToVenue(venueId, photoUrl);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getActivity() instanceof NearbyPlacesActivity) {
            // On a slow or missing connection, the activity is told the current state at once
            // rather than waiting for the first receiver broadcast.
            if (!CapabilitiesUtil.isConnectedFast(getContext()))
                ((NearbyPlacesActivity) getActivity()).handleStateChange(CapabilitiesUtil.isConnectedFast(getContext()));
            receiver = OnlineOfflineUtil.registerListener(getActivity(), this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // receiver stays null when the host is not a NearbyPlacesActivity, because nothing was
        // registered in that case.
        if (receiver != null)
            OnlineOfflineUtil.unregisterReceiver(getActivity(), receiver);
    }

    @Override
    public void changedState(boolean online) {
        // Connectivity changes are passed to the host only when it is a NearbyPlacesActivity.
        if (getActivity() instanceof NearbyPlacesActivity)
            ((NearbyPlacesActivity) getActivity()).handleStateChange(online);
    }
}
