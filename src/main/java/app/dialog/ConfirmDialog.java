package app.dialog;

import android.content.Context;

/**
 * Yes/no confirmation: the two-button dialog of ConfirmDialog2, with "positive" on the right.
 */
public class ConfirmDialog extends ConfirmDialog2
{
	public ConfirmDialog(Context context)
	{
		super(context);
	}
}
