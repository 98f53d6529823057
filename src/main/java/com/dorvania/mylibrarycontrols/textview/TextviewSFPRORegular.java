/*
 * Text view that installs a font from the app assets at the end of every constructor. It replaces
 * any typeface the parent applied from layout attributes such as textStyle or fontFamily.
 */
package com.dorvania.mylibrarycontrols.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorvania.mylibrarycontrols.R;

public class TextviewSFPRORegular extends AppCompatTextView {
    private Context context;
    Typeface typeface;

    public TextviewSFPRORegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initview(context);
    }

    public TextviewSFPRORegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initview(context);
    }

    public TextviewSFPRORegular(Context context) {
        super(context);
        this.context=context;
        initview(context);
    }
    /**
     * Resolves R.string.sf_pro_regular to an asset path and loads it. The path must match a file
     * in assets exactly, or createFromAsset throws during construction.
     */
    private void initview(Context context) {
        typeface=Typeface.createFromAsset(context.getAssets(),getResources().
                getString(R.string.sf_pro_regular));
        TextviewSFPRORegular.super.setTypeface(typeface);
    }
}
