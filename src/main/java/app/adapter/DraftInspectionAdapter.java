/*
 * Binds saved draft inspections to list rows, one inflated row per draft record. For each row,
 * getView parses the draft's stored JSON into an inspection model for the zone, ward, beat, owner
 * and property texts, and takes the date from the record itself. The highest position shown so far
 * lets the DraftListener get onEndReached once when the last row first appears. A loading footer
 * on that row follows the item counts kept in AppPreferences.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.VbdInspectionAmcModel;
import com.fendevel.smartcity311.model.VbdInspectionAmcModel_DB;
import com.fendevel.smartcity311.view.TypefaceTextView;

import app.util.AppPreferences;
import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class DraftInspectionAdapter extends ArrayAdapter<VbdInspectionAmcModel_DB> {

	private Context context;
	/**
	 * Read by getItem, getCount and getView instead of the superclass's list; the constructor and
	 * setItems replace it, so rows follow the list given last.
	 */
	private List<VbdInspectionAmcModel_DB> items = new ArrayList<>();
	/**
	 * Only grows and setItems does not reset it: with 10 items the request fires on the first
	 * showing of row 9, and after setItems with 20 items it fires again only when row 19 first
	 * shows.
	 */
	private int maxPosition = 0;
	private DraftInspectionAdapter.DraftListener listener;

	public DraftInspectionAdapter(Context context, List<VbdInspectionAmcModel_DB> items, String tabTitle) {
		super(context, R.layout.item_vbd_inspection_report_amc_draft, items);
		this.context = context;
		this.items = items;
	}

	/**
	 * True when the stored total is nonzero and the last received position is below it, e.g. 20 of
	 * 50; a total of 0 gives false.
	 */
	private boolean isWithinQuota(){

		AppPreferences p = UMApp.getInstance().getPreferences();

		int lastReceivedPosition = p.getLastReceivedPosition();
		int item_count = p.getItemCount();

		return item_count != 0 && lastReceivedPosition < item_count;

	}

	@Override
	public VbdInspectionAmcModel_DB getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@SuppressLint("NewApi")
	public void setItems(List<VbdInspectionAmcModel_DB> items){

		this.items = items;
		notifyDataSetChanged();

	}

	public void setListener(DraftInspectionAdapter.DraftListener listener) {
		this.listener = listener;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		final int lastIndex = items.size() - 1;
		final DraftInspectionAdapter.DraftViewHolder holder;

		// Ask for more items the first time the last row is shown
		if (listener != null && maxPosition != lastIndex && position == lastIndex) {
			listener.onEndReached();
		}

		// Updated after the check, so a showing of the last row is compared with the maximum from
		// earlier rows.
		maxPosition = Math.max(maxPosition, position);

		if (view == null) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_vbd_inspection_report_amc_draft, null);
			holder = new DraftInspectionAdapter.DraftViewHolder();

			holder.zoneText = (TypefaceTextView) view.findViewById(R.id.txtZone);
			holder.wardText = (TypefaceTextView) view.findViewById(R.id.txtWard);
			holder.beatText = (TypefaceTextView) view.findViewById(R.id.txtBeat);
			holder.phoneText = (TypefaceTextView) view.findViewById(R.id.txtPhone);
			holder.ownerNameText = (TypefaceTextView) view.findViewById(R.id.txtOwnerName);
			holder.propertyNameText = (TypefaceTextView) view.findViewById(R.id.txtPropertyName);
			holder.propertyTypeText = (TypefaceTextView) view.findViewById(R.id.txtPropertyType);
			holder.dateTimeText = (TypefaceTextView) view.findViewById(R.id.txtDateTime);
			holder.loadingLayout = (ViewGroup) view.findViewById(R.id.loadingItems);

			// The holder rides on the view's tag so recycled rows skip the findViewById lookups.
			view.setTag(holder);

		} else {

			holder = (DraftInspectionAdapter.DraftViewHolder) view.getTag();

		}

		final VbdInspectionAmcModel_DB item = items.get(position);

		// The draft keeps its inspection as JSON; if parsing gives null, the seven texts keep
		// whatever they held before.
		VbdInspectionAmcModel data = JsonUtils.jsonToVbdInspection(item.getVbdArrayList());

		if(data != null) {

			holder.zoneText.setText("" + app.util.StringUtils.orEmpty(data.getZoneName()));
			holder.wardText.setText("" + app.util.StringUtils.orEmpty(data.getWardName()));
			holder.beatText.setText("" + app.util.StringUtils.orEmpty(data.getBeatName()));
			holder.phoneText.setText("" + app.util.StringUtils.orEmpty(data.getOwner_mobile()));
			holder.ownerNameText.setText("" + app.util.StringUtils.orEmpty(data.getOwner_name()));
			holder.propertyNameText.setText("" + app.util.StringUtils.orEmpty(data.getProperty_name()));
			holder.propertyTypeText.setText("" + app.util.StringUtils.orEmpty(data.getProperty_type()));

		}

		holder.dateTimeText.setText("" + app.util.StringUtils.orEmpty(item.getOffline_date()));

		// Every row other than the last sets the footer GONE, which also clears it from recycled
		// rows.
		int isLoading = position == lastIndex && isWithinQuota() ? 1 : 0;

		holder.loadingLayout.setVisibility(isLoading != 0 ? View.VISIBLE : View.GONE);

		// Reattached on each bind so a recycled row reports the item it now shows.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				listener.onItemClick(item);

			}

		});

		return view;

	}

	public interface DraftListener {

		void onEndReached();
		void onItemClick(VbdInspectionAmcModel_DB item);

	}

	private static class DraftViewHolder {

		/** General **/
		private TypefaceTextView zoneText;
		private TypefaceTextView wardText;
		private TypefaceTextView beatText;
		private TypefaceTextView phoneText;
		private TypefaceTextView ownerNameText;
		private TypefaceTextView propertyNameText;
		private TypefaceTextView propertyTypeText;
		private TypefaceTextView dateTimeText;

		/** View & Layout **/
		private ViewGroup loadingLayout;

	}

}
