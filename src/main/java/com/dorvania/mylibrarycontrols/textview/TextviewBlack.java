/*
 * Text view that loads a font from the app assets in each of its three constructors and applies
 * it, replacing any typeface the parent set from XML attributes.
 */
package com.dorvania.mylibrarycontrols.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorvania.mylibrarycontrols.R;

public class TextviewBlack extends AppCompatTextView {
    private Context context;
    Typeface typeface;

    public TextviewBlack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initview(context);
    }

    public TextviewBlack(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initview(context);
    }

    public TextviewBlack(Context context) {
        super(context);
        this.context=context;
        initview(context);
    }
    /**
     * Reads the asset path from R.string.black and loads it. If that asset is missing,
     * createFromAsset throws, so creating or inflating this view fails.
     */
    private void initview(Context context) {
        typeface=Typeface.createFromAsset(context.getAssets(),getResources().
                getString(R.string.black));
        TextviewBlack.super.setTypeface(typeface);
    }
}
