/*
 * Asks for one line of text in a non-cancelable dialog with a title, an optional message, an input
 * field and two buttons. The constructor inflates the layout and finds the views, so setters and
 * getters work right away. The left button dismisses by default. The right button has no listener
 * until setRightListener is called, so pressing it does nothing before then.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.view.TypefaceTextView;

public class InputDialog extends BaseDialog
{
	private TypefaceTextView titleView;
	private TypefaceTextView messageView;
	/**
	 * The input field of this dialog.
	 */
	public EditText inputField;
	private Button leftButton, rightButton;

	public InputDialog(Context context)
	{
		super(context, R.style.NoTitleDialog);
		initView();
	}

	private void initView()
	{
		setContentView(R.layout.prompt_dialog);
		// The window is fully transparent, so only the layout draws a background.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		titleView = (TypefaceTextView) findViewById(R.id.tvTitle);
		messageView = (TypefaceTextView) findViewById(R.id.tfMessage);
		inputField = (EditText) findViewById(R.id.etInput);
		leftButton = (Button) findViewById(R.id.btnLeft);
		rightButton = (Button) findViewById(R.id.btnRight);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		initDialog();
	}

	public String getInput()
	{
		// Trims surrounding whitespace, so "  Main St " returns "Main St" and an all-blank entry
		// returns an empty string.
		return inputField.getText().toString().trim();
	}

	public void setInputHint(int hintRID)
	{
		inputField.setHint(hintRID);
	}

	/**
	 * Replaces the default dismissing listener, so the new listener must dismiss the dialog itself
	 * when needed.
	 */
	public void setLeftListener(View.OnClickListener listener)
	{
		leftButton.setOnClickListener(listener);
	}

	public void setLeftText(int leftTextRID)
	{
		leftButton.setText(leftTextRID);
	}

	/**
	 * Forces the message visible, which undoes an earlier setMessage("") that hid it.
	 */
	public void setMessageText(int messageRID)
	{
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(messageRID);
	}

	public void setMessage(String message)
	{
		// An empty string hides the message row instead of showing a blank line; a null message
		// throws a NullPointerException from equals.
		if(message.equals("")){
			messageView.setVisibility(View.GONE);
		}else{
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
		}
	}

	public void setRightListener(View.OnClickListener listener)
	{
		rightButton.setOnClickListener(listener);
	}

	public void setRightText(int rightTextRID)
	{
		rightButton.setText(rightTextRID);
	}

	@Override
	public void setTitle(int titleRID)
	{
		titleView.setText(titleRID);
	}

	public void setTitleText(String title)
	{
		titleView.setText(title);
	}

	public void setInputText(String text)
	{
		inputField.setText(text);
	}

	/**
	 * getInputText and the two click aliases forward to getInput and to the right and left
	 * listener setters.
	 */
	public String getInputText() { return getInput(); }
	public void setPositiveClickListener(View.OnClickListener listener) { setRightListener(listener); }
	public void setNegativeClickListener(View.OnClickListener listener) { setLeftListener(listener); }

}
