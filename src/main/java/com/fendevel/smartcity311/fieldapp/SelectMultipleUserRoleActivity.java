/*
 * Shows officer roles as a checklist and returns the chosen roles, their codes and a display text
 * to the caller. Roles come from the launching intent or, if absent, from the database. In
 * multi-select mode refreshList puts an "all roles" row at index 0; single-select mode has no such
 * row and allows one ticked role at a time. Row clicks and checkbox clicks both go to
 * setAllFiltered or toggleRole and set changed. onDoneClick runs SaveSelectionTask only after a
 * change; the task rebuilds the text and codes off the UI thread, then returns the result or shows
 * an alert when nothing is selected.
 */
package com.fendevel.smartcity311.fieldapp;

import app.util.Logger;
import app.dialog.MessageDialog;

import androidx.appcompat.app.AppCompatActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.UserRole;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SelectMultipleUserRoleActivity extends AppCompatActivity {

	private ListView listView;
	private TextView titleView;
	private RoleAdapter adapter;
	/**
	 * When true, clicks also mark the app filter as changed, and the done task saves roles to the
	 * database instead of returning the list under "data" without its header.
	 */
	private boolean persistChanges;
	/**
	 * Set by any click; while it is false, onDoneClick closes the screen without setting a result.
	 */
	private boolean changed;

	private List<UserRole> userRoles;
	private ArrayList<String> roleCodes;

	private ProgressDialog progressDialog;

	/**
	 * count, selectedText and allSelected form the selection summary read from and written back to
	 * the intent extras. allSelected starts true, so without an extra the header row begins
	 * ticked.
	 */
	private int count = 0;
	private String selectedText = "";
	private boolean allSelected = true;
	private boolean singleSelect = false;

	/**
	 * Returns null only when no roles are loaded. Otherwise it returns the codes, as strings, of
	 * every filtered role, starting at index 1 in multi-select mode so the header is never
	 * included.
	 */
	private ArrayList<String> getSelectedRoleCodes() {
		ArrayList<String> roleCodes = null;
		if (userRoles != null) {
			roleCodes = new ArrayList<String>();
			for (int i = singleSelect ? 0 : 1; i < userRoles.size(); i++) {
				if (userRoles.get(i).isFiltered()) {
					roleCodes.add(String.valueOf(userRoles.get(i).getCode()));
				}
			}
		}
		return roleCodes;
	}

	private void initViews() {
		setupTitle();
		listView = (ListView) findViewById(R.id.lvUserRoles);
		adapter = new RoleAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In multi-select mode, row 0 sets every row to the opposite of the header's
				// current state; any other row goes through toggleRole.
				if (position == 0 && !singleSelect) {
					setAllFiltered(!userRoles.get(position).isFiltered());
				} else {
					toggleRole(position);
				}
				if (persistChanges) {
					UMApp.getInstance().getFilter().setChanged(true);
				}
				changed = true;
			}
		});

		// Roles passed in through extra_data skip the database; in both branches refreshList then
		// adds the header row.
		if (userRoles != null) {
			refreshList();
		} else {
			try {
				loadRoles();
			} catch (SQLException e) {
				Logger.error(e.getMessage());
				throw new RuntimeException(e);
			}
		}
	}

	private void loadRoles() throws SQLException {
		if (userRoles == null) {
			userRoles = new ArrayList<UserRole>();
			try {
				List<UserRole> userRoles1 = UMApp.getInstance().getDbHelper()
						.getAll(UserRole.class);
				userRoles.addAll(userRoles1);
			} catch (SQLException ex) {
				throw ex;
			}
		}
		refreshList();
	}

	private void setupTitle() {
		titleView = (TextView) findViewById(R.id.tfTitle);
		titleView.setText(getString(R.string.officer_role));
	}

	/**
	 * Each call inserts another header, so it must run once per load, which initViews or loadRoles
	 * ensures. The header's ticked state comes from allSelected, which the extras may have set.
	 */
	public void refreshList() {
		// In multi-select mode row 0 is the "all roles" entry
		if (!singleSelect) {
			UserRole role = new UserRole();
			role.setFiltered(allSelected);
			role.setName(getString(R.string.all_officer_roles));
			userRoles.add(0, role);
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void backClick(View v) {
		finish();
	}

	/**
	 * Flat adapter reading the activity's userRoles directly; the click handlers index userRoles
	 * by position rather than through getItem.
	 */
	public class RoleAdapter extends BaseAdapter {

		private class RoleViewHolder {
			ImageView icon;
			TypefaceTextView title;
			public CheckBox checkBox;
			LinearLayout parentDivider;
			LinearLayout childDivider;
		}

		/**
		 * Rebuilds selectedText and count from the role rows (rows 1 and up in multi-select mode),
		 * with names joined by "," and a trailing comma left in. When allSelected is set in
		 * multi-select mode, only the "all roles" label is used and count stays 0.
		 */
		public String updateSelectionText() {
			selectedText = "";
			count = 0;
			if (allSelected && !singleSelect) {
				selectedText = UMApp.getInstance().getString(R.string.all_officer_roles);
			} else {
				for (int i = singleSelect ? 0 : 1; i < userRoles.size(); i++) {
					if (!userRoles.get(i).isFiltered()) {
						// Side effect: any unticked role clears the activity's allSelected, which
						// is later sent back as extra_is_all_selected. Ticking A and C of A, B, C
						// yields "A,C," with count 2.
						allSelected = false;
					} else {
						selectedText += userRoles.get(i).getName() + ",";
						count++;
					}
				}
			}
			return selectedText;
		}

		@Override
		public int getCount() {
			// The adapter is attached in initViews before roles are loaded, so the list may ask
			// for a count while userRoles is still null.
			if (userRoles == null) {
				return 0;
			}
			return userRoles.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			RoleViewHolder holder;
			LayoutInflater inflater = (LayoutInflater) SelectMultipleUserRoleActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_request_type, null);
				holder = new RoleViewHolder();

				ImageView icon = (ImageView) convertView
						.findViewById(R.id.ivIcon);
				TypefaceTextView title = (TypefaceTextView) convertView
						.findViewById(R.id.tfRequestTitle);
				CheckBox checkBox = (CheckBox) convertView
						.findViewById(R.id.cbChecked);
				LinearLayout parentDivider = (LinearLayout) convertView
						.findViewById(R.id.llParentDivider);
				LinearLayout childDivider = (LinearLayout) convertView
						.findViewById(R.id.llChildDivider);
				
				holder.icon = icon;
				holder.title = title;
				holder.checkBox = checkBox;
				holder.parentDivider = parentDivider;
				holder.childDivider = childDivider;
				Typeface tf = Typeface.createFromAsset(
						SelectMultipleUserRoleActivity.this.getAssets(),
						String.format("fonts/%s.ttf", "OpenSans-Regular"));
				holder.title.setTypeface(tf);
				convertView.setTag(holder);
			} else {
				holder = (RoleViewHolder) convertView.getTag();
			}

			final UserRole role = userRoles.get(position);
			holder.title.setText(role.getName());
			holder.checkBox.setChecked(role.isFiltered());
			// Rebound on every call because a recycled view may now show another position; it
			// mirrors the list's item click handling.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == 0 && !singleSelect) {
						setAllFiltered(!role.isFiltered());
					} else {
						toggleRole(position);
					}
					if (persistChanges) {
						UMApp.getInstance().getFilter().setChanged(true);
					}
					changed = true;
				}
			});
			holder.childDivider.setVisibility(View.VISIBLE);
			holder.parentDivider.setVisibility(View.GONE);
			// The header drops its icon entirely (GONE), while role rows keep an invisible icon
			// that still takes up layout space.
			if (position == 0 && !singleSelect) {
				holder.icon.setVisibility(View.GONE);
			} else {
				holder.icon.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Sets every row, header included, and allSelected together.
	 */
	public void setAllFiltered(boolean filtered) {
		for (UserRole userRole : userRoles) {
			userRole.setFiltered(filtered);
		}
		allSelected = filtered;
		adapter.notifyDataSetChanged();
	}

	/**
	 * In multi-select mode it flips the tapped row, then scans the rows: the first unticked role
	 * makes allSelected false and ends the scan, and the header takes the result. For example,
	 * with A and B ticked, tapping C finds no unticked role, so the header and allSelected become
	 * true.
	 */
	public void toggleRole(int position) {
		boolean allSelected = true;
		if (!singleSelect) {
			UserRole role = userRoles.get(position);
			role.setFiltered(!role.isFiltered());
			for (int i = 0; i < userRoles.size(); i++) {
				// The header is recognised here by its label rather than by index 0.
				if (!userRoles.get(i).getName().equals(getString(R.string.all_officer_roles))) {
					if (!userRoles.get(i).isFiltered() && !singleSelect) {
						allSelected = false;
						break;
					} else {
						if(singleSelect && position != i) {
							userRoles.get(i).setFiltered(false);
						} else {
							userRoles.get(i).setFiltered(true);
						}
					}
				}
			}
			userRoles.get(0).setFiltered(allSelected);
			this.allSelected = allSelected;
		} else {
			// Only the tapped row ends up ticked, even if it was ticked already, so a tap cannot
			// clear the single selection.
			UserRole s1;
			for (int i = 0; i < userRoles.size(); i++) {
				s1 = userRoles.get(i);
				if (position == i) {
					s1.setFiltered(true);
				} else {
					s1.setFiltered(false);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_user_role);
		Bundle extra = getIntent().getExtras();
		// Each extra is read only when present, so missing keys keep the field defaults.
		if (extra != null) {
			if (extra.containsKey("extra_data")) {
				userRoles = (ArrayList<UserRole>) extra
						.getSerializable("extra_data");
			}
			if (extra.containsKey("extra_data")) {
				roleCodes = (ArrayList<String>) extra
						.getSerializable("extra_role_codes");
			}
			if (extra.containsKey("extra_is_all_selected")) {
				allSelected = extra.getBoolean("extra_is_all_selected");
			}
			if (extra.containsKey("extra_is_single_click")) {
				singleSelect = extra.getBoolean("extra_is_single_click");
			}
			if (extra.containsKey("extra_request")) {
				selectedText = extra.getString("extra_request");
			}
			if (extra.containsKey("extra_count")) {
				count = extra.getInt("extra_count");
			}
		}
		// Runs after the extras are read, because it chooses between the passed roles and a
		// database load and builds the header from singleSelect and allSelected.
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.filter_done, menu);
		return true;
	}
	private class SaveSelectionTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Built on the UI thread and not cancellable, so the screen stays blocked until
			// onPostExecute dismisses it.
			progressDialog = new ProgressDialog(SelectMultipleUserRoleActivity.this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.progress_dialog_applying_filter));
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (!changed) {
				return null;
			}
			// Must run before the result is built: it rewrites selectedText, count and possibly
			// allSelected, all of which onPostExecute sends back.
			adapter.updateSelectionText();
			roleCodes = getSelectedRoleCodes();
			if (roleCodes == null) {
				roleCodes = new ArrayList<String>();
			}
			if (persistChanges) {
				try {
					for (int i = 0; i < userRoles.size(); i++) {
						// The header at index 0 is never saved; in single-select mode this check
						// skips every row.
						if (singleSelect || i == 0) {
							continue;
						}
						UMApp.getInstance().getDbHelper().save(userRoles.get(i));
					}
				} catch (SQLException e) {
					Logger.error(e.getMessage());
					throw new RuntimeException(e);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// An empty selectedText means no role is ticked and the header is not in effect.
			if (selectedText != null && !TextUtils.isEmpty(selectedText)) {
				Intent intent = new Intent();
				if (!persistChanges) {
					// A header row is present only in multi-select mode, so it is removed there.
					if (!singleSelect) {
						userRoles.remove(0);
					}
					intent.putExtra("data", (ArrayList<UserRole>) userRoles);
				}
				// For example, "A,C," becomes "A,C"; text without a trailing comma, such as the
				// all-roles label, passes unchanged.
				if (selectedText != null && !TextUtils.isEmpty(selectedText)) {
					// Drop the trailing separator of the joined role names
					intent.putExtra("extra_request", selectedText.endsWith(",")
							? selectedText.substring(0, selectedText.length() - 1)
							: selectedText);
				} else {
					intent.putExtra("extra_request",
                            (selectedText != null && !TextUtils
                                    .isEmpty(selectedText)) ? selectedText
                                    : getString(R.string.all_officer_roles));
				}
				// In multi-select mode this list has lost its header whenever persistChanges is
				// false; when it comes back through extra_data, refreshList adds a new header.
				intent.putExtra("extra_data", (ArrayList<UserRole>) userRoles);
				intent.putExtra("extra_role_codes", roleCodes);
				intent.putExtra("extra_is_all_selected", allSelected);
				intent.putExtra("extra_count", count);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				MessageDialog dialog = new MessageDialog(
						SelectMultipleUserRoleActivity.this);
				dialog.setMessage(R.string.alert_select_role);
				dialog.show();
			}
		}
	}
	public void onDoneClick(View v) {
		if (changed) {
			// From Honeycomb on, execute() queues tasks on a shared serial executor, so the thread
			// pool is named to let this task start without waiting behind others.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				new SaveSelectionTask().execute();
			} else {
				new SaveSelectionTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			}
		} else {
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home case breaks and still reaches super after onBackPressed; only the done action
		// is consumed here.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.action_done:
			onDoneClick(null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
