/*
 * Editable text field using the asset font named by R.string.sf_pro_regular for its text and
 * R.drawable.black_cursor for its cursor. Each constructor lets AppCompatEditText process
 * attributes first and then calls initview, so the font and cursor set there take precedence over
 * layout values.
 */
package com.dorvania.mylibrarycontrols.edittext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.dorvania.mylibrarycontrols.R;

import java.lang.reflect.Field;

public class EditTextSFPRORegular extends AppCompatEditText {
    private Context context;
    Typeface typeface;
    public EditTextSFPRORegular (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initview(context);
    }

    public EditTextSFPRORegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initview(context);
    }

    public EditTextSFPRORegular(Context context) {
        super(context);
        this.context = context;
        initview(context);
    }

    /**
     * Applies the font outside the try block, then tries the reflective cursor change and
     * background filter reset, which may fail without affecting the font.
     */
    private void initview(Context context) {
        typeface = Typeface.createFromAsset(context.getAssets(),
                getResources().getString(R.string.sf_pro_regular));
        super.setTypeface(typeface);

        // Sets the cursor drawable through the private TextView field
        try {
            @SuppressLint("SoonBlockedPrivateApi") Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            // Writes the drawable's resource id, an int, into the field; the cursor drawable is
            // resolved from that id later.
            f.set(this,  R.drawable.black_cursor);
            Drawable mDrawable =super.getBackground();
            mDrawable.clearColorFilter();
        } catch (Exception ignored) {
            // A missing field, refused access or null background all arrive here, are printed, and
            // construction completes with the font already set.
            ignored.printStackTrace();
        }

    }
}
