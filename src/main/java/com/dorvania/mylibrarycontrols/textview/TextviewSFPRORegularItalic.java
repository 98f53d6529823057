/*
 * Text view that, in each of its three constructors, loads one font from the app assets and sets
 * it. The call comes after super, so it wins over any XML typeface attributes.
 */
package com.dorvania.mylibrarycontrols.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorvania.mylibrarycontrols.R;

public class TextviewSFPRORegularItalic extends AppCompatTextView {
    private Context context;
    Typeface typeface;

    public TextviewSFPRORegularItalic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initview(context);
    }

    public TextviewSFPRORegularItalic(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initview(context);
    }

    public TextviewSFPRORegularItalic(Context context) {
        super(context);
        this.context=context;
        initview(context);
    }
    /**
     * Uses the string resource spelled R.string.sf_pro_regular_italik as the asset path. If no
     * asset matches that path, createFromAsset throws and inflating this view fails.
     */
    private void initview(Context context) {
        typeface=Typeface.createFromAsset(context.getAssets(),getResources().
                getString(R.string.sf_pro_regular_italik));
        TextviewSFPRORegularItalic.super.setTypeface(typeface);
    }
}
