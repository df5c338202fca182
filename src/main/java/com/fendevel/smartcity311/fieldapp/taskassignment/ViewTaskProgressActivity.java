/*
 * Lists the subtasks of the task that TaskAssignmentDetailActivity holds in its static currentTask
 * field, one row per subtask with assignee, status, assigner and last update time. onCreate reads
 * that task and the "type" extra. initViews then sets up the toolbar, builds the tab titles and
 * attaches AssigneeAdapter, which reads subTasks by position. Tapping a row opens
 * TaskHistoryActivity with the subtask's id as "issue_id", and tapping a name opens
 * ProfileDetailActivity. The transfer dialog leads to an officer picker started with request code
 * 62, and onActivityResult reads its selection from SelectedOfficer's static lists.
 */
package com.fendevel.smartcity311.fieldapp.taskassignment;

import com.fendevel.smartcity311.fieldapp.CaltaLixTabActivity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.appbar.AppBarLayout;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.ProfileDetailActivity;
import com.fendevel.smartcity311.model.SelectedOfficer;
import com.fendevel.smartcity311.network.result.InnerAssignmentTask;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.taskassignment.TaskProgressFragment;

import app.dialog.ConfirmDialog2;

public class ViewTaskProgressActivity extends AppCompatActivity {

	private Toolbar toolbar;
	private TextView titleView;
	private ListView taskListView;
	/**
	 * Filled by initTabs. The pager adapter reads its count and titles from this list, with a
	 * count of 0 while it is null.
	 */
	private List<String> tabTitles;
	/**
	 * Read by AssigneeAdapter on every call; it stays null when no current task exists, and the
	 * adapter then shows no rows.
	 */
	private List<InnerAssignmentTask> subTasks;
	/**
	 * Value of the "type" extra, or null when the extra is absent; every tab fragment receives it.
	 */
	private String taskType;
	private InnerAssignmentTask task;
	/**
	 * Subject of the transfer dialog; showTransferDialog returns without showing anything while
	 * this or its assignee is null.
	 */
	private InnerAssignmentTask currentTask;
	
