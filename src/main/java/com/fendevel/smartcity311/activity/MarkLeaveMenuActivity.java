/*
 * Builds a two-section leave menu from the menu tree stored in preferences and routes taps to
 * leave screens. onCreate reads the "title" extra, shows it, and attaches a MenuAdapter over
 * menuModels. loadMenus then fills menuModels with the visible "staff_reports" and "my_stuff"
 * children of the "mark_leave" entry. onItemClick maps a tapped header and position back to the
 * matching item list and starts ViewLeaveListActivity or CreateLeaveActivity, passing the item's
 * nav name as "title".
 */
package com.fendevel.smartcity311.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.MenuListModel;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.view.TypefaceTextView;

import app.adapter2.MenuAdapter;
import app.adapter2.SubMenuAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.activity.RoboActivity;

import com.fendevel.smartcity311.R;

import kotlin.jvm.internal.Intrinsics;

public final class MarkLeaveMenuActivity extends RoboActivity
		implements SubMenuAdapter.SubMenuClickListener {
	private MenuAdapter adapter;

	/**
	 * The same list objects are handed to MenuListModel, so a position within a section indexes
	 * straight into the matching list.
	 */
	private final ArrayList<InnerMenu> myStuffItems = new ArrayList<>();
	private final ArrayList<InnerMenu> staffReportItems = new ArrayList<>();
	// Section titles as shown in the list, taken from getNavName
	private String staffReportsHeader;
	private String myStuffHeader;
	private final ArrayList<MenuListModel> menuModels = new ArrayList<>();
	private String title;

	private void setupTitle() {
		TypefaceTextView tflTitle = (TypefaceTextView)findViewById(R.id.tflTitle);
		Intrinsics.checkNotNull(tflTitle);
		tflTitle.setText(title);

		setupRecycler();
	}

	private void setupRecycler() {
		adapter = new MenuAdapter(menuModels, this);
		RecyclerView rvMenuList = (RecyclerView)findViewById(R.id.rvMenuList);
		Intrinsics.checkNotNull(rvMenuList);
		rvMenuList.setAdapter(adapter);
	}

	/**
	 * For each "mark_leave" entry, every child named "staff_reports" or "my_stuff" whose
	 * isVisible() is 1 gets its sub-children copied into the matching list, its nav name kept as
	 * that section's header, and one section model added. A hidden child adds nothing, and a null
	 * stored list leaves menuModels empty.
	 */
	private void loadMenus() {
		List<InnerMenu> menuItems = UMApp.getInstance().getPreferences().getMenuList();

		if(menuItems!=null){
			for (InnerMenu menu : menuItems) {
				if (Intrinsics.areEqual(menu.getName(), "mark_leave")) {
					for (InnerMenu childMenu : menu.getChildMenu()) {
						if(Intrinsics.areEqual(childMenu.getName(), "staff_reports") &&
								childMenu.isVisible()==1){
							for (InnerMenu subItem : childMenu.getSubChildMenu()) {
								staffReportItems.add(subItem);
							}
							staffReportsHeader = childMenu.getNavName();
							menuModels.add(new MenuListModel(childMenu.getNavName(), staffReportItems));
						}
						if(Intrinsics.areEqual( childMenu.getName(), "my_stuff") &&
								childMenu.isVisible()==1){
							for (InnerMenu subItem : childMenu.getSubChildMenu()) {
								myStuffItems.add(subItem);
							}
							myStuffHeader = childMenu.getNavName();
							menuModels.add(new MenuListModel(childMenu.getNavName(), myStuffItems));
						}
					}
				}
			}
		}
	}

	/**
	 * The staff branch is tested first, so if both sections share a nav name every tap goes there.
	 * Example: position 1 under the my-stuff header with item name "add_leave" opens
	 * CreateLeaveActivity titled with that item's nav name; names that match no case do nothing.
	 */
	@Override
	public void onItemClick(int position, String headerTitle) {
		Intent intent;
		// Headers are matched against the section titles taken from getNavName.
		if (headerTitle != null && headerTitle.equals(staffReportsHeader)) {
			if (Intrinsics.areEqual( staffReportItems.get(position).getName(), "leaves")) {
				intent = new Intent(this, ViewLeaveListActivity.class);
				intent.putExtra("title", staffReportItems.get(position).getNavName());
				startActivity(intent);
			}
		} else if (headerTitle != null && headerTitle.equals(myStuffHeader)) {
			String menuName = myStuffItems.get(position).getName();
			if(menuName !=null){
				switch (menuName){
					case "my_leaves":
						intent = new Intent(this, ViewLeaveListActivity.class);
						intent.putExtra("title", myStuffItems.
								get(position).getNavName());
						// Both "my_leaves" and "my_workers_leaves" send type "mine"; only
						// extra_leave_for tells the list screen which leaves to show.
						intent.putExtra("extra.type", "mine");
						intent.putExtra("extra_leave_for", "Self");
						startActivity(intent);
					break;

					case "add_leave":
						intent = new Intent(this, CreateLeaveActivity.class);
						intent.putExtra("title", myStuffItems.get(position).getNavName());
						startActivity(intent);
					break;

					case "my_workers_leaves":
						intent = new Intent(this, ViewLeaveListActivity.class);
						intent.putExtra("title", myStuffItems.get(position).getNavName());
						intent.putExtra("extra.type", "mine");
						intent.putExtra("extra_leave_for", "Worker");
						startActivity(intent);
					break;

				}

			}

		}

	}


	public final void onBackClick(View view) {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mark_leave_menu);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("title"))
				title = extras.getString("title");
		}

		// title must be read from the extras first, since setupTitle displays it.
		setupTitle();
		loadMenus();
	}
}
