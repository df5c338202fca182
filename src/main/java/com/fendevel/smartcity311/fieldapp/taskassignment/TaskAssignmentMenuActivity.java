/*
 * Builds the task-assignment menu screen. onCreate sets the title from the "title" extra, or from
 * the stored "task_assignment" menu entry when that is blank. It then shows or hides each row
 * according to the visibility flags in the same stored menu tree. Each row click opens a list or
 * detail screen, passing title, type and parent_action extras, and most clicks first check
 * connectivity through isClickBlocked. onResume clears the shared search filter's selections,
 * reloads its lookup lists and refreshes the draft badge. Adding a task may pass through a
 * location dialog first, and onActivityResult continues to the basic-detail screen when that
 * dialog returns RESULT_OK.
 */
package com.fendevel.smartcity311.fieldapp.taskassignment;

import app.util.ActivityUtils;
import app.util.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.model.TaskAssignment;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class TaskAssignmentMenuActivity extends RoboActivity {

	@InjectView(R.id.llMyComment)
	private LinearLayout myCommentsLayout;
	@InjectView(R.id.tvMyComment)
	private TypefaceTextView myCommentsText;

	@InjectView(R.id.llDraft)
	private LinearLayout draftLayout;
	@InjectView(R.id.tvDraft)
	private TypefaceTextView draftText;

	@InjectView(R.id.tvDraftCount)
	private TypefaceTextView draftCountText;

	@InjectView(R.id.llAssignToMe)
	private LinearLayout assignToMeLayout;
	@InjectView(R.id.tvAssignToMe)
	private TypefaceTextView assignToMeText;

	@InjectView(R.id.llBookmarks)
	private LinearLayout bookmarksLayout;
	@InjectView(R.id.tvBookmarks)
	private TypefaceTextView bookmarksText;

	@InjectView(R.id.llStatistics)
	private LinearLayout statisticsLayout;
	@InjectView(R.id.textStatistics)
	private TypefaceTextView statisticsText;

	@InjectView(R.id.llAddEditTask)
	private LinearLayout addEditTaskLayout;
	@InjectView(R.id.tvAddEditTask)
	private TypefaceTextView addEditTaskText;

	@InjectView(R.id.llAssignByMe)
	private LinearLayout assignByMeLayout;
	@InjectView(R.id.tvAssignByMe)
	private TypefaceTextView assignByMeText;

	@InjectView(R.id.llMyTasks)
	private LinearLayout myTasksLayout;
	@InjectView(R.id.tvMyTasks)
	private TypefaceTextView myTasksText;

	@InjectView(R.id.llMIS)
	private LinearLayout misLayout;
	@InjectView(R.id.tfMIS)
	private TypefaceTextView misText;

	@InjectView(R.id.llStaffReports)
	private LinearLayout staffReportsLayout;
	@InjectView(R.id.tvStaffReports)
	private TypefaceTextView staffReportsText;

	@InjectView(R.id.llStaffTask)
	private LinearLayout staffTaskLayout;
	@InjectView(R.id.tvStaffTask)
	private TypefaceTextView staffTaskText;

	@InjectView(R.id.tfTitle)
	private TypefaceTextView titleText;

		/**
		 * Request code for the location dialog; onActivityResult compares against it before
		 * continuing to the basic-detail screen.
		 */
		private int locationRequestCode = 89;

	/**
	 * Stays empty when the intent has no "title" extra, and updateTitle then falls back to the
	 * menu nav name.
	 */
	String title = "";

		private void openBasicDetail() {
				startActivity(new Intent(this, AssignmentBasicDetailActivity.class));
		}

	/**
	 * Returns the nav name of the first stored top-level menu entry whose name matches
	 * "task_assignment" ignoring case. Returns "" when the list is null or nothing matches.
	 */
	private String findTaskAssignmentNavName() {
		List<InnerMenu> items = UMApp.getInstance().getPreferences().getMenuList();
		if(items != null) {
			for (InnerMenu item : items) {
				if(item.getName().equalsIgnoreCase("task_assignment")) {
					String name = item.getNavName();
					return name;
				}
			}
		}
		return "";
	}

	/**
	 * Walks the stored menu tree under the top-level entry named exactly "task_assignment". A
	 * child named staff_tasks, my_stuff or mis sets its own row, and only a visible child
	 * (isVisible() == 1) has its sub-children matched, ignoring case, to their rows. Rows under a
	 * hidden child are not touched here, so they keep the visibility the layout gives them.
	 * Children with any other name are skipped.
	 */
	void applyMenuItems() {
		List<InnerMenu> items = UMApp.getInstance().getPreferences().getMenuList();
		if(items != null) {
			for (InnerMenu item : items) {
				if(item.getName().equals("task_assignment")) {
					List<InnerMenu> subItems = item.getChildMenu();
					for (InnerMenu menu : subItems) {
						if(menu.getName().equals("staff_tasks")) {
							applyMenuVisibility(staffTaskLayout, staffTaskText, menu);
							if(menu.isVisible() == 1) {
								List<InnerMenu> subChildItems = menu.getSubChildMenu();
								for (InnerMenu childMenu : subChildItems) {
									if(childMenu.getName().equalsIgnoreCase("staff_reports")) {
										applyMenuVisibility(staffReportsLayout, staffReportsText, childMenu);
									}
								}
							}
						} else if(menu.getName().equals("my_stuff")) {
							applyMenuVisibility(myTasksLayout, myTasksText, menu);
							if(menu.isVisible() == 1) {
								List<InnerMenu> subChildItems = menu.getSubChildMenu();
								for (InnerMenu childMenu : subChildItems) {
									if(childMenu.getName().equalsIgnoreCase("assigned_to_me")) {
										applyMenuVisibility(assignToMeLayout, assignToMeText, childMenu);
									} else if(childMenu.getName().equalsIgnoreCase("my_bookmarks")) {
										applyMenuVisibility(bookmarksLayout, bookmarksText, childMenu);
									} else if(childMenu.getName().equalsIgnoreCase("my_comments")) {
										applyMenuVisibility(myCommentsLayout, myCommentsText, childMenu);
									} else if(childMenu.getName().equalsIgnoreCase("add_task")) {
										applyMenuVisibility(addEditTaskLayout, addEditTaskText, childMenu);
									} else if(childMenu.getName().equalsIgnoreCase("assigned_by_me_to_other")) {
										applyMenuVisibility(assignByMeLayout, assignByMeText, childMenu);
									} else if(childMenu.getName().equalsIgnoreCase("my_drafts")) {
										applyMenuVisibility(draftLayout, draftText, childMenu);
									}
								}
							}
						} else if(menu.getName().equals("mis")) {
							applyMenuVisibility(misLayout, misText, menu);
							if(menu.isVisible() == 1) {
								List<InnerMenu> subChildItems = menu.getSubChildMenu();
								for (InnerMenu childMenu : subChildItems) {
									if(childMenu.getName().equalsIgnoreCase("statistics")) {
										applyMenuVisibility(statisticsLayout, statisticsText, childMenu);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A flag of exactly 1 shows the row and sets its label to the nav name. Any other value hides
	 * the row with GONE, so it takes no space, and the label keeps its old text.
	 */
	private void applyMenuVisibility(LinearLayout layout, TypefaceTextView text, InnerMenu menu) {
		if(menu.isVisible() == 1) {
			layout.setVisibility(View.VISIBLE);
			text.setText(menu.getNavName());
		} else {
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Counts every TaskAssignment row in the local database and shows that number in the draft
	 * badge. For example, 3 rows display "3", while 0 hides the badge. On SQLException the badge
	 * keeps its previous text and visibility.
	 */
	private void updateDraftCount() {
		try {
			long count = UMApp.getInstance().getDatabaseHelper().getDao(TaskAssignment.class).queryBuilder().countOf();
			draftCountText.setText(String.valueOf(count));
			draftCountText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the location dialog opens the detail screen; a cancelled dialog
		// leaves the user on this menu.
		if (requestCode == locationRequestCode && resultCode == Activity.RESULT_OK) {
			openBasicDetail();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_assignment_menu);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("title")) {
				title = bundle.getString("title");
			}
		}

		// Views marked @InjectView are filled by RoboGuice once setContentView runs, so the title
		// and menu rows can only be set after it.
		updateTitle();
		applyMenuItems();
	}

	/**
	 * When location services are off, this opens LocationDialog for a result instead of the detail
	 * screen. The detail screen then opens from onActivityResult.
	 */
	public void onAddEditTaskClick(View view) {
			if (!StringUtils.isLocationEnabled(this)) {
					Intent locationIntent = new Intent(this, LocationDialog.class);
					startActivityForResult(locationIntent, locationRequestCode);
			} else {
					openBasicDetail();
			}
	}

	public void onAssignByMeClick(View view) {
		// Returns early when isClickBlocked is true, so the list opens only when the connectivity
		// check returns false.
		if (isClickBlocked()) return;

		Intent intent = new Intent(this, ViewTaskAssignmentActivity.class);
		// The title extra is the row's current label, which applyMenuVisibility set from the menu
		// nav name.
		intent.putExtra("title", assignByMeText.getText().toString());
		intent.putExtra("type", "assigned_by_me");
		intent.putExtra("parent_action", "my_stuff");
		startActivity(intent);
	}

	public void onDraftClick(View view) {
		Intent intent = new Intent(this, ViewDraftTaskActivity.class);
		// The label is passed as a CharSequence rather than a String, and no connectivity check
		// runs before opening drafts.
		intent.putExtra("title", draftText.getText());
		startActivity(intent);
	}

	public void onAssignToMeClick(View view) {
		if (isClickBlocked()) return;
		// Assigned-to-me, bookmarks and comments all open TaskAssignmentStatActivity with
		// parent_action "my_stuff" and assigned_to true. They differ only in title and type.
		Intent intent = new Intent(this, TaskAssignmentStatActivity.class);
		intent.putExtra("title", assignToMeText.getText().toString());
		intent.putExtra("type", "assigned_to_me");
		intent.putExtra("parent_action", "my_stuff");
		intent.putExtra("assigned_to", true);
		startActivity(intent);
	}

	public void onBackClick(View view) {
		finish();
	}

	public void onBookmarksClick(View view) {
		if (isClickBlocked()) return;
		Intent intent = new Intent(this, TaskAssignmentStatActivity.class);
		intent.putExtra("title", bookmarksText.getText().toString());
		intent.putExtra("type", "bookmarked");
		intent.putExtra("parent_action", "my_stuff");
		intent.putExtra("assigned_to", true);
		startActivity(intent);
	}

		public void onStatisticsClick(View view) {
		}

	public void onMyCommentsClick(View view) {
		if (isClickBlocked()) return;
		Intent intent = new Intent(this, TaskAssignmentStatActivity.class);
		intent.putExtra("title", myCommentsText.getText().toString());
		intent.putExtra("type", "commented");
		intent.putExtra("parent_action", "my_stuff");
		intent.putExtra("assigned_to", true);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// All five resets share one try block, so an exception in one skips the resets after it,
		// while the loads below still run.
		try {
			UMApp.getInstance().getSearchFilter().resetDates();
			UMApp.getInstance().getSearchFilter().resetSelectedZoneWardsInspection();
			UMApp.getInstance().getSearchFilter().resetSelectedChallanStatus();
			UMApp.getInstance().getSearchFilter().resetSelectedPriority();
			UMApp.getInstance().getSearchFilter().resetSelectedTaskStatus();
		} catch(Exception e) {
			e.printStackTrace();
		}

		// Runs on every resume after the resets. The draft badge is then recounted, so it reflects
		// rows added or removed while another screen was on top.
		UMApp.getInstance().getSearchFilter().loadRequests(this, false);
		UMApp.getInstance().getSearchFilter().loadSubRequests(this, false);
		UMApp.getInstance().getSearchFilter().loadPriority();
		UMApp.getInstance().getSearchFilter().loadTaskStatus();
		updateDraftCount();
	}

	public void onStaffReportsClicked(View view) {
		if (isClickBlocked()) return;
		// Staff reports go to ViewTaskAssignmentActivity with parent_action "staff_reports" and
		// assigned_to false.
		Intent intent = new Intent(this, ViewTaskAssignmentActivity.class);
		intent.putExtra("title", staffReportsText.getText().toString());
		intent.putExtra("type", "staff_reports");
		intent.putExtra("parent_action", "staff_reports");
		intent.putExtra("assigned_to", false);
		startActivity(intent);
	}

		/**
		 * If the title is blank after trimming, it is replaced by findTaskAssignmentNavName, which
		 * can itself be "".
		 */
		void updateTitle() {
			titleText.setText(title);
			if(title.toString().trim().equalsIgnoreCase("")) {
				titleText.setText(findTaskAssignmentNavName());
			}
		}

	/**
	 * Passes through whatever ActivityUtils.showNoInternetIfOffline returns for this activity;
	 * click handlers stop when it is true.
	 */
	protected boolean isClickBlocked() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}
}
