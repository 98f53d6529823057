package com.selvodor.watchgallerypro.dialog;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of the app's bottom-sheet dialogs.
 */
public class BaseDialogSheet extends BottomSheetDialogFragment {
}
