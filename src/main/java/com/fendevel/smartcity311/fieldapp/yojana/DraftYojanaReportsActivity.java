/*
 * Lists the locally stored draft reports for one yojana id and lets the user open or delete them.
 * onCreate reads the id from the intent, then loadReports queries the matching Yojana rows,
 * decodes each row's stored phase detail JSON and binds the rows to the inner adapter. A header
 * button flips deleteMode, which the adapter reads on every bind to show either a delete or a more
 * icon per row. The delete icon goes through confirmDelete, which slides the row out before
 * removing the report from the database and from the list.
 */
package com.fendevel.smartcity311.fieldapp.yojana;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.PhaseDetail;
import com.fendevel.smartcity311.model.Yojana;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.List;

import app.dialog.ConfirmDialog2;

public class DraftYojanaReportsActivity extends Activity {

	private ListView listView;
	/**
	 * Filled by loadReports; it stays null if the query throws, and getCount then reports an empty
	 * list.
	 */
	private List<Yojana> reports;
	private YojanaReportAdapter adapter;
	private String yojanaId;
	private TextView doneButton;
	/**
	 * Read by getView on every bind to choose between the delete icon and the more icon.
	 */
	boolean deleteMode = false;

	/**
	 * position is the row's position at the time it was bound; the report at that position is
	 * looked up only after the user confirms.
	 */
	private void confirmDelete(final int position){
		final ConfirmDialog2 dialog = new ConfirmDialog2(this);
		dialog.setTitle(R.string.delete_yojana_report);
		dialog.setMessage(R.string.delete_this_yojana_message);
		dialog.setNegativeText(R.string.no);
		dialog.setPositiveText(R.string.yes);
		dialog.setPositiveClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				final Yojana discardedReport = reports.get(position);
				final Animation animSlideRight = AnimationUtils.loadAnimation(DraftYojanaReportsActivity.this,
						android.R.anim.slide_out_right);
				// The 500 ms slide-out also sets the delay before the delete runs, so the row
				// finishes leaving before the list changes under it.
				animSlideRight.setDuration(500);
				View viewNowDiscardedItem = UMApp.getViewByPosition(position, listView);
				// When no view is found for the position, the animation is skipped but the delete
				// still runs after the delay.
				if (null != viewNowDiscardedItem) {
					viewNowDiscardedItem.startAnimation(animSlideRight);
				}
				new Handler().postDelayed(new Runnable() {
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									// The database delete and the list removal use the report
									// taken when the delete was confirmed, so later list changes
									// do not affect which report is removed.
									UMApp.getInstance().getDatabaseHelper().deleteById(Yojana.class, discardedReport.getId());
								} catch (final SQLException e) {
									e.printStackTrace();
									return;
								}
								// The row is removed from the list only when the database delete
								// succeeds.
								reports.remove(discardedReport);
								adapter.notifyDataSetChanged();
								Toast.makeText(DraftYojanaReportsActivity.this, "Yojana Report has been deleted successfully.", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}, animSlideRight.getDuration());
			}
		});
		dialog.setNegativeClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Any exception from the query or the JSON decoding is printed and swallowed, so the views
	 * below are still wired up.
	 */
	void loadReports() {
		Gson gson = null;
		try {
			gson = new Gson();

			reports = UMApp.getInstance().getDatabaseHelper().getDao(Yojana.class).queryBuilder().where()
					.eq("yojana_id", yojanaId).query();

			for (Yojana yojana : reports) {
				// The stored bytes hold PhaseDetail as JSON text. They are decoded with the
				// platform default charset and attached to the row, so the adapter and the item
				// click can read them.
				PhaseDetail phaseDetail = gson.fromJson(new String(yojana.getPhaseDetailBytes()),
						new TypeToken<PhaseDetail>() {
						}.getType());
				yojana.setPhaseDetail(phaseDetail);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		doneButton = (TextView) findViewById(R.id.textDone);
		listView = (ListView) findViewById(R.id.lvYojanaReports);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Opening a draft passes its phase detail and database id to the form and closes
				// this list, so the list is rebuilt from the database the next time it is opened.
				Intent intent = new Intent(DraftYojanaReportsActivity.this, ReportFormActivity.class);
				intent.putExtra("phase_detail", reports.get(position).getPhaseDetail());
				intent.putExtra("yojana_db_id", reports.get(position).getId());
				startActivity(intent);
				finish();
			}
		});
		adapter = new YojanaReportAdapter();

		listView.setAdapter(adapter);
	}

	public void btnBackClick(View view) {
		finish();
	}

	/**
	 * The button label names what the next press does: Done while in delete mode, Delete
	 * otherwise. notifyDataSetChanged rebinds the visible rows so their icons swap.
	 */
	public void btnDoneClick(View view) {
		if(deleteMode){
			deleteMode = false;
			doneButton.setText(R.string.delete);
		}else{
			deleteMode = true;
			doneButton.setText(R.string.done);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draft_yojana_reports);
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			yojanaId = extras.getString("yojana_id");
		}
		// loadReports must run after yojanaId is read, because its query filters on that id.
		loadReports();
	}

	public class YojanaReportAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return reports == null ? 0 : reports.size();
		}

		@Override
		public Object getItem(final int position) {
			return null;
		}

		@Override
		public long getItemId(final int position) {
			return 0;
		}

		/**
		 * Rows are inflated once and reused through the holder stored in the tag. Every field is
		 * set on each bind, including the photo background and icon visibility, because a reused
		 * row still shows the previous report's values.
		 */
		public View getView(final int position, final View convertView, final ViewGroup parent) {

			View itemView = convertView;
			ReportViewHolder holder;
			if (itemView == null) {
				final LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				itemView = inflater.inflate(R.layout.item_yojana_draft_report, null);
				holder = new ReportViewHolder();

				holder.yojanaName = (TextView) itemView.findViewById(R.id.textYojanaName);
				holder.phaseName = (TextView) itemView.findViewById(R.id.textPhaseName);
				holder.checkingDate = (TextView) itemView.findViewById(R.id.textCheckingDate);
				holder.deleteButton = (ImageView) itemView.findViewById(R.id.imgDelete);
				holder.photoView = (ImageView) itemView.findViewById(R.id.ivPhoto);
				holder.moreButton = (ImageView) itemView.findViewById(R.id.imgMore);
				holder.photoFrame = (FrameLayout) itemView.findViewById(R.id.flPhoto);

				itemView.setTag(holder);
			} else {
				holder = (ReportViewHolder) itemView.getTag();
			}
			holder.photoFrame.setBackgroundResource(UMApp.getInstance().getPhotoBackgroundResource());
			Yojana report = reports.get(position);

			Picasso.get().load(report.getPhaseDetail().getYojanaPhotoUrl()).into(holder.photoView);
			holder.yojanaName.setText(report.getPhaseDetail().getYojanaName());
			holder.phaseName.setText(report.getPhaseDetail().getPhase().getName());
			holder.checkingDate.setText(report.getCheckingDate());
			if (deleteMode) {
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.moreButton.setVisibility(View.GONE);
			} else {
				holder.deleteButton.setVisibility(View.GONE);
				holder.moreButton.setVisibility(View.VISIBLE);
			}
			// The listener is replaced on every bind, so a recycled row deletes the report now at
			// its position, not the one it first showed.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDelete(position);
				}
			});
			return itemView;
		}

	}

	private class ReportViewHolder {
		private TextView yojanaName;
		private TextView phaseName;
		private TextView checkingDate;
		private ImageView photoView;
		private FrameLayout photoFrame;
		private ImageView deleteButton;
		private ImageView moreButton;
	}
}
