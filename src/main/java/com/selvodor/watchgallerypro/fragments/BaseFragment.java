/*
 * Base fragment that calls Util.OnhideKeyBoard with the host activity when the fragment is
 * created, stopped and destroyed; its attach callbacks only forward to the superclass.
 */
package com.selvodor.watchgallerypro.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selvodor.watchgallerypro.common.Util;

public class BaseFragment extends Fragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception from this call during creation is caught and discarded, so fragment
        // creation still completes.
        try{
            Util.OnhideKeyBoard(getActivity());

        }catch (Exception e){
            e.getMessage();
        }

    }

    @Override
    public void onStop() {
        Util.OnhideKeyBoard(getActivity());
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }


    @Override
    public void onDestroy() {
        Util.OnhideKeyBoard(getActivity());
        super.onDestroy();
    }
}
