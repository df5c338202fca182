package app.util;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Hosts a prebuilt Dialog; setDialog must run before the fragment creates its dialog, or
 * onCreateDialog returns null.
 */
public class DialogHostFragment extends DialogFragment {
	private Dialog dialog = null;

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedState) {
		return dialog;
	}
}
