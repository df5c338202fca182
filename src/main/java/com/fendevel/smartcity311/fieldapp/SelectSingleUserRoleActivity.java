/*
 * Lets the user pick one officer role from a list and returns the choice to the caller. onCreate
 * reads the incoming roles and selection state from the intent extras. setupList then either shows
 * the passed-in roles or loads them from the database. Row clicks and checkbox clicks both go
 * through selectRole, which leaves one role filtered and raises selectionChanged. On Done,
 * ApplyFilterTask recounts the filtered roles off the main thread and, if a role name was found,
 * sends the list, name, count and isAllSelected back with RESULT_OK.
 */
package com.fendevel.smartcity311.fieldapp;

import app.util.Logger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.UserRole;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.dialog.MessageDialog;

public class SelectSingleUserRoleActivity extends AppCompatActivity {
    /**
     * Created in setupList; refreshList skips notifying while it is still null.
     */
    private RoleAdapter adapter;
    private ListView userRoleList;
    private TextView titleView;
    private ProgressDialog progressDialog;
    /**
     * Raised by a row click or a checkbox click; while it is false, Done just finishes without
     * setting a result.
     */
    private boolean selectionChanged;
    /**
     * Backing list for the adapter, indexed by row position. Each role's filtered flag is the
     * selection state drawn in its checkbox. It is either deserialized from the extra_data extra
     * or filled by loadUserRoles.
     */
    private List<UserRole> userRoles;
    /**
     * This field and selectedRoleName are seeded from extra_count and extra_request, but
     * collectSelectedRole overwrites both before the result is built.
     */
    private int selectedCount = 0;
    private String selectedRoleName = "";
    /**
     * Defaults to true and may be replaced by extra_is_all_selected. It is returned as is, and
     * nothing in this class changes it afterwards.
     */
    private boolean isAllSelected = true;

