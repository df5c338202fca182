/*
 * Lets a supervisor narrow a user list by zone, ward and department, then pick a user to go on to
 * an office selection screen or, for two specific clients, to a photo capture followed by an
 * attendance screen. Zones come from the app's search filter, wards are loaded from the local
 * database for the chosen zone, and the department comes back as a result from a separate
 * selection screen. Applying the filter checks the three choices, then starts a background fetch
 * whose result fills two shared lists: allUsers holds every fetched user and filteredUsers holds
 * the subset shown, narrowed by the search box text. Both spinner lists keep a placeholder at
 * index 0, which the validation and selection handlers treat as "nothing chosen".
 */
package com.fendevel.smartcity311.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.UserListAdapter;
import app.task2.FetchUsersTask;
import app.util.ActivityUtils;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.SingleDepartmentSelectionActivity;
import com.fendevel.smartcity311.fieldapp.gps.SupervisorAttendanceActivity;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.FetchUserResult;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.fendevel.smartcity311.view.TypefaceTextView;

import kotlin.text.StringsKt;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.NotImplementedError;

import app.dialog.MessageDialog;

import kotlin.jvm.internal.Intrinsics;

/**
 * Serves as the row click listener for the user list and as the selection listener for both
 * spinners, telling the spinners apart by view id in onItemSelected.
 */
public final class SupervisorDepartmentSelectionActivity extends AppCompatActivity implements UserListAdapter.ItemClickListener, AdapterView.OnItemSelectedListener {
    private UserListAdapter supervisorAdapter;
    private FetchUsersTask fetchUsersTask;
    private Context context;
    /**
     * Defaults to empty so the header shows nothing when no title extra is passed; the value is
     * forwarded unchanged to the next screens.
     */
    private String title = "";
    private String subDepartmentId;
    /**
     * Empty means no department has been chosen, which validateFilter rejects; "0" from the
     * selection screen means all departments.
     */
    private String departmentId = "";
    private String departmentName;
    private Zone selectedZone;
    private Ward selectedWard;
    private ArrayAdapter<Zone> zoneAdapter;
    private ArrayAdapter<Ward> wardAdapter;
    private final ArrayList<Zone> zones = new ArrayList<>();
    private final ArrayList<Ward> wards = new ArrayList<>();
    /**
     * This exact list instance is held by supervisorAdapter, so it is cleared and refilled in
     * place and followed by notifyDataSetChanged rather than replaced.
     */
    private final ArrayList<InnerUser> filteredUsers = new ArrayList<>();
    /**
     * Full fetch result kept so the search box can rebuild filteredUsers from it on every change.
     */
    private final ArrayList<InnerUser> allUsers = new ArrayList<>();
    private Location location;
    /**
     * Position in filteredUsers saved before the camera is launched, so the request-92 result can
     * find the chosen user again.
     */
    private Integer selectedUserIndex = -1;

