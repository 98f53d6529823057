/*
 * Feedback form screen that inflates its layout, then, once the activity is created, binds four
 * text fields, a version label and a submit button, and shows the app's version name. Pressing
 * submit checks first name, email and note in order and shows a toast for the first one that
 * fails. When all pass, it builds a plain text body from the form values plus package and version
 * data and offers a mailto send intent through a chooser. The field lookups in initview must run
 * before onClick or isValid use the fields.
 */
package com.selvodor.watchgallerypro.fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvodor.watchgallerypro.R;
import com.selvodor.watchgallerypro.common.Util;
import com.dorvania.mylibrarycontrols.button.ButtonSFPRORegular;
import com.dorvania.mylibrarycontrols.edittext.AppEditTextLayoutSFPROMedium;
import com.dorvania.mylibrarycontrols.textview.TextviewSFPRORegular;

public class FragmentFeedBack extends  BaseFragment implements View.OnClickListener {

    // -------------------------------------------------------------------------
    // 								Object
    // -------------------------------------------------------------------------

    private View view;
    /**
     * These stay null until initview runs from onActivityCreated, and isValid and onClick read
     * them.
     */
    private AppEditTextLayoutSFPROMedium edt_firstname, edt_email, edt_note, edt_subject ;
    private ButtonSFPRORegular btn_send ;
    private TextviewSFPRORegular tv_version ;

    // -------------------------------------------------------------------------------
    // 								Constructor
    // ------------------------------------------------------------------------------

    public FragmentFeedBack() {

    }

    // -------------------------------------------------------------------------------
    // 								View Handling
    // ------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create, or inflate the Fragment's UI, and return it.
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        // Kept in a field, but initview reads the views through getView() rather than through this
        // field.
        this.view = view;
        return view ;
    }
    // -------------------------------------------------------------------------------
    // 								Validation
    // ------------------------------------------------------------------------------

    private boolean isValid() {

        // Checks run in order: first name, email present, email format, then note. Only the first
        // failure shows a toast and returns false. For example, a blank first name together with a
        // bad email shows only the first-name message. The subject is never checked, so it may be
        // empty.
        if (!Util.onChecknotnull(edt_firstname.getText().toString().trim())) {
            Util.showToastMessage(getActivity(), getActivity().getResources().getString(R.string.str_firstname));
            return false;
        }
        // An empty email shows the missing-email message; a non-empty one that Util.checkEmail
        // rejects shows the format message instead, so the two never appear together.
        if (!Util.onChecknotnull(edt_email
                .getText().toString().trim())) {
            Util.showToastMessage(getActivity(), getActivity().getResources()
                    .getString(R.string.str_email));
            return false;
        } else if (!Util.checkEmail(edt_email
                .getText().toString().trim())) {
            Util.showToastMessage(getActivity(), getActivity().getResources()
                    .getString(R.string.str_emailvalid));
            return false;
        }
        if (!Util.onChecknotnull(edt_note.getText().toString().trim())) {
            Util.showToastMessage(getActivity(), getActivity().getResources()
                    .getString(R.string.str_plznote));
            return false;
        }

        return true;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initview runs here because it calls getView(), which returns the view from onCreateView
        // only once that view exists.
        initview();
    }

    private void initview() {
        btn_send = getView().findViewById(R.id.btn_submit);
        btn_send.setOnClickListener(this);

        tv_version =getView().findViewById(R.id.tv_version);
        edt_firstname =getView().findViewById(R.id.edt_firstname);
        edt_email =getView().findViewById(R.id.edt_email);
        edt_note = getView().findViewById(R.id.edt_note);
        edt_subject =getView().findViewById(R.id.edt_subject);


        // The inner catch handles a package that cannot be found. The outer catch takes any other
        // exception from the lookup or setText, which leaves the label unchanged while the views
        // bound above remain set.
        try {

            PackageInfo pInfo = null;
            try {
                pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0);
                String version = pInfo.versionName;
                // For a versionName of 2.1 the label reads "V(2.1).".
                tv_version.setText("V(" + version + ").");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        // Only the submit button id is handled; any other id falls to default and does nothing.
        switch (v.getId()) {
            case R.id.btn_submit: {
                if (isValid()) {
                    // These defaults go into the body unchanged if the package lookup fails,
                    // giving an empty version name and a code of -1.
                    String versionName = "";
                    int versionCode = -1;
                    try {
                        PackageInfo pInfo = getActivity().getPackageManager().
                                getPackageInfo(getActivity().getPackageName(), 0);
                       versionName = pInfo.versionName;
                        versionCode = pInfo.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Values are read untrimmed here, unlike in isValid, so surrounding spaces
                    // reach the email text.
                    String firstname = edt_firstname.getText().toString();
                    String subject = edt_subject.getText().toString();
                    String note = edt_note.getText().toString();

                    // Each labelled value begins on a new line, and the note comes last.
                    final String body = "\nEmail :- " +
                            edt_email.getText().toString() + "" +
                            "\n First Name :- " +
                            firstname +
                            "\n Subject :- " +
                            subject +
                            "\nApp Name :- " +
                            getString(R.string.app_name) +
                            "\nPackage Name :- "+
                            getActivity().getPackageName() +
                            "\nPackage Name :- " +
                            getActivity().getPackageName() +
                            "\nVersionCode :- "+
                            versionCode +
                            "\nVersionName :- "+
                            versionName +
                            "\n Description :- "+
                            note;

                    // SENDTO with a bare mailto: URI matches only apps that handle the mailto
                    // scheme. The recipients come from EXTRA_EMAIL and the subject from the
                    // subject field, and the chooser lets the user pick the app on each send.
                    Intent eintent = new Intent(Intent.ACTION_SENDTO);
                    eintent.setData(Uri.parse("mailto:"));
                    eintent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback.one@mail.example","feedback.two@mail.example"});
                    eintent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    eintent.putExtra(Intent.EXTRA_TEXT, body);
                    getActivity().startActivity(Intent.createChooser(eintent, "Send email..."));
                }
                break;
            }
            default:
                break;
        }
    }

}
