/*
 * Lets the user choose one category, or one category plus a subcategory, and returns ids and names
 * under "category_id", "sub_category_id", "category_name" and "sub_category_name". onCreate reads
 * any earlier choice from the same keys. loadCategories then reads the RequestType rows whose
 * min_version_300..max_version_300 range holds the app's version code and whose user_role_str
 * contains ",6,". For each of these it reads the SubRequestType rows in the same range that have a
 * matching parent_cat_id and channel_id, and drops categories with none. The earlier choice is
 * then flagged and every group expanded; onDoneClick rejects an empty choice with an alert.
 */
package com.fendevel.smartcity311.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.RequestType;
import com.fendevel.smartcity311.model.SubRequestType;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter2.CategoryListAdapter;

public class SelectcategoryActivity extends AppCompatActivity {

	private ExpandableListView categoryList;
	private CategoryListAdapter categoryAdapter;
	private int categoryId, subCategoryId;
	private String categoryName, subCategoryName;
	/**
	 * Subcategories are filtered by this value; when it is null or empty, loadCategories leaves
	 * the list empty.
	 */
	private String channelId = "5d49450328ebee3f55737f60";

	private void initViews() {
		categoryList = (ExpandableListView) findViewById(R.id.elvCategory);

		try {
			loadCategories();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void loadCategories() throws SQLException {

		// Keyed by the parent's position in categories as a string, because both click listeners
		// look groups up with groupPosition + "".
		final HashMap<String, List<SubRequestType>> subRequestTypesByParentCat = new HashMap<>();
		List<RequestType> categories = new ArrayList<RequestType>();
		int count=0;
		List<RequestType> allCategories=null;
		int versionCode=UMApp.getVersionCode(SelectcategoryActivity.this);
		if (channelId!=null && !TextUtils.isEmpty(channelId))
		{
			// le and ge make both bounds inclusive: with version code 305, a row with range
			// 300..305 is kept and one with 306..400 is not.
			allCategories = UMApp.getInstance().getDatabaseHelper().getDao(RequestType.class)
				.queryBuilder().where().le("min_version_300",versionCode).and().ge("max_version_300",versionCode)
					.and().like("user_role_str", "%,6,%").query();
			for (int i = 0; i < allCategories.size(); i++) {
				QueryBuilder<SubRequestType, ?> subReqTypeQueryBuilder = UMApp.getInstance()
					.getDatabaseHelper().getDao(SubRequestType.class).queryBuilder();
				subReqTypeQueryBuilder.where().le("min_version_300",versionCode).and().ge("max_version_300",versionCode)
						.and().eq("parent_cat_id", allCategories.get(i).getCategoryId()).and()
					.eq("channel_id",channelId);
			List<SubRequestType> subsReqType = subReqTypeQueryBuilder.query();

			// count only grows for kept categories, so map keys match positions in categories: if
			// the second of three has no subcategories, keys "0" and "1" hold the subcategories of
			// the first and third.
			if (subsReqType != null && subsReqType.size() > 0) {
				subRequestTypesByParentCat.put(String.valueOf(count), subsReqType);
				categories.add(allCategories.get(i));
				count++;
			}
		}
		}
		categoryAdapter = new CategoryListAdapter(this, categories, subRequestTypesByParentCat);
		categoryList.setAdapter(categoryAdapter);
		categoryAdapter.setMultiSelect(false);
		categoryList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				int childCount = 0;
				// A group without children selects the category itself with subCategoryId 0 and
				// leaves categoryName and subCategoryName as they were; returning false keeps the
				// default expand and collapse behaviour.
				if (subRequestTypesByParentCat.get(groupPosition + "") != null) {
					childCount = subRequestTypesByParentCat.get(groupPosition + "").size();
				}

				if (childCount == 0) {
					categoryId = categories.get(groupPosition).getCategoryId();
					subCategoryId = 0;
					categoryAdapter.toggleGroupFiltered(groupPosition);
				}
				return false;
			}
		});
		categoryList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				List<SubRequestType> subreqList = subRequestTypesByParentCat.get(groupPosition + "");
				SubRequestType subRequestType = subreqList.get(childPosition);
				// Tapping a child toggles it; untapping resets the whole selection to 0 and empty
				// names, and selecting it clears every other child's flag first.
				boolean select = !subRequestType.isFiltered();
				if (select) {
					for (List<SubRequestType> subs : subRequestTypesByParentCat.values()) {
						for (SubRequestType sub : subs) {
							sub.setFiltered(false);
						}
					}
				}
				subRequestType.setFiltered(select);
				if (subRequestType.isFiltered()) {
					categoryId = categories.get(groupPosition).getCategoryId();
					subCategoryId = subRequestTypesByParentCat.get(groupPosition + "").get(childPosition)
							.getSubCategoryId();
					categoryName = categories.get(groupPosition).getName();
					subCategoryName = subRequestTypesByParentCat.get(groupPosition + "").get(childPosition).getName();
				} else {
					categoryId = 0;
					subCategoryId = 0;
					categoryName = "";
					subCategoryName = "";
				}
				subreqList.set(childPosition, subRequestType);
				subRequestTypesByParentCat.put(groupPosition + "", subreqList);
				categoryAdapter.notifyDataSetChanged();
				return false;
			}
		});

		// Apply Filter
		for (int i = 0; i < categories.size(); i++) {
			// Marks the preselected pair both on the model and through the adapter, and stops at
			// the first subcategory in a group whose id matches.
			if (categories.get(i).getCategoryId() == categoryId) {
				for (int j = 0; j < subRequestTypesByParentCat.get(i + "").size(); j++) {
					if (subRequestTypesByParentCat.get(i + "").get(j).getSubCategoryId() == subCategoryId) {
						subRequestTypesByParentCat.get(i + "").get(j).setFiltered(true);
						categoryAdapter.toggleChildFiltered(i, j);
						break;
					}
				}
			}
		}

		// Expanding every group shows all subcategories without the user opening each category.
		for (int i = 0; i < categories.size(); i++) {
			categoryList.expandGroup(i);
		}

	}

	public void btnBackClick(View v) {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcategory);
		Bundle data = getIntent().getExtras();
		if (data != null) {
			if (data.containsKey("category_id")) {
				categoryId = data.getInt("category_id");
			}
			if (data.containsKey("sub_category_id")) {
				subCategoryId = data.getInt("sub_category_id");
			}
			if (data.containsKey("category_name")) {
				categoryName = data.getString("category_name");
			}
			if (data.containsKey("sub_category_name")) {
				subCategoryName = data.getString("sub_category_name");
			}

		}
		initViews();
	}

	public void onDoneClick(View v) {
		// 0 is the default when nothing was passed in and nothing was tapped, so it stands for no
		// selection.
		if (categoryId == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setMessage(getString(R.string.alert_select_category)).setPositiveButton(getString(R.string.ok), null);
			builder.create().show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("category_id", categoryId);
			intent.putExtra("sub_category_id", subCategoryId);
			intent.putExtra("category_name", categoryName);
			intent.putExtra("sub_category_name", subCategoryName);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
