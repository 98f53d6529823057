/*
 * Text view that forces one font loaded from the app assets. Each constructor calls the same setup
 * after super, so XML typeface attributes do not survive.
 */
package com.dorvania.mylibrarycontrols.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorvania.mylibrarycontrols.R;

public class TextviewMicross extends AppCompatTextView {
    private Context context;
    Typeface typeface;

    public TextviewMicross(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initview(context);
    }

    public TextviewMicross(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initview(context);
    }

    public TextviewMicross(Context context) {
        super(context);
        this.context=context;
        initview(context);
    }
    /**
     * The asset path comes from R.string.micross. A missing or misnamed asset makes
     * createFromAsset throw, so inflating a layout that uses this view fails.
     */
    private void initview(Context context) {
        typeface=Typeface.createFromAsset(context.getAssets(),getResources().
                getString(R.string.micross));
        TextviewMicross.super.setTypeface(typeface);
    }
}
