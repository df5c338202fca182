/*
 * Shows a dialog with a radio group of image sources and, when OK is pressed, reports the checked
 * choice to a listener. The back key can close the dialog, but touching outside it does not.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.fendevel.smartcity311.R;

public class ImagePickerDialog extends BaseDialog
{
	public interface ImagePickerListener
	{
		public void onSelected(int id);
	}

	private ImagePickerListener listener;
	private RadioGroup sourceGroup;
	private Button okButton;

	public ImagePickerDialog(Context context)
	{
		super(context, R.style.NoTitleDialog);
		initView();
	}

	private void initView()
	{
		setContentView(R.layout.dialog_select_avatar_source);
		initDialog();
		sourceGroup = (RadioGroup) findViewById(R.id.rgSource);
		okButton = (Button) findViewById(R.id.btnOk);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Dismisses first, then reports getCheckedRadioButtonId(), which is -1 when no
				// option is checked; if no listener is set, the choice is dropped.
				dismiss();
				if(listener!=null){
					listener.onSelected(sourceGroup.getCheckedRadioButtonId());
				}
			}
		});
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	public void setListener(ImagePickerListener listener)
	{
		this.listener = listener;
	}

}
