/*
 * A dialog for setting or changing the watch PIN stored in SessionManagerApplication. initview
 * picks set mode when no PIN is stored, which hides the current-PIN field and its caption;
 * otherwise it uses update mode, which asks for the current PIN first. On OK, checkValidation both
 * validates the input and saves the new PIN. Only when it succeeds does the dialog notify the
 * target fragment with RESULT_OK and dismiss.
 */
package com.selvodor.watchgallerypro.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.selvodor.watchgallerypro.R;
import com.selvodor.watchgallerypro.common.Logg;
import com.selvodor.watchgallerypro.common.SessionManagerApplication;
import com.selvodor.watchgallerypro.common.Util;
import com.dorvania.mylibrarycontrols.button.ButtonSFPRORegular;
import com.dorvania.mylibrarycontrols.edittext.EditTextSFPRORegular;
import com.dorvania.mylibrarycontrols.textview.TextviewSFPROMedium;
import com.dorvania.mylibrarycontrols.textview.TextviewSFPRORegular;

public class DialogUpdatePin extends BaseDialogSheet implements View.OnClickListener {

    private ButtonSFPRORegular btn_ok, btn_cancel;
    EditTextSFPRORegular edt_newpin, edt_currentpin;
    TextviewSFPROMedium tv_title;
    TextviewSFPRORegular tv_captioncurrent;
    private SessionManagerApplication sessionManagerApplication;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        return inflater.inflate(R.layout.dialog_addpin, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initview();
    }


    private void initview() {
        sessionManagerApplication = new SessionManagerApplication(getActivity());
        tv_captioncurrent = getView().findViewById(R.id.tv_captioncurrent);
        btn_cancel = getView().findViewById(R.id.btn_cancel);
        btn_ok = getView().findViewById(R.id.btn_ok);
        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        edt_newpin = getView().findViewById(R.id.edt_newpin);
        TextviewSFPRORegular tv_captionnew = getView().findViewById(R.id.tv_captionnew);
        tv_title = getView().findViewById(R.id.tv_title);
        edt_currentpin = getView().findViewById(R.id.edt_currentpin);

        // An empty stored PIN selects set mode; since the current-PIN field is hidden, the new-PIN
        // field's keyboard action becomes Done.
        if (!Util.onChecknotnull(sessionManagerApplication.getWearPin())) {
            tv_title.setText(getActivity().getResources().getString(R.string.str_pin_title));
            edt_currentpin.setVisibility(View.GONE);
            edt_newpin.setImeOptions(EditorInfo.IME_ACTION_DONE);
            tv_captioncurrent.setVisibility(View.GONE);
        } else {
            // In update mode the Next key on the current-PIN field moves focus to the new-PIN
            // field.
            edt_currentpin.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            edt_currentpin.setNextFocusDownId(R.id.edt_newpin);
            tv_title.setText(getActivity().getResources().getString(R.string.str_pin_updatetitle));
        }
    }

    /**
     * Returns true only after the new PIN has been saved, so the save happens before onClick
     * checks for a target fragment. The length test counts trimmed characters: "12345" gives 5,
     * shows the four-digit toast and returns false, while "1234" is accepted.
     */
    private boolean checkValidation() {
        boolean isValid = false;
        if (!Util.onChecknotnull(sessionManagerApplication.getWearPin())) {
            if (edt_newpin.getText().toString().trim().length() != 4) {
                Util.showToastMessage(getActivity(), getString(R.string.str_toastmessage_pin_4digit));
                isValid = false;
            } else if (edt_newpin.getText().toString().trim().length() == 4) {
                isValid = true;
                sessionManagerApplication.setWearPin(edt_newpin.getText().toString());
            }
        } else {
            Logg.i("Info", " SESS " + sessionManagerApplication.getWearPin());
            Logg.i("Info", " EDT  " + edt_currentpin.getText().toString());
            // The current PIN must equal the stored one exactly; a mismatch shows a toast and
            // returns before the new PIN is checked at all.
            if (!sessionManagerApplication.getWearPin().contentEquals(edt_currentpin.getText().toString())) {
                Util.showToastMessage(getActivity(), getResources().getString(R.string.str_toastmessage_invalidcurrnetpin));
                isValid = false;
            } else if (edt_newpin.getText().toString().trim().length() != 4) {
                Util.showToastMessage(getActivity(), getString(R.string.str_toastmessage_pin_4digit));
                isValid = false;
            } else if (edt_newpin.getText().toString().trim().length() == 4) {
                isValid = true;
                sessionManagerApplication.setWearPin(edt_newpin.getText().toString());
            }
        }
        return isValid;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // If no target fragment is set, a valid PIN is still saved, but the dialog stays
                // open.
                if (checkValidation()) {
                    if (getTargetFragment() != null) {
                        int requestType = getTargetRequestCode();
                        getTargetFragment().onActivityResult(requestType, Activity.RESULT_OK, null);
                        super.dismiss();
                    }
                }
                break;
            case R.id.btn_cancel:
                // Cancelling leaves the stored PIN unchanged.
                dismiss();
                break;
        }
    }
}
