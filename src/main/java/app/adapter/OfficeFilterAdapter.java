/*
 * Backs a searchable list of offices with a checkbox per row for choosing which offices to filter
 * by. The constructor puts a synthetic "show all" office at index 0 of offices, and every loop
 * over real offices starts at 1. The ticked flag of that first entry, together with allSelected,
 * mirrors whether every real office is ticked. filter narrows filteredOffices, which getGroupCount
 * and getGroupView read, while getGroup and the selection getters read the full offices list. For
 * that reason toggleOffice maps a filtered row back to its index in the full list. Ticks are kept
 * on the Office objects, and the getters turn them into ids, models or a name string.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Office;
import com.fendevel.smartcity311.model.OfficeZoneWardModel;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.util.StringUtils;

public class OfficeFilterAdapter extends BaseExpandableListAdapter {
    /**
     * Full list: the "show all" entry at index 0, followed by the offices passed in, in their
     * given order.
     */
    public List<Office> offices = new ArrayList<>();
    /**
     * Rows currently shown. It holds the same Office objects as offices, so a tick set through
     * either list is seen by both.
     */
    private List<Office> filteredOffices = new ArrayList<>();
    private Context context;
    /**
     * True when every real office is ticked. It is set by setAllSelected and recomputed by
     * toggleOffice.
     */
    private boolean allSelected;

    public OfficeFilterAdapter(Context context, List<Office> offices, HashMap<String, List<Office>> item
            , String source) {

        this.context = context;
        this.offices.addAll(offices);

        // The "show all" entry is given only a name and an unticked flag, and the selection
        // getters skip it by starting at index 1.
        Office allOffices = new Office();

        allOffices.setFiltered(false);
        allOffices.setName(this.context.getString(R.string.show_all_offices));
        this.offices.add(0, allOffices);

        this.filteredOffices.addAll(this.offices);

        Log.d("WhosInAdapter", "filter: list.length() " + this.offices.size());

        // Everything starts ticked when the global search filter already holds as many offices as
        // were passed in (e.g. 5 given and 5 in the filter), unless source is "register" or
        // "editProfile".
        if (UMApp.getInstance().getSearchFilter().getOffices().size() == this.offices.size() - 1
                && !source.equals("register") && !source.equals("editProfile")) {
            setAllSelected(true);
        }
    }

    public void filter(String incomingCharSequence) {

        // Both the query and the names are lower-cased with the default locale, so matching
        // ignores case. An empty query restores every row including "show all", while a non-empty
        // one keeps "show all" only if its label contains the query.
        String charText = incomingCharSequence.toLowerCase(Locale.getDefault());
        filteredOffices.clear();

        if (charText.length() == 0) {
            filteredOffices.addAll(offices);
        } else {

            for (Office itemEntity : offices) {
                // Substring match: "nor" keeps "North Ward Office". Null names count as empty and
                // so match no non-empty query.
                if (StringUtils.valueOrEmpty(itemEntity.getName()).toLowerCase(Locale.getDefault()).contains(charText)) {
                    filteredOffices.add(itemEntity);
                }
            }

        }

        Log.d("WhosInAdapter", "filter: list.length() " + offices.size());

        notifyDataSetChanged();
    }

    @Override
    public Office getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Indexes the full list, not filteredOffices, so a position taken from a filtered view must be
     * mapped before it is used here.
     */
    @Override
    public Office getGroup(int groupPosition) {
        return offices.get(groupPosition);
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        OfficeViewHolder viewHolder = null;

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = infalInflater.inflate(R.layout.item_request_type, null);

            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            TypefaceTextView tfRequestTitle = (TypefaceTextView) convertView.findViewById(R.id.tfRequestTitle);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);
            LinearLayout pDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
            LinearLayout cDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);

            viewHolder = new OfficeViewHolder();

            viewHolder.iconView = ivIcon;
            viewHolder.titleView = tfRequestTitle;
            viewHolder.checkBox = checkBox;
            viewHolder.parentDividerView = pDivider;
            viewHolder.childDividerView = cDivider;

            Typeface typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Light"));
            viewHolder.titleView.setTypeface(typeface);

            convertView.setTag(viewHolder);


        } else {
            viewHolder = (OfficeViewHolder) convertView.getTag();
        }

        viewHolder.iconView.setVisibility(View.INVISIBLE);
        // Offices have no child rows; groups always report zero children.
        throw null;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public int getGroupCount() {
        return filteredOffices.size();
    }

    /**
     * Ids of ticked real offices, in full-list order and regardless of the current search text.
     * The list is empty when none are ticked.
     */
    public ArrayList<String> getSelectedOfficeIds() {
        ArrayList<String> officeIds = new ArrayList<>();

        for (int i = 1; i < offices.size(); i++) {
            if (offices.get(i).isFiltered()) {
                officeIds.add(offices.get(i).getOfficeId());
            }
        }

        return officeIds;
    }

    /**
     * Builds one model per ticked real office, copying its id, name, zone, ward and location type.
     */
    public ArrayList<OfficeZoneWardModel> getSelectedOfficeZoneWards() {
        ArrayList<OfficeZoneWardModel> officesZoneWards = new ArrayList<>();

        for (int i = 1; i < offices.size(); i++) {
            if (offices.get(i).isFiltered()) {

                OfficeZoneWardModel officesZoneWardsMain = new OfficeZoneWardModel();
                officesZoneWardsMain.setOfficeId(offices.get(i).getOfficeId());
                officesZoneWardsMain.setOfficeName(offices.get(i).getName());
                officesZoneWardsMain.setZone_id(offices.get(i).getZone_id());
                officesZoneWardsMain.setZone_name(offices.get(i).getZone_name());
                officesZoneWardsMain.setWard_id(offices.get(i).getWard_id());
                officesZoneWardsMain.setWard_name(offices.get(i).getWard_name());
                officesZoneWardsMain.setLocation_type(offices.get(i).getLocation_type());

                officesZoneWards.add(officesZoneWardsMain);
            }
        }

        return officesZoneWards;
    }

    /**
     * With A and C ticked this builds "A;C;" and drops the last character to give "A;C". With
     * nothing ticked it returns an empty string, and when all are ticked it returns the "show all"
     * label instead.
     */
    public String getSelectedOfficeNames() {

        if(isAllSelected()){
            return context.getString(R.string.show_all_offices);
        }else {
            String selectedOffices = "";
            for (int i = 1; i < offices.size(); i++) {
                if (offices.get(i).isFiltered()) {
                    selectedOffices += offices.get(i).getName();
                    selectedOffices += ";";
                }
            }

            if (!TextUtils.isEmpty(selectedOffices)) {
                selectedOffices = selectedOffices.substring(0, selectedOffices.length() - 1);
            }

            return selectedOffices;
        }
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        OfficeViewHolder viewHolder = null;

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = infalInflater.inflate(R.layout.item_request_type, null);

            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            TypefaceTextView tfRequestTitle = (TypefaceTextView) convertView.findViewById(R.id.tfRequestTitle);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);
            LinearLayout pDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
            LinearLayout cDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);

            viewHolder = new OfficeViewHolder();

            viewHolder.iconView = ivIcon;
            viewHolder.titleView = tfRequestTitle;
            viewHolder.checkBox = checkBox;
            viewHolder.parentDividerView = pDivider;
            viewHolder.childDividerView = cDivider;

            Typeface typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Regular"));
            viewHolder.titleView.setTypeface(typeface);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OfficeViewHolder) convertView.getTag();
        }

        // Rows come from filteredOffices, so groupPosition is a position in the filtered list.
        Office group = (Office) filteredOffices.get(groupPosition);
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Equal sizes mean no row is hidden, so position 0 is the "show all" entry and
                // toggles everything. Otherwise toggleOffice works out which office the row is.
                if (groupPosition == 0 && offices.size() == filteredOffices.size()) {
                    setAllSelected(!isAllSelected());
                } else {
                    Log.e("OfficeAdapter", "onClick: groupPosition " + groupPosition);
                    toggleOffice(groupPosition);
                }

                // Any tick marks the global search filter as changed.
                UMApp.getInstance().getSearchFilter().setChanged(true);

            }

        });

        viewHolder.iconView.setVisibility(View.GONE);
        viewHolder.titleView.setText(group.getName());
        // The checkbox state is set from the office on every bind, so a recycled row shows its own
        // tick.
        viewHolder.checkBox.setChecked(group.isFiltered());
        viewHolder.childDividerView.setVisibility(View.GONE);
        viewHolder.parentDividerView.setVisibility(View.VISIBLE);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public boolean isAllSelected() {
        return this.allSelected;
    }

    /**
     * The loop includes index 0, so the "show all" row's checkbox follows the bulk state.
     */
    public void setAllSelected(boolean allSelected) {
        for (int i = 0; i < offices.size(); i++) {
            getGroup(i).setFiltered(allSelected);
        }
        this.allSelected = allSelected;
        notifyDataSetChanged();
    }

    public void toggleOffice(int groupPosition) {
        // When rows are hidden, groupPosition is a filtered position. The "show all" entry is
        // found by identity and toggles everything; any other row is found in the full list by
        // matching office id from index 1, with the last match winning. If no id matches, pos
        // stays -1 and getGroup(-1) throws.
        if (offices.size() != filteredOffices.size()) {
            if (filteredOffices.get(groupPosition) == offices.get(0)) {
                setAllSelected(!isAllSelected());
                return;
            }
            int pos = -1;

            for (int i = 1; i < offices.size(); i++) {
                if (offices.get(i).getOfficeId().equals(filteredOffices.get(groupPosition).getOfficeId())) {
                    pos = i;
                }
            }

            groupPosition = pos;
        }


        Office group = (Office) getGroup(groupPosition);
        group.setFiltered(!group.isFiltered());

        // Ends true only if every real office is ticked, stopping at the first unticked one; with
        // no real offices the loop never runs and it stays false. For example, with 3 offices and
        // 2 ticked, ticking the third makes it true and ticks "show all".
        boolean flag = false;
        for (int i = 1; i < offices.size(); i++) {
            if (!offices.get(i).isFiltered()) {
                flag = false;
                break;
            }
            flag = true;
        }

        getGroup(0).setFiltered(flag);
        allSelected = flag;

        notifyDataSetChanged();
    }

    /**
     * Holds the row views looked up at inflation, reused through the view tag.
     */
    private class OfficeViewHolder {
        ImageView iconView;
        TypefaceTextView titleView;
        public CheckBox checkBox;
        LinearLayout childDividerView, parentDividerView;
    }
}
