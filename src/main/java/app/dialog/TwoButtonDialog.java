package app.dialog;

import android.content.Context;

/**
 * A message with a positive (right) and a negative (left) button: the dialog of ConfirmDialog2.
 */
public class TwoButtonDialog extends ConfirmDialog2
{
	public TwoButtonDialog(Context context)
	{
		super(context);
	}
}
