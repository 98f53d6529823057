/*
 * Shows a screen whose OK image closes it, and ends the whole process as soon as the watch enters
 * ambient mode.
 */
package com.selvodor.watchgallerypro.activity;

import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.selvodor.watchgallerypro.R;

public class ActivityFreeUser extends WearableActivity {

    AppCompatImageView img_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_user);
        // Enabling ambient support is what causes onEnterAmbient below to be called.
        setAmbientEnabled();
        initview();
    }

    private void initview() {

        img_ok=findViewById(R.id.img_ok);

        img_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this activity, returning to whatever launched it.
                finish();
            }
        });

    }


    // Terminate the app when the watch goes into ambient mode
    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        System.exit(0);
    }

}
