package com.zalrito.SYLATO_Phone.view.components;

import androidx.fragment.app.FixedDialogFragment;

/** Base of the app's own dialogs: a DialogFragment that can be shown or dismissed after state is saved. */
public class SYLATODialogFragment extends FixedDialogFragment {
}
