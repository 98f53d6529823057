/*
 * A dialog for choosing low, medium or high image quality for the gallery. On setup it checks the
 * radio button that matches the saved value from SessionManagerApplication. OK saves the chosen
 * quality constant, sends RESULT_OK to the target fragment and dismisses; Cancel dismisses without
 * saving.
 */
package com.selvodor.watchgallerypro.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.selvodor.watchgallerypro.R;
import com.selvodor.watchgallerypro.common.SessionManagerApplication;
import com.dorvania.mylibrarycontrols.button.ButtonSFPRORegular;

import selvodor.com.communicationchannel.Constant;

public class DialogImageQulity extends BaseDialogSheet implements View.OnClickListener {

    private ButtonSFPRORegular btn_ok, btn_cancel;
    private RadioButton radio_low, radio_medium, radio_high;
    /**
     * Created in initview, which must run before onClick uses it.
     */
    private SessionManagerApplication sessionManagerApplication;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        return inflater.inflate(R.layout.dialog_imagequality, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initview();
    }

    private void initview() {
        radio_low = getView().findViewById(R.id.radio_low);
        radio_medium = getView().findViewById(R.id.radio_medium);
        radio_high = getView().findViewById(R.id.radio_high);
        btn_ok = getView().findViewById(R.id.btn_ok);
        btn_cancel = getView().findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        sessionManagerApplication = new SessionManagerApplication(getActivity());
        // If the stored value matches none of the three constants, no radio button starts checked.
        if (sessionManagerApplication.getImageResoltion() == Constant.GalleryImage_Lowqulitiy) {
            radio_low.setChecked(true);
        } else if (sessionManagerApplication.getImageResoltion() == Constant.GalleryImage_midqulitiy) {
            radio_medium.setChecked(true);
        } else if (sessionManagerApplication.getImageResoltion() == Constant.GalleryImage_highqulitiy) {
            radio_high.setChecked(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // With no target fragment, or with no radio button checked, OK does nothing: the
                // value is not saved and the dialog stays open.
                if (getTargetFragment() != null) {
                    int requestType = getTargetRequestCode();
                    if (radio_low.isChecked()) {
                        sessionManagerApplication.setImageResoltion(Constant.GalleryImage_Lowqulitiy);
                        // The value is saved before the target is notified, so the target's
                        // onActivityResult can read the new quality right away.
                        getTargetFragment().onActivityResult(requestType, Activity.RESULT_OK, null);
                        super.dismiss();
                    } else if (radio_medium.isChecked()) {
                        sessionManagerApplication.setImageResoltion(Constant.GalleryImage_midqulitiy);
                        getTargetFragment().onActivityResult(requestType, Activity.RESULT_OK, null);
                        super.dismiss();
                    } else if (radio_high.isChecked()) {
                        sessionManagerApplication.setImageResoltion(Constant.GalleryImage_highqulitiy);
                        getTargetFragment().onActivityResult(requestType, Activity.RESULT_OK, null);
                        super.dismiss();
                    }
                }
                break;
            case R.id.btn_cancel:
                super.dismiss();
                break;
        }
    }
}
