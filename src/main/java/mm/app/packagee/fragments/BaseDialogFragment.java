/*
 * Declares an empty DialogFragment subclass that adds no behavior.
 */
package mm.app.packagee.fragments;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
}
