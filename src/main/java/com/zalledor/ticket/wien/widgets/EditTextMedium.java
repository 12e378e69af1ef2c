/*
 * Edit text that applies the medium typeface from assets. The typeface is loaded by the first
 * instance and cached in a static field for all later ones. Layout previews skip loading, and a
 * load failure is logged and leaves the default font.
 */
package com.zalledor.ticket.wien.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatEditText;

import com.zalledor.ticket.wien.utils.Constants;

public class EditTextMedium extends AppCompatEditText {

    private static Typeface sTypeFace;

    public EditTextMedium(Context context) {
        super(context);
        init();
    }

    public EditTextMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (isInEditMode()) return;
        try {
            // If an earlier load threw, the field is still null, so the next instance tries again.
            if (sTypeFace == null) {
                sTypeFace = Typeface.createFromAsset(getContext().getAssets(),
                        Constants.TYPEFACE_MEDIUM);
            }
            setTypeface(sTypeFace);
        } catch (Exception e) {
            Log.w(EditTextMedium.class.getSimpleName(), "Font could not be loaded");
        }
    }

}
