/*
 * Builds a non-cancelable two-button confirmation dialog from the yes_no_dialog layout, with a
 * title, a message and left and right buttons. The constructor inflates the layout and finds all
 * four views, so every setter can be called straight after construction. Both buttons start with
 * one shared listener that only dismisses. Any listener set later replaces that one rather than
 * adding to it. The alias setters at the end forward to the core setters: positive, primary and
 * confirm names go to the right button, and negative and secondary names go to the left.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.view.TypefaceTextView;

public class ConfirmDialog2 extends BaseDialog
{
	private TypefaceTextView titleView, messageView;
	private Button leftButton, rightButton;

	public ConfirmDialog2(Context context)
	{
		super(context, R.style.NoTitleDialog);
		initView();
	}

	private void initView()
	{
		// setContentView has to come before the findViewById calls below, because they search the
		// inflated layout.
		setContentView(R.layout.yes_no_dialog);
		// A transparent window background leaves the layout's own drawing as the only visible
		// frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// With both cancel flags off, the back key and outside touches do nothing, so the dialog
		// closes only through a button or dismiss().
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		titleView = (TypefaceTextView) findViewById(R.id.tfTitle);
		messageView = (TypefaceTextView) findViewById(R.id.tfMessage);
		leftButton = (Button) findViewById(R.id.btnLeft);
		rightButton = (Button) findViewById(R.id.btnRight);
		// One listener instance serves both buttons and closes the dialog whichever button is
		// pressed.
		View.OnClickListener dismissListener = new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		};
		leftButton.setOnClickListener(dismissListener);
		rightButton.setOnClickListener(dismissListener);
		initDialog();
	}

	/**
	 * Replaces the default dismissing listener, so the given listener must call dismiss() itself
	 * if the dialog should close.
	 */
	public void setLeftListener(View.OnClickListener listener)
	{
		leftButton.setOnClickListener(listener);
	}

	public void setLeftText(int leftTextRID)
	{
		leftButton.setText(leftTextRID);
	}

	public void setMessageText(int messageRID)
	{
		messageView.setText(messageRID);
	}
	
	/**
	 * Takes a plain string, unlike the resource-id overload above, for text built at run time.
	 */
	public void setMessageText(String message){
		messageView.setText(message);
	}

	public void setRightListener(View.OnClickListener listener)
	{
		// Replaces the default dismissing listener on the right button, so the new listener must
		// dismiss the dialog itself when needed.
		rightButton.setOnClickListener(listener);
	}

	public void setRightText(int rightTextRID)
	{
		rightButton.setText(rightTextRID);
	}

	/**
	 * Overrides the dialog's own setTitle so the resource text goes into the layout's title view
	 * instead of the platform window title.
	 */
	@Override
	public void setTitle(int titleRID)
	{
		titleView.setText(titleRID);
	}

	public void setTitleText(String title)
	{
		titleView.setText(title);
	}

	// Names callers use: "positive"/"primary"/"confirm" is the right button, "negative"/
	// "secondary" the left one.
	public void setPositiveClickListener(View.OnClickListener listener) { setRightListener(listener); }
	public void setPositiveListener(View.OnClickListener listener) { setRightListener(listener); }
	public void setOnPositiveClickListener(View.OnClickListener listener) { setRightListener(listener); }
	public void setPrimaryClickListener(View.OnClickListener listener) { setRightListener(listener); }
	public void setPositiveButtonListener(View.OnClickListener listener) { setRightListener(listener); }
	public void setOnPositiveClick(View.OnClickListener listener) { setRightListener(listener); }
	public void setConfirmClickListener(View.OnClickListener listener) { setRightListener(listener); }
	public void setNegativeClickListener(View.OnClickListener listener) { setLeftListener(listener); }
	public void setNegativeListener(View.OnClickListener listener) { setLeftListener(listener); }
	public void setOnNegativeClickListener(View.OnClickListener listener) { setLeftListener(listener); }
	public void setSecondaryClickListener(View.OnClickListener listener) { setLeftListener(listener); }
	public void setNegativeButtonListener(View.OnClickListener listener) { setLeftListener(listener); }
	public void setOnNegativeClick(View.OnClickListener listener) { setLeftListener(listener); }
	/**
	 * The text aliases take a string resource id, not a literal string.
	 */
	public void setPositiveButtonText(int textRID) { setRightText(textRID); }
	public void setPositiveText(int textRID) { setRightText(textRID); }
	public void setNegativeButtonText(int textRID) { setLeftText(textRID); }
	public void setNegativeText(int textRID) { setLeftText(textRID); }
	/**
	 * The setMessage overloads choose the string or resource version of setMessageText by argument
	 * type.
	 */
	public void setMessage(String message) { setMessageText(message); }
	public void setMessage(int messageRID) { setMessageText(messageRID); }
	public void setMessageResource(int messageRID) { setMessageText(messageRID); }
	public void setMessageRes(int messageRID) { setMessageText(messageRID); }
	public void setPositiveButton(int textRID) { setRightText(textRID); }
	public void setPrimaryButtonText(int textRID) { setRightText(textRID); }
	public void setPositiveTextRes(int textRID) { setRightText(textRID); }
	public void setNegativeButton(int textRID) { setLeftText(textRID); }
	public void setSecondaryButtonText(int textRID) { setLeftText(textRID); }
	public void setNegativeTextRes(int textRID) { setLeftText(textRID); }

}
