/*
 * Backs a ListView of ReportInfo entries, each row showing the officer's full name, the creation
 * time and a description. A single flag picks the description source for all rows: the remarks
 * when showRemarks is set, the violation text otherwise. Each row is inflated once and then reused
 * through a holder kept in its view tag.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.ReportInfo;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.List;

public class ViolationAdapter extends BaseAdapter {
    private List<ReportInfo> reports = new ArrayList<ReportInfo>();

    private boolean showRemarks = false;
    protected class ViolationViewHolder{
        private TypefaceTextView officerName, description, createdAt;
        public ViolationViewHolder(View v){
            officerName = (TypefaceTextView)v.findViewById(R.id.tvMemberName);
            createdAt = (TypefaceTextView)v.findViewById(R.id.tvTime);
            description = (TypefaceTextView)v.findViewById(R.id.tvMemberDOB);

        }
    }
    private LayoutInflater inflater;
    public ViolationAdapter(Context context){
        inflater = LayoutInflater.from(context);
    }
    /**
     * The officer name is the first and last name from getOfficerInfo joined by a space.
     */
    private void bindItem(ReportInfo vendorDetail, ViolationViewHolder viewHolder){
        if(showRemarks){
            viewHolder.description.setText(vendorDetail.getRemarks());
        }else{
            viewHolder.description.setText(vendorDetail.getViolation());
        }
        viewHolder.officerName.setText(vendorDetail.getOfficerInfo().getFirstName()+" "+vendorDetail.getOfficerInfo().getLastName());
        viewHolder.createdAt.setText(vendorDetail.getCreatedAt());
    }
    @Override
    public ReportInfo getItem(int i) {
        return reports.get(i);
    }

    /**
     * Neither setter notifies the adapter, so a new list or flag appears only on the next redraw
     * the caller triggers.
     */
    public void setReports(List<ReportInfo> reports) {
        this.reports = reports;
    }

    public void setShowRemarks(boolean showRemarks) {
        this.showRemarks = showRemarks;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if(reports == null) return 0;
        return reports.size();
    }

    @Override
    public View getView(int i, View v, ViewGroup arg2) {
        // Only a fresh row is inflated and given a holder; a passed-in view already carries one in
        // its tag.
        if(v == null){
            v = inflater.inflate(R.layout.item_previousviolations, null);
            v.setTag(new ViolationViewHolder(v));
        }
        bindItem(getItem(i), (ViolationViewHolder)v.getTag());
        return v;

    }
    @Override
    public long getItemId(int i) {
        // Row ids are simply positions.
        return i;
    }

}
