/*
 * Text view that sets one font loaded from the app assets, whichever of its three constructors
 * runs. Setup happens after super, so the font overrides XML styling of the typeface.
 */
package com.dorvania.mylibrarycontrols.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorvania.mylibrarycontrols.R;

public class TextviewSFPROMedium extends AppCompatTextView {
    private Context context;
    Typeface typeface;

    public TextviewSFPROMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initview(context);
    }

    public TextviewSFPROMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initview(context);
    }

    public TextviewSFPROMedium(Context context) {
        super(context);
        this.context=context;
        initview(context);
    }
    /**
     * The font path is taken from R.string.sf_pro_medium. Renaming or removing the asset without
     * updating that string makes createFromAsset throw when the view is created.
     */
    private void initview(Context context) {
        typeface=Typeface.createFromAsset(context.getAssets(),getResources().
                getString(R.string.sf_pro_medium));
        TextviewSFPROMedium.super.setTypeface(typeface);
    }
}
