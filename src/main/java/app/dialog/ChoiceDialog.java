package app.dialog;

import android.content.Context;
import android.view.View;

/**
 * A choice between two actions: the first choice is the left button, the second the right one.
 */
public class ChoiceDialog extends ConfirmDialog2
{
	public ChoiceDialog(Context context)
	{
		super(context);
	}

	public void setFirstButtonText(int textRID) { setLeftText(textRID); }
	public void setFirstButtonClickListener(View.OnClickListener listener) { setLeftListener(listener); }
	public void setSecondButtonText(int textRID) { setRightText(textRID); }
	public void setSecondButtonClickListener(View.OnClickListener listener) { setRightListener(listener); }
}
