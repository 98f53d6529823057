/*
 * Text view that applies one fixed font from the app assets, whichever constructor is used. The
 * font is set after the parent has read the XML attributes, so it wins over them.
 */
package com.dorvania.mylibrarycontrols.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorvania.mylibrarycontrols.R;

public class TextviewItelic extends AppCompatTextView {
    private Context context;
    Typeface typeface;

    public TextviewItelic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initview(context);
    }

    public TextviewItelic(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initview(context);
    }

    public TextviewItelic(Context context) {
        super(context);
        this.context=context;
        initview(context);
    }
    /**
     * Takes the asset path from R.string.italic and passes it to createFromAsset. That call throws
     * if no asset exists at that path, which aborts construction.
     */
    private void initview(Context context) {
        typeface=Typeface.createFromAsset(context.getAssets(),getResources().
                getString(R.string.italic));
        TextviewItelic.super.setTypeface(typeface);
    }
}
