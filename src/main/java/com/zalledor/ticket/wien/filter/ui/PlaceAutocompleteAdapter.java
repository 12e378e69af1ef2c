/*
 * Supplies place suggestions for an AutoCompleteTextView. The Filter it returns asks the Places
 * client for predictions for the typed text, blocking its worker thread until they arrive, and
 * then copies them into mResultList, which getCount, getItem and getView read. Each row shows the
 * prediction's primary and secondary text with the matched parts in bold. Picking a row puts the
 * prediction's full text in the field.
 */
package com.zalledor.ticket.wien.filter.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.zalledor.ticket.wien.EventAlarm;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PlaceAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {
    private static final String TAG = "PlacesAutoAdapter";
    /**
     * The only data this adapter shows; the ArrayAdapter's own list is never filled, which is why
     * getCount and getItem are overridden.
     */
    private ArrayList<AutocompletePrediction> mResultList = new ArrayList<>();
    private static final CharacterStyle STYLE_BOLD = new StyleSpan(Typeface.BOLD);

    public PlaceAutocompleteAdapter(Context context) {
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return mResultList.get(position);
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // super.getView inflates the two-line row and fills text1 from getItem, and both lines are
        // then overwritten with the styled prediction text.
        View row = super.getView(position, convertView, parent);

        AutocompletePrediction item = getItem(position);
        TextView textView1 = row.findViewById(android.R.id.text1);
        TextView textView2 = row.findViewById(android.R.id.text2);
        textView1.setText(item.getPrimaryText(STYLE_BOLD));
        textView2.setText(item.getSecondaryText(STYLE_BOLD));
        return row;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<AutocompletePrediction> filterData = new ArrayList<>();

                if (constraint != null) {
                    filterData = getPredictions(constraint);
                }

                filterResults.values = filterData;
                if (filterData != null) {
                    filterResults.count = filterData.size();
                } else {
                    filterResults.count = 0;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With no results the previous mResultList is kept and the adapter is only
                // invalidated; with results, the list is replaced wholesale before the change is
                // announced.
                if (results != null && results.count > 0) {
                    mResultList.clear();
                    mResultList.addAll((ArrayList<AutocompletePrediction>) results.values);
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                if (resultValue instanceof AutocompletePrediction) {
                    // getFullText with a null style returns the plain text, which is what the text
                    // field receives when a suggestion is picked.
                    return ((AutocompletePrediction) resultValue).getFullText(null);
                } else {
                    return super.convertResultToString(resultValue);
                }
            }
        };
    }

    private ArrayList<AutocompletePrediction> getPredictions(CharSequence constraint) {
        ArrayList<AutocompletePrediction> resultList = new ArrayList<>();

        // Create a new token for the autocomplete session and pass it to FindAutocompletePredictionsRequest.
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();

        // Build the request using the session token
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder().setSessionToken(token).setQuery(constraint.toString()).build();

        // Call Places API to get predictions
        Task<FindAutocompletePredictionsResponse> task = EventAlarm.get().placesClient().findAutocompletePredictions(request);
        // Waits at most 60 seconds; a timeout, interruption or failed task is only printed, and
        // because the task is then not successful the method returns an empty list.
        try {
            Tasks.await(task, 60, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            e.printStackTrace();
        }

        if (task.isSuccessful()) {
            FindAutocompletePredictionsResponse predictionsResponse = task.getResult();
            if (predictionsResponse != null) {
                // Predictions are returned in the order the response lists them, and each place id
                // is logged at info level.
                for (AutocompletePrediction prediction : predictionsResponse.getAutocompletePredictions()) {
                    Log.i(TAG, prediction.getPlaceId());
                    resultList.add(prediction);
                }
            }
        }

        return resultList;
    }
}
