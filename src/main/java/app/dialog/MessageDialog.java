/*
 * Shows a message box built from message_dialog that the user cannot leave by pressing back or
 * tapping outside. The constructor finds the title, message and two buttons, gives both buttons
 * one shared dismiss listener, hides the cancel button and then widens the window through
 * initDialog. Callers fill the texts afterwards through any of the alias setters. Installing a
 * listener on either button discards that button's dismiss, and showing the cancel button happens
 * only when the caller gives it a listener or text, or asks for it.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.view.TypefaceTextView;

/**
 * Message box with a title, a message and an OK button (and an optional cancel button). OK
 * dismisses the dialog until a listener replaces that; a listener set on OK must dismiss the
 * dialog itself. The setters are reached under several names, one line each.
 */
public class MessageDialog extends BaseDialog
{
	private TypefaceTextView titleView, messageView;
	private Button okButton, cancelButton;

	public MessageDialog(Context context)
	{
		super(context, R.style.NoTitleDialog);
		setContentView(R.layout.message_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// With cancel and outside touches both off, the two buttons are the only way to close the
		// dialog. A replacement listener that never calls dismiss leaves the dialog on screen.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		titleView = (TypefaceTextView) findViewById(R.id.tfTitle);
		messageView = (TypefaceTextView) findViewById(R.id.tfMessage);
		okButton = (Button) findViewById(R.id.btnOk);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		// One listener instance serves both buttons. Replacing it on one button later leaves the
		// other button's dismiss in place.
		View.OnClickListener dismissListener = new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		};
		okButton.setOnClickListener(dismissListener);
		cancelButton.setOnClickListener(dismissListener);
		// The cancel button stays hidden until setNegativeListener, setNegativeText or
		// setShowCancel(true) makes it visible.
		cancelButton.setVisibility(View.GONE);
		// initDialog runs after setContentView, so the full-width layout is applied to the window
		// that already holds this content.
		initDialog();
	}

	/**
	 * Both title setters are overridden so the text lands in the layout's own title view rather
	 * than the window title.
	 */
	@Override
	public void setTitle(int titleRID)
	{
		titleView.setText(titleRID);
	}

	@Override
	public void setTitle(CharSequence title)
	{
		titleView.setText(title);
	}

	public void setTitleText(String title)
	{
		titleView.setText(title);
	}

	public void setDialogTitle(String title) { setTitleText(title); }
	public void setHeading(String title) { setTitleText(title); }

	/** Hides the title row, for dialogs that show only their message. */
	public void hideTitle()
	{
		titleView.setVisibility(View.GONE);
	}

	public void setMessage(String message)
	{
		messageView.setText(message);
	}

	public void setMessage(int messageRID)
	{
		messageView.setText(messageRID);
	}

	public String getMessage()
	{
		// Reads back what the message view currently shows, so text set through a resource id
		// comes back as the resolved string.
		return messageView.getText().toString();
	}

	public void setMessageText(String message) { setMessage(message); }
	public void setMessageText(int messageRID) { setMessage(messageRID); }
	public void setMessageResource(int messageRID) { setMessage(messageRID); }
	public void setMessageRes(int messageRID) { setMessage(messageRID); }
	public void setMessageId(int messageRID) { setMessage(messageRID); }

	/** Replaces the OK button's default dismiss. */
	public void setOkClickListener(View.OnClickListener listener)
	{
		// The constructor's shared dismiss listener is replaced, not chained, so the new listener
		// runs alone and must call dismiss itself.
		okButton.setOnClickListener(listener);
	}

	public void setOnOkClickListener(View.OnClickListener listener) { setOkClickListener(listener); }
	public void setOkListener(View.OnClickListener listener) { setOkClickListener(listener); }
	public void setOnButtonClickListener(View.OnClickListener listener) { setOkClickListener(listener); }
	public void setButtonClickListener(View.OnClickListener listener) { setOkClickListener(listener); }
	public void setPositiveListener(View.OnClickListener listener) { setOkClickListener(listener); }
	public void setButtonListener(View.OnClickListener listener) { setOkClickListener(listener); }
	public void setPositiveClickListener(View.OnClickListener listener) { setOkClickListener(listener); }
	public void setOnOkListener(View.OnClickListener listener) { setOkClickListener(listener); }
	public void setOkButtonListener(View.OnClickListener listener) { setOkClickListener(listener); }
	public void setOnPositiveClickListener(View.OnClickListener listener) { setOkClickListener(listener); }
	public void setOnButtonClick(View.OnClickListener listener) { setOkClickListener(listener); }

	/**
	 * Changes only the OK button's label. Its listener and visibility stay as they were.
	 */
	public void setButtonText(int textRID)
	{
		okButton.setText(textRID);
	}

	public void setOkButtonText(int textRID) { setButtonText(textRID); }
	public void setPositiveText(int textRID) { setButtonText(textRID); }
	public void setPositiveButtonText(int textRID) { setButtonText(textRID); }
	public void setButtonTextRes(int textRID) { setButtonText(textRID); }

	/** Shows the cancel button with this listener (which must dismiss the dialog itself). */
	public void setNegativeListener(View.OnClickListener listener)
	{
		cancelButton.setOnClickListener(listener);
		// Setting the listener also reveals the button, so callers need not call setShowCancel as
		// well.
		cancelButton.setVisibility(View.VISIBLE);
	}

	public void setNegativeText(int textRID)
	{
		cancelButton.setText(textRID);
		// Setting the text also reveals the button, but the button keeps the default dismiss
		// listener until setNegativeListener replaces it.
		cancelButton.setVisibility(View.VISIBLE);
	}

	public void setShowCancel(boolean show)
	{
		// The only setter that can hide the cancel button again after it has been shown.
		cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
