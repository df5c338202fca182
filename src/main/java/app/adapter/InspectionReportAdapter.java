/*
 * Binds server inspection results to list rows for a tabbed screen, filling owner, property, area,
 * user-name and date texts for each record. Rows are paged like the draft list: maxPosition
 * records the highest position shown, the ReportListener gets onEndReached when the last row first
 * appears, and askAgainAtEnd lets a failed page be asked for again. A loading footer on the last
 * row follows the counts in AppPreferences. Only on the "My Inspections" tab, the test lists of an
 * item decide whether a follow-up or fogging label shows. Tapping a label opens the follow-up
 * activity with the item.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.vbdInspection.VBDInspectionAmcFollowupActivity;
import com.fendevel.smartcity311.model.VBDInspectionReportAmcResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import app.util.AppPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class InspectionReportAdapter extends ArrayAdapter<VBDInspectionReportAmcResult.DCBInspectionsArray> {

	/**
	 * Compared by exact text in getView; any title other than "My Inspections" hides the follow-up
	 * area on every row.
	 */
	private String tabTitle = "";
	private Context context;
	private List<VBDInspectionReportAmcResult.DCBInspectionsArray> items = new ArrayList<>();
	/**
	 * Highest position passed to getView; setItems does not reset it, so a longer list fires again
	 * only when its new last row first shows.
	 */
	private int maxPosition = 0;
	private InspectionReportAdapter.ReportListener listener;

	public InspectionReportAdapter(Context context, List<VBDInspectionReportAmcResult.DCBInspectionsArray> items, String tabTitle) {
		super(context, R.layout.item_vbd_inspection_report_amc, items);
		this.context = context;
		this.items = items;
		this.tabTitle = tabTitle;
	}

	// Converts epoch seconds to a local Date, trimmed to minute precision by the format round trip
	private Date toDisplayDate(long createdAt){

		TimeZone tz = Calendar.getInstance().getTimeZone();
		SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
		simpledateformat.setTimeZone(tz);
		// Seconds are scaled to milliseconds; e.g. 1000 becomes 1,000,000 ms, and after formatting
		// to minutes and parsing back, its 40 seconds are gone. If parsing fails, the method
		// returns the current time instead.
		String date = simpledateformat.format(new Date(createdAt * 1000L));
		Date d = new Date();
		try {
			d = simpledateformat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;

	}

	/**
	 * True when the stored total is nonzero and the last received position is below it, e.g. 20 of
	 * 50.
	 */
	private boolean isWithinQuota(){

		AppPreferences p = UMApp.getInstance().getPreferences();

		int lastReceivedPosition = p.getLastReceivedPosition();
		int item_count = p.getItemCount();

		return item_count != 0 && lastReceivedPosition < item_count;

	}

	@Override
	public VBDInspectionReportAmcResult.DCBInspectionsArray getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@SuppressLint("NewApi")
	public void setItems(List<VBDInspectionReportAmcResult.DCBInspectionsArray> items){

		this.items = items;
		notifyDataSetChanged();

	}

	public void setListener(InspectionReportAdapter.ReportListener listener) {
		this.listener = listener;
	}

	// The next showing of the last row asks for more again, as after a page that failed.
	public void askAgainAtEnd() {
		// -1 differs from the last index of any non-empty list, so the next showing of the last
		// row fires the request; Math.max in getView then raises it again.
		maxPosition = -1;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		final int lastIndex = items.size() - 1;
		final InspectionReportAdapter.ViewHolder holder;

		// Ask for more items the first time the last row is shown
		if (listener != null && maxPosition != lastIndex && position == lastIndex) {
			listener.onEndReached();
		}

		// Set after the check, so the last row is compared with the maximum from earlier rows.
		maxPosition = Math.max(maxPosition, position);

		if (view == null) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_vbd_inspection_report_amc, null);
			holder = new InspectionReportAdapter.ViewHolder();

			holder.userNameText = (TypefaceTextView) view.findViewById(R.id.txtUserName);
			holder.zoneText = (TypefaceTextView) view.findViewById(R.id.txtZone);
			holder.wardText = (TypefaceTextView) view.findViewById(R.id.txtWard);
			holder.beatText = (TypefaceTextView) view.findViewById(R.id.txtBeat);
			holder.phoneText = (TypefaceTextView) view.findViewById(R.id.txtPhone);
			holder.ownerNameText = (TypefaceTextView) view.findViewById(R.id.txtOwnerName);
			holder.propertyNameText = (TypefaceTextView) view.findViewById(R.id.txtPropertyName);
			holder.propertyTypeText = (TypefaceTextView) view.findViewById(R.id.txtPropertyType);
			holder.dateTimeText = (TypefaceTextView) view.findViewById(R.id.txtDateTime);
			holder.loadingLayout = (ViewGroup) view.findViewById(R.id.loadingItems);
			holder.followupLayout = (LinearLayoutCompat) view.findViewById(R.id.llFollowup);
			holder.followupText = (TypefaceTextView) view.findViewById(R.id.txtFollowup);
			holder.foggingText = (TypefaceTextView) view.findViewById(R.id.txtFogging);

			// Storing the holder as the tag lets recycled rows skip the lookups.
			view.setTag(holder);

		} else {

			holder = (InspectionReportAdapter.ViewHolder) view.getTag();

		}

		final VBDInspectionReportAmcResult.DCBInspectionsArray item = items.get(position);

		holder.zoneText.setText("" + app.util.StringUtils.orEmpty(item.getZone_name()));
		holder.wardText.setText("" + app.util.StringUtils.orEmpty(item.getWard_name()));
		holder.beatText.setText("" + app.util.StringUtils.orEmpty(item.getBeat_name()));
		holder.phoneText.setText("" + app.util.StringUtils.orEmpty(item.getOwner_mobile()));
		holder.ownerNameText.setText("" + app.util.StringUtils.orEmpty(item.getOwner_name()));
		holder.propertyNameText.setText("" + app.util.StringUtils.orEmpty(item.getProperty_name()));
		holder.propertyTypeText.setText("" + app.util.StringUtils.orEmpty(item.getProperty_type()));

		// Without user info the name view is cleared, so a recycled row does not keep the
		// previous row's name.
		if(item.getUser_info() != null) {

			holder.userNameText.setText(app.util.StringUtils.orEmpty(item.getUser_info().getFirst_name()) + " " + app.util.StringUtils.orEmpty(item.getUser_info().getLast_name()));

		} else {

			holder.userNameText.setText("");

		}

		// The creation time passes through toDisplayDate before the app's own date formatting.
		String date = UMApp.getInstance().formatDate(toDisplayDate(item.getCreated_at()), false);

		holder.dateTimeText.setText("" + date);

		// Rows other than the last set the footer GONE, clearing it from recycled rows.
		int isLoading = position == lastIndex && isWithinQuota() ? 1 : 0;

		holder.loadingLayout.setVisibility(isLoading != 0 ? View.VISIBLE : View.GONE);

		if(tabTitle.equals("My Inspections")){

			// The area is hidden only when all five lists are non-null and empty; if one is null
			// and the others are empty, the else branch runs and shows the area with both labels
			// hidden.
			if(item.getPv_tests() != null && item.getPv_tests().isEmpty() && (item.getPf_tests() != null && item.getPf_tests().isEmpty()) &&
					(item.getMix_tests() != null && item.getMix_tests().isEmpty()) && (item.getDengue_tests() != null && item.getDengue_tests().isEmpty()) &&
					(item.getChikenguniya_tests() != null && item.getChikenguniya_tests().isEmpty())){

				holder.followupLayout.setVisibility(View.GONE);

			}else{

				// Both labels are reset first, so a recycled row shows only the labels its own
				// item calls for.
				holder.followupText.setVisibility(View.GONE);
				holder.foggingText.setVisibility(View.GONE);

				// Any non-empty pv, pf or mix list shows the follow-up label.
				if((item.getPv_tests() != null && !item.getPv_tests().isEmpty()) || (item.getPf_tests() != null && !item.getPf_tests().isEmpty()) ||
						(item.getMix_tests() != null && !item.getMix_tests().isEmpty())){

					holder.followupText.setVisibility(View.VISIBLE);

				}

				// Any non-empty dengue or chikenguniya list shows the fogging label; both labels
				// can show at once.
				if((item.getDengue_tests() != null && !item.getDengue_tests().isEmpty()) || (item.getChikenguniya_tests() != null && !item.getChikenguniya_tests().isEmpty())){

					holder.foggingText.setVisibility(View.VISIBLE);

				}

				holder.followupLayout.setVisibility(View.VISIBLE);

			}

		}else{

			// Other tabs hide the whole area, so label visibility left from an earlier bind does
			// not show.
			holder.followupLayout.setVisibility(View.GONE);

		}

		// Sends the whole item as a Serializable extra under "data" and passes the label's trimmed
		// text as the title.
		holder.followupText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, VBDInspectionAmcFollowupActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("data", item);
				intent.putExtras(mBundle);
				intent.putExtra("title", holder.followupText.getText().toString().trim());
				context.startActivity(intent);

			}

		});

		holder.foggingText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, VBDInspectionAmcFollowupActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("data", item);
				intent.putExtras(mBundle);
				intent.putExtra("title", holder.foggingText.getText().toString().trim());
				// Unlike the follow-up tap, this also sends the label's text as "type", so the
				// activity receives the same value under both keys.
				intent.putExtra("type", holder.foggingText.getText().toString().trim());
				context.startActivity(intent);

			}

		});

		// Set again on each bind so the click reports the item this row now shows.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				listener.onItemClick(item);

			}

		});

		return view;

	}

	public interface ReportListener {

		void onEndReached();
		void onItemClick(VBDInspectionReportAmcResult.DCBInspectionsArray item);

	}

	private static class ViewHolder {

		/** General **/
		private TypefaceTextView userNameText;
		private TypefaceTextView zoneText;
		private TypefaceTextView wardText;
		private TypefaceTextView beatText;
		private TypefaceTextView phoneText;
		private TypefaceTextView ownerNameText;
		private TypefaceTextView propertyNameText;
		private TypefaceTextView propertyTypeText;
		private TypefaceTextView dateTimeText;
		private TypefaceTextView followupText, foggingText;

		/** View & Layout **/
		private ViewGroup loadingLayout;
		private LinearLayoutCompat followupLayout;

	}

}
