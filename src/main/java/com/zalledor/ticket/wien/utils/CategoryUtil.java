/*
 * Builds display data for the fixed set of ten event categories. getCategoryIds gives the ids in
 * display order. getAllCategories walks that order, decides for each id whether it is active, and
 * creates a CategoryData through the String overload of getCatgoryWithDisplayData. That overload
 * wraps the id in a new CategoryData and hands it to the CategoryData overload, which fills in the
 * localized name and the active and inactive drawables through a switch on the id.
 */
package com.zalledor.ticket.wien.utils;

import android.content.Context;

import com.zalledor.ticket.wien.R;
import com.zalledor.ticket.wien.network.model.CategoryData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Helper for generating category lists.
 *
 * Note: the order in getCategoryIds determines displayed order!
 */
public class CategoryUtil {
    private CategoryUtil() {
        // do not instantiate this class
    }

    /**
     * Ids are numeric strings matched by String equality in the switch. Their declaration order
     * here has no effect; only getCategoryIds sets the display order.
     */
    private static final String ID_MUSIC = "4";
    private static final String ID_PARTY = "8";
    private static final String ID_CABARET = "1";
    private static final String ID_MUSICAL = "6";
    private static final String ID_CLASSIC = "2";
    private static final String ID_SPORT = "10";
    private static final String ID_MUSEUM = "5";
    private static final String ID_ENJOY = "9";
    private static final String ID_FAMILY = "3";
    private static final String ID_OTHER = "7";

    /**
     * Returns a new list on every call, so callers may change it freely. The order is 4, 8, 1, 6,
     * 2, 10, 5, 9, 3, 7, and that is the order in which categories are shown.
     */
    public static List<String> getCategoryIds() {
        List<String> categories = new ArrayList<>();

        categories.add(ID_MUSIC);
        categories.add(ID_PARTY);
        categories.add(ID_CABARET);
        categories.add(ID_MUSICAL);
        categories.add(ID_CLASSIC);
        categories.add(ID_SPORT);
        categories.add(ID_MUSEUM);
        categories.add(ID_ENJOY);
        categories.add(ID_FAMILY);
        categories.add(ID_OTHER);

        return categories;
    }

    /**
     * Get list of all displayable categories.
     *
     * @param context context to retrieve names from
     * @param addSelectedFlag flag indicating if already selected categories should be marked
     * @return list of all displayable categories
     */
    public static List<CategoryData> getAllCategories(Context context, boolean addSelectedFlag) {
        List<CategoryData> list = new ArrayList<>();
        // The selected ids come from PreferenceUtil. They only matter when addSelectedFlag is
        // true.
        Set<String> selectedCategoryIds = PreferenceUtil.getSelectedCategoryIds(context);

        for (String categoryId : getCategoryIds()) {
            // Example: with addSelectedFlag true and the saved set {"4","10"}, the music and sport
            // entries are active and the other eight are inactive. With the flag false, every
            // entry is inactive.
            boolean isActive = addSelectedFlag && selectedCategoryIds.contains(categoryId);

            list.add(getCatgoryWithDisplayData(context, categoryId, isActive));
        }

        return list;
    }

    /**
     * Fills in the object it is given and returns that same instance; null in gives null out.
     * data.itemId must not be null, because a Java switch on a null String throws
     * NullPointerException.
     */
    public static CategoryData getCatgoryWithDisplayData(Context context, CategoryData data) {
        if (data == null) {
            return null;
        }

        switch (data.itemId) {
            case ID_CABARET:
                data.displayName = context.getString(R.string.select_categories_category_cabaret);
                data.drawableResourceIdActive = R.drawable.filter_cabaret_active;
                data.drawableResourceIdInactive = R.drawable.filter_cabaret;
                break;

            case ID_CLASSIC:
                data.displayName = context.getString(R.string.select_categories_category_classical);
                data.drawableResourceIdActive = R.drawable.filter_klassik_active;
                data.drawableResourceIdInactive = R.drawable.filter_classic;
                break;

            case ID_FAMILY:
                data.displayName = context.getString(R.string.select_categories_category_family);
                data.drawableResourceIdActive = R.drawable.filter_familie_active;
                data.drawableResourceIdInactive = R.drawable.filter_family;
                break;

            case ID_MUSEUM:
                data.displayName = context.getString(R.string.select_categories_category_museum);
                data.drawableResourceIdActive = R.drawable.filter_museum_active;
                data.drawableResourceIdInactive = R.drawable.filter_museum;
                break;

            case ID_MUSICAL:
                data.displayName = context.getString(R.string.select_categories_category_musical);
                data.drawableResourceIdActive = R.drawable.filter_musical_active;
                data.drawableResourceIdInactive = R.drawable.filter_musical;
                break;

            case ID_MUSIC:
                data.displayName = context.getString(R.string.select_categories_category_music);
                data.drawableResourceIdActive = R.drawable.filter_jazzblues_active;
                data.drawableResourceIdInactive = R.drawable.filter_jazzblues;
                break;

            case ID_OTHER:
                data.displayName = context.getString(R.string.select_categories_category_other);
                data.drawableResourceIdActive = R.drawable.filter_sonstiges_active;
                data.drawableResourceIdInactive = R.drawable.filter_sonstiges;
                break;

            case ID_PARTY:
                data.displayName = context.getString(R.string.select_categories_category_party);
                data.drawableResourceIdActive = R.drawable.party_dance_active;
                data.drawableResourceIdInactive = R.drawable.filter_party_dance;
                break;

            case ID_SPORT:
                data.displayName = context.getString(R.string.select_categories_category_sports);
                data.drawableResourceIdActive = R.drawable.filter_sport_active;
                data.drawableResourceIdInactive = R.drawable.filter_sport;
                break;

            case ID_ENJOY:
                data.displayName = context.getString(R.string.select_categories_category_enjoy);
                data.drawableResourceIdActive = R.drawable.filter_genuss_active;
                data.drawableResourceIdInactive = R.drawable.filter_genus;
                break;

            // An id outside the ten known ones falls through here. The object is returned
            // unchanged, without a name or drawables.
            default:
        }

        return data;
    }

    /**
     * A null id returns null instead of an empty CategoryData. Otherwise isSelected goes into the
     * constructor before the display fields are set.
     */
    public static CategoryData getCatgoryWithDisplayData(Context context, String categoryId, boolean isSelected) {
        if (categoryId == null) {
            return null;
        }

        return getCatgoryWithDisplayData(context, new CategoryData(categoryId, isSelected));
    }
}
