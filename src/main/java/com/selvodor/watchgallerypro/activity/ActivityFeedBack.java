/*
 * Shows the feedback screen as one FragmentFeedBack in the content frame and closes the activity
 * once its fragment back stack is empty. The toolbar's up arrow pops the back stack, and
 * onBackStackChanged turns that into finish(), so one tap from the only entry leaves the screen.
 */
package com.selvodor.watchgallerypro.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.selvodor.watchgallerypro.R;
import com.selvodor.watchgallerypro.fragments.FragmentFeedBack;
import com.selvodor.watchgallerypro.fragments.FragmentHandler;

public class ActivityFeedBack extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {


    private FragmentHandler fragmentHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activivity_feed_back);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initView();
        // getSupportActionBar() is non-null here only because setSupportActionBar ran above;
        // swapping those two calls would throw.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Registered after initView, so adding the first fragment never reaches onBackStackChanged
        // with an empty stack.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportFragmentManager().popBackStack();
            }
        });
    }

    private void initView() {
        fragmentHandler = new FragmentHandler();

        // A recreated activity (the phone turned) gets its fragment and back stack back.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_content) != null)
            return;
        fragmentHandler.addFragment(ActivityFeedBack.this,
                getSupportFragmentManager(),
                R.id.frame_content,
                new FragmentFeedBack(),
                null,
                null,
                true,
                "FragmentFeedBack",
                0,
                FragmentHandler.ANIMATION_TYPE.SLIDE_LEFT_TO_RIGHT);

    }

    @Override
    public void onBackStackChanged() {

        // A count of zero means the feedback fragment has been popped, so nothing is left to show
        // and the activity ends instead of showing an empty frame.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
    }
}
