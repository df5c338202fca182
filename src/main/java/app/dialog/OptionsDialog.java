/*
 * Offers two tappable rows in a dialog, mapped to type 1 and type 2, and hands the tapped type to
 * a listener. The back key and outside touches also close the dialog, and in that case the
 * listener is never called.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.fendevel.smartcity311.R;

public class OptionsDialog extends BaseDialog
{
	private OptionListener listener;
	private int selectedType;

	public interface OptionListener
	{
		public void onSelected(int selected);
	}

	public OptionsDialog(Context context)
	{
		super(context, R.style.NoTitleDialog);
		initView();
	}

	private void initView()
	{
		setContentView(R.layout.dialog_select_issue_type);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		initDialog();
		// The layout's video row reports 1 and the image row reports 2; listeners compare against
		// these numbers.
		bindOption(R.id.llVideo, 1);
		bindOption(R.id.llImage, 2);
	}

	private void bindOption(int mainId, final int type)
	{
		findViewById(mainId).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Closes the dialog before notifying, and closes it even when no listener is set.
				dismiss();
				selectedType = type;
				if (listener != null)
				{
					listener.onSelected(type);
				}
			}
		});
	}

	public void setListener(OptionListener listener)
	{
		this.listener = listener;
	}

	public void setOptionListener(OptionListener listener) { setListener(listener); }
}
