/*
 * Placeholder view with an optional title, description, icon and continue button, inflated from
 * R.layout.view_empty. Their content comes from EmptyView XML attributes, read once in init. init
 * hides the title when it is empty and each image when no drawable was given. Later, setTitle and
 * setDescription change only text, and a click on the continue image goes to the one listener set
 * through addOnButtonGoToClickedListener.
 */
package com.zalledor.ticket.wien.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalledor.ticket.wien.R;

public class EmptyView extends RelativeLayout {

    @BindView(R.id.tv_empty_text)
    protected TextView descriptionTv;
    @BindView(R.id.tv_empty_title)
    protected TextView titleTV;
    @BindView(R.id.iv_smiley)
    protected ImageView ivSmiley;
    @BindView(R.id.iv_continue)
    protected ImageView ivContinue;

    Drawable smiley;
    Drawable goOn;
    String description;
    String title;
    View.OnClickListener onClickListener;

    public EmptyView(Context context) {
        super(context);
        init(null);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * attrs is null when the view is built from code, so every field stays null: title, smiley and
     * button end up hidden and the description shows no text.
     */
    private void init(AttributeSet attrs) {
        View root = inflate(getContext(), R.layout.view_empty, this);
        ButterKnife.bind(this, root);

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.EmptyView);

            title = array.getString(R.styleable.EmptyView_emptyTitle);
            description = array.getString(R.styleable.EmptyView_emptyDescription);
            smiley = array.getDrawable(R.styleable.EmptyView_emptySmiley);
            goOn = array.getDrawable(R.styleable.EmptyView_emptyButton);

            // The TypedArray is recycled once the strings and drawables have been copied into
            // fields.
            array.recycle();
        }

        if (!TextUtils.isEmpty(title)) {
            titleTV.setVisibility(VISIBLE);
            titleTV.setText(title);
        } else {
            titleTV.setVisibility(GONE);
        }

        descriptionTv.setText(description);

        if (smiley != null) {
            ivSmiley.setVisibility(VISIBLE);
            ivSmiley.setImageDrawable(smiley);
        } else {
            ivSmiley.setVisibility(GONE);
        }

        if (goOn != null) {
            ivContinue.setVisibility(VISIBLE);
            ivContinue.setImageDrawable(goOn);
        } else {
            ivContinue.setVisibility(GONE);
        }

    }

    /**
     * Changes the text only; if init hid the title because no XML title was given, it stays
     * hidden.
     */
    public void setTitle(String title) {
        titleTV.setText(title);
    }

    public void setDescription(String description) {
        descriptionTv.setText(description);
    }

    /**
     * Stores a single listener; a new call replaces the old one.
     */
    public void addOnButtonGoToClickedListener(OnClickListener listener) {
        onClickListener = listener;
    }

    @OnClick(R.id.iv_continue)
    protected void onGoToClicked(View view) {
        // Without a listener the click does nothing; otherwise the clicked continue image is
        // passed on.
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

}
