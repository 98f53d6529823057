/*
 * Text view whose three constructors all end by loading one asset font and setting it. Because
 * this runs after the parent constructor, it overrides any textStyle or fontFamily set in XML.
 */
package com.dorvania.mylibrarycontrols.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorvania.mylibrarycontrols.R;

public class TextviewBold extends AppCompatTextView {
    private Context context;
    Typeface typeface;

    public TextviewBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initview(context);
    }

    public TextviewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initview(context);
    }

    public TextviewBold(Context context) {
        super(context);
        this.context=context;
        initview(context);
    }
    /**
     * Loads the font at the asset path stored in R.string.bold. A wrong path or absent file makes
     * createFromAsset throw, and the view cannot be built.
     */
    private void initview(Context context) {
        typeface=Typeface.createFromAsset(context.getAssets(),getResources().
                getString(R.string.bold));
        TextviewBold.super.setTypeface(typeface);
    }
}
