package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fendevel.smartcity311.R;

/**
 * Asks for a free-text remark. Save closes the dialog and hands the trimmed text to the listener;
 * cancel just closes it.
 */
public class RemarkDialog extends BaseDialog
{
	public interface RemarkListener
	{
		void onRemarkEntered(String remark);
	}

	private RemarkListener listener;
	private EditText remarkEdit;

	public RemarkDialog(Context context)
	{
		super(context, R.style.NoTitleDialog);
		setContentView(R.layout.dialog_remark);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(true);
		remarkEdit = (EditText) findViewById(R.id.etRemark);
		((Button) findViewById(R.id.btnSave)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				dismiss();
				if (listener != null)
				{
					listener.onRemarkEntered(remarkEdit.getText().toString().trim());
				}
			}
		});
		((Button) findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		initDialog();
	}

	/** Pre-fills the text box with an earlier remark. */
	public void setRemark(String remark)
	{
		remarkEdit.setText(remark);
		remarkEdit.setSelection(remarkEdit.getText().length());
	}

	public void setRemarkListener(RemarkListener listener)
	{
		this.listener = listener;
	}
}
