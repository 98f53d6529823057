/*
 * Button whose text uses a font loaded from the app's assets at the path stored in
 * R.string.regular. Each constructor finishes the AppCompatButton setup before calling initview,
 * so the font set there overrides any typeface that inflation attributes applied.
 */
package com.dorvania.mylibrarycontrols.button;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.dorvania.mylibrarycontrols.R;

public class ButtonRegular extends AppCompatButton {

    private Context context;
    Typeface typeface;

    public ButtonRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initview(context);
    }

    public ButtonRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initview(context);
    }

    public ButtonRegular(Context context) {
        super(context);
        this.context = context;
        initview(context);
    }

    /**
     * The font is created on every construction, so each instance holds its own Typeface object in
     * the typeface field.
     */
    private void initview(Context mcontext) {

        typeface = Typeface.createFromAsset(mcontext.getAssets(),
                getResources().getString(R.string.regular));
        super.setTypeface(typeface);


    }
}
