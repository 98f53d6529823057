/*
 * Text view that loads one asset font and applies it once the parent constructor has run. All
 * three constructors do this, overriding any typeface configured in XML.
 */
package com.dorvania.mylibrarycontrols.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorvania.mylibrarycontrols.R;

public class TextviewSFProLight extends AppCompatTextView {
    private Context context;
    Typeface typeface;

    public TextviewSFProLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initview(context);
    }

    public TextviewSFProLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initview(context);
    }

    public TextviewSFProLight(Context context) {
        super(context);
        this.context=context;
        initview(context);
    }
    /**
     * Takes the font path from R.string.sf_pro_light and loads it from assets. A missing asset
     * makes createFromAsset throw, so the view cannot be constructed.
     */
    private void initview(Context context) {
        typeface=Typeface.createFromAsset(context.getAssets(),getResources().
                getString(R.string.sf_pro_light));
        TextviewSFProLight.super.setTypeface(typeface);
    }
}
