package com.selvodor.watchgallerypro.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's plain dialogs.
 */
public class BaseDialog extends DialogFragment {
}
