/*
 * Shows a list of users grouped by "category - subcategory", built from a serialized list passed
 * in the launching intent's extras. onCreate reads that list along with the titles and count, then
 * populate builds two fields: a list of groups with name and tally, and a map from group index to
 * that group's entries. ExpandableAdapter reads both fields when drawing rows, and every group is
 * expanded once the adapter is set. Tapping a user row reloads request data on the app-wide search
 * filter and opens ViewReportsActivity with that user's id and name.
 */
package com.fendevel.smartcity311.fieldapp.overview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.ViewReportsActivity;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.fendevel.smartcity311.network.result.OverviewDetailResult.InnerUniqueUserData;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class UniqueUserActivity extends RoboActivity {
	@InjectView(R.id.tfTitle)
	private TextView titleLabel;
	@InjectView(R.id.lvUser)
	private ExpandableListView userList;
	@InjectView(R.id.textTitle)
	private TypefaceTextView titleText;
	@InjectView(R.id.textCount)
	private TypefaceTextView countText;
	private ArrayList<InnerUniqueUserData> userData;
	private String title, count;
	private ExpandableAdapter adapter;
	/**
	 * Boolean extra key that is set to true on every intent sent to ViewReportsActivity from a
	 * child click.
	 */
	private String reportFlagKey = "extra.is.report";
	/**
	 * Groups in order of first appearance in userData; a group's index in this list is the key
	 * used in childrenByGroup.
	 */
	private List<CategoryGroup> groups = new ArrayList<CategoryGroup>();
	/**
	 * Entries per group, keyed by the group's index as a string ("0", "1", ...) rather than by
	 * name; the adapter and the click listener look children up with the same groupPosition + ""
	 * key.
	 */
	private HashMap<String, List<InnerUniqueUserData>> childrenByGroup = new HashMap<String, List<InnerUniqueUserData>>();
	/**
	 * Stays empty unless the intent carries header_title.
	 */
	private String headerTitle = "";

	public void btnBackClicked(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unique_user);

		// Fields are read only when extras exist and contain user_data; otherwise title, count and
		// header_title keep their defaults.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("user_data")) {
				userData = (ArrayList<InnerUniqueUserData>) bundle
						.getSerializable("user_data");
				title = bundle.getString("title");
				count = bundle.getString("count");
				if (bundle.containsKey("header_title"))
					headerTitle = bundle.getString("header_title");
			}
		}

		populate();
	}

	/**
	 * Fills the header views, then groups userData in two passes: first a tally per category name,
	 * then the per-group child lists, so child lists line up with group positions. Example:
	 * entries A-x, B-y, A-x give groups [A - x (2), B - y (1)], with "0" holding the first and
	 * third entries and "1" the second.
	 */
	void populate() {

		titleLabel.setText(headerTitle);
		titleText.setText(title);
		countText.setText(count);

		// Grouping Categorywise
		boolean categoryFound = false;
		for (InnerUniqueUserData data : userData) {

			// The group key joins category and subcategory names with " - ", so the same
			// subcategory under two categories forms two separate groups.
			String categoryName = data.getCategoryInfo().getCategoryName()
					+ " - "
					+ data.getCategoryInfo().getSubcategoryName();
			categoryFound = false;
			// Linear scan of existing groups; a name match bumps that group's count instead of
			// adding a new group.
			for (CategoryGroup categoryGroup : groups) {
				if (categoryGroup.getName()
						.equals(categoryName)) {
					categoryGroup.increment();
					categoryFound = true;
				}
			}
			if (categoryFound == false) {
				groups.add(new CategoryGroup(categoryName, 1));
			}

		}

		// Second pass collects each group's entries in userData order by comparing the same joined
		// name, so each child list's size equals its group's count.
		for (int groupPosition = 0; groupPosition < groups.size(); groupPosition++) {
			List<InnerUniqueUserData> children = new ArrayList<InnerUniqueUserData>();
			for (InnerUniqueUserData data : userData) {
				String categoryName = data.getCategoryInfo().getCategoryName()
						+ " - "
						+ data.getCategoryInfo().getSubcategoryName();
				if (groups.get(groupPosition).getName()
						.equals(categoryName)) {
					children.add(data);
				}
			}
			childrenByGroup.put(groupPosition + "", children);
		}

		adapter = new ExpandableAdapter();
		userList.setAdapter(adapter);
		userList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView arg0, View view,
					int groupPosition, int childPosition, long id) {

				// Both loads on the shared search filter run before the report screen is started.
				UMApp.getInstance().getSearchFilter().loadRequests(UniqueUserActivity.this, true);
				UMApp.getInstance().getSearchFilter().loadSubRequests(UniqueUserActivity.this, true);
				

				// Uses the same string key as the adapter's getChild, so the clicked row maps to
				// the entry that was drawn there.
				InnerUniqueUserData data = childrenByGroup.get(groupPosition
						+ "").get(childPosition);

				Intent i = new Intent(UniqueUserActivity.this,
						ViewReportsActivity.class);
				i.putExtra(reportFlagKey, true);
				i.putExtra("user_id", data.getUserId());
				// The formatted first name (trimmed) and the formatted last name are joined with
				// no separator between them.
				i.putExtra(
						"user_name",
						String.format(
								"%s%s",
								UMApp.formatName(data.getUser().getFirst_name()
										.trim()),
								UMApp.formatName(data.getUser()
										.getLast_name())));
				startActivity(i);
				
				// Returning false reports the click as not consumed.
				return false;
			}
		});

		// Expands every group so all users show at once; this must come after setAdapter because
		// the group count is read from the adapter.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			userList.expandGroup(i);
		}
	}

	/**
	 * Reads groups and childrenByGroup directly and treats positions as indexes into them, so both
	 * must be filled before the adapter is set.
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter {

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public InnerUniqueUserData getChild(int groupPosition, int childPosition) {
			return childrenByGroup.get(groupPosition + "").get(childPosition);
		}

		/**
		 * Ids are just positions, which matches hasStableIds returning false.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ItemViewHolder holder;

			// On first use the row is inflated and its view lookups are cached in a holder;
			// recycled rows take the holder back from the tag.
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = inflater.inflate(R.layout.item_unique_user, null);
				holder.moreIcon = (ImageView) convertView
						.findViewById(R.id.ivMore);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.textName);
				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.ivAvatar);
				holder.designationText = (TextView) convertView
						.findViewById(R.id.textDesignation);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.textTime);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			// The default avatar is set first; Picasso then loads the thumbnail, showing
			// img_place_holder while loading and on error.
			holder.avatarView.setImageResource(UMApp.getInstance()
					.getDefaultAvatar());

			InnerUniqueUserData data = getChild(groupPosition, childPosition);
			holder.timeText.setText(data.getCreatedAt());
			InnerUser user = data.getUser();
			holder.designationText.setText(user.getDesignation());
			String name = user.getFirst_name();
			String lastname = user.getLast_name();
			// Capitalizes the first letter and lowercases the rest of each name, so "jOHN" and
			// "SMITH" become "John Smith". An empty first name, or a null or blank last name,
			// contributes "", leaving only the space on that side.
			holder.nameText.setText((name.length() > 0 ? name.substring(0, 1).toUpperCase(
					Locale.getDefault())
					+ name.substring(1).toLowerCase(Locale.getDefault()) : "")
					+ " "
					+ (lastname != null && lastname.trim().length() > 0 ? (lastname
							.substring(0, 1).toUpperCase(Locale.getDefault()) + lastname
							.substring(1).toLowerCase(Locale.getDefault()))
							: ""));

			Picasso
					.get()
					.load(user.getAvatar_url().getThumb())
					.placeholder(R.drawable.img_place_holder)
					.error(R.drawable.img_place_holder)
					.into(holder.avatarView);

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Looks up the list stored by populate, which stores one for every index from 0 to
			// groups.size() - 1.
			return childrenByGroup.get(groupPosition + "").size();
		}

		@Override
		public CategoryGroup getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Group rows show the joined category name and its tally; the child divider and icon are
		 * hidden and the parent divider shown on every bind.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ItemViewHolder holder;
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = inflater.inflate(
						R.layout.item_unique_user_ward_zone, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.textName);
				holder.countText = (TextView) convertView
						.findViewById(R.id.textCount);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.ivIcon);
				holder.moreIcon = (ImageView) convertView
						.findViewById(R.id.ivMore);
				holder.parentDivider = (LinearLayout) convertView
						.findViewById(R.id.llParentDivider);
				holder.childDivider = (LinearLayout) convertView
						.findViewById(R.id.llChildDivider);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			CategoryGroup data = getGroup(groupPosition);
			holder.nameText.setText(data.getName());
			holder.countText.setText(data.getCount() + "");
			holder.childDivider.setVisibility(View.GONE);
			holder.parentDivider.setVisibility(View.VISIBLE);
			holder.iconView.setVisibility(View.GONE);
			// The more icon is hidden, but keeps its space, while the group is expanded, and is
			// shown when the group is collapsed.
			if (isExpanded)
				holder.moreIcon.setVisibility(View.INVISIBLE);
			else
				holder.moreIcon.setVisibility(View.VISIBLE);

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * One holder type serves both row layouts: group rows fill name, count, icon, more icon
		 * and dividers, while child rows fill name, time, designation, avatar and more icon.
		 */
		private class ItemViewHolder {
			TextView nameText, countText, timeText, designationText;
			ImageView iconView, moreIcon;
			ImageView avatarView;
			LinearLayout parentDivider, childDivider;
		}
	}

	/**
	 * Name and running count of entries for one category/subcategory pair; populate starts the
	 * count at 1 and raises it through increment.
	 */
	public class CategoryGroup {
		private String name;
		private int count;

		CategoryGroup(String name, int count) {
			setName(name);
			this.count = count;
		}

		public String getName() {
			return name;
		}

		public int getCount() {
			return this.count;
		}

		void increment() {
			this.count++;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
