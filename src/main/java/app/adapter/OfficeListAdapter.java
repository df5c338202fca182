/*
 * Backs a filterable list of offices shown as checkbox group rows with no child rows. The full
 * list holds every office and its selection flags, while the displayed list is rebuilt by filter
 * from first and last name matches. A checkbox tap maps the displayed position back to the full
 * list, flips that office and recomputes the show-all flag. getSelectedOfficeNames and
 * getSelectedOfficeIds then read that flag and the per-office flags from the full list.
 */
package app.adapter;

import android.annotation.SuppressLint;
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

import app.net.UserListResult;
import app.net.UserListResult.User;
import app.util.StringUtils;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Office;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.Locale;

public class OfficeListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private boolean allSelected;
    /**
     * Every office in input order; selection flags live on these objects, so all selection queries
     * read this list rather than the displayed one.
     */
    public ArrayList<User> offices = new ArrayList<User>();
    /**
     * Offices currently displayed; holds the same objects as offices in the same relative order,
     * so a flag set through either list is seen by both.
     */
    private ArrayList<User> filteredOffices = new ArrayList<User>();

    public OfficeListAdapter(Context context, ArrayList<User> offices, String filterType) {
        this.context = context;
        this.offices.addAll(offices);
        this.filteredOffices.addAll(this.offices);

        // All offices start selected when the stored filter holds one fewer office than given,
        // e.g. 4 stored and 5 given; the register and editProfile modes never preselect, and
        // filterType must be non-null for the equals calls.
        int storedOfficeCount = UMApp.getInstance().getFilterSettings().getOffices().size();
        if(storedOfficeCount==offices.size()-1 && !(filterType.equals("register") || filterType.equals("editProfile"))) setAllSelected(true);

    }

    @Override
    public UserListResult.User getGroup(int i) {
        // Indexes the full list, not the displayed one; toggleOffice converts a displayed position
        // before calling it.
        return offices.get(i);
    }

    @Override
    public Office getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View convertView, ViewGroup viewGroup) {
        OfficeViewHolder holder;
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_request_type, null);
            ImageView icon = (ImageView) convertView.findViewById(R.id.ivIcon);
            TypefaceTextView title = (TypefaceTextView) convertView.findViewById(R.id.tfRequestTitle);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);
            LinearLayout parentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
            LinearLayout childDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);


            holder = new OfficeViewHolder();
            holder.icon = icon;
            holder.title = title;
            holder.checkBox = checkBox;
            holder.parentDivider = parentDivider;
            holder.childDivider = childDivider;

            // Child rows use the light face; it is applied once when a row is inflated and kept
            // through the holder when the row is reused.
            Typeface font = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Light"));
            holder.title.setTypeface(font);

            convertView.setTag(holder);
        } else {
            holder = (OfficeViewHolder) convertView.getTag();
        }

        holder.icon.setVisibility(View.INVISIBLE);
        // offices have no child rows; getChildrenCount always returns 0
        throw new NullPointerException();
    }

    @Override
    public int getChildrenCount(int i) {
        return 0;
    }

    @Override
    public int getGroupCount() {
        // Counts displayed offices, so the list asks getGroupView only for positions in the
        // filtered list.
        return filteredOffices.size();
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup viewGroup) {
        OfficeViewHolder holder;
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_request_type, null);
            ImageView icon = (ImageView) convertView.findViewById(R.id.ivIcon);
            TypefaceTextView title = (TypefaceTextView) convertView.findViewById(R.id.tfRequestTitle);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);
            LinearLayout parentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
            LinearLayout childDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);


            holder = new OfficeViewHolder();
            holder.icon = icon;
            holder.title = title;
            holder.checkBox = checkBox;
            holder.parentDivider = parentDivider;
            holder.childDivider = childDivider;

            Typeface font = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", "OpenSans-Regular"));
            holder.title.setTypeface(font);

            convertView.setTag(holder);
        } else {
            holder = (OfficeViewHolder) convertView.getTag();
        }

        // groupPosition is a filtered-list position, matching getGroupCount.
        final User user = filteredOffices.get(groupPosition);

        // A fresh listener is set on every bind so a reused row toggles the office it now shows,
        // not the one it was inflated for; each tap also marks the stored filter settings as
        // changed.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOffice(groupPosition);
                UMApp.getInstance().getFilterSettings().setChanged(true);
            }
        });

        holder.icon.setVisibility(View.GONE);
        holder.title.setText(StringUtils.nullToEmpty(user.getFirstName()) + " " + StringUtils.nullToEmpty(user.getLastName()));
        holder.checkBox.setChecked(user.isSelected());
        holder.childDivider.setVisibility(View.GONE);
        holder.parentDivider.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    public void setAllSelected(boolean allSelected) {
        // Covers the full list, including offices hidden by the current filter.
        for (int i = 0; i < offices.size(); i++) {
            getGroup(i).setSelected(allSelected);
        }
        this.allSelected = allSelected;
        notifyDataSetChanged();
    }

    public boolean isShowAll() {
        return allSelected;
    }

    private class OfficeViewHolder {
        ImageView icon;
        TypefaceTextView title;
        LinearLayout parentDivider;
        LinearLayout childDivider;
        public CheckBox checkBox;
    }

    public String getSelectedOfficeNames() {
        String officeNames = "";

        // With show-all on, a single string resource replaces the list of names.
        if (isShowAll()) {
            officeNames = context.getString(R.string.show_all_offices);
        } else {
            for(int i = 0; i < offices.size(); i++) {
                if (offices.get(i).isSelected()) {
                    // Each selected office adds "First Last;", e.g. two selected give "Ann Lee;Bo
                    // Ng;" before the trailing separator is cut.
                    officeNames += StringUtils.nullToEmpty(offices.get(i).getFirstName()) + " " + StringUtils.nullToEmpty(offices.get(i).getLastName());
                    officeNames += ";";
                }
            }
            // The last ';' is cut only when at least one name was added, so no selection yields an
            // empty string.
            if (!TextUtils.isEmpty(officeNames)) officeNames = officeNames.substring(0, officeNames.length() - 1);
        }

        return officeNames;
    }

    public ArrayList<String> getSelectedOfficeIds() {

        ArrayList<String> selectedIds = new ArrayList<>();


        // Ids come out in full-list order and include selected offices the filter currently hides.
        for(int i=0;i<offices.size();i++)
            if(offices.get(i).isSelected()) selectedIds.add(offices.get(i).getId());

        return selectedIds;
    }



    public void filter(String charText) {

        // Lowercasing both the query and the names with the default locale makes matching
        // case-insensitive.
        charText = charText.toLowerCase(Locale.getDefault());
        filteredOffices.clear();
        // An empty query restores every office.
        if (charText.length() == 0) {
            filteredOffices.addAll(offices);
        } else {
            for (User item : offices) {

                String firstName = StringUtils.nullToEmpty(item.getFirstName());
                String lastName = StringUtils.nullToEmpty(item.getLastName());
                // First and last names are tested separately, so "an" matches "Dan" but a query
                // spanning both, such as "ann lee", matches neither.
                if (firstName.toLowerCase(Locale.getDefault()).contains(charText) || lastName.toLowerCase(Locale.getDefault()).contains(charText)) {
                    filteredOffices.add(item);
                }
            }
        }
        Log.d("WhosInAdapter", "filter: list.length() " + offices.size());
        notifyDataSetChanged();
    }

    public void toggleOffice(int groupPos) {

        // map the position in the filtered list back to the full list
        if(offices.size()!=filteredOffices.size()){
           // Equal sizes mean the filter kept every office, and filter keeps the original order,
           // so positions already agree; otherwise the displayed office is found by id, and the
           // loop keeps the last matching index.
           int fullListIndex=-1;
          for(int i=0;i<offices.size();i++) if(offices.get(i).getId().equals(filteredOffices.get(groupPos).getId())) fullListIndex = i;
           groupPos = fullListIndex;
        }
        UserListResult.User group = getGroup(groupPos);
        group.setSelected(!group.isSelected());
        boolean selectAll = true;

        // Show-all ends true only if no office in the full list is unselected; the loop stops at
        // the first unselected one.
        for (int i=0;i<offices.size();i++) {
            if (!offices.get(i).isSelected()) {
                selectAll = false;
                break;
            }
        }

        // The show-all state follows whether every office ends up selected.
        allSelected = selectAll;
        notifyDataSetChanged();
    }
}
