/*
 * Pages through a list of image URLs copied once at construction. Each page is inflated on demand
 * and its image loaded by Picasso. The page view itself serves as the page key, which
 * isViewFromObject compares and destroyItem removes.
 */
package com.zalledor.ticket.wien.detail.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.zalledor.ticket.wien.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DetailGalleryAdapter extends PagerAdapter {

    private final List<String> galleryUrls = new ArrayList<>();

    /**
     * A null list gives an empty pager; later changes to the caller's list do not reach this copy.
     */
    public DetailGalleryAdapter(List<String> imageList) {
        galleryUrls.clear();
        if (imageList != null) {
            galleryUrls.addAll(imageList);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return galleryUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.viewholder_gallery, container, false);

        ImageView imageView = v.findViewById(R.id.iv_gallery_image);

        Picasso.get()
                .load(galleryUrls.get(position))
                .into(imageView);

        // Inserted at index 0; the pager finds pages through the returned object, so child order
        // does not matter.
        container.addView(v, 0);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
