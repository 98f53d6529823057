/*
 * A dialog that cannot be cancelled and waits until the package com.google.android.wearable.app is
 * installed. Both onResume and the OK button check for that package. When it is present and a
 * target fragment is set, the dialog reports RESULT_OK to that fragment and dismisses itself. When
 * it is absent, OK starts an install through Util.InstallTheApplication. Because onResume checks
 * again, coming back after installing closes the dialog without another tap.
 */
package com.selvodor.watchgallerypro.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvodor.watchgallerypro.R;
import com.selvodor.watchgallerypro.common.Logg;
import com.selvodor.watchgallerypro.common.Util;
import com.dorvania.mylibrarycontrols.button.ButtonSFPROBold;

public class DialogGoogleApp extends BaseDialog implements View.OnClickListener {

    private ButtonSFPROBold btn_done;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        return inflater.inflate(R.layout.dialog_googleapps, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back and outside touches are ignored, so an install check is the only way this dialog
        // closes.
        super.setCancelable(false);
        initview();
    }

    private void initview() {
        // A transparent window lets the inflated layout's own background and shape show.
        super.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btn_done = getView().findViewById(R.id.btn_ok);
        btn_done.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (Util.isAppInstalled(getActivity(), "com.google.android.wearable.app")) {
                try {
                    // Without a target fragment the dialog stays open even when the package is
                    // installed.
                    if (getTargetFragment() != null) {
                        int requestType = getTargetRequestCode();
                        getTargetFragment().onActivityResult(requestType, Activity.RESULT_OK, null);
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logg.i("Info", "  AVAILABLE");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                try {
                    if (Util.isAppInstalled(getActivity(), "com.google.android.wearable.app")) {
                        try {
                            if (getTargetFragment() != null) {
                                int requestType = getTargetRequestCode();
                                getTargetFragment().onActivityResult(requestType, Activity.RESULT_OK, null);
                                dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Logg.i("Info", "  AVAILABLE");
                    } else {
                        // Once the user returns from the install flow, onResume runs the check
                        // again.
                        Util.InstallTheApplication("com.google.android.wearable.app", getActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
