/*
 * Presents a non-cancelable terms dialog with a title and three text views that act as OK, cancel
 * and view-terms buttons. None of the three gets a listener here, so each does nothing until its
 * setter is called. Because the back key and outside touches are disabled, the caller's listeners
 * have to dismiss the dialog themselves.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.view.TypefaceTextView;

public class OptionsDialog2 extends BaseDialog
{
	private TypefaceTextView titleView, cancelButton, okButton, viewTermsButton;
	

	public OptionsDialog2(Context context)
	{
		super(context, R.style.NoTitleDialog);
		initView();
	}

	private void initView()
	{
		setContentView(R.layout.terms_of_use_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		titleView = (TypefaceTextView) findViewById(R.id.tfTitle);
		TypefaceTextView messageView = (TypefaceTextView) findViewById(R.id.tfMessage);
		okButton = (TypefaceTextView) findViewById(R.id.btnOk);
		cancelButton = (TypefaceTextView) findViewById(R.id.btnCancel);
		viewTermsButton = (TypefaceTextView) findViewById(R.id.btnViewTerms);
		initDialog();
	}

	public void setCancelListener(View.OnClickListener listener)
	{
		cancelButton.setOnClickListener(listener);
	}

	public void setOkListener(View.OnClickListener listener){
		okButton.setOnClickListener(listener);
	}
	
	public void setViewTermsListener(View.OnClickListener listener)
	{
		viewTermsButton.setOnClickListener(listener);
	}

	/**
	 * Writes to the layout's title view rather than the window title.
	 */
	@Override
	public void setTitle(int titleRID)
	{
		titleView.setText(titleRID);
	}

}
