package com.selvodor.watchgallerypro.fragment;

import androidx.fragment.app.Fragment;

/**
 * Fragment of the full-screen picture; ActivityGalleryFullScreenView hands it the screen's
 * arguments.
 */
public class FragmentSceenView extends Fragment {
}
