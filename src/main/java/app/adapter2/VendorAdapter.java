/*
 * Backs a ListView of VendorDetail rows, reusing each row's views through a holder stored in the
 * view tag. Selection lives on the models: checking a row clears isSelected on every vendor, sets
 * it on the tapped one and redraws, and getSelectedVendor returns the first flagged vendor. Paging
 * state comes from the app preferences. When the last row is bound and more pages remain, the
 * adapter calls LoadMoreListener.onLoadMore and shows that row's loading layout.
 */
package app.adapter2;

import app.util.AppPreferences;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.VendorDetail;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VendorAdapter extends BaseAdapter {

	private List<VendorDetail> vendors = new ArrayList<>();

	protected class VendorViewHolder{
		private ImageView photo;
		private TypefaceTextView firstName, siteNo,issueDate,licenseStatus,validityPeriod;
		private LinearLayout loadingLayout;
		private CheckBox selectBox;
		public VendorViewHolder(View v){
			photo = (ImageView)v.findViewById(R.id.ivCardOwnerPic);
			siteNo = (TypefaceTextView) v.findViewById(R.id.tvSiteNo);
			firstName = (TypefaceTextView)v.findViewById(R.id.tvFirstName);
			issueDate = (TypefaceTextView)v.findViewById(R.id.tvDateOfIssue);
			validityPeriod = (TypefaceTextView)v.findViewById(R.id.tvValidityPeriodPermission);
			licenseStatus = (TypefaceTextView)v.findViewById(R.id.tvStatusOfLicense);
			loadingLayout = (LinearLayout)v.findViewById(R.id.loadingItems);
			selectBox = (CheckBox)v.findViewById(R.id.cbCard);
		}
	}
	private LayoutInflater inflater;
	public VendorAdapter(Context context){
		inflater = LayoutInflater.from(context);
	}

	/**
	 * More pages remain only when the page count is non-zero and the last received page is below
	 * it. With 2 of 5 pages received it returns true; with 5 of 5, or a count of 0, it returns
	 * false.
	 */
	private boolean canLoadMore(){
		AppPreferences preferences = UMApp.getInstance().getPreferences();
		int lastPage = preferences.getLastReceivedPage();
		int totalPages = preferences.getPagesCount();
		if(totalPages == 0) return false;
		return (lastPage < totalPages);
	}

	private void bindItem(VendorDetail vendorDetail, final VendorViewHolder viewHolder, int position) {
		viewHolder.issueDate.setText(vendorDetail.getIssueDate());
		viewHolder.firstName.setText(vendorDetail.getFirstName()+" "+vendorDetail.getLastName());
		viewHolder.validityPeriod.setText(vendorDetail.getPermissionValidityPeriod());
		viewHolder.issueDate.setText(vendorDetail.getIssueDate());
		viewHolder.siteNo.setText(vendorDetail.getSiteNo());
		viewHolder.licenseStatus.setText(vendorDetail.getLicenseStatus());
		if(!TextUtils.isEmpty(vendorDetail.getProfile_thumb())) {
			Picasso.get().load(vendorDetail.getProfile_thumb()).placeholder(UMApp.getInstance().getProfilePlaceholder()).into(viewHolder.photo);
		}else{
			viewHolder.photo.setImageResource(UMApp.getInstance().getProfilePlaceholder());
		}

		// The old listener is removed before setChecked, so restoring the stored flag on a reused
		// view doesn't run the clearing logic meant for a tap.
		viewHolder.selectBox.setOnCheckedChangeListener(null);
		viewHolder.selectBox.setChecked(vendorDetail.isSelected());
		viewHolder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Clearing every flag first keeps at most one vendor selected, and unchecking the
				// current one leaves none. notifyDataSetChanged then rebinds the rows so the other
				// boxes show unchecked.
				for(int i = 0;i<vendors.size();i++){
					vendors.get(i).setIsSelected(false);
				}
				vendors.get(position).setIsSelected(isChecked);
				notifyDataSetChanged();
			}
		});

	}

	@Override
	public VendorDetail getItem(int i) {
		return vendors.get(i);
	}

	/**
	 * Returns the first vendor whose flag is set, or null when none is.
	 */
	public VendorDetail getSelectedVendor(){
		for(int i=0;i<vendors.size();i++){
			if(vendors.get(i).isSelected()){
				return vendors.get(i);
			}
		}
		return null;
	}

	/**
	 * Only the reference is replaced; the list redraws when the caller notifies the adapter.
	 */
	public void setVendors(List<VendorDetail> vendors) {
		this.vendors = vendors;
	}

	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		if(vendors == null) return 0;
		return vendors.size();
	}


	@Override
	public View getView(int i, View v, ViewGroup arg2) {
		if(v == null){
			v = inflater.inflate(R.layout.item_vendor, null);
			v.setTag(new VendorViewHolder(v));
		}
		bindItem(getItem(i), (VendorViewHolder)v.getTag(),i);
		// This runs on every bind of the last row while more pages remain, not only the first, so
		// the listener is called each time that row is bound.
		if(loadMoreListener!= null && i == getCount()-1 && canLoadMore()){
			loadMoreListener.onLoadMore();
		}
		// The loading layout uses the same last-row and paging check, so it appears only on the
		// last row while more pages remain.
		boolean canLoadMore = (i == getCount()-1) && canLoadMore();
		((VendorViewHolder)v.getTag()).loadingLayout.setVisibility(canLoadMore?View.VISIBLE:View.GONE);
		return v;

	}
	@Override
	public long getItemId(int i) {
		// Row ids are simply positions.
		return i;
	}
	private LoadMoreListener loadMoreListener;

	public interface LoadMoreListener {
		void onLoadMore();
	}
}
