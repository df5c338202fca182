package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.smartcity311.R;

/**
 * Lists the given weeks, one row each; a tap on a row reports that row (a TextView holding the
 * week text) and the dialog to the listener, which closes it.
 */
public class WeekPickerDialog extends BaseDialog
{
	public interface WeekSelectListener
	{
		void onWeekSelected(View view, Dialog dialog);
	}

	public WeekPickerDialog(Context context, String[] weeks, final WeekSelectListener listener)
	{
		super(context, R.style.NoTitleDialog);
		setContentView(R.layout.dialog_week_picker);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(true);
		LinearLayout container = (LinearLayout) findViewById(R.id.llWeeks);
		LayoutInflater inflater = LayoutInflater.from(context);
		if (weeks != null)
		{
			for (String week : weeks)
			{
				TextView row = (TextView) inflater.inflate(R.layout.item_week, container, false);
				row.setText(week);
				row.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						if (listener != null)
						{
							listener.onWeekSelected(v, WeekPickerDialog.this);
						}
					}
				});
				container.addView(row);
			}
		}
		initDialog();
	}
}
