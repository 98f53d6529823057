/*
 * Text view that swaps in a font from the app assets once the parent constructor has finished. All
 * three constructors share this step, so layout and code creation look the same.
 */
package com.dorvania.mylibrarycontrols.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorvania.mylibrarycontrols.R;

public class TextviewMedium extends AppCompatTextView {
    private Context context;
    Typeface typeface;

    public TextviewMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initview(context);
    }

    public TextviewMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initview(context);
    }

    public TextviewMedium(Context context) {
        super(context);
        this.context=context;
        initview(context);
    }
    /**
     * Resolves R.string.medium to an asset path and loads that font. If the path names no asset,
     * createFromAsset throws during construction.
     */
    private void initview(Context context) {
        typeface=Typeface.createFromAsset(context.getAssets(),getResources().
                getString(R.string.medium));
        TextviewMedium.super.setTypeface(typeface);
    }
}
