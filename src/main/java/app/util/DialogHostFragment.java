package app.util;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Hosts a prebuilt Dialog; setDialog must run before the fragment creates its dialog, or
 * onCreateDialog returns null and the fragment shows no dialog, as when it is recreated after a
 * rotation or a process restore.
 */
public class DialogHostFragment extends DialogFragment {
	private Dialog dialog = null;

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedState) {
		if (dialog == null) {
			setShowsDialog(false);
		}
		return dialog;
	}
}
