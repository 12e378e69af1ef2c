/*
 * Shows a list of categories in a RecyclerView and lets the user switch each one on or off,
 * keeping that state in each CategoryData's isEnabled flag. updateData supplies the items and the
 * context used for colours, the select and deselect methods rewrite all flags at once, and the
 * getters read back the enabled items in list order. A tap on a row toggles that item through the
 * holder. While the my-categories mode is set, each tap also passes the current enabled ids to
 * PreferenceUtil.updateSelectedCategoryIds.
 */
package com.zalledor.ticket.wien.filter.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.network.model.CategoryData;
import com.zalledor.ticket.wien.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private Context context;
    private final List<CategoryData> categoryDataList = new ArrayList<>();

    private boolean isMyCategoriesSelected = false;

    /**
     * The context stored here is used for text colours while binding and for saving preferences on
     * taps; until this is called it is null, and rows bind with no text or icon.
     */
    public void updateData(Context context, List<CategoryData> data) {
        this.context = context;

        categoryDataList.clear();
        // A null list leaves the adapter empty rather than failing.
        if (data != null) {
            // Only references are copied, so toggling isEnabled later also changes the caller's
            // CategoryData objects.
            this.categoryDataList.addAll(data);
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new CategoryViewHolder(inflater.inflate(R.layout.viewholder_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        // The holder receives the adapter position at bind time and keeps it for its click
        // handler.
        holder.init(context, position, categoryDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return this.categoryDataList.size();
    }

    public void setMyCategoriesSelected(boolean isMyCategoriesSelected) {
        this.isMyCategoriesSelected = isMyCategoriesSelected;
    }

    /**
     * An out-of-range position only prints the stack trace, and the list is redrawn either way.
     */
    public void onClickedCategory(int position) {
        try {
            categoryDataList.get(position).isEnabled = !categoryDataList.get(position).isEnabled;
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }

    @NonNull
    public List<String> getSelectedCategoryIds() {
        List<String> selectedCategoryIds = new ArrayList<>();

        for (CategoryData categoryData : categoryDataList) {
            if (categoryData.isEnabled) {
                selectedCategoryIds.add(categoryData.itemId);
            }
        }

        return selectedCategoryIds;
    }

    @NonNull
    public List<CategoryData> getSelectedCategories() {
        List<CategoryData> selectedCategories = new ArrayList<>();

        for (CategoryData categoryData : categoryDataList) {
            if (categoryData.isEnabled) {
                selectedCategories.add(categoryData);
            }
        }

        return selectedCategories;
    }

    /**
     * Enables exactly the items whose itemId is in the stored id set and disables all others; for
     * example, a stored set {"2"} with items 1, 2 and 3 enables only item 2.
     */
    public void selectMyCategoriesOnly(Context context) {
        Set<String> selectedCategories = PreferenceUtil.getSelectedCategoryIds(context);

        for (CategoryData categoryData : categoryDataList) {
            categoryData.isEnabled = selectedCategories.contains(categoryData.itemId);
        }

        notifyDataSetChanged();
    }

    public void selectPassedCategoriesOnly(List<String> selectedCategories) {
        for (CategoryData categoryData : categoryDataList) {
            categoryData.isEnabled = selectedCategories.contains(categoryData.itemId);
        }

        notifyDataSetChanged();
    }

    public void deselectAllCategories() {
        for (CategoryData categoryData : categoryDataList) {
            categoryData.isEnabled = false;
        }

        notifyDataSetChanged();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private int position;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.iv_icon) protected ImageView ivImage;
        @BindView(R.id.tv_name) protected TextView tvName;

        public void init(Context context, int position, CategoryData category) {
            this.position = position;

            // position is stored before this check, so a tap still toggles the right item even
            // when the row was left unfilled because of a null category or context.
            if (category == null || context == null) return;

            tvName.setText(category.displayName);
            tvName.setTextColor(ContextCompat.getColor(context, category.isEnabled ? R.color.text_dark : R.color.text_light));

            ivImage.setImageResource(category.isEnabled ? category.drawableResourceIdActive : category.drawableResourceIdInactive);
        }

        @OnClick(R.id.root) protected void onClickedCategory() {
            CategoryAdapter.this.onClickedCategory(position);

            // if only my categories are selected, we need to update the selected categories after each change
            if (CategoryAdapter.this.isMyCategoriesSelected) {
                PreferenceUtil.updateSelectedCategoryIds(context, new HashSet<>(CategoryAdapter.this.getSelectedCategoryIds()));
            }
        }
    }
}