    /**
     * Must run after onCreate has read the extras, since whether userRoles is null decides between
     * showing the passed-in list and querying the database. A failed query is logged and rethrown
     * unchecked, which ends onCreate with an exception.
     */
    private void setupList() {
        initTitle();
        userRoleList = (ListView) this.findViewById(R.id.lvUserRoles);

        adapter = new RoleAdapter();
        userRoleList.setAdapter(adapter);

        userRoleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Not a toggle: clicking the role that is already chosen leaves it chosen, so once
                // any row is clicked exactly one role stays filtered.
                selectRole(position);
                selectionChanged = true;
            }
        });

        // If roles were passed in, don't reload them from the database
        if (userRoles != null) {
            refreshList();
        } else {
            try {
                loadUserRoles();
            } catch (SQLException e) {
                Logger.error(e.getMessage());
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Queries only when no list was passed in. A failed query is thrown to the caller, which logs
     * and rethrows it.
     */
    private void loadUserRoles() throws SQLException {
        if (userRoles == null) {
            userRoles = new ArrayList<UserRole>();
            try {
                // Roles with code up to 5
                List<UserRole> tempRoles = UMApp.getInstance().getDatabaseHelper().getDao(UserRole.class).queryBuilder().where().le("code", 5).query();
                // Loaded roles start unfiltered, so nothing is checked until the user clicks a
                // row.
                for (UserRole userRole : tempRoles) {
                    userRole.setFiltered(false);
                }
                userRoles.addAll(tempRoles);
            } catch (SQLException e) {
                throw e;
            }
        }

        refreshList();
    }

    private void initTitle() {
        titleView = (TextView) findViewById(R.id.tfTitle);
        titleView.setText(getString(R.string.officer_role));
    }

    public void refreshList() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the filtered flag on the role at flagPosition, clears it on every other role, then
     * redraws. For example, with roles A, B and C where A and C came in filtered, selectRole(1)
     * leaves only B filtered. An out-of-range position matches no index, so every role ends up
     * cleared.
     */
    public void selectRole(int flagPosition) {
        for (int i = 0; i < userRoles.size(); i++) {
            if (flagPosition == i) {
                userRoles.get(i).setFiltered(true);
            } else {
                userRoles.get(i).setFiltered(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void backClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_user_role);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey("extra_data")) {
                userRoles = (ArrayList<UserRole>) bundle.getSerializable("extra_data");
            }

            if (bundle.containsKey("extra_request")) {
                selectedRoleName = bundle.getString("extra_request");
            }

            if (bundle.containsKey("extra_count")) {
                selectedCount = bundle.getInt("extra_count");
            }

            if (bundle.containsKey("extra_is_all_selected")) {
                isAllSelected = bundle.getBoolean("extra_is_all_selected");
            }
        }

        setupList();
    }

    public void onDoneClick(View view) {

        // Without a change the caller gets no result, so it receives RESULT_CANCELED by default
        // and keeps its own selection.
        if (selectionChanged) {
            // From Honeycomb on, plain execute() runs tasks one after another on a shared serial
            // executor, so the thread pool is requested explicitly there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                new ApplyFilterTask().execute();
            } else {
                new ApplyFilterTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            finish();
        }
    }

    /**
     * onPreExecute shows a blocking progress dialog on the main thread, doInBackground recounts
     * the selection, and onPostExecute dismisses the dialog and then either warns or returns the
     * result.
     */
    private class ApplyFilterTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            if (!selectionChanged) {
                return null;
            }

            // Rewrites selectedRoleName and selectedCount from the filtered flags; onPostExecute
            // reads both after this returns.
            adapter.collectSelectedRole();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Empty when no filtered role was found, or when the last filtered one has an empty
            // name. The warning is shown and the activity stays open so the user can choose again.
            if (TextUtils.isEmpty(selectedRoleName)) {
                MessageDialog alertDialog = new MessageDialog(SelectSingleUserRoleActivity.this);
                alertDialog.setMessage(R.string.alert_select_role);
                alertDialog.show();
            } else {
                Intent intent = new Intent();

                // The same list goes out under both data and extra_data. The keys extra_data,
                // extra_request, extra_count and extra_is_all_selected match the ones onCreate
                // reads.
                intent.putExtra("data", (ArrayList<UserRole>) userRoles);
                intent.putExtra("extra_request", !TextUtils.isEmpty(selectedRoleName) ? selectedRoleName : getString(R.string.all_officer_roles));
                intent.putExtra("extra_data", (ArrayList<UserRole>) userRoles);
                intent.putExtra("extra_is_all_selected", isAllSelected);
                intent.putExtra("extra_count", selectedCount);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(SelectSingleUserRoleActivity.this);
            // Neither a touch outside nor back dismisses the dialog, so the user waits until
            // onPostExecute closes it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_applying_filter));
            progressDialog.show();
        }
    }

    public class RoleAdapter extends BaseAdapter {
        // Stores the name of the selected role and the number of selected roles
        public String collectSelectedRole() {
            // Resets both fields, then walks every role. Each filtered one adds to selectedCount
            // and overwrites selectedRoleName, so the name is that of the last filtered role. For
            // example, flags false, true, true give a count of 2 and the third role's name.
            selectedRoleName = "";
            selectedCount = 0;

            for (int i = 0; i < userRoles.size(); i++) {
                if (userRoles.get(i).isFiltered()) {
                    selectedRoleName = userRoles.get(i).getName();
                    selectedCount++;
                }
            }

            return selectedRoleName;
        }

        @Override
        public int getCount() {
            // Zero rows while userRoles is null, so the list can be attached before any roles
            // exist.
            if (userRoles == null)
                return 0;
            else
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final RoleViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Rows are recycled. A view is inflated and its holder stored in the tag only when
            // convertView is null; otherwise the holder is read back from the tag.
            if (convertView == null) {
                // Apply layout and class
                convertView = inflater.inflate(R.layout.item_request_type, null);
                holder = new RoleViewHolder();
                ImageView icon = (ImageView) convertView.findViewById(R.id.ivIcon);
                TypefaceTextView title = (TypefaceTextView) convertView.findViewById(R.id.tfRequestTitle);
                CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cbChecked);

                LinearLayout parentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
                LinearLayout childDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);

                holder.icon = icon;
                holder.title = title;
                holder.checkBox = checkBox;
                holder.parentDivider = parentDivider;
                holder.childDivider = childDivider;

                // The typeface is loaded from assets once per inflated row, not on each rebind.
                Typeface font = Typeface.createFromAsset(getAssets(), String.format("fonts/%s.ttf", "OpenSans-Regular"));
                holder.title.setTypeface(font);

                convertView.setTag(holder);
            } else {
                holder = (RoleViewHolder) convertView.getTag();
            }

            UserRole userRole = userRoles.get(position);

            holder.title.setText(userRole.getName());
            holder.checkBox.setChecked(userRole.isFiltered());
            // The listener is replaced on every bind because a recycled checkbox would otherwise
            // keep the position of the row it was last shown for.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectRole(position);
                    // Also raises the shared changed flag on the object returned by UMApp.getInstance().getSearchFilter().
                    // A row click does not do this.
                    UMApp.getInstance().getSearchFilter().setChanged(true);
                    selectionChanged = true;
                }
            });

            // Every row uses the child-style divider and keeps an invisible icon that still takes
            // up its space.
            holder.childDivider.setVisibility(View.VISIBLE);
            holder.parentDivider.setVisibility(View.GONE);
            holder.icon.setVisibility(View.INVISIBLE);
            return convertView;
        }

        private class RoleViewHolder {
            ImageView icon;
            TypefaceTextView title;
            public CheckBox checkBox;
            LinearLayout parentDivider;
            LinearLayout childDivider;
        }
    }
}
