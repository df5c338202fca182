/*
 * Shows a form that creates a new field task, or edits one passed in under the "assignment_task"
 * extra, and submits it to the server. onCreate seeds the shared static officer selection. It then
 * loads departments, sub-departments and user roles from the local database with each of them
 * marked filtered, and fills the views from the task or picks a default priority. The photo,
 * priority, location and department-or-role pickers return through onActivityResult into fields
 * that submitTask reads when it builds the request. Rows in photoContainer and entries in images
 * are kept in step through tags that refreshPhotoIndexes renews, and SelectedOfficer's static data
 * is reset in onDestroy.
 */
package com.fendevel.smartcity311.fieldapp.taskassignment;

import com.fendevel.smartcity311.fieldapp.CaltaLixTabActivity;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;
import app.task.AssignmentSubmitTask;
import app.task.SimpleStringTask;
import app.task2.ApiTask;
import app.util.ActivityUtils;

import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.CamActivity;
import com.fendevel.smartcity311.activity.HomeActivity;
import com.fendevel.smartcity311.activity.SearchLocationActivity;
import com.fendevel.smartcity311.activity.StartActivity;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.fieldapp.SelectPriorityActivity;
import com.fendevel.smartcity311.model.Department;
import com.fendevel.smartcity311.model.IssuePriority;
import com.fendevel.smartcity311.model.SelectedOfficer;
import com.fendevel.smartcity311.model.SubDepartment;
import com.fendevel.smartcity311.model.UserRole;
import com.fendevel.smartcity311.network.result.InnerAssignmentTask;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

/**
 * Registers itself as the assign-type spinner's listener so that the chosen item is recolored; all
 * other state lives in the fields below.
 */
