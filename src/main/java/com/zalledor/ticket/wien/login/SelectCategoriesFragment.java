/*
 * Shows every category in a two-column grid during onboarding and, when Done is pressed, stores
 * the chosen category ids in preferences and tells the host activity. onAttach first checks that
 * the activity implements LoginNavigationListener and caches it. onCreateView then inflates the
 * layout, binds the views, logs the page view and fills the list. The Done handler reads the
 * selection from the adapter, writes it and notifies the cached listener, so it relies on onAttach
 * having run.
 */
package com.zalledor.ticket.wien.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.filter.ui.CategoryAdapter;
import com.zalledor.ticket.wien.interfaces.LoginNavigationListener;
import com.zalledor.ticket.wien.utils.CategoryUtil;
import com.zalledor.ticket.wien.utils.PreferenceUtil;
import com.zalledor.ticket.wien.utils.UserSettings;

import java.util.HashSet;
import java.util.List;

/**
 * Simple {@link Fragment} that displays all possible categories.<br>
 * <p>
 * The hosting activity is <b>required</b> to implement {@link LoginNavigationListener}
 */
public class SelectCategoriesFragment extends Fragment {

    @SuppressWarnings("unused")
    private static final String TAG = "SelectCategoriesFragment";

    @BindView(R.id.container_categories)
    protected View categoryContainer;
    @BindView(R.id.rv_categories)
    protected RecyclerView categoryRv;
    @BindView(R.id.progress)
    protected View progress;

    /**
     * Created once per fragment instance, so it outlives view recreation; setupList refills it and
     * attaches it to each newly inflated RecyclerView.
     */
    private final CategoryAdapter categoryAdapter = new CategoryAdapter();

    /**
     * Set in onAttach and used by the Done handler; it is null before attachment.
     */
    private LoginNavigationListener navigationListener;

    /**
     * Public and argument-free so the framework can re-create the fragment reflectively after
     * process death or configuration change.
     */
    public SelectCategoriesFragment() {
        // empty constructor needed
    }

    /**
     * Attaches an empty arguments bundle; no values are passed in.
     */
    public static SelectCategoriesFragment newInstance() {
        SelectCategoriesFragment fragment = new SelectCategoriesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_categories, container, false);
        // Binding must come before setupList, which dereferences categoryRv.
        ButterKnife.bind(this, view);
        EventAlarm.get().analytics().page(getActivity(), "Onboarding Category Selection");
        setupList();
        return view;
    }

    @Override
    public void onAttach(Context context) throws IllegalArgumentException {
        super.onAttach(context);

        // The host activity is checked rather than the passed context, and a wrong host fails here
        // at attach time instead of at the first Done click.
        if (!(getActivity() instanceof LoginNavigationListener)) {
            throw new IllegalArgumentException(
                    "The activity trying to attach this fragment must implement LoginNavigationListener");
        }

        navigationListener = (LoginNavigationListener) getActivity();
    }

    @OnClick(R.id.btn_done)
    protected void onClickedDone() {
        // Copied into a HashSet below, so duplicate ids collapse and the adapter's order is not
        // kept; an empty selection is stored as an empty set.
        List<String> categoryIds = categoryAdapter.getSelectedCategoryIds();

        if (!UserSettings.isLoggedIn(getContext())) {
            // update categories in Prefs & cancel fragment
            PreferenceUtil.updateSelectedCategoryIds(getContext(), new HashSet<>(categoryIds));
            // Preferences are written before the host is notified, in both branches.
            navigationListener.onCategorySelectionDone();
        }
        else {
            // update categories in Prefs & cancel fragment
            PreferenceUtil.updateSelectedCategoryIds(getContext(), new HashSet<>(categoryIds));
            navigationListener.onCategorySelectionDone();
        }
    }

    private void setupList() {
        // Two columns per row.
        categoryRv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Replaces the adapter's data with the full category list each time the view is created.
        categoryAdapter.updateData(getContext(), CategoryUtil.getAllCategories(getContext(), true));
        categoryRv.setAdapter(categoryAdapter);
    }
}
