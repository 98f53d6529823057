/*
 * Text view that loads one asset font and sets it at the end of each of its three constructors.
 * Any typeface the parent constructor applied from XML is replaced.
 */
package com.dorvania.mylibrarycontrols.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorvania.mylibrarycontrols.R;

public class TextviewLight extends AppCompatTextView {
    private Context context;
    Typeface typeface;

    public TextviewLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initview(context);
    }

    public TextviewLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initview(context);
    }

    public TextviewLight(Context context) {
        super(context);
        this.context=context;
        initview(context);
    }
    /**
     * Looks up the font path in R.string.light and loads it from assets. If the file is missing,
     * createFromAsset throws and no view is created.
     */
    private void initview(Context context) {
        typeface=Typeface.createFromAsset(context.getAssets(),getResources().
                getString(R.string.light));
        TextviewLight.super.setTypeface(typeface);
    }
}