    /**
     * Returns the first failing check as a message, or an empty string when zone, ward and
     * department are all set. Checks run in that order, so only one message appears at a time, and
     * spinner position 0 is the placeholder.
     */
    private final String validateFilter() {
        String error = "";
        if (((Spinner) this.findViewById(R.id.spZone)).getSelectedItemPosition() == 0) {
            error = "Please select zone.";
        } else if (((Spinner) this.findViewById(R.id.spWard)).getSelectedItemPosition() == 0) {
            error = "Please select ward.";
        } else if (departmentId.length() == 0) {
            error = getString(R.string.alert_please_select_department);
        }
        return error;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_supervisor_department_selection);
        this.context = this;
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("title")) {
                this.title = extras.getString("title");
            }

            // The location is never read here, only passed on to the next screens, so it may stay
            // null when the extra is absent.
            if (extras.containsKey("extra.location")) {
                this.location = (Location) extras.getParcelable("extra.location");
            }
        }

        ((TypefaceTextView) this.findViewById(R.id.txt_title)).setText(this.title);
        // Each spinner reports position 0 when first laid out; onItemSelected ignores position 0,
        // so no ward query runs at start.
        this.setupSpinners();

        this.setupViews();
    }

    private void setupSpinners() {
        // The placeholder is inserted at index 0 after the real zones, so a spinner position maps
        // straight to zones.get(position) with no offset.
        this.zones.addAll(UMApp.getInstance().getSearchFilter().getZones());
        Zone defaultZone = new Zone();
        defaultZone.setName("Select Zone");
        defaultZone.setZoneId("0");
        this.zones.add(0, defaultZone);
        Ward defaultWard = new Ward();
        defaultWard.setName("Select Ward");
        defaultWard.setId("0");
        // Until a zone is picked, the ward list holds only its placeholder.
        this.wards.add(0, defaultWard);
        // The adapter wraps the zones list itself, so later changes to the list appear after
        // notifyDataSetChanged.
        this.zoneAdapter = new ArrayAdapter<>(this.context, R.layout.item_spinner_dropdown, R.id.tv_item, this.zones);
        this.zoneAdapter.setDropDownViewResource(R.layout.item_spinner);
        ((Spinner) this.findViewById(R.id.spZone)).setAdapter(this.zoneAdapter);
        ((Spinner) this.findViewById(R.id.spZone)).setOnItemSelectedListener(this);


        this.wardAdapter = new ArrayAdapter(this.context, R.layout.item_spinner_dropdown, R.id.tv_item, this.wards);
        this.wardAdapter.setDropDownViewResource(R.layout.item_spinner);
        ((Spinner) this.findViewById(R.id.spWard)).setAdapter(this.wardAdapter);
        ((Spinner) this.findViewById(R.id.spWard)).setOnItemSelectedListener(this);
    }

    private void setupViews() {
        // The adapter is handed filteredUsers, so every later filter or fetch only needs to change
        // that list and notify.
        this.supervisorAdapter = new UserListAdapter(this.filteredUsers, this);
        ((RecyclerView) this.findViewById(R.id.rv_officers)).setAdapter(this.supervisorAdapter);
        ((EditText) this.findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on each keystroke, and the clear icon is visible only while the
                // box holds text.
                SupervisorDepartmentSelectionActivity.this.filterUsers(String.valueOf(s));
                if (String.valueOf(s).length() > 0) {
                    ((AppCompatImageView) SupervisorDepartmentSelectionActivity.this.findViewById(R.id.iv_clear)).setVisibility(View.VISIBLE);
                } else {
                    ((AppCompatImageView) SupervisorDepartmentSelectionActivity.this.findViewById(R.id.iv_clear)).setVisibility(View.GONE);
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        ((AppCompatImageView) this.findViewById(R.id.iv_clear)).setOnClickListener((v) -> {
            // Setting empty text fires onTextChanged, which restores the full list and hides the
            // clear icon.
            this.clearSearchText(this, v);
        });
    }

    private static final void clearSearchText(SupervisorDepartmentSelectionActivity activity, View it) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(Editable.Factory.getInstance().newEditable(""));
    }

    /**
     * Case-insensitive substring match on each user's author name, both sides lowered with
     * Locale.ROOT, so a case-sensitive contains is enough. For example "ram" matches "Sriram K".
     * An empty query copies all of allUsers.
     */
    public final void filterUsers(String charText) {
        String query = charText.toLowerCase(Locale.ROOT);
        this.filteredUsers.clear();
        if (query.length() == 0) {
            this.filteredUsers.addAll(this.allUsers);
        } else {
            for (InnerUser wp : this.allUsers) {
                String authorName = wp.getAuthorName().toLowerCase(Locale.ROOT);
                String lowerQuery = query.toLowerCase(Locale.ROOT);
                if (StringsKt.contains(authorName, lowerQuery, false)) {
                    this.filteredUsers.add(wp);
                }
            }
        }

        this.supervisorAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when offline, since the helper shows the no-internet notice. The progress
     * dialog cannot be cancelled by the user and is closed in onUsersFetched. selectedZone and
     * selectedWard must be non-null; onApplyFilterClick only calls this after validateFilter
     * passes, which requires both spinners past the placeholder.
     */
    public final void fetchUsers() {
        ProgressDialog pd = new ProgressDialog(this.context);
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        pd.setMessage(this.getString(R.string.progress_dialog_message));
        if (!ActivityUtils.showNoInternetIfOffline(this)) {
            pd.show();
            this.fetchUsersTask = new FetchUsersTask(this);
            this.fetchUsersTask.setListener((success, cancelled) -> {
                this.onUsersFetched(this, pd, success, cancelled);
            });

            // "0" stands for all departments and becomes empty here, so an empty department list
            // is sent below.
            if (departmentId != null && Intrinsics.areEqual(this.departmentId, "0")) {
                this.departmentId = "";
            }

            ArrayList<String> departments = new ArrayList();
            if (this.departmentId.length() > 0) {
                departments.add(this.departmentId);
            }

            this.fetchUsersTask.setRoleNames(departments);
            // The zone name and the ward name are passed to the task through these two setters.
            this.fetchUsersTask.setUserName(this.selectedZone.getName());
            this.fetchUsersTask.setSortOrder(this.selectedWard.getName());
            AsyncTask task = this.fetchUsersTask;
            // Runs on the thread pool executor, so it does not queue behind other AsyncTasks on
            // the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    /**
     * Task listener callback. All UI work is skipped once the activity is finishing. Both lists
     * are emptied before the outcome is checked, so a failed fetch leaves an empty list on screen.
     */
    private static final void onUsersFetched(SupervisorDepartmentSelectionActivity activity, ProgressDialog pd, boolean isSuccess, boolean cancelled) {
        FetchUserResult result = activity.fetchUsersTask.getResult();
        if (!activity.isFinishing()) {
            if (pd.isShowing()) {
                pd.dismiss();
            }

            activity.filteredUsers.clear();
            activity.allUsers.clear();
            activity.supervisorAdapter.notifyDataSetChanged();
            if (!isSuccess) {
                if (result.getError() != null) {
                    if (result.getError().getCode() == 104) {
                        String url = result.getError().getMessage();
                        if (!StringsKt.startsWith(url, "http://", false) && !StringsKt.startsWith(url, "https://", false)) {
                            url = Intrinsics.stringPlus("http://", url);
                        }

                        Uri baseURL = Uri.parse(url);
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, baseURL));
                    } else if (result.getError() != null) {
                        MessageDialog dlg = new MessageDialog(activity.context);
                        dlg.setMessage(result.getError().getMessage());
                        if (!activity.isFinishing()) {
                            dlg.show();
                        }
                    }
                } else {
                    // A failure with no error object falls back to a generic fetch-error message.
                    MessageDialog dlg = new MessageDialog(activity.context);
                    dlg.setMessage(activity.getString(R.string.error_fetch_officer));
                    if (!activity.isFinishing()) {
                        dlg.show();
                    }
                }
            } else if (result.getUser().size() > 0) {
                ((TypefaceTextView) activity.findViewById(R.id.tv_no_officers)).setVisibility(View.GONE);
                ((RecyclerView) activity.findViewById(R.id.rv_officers)).setVisibility(View.VISIBLE);
                // Both lists get the same users, so the list starts unfiltered; any text already
                // in the search box is applied only when it next changes.
                activity.filteredUsers.addAll(result.getUser());
                activity.allUsers.addAll(result.getUser());
                ((FrameLayout) activity.findViewById(R.id.fl_color_plate)).setVisibility(View.VISIBLE);
                activity.supervisorAdapter.notifyDataSetChanged();
            } else {
                ((FrameLayout) activity.findViewById(R.id.fl_color_plate)).setVisibility(View.GONE);
                ((TypefaceTextView) activity.findViewById(R.id.tv_no_officers)).setVisibility(View.VISIBLE);
                ((RecyclerView) activity.findViewById(R.id.rv_officers)).setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onItemClick(int position) {
        // Unless the session's client id equals one of two fixed ids, a row opens the office
        // selection screen directly; for those two ids, a photo is taken first under request code
        // 92.
        if (!Intrinsics.areEqual(UMApp.getInstance().getSession().getClientId(), "60d96adb28ebeea2097836f4") && !Intrinsics.areEqual(UMApp.getInstance().getSession().getClientId(), "6053495128ebeea3038b4567")) {
            Intent i = new Intent(this.context, SupervisorOfficeSelectionActivity.class);
            i.putExtra("extra.location", this.location);
            i.putExtra("EXTRA_DEPARTMENT_ID", this.departmentId);
            i.putExtra("extra_data", this.filteredUsers.get(position));
            i.putExtra("title", this.title);
            this.startActivity(i);
        } else {
            // Stored because onActivityResult receives only the photo, not the clicked row.
            this.selectedUserIndex = position;
            Intent i = new Intent(this.context, CamActivity.class);
            i.putExtra("type", CamActivity.TYPE_ATTENDANCE);
            this.startActivityForResult(i, 92);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without a data intent are ignored for both request codes.
        if (data != null) {
            Bundle extras;
            String departmentName;
            switch (requestCode) {
                // Result of the department selection screen started in onSelectDepartmentClick.
                case 62:
                    extras = data.getExtras();
                    if (extras.containsKey("department_id")) {
                        this.departmentId = extras.getString("department_id");
                    }

                    if (extras.containsKey("department_name")) {
                        this.departmentName = extras.getString("department_name");
                    }

                    // A real id shows the returned name; an empty, null or "0" id shows the "all
                    // departments" label instead.
                    if (this.departmentId != null && !Intrinsics.areEqual(this.departmentId, "")) {
                        if (!Intrinsics.areEqual(this.departmentId, "0")) {
                            ((TypefaceTextView) this.findViewById(R.id.tv_department)).setText(this.departmentName);
                            return;
                        }
                    }

                    departmentName = this.getResources().getString(R.string.show_all_department);
                    ((TypefaceTextView) this.findViewById(R.id.tv_department)).setText(departmentName);
                    break;
                // Camera result: opens the attendance screen with the image path, the chosen user
                // and that user's name as "first last".
                case 92:
                    extras = data.getExtras();
                    String imagePath = extras.getString("extra.path");
                    Intent i = new Intent(this.context, SupervisorAttendanceActivity.class);
                    i.putExtra("extra.location", this.location);
                    i.putExtra("title", this.title);
                    i.putExtra("EXTRA_DEPARTMENT_ID", this.departmentId);
                    // Reads whatever row now sits at the stored index of filteredUsers.
                    i.putExtra("extra_data", this.filteredUsers.get(this.selectedUserIndex));
                    i.putExtra("imagePath", imagePath);
                    InnerUser firstNameUser = this.filteredUsers.get(this.selectedUserIndex);
                    String firstName = firstNameUser.getFirst_name();
                    InnerUser lastNameUser = this.filteredUsers.get(this.selectedUserIndex);
                    i.putExtra("user_name", firstName + " " + lastNameUser.getLast_name());
                    this.startActivity(i);
            }
        }

    }

    /**
     * Shows the validation message in a dialog when a choice is missing; otherwise starts the
     * fetch.
     */
    public final void onApplyFilterClick(View view) {
        String error =this.validateFilter();
        if (error.length() > 0) {
            MessageDialog dlg = new MessageDialog(this.context);
            dlg.setMessage(error);
            if (!this.isFinishing()) {
                dlg.show();
            }
        } else {
            this.fetchUsers();
        }

    }

    public final void onBackClick(View view) {
        this.onBackPressed();
    }

    /**
     * Current ids are sent only when non-empty, and the picked department comes back under request
     * code 62.
     */
    public final void onSelectDepartmentClick(View view) {
        Intent intent = new Intent(context, SingleDepartmentSelectionActivity.class);

        if (this.subDepartmentId != null && !TextUtils.isEmpty(this.subDepartmentId)) {
            intent.putExtra("sub_department_id", this.subDepartmentId);
        }

        if (this.departmentId != null && !TextUtils.isEmpty(this.departmentId)) {
            intent.putExtra("department_id", this.departmentId);
        }

        this.startActivityForResult(intent, 62);
    }

    public final void onSelectZoneClick(View view) {
    }

    public final void onSelectWardClick(View view) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the placeholder and is ignored, so the previous selectedZone or
        // selectedWard is kept.
        if (i != 0) {
            switch (adapterView.getId()) {
                case R.id.spWard:
                    this.selectedWard = this.wards.get(i);
                    break;
                case R.id.spZone:
                    this.selectedZone = this.zones.get(i);

                    try {
                        // Cleared in place because wardAdapter wraps this list.
                        this.wards.clear();
                        // Database query for wards whose parent_id equals the chosen zone's id.
                        List<Ward> wards_list = UMApp.getInstance().getDatabaseHelper().getDao(Ward.class).queryBuilder().where().eq("parent_id", this.selectedZone.getZoneId()).query();
                        this.wards.addAll(wards_list);
                        Ward defaultWard = new Ward();
                        defaultWard.setName("Select Ward");
                        defaultWard.setId("0");
                        this.wards.add(0, defaultWard);
                        // The ward spinner is reset to its placeholder so a ward from the previous
                        // zone is not kept. selectedWard still holds the old ward, but
                        // validateFilter blocks a fetch until a new ward position is chosen.
                        if ((Spinner) this.findViewById(R.id.spWard) != null && this.wardAdapter != null) {
                            ((Spinner) this.findViewById(R.id.spWard)).setSelection(0);
                            this.wardAdapter.notifyDataSetChanged();
                        }
                    } catch (SQLException e) {
                        // When the query throws, the ward list stays empty because it was cleared
                        // first, and the placeholder is not re-added.
                        e.printStackTrace();
                    }

                    return;
            }

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        throw new NotImplementedError("An operation is not implemented: " + "Not yet implemented");
    }

    /**
     * Clears the department, zone and ward choices and the fetched users. selectedZone and
     * selectedWard keep their last values, but both spinners return to position 0, so
     * validateFilter fails until they are chosen again.
     */
    public final void onResetFilterClick(View view) {
        departmentId = "";
        ((TypefaceTextView) this.findViewById(R.id.tv_department)).setText(this.getString(R.string.select_department));
        ((Spinner) this.findViewById(R.id.spZone)).setSelection(0);
        // Rebuilds the ward list with only the placeholder, as setupSpinners does, since a zone
        // reset does not reload wards.
        this.wards.clear();
        Ward defaultWard = new Ward();
        defaultWard.setName("Select Ward");
        defaultWard.setId("0");
        this.wards.add(0, defaultWard);
        this.wardAdapter.notifyDataSetChanged();
        ((Spinner) this.findViewById(R.id.spWard)).setSelection(0);
        // Both lists are emptied together so a later search cannot bring back users from the
        // earlier fetch.
        this.filteredUsers.clear();
        this.allUsers.clear();
        ((FrameLayout) this.findViewById(R.id.fl_color_plate)).setVisibility(View.GONE);

        this.supervisorAdapter.notifyDataSetChanged();
    }
}
