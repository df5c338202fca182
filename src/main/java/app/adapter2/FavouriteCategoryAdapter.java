/*
 * Backs an expandable list of request types and sub-types in which each child row has a favourite
 * button. The button flips the flag, writes it to the database through ORMLite, and can remove the
 * row. Children live in a map keyed by the group's category id as a string. The constructor saves
 * a copy of the group list and a shallow copy of the map in the "original" fields. filterByName
 * rebuilds the live list and map from those copies, and removeSubRequestType updates both. The
 * filter toggles always clear every mark before flipping one, and each change redraws through
 * notifyDataSetChanged.
 */
package app.adapter2;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.RequestType;
import com.fendevel.smartcity311.model.SubRequestType;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavouriteCategoryAdapter extends BaseExpandableListAdapter {
    private Activity activity;
    private List<RequestType> requestTypes;
    /**
     * Shallow copy: it holds the same child list objects as the live map until filterByName puts
     * new lists in the live map.
     */
    private Map<String, List<SubRequestType>> originalSubRequestTypes = new HashMap<>();
    private Map<String, List<SubRequestType>> subRequestTypes;
    private List<RequestType> originalRequestTypes;
    /**
     * When true, each tap on a child's favourite button also removes that child through
     * removeSubRequestType.
     */
    private boolean refreshOnFavouriteChange;
    private OnDataChangedListener dataChangedListener;
    /**
     * Compared with each child's sub-category id while drawing; a child that matches is marked
     * filtered.
     */
    private int selectedSubCategoryId = 0;

    /**
     * The removal mutates the shared child list, which is also held in the original map because
     * putAll copies only references. An emptied group is dropped from the live and original lists
     * and maps, and the listener is told. No redraw happens here.
     */
    public void removeSubRequestType(int groupPosition, int childPosition) {
        // The live list is found under the group's category id. remove(int) returns the element,
        // which is then removed from the original list by equality.
        SubRequestType removed = this.subRequestTypes.get(
                String.valueOf(this.requestTypes.get(groupPosition).getCategoryId())
        ).remove(childPosition);
        List<SubRequestType> originalList = this.originalSubRequestTypes.get(
                String.valueOf(this.requestTypes.get(groupPosition).getCategoryId()));
        // The identity check matters. Before any filtering, both maps hold the same list object,
        // so the element is already gone from it, and a second remove(Object) could drop another
        // equal entry. After filterByName, the live lists are new copies, so the original list
        // needs its own removal.
        if (originalList != null && originalList != this.subRequestTypes.get(
                String.valueOf(this.requestTypes.get(groupPosition).getCategoryId()))) {
            originalList.remove(removed);
        }
        if (originalList != null && originalList.isEmpty()) {
            this.originalSubRequestTypes.remove(String.valueOf(this.requestTypes.get(groupPosition).getCategoryId()));
            this.originalRequestTypes.remove(this.requestTypes.get(groupPosition));
        }

        // When the live group is empty, it is removed from the map and the group list, and later
        // group positions shift down by one.
        if (this.subRequestTypes.get(
                String.valueOf(this.requestTypes.get(groupPosition).getCategoryId())
        ).size() == 0) {
            this.subRequestTypes.remove(String.valueOf(this.requestTypes.get(groupPosition).getCategoryId()));
            this.requestTypes.remove(groupPosition);
        }

        if (this.dataChangedListener != null) {
            this.dataChangedListener.onDataChanged();
        }
    }

    /**
     * Matches the query as a case-insensitive substring of child names. A group is kept only if
     * one of its children matches, and it then gets a new list holding just the matches. Example:
     * "Road" becomes "road"; a group holding "Road repair" and "Street light" is kept with only
     * "Road repair".
     */
    public void filterByName(String userInuptRequestName) {
        userInuptRequestName = userInuptRequestName.toLowerCase();

        // Both clear calls empty the objects given to the constructor, because the adapter holds
        // those objects and not copies. For the group list this holds only until an empty query
        // swaps in a new list.
        this.subRequestTypes.clear();
        this.requestTypes.clear();
        if (userInuptRequestName.isEmpty()) {
            // An empty query restores everything. putAll puts back the original list objects
            // themselves, so the live and original maps share child lists again.
            this.subRequestTypes.putAll(this.originalSubRequestTypes);
            this.requestTypes = new ArrayList<>(this.originalRequestTypes);
        } else {
            // The loop follows the original group order, so the kept groups stay in their relative
            // order.
            for (int i = 0; i < this.originalRequestTypes.size(); ++i) {
                List<SubRequestType> list = this.originalSubRequestTypes.get(
                        String.valueOf(this.originalRequestTypes.get(i).getCategoryId()));

                List<SubRequestType> filteredItems = new ArrayList<>();

                if (list != null) {
                    for (SubRequestType subRequestTypeItem : list) {
                        if (subRequestTypeItem.getName().toLowerCase().contains(userInuptRequestName)) {
                            filteredItems.add(subRequestTypeItem);
                        }
                    }
                }

                if (filteredItems.size() > 0) {
                    this.requestTypes.add(this.originalRequestTypes.get(i));

                    this.subRequestTypes.put(
                            String.valueOf(this.originalRequestTypes.get(i).getCategoryId()),
                            filteredItems
                    );
                }
            }
        }

        // One redraw after the live list and map are rebuilt.
        this.notifyDataSetChanged();
    }

    /**
     * The original map copies only the map entries, so the child lists are shared. The original
     * group list is a separate ArrayList holding the same RequestType objects.
     */
    public FavouriteCategoryAdapter(Activity activity, List<RequestType> requestTypes, Map<String, List<SubRequestType>> subRequestTypes, boolean refreshOnFavouriteChange) {
        this.activity = activity;
        this.subRequestTypes = subRequestTypes;
        this.requestTypes = requestTypes;
        this.refreshOnFavouriteChange = refreshOnFavouriteChange;
        this.originalSubRequestTypes.putAll(subRequestTypes);
        this.originalRequestTypes = new ArrayList<>(requestTypes);
    }

    /**
     * Children are looked up by the group's category id, the key used by getChild.
     */
    public void setAllFiltered(boolean filtered) {
        for (int i = 0; i < this.requestTypes.size(); ++i) {
            ((RequestType) this.getGroup(i)).setFiltered(filtered);

            if (this.subRequestTypes.get(
                    String.valueOf(this.requestTypes.get(i).getCategoryId())) != null) {
                for (int j = 0; j < this.subRequestTypes.get(
                        String.valueOf(this.requestTypes.get(i).getCategoryId())).size(); ++j) {
                    ((SubRequestType) getChild(i, j)).setFiltered(filtered);
                }
            }
        }

        this.notifyDataSetChanged();
    }

    public void toggleGroupFiltered(int groupPosition) {
        // The clear always runs first, so the flip always ends at true; a second tap on a marked
        // group leaves it marked.
        this.setAllFiltered(false);

        RequestType requestType = (RequestType) this.getGroup(groupPosition);
        requestType.setFiltered(!requestType.isFiltered());

        this.notifyDataSetChanged();
    }

    public void toggleChildFiltered(int groupPosition, int childPosition) {
        // Same for children: after a tap, exactly one child in the whole list is marked.
        this.setAllFiltered(false);

        SubRequestType subRequestType = (SubRequestType) this.getChild(groupPosition, childPosition);
        subRequestType.setFiltered(!subRequestType.isFiltered());

        this.notifyDataSetChanged();
    }

    public void setDataChangedListener(OnDataChangedListener listener) {
        this.dataChangedListener = listener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Precondition: the group's category id must have a list in the map. getChildrenCount
        // returns 0 when it does not, so the list view asks for no children of that group.
        return this.subRequestTypes.get(
                String.valueOf(this.requestTypes.get(groupPosition).getCategoryId())).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Views and the font are set up only when a new row is inflated. Recycled rows reuse the
        // holder, along with the typeface already set on it.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_request_type, null);

            ImageView icon = convertView.findViewById(R.id.ivIcon);
            TypefaceTextView requestTitle = convertView.findViewById(R.id.tfRequestTitle);
            CheckBox checkBox = convertView.findViewById(R.id.cbChecked);
            ImageView favourite = convertView.findViewById(R.id.ibFav);
            LinearLayout parentDivider = convertView.findViewById(R.id.llParentDivider);
            LinearLayout childDivider = convertView.findViewById(R.id.llChildDivider);

            FavouriteViewHolder holder = new FavouriteViewHolder();
            holder.icon = icon;
            holder.name = requestTitle;
            holder.checkBox = checkBox;
            holder.favourite = favourite;
            holder.parentDivider = parentDivider;
            holder.childDivider = childDivider;

            // Child rows use the OpenSans-Light font file from the app's assets; a new Typeface is
            // created for each inflated row.
            Typeface font = Typeface.createFromAsset(
                    this.activity.getAssets(),
                    String.format("fonts/%s.ttf", "OpenSans-Light")
            );
            holder.name.setTypeface(font);

            convertView.setTag(holder);
        }

        FavouriteViewHolder holder = (FavouriteViewHolder) convertView.getTag();
        SubRequestType requestTypeItem = this.subRequestTypes.get(
                String.valueOf(this.requestTypes.get(groupPosition).getCategoryId())).get(childPosition);

        holder.icon.setVisibility(View.INVISIBLE);
        holder.name.setText(requestTypeItem.getName());
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.favourite.setVisibility(View.VISIBLE);

        // The icon is set on every bind because recycled rows may still show another item's state.
        if (!requestTypeItem.isFavourite()) {
            holder.favourite.setImageResource(R.drawable.ic_fav_inact);
        } else {
            holder.favourite.setImageResource(R.drawable.ic_fav_act);
        }

        // A new listener replaces the old one on each bind, so the group and child positions it
        // captures belong to this binding.
        holder.favourite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The item is read through the live map at click time, so it is the element
                // currently at those positions.
                boolean isFavouriteOld = subRequestTypes.get(
                        String.valueOf(requestTypes.get(groupPosition).getCategoryId())
                ).get(childPosition).isFavourite();
                int subCategoryId = subRequestTypes.get(
                        String.valueOf(requestTypes.get(groupPosition).getCategoryId())
                ).get(childPosition).getSubCategoryId();
                subRequestTypes.get(
                        String.valueOf(requestTypes.get(groupPosition).getCategoryId())
                ).get(childPosition).setFavourite(!isFavouriteOld);
                // The update targets rows whose cat_id column equals the sub-category id and
                // writes the new value to the favourite column. An SQLException is printed, and
                // the handler still goes on to the removal and the redraw.
                try {
                    // Persist the new favourite state
                    UpdateBuilder updateBuilder = UMApp.getInstance().getDatabaseHelper().getDao(SubRequestType.class).updateBuilder();
                    updateBuilder.where().eq("cat_id", subCategoryId);
                    updateBuilder.updateColumnValue("favourite", !isFavouriteOld);
                    updateBuilder.update();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                // removeSubRequestType does not redraw. The notifyDataSetChanged below does, after
                // the positions have shifted.
                if (refreshOnFavouriteChange) {
                    removeSubRequestType(groupPosition, childPosition);
                }

                notifyDataSetChanged();
            }
        });
        // This runs on every draw, so the selected sub-category is marked again after any clear.
        if (this.selectedSubCategoryId == requestTypeItem.getSubCategoryId()) {
            requestTypeItem.setFiltered(true);
        }
        // Unfiltered rows hide the check box instead of unchecking it.
        if (requestTypeItem.isFiltered()) {
            holder.checkBox.setChecked(requestTypeItem.isFiltered());
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
        }
        // Child rows show the child divider and hide the parent divider; group rows do the
        // opposite.
        holder.childDivider.setVisibility(View.VISIBLE);
        holder.parentDivider.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A category id with no list counts as zero children.
        if (this.subRequestTypes.get(String.valueOf(this.requestTypes.get(groupPosition).getCategoryId())) != null) {
            return this.subRequestTypes.get(
                    String.valueOf(this.requestTypes.get(groupPosition).getCategoryId())).size();
        }

        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.requestTypes.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.requestTypes.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Group holders never set the favourite field, so it stays null for group rows. Groups use the
     * OpenSans-Regular font.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_request_type, null);

            ImageView icon = convertView.findViewById(R.id.ivIcon);
            TypefaceTextView requestTitle = convertView.findViewById(R.id.tfRequestTitle);
            CheckBox checkBox = convertView.findViewById(R.id.cbChecked);
            LinearLayout parentDivider = convertView.findViewById(R.id.llParentDivider);
            LinearLayout childDivider = convertView.findViewById(R.id.llChildDivider);

            FavouriteViewHolder holder = new FavouriteViewHolder();
            holder.icon = icon;
            holder.name = requestTitle;
            holder.checkBox = checkBox;
            holder.parentDivider = parentDivider;
            holder.childDivider = childDivider;

            Typeface font = Typeface.createFromAsset(
                    this.activity.getAssets(),
                    String.format("fonts/%s.ttf", "OpenSans-Regular")
            );
            holder.name.setTypeface(font);

            convertView.setTag(holder);
        }

        FavouriteViewHolder holder = (FavouriteViewHolder) convertView.getTag();
        RequestType requestType = this.requestTypes.get(groupPosition);

        holder.checkBox.setVisibility(View.VISIBLE);
        if (requestType.isFiltered()) {
            holder.checkBox.setChecked(requestType.isFiltered());
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
        }

        // The icon loads asynchronously, and any earlier Picasso request for the same ImageView is
        // replaced.
        Picasso.get()
                .load(requestType.getMainUrl())
                .into(holder.icon);

        holder.name.setText(requestType.getName());
        holder.childDivider.setVisibility(View.GONE);
        holder.parentDivider.setVisibility(View.VISIBLE);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which removal and filtering shift, and are reported as not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holder kept in each row's tag; favourite is filled only for child rows.
     */
    private class FavouriteViewHolder {
        ImageView icon;
        TypefaceTextView name;
        public CheckBox checkBox;
        LinearLayout parentDivider;
        LinearLayout childDivider;
        public ImageView favourite;
    }

    /**
     * Takes effect on the next draw, where the matching child is marked filtered.
     */
    public void setSelectedSubCategoryId(int selectedSubCategoryId) {
        this.selectedSubCategoryId = selectedSubCategoryId;
    }

    /**
     * Called by removeSubRequestType after the data changes and before the redraw.
     */
    public interface OnDataChangedListener {
        void onDataChanged();
    }

}
