package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.fendevel.smartcity311.R;

/**
 * The "more" menu of an issue: share on Facebook (1) or Twitter (2), report abuse (3), delete
 * (4). Callers hide the rows that do not apply; a tap closes the menu and reports the number.
 */
public class IssueMenuDialog extends BaseDialog
{
	public interface IssueMenuCallback
	{
		void onItemSelected(int id);
	}

	private IssueMenuCallback callback;

	public IssueMenuDialog(Context context)
	{
		super(context, R.style.NoTitleDialog);
		setContentView(R.layout.dialog_issue_menu);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		bindItem(R.id.llFacebook, 1);
		bindItem(R.id.llTwitter, 2);
		bindItem(R.id.llAbuse, 3);
		bindItem(R.id.llDeleteIssue, 4);
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		initDialog();
	}

	private void bindItem(int viewId, final int item)
	{
		findViewById(viewId).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				dismiss();
				if (callback != null)
				{
					callback.onItemSelected(item);
				}
			}
		});
	}

	/** Shows or hides one menu row (View.VISIBLE / View.GONE). */
	public void setItemVisibility(int viewId, int visibility)
	{
		findViewById(viewId).setVisibility(visibility);
	}

	public void setCallback(IssueMenuCallback callback)
	{
		this.callback = callback;
	}
}
