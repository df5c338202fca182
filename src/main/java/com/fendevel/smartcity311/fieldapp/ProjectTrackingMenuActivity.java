/*
 * Builds a project tracking menu screen whose rows are shown, hidden and relabelled from the menu
 * tree kept in the app preferences, and sends each row's click to another screen. onCreate sets
 * the layout, reads an optional "title" extra and calls updateTitle, which falls back to the
 * "project_tracking" menu's nav name and then runs applyMenuVisibility over the tree. onResume
 * starts a background count of stored RecentProject rows, and the click handlers read that count
 * into the "extra.recent" flag. Every ProjectStatisticsActivity launch sets the three mode flags
 * first. The new-report path may first go through LocationDialog and then carry on in
 * onActivityResult.
 */
package com.fendevel.smartcity311.fieldapp;

import app.util.ActivityUtils;
import app.util.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.dialogs.LocationDialog;
import com.fendevel.smartcity311.fieldapp.projectmonitoring.CreateNewProjectActivity;
import com.fendevel.smartcity311.fieldapp.projectmonitoring.ProjectStatisticsActivity;
import com.fendevel.smartcity311.fieldapp.projectmonitoring.RecentProjectsActivity;
import com.fendevel.smartcity311.fieldapp.projectmonitoring.ViewProjectTrackingReportsActivity;
import com.fendevel.smartcity311.model.RecentProject;
import com.fendevel.smartcity311.network.result.InnerMenu;
import com.fendevel.smartcity311.roadwork.RCFSendMailActivity;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class ProjectTrackingMenuActivity extends RoboActivity {
	@InjectView(R.id.tfProjectTrackingReport)
	private TypefaceTextView projectTrackingReportLabel;
	@InjectView(R.id.llCreateNewReport)
	private LinearLayout createNewReportLayout;
	@InjectView(R.id.tfCreateNewReport)
	private TypefaceTextView createNewReportLabel;
	@InjectView(R.id.llMyReport)
	private LinearLayout myReportLayout;
	@InjectView(R.id.tfMyReport)
	private TypefaceTextView myReportLabel;
	@InjectView(R.id.llMIS)
	private LinearLayout misLayout;
	@InjectView(R.id.tfMIS)
	private TypefaceTextView misLabel;
	@InjectView(R.id.llDashboard)
	private LinearLayout dashboardLayout;
	@InjectView(R.id.tfDashboard)
	private TypefaceTextView dashboardLabel;
	@InjectView(R.id.llEmailProject)
	private LinearLayout emailProjectLayout;
	@InjectView(R.id.tfEmailProject)
	private TypefaceTextView emailProjectLabel;
	@InjectView(R.id.llViewProjectStatus)
	private LinearLayout viewProjectStatusLayout;
	@InjectView(R.id.tfViewProjectStatus)
	private TypefaceTextView viewProjectStatusLabel;
	@InjectView(R.id.llAddFinancialProgress)
	private LinearLayout addFinancialProgressLayout;
	@InjectView(R.id.tfAddFinancialProgress)
	private TypefaceTextView addFinancialProgressLabel;

	/**
	 * Stays empty unless the launching intent supplies a "title" extra, and an empty or blank
	 * value makes updateTitle use the menu nav name.
	 */
	String pageTitle = "";
	@InjectView(R.id.tfTitle)
	private TextView titleText;
	@InjectView(R.id.llManageProjects)
	private LinearLayout manageProjectsLayout;
	@InjectView(R.id.tfManageProjects)
	private TypefaceTextView manageProjectsLabel;
	@InjectView(R.id.llAddEditProject)
	private LinearLayout addEditProjectLayout;
	@InjectView(R.id.llAddNewProject)
	private LinearLayout addNewProjectLayout;
	@InjectView(R.id.tfAddEditProject)
	private TypefaceTextView addEditProjectLabel;
	@InjectView(R.id.tfAddNewProject)
	private TypefaceTextView addNewProjectLabel;	
	@InjectView(R.id.llStaffReports)
	private LinearLayout staffReportsLayout;
	@InjectView(R.id.tfStaffReports)
	private TypefaceTextView staffReportsLabel;
	@InjectView(R.id.llViewStaffReports)
	private LinearLayout viewStaffReportsLayout;
	@InjectView(R.id.tfViewStaffReports)
	private TypefaceTextView viewStaffReportsLabel;
	@InjectView(R.id.llProjectTrackingReport)
	private LinearLayout projectTrackingReportLayout;
	/**
	 * Matched in onActivityResult so that only a result coming back from the LocationDialog launch
	 * in onClickNewReport resumes the new-report flow.
	 */
	private int locationRequestCode = 99;
	/**
	 * Each ProjectStatisticsActivity launch path sets all three flags before copying them into the
	 * intent, so no value carries over from an earlier click.
	 */
	private boolean isAddEdit = false, isNewReport = false, isStatus = false;
	/**
	 * Written by the counting thread and read by click handlers on the UI thread, which is why it
	 * is volatile.
	 */
	volatile int recentProjectCount = 0;
	
	/**
	 * Compares names case-insensitively and returns the first match's nav name, or "" when there
	 * are no menus or no match. applyMenuVisibility instead matches the same top-level name
	 * exactly.
	 */
	private String findProjectTrackingNavName()
	{
		List<InnerMenu> menu = UMApp.getInstance().getPreferences().getMenus();
		if(menu != null){
		for (InnerMenu innerMenu : menu) {
			if(innerMenu.getName().equalsIgnoreCase("project_tracking")){
				return innerMenu.getNavName();
				}
			}
		}
		return "";
	}
	
	/**
	 * Only an isVisible() value of exactly 1 shows the row and sets its label from the nav name.
	 * Any other value sets GONE, which removes the row from the layout and leaves the label text
	 * unchanged.
	 */
	private void bindMenuItem(LinearLayout mainLayout,TypefaceTextView textview,InnerMenu menuItem)
	{	if(menuItem.isVisible()==1){
			mainLayout.setVisibility(View.VISIBLE);
		textview.setText(menuItem.getNavName());
		}else{
			mainLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled dialog or a different request code falls through, so no screen opens.
		if (resultCode == Activity.RESULT_OK ) {
			if (requestCode == locationRequestCode ) {
				isAddEdit = false;
				isStatus = false;
				isNewReport = true;
				Intent projectManageMonIntent = new Intent(this, ProjectStatisticsActivity.class);
				// True once the background count has found at least one recent project. Before the
				// first count finishes it is still 0, giving false.
				projectManageMonIntent.putExtra("extra.recent", recentProjectCount!=0);
				projectManageMonIntent.putExtra(ProjectStatisticsActivity.EXTRA_IS_PROJECT, isAddEdit);
				projectManageMonIntent.putExtra(ProjectStatisticsActivity.EXTRA_IS_PROJECT_TRACKING, isNewReport);
				projectManageMonIntent.putExtra(ProjectStatisticsActivity.EXTRA_IS_PROJECT_EXPORT, isStatus);
				startActivity(projectManageMonIntent);
			}
		}		
	}
	

	/**On Edit Project Click Listener. 
	 * @param view the on click view.
	 */
	public void onAddEditProjectClick(View view) {
		isAddEdit = true;
		isStatus = false;
		isNewReport = false;
		Intent projectManageMonIntent = new Intent(this, ProjectStatisticsActivity.class);
		// Add/edit mode always passes false here, whatever the recent count is.
		projectManageMonIntent.putExtra("extra.recent", false);
		projectManageMonIntent.putExtra(ProjectStatisticsActivity.EXTRA_IS_PROJECT, isAddEdit);
		projectManageMonIntent.putExtra(ProjectStatisticsActivity.EXTRA_IS_PROJECT_TRACKING, isNewReport);
		projectManageMonIntent.putExtra(ProjectStatisticsActivity.EXTRA_IS_PROJECT_EXPORT, isStatus);
		startActivity(projectManageMonIntent);
	}

	/**
	 * On Add Financial Progress Click. 
	 * @param view the on click view.
	 */
	public void onAddFinancialProgressClick(View view) {
		// The title comes from the row label, which applyMenuVisibility may have replaced with the
		// server nav name, and "type" picks which report list the next screen loads.
		Intent addFinancialProgress = new Intent(this, ViewProjectTrackingReportsActivity.class);
		addFinancialProgress.putExtra("title", addFinancialProgressLabel.getText().toString().trim());
		addFinancialProgress.putExtra("type", "zero_financial_progress");
		startActivity(addFinancialProgress);
	}

	/***
	 * On Add New Project.
	 * @param v The on click View
	 */
	public void onAddNewProject(View v){
		Intent createNewProject = new Intent(this, CreateNewProjectActivity.class);
		createNewProject.putExtra("isnew", true);
		startActivity(createNewProject);
	}
	
	/** 
	 * On Back Click.
	 * @param view The on click view.
	 */
	public void onBackClick(View view) {
		finish();
	}

	/**
	 * Project Tracking New Report
	 * @param view the on click view.
	 */
	public void onClickNewReport(View view) {

		// Stops here when the offline check returns true, before any location check or navigation.
		if(isNetworkBlocked()){
			return;
		}
		// With location off, the dialog is opened for a result. The same ProjectStatisticsActivity
		// launch then happens in onActivityResult only if it returns RESULT_OK.
		if(!StringUtils.isLocationEnabled(this)){
			startActivityForResult(new Intent(this, LocationDialog.class), locationRequestCode );	
		}else{
			isAddEdit = false;
			isStatus = false;
			isNewReport = true;
			Intent projectManageMonIntent = new Intent(this, ProjectStatisticsActivity.class);
			projectManageMonIntent.putExtra("extra.recent", recentProjectCount!=0);
			projectManageMonIntent.putExtra(ProjectStatisticsActivity.EXTRA_IS_PROJECT, isAddEdit);
			projectManageMonIntent.putExtra(ProjectStatisticsActivity.EXTRA_IS_PROJECT_TRACKING, isNewReport);
			projectManageMonIntent.putExtra(ProjectStatisticsActivity.EXTRA_IS_PROJECT_EXPORT, isStatus);
			startActivity(projectManageMonIntent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_tracking_menu);

		// getExtras() is null when the activity is started with no extras, so the null check comes
		// before containsKey.
		Bundle extras = getIntent().getExtras();
		if(extras != null && extras.containsKey("title")) {
			pageTitle = extras.getString("title");
		}
		// Must come after setContentView, because updateTitle writes to injected views and applies
		// menu visibility.
		updateTitle();
	}

	/**
	 * On Click My Reports.
	 * @param view the on click view.
	 */
	public void onMyReportsClick(View view) {
		Intent viewMineReports = new Intent(this, ViewProjectTrackingReportsActivity.class);
		viewMineReports.putExtra("title", myReportLabel.getText().toString().trim());
		viewMineReports.putExtra("type", "mine");
		startActivity(viewMineReports);
	}


	/**Send Mail Monitoring Project Sheet
	 * @param view on click view
	 */
	public void onProjectMonitoringSheetClick(View view) {
		Intent mailIntent = new Intent(this, RCFSendMailActivity.class);
		// Sends the "project_tracking" report type with an empty report id, unlike callers that
		// target a single report.
		mailIntent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, "project_tracking");
		mailIntent.putExtra("title", emailProjectLabel.getText().toString().trim());
		mailIntent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, "");
		startActivity(mailIntent);
	}


	/**
	 * On Project Status View Click.
	 * @param view
	 */
	public void onProjectStatusClick(View view) {
		// Sets the same flags and extras as onStaffExportProjectReportsClick, so both rows open
		// the same status/export mode.
		isAddEdit = false;
		isStatus = true;
		isNewReport = false;
		Intent projectManageMonIntent = new Intent(this, ProjectStatisticsActivity.class);
		projectManageMonIntent.putExtra("extra.recent", recentProjectCount!=0);
		projectManageMonIntent.putExtra(ProjectStatisticsActivity.EXTRA_IS_PROJECT, isAddEdit);
		projectManageMonIntent.putExtra(ProjectStatisticsActivity.EXTRA_IS_PROJECT_TRACKING, isNewReport);
		projectManageMonIntent.putExtra(ProjectStatisticsActivity.EXTRA_IS_PROJECT_EXPORT, isStatus);
		startActivity(projectManageMonIntent);
	}

	/**
	 * Opens the projects recently reported on from this device (RecentProjectsActivity).
	 */
	public void onRecentProjectsClick(View view) {
		startActivity(new Intent(this, RecentProjectsActivity.class));
	}

	/**
	 * On Dashboard Click.
	 * @param view
	 */
	public void onDashboardClick(View view) {

	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Recounts on every resume so that returning from a report screen refreshes the count. The
		// result arrives asynchronously.
		countRecentProjects();
	}

	public void onStaffExportProjectReportsClick(View view) {

		// Identical flags and extras to onProjectStatusClick.
		isAddEdit = false;
		isStatus = true;
		isNewReport = false;
		Intent projectManageMonIntent = new Intent(this, ProjectStatisticsActivity.class);
		projectManageMonIntent.putExtra("extra.recent", recentProjectCount!=0);
		projectManageMonIntent.putExtra(ProjectStatisticsActivity.EXTRA_IS_PROJECT, isAddEdit);
		projectManageMonIntent.putExtra(ProjectStatisticsActivity.EXTRA_IS_PROJECT_TRACKING, isNewReport);
		projectManageMonIntent.putExtra(ProjectStatisticsActivity.EXTRA_IS_PROJECT_EXPORT, isStatus);
		startActivity(projectManageMonIntent);
	}

	/***
	 * On Staff project Reports Click.
	 * @param view
	 */
	public void onStaffProjectReportsClick(View view) {
		// Unlike onMyReportsClick, this sends no "type" extra, only the label text as title.
		Intent viewraffreports = new Intent(this, ViewProjectTrackingReportsActivity.class);
		viewraffreports.putExtra("title", viewStaffReportsLabel.getText().toString().trim());
		startActivity(viewraffreports);
	}

	/**
	 * Count Recent Projects from DB
	 */
	void countRecentProjects() {
		// Runs the database read off the main thread. The count is written from this thread to a
		// volatile field, so a click before the read finishes still sees the old value.
		Thread t = new Thread() {
			public void run() {
				List<RecentProject> list = null;
				try {
					list = UMApp.getInstance().getDatabaseHelper().getAll(RecentProject.class);
				} catch (SQLException e) {
					// The exception is only printed. The list stays null, so the count below is
					// reset to 0.
					e.printStackTrace();
				}
				if(list != null) {
					recentProjectCount = list.size();
				}else{
					recentProjectCount = 0;
				}
			}
		};
		// A fresh, unjoined thread starts on each resume, and the last thread to finish sets the
		// count.
		t.start();

	}

	/**Sets the title bar from the "title" extra, or from the project tracking menu's nav name, then applies menu visibility**/
	void updateTitle() {
		// The supplied title is shown first and is replaced only when it is empty or whitespace
		// after trim.
		titleText.setText(pageTitle);
		if(pageTitle.toString().trim().equalsIgnoreCase("")){
			titleText.setText(findProjectTrackingNavName());
		}

		applyMenuVisibility();
	}


	/*
	 * Check Network Availability..
	 */
	protected boolean isNetworkBlocked() {
		return ActivityUtils.showNoInternetIfOffline(this);
	}


	/**
	 * Binds rows only from the "project_tracking" entry. Top-level and group names are matched
	 * exactly, and child names case-insensitively. A child is visited only when its group's
	 * isVisible() is 1, so children of a hidden group, and rows with no matching entry, keep their
	 * layout-defined visibility.
	 */
	void applyMenuVisibility(){
		List<InnerMenu> menulist = UMApp.getInstance().getPreferences().getMenus();
		if(menulist!=null){
			for (InnerMenu menu : menulist) {
				if(menu.getName().equals("project_tracking")){

					for (InnerMenu subMenu : menu.getChildMenu()) {
						if(subMenu.getName().equals("manage_projects")){
							bindMenuItem(manageProjectsLayout, manageProjectsLabel, subMenu);
							if(subMenu.isVisible()==1){
								for (InnerMenu subChildMenu : subMenu.getSubChildMenu()) {
									if(subChildMenu.getName().equalsIgnoreCase("add_edit_project_master_list")){
										bindMenuItem(addEditProjectLayout, addEditProjectLabel, subChildMenu);
									}else if(subChildMenu.getName().equalsIgnoreCase("add_project")){
										bindMenuItem(addNewProjectLayout, addNewProjectLabel, subChildMenu);
									}
								}
							}
						}else if(subMenu.getName().equals("staff_reports")){
							bindMenuItem(staffReportsLayout, staffReportsLabel, subMenu);
							if(subMenu.isVisible()==1){
								for (InnerMenu subChildMenu : subMenu.getSubChildMenu()) {
									if(subChildMenu.getName().equalsIgnoreCase("view_staff_reports")){
										bindMenuItem(viewStaffReportsLayout, viewStaffReportsLabel, subChildMenu);
									}
								}
							}
						} else if(subMenu.getName().equals("mis")){
							bindMenuItem(misLayout, misLabel, subMenu);
							if(subMenu.isVisible()==1){
								for (InnerMenu subChildMenu : subMenu.getSubChildMenu()) {
									if(subChildMenu.getName().equalsIgnoreCase("view_project_status")){
										bindMenuItem(viewProjectStatusLayout, viewProjectStatusLabel, subChildMenu);
									}else if(subChildMenu.getName().equalsIgnoreCase("email_monitoring_project_sheet")){
										bindMenuItem(emailProjectLayout, emailProjectLabel, subChildMenu);
									} else if(subChildMenu.getName().equalsIgnoreCase("dashboard")){
										// The dashboard row can also be bound under
										// "project_tracking_reports". When both groups are
										// visible, whichever group comes later in the list sets it
										// last.
										bindMenuItem(dashboardLayout, dashboardLabel, subChildMenu);
									}
								}
							}
						}else if(subMenu.getName().equals("project_tracking_reports")){
							bindMenuItem(projectTrackingReportLayout, projectTrackingReportLabel, subMenu);
							if(subMenu.isVisible()==1){
								for (InnerMenu subChildMenu : subMenu.getSubChildMenu()) {
									if(subChildMenu.getName().equalsIgnoreCase("dashboard")){
										// Shares dashboardLayout with the "mis" branch above, so
										// the later of the two bindings wins.
										bindMenuItem(dashboardLayout, dashboardLabel, subChildMenu);
									}else if(subChildMenu.getName().equalsIgnoreCase("create_new_report")){
										bindMenuItem(createNewReportLayout, createNewReportLabel, subChildMenu);
									}else if(subChildMenu.getName().equalsIgnoreCase("my_reports")){
										bindMenuItem(myReportLayout, myReportLabel, subChildMenu);
									}else if(subChildMenu.getName().equalsIgnoreCase("add_financial_progress")){
										bindMenuItem(addFinancialProgressLayout, addFinancialProgressLabel, subChildMenu);
									}
								}
							}
						}
					}
				}
			}
		}
	}

}
