/*
 * Text view that applies an asset font at the end of every constructor. It overrides any textStyle
 * or fontFamily that the parent constructor took from the layout attributes.
 */
package com.dorvania.mylibrarycontrols.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorvania.mylibrarycontrols.R;

public class TextviewRegular  extends AppCompatTextView {
    private Context context;
    Typeface typeface;

    public TextviewRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initview(context);
    }

    public TextviewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initview(context);
    }

    public TextviewRegular(Context context) {
        super(context);
        this.context=context;
        initview(context);
    }
    /**
     * Loads the font whose asset path is held in R.string.regular. Because createFromAsset throws
     * when the asset is absent, a bad path breaks view creation.
     */
    private void initview(Context context) {
        typeface=Typeface.createFromAsset(context.getAssets(),getResources().
                getString(R.string.regular));
        TextviewRegular.super.setTypeface(typeface);
    }
}
