/*
 * A text view that uses the medium-weight asset font. Loading happens lazily in init: the first
 * instance created outside edit mode reads the asset into a static Typeface, and later instances
 * reuse it. Any exception while loading or applying the font is logged as a warning, and the view
 * keeps its inherited typeface.
 */
package com.zalledor.ticket.wien.widgets.textviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalledor.ticket.wien.utils.Constants;

public class TextViewMedium extends AppCompatTextView {

    private static Typeface sTypeFace = null;

    public TextViewMedium(Context context) {
        super(context);
        init();
    }

    public TextViewMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewMedium(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (isInEditMode()) {
            return;
        }
        try {
            if (sTypeFace == null) {
                sTypeFace = Typeface.createFromAsset(getContext().getAssets(), Constants.TYPEFACE_MEDIUM);
            }
            setTypeface(sTypeFace);
        } catch (Exception e) {
            Log.w(TextViewMedium.class.getSimpleName(), "Font could not be loaded");
        }
    }
}