public class AddEditTaskActivity extends RoboFragmentActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Request code for CamActivity, whose result carries the new file's path under "extra.path".
     */
    private static final int REQUEST_TAKE_PHOTO = 90;
    /**
     * Holds only the path of the latest photo from CamActivity; every photo, old or new, is kept
     * in images.
     */
    private String photoPath = "";
    /**
     * Request code for the department and role group picker; the priority and location pickers use
     * the literal codes 94 and 95 instead.
     */
    private static final int REQUEST_DEPARTMENT_GROUP = 91;

    /**
     * Shared by photo deletion and submission: deleteRemotePhoto reuses an existing instance,
     * while submitTask always replaces it with a new one.
     */
    private ProgressDialog progressDialog;

    @InjectView(R.id.llPhoto)
    private LinearLayout photoContainer;
    @InjectView(R.id.tfTitle)
    private TextView titleView;
    @InjectView(R.id.tvDate)
    private TextView dateView;
    @InjectView(R.id.tvSelectedOfficer)
    private TextView officerView;
    @InjectView(R.id.tvSelectPriority)
    private TextView priorityView;
    @InjectView(R.id.tvLocation)
    private TextView locationView;
    @InjectView(R.id.edTask)
    private TextView taskNameView;
    @InjectView(R.id.edDescription)
    private TextView descriptionView;
    @InjectView(R.id.spAssignType)
    private Spinner assignTypeSpinner;
    private ArrayAdapter<String> assignTypeAdapter;

    /**
     * Stays null until setupViews when no task was passed in, at which point an empty one is
     * created; a non-null _id marks a server task and selects the edit paths throughout.
     */
    private InnerAssignmentTask task;
    /**
     * Stays null until a date is picked or loaded from the task, and submitTask copies it onto the
     * task only when it is non-null.
     */
    private Date dueDate;
    /**
     * Holds the API-format text when the date is loaded from a task, and dd-MM-yyyy text built by
     * setDueDate when it is picked.
     */
    private String dueDateText;
    /**
     * Shows at most four decimals, so a latitude of 12.345678 is displayed as "12.3457".
     */
    private DecimalFormat coordinateFormat = new DecimalFormat("##.####");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Set by the location picker or by a task with non-zero coordinates; submitTask only
     * overwrites the task's coordinates when it is non-null.
     */
    private LatLng location;
    /**
     * Null until set by the task, the default from the priority table or the priority picker;
     * submitTask leaves the task's priority untouched while it is null.
     */
    private IssuePriority priority;
    /**
     * Runs parallel to the rows in photoContainer but in reverse order: images.get(0) is the
     * bottom row. Delete icons find their entry through the index held in their tag.
     */
    private ArrayList<InnerImage> images = new ArrayList<InnerImage>();
    /**
     * Summary text from the group picker; an empty value counts as no department choice when the
     * officer label is built.
     */
    private String departmentText = "";
    private boolean allDepartmentsSelected = true;
    /**
     * Loaded from the database or replaced by the group picker's result; the entry at position i
     * pairs with key "i+1" in subDepartmentMap.
     */
    List<Department> departments;
    /**
     * Filled by loadDepartments with each sub-department id, or with the department's own id when
     * it has none, then handed to and replaced by the group picker.
     */
    List<String> departmentIds = new ArrayList<>();
    private List<UserRole> userRoles;
    /**
     * Role codes chosen in the group picker, kept only so they can be sent back to it on the next
     * visit.
     */
    private List<String> selectedRoleCodes = new ArrayList<>();
    private boolean allUserRolesSelected = true;
    private String userRoleText = "";
    /**
     * Maps a 1-based department position, as text, to that department's sub-departments, so key
     * "1" holds those of departments.get(0).
     */
    private HashMap<String, List<SubDepartment>> subDepartmentMap;

    /**
     * Set after a remote photo is deleted or an edit succeeds; btnBackClick then returns the task
     * id with RESULT_OK.
     */
    private boolean taskChanged;

    private List<String> userRoleCodes = new ArrayList<>();

    /**
     * Called from onDestroy so that the static officer selection does not carry over into the next
     * screen that uses SelectedOfficer.
     */
    private void clearOfficerSelection() {
        SelectedOfficer.resetStaticData();
    }

    /**
     * Asks before removing a photo. Images with no server id are dropped locally without any
     * network call; the others need a connection and are deleted on the server first.
     */
    private void confirmDeletePhoto(final View view, final InnerImage image, final int position) {
        final ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.setTitle(R.string.delete_photo);
        dialog.setMessageResource(R.string.delete_this_photos);
        dialog.setNegativeButtonText(R.string.no);
        dialog.setPositiveButtonText(R.string.yes);
        dialog.setOnPositiveClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (image.get_id() == null) {
                    removePhoto(view, position);
                    dialog.dismiss();
                    return;
                }

                // When offline the method returns before dismiss, so the confirm dialog stays open
                // and the user can retry.
                if (isNetworkUnavailable()) return;

                deleteRemotePhoto(view, image, position);
                dialog.dismiss();
            }
        });
        dialog.setOnNegativeClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds department ids from the current filter flags and returns null when departments or the
     * map are missing. For each department it takes its filtered sub-department ids when it has
     * any sub-departments, and otherwise takes its own id when it is filtered.
     */
    private ArrayList<String> collectFilteredDepartmentIds() {
        ArrayList<String> departmentIds = null;
        if (departments != null && subDepartmentMap != null) {
            departmentIds = new ArrayList<>();
            for (int i = 0; i < departments.size(); i++) {
                // The key is i+1 because loadDepartments stores each department's sub-departments
                // under its 1-based position.
                if (subDepartmentMap.get("" + (i + 1)) != null && subDepartmentMap.get("" + (i + 1)).size() > 0) {
                    for (int j = 0; j < subDepartmentMap.get("" + (i + 1)).size(); j++) {
                        if (subDepartmentMap.get("" + (i + 1)).get(j).isFiltered()) {
                            departmentIds.add(subDepartmentMap.get("" + (i + 1)).get(j).getId());
                        }
                    }
                } else {
                    if (departments.get(i).isFiltered()) {
                        departmentIds.add(departments.get(i).getDepartmentId());
                    }
                }
            }
        }

        return departmentIds;
    }

    /**
     * Deletes an uploaded photo on the server through SimpleStringTask, showing a blocking
     * progress dialog. The row and its images entry are removed only after the server reports
     * success.
     */
    private void deleteRemotePhoto(final View view, final InnerImage image, final int position) {
        // An existing dialog is dismissed and reused instead of being recreated, so only one
        // progress dialog is ever referenced.
        if (progressDialog != null)
            progressDialog.dismiss();
        else
            progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_task_photo));
        progressDialog.setCancelable(false);
        progressDialog.show();

        final SimpleStringTask deleteTask = new SimpleStringTask(this);
        deleteTask.setListener(new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean success, boolean cancelled) {
                // Drops the result if the activity is closing, so no dialog is shown on a window
                // that is going away.
                if (isFinishing()) return;

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                SimpleResult res = deleteTask.getResult();
                if (!success) {
                    // For error code 104 the error message is used as a URL and opened in a
                    // browser.
                    if (res != null && res.getError() != null && res.getError().getCode() == 104) {
                        String url = res.getError().getMessage();

                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        AddEditTaskActivity.this.startActivity(browserIntent);
                    } else if (res != null && res.getError() != null) {
                        MessageDialog dialog = new MessageDialog(AddEditTaskActivity.this);
                        dialog.setMessage(res.getError().getMessage() != null ? res.getError()
                                .getMessage() : getString(R.string.error_delete_attachment));
                        dialog.show();
                    }
                } else {
                    // Marks the task changed, since the server copy has already lost this photo
                    // even if the user leaves without submitting.
                    taskChanged = true;
                    removePhoto(view, position);
                }
            }
        });

        // The image's server id is passed through setRemarks, which is the only input this delete
        // call gets.
        deleteTask.setRemarks(image.get_id());

        // From Honeycomb on, execute() runs tasks one after another, so the thread-pool executor
        // is used to let this call run in parallel with other AsyncTasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            deleteTask.execute();
        else
            deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns an empty string when the task name is valid, and a message otherwise; a name made
     * only of spaces counts as empty.
     */
    private String getTitleError() {
        String titleError = "";
        String title = taskNameView.getText().toString();
        if (TextUtils.isEmpty(title.trim())) {
            titleError = getString(R.string.alert_select_task_title);
        }

        return titleError;
    }

    /**
     * Must run before setupViews, because populateFromTask adds the task's assigned user to
     * SelectedOfficer's static lists.
     */
    private void initOfficerSelection() {
        SelectedOfficer.initStaticData();
    }

    /**
     * Starts with every department and sub-department selected: each is marked filtered, and its
     * id is added to departmentIds. Sub-departments are looked up in the database by parent_id
     * equal to the department's id.
     */
    private void loadDepartments() {
        try {
            subDepartmentMap = new HashMap<>();
            departments = UMApp.getInstance().getDbHelper().getAll(Department.class);
            for (int i = 1; i < departments.size() + 1; i++) {
                List<SubDepartment> subDepartments = UMApp
                        .getInstance()
                        .getDbHelper()
                        .getDao(SubDepartment.class)
                        .queryBuilder()
                        .where()
                        .eq("parent_id", departments.get(i - 1)
                                .getDepartmentId())
                        .query();
                departments.get(i - 1)
                        .setFiltered(true);
                // A department with a sub-department list contributes its sub-department ids; only
                // when the query gives null is the department's own id used.
                if (subDepartments != null) {
                    for (SubDepartment subDepartment : subDepartments) {
                        subDepartment.setFiltered(true);
                        departmentIds.add(subDepartment.getId());
                    }
                } else {
                    departmentIds.add(departments.get(i - 1)
                            .getDepartmentId());
                }
                // The key is the 1-based position, matching the lookups in
                // collectFilteredDepartmentIds.
                subDepartmentMap.put("" + i, subDepartments);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads every user role marked filtered, so that by default all roles are chosen; userRoles is
     * left empty if the read fails or returns null.
     */
    private void loadUserRoles() {
        userRoles = new ArrayList<>();
        try {
            List<UserRole> osUserRoles = UMApp.getInstance().getDbHelper()
                    .getAll(UserRole.class);
            if (osUserRoles != null) {
                for (UserRole userRole : osUserRoles) {
                    userRole.setFiltered(true);
                    userRoleCodes.add("" + userRole.getCode());
                }
                userRoles.addAll(osUserRoles);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the passed-in task into the views and fields. A field whose value is zero or null is
     * left showing its placeholder.
     */
    private void populateFromTask() {
        taskNameView.setText(task.getName());
        descriptionView.setText(task.getDescription());

        // The due date is stored in seconds, so it is multiplied by 1000 for Date; a value of 60
        // gives 60000 ms.
        if (task.getDueDate() != 0) {
            dueDate = new Date(task.getDueDate() * 1000L);
            dueDateText = UMApp.getInstance().getApiDateFormat().format(dueDate);
            dateView.setText(dateFormat.format(dueDate));
            dateView.setTextColor(getResources().getColor(R.color.blue_text));
        }

        // A priority is restored only when both its code and its name are present.
        if (task.getPriorityCode() != 0 && task.getPriorityName() != null) {
            priority = new IssuePriority();
            priority.setCode(task.getPriorityCode());
            priority.setName(task.getPriorityName());

            priorityView.setText(task.getPriorityName());
            priorityView.setTextColor(getResources().getColor(R.color.blue_text));
        }

        // Seeds the shared officer selection with the single assigned user, so the label reads as
        // one selected officer.
        if (task.getAssignedUserInfo() != null) {
            SelectedOfficer.selectedUsers.add(task.getAssignedUserInfo());
            SelectedOfficer.userIds.add(task.getAssignedUserInfo().getId());
            officerView.setText(String.format(getString(R.string.selected_officer_format), ""
                    + SelectedOfficer.selectedUsers.size()));
            officerView.setTextColor(getResources().getColor(R.color.blue_text));
        }

        // Coordinates are restored only when both are non-zero.
        if (task.getLatitude() != 0 && task.getLongitude() != 0) {
            location = new LatLng(task.getLatitude(), task.getLongitude());
            locationView.setText("Latitude: " + coordinateFormat.format(location.latitude) + "\nLongitude: " + coordinateFormat.format(location.longitude));
            locationView.setTextColor(getResources().getColor(R.color.blue_text));
        }

        // Only images that have an original or a thumbnail get a row; addPhotoView also appends
        // each of them to images.
        if (task.getImageFiles() != null && task.getImageFiles().size() > 0) {
            for (InnerImage image : task.getImageFiles()) {
                if (image.getOriginal() != null || image.getThumb() != null) {
                    addPhotoView(image);
                }
            }
        }

        taskNameView.setText(task.getName());
    }

    /**
     * Removes the delete icon's grandparent from photoContainer, then the matching images entry,
     * and then renumbers the remaining tags.
     */
    private void removePhoto(View view, int position) {
        photoContainer.removeView((View) view.getParent()
                .getParent());
        // position is an index into images, read from the icon's tag, not a child index in the
        // container.
        images.remove(position);
        refreshPhotoIndexes();
    }

    /**
     * Each delete icon's tag holds, as text, the index of its image in images. Rows are shown
     * newest first, so the top row maps to the last entry. The delete click handler parses that
     * index to pick an entry in images, so the tags must be renewed after any insert or removal.
     */
    void refreshPhotoIndexes() {
        for (int i = 0; i < photoContainer.getChildCount(); i++) {
            View child = photoContainer.getChildAt(i);
            ImageView imageView = (ImageView) child
                    .findViewById(R.id.ivDeletePhoto);
            // With three rows, the top child (index 0) gets tag "2" and the bottom child gets "0",
            // matching images where the newest entry is last.
            imageView.setTag("" + (photoContainer.getChildCount() - 1 - i));
        }
    }

    /**
     * Sets the Add or Edit title, fills the form or prepares a new task, and sets up the
     * assign-type spinner from the assign_type_array resource.
     */
    private void setupViews() {
        // A task passed in without an _id is still populated from its fields but is titled and
        // submitted as a new task.
        titleView.setText(task != null && task.get_id() != null ? R.string.edit_task : R.string.add_task);
        if (task != null) {
            populateFromTask();
        } else {
            task = new InnerAssignmentTask();
            List<IssuePriority> priorities;
            try {
                priorities = UMApp.getInstance().getDbHelper().getAll(IssuePriority.class);
                if (priorities != null && priorities.size() > 0) {
                    // A new task defaults to the last priority row in the table and is given that
                    // priority's code and name straight away.
                    priority = priorities.get(priorities.size() - 1);
                    task.setPriorityCode(priority.getCode());
                    task.setPriorityName(priority.getName());

                    priorityView.setText(task.getPriorityName());
                    priorityView.setTextColor(getResources().getColor(R.color.blue_text));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        assignTypeAdapter = new ArrayAdapter<>(AddEditTaskActivity.this, R.layout.item_spinner_dropdown,
                R.id.tv_item, getResources().getStringArray(R.array.assign_type_array));
        assignTypeAdapter.setDropDownViewResource(R.layout.item_spinner);
        assignTypeSpinner.setAdapter(assignTypeAdapter);
        assignTypeSpinner.setOnItemSelectedListener(this);
    }

    /**
     * A nested fragment that reads and writes its host activity's dueDate.
     */
    @SuppressLint("ValidFragment")
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Start from the due date, or today when none is set yet
            final Calendar c = Calendar.getInstance();
            // The cast throws ClassCastException if this fragment is shown by any other activity.
            Date dueDate = ((AddEditTaskActivity) getActivity()).dueDate;
            // Opening the picker with no date starts it at today without storing that date.
            if (dueDate != null) {
                c.setTime(dueDate);
            }
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * DatePicker reports months from 0, and setDueDate expects them the same way.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            ((AddEditTaskActivity) getActivity()).setDueDate(year, month, day);
        }
    }

    /**
     * Builds the due date from the picked day while keeping the current time of day, and formats
     * the text as dd-MM-yyyy by hand.
     */
    void setDueDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        dueDate = calendar.getTime();

        // For day 5 and month index 8 the text starts "05-09-"; month index 9 gives "-10" with no
        // padding.
        dueDateText = "" + (day < 10 ? "0" + day : day)
                + (month < 9 ? "-0" + (month + 1) : "-" + (month + 1)) + "-"
                + year;
        dateView.setText(dueDateText);
        dateView.setTextColor(getResources().getColor(R.color.blue_text));
    }

    /**
     * Builds the request from the form and sends it as a create or an edit, depending on whether
     * the task has a server id. When priority is null, the task keeps its current priority.
     */
    public void submitTask() {
        // A new dialog is created for each submission, so repeated submits do not reuse a
        // dismissed one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(task.get_id() != null ? R.string.progress_updating_task_details
                : R.string.progress_create_task));
        progressDialog.show();

        final AssignmentSubmitTask assignmentSubmitTask = new AssignmentSubmitTask(this, null);
        final AssignmentSubmitTask.AssignmentRequest assignmentRequest = assignmentSubmitTask.new AssignmentRequest();

        task.setName(taskNameView.getText().toString());
        task.setDescription(descriptionView.getText().toString());

        // When officers are chosen, the request carries their user ids and the union of their
        // departments, and role codes are not set. Without officers it falls back to the
        // department filters, or to the role filters when no department data is loaded.
        if (SelectedOfficer.selectedUsers != null && SelectedOfficer.selectedUsers.size() > 0) {
            task.setAssignedUserInfos(SelectedOfficer.selectedUsers);

            ArrayList<String> departmentIds = new ArrayList<>();
            ArrayList<String> userIds = new ArrayList<>();
            for (InnerUser user : SelectedOfficer.selectedUsers) {
                // The same user may appear more than once in the shared list, so ids are
                // deduplicated.
                if (!userIds.contains(user.getId()))
                    userIds.add(user.getId());
                List<Department> userDepartments = null;
                // A positive dbId picks getDepartmentData for the user's departments, and
                // otherwise getDepartments is used.
                if (user.getDbId() > 0) {
                    userDepartments = user.getDepartmentData();
                } else {
                    userDepartments = user.getDepartments();
                }

                if (userDepartments == null)
                    continue;
                for (Department department : userDepartments) {
                    // A department that lists sub-departments contributes only their ids; a
                    // department with a null list contributes its own id.
                    if (department.getSubdepartments() != null) {
                        for (SubDepartment subdepartment : department.getSubdepartments()) {
                            if (!departmentIds.contains(subdepartment.getId()))
                                departmentIds.add(subdepartment.getId());
                        }
                    } else {
                        if (!departmentIds.contains(department.getDepartmentId()))
                            departmentIds.add(department.getDepartmentId());
                    }
                }
            }
            task.setUserIds(userIds);
            task.setDepartmentIds(departmentIds);
        } else {
            // Department filters win over role filters: role codes are sent only when the
            // department data is absent or empty.
            if (subDepartmentMap != null && departments != null && subDepartmentMap.size() > 0 && departments.size() > 0) {
                task.setDepartmentIds(collectFilteredDepartmentIds());
            } else if (userRoles != null) {
                ArrayList<String> roleCodes = new ArrayList<>();
                for (UserRole userRole : userRoles) {
                    if (userRole.isFiltered()) {
                        if (!roleCodes.contains(String.valueOf(userRole.getCode())))
                            roleCodes.add(String.valueOf(userRole.getCode()));
                    }
                }
                task.setOfficerRoles(roleCodes);
            }
        }

        if (dueDate != null) {
            task.setDueDateObj(dueDate);
        }

        if (location != null) {
            task.setLatitude(location.latitude);
            task.setLongitude(location.longitude);
        }

        if (priority != null) {
            task.setPriorityCode(priority.getCode());
            task.setPriorityName(priority.getName());
        }

        // Sends every image in the list, both those already on the server and new local paths.
        task.setImageFiles(images);
        assignmentRequest.setAssignmentTask(task);

        // The server action is chosen by the presence of a server id, matching the edit and create
        // messages shown afterwards.
        if (task.get_id() != null) {
            assignmentRequest.setAction("edit_task");
        } else {
            assignmentRequest.setAction("create_task");
        }

        // The assign type is the text of the spinner's selected item from assign_type_array.
        task.setAssignType((String) assignTypeSpinner.getSelectedItem());

        assignmentSubmitTask.setRequest(assignmentRequest);
        assignmentSubmitTask.setListener(new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                SimpleResult res = assignmentSubmitTask.getResult();
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // Success closes an edited task back to the caller with taskChanged set, or
                // returns a newly created task to TaskAssignmentMenuActivity with the back stack
                // cleared.
                if (res != null && res.isSuccess()) {
                    if (isFinishing()) return;
                    final MessageDialog dialog = new MessageDialog(AddEditTaskActivity.this);
                    dialog.setTitleText(getString(R.string.app_name));
                    dialog.setMessageResource(task == null || task.get_id() == null ? R.string.task_created : R.string.task_updated);
                    dialog.setOnButtonClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (task != null && task.get_id() != null) {
                                taskChanged = true;
                                btnBackClick(null);
                            } else {
                                Intent intent = new Intent(AddEditTaskActivity.this, TaskAssignmentMenuActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                AddEditTaskActivity.this.startActivity(intent);
                                finish();
                            }
                        }
                    });
                    dialog.show();
                } else if (res != null && res.getError() != null && res.getError().getCode() == 104) {
                    String url = res.getError().getMessage();

                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    AddEditTaskActivity.this.startActivity(browserIntent);
                } else if (res != null && res.getError() != null && res.getError().getCode() == 404) {
                    if (isFinishing()) return;
                    final MessageDialog dialog = new MessageDialog(AddEditTaskActivity.this);
                    dialog.setTitle(R.string.app_name);
                    dialog.setMessage(res.getError().getMessage());
                    dialog.setButtonText(R.string.re_enter);
                    dialog.setOnButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else if (res != null && res.getError() != null && res.getError().getCode() == 406) {
                    if (isFinishing()) return;
                    final MessageDialog dialog = new MessageDialog(AddEditTaskActivity.this);
                    dialog.setTitle(R.string.app_name);
                    dialog.setMessage(res.getError().getMessage());
                    dialog.setButtonText(R.string.ok);
                    dialog.setOnButtonClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (UMApp.getInstance().getPreferences().getUserLevel() >= 6) {
                                Intent intent = new Intent(
                                        AddEditTaskActivity.this,
                                        HomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                AddEditTaskActivity.this.startActivity(intent);
                            } else {
                                Intent intent = new Intent(
                                        AddEditTaskActivity.this,
                                        FieldAppHomeScreenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                AddEditTaskActivity.this.startActivity(intent);
                            }
                            finish();
                        }
                    });
                    dialog.show();
                } else if (res != null && res.getError() != null && res.getError().getCode() == 302) {
                    if (isFinishing()) return;
                    final MessageDialog dialog = new MessageDialog(AddEditTaskActivity.this);
                    dialog.setMessage(res.getError().getMessage());
                    dialog.setTitleText(getString(R.string.app_name));
                    dialog.setOnButtonClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            UMApp.getInstance().getPreferences().setLoggedIn(false);
                            Intent intent = new Intent(AddEditTaskActivity.this,
                                    StartActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            AddEditTaskActivity.this.startActivity(intent);
                            finish();
                        }
                    });
                    dialog.show();
                } else if (res != null && res.getError() != null && res.getError().getCode() == 409) {
                    UMApp.getInstance().getPreferences().setPhoneVerified(false);
                    if (isFinishing()) return;
                    final MessageDialog dialog = new MessageDialog(AddEditTaskActivity.this);
                    dialog.setMessage(res.getError().getMessage());
                    dialog.setOnButtonClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(AddEditTaskActivity.this, FieldAppHomeScreenActivity.class);
                            intent.putExtra("is_phone_verification_required", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            AddEditTaskActivity.this.startActivity(intent);
                            finish();
                        }
                    });
                    dialog.show();
                } else if (res != null && res.getError() != null) {
                    final MessageDialog dialog = new MessageDialog(AddEditTaskActivity.this);
                    dialog.setMessage(res.getError().getMessage());
                    dialog.setOnButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    if (isFinishing()) return;
                    final MessageDialog dialog = new MessageDialog(AddEditTaskActivity.this);
                    dialog.setTitleText(getString(R.string.app_name));
                    dialog.setMessageResource(task == null || task.get_id() == null ? R.string.error_create_task : R.string.error_update_task_details);
                    dialog.show();
                }
            }
        });

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            assignmentSubmitTask.execute();
        else
            assignmentSubmitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Callers stop when this returns true; the connectivity check and any notice are left to
     * ActivityUtils.
     */
    protected boolean isNetworkUnavailable() {
        return ActivityUtils.showNoInternetIfOffline(this);
    }

    /**
     * Adds a photo row at the top of photoContainer and appends the image to images, then renews
     * every delete tag. The two must change together or a delete would pick the wrong entry.
     */
    public void addPhotoView(InnerImage image) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.item_add_image, null);

        ImageView delPhoto = (ImageView) layout.findViewById(R.id.ivDeletePhoto);
        FrameLayout flPhoto = (FrameLayout) layout.findViewById(R.id.flPhoto);
        ImageView ivPhoto = (ImageView) layout.findViewById(R.id.ivPhoto);
        flPhoto.setBackgroundResource(UMApp.getInstance().getBackgroundResource());

        delPhoto.setVisibility(View.VISIBLE);
        delPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is read at click time, not captured when the row is built, so it
                // reflects the latest renumbering.
                int position = Integer.parseInt(v.getTag().toString());
                InnerImage image = images.get(position);

                confirmDeletePhoto(v, image, position);
            }
        });
        // The provisional tag is the current count. refreshPhotoIndexes then overwrites it with
        // the image's index in images.
        delPhoto.setTag("" + images.size());
        ivPhoto.setTag(image);
        images.add(image);

        // An image with no original, or whose original contains "http", is loaded from its
        // thumbnail with Picasso; otherwise the original is treated as a local URI.
        if (image.getOriginal() == null || image.getOriginal().contains("http")) {
            Picasso.get().load(image.getThumb()).into(ivPhoto);
        } else {
            ivPhoto.setImageURI(Uri.parse(image.getOriginal()));
        }
        if (photoContainer.getChildCount() == 0) photoContainer.removeAllViews();
        // Inserting at index 0 puts the newest photo at the top, which is why refreshPhotoIndexes
        // counts tags from the bottom.
        photoContainer.addView(layout, 0);
        refreshPhotoIndexes();
    }

    /**
     * Returns the task id with RESULT_OK only for a changed task that has a server id; otherwise
     * the activity finishes without setting a result.
     */
    public void btnBackClick(View view) {
        if (taskChanged && task != null && task.get_id() != null) {
            Intent intent = new Intent();
            intent.putExtra("id", task.get_id());

            setResult(RESULT_OK, intent);
        }

        finish();
    }

    /**
     * Handles the photo, priority (94), location (95) and group picker results. Any result that
     * has data is used, whatever its result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) return;

        if (requestCode == REQUEST_TAKE_PHOTO) {
            // A new photo has only a local path as its original and no server id, so deleting it
            // later needs no network.
            photoPath = data.getExtras().getString("extra.path");
            InnerImage image = new InnerImage();
            image.setOriginal(photoPath);
            addPhotoView(image);
        } else if (requestCode == 94) {
            // A null priority, or one with no name, resets the label to its placeholder and clears
            // the choice that submitTask would send.
            if (data.hasExtra("issue_priority")) {
                priority = (IssuePriority) data.getExtras().getSerializable(
                        "issue_priority");
                if (priority != null && priority.getName() != null) {
                    priorityView.setText(priority.getName());
                    priorityView.setTextColor(getResources().getColor(R.color.blue_text));
                } else {
                    priorityView.setText(R.string.select_priority);
                    priorityView.setTextColor(getResources().getColor(R.color.black));
                }
            }
        } else if (requestCode == 95) {
            if (data.getExtras() == null) return;

            if (data.getExtras().containsKey("extra.address"))
                data.getExtras().getString("extra.address");
            if (data.getExtras().containsKey("extra.location")) {
                // The location picker's result under "extra.location" is read as a LatLng, while
                // onSearchLocationClick sends an android Location under the same key.
                location = data.getParcelableExtra("extra.location");
                if (location != null) {
                    locationView.setText("Latitude: " + coordinateFormat.format(location.latitude) + "\nLongitude: "
                            + coordinateFormat.format(location.longitude));
                    locationView.setTextColor(getResources().getColor(R.color.blue_text));
                } else {
                    locationView.setText(getString(R.string.add_location));
                    locationView.setTextColor(getResources().getColor(R.color.black));
                }
            }
        } else if (requestCode == REQUEST_DEPARTMENT_GROUP) {
            Bundle bundle = data.getExtras();
            departmentText = data.getExtras().getString("extra.department.string");
            if (bundle.containsKey("extra.department.data"))
                departments = (ArrayList<Department>) bundle.getSerializable("extra.department.data");
            if (bundle.containsKey("extra.department.id"))
                departmentIds = (ArrayList<String>) bundle.getSerializable("extra.department.id");
            if (bundle.containsKey("extra.department.hash.data"))
                subDepartmentMap = (HashMap<String, List<SubDepartment>>) bundle.getSerializable("extra.department.hash.data");
            if (bundle.containsKey("extra.department.allselected"))
                allDepartmentsSelected = bundle.getBoolean("extra.department.allselected");
            userRoleText = data.getExtras().getString("extra.userrole.string");
            allUserRolesSelected = data.getExtras().getBoolean("extra.userrole.allselected");
            if (bundle.containsKey("extra.userrole.code"))
                selectedRoleCodes = (ArrayList<String>) bundle.getSerializable("extra.userrole.code");
            if (bundle.containsKey("extra.userrole.data"))
                userRoles = (ArrayList<UserRole>) bundle.getSerializable("extra.userrole.data");

            // With no officers, no department text and no role text, the label goes back to the
            // placeholder.
            if ((SelectedOfficer.userIds == null || SelectedOfficer.userIds.size() <= 0)
                    && (departmentText == null || TextUtils.isEmpty(departmentText))
                    && (userRoleText == null || TextUtils.isEmpty(userRoleText))) {
                officerView.setTextColor(getResources().getColor(R.color.black));
                officerView.setText(getString(R.string.select_officer));
                return;
            }
            // Joins up to three lines in a fixed order: department, officer role and officer
            // count; with only a department and two officers the label has two lines.
            StringBuilder builder = new StringBuilder("");
            if (departmentText != null && !TextUtils.isEmpty(departmentText)) {
                builder.append(getString(R.string.department_) + departmentText);
            }
            if (userRoleText != null && !TextUtils.isEmpty(userRoleText)) {
                if (!TextUtils.isEmpty(builder.toString())) builder.append("\n");
                builder.append(getString(R.string.officer_role_) + userRoleText);
            }
            if (SelectedOfficer.userIds != null && SelectedOfficer.userIds.size() > 0) {
                if (!TextUtils.isEmpty(builder.toString())) builder.append("\n");
                builder.append(String.format(getString(R.string.selected_officer_format),
                        "" + SelectedOfficer.userIds.size()));
            }
            officerView.setTextColor(getResources().getColor(R.color.blue_text));
            officerView.setText(builder.toString());
        }
    }

    /**
     * Opens the camera for another photo unless photoContainer already holds five rows.
     */
    public void onAddPhotoClick(View view) {
        if (photoContainer.getChildCount() >= 5) {
            final MessageDialog dialog = new MessageDialog(AddEditTaskActivity.this);
            dialog.setMessage("You can add maximum 5 photos.");
            dialog.setOnButtonClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return;
        }
        Intent intent = new Intent(this, CamActivity.class);
        intent.putExtra("type", CamActivity.TYPE_PHOTO);
        this.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * Reads the optional task, then seeds the officer selection and loads departments and roles
     * before setupViews, because populateFromTask and submitTask rely on all three.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_task);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("assignment_task"))
            task = (InnerAssignmentTask) extras.getSerializable("assignment_task");

        initOfficerSelection();
        loadDepartments();
        loadUserRoles();

        setupViews();
    }

    @Override
    protected void onDestroy() {
        // Resets the static officer selection before the activity is torn down.
        clearOfficerSelection();
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int arg2, long arg3) {
        // The view can be null, for example when the spinner has not laid out the selected item
        // yet.
        if (view != null) {
            TypefaceTextView textView = (TypefaceTextView) view.findViewById(R.id.tv_item);
            textView.setTextColor(getResources().getColor(R.color.blue_text));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hides the keyboard for whichever view has focus when the screen returns, such as after
        // coming back from a picker.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void onSearchLocationClick(View view) {
        Intent intent = new Intent(this, SearchLocationActivity.class);
        intent.putExtra("extra.map.enable", true);
        if (location != null) {
            // The search screen takes an android Location, so the stored LatLng is copied into one
            // under an arbitrary provider name.
            Location location = new Location("Location");
            location.setLongitude(this.location.longitude);
            location.setLatitude(this.location.latitude);
            intent.putExtra("extra.location", location);
        }
        startActivityForResult(intent, 95);
    }

    /**
     * Opens the department and role group picker, sending the full current selection so that it
     * opens in the same state it was left in.
     */
    public void onCaltaLixClick(View view) {
        Intent intent = new Intent(AddEditTaskActivity.this, CaltaLixTabActivity.class);
        intent.putExtra("extra.department.allselected", allDepartmentsSelected);
        intent.putExtra("extra.department.string", departmentText);
        intent.putExtra("extra.department.data", (ArrayList<Department>) departments);
        intent.putExtra("extra.department.hash.data", subDepartmentMap);
        intent.putExtra("extra.department.id", (ArrayList<String>) departmentIds);
        intent.putExtra("extra.userrole.allselected", allUserRolesSelected);
        intent.putExtra("extra.userrole.string", userRoleText);
        intent.putExtra("extra.userrole.data", (ArrayList<UserRole>) userRoles);
        intent.putExtra("extra.userrole.code", (ArrayList<String>) selectedRoleCodes);
        startActivityForResult(intent, REQUEST_DEPARTMENT_GROUP);
    }

    /**
     * Sends the current priority, which may be null, so the picker can show the existing choice.
     */
    public void onSelectPriorityClick(View view) {
        Intent intent = new Intent(this, SelectPriorityActivity.class);
        intent.putExtra("issue_priority", priority);
        startActivityForResult(intent, 94);
    }

    /**
     * Submits only when a connection is available and the task name is not blank.
     */
    public void onSubmitClick(View view) {
        if (isNetworkUnavailable()) return;

        String errorString = getTitleError();
        if (!TextUtils.isEmpty(errorString)) {
            final MessageDialog dialog = new MessageDialog(AddEditTaskActivity.this);
            dialog.setMessage(errorString);
            dialog.show();
            return;
        }

        submitTask();
    }

    /**
     * Shows DatePickerFragment, which reads and writes this activity's dueDate.
     */
    public void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }
}
