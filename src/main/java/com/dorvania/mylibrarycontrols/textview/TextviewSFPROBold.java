/*
 * Text view whose three constructors each finish by loading one font from the app assets and
 * applying it. This replaces any typeface the parent set while reading XML attributes.
 */
package com.dorvania.mylibrarycontrols.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorvania.mylibrarycontrols.R;

public class TextviewSFPROBold extends AppCompatTextView {
    private Context context;
    Typeface typeface;

    public TextviewSFPROBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initview(context);
    }

    public TextviewSFPROBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initview(context);
    }

    public TextviewSFPROBold(Context context) {
        super(context);
        this.context=context;
        initview(context);
    }
    /**
     * Reads the asset path from R.string.sf_pro_bold and loads the font there. If that file does
     * not exist in assets, createFromAsset throws and the view is never built.
     */
    private void initview(Context context) {
        typeface=Typeface.createFromAsset(context.getAssets(),getResources().
                getString(R.string.sf_pro_bold));
        TextviewSFPROBold.super.setTypeface(typeface);
    }
}