	/**
	 * Builds a confirmation dialog that names the current assignee. The positive button dismisses
	 * it and opens the officer picker; the negative one only dismisses it.
	 */
	private void showTransferDialog() {
		if ( currentTask == null || currentTask.getAssignedToUserInfo() == null )
			return;
		
		String username = currentTask.getAssignedToUserInfo().getAuthorName();
		final ConfirmDialog2 dialog = new ConfirmDialog2(this);
		// The assignee's name fills the placeholder in the localized message.
		dialog.setMessage(String.format(getString(R.string.alert_message_ask_for_transfer_task), username));
		dialog.setTitle(R.string.transfer_task);
		dialog.setNegativeButtonText(R.string.cancel);
		dialog.setPositiveButtonText(R.string.another_officer);
		dialog.setOnPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openOfficerPicker();
			}
		});
		dialog.setOnNegativeClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Runs from onCreate after subTasks is set, so the adapter attached at the end sees the
	 * subtasks on its first draw.
	 */
	private void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleView = (TextView) findViewById(R.id.tvActionBarTitle);
		AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
		taskListView = (ListView) findViewById(R.id.lvRequestTypes);

		// support action bar
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		titleView.setText(R.string.assign_to);
		initTabs();
		
		AssigneeAdapter adapter = new AssigneeAdapter();
		taskListView.setAdapter(adapter);
	}

	/**
	 * Request code 62 must match the check in onActivityResult; the two extras are booleans set to
	 * true under the keys shown.
	 */
	private void openOfficerPicker() {

		Intent i = new Intent(this, CaltaLixTabActivity.class);
		i.putExtra(
				"extra..single.selection.type",
				true);
		i.putExtra("extra.is.required",
				true);
		startActivityForResult(i, 62);
	}
	
	/**
	 * Assembles tab titles.
	 */
	private void initTabs() {

		// Order matters: the position becomes the fragments' "sort_type", so 0 is the status tab
		// and 1 the officer role tab.
		tabTitles = new ArrayList<>();
		tabTitles.add(getString(R.string.status_small));
		tabTitles.add(getString(R.string.officer_role));

		new TabPagerAdapter(getSupportFragmentManager());
	}

	/**
	 * Closes the screen; a public method taking a View is the form a layout's onClick attribute
	 * needs.
	 */
	public void btnBackClick(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code is checked. The selection is taken from SelectedOfficer's static
		// fields rather than from the returned intent, and only when at least one user is
		// selected.
		if (requestCode == 62) {
			ArrayList<InnerUser> selectedUserList = SelectedOfficer.selectedUsers;
			if (selectedUserList != null && selectedUserList.size() > 0) {
				ArrayList<InnerUser> selectedUserList1 = SelectedOfficer.selectedUsers;
				ArrayList<String> idList = SelectedOfficer.userIds;
				boolean pass = selectedUserList1 != null && selectedUserList1.size() > 0 && idList != null;
				if (pass) {
					idList.size();
				}
			}
		}
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_task_progress);
        
        Bundle args = getIntent().getExtras();
        if ( args != null && args.containsKey("type") )
        	taskType = args.getString("type");
        
        // The task comes through a static field, so the detail screen must set it before starting
        // this one. When it is null, task and subTasks stay null and the list is empty.
        InnerAssignmentTask t = TaskAssignmentDetailActivity.currentTask;
        if ( t != null ) {
        	task = t;
			// A task without a subtask list gets an empty one, so the adapter shows no rows.
			if (task != null && task.getSubTasks() != null)
				subTasks = task.getSubTasks();
			else
				subTasks = new ArrayList<>();
        }
        
        initViews();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home goes back, and the item is then still passed to the superclass, whose result is
		// returned.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Each getItem call builds a new TaskProgressFragment from a new Bundle; as a state pager
	 * adapter it saves and restores fragment state by position.
	 */
	class TabPagerAdapter extends FragmentStatePagerAdapter {
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return tabTitles != null ? tabTitles.size() : 0;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			Bundle args = new Bundle();
			args.putInt("sort_type", position);
			args.putString("type", taskType);
			return TaskProgressFragment.newInstance(args);
		}
	}
	
	private class AssigneeViewHolder {
		private TextView tvAuthor;
		private TextView tvStatus;
		private TextView tvAssignedBy;
		private TextView tvLastUpdatedAt;
		private ImageView ivAvatar;
		private ImageView ivTransfer;
		private CheckBox cbChecked;
		private LinearLayout llItem;
		private LinearLayout llAssignedBy;
		private LinearLayout llStatus;
	}
	
	/**
	 * getItem returns null and getItemId returns 0 for every row, so getView reads subTasks by
	 * position directly.
	 */
	public class AssigneeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if ( subTasks == null )
            	return 0;
            
            return subTasks.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int i, View c, ViewGroup p) {
			AssigneeViewHolder mHolder;
			View row = c;
			
			// A row is inflated and its views looked up only when no recycled row is given;
			// recycled rows get their holder back from the tag.
			if (row == null) {
				LayoutInflater mInflater = (LayoutInflater) ViewTaskProgressActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = mInflater.inflate(R.layout.item_task_userdetail, null);
				mHolder = new AssigneeViewHolder();
				
				// binding view
				mHolder.tvAuthor = (TextView) row.findViewById(R.id.tvAuthor);
				mHolder.tvStatus = (TextView) row.findViewById(R.id.tvStatus);
				mHolder.tvAssignedBy = (TextView) row.findViewById(R.id.tvAssignedBy);
				mHolder.tvLastUpdatedAt = (TextView) row.findViewById(R.id.tvLastUpdatedAt);
				mHolder.ivAvatar = (ImageView) row.findViewById(R.id.ivAvatar);
				mHolder.cbChecked = (CheckBox) row.findViewById(R.id.cbChecked);
				mHolder.llAssignedBy = (LinearLayout) row.findViewById(R.id.llAssignedBy);
				mHolder.llItem = (LinearLayout) row.findViewById(R.id.llItem);
				mHolder.llStatus = (LinearLayout) row.findViewById(R.id.llStatus);
				mHolder.ivTransfer = (ImageView) row.findViewById(R.id.ivTransfer);
				row.setTag(mHolder);
			} else {
				mHolder = (AssigneeViewHolder) row.getTag();
			}
			
			// This local is the subtask at this position, and inside getView it hides the
			// activity's task field.
			final InnerAssignmentTask task = subTasks.get(i);
			final InnerUser assignedTo = task.getAssignedToUserInfo();
			final InnerUser assignedBy = task.getAssignedByUserInfo();
			// A subtask with no assignee has its assignee details cleared so a recycled row does
			// not keep the previous item's content.
			if ( assignedTo != null ) {
				// Loads the assignee's thumbnail; Picasso cancels any earlier request aimed at the
				// same view.
				Picasso.get().load(assignedTo.getAvatar_url().getThumb()).into(mHolder.ivAvatar);
				mHolder.cbChecked.setVisibility(View.GONE);
				mHolder.llStatus.setVisibility(View.VISIBLE);
				mHolder.ivTransfer.setVisibility(View.VISIBLE);
				mHolder.llAssignedBy.setVisibility(View.VISIBLE);
				
				mHolder.tvStatus.setText(UMApp.getInstance().orDefault(task.getStatusName(), "-"));
				// A task with an assignee may still lack an assigning user.
				mHolder.tvAssignedBy.setText(assignedBy != null ? assignedBy.getAuthorName() : "-");
				mHolder.tvAuthor.setText(assignedTo.getAuthorName());
				
				// Listeners are set on every bind so each one captures this row's users; a click
				// on a user with no id does nothing.
				mHolder.tvAuthor.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ( assignedTo == null || assignedTo.getId() == null )
							return;
						
						Intent intent = new Intent(ViewTaskProgressActivity.this, ProfileDetailActivity.class);
						intent.putExtra(ProfileDetailActivity.EXTRA_USER_ID, assignedTo.getId());
						startActivity(intent);
					}
				});
				
				mHolder.tvAssignedBy.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ( assignedBy == null || assignedBy.getId() == null )
							return;
						
						Intent intent = new Intent(ViewTaskProgressActivity.this, ProfileDetailActivity.class);
						intent.putExtra(ProfileDetailActivity.EXTRA_USER_ID, assignedBy.getId());
						startActivity(intent);
					}
				});
				
				mHolder.ivTransfer.setVisibility(View.GONE);
				mHolder.ivTransfer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showTransferDialog();
					}
				});
				
				// A last update of 0 shows as not available; any other value is taken as seconds
				// and turned into milliseconds.
				if (task.getLastUpdatedAt() == 0) {
					mHolder.tvLastUpdatedAt.setText(getString(R.string.not_available));
				} else {
					Date date = new Date(task.getLastUpdatedAt() * 1000L);
					String lastUpdate = UMApp.getInstance().formatDate(date, false);
					mHolder.tvLastUpdatedAt.setText(lastUpdate);
				}
				
				// Opens the history screen for this subtask; TaskHistoryActivity reads the id from
				// the same "issue_id" extra.
				mHolder.llItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ViewTaskProgressActivity.this, TaskHistoryActivity.class);
						intent.putExtra("issue_id", task.get_id());
						startActivity(intent);
					}
				});
			} else {
				// Cancelling first stops a still-pending load from an earlier bind from filling
				// the cleared avatar.
				Picasso.get().cancelRequest(mHolder.ivAvatar);
				mHolder.ivAvatar.setImageDrawable(null);
				mHolder.tvAuthor.setText("");
				mHolder.tvStatus.setText(UMApp.getInstance().orDefault(task.getStatusName(), "-"));
				mHolder.tvLastUpdatedAt.setText(getString(R.string.not_available));
				mHolder.llAssignedBy.setVisibility(View.GONE);
				mHolder.ivTransfer.setVisibility(View.GONE);
				// Clearing the listeners keeps a tap on an unassigned row from opening an earlier
				// item's profile or history.
				mHolder.tvAuthor.setOnClickListener(null);
				mHolder.tvAssignedBy.setOnClickListener(null);
				mHolder.ivTransfer.setOnClickListener(null);
				mHolder.llItem.setOnClickListener(null);
			}
			
			return row;
		}
	}
}
