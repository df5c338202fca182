/*
 * Shows a searchable list of users fetched from the server and lets the user tick several of them.
 * It returns the ticked users and their ids with result code 95. allUsers holds everything fetched
 * and filteredUsers holds what the search field currently matches; the adapter draws from
 * filteredUsers. Selection is kept in two parallel lists, selectedIds and selectedUsers, which may
 * be seeded from the launching intent. Toggling adds or removes at the same index in both lists,
 * so their order must stay the same.
 */
package com.fendevel.smartcity311.fieldapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.task2.ApiTask;
import app.task2.FetchUsersTask;
import app.util.ActivityUtils;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.FetchUserResult;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;
import app.dialog.MessageDialog;

public class SelectMultipleOfficerActivity extends RoboActivity {
    /**
     * Parallel to selectedUsers: index i in both lists refers to the same user. The adapter checks
     * a row's box by id membership here.
     */
    private ArrayList<String> selectedIds = new ArrayList<String>();

    String zoneName, wardName;
    private UserAdapter adapter;
    private FetchUsersTask fetchTask;
    /**
     * Holds every fetched user; the search filter reads from this list and leaves it unchanged.
     */
    private List<InnerUser> allUsers = new ArrayList<InnerUser>();
    private List<InnerUser> filteredUsers = new ArrayList<InnerUser>();

    @InjectView(R.id.lvUsers)
    private ListView userList;
  @InjectView(R.id.ivClose)
    private ImageView clearButton;
    @InjectView(R.id.edName)
    private EditText searchField;

    private ArrayList<InnerUser> selectedUsers = new ArrayList<>();

    public class UserAdapter extends BaseAdapter {
        private class UserViewHolder {
            TextView authorName, designation;
            ImageView avatar;
            TextView zone, ward;
            public CheckBox checkBox;
            LinearLayout zoneWardLayout;
        }

        /**
         * Matching is case-insensitive using the default locale. A user matches if the text occurs
         * in the author name or in a non-null ward or zone name. Empty text restores the full
         * list.
         */
        public void filterUsers(String filter) {

            filter = filter.toLowerCase(Locale.getDefault());
            filteredUsers.clear();

            if(filter.length() == 0) {
                filteredUsers.addAll(allUsers);
            } else {
                for(InnerUser user : allUsers) {
                    if(user.getAuthorName().toLowerCase(Locale.getDefault()).contains(filter)
                            || (user.getWardName() != null && user.getWardName().toLowerCase(Locale.getDefault()).contains(filter))
                            || (user.getZoneName() != null && user.getZoneName().toLowerCase(Locale.getDefault()).contains(filter))) {
                        filteredUsers.add(user);
                    }
                }
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return filteredUsers.size();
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
        public View getView(final int position, View view, ViewGroup parent) {
            UserViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) SelectMultipleOfficerActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if(view == null) {
                view = inflater.inflate(R.layout.item_user, null);
                holder = new UserViewHolder();

                holder.authorName = (TextView) view.findViewById(R.id.tvAuthor);
                holder.designation = (TextView) view.findViewById(R.id.tvDesignation);
                holder.zone = (TextView) view.findViewById(R.id.tvZone);
                holder.ward = (TextView) view.findViewById(R.id.tvWard);
                holder.avatar = (ImageView) view.findViewById(R.id.ivAvatar);
                holder.checkBox = (CheckBox) view.findViewById(R.id.cbChecked);
                holder.zoneWardLayout = (LinearLayout) view.findViewById(R.id.llZoneWard);

                view.setTag(holder);
            } else {
                holder = (UserViewHolder) view.getTag();
            }

            InnerUser user = filteredUsers.get(position);

            holder.authorName.setText(user.getAuthorName());
            holder.designation.setText(user.getDesignation() == null ? "Other": user.getDesignation());
            // Loads the avatar thumbnail asynchronously into the recycled image view.
            Picasso.get()
                    .load(user.getAvatar_url().getThumb())
                    .into(holder.avatar);
            holder.zoneWardLayout.setVisibility(View.VISIBLE);

            holder.checkBox.setVisibility(View.VISIBLE);
            holder.zone.setText(UMApp.getInstance().valueOrDefault(user.getZoneName(), "-"));
            holder.ward.setText(UMApp.getInstance().valueOrDefault(user.getWardName(), "-"));


            // The whole row toggles selection. The position refers to filteredUsers, so it stays
            // correct only while that list is unchanged between drawing and tapping.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleSelection(position);
                }
            });

