/*
 * Material text-input field whose text uses a font loaded from the app's assets, with the path
 * taken from the string resource sf_pro_regular. Each constructor calls initview only after
 * TextInputEditText has processed its attributes, so the asset font overrides any typeface given
 * there.
 */
package com.dorvania.mylibrarycontrols.edittext;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;
import com.dorvania.mylibrarycontrols.R;

public class AppEditTextLayoutSFPROMedium extends TextInputEditText {
    private Context context;
    Typeface typeface;
    public AppEditTextLayoutSFPROMedium (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initview(context);
    }

    public AppEditTextLayoutSFPROMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initview(context);
    }

    public AppEditTextLayoutSFPROMedium(Context context) {
        super(context);
        this.context = context;
        initview(context);
    }

    /**
     * Unlike the EditText classes in this package, this method changes no cursor drawable; it only
     * reads and applies the font.
     */
    private void initview(Context context) {

        typeface = Typeface.createFromAsset(context.getAssets(),
                getResources().getString(R.string.sf_pro_regular));
        super.setTypeface(typeface);

    }
}
