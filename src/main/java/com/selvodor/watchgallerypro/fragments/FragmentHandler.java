/*
 * Adds a fragment to a container view through one FragmentTransaction, with optional animation,
 * arguments, target fragment and back stack entry. The add is skipped when a fragment with the
 * same tag is already visible. addFragment stores the manager in the shared field before calling
 * isOpenFragment, which reads that field. If isOpenFragment is called before any addFragment, the
 * field is null and the caught exception makes it return true.
 */
package com.selvodor.watchgallerypro.fragments;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvodor.watchgallerypro.R;

public class FragmentHandler {
    /**
     * Overwritten on each addFragment call. isOpenFragment reads the manager stored last.
     */
    public FragmentManager fragmentManager;

    public enum ANIMATION_TYPE {
        SLIDE_UP_TO_DOWN, SLIDE_DOWN_TO_UP, SLIDE_LEFT_TO_RIGHT, SLIDE_RIGHT_TO_LEFT, NONE
    }

    public void addFragment(Activity activity, FragmentManager manager, int container_id, Fragment mFragment, Fragment targetFragment, Bundle bundle, boolean isAddbackStask, String currentFragmentName, int requestCode, ANIMATION_TYPE type) {
        fragmentManager = manager;
        if (isOpenFragment(activity, currentFragmentName)) {


            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();

            // The four resources are enter, exit, pop-enter and pop-exit. NONE and
            // SLIDE_UP_TO_DOWN set no animation.
            switch (type) {
                case NONE:

                    break;
                case SLIDE_DOWN_TO_UP:
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down,
                            R.anim.slide_in_up, R.anim.slide_out_down);
                    break;
                case SLIDE_LEFT_TO_RIGHT:
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right,
                            R.anim.enter_from_right, R.anim.exit_to_left);
                    break;
                case SLIDE_RIGHT_TO_LEFT:
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right,
                            R.anim.slide_in_left, R.anim.slide_out_right);
                    break;
                case SLIDE_UP_TO_DOWN:
                    break;
                default:
                    break;
            }
            if (bundle != null)
                mFragment.setArguments(bundle);
            if (targetFragment != null) {
                mFragment.setTargetFragment(targetFragment, requestCode);
            }
            // The fragment is added, not replaced, so earlier fragments stay in the container
            // underneath. Its tag is the one that isOpenFragment looks up on later calls.
            fragmentTransaction.add(container_id, mFragment, currentFragmentName);
            // The back stack entry uses the same name as the tag.
            if (isAddbackStask)
                fragmentTransaction.addToBackStack(currentFragmentName);

            fragmentTransaction.commit();
        }
    }

    // A fragment can be opened unless one with this tag is already visible.
    public boolean isOpenFragment(Activity activity, String currentFragmentName) {
        try {
            // When no fragment has this tag, findFragmentByTag returns null and the call on it
            // throws, which the catch turns into true. So the result is true when the tag is
            // absent or the fragment is not visible.
            return !fragmentManager.findFragmentByTag(currentFragmentName).isVisible();
        } catch (Exception mec) {
            return true;
        }

    }
}