            holder.checkBox.setChecked(selectedIds.contains(user.getId()));
            return view;
        }
    }

    /**
     * Looks up the user in the filtered list by position, then acts on the selection lists by id.
     * Removal uses the id's index in both lists, so selectedUsers must be in the same order as
     * selectedIds.
     */
    private void toggleSelection(int position) {
        InnerUser user = filteredUsers.get(position);
        String uid = user.getId();

        if(selectedIds.contains(uid)) {
            int i = selectedIds.indexOf(uid);
            selectedIds.remove(i);
            selectedUsers.remove(i);
        } else {
            selectedIds.add(uid);
            selectedUsers.add(filteredUsers.get(position));
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * The progress dialog is shown before the offline check, so it is dismissed on that early
     * return. Otherwise the task's listener closes it on completion.
     */
    public void fetchUsers() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();

        // When offline, the progress dialog is dismissed again and the fetch is skipped.
        if(isOffline()) {
            progressDialog.dismiss();
            return;
        }

        fetchTask = new FetchUsersTask(this);
        fetchTask.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean forward, boolean showDialog) {
                FetchUserResult result = fetchTask.getResult();
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Results are appended to both lists without clearing them, so the filtered list
                // matches the full list only while the search text is empty.
                if(forward) {
                    allUsers.addAll(result.getUser());
                    filteredUsers.addAll(result.getUser());
                    adapter.notifyDataSetChanged();
                } else {
                    if(result != null && result.getError() != null) {
                        if(result.getError().getCode() == 104) {
                            String message = result.getError().getMessage();
                            if(!message.startsWith("http://") && !message.startsWith("https://")) {
                                message = "http://" + message;
                            }
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(message));
                            startActivity(browserIntent);
                        } else if(result.getError() != null) {
                            MessageDialog messageDialog = new MessageDialog(SelectMultipleOfficerActivity.this);
                            messageDialog.setMessage(result.getError().getMessage());
                            messageDialog.show();
                        }
                    } else {
                        MessageDialog messageDialog = new MessageDialog(SelectMultipleOfficerActivity.this);
                        messageDialog.setMessage(getString(R.string.error_fetch_officer));
                        messageDialog.show();
                    }
                }
            }
        });
        // The zone name is passed via setUserName and the ward name via setSortOrder, both taken
        // from the intent extras.
        fetchTask.setUserName(zoneName);
        fetchTask.setSortOrder(wardName);

        // Before Honeycomb, execute() already runs tasks in parallel; from Honeycomb on, the
        // thread-pool executor keeps this task from waiting behind other AsyncTasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            fetchTask.execute();
        } else {
            fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The adapter must exist before fetchUsers, because the fetch listener calls
     * adapter.notifyDataSetChanged.
     */
    void setupList() {
        adapter = new UserAdapter();
        userList.setAdapter(adapter);

        fetchUsers();

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strText = searchField.getText().toString().toLowerCase(Locale.getDefault());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs after each edit, and the clear button is shown only while the
                // field has text.
                adapter.filterUsers(s.toString());
                if(s.toString().length() == 0) {

                    clearButton.setVisibility(View.GONE);

                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    protected boolean isOffline() {
        // Returns true when there is no connection; the helper also shows its own no-internet
        // notice in that case.
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    public void btnBackClick(View v) {
        finish();
    }

    public void btnSubmitClick(View view) {


        if(selectedUsers.size() == 0) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessageResource(R.string.alert_select_Officer);
            messageDialog.show();
        } else {
            Intent intent = new Intent();
            // Both lists are sent so the caller can pass them back as "selected_ids" and
            // "selected_users" to restore this selection.
            intent.putExtra("selected_users", selectedUsers);
            intent.putExtra("selected_ids", selectedIds);
            setResult(95, intent);
            finish();
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_officer);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            if(bundle.containsKey("zone_name")) {
                zoneName = bundle.getString("zone_name");
            }
            if(bundle.containsKey("ward_name")) {
                wardName = bundle.getString("ward_name");
            }
            // Restoring the ids and the users from separate extras relies on the caller keeping
            // them in the same order.
            if(bundle.containsKey("selected_ids")) {
                selectedIds = (ArrayList<String>) bundle.getSerializable("selected_ids");
            }
            if (bundle.containsKey("selected_users")) {
                selectedUsers = (ArrayList<InnerUser>) bundle.getSerializable("selected_users");
            }
        }
        setupList();
    }

    public void onEditTextClear(View v) {
        // Clearing the text fires afterTextChanged, which refills the filtered list with every
        // user.
        searchField.setText("");
        clearButton.setVisibility(View.GONE);
    }
}
