/*
 * Shows the sub-tasks of the task open in TaskAssignmentDetailActivity as an expandable list
 * grouped by status or by the assignee's role, chosen by the "sort_type" argument. Loading starts
 * only once the fragment is both visible to the user and has its view, and then runs LoadTask,
 * which blocks the screen with a progress dialog while buildGroups fills groupKeys, tasksByGroup
 * and roleNames. TaskAdapter reads those three structures to draw one header per group and one
 * officer row per sub-task. Tapping a row's transfer icon records the task in transferTask, asks
 * for confirmation, and then opens the officer picker for a result.
 */
package app.taskassignment;

import app.util.Logger;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.ProfileDetailActivity;
import com.fendevel.smartcity311.fieldapp.CaltaLixTabActivity;
import com.fendevel.smartcity311.fieldapp.taskassignment.TaskAssignmentDetailActivity;
import com.fendevel.smartcity311.model.Department;
import com.fendevel.smartcity311.model.UserRole;
import com.fendevel.smartcity311.network.result.InnerAssignmentTask;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.dialog.ConfirmDialog2;

public class TaskProgressFragment extends Fragment {

    private TaskAdapter    adapter;
    /**
     * Group keys in position order: status codes for sort type 0 or role codes for sort type 1,
     * each in the order it first appears among the sub-tasks.
     */
    private List<String>   groupKeys;
    /**
     * Keyed by the group position as a decimal string ("0", "1", ...), not by the group key, so it
     * always matches groupKeys by index; buildGroups replaces the whole map.
     */
    public HashMap<String, List<InnerAssignmentTask>> tasksByGroup;
    private ExpandableListView listView;
    /**
     * Comes from the "sort_type" argument and defaults to 0; any value other than 0 or 1 makes
     * buildGroups produce no groups.
     */
    private int            sortType;

    // Stays an empty list, which gives zero groups, when the detail screen has no current task.
    private List<InnerAssignmentTask>       subTasks = new ArrayList<InnerAssignmentTask>();
    private InnerAssignmentTask             parentTask;
    private ProgressDialog progressDialog;
    /**
     * Together with userVisible and viewCreated this gates startDataLoad; it becomes true only
     * after groups are built and the adapter has been refreshed.
     */
    private boolean dataLoaded    = false;
    private boolean userVisible   = false;
    private boolean viewCreated   = false;
    /**
     * Maps a group key to the label shown in its header: status code to status name for sort type
     * 0, role code to role name for sort type 1; it stays null until the first buildGroups run.
     */
    private HashMap<String, String> roleNames;

    /**
     * Set by a row's transfer icon just before showTransferDialog reads it, so the dialog always
     * refers to the last tapped task.
     */
    private InnerAssignmentTask transferTask;



    /**
     * Asks only when the chosen task has an assignee; otherwise nothing is shown.
     */
    private void showTransferDialog(){
        if (transferTask != null && transferTask.getAssignedToUserInfo() != null) {

        String authorName = transferTask.getAssignedToUserInfo().getAuthorName();
        // The assignee's author name fills the format placeholder in the string resource, so a
        // name like "A. Officer" is placed into the question text.
        String message = String.format(getString(R.string.alert_message_ask_for_transfer_task), authorName);

        final ConfirmDialog2 confirmDialog = new ConfirmDialog2(getActivity());
            confirmDialog.setMessage(message);
            confirmDialog.setTitle(R.string.transfer_task);
            confirmDialog.setNegativeButtonText(R.string.cancel);
            confirmDialog.setPositiveButtonText(R.string.another_officer);
            confirmDialog.setPositiveClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    // Dismissed before the picker starts, so the dialog is not left behind the new
                    // activity.
                    openOfficerPicker();
                }
            });
            confirmDialog.setNegativeClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });

            confirmDialog.show();
        }
    }

    /**
     * Skips the load when the host activity is already finishing, which avoids showing a progress
     * dialog over a closing screen.
     */
    private void startDataLoad() {
        if (this.getActivity().isFinishing()) {
            return;
        }
        // From Honeycomb on, plain execute() runs tasks one at a time, so the thread pool is used
        // explicitly; older versions already run in parallel with execute().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            new LoadTask().execute();
        else
            new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Creates fresh, empty group structures on every view creation, so a recreated view starts
     * with zero groups until the next load.
     */
    private void initViews(View view) {
        listView = (ExpandableListView) view.findViewById(R.id.lvRequestTypes);
        tasksByGroup = new HashMap<String, List<InnerAssignmentTask>>();
        groupKeys = new ArrayList<String>();
        adapter = new TaskAdapter();
        listView.setAdapter(adapter);
        // Covers the case where the fragment became visible before its view existed, when
        // setUserVisibleHint could not start the load.
        if (userVisible && !dataLoaded && viewCreated) {
            startDataLoad();
        }

    }

    /**
     * The arguments may carry "sort_type" (and "type"), which onCreate reads.
     */
    public static TaskProgressFragment newInstance(Bundle args) {
        TaskProgressFragment fragment = new TaskProgressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Request code that identifies the officer picker's result when it comes back to this
     * fragment's onActivityResult.
     */
    private static final int OFFICER_REQUEST                   = 62;
    private void openOfficerPicker() {


            Intent intent = new Intent(getActivity(), CaltaLixTabActivity.class);
            intent.putExtra("extra..single.selection.type", true);
            intent.putExtra("extra.is.required", true);

            // Started from the fragment, so the result is delivered back to this fragment with
            // OFFICER_REQUEST.
            startActivityForResult(intent, OFFICER_REQUEST);

    }


    /**
     * Grouping runs in onPostExecute, on the main thread where the adapter reads the groups, under
     * a blocking progress dialog, and the adapter is refreshed right after it.
     */
    private class LoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Does no work; all grouping happens afterwards in onPostExecute on the main thread.
         */
        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs before the dialog is dismissed, so the user cannot touch the list while groups
            // are being rebuilt.
            buildGroups();

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // If the view was never created there is no adapter, and dataLoaded stays false so a
            // later visibility change can load again.
            if (adapter != null) {
                dataLoaded = true;
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Neither a back press nor an outside touch can close it; only onPostExecute dismisses
            // it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.progress_dialog_applying_filter));
            progressDialog.show();
        }
    }

    /**
     * Reads the sort type and picks the sub-tasks to show; with no arguments the sort type stays 0
     * and the list stays empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("sort_type")) {
                sortType = bundle.getInt("sort_type");
            }
            if (bundle.containsKey("type")) {
                String type = bundle.getString("type");
            }

            // The sub-tasks shown here come from the task currently opened in the detail screen
            if(TaskAssignmentDetailActivity.currentTask!=null){
                // Read once from the static field when the fragment is created; a task opened
                // later in the detail screen is not picked up by this instance.
                parentTask=TaskAssignmentDetailActivity.currentTask;
                if(parentTask!=null && parentTask.getSubTasks()!=null){
                    // The parent's list is used directly, not copied, so grouping sees any later
                    // changes made to it before a load.
                    subTasks=parentTask.getSubTasks();
                }else {
                    subTasks=new ArrayList<InnerAssignmentTask>();
                }
            }
        }
    }

    /**
     * viewCreated is set before initViews so the load gate inside initViews can already pass.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewCreated = true;
        View view = inflater.inflate(R.layout.fragment_task_progress, container, false);
        initViews(view);
        return view;
    }




    /**
     * Relies on the list's "[a, b]" string form and strips the brackets, so departments "Roads"
     * and "Water" give "Roads, Water"; any bracket inside a department's own text is removed too,
     * and a null list gives "".
     */
    public String joinDepartments(ArrayList<Department> list) {
        if (list != null) {
            return list.toString().replaceAll("\\[", "").replaceAll("\\]", "");
        }
        return "";
    }


    /**
     * Reads groupKeys for headers and tasksByGroup for rows, both owned and rebuilt by the
     * fragment, so notifyDataSetChanged must follow each buildGroups.
     */
    public class TaskAdapter extends BaseExpandableListAdapter {

        /**
         * Shared by header and row views; a header fills only the tvParent/tvChild fields and the
         * arrow, and a row fills the rest.
         */
        private class ViewHolder {

            private TextView      tvAuthor;
            private TextView      tvDesignation;
            private TextView      tvZone;
            private TextView      tvWard;
            private TextView      tvDepartments;
            private TextView      tvStatus;
            private TextView      tvUserRole;
            private TextView      tvAssignedBy;
            private ImageView     ivAvatar;
            private ImageView     ivTransfer;
            private CheckBox      cbChecked;
            private LinearLayout  llZoneWard;
            private LinearLayout  llItem;
            private LinearLayout  llDepartment;
            private LinearLayout  llUserRole;
            private LinearLayout  llAssignedBy;
            private LinearLayout  llStatus;
            private TypefaceTextView tvParentName;
            private TypefaceTextView tvParentValue;
            private TypefaceTextView tvChildValue;
            private ImageView        ivArrow;
        }

        /**
         * Looks up the row list by the position string, matching how buildGroups keys
         * tasksByGroup.
         */
        @Override
        public InnerAssignmentTask getChild(int groupPosition, int childPosition) {
            return tasksByGroup.get(groupPosition + "").get(childPosition);
        }

        /**
         * Every id is 0, which is consistent with hasStableIds returning false.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates item_user and caches its views in the tag; a recycled row reuses
            // them, so every field must be set again below.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_user, null);

                holder.tvAuthor               = (TextView) convertView.findViewById(R.id.tvAuthor);
                holder.tvDesignation          = (TextView) convertView.findViewById(R.id.tvDesignation);
                holder.tvZone                 = (TextView) convertView.findViewById(R.id.tvZone);
                holder.tvWard                 = (TextView) convertView.findViewById(R.id.tvWard);
                holder.tvDepartments          = (TextView) convertView.findViewById(R.id.tvDepartments);
                holder.tvStatus               = (TextView) convertView.findViewById(R.id.tvStatus);
                holder.tvUserRole             = (TextView) convertView.findViewById(R.id.tvUserRole);
                holder.tvAssignedBy           = (TextView) convertView.findViewById(R.id.tvAssignedBy);
                holder.ivAvatar               = (ImageView)  convertView.findViewById(R.id.ivAvatar);
                holder.cbChecked              = (CheckBox) convertView.findViewById(R.id.cbChecked);
                holder.llZoneWard             = (LinearLayout) convertView.findViewById(R.id.llZoneWard);
                holder.llAssignedBy           = (LinearLayout) convertView.findViewById(R.id.llAssignedBy);
                holder.llItem                 = (LinearLayout) convertView.findViewById(R.id.llItem);
                holder.llDepartment           = (LinearLayout) convertView.findViewById(R.id.llDepartment);
                holder.llUserRole             = (LinearLayout) convertView.findViewById(R.id.llUserRole);
                holder.llStatus               = (LinearLayout) convertView.findViewById(R.id.llStatus);
                holder.llDepartment           = (LinearLayout) convertView.findViewById(R.id.llDepartment);
                holder.ivArrow                = (ImageView)  convertView.findViewById(R.id.ivArrow);
                holder.ivTransfer             = (ImageView)  convertView.findViewById(R.id.ivTransfer);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // Same lookup as getChild; the row's data is fetched fresh on every bind because the
            // view may be recycled from another task.
            final InnerAssignmentTask task = tasksByGroup.get(groupPosition + "").get(childPosition);

            final InnerUser assignedTo= task.getAssignedToUserInfo();
            InnerUser assignedByTo= task.getAssignedByUserInfo();




            // The avatar, labels and click handlers are bound only for tasks that have an
            // assignee; a row for a task without one has them cleared.
            if (assignedTo != null) {

                final InnerUser assignedBy= assignedByTo;

                // The assignee's thumbnail URL is loaded asynchronously into the avatar view.
                Picasso.get().load(assignedTo.getAvatar_url().getThumb()).into(holder.ivAvatar);
                // Zone/ward and the checkbox are always hidden for these rows, while department,
                // status, role, transfer and assigned-by are shown.
                holder.llZoneWard.setVisibility(View.GONE);
                holder.cbChecked.setVisibility(View.GONE);
                holder.llDepartment.setVisibility(View.VISIBLE);
                holder.llStatus.setVisibility(View.VISIBLE);
                holder.llUserRole.setVisibility(View.VISIBLE);
                holder.ivTransfer.setVisibility(View.VISIBLE);
                holder.llAssignedBy.setVisibility(View.VISIBLE);


                // "-" is passed as the fallback when the task has no status name.
                holder.tvStatus.setText(UMApp.getInstance().valueOrDefault(task.getStatusName(), "-"));
                // The label is looked up in roleNames by the assignee's role code as a string,
                // with "-" as the fallback when the map has no entry.
                holder.tvUserRole.setText(UMApp.getInstance().valueOrDefault(roleNames.get(String.valueOf(assignedTo.getUserRole())), "-"));
                holder.tvZone.setText(UMApp.getInstance().valueOrDefault(assignedTo.getZoneName(), "-"));
                holder.tvWard.setText(UMApp.getInstance().valueOrDefault(assignedTo.getWardName(), "-"));
                // Departments are joined into one comma-separated line, with "Other Department"
                // passed as the fallback.
                holder.tvDepartments.setText(UMApp.getInstance().valueOrDefault(joinDepartments((ArrayList<Department>) assignedTo.getDepartments()), "Other Department"));

                // A missing assigner shows "-", and its click handler then does nothing.
                holder.tvAssignedBy.setText(assignedBy != null ? assignedBy.getAuthorName() : "-");

                holder.tvAuthor.setText(assignedTo.getAuthorName());
                // A null designation shows "Other".
                holder.tvDesignation.setText(assignedTo.getDesignation() == null ? "Other" : assignedTo.getDesignation());

                // Opens the assignee's profile, passing the user id only when it is not null.
                holder.tvAuthor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (assignedTo != null && assignedTo.getId() != null) {
                            Intent intent = new Intent(getActivity(), ProfileDetailActivity.class);
                            intent.putExtra(ProfileDetailActivity.EXTRA_USER_ID, assignedTo.getId());
                            startActivity(intent);
                        }
                    }
                });

                holder.tvAssignedBy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (assignedBy != null && assignedBy.getId() != null) {
                            Intent intent = new Intent(getActivity(), ProfileDetailActivity.class);
                            intent.putExtra(ProfileDetailActivity.EXTRA_USER_ID, assignedBy.getId());
                            startActivity(intent);
                        }
                    }
                });

                // The icon stores this row's task and opens the transfer question for it.
                holder.ivTransfer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        transferTask=task;
                        showTransferDialog();
                    }
                });
            } else {
                // A sub-task without assignee shows no other task's officer, and offers no transfer.
                Picasso.get().cancelRequest(holder.ivAvatar);
                // Clearing the image and listeners keeps a recycled row from showing or acting on
                // the officer of the task it showed before.
                holder.ivAvatar.setImageDrawable(null);
                holder.tvAuthor.setText("");
                holder.tvDesignation.setText("");
                holder.tvDepartments.setText("");
                holder.llStatus.setVisibility(View.GONE);
                holder.llUserRole.setVisibility(View.GONE);
                holder.llAssignedBy.setVisibility(View.GONE);
                holder.ivTransfer.setVisibility(View.GONE);
                holder.tvAuthor.setOnClickListener(null);
                holder.tvAssignedBy.setOnClickListener(null);
                holder.ivTransfer.setOnClickListener(null);
            }



            return convertView;
        }

        /**
         * A position without an entry, as before any load, counts as zero rows rather than
         * failing.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            if (tasksByGroup.get(groupPosition + "") != null) {
                return tasksByGroup.get(groupPosition + "").size();
            } else {
                return 0;
            }
        }

        @Override
        public String getGroup(int groupPosition) {
            return groupKeys.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // Zero until buildGroups runs, so nothing is drawn before the first load.
            return groupKeys.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        /**
         * Headers inflate item_task_progress_header and reuse the same holder class with only the
         * header fields set.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_task_progress_header, null);
                holder.tvParentName         = (TypefaceTextView) convertView.findViewById(R.id.tvParentName);
                holder.tvParentValue        = (TypefaceTextView) convertView.findViewById(R.id.tvParentValue);
                holder.tvChildValue         = (TypefaceTextView) convertView.findViewById(R.id.tvChildValue);
                holder.ivArrow              = (ImageView) convertView.findViewById(R.id.ivArrow);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The same title is used for every header and depends only on the sort type.
            holder.tvParentName.setText(getGroupTitle());
            // The value is the label that buildGroups stored for this group's key; a key with no
            // label (such as the "" role of unassigned tasks) leaves it empty.
            holder.tvParentValue.setText(roleNames.get(groupKeys.get(groupPosition)));

            // The arrow image follows the expanded state on every bind, since headers are
            // recycled.
            if (isExpanded) {
                holder.ivArrow.setImageResource(R.drawable.arrow_expand);
            } else {
                holder.ivArrow.setImageResource(R.drawable.arrow_collapse);
            }
            String formattedString = "";
            // Shows the row count, for example "(3 officer)" for a group of three sub-tasks; the
            // word is not pluralised.
            formattedString = "(" + getChildrenCount(groupPosition) + " officer)";
            holder.tvChildValue.setText(formattedString);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }


    /**
     * Header title for the current sort type: the status label for 0, the officer-role label for
     * 1, and the literal "Parent" for anything else.
     */
    public String getGroupTitle(){
        String title="Parent";

        if(sortType==0){
            title=getString(R.string.status_small_);
        }else if(sortType==1){
            title=getString(R.string.officer_role_);
        }

        return title;
    }



    /**
     * Hosts that page fragments report visibility here; this can come before or after
     * onCreateView, which is why the load is gated here and in initViews.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;

        Logger.verbose("setUserVisibleHint isVisibleToUser " + isVisibleToUser + " isDataLoaded " + dataLoaded + " isViewCreated " + viewCreated);

        // The load is started only while dataLoaded is still false, so returning to the page after
        // a finished load does not rebuild the groups.
        if (isVisibleToUser && !dataLoaded && viewCreated) {
            startDataLoad();
        }
    }

    /**
     * Replaces roleNames with role code to role name for every stored UserRole; if the query
     * throws, the map is left empty and headers show no label.
     */
    public void loadRoleNames() {
        roleNames=new HashMap<String, String>();
        try {
            List<UserRole> userRoles = UMApp.getInstance().getDatabaseHelper().queryForAll(UserRole.class);
            for (UserRole role:userRoles){
                roleNames.put(String.valueOf(role.getCode()),role.getName());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }





    // Groups the sub-tasks by status (sort type 0) or by the assignee's role (sort type 1)
    public void buildGroups() {
        // Built into local collections first and only swapped in at the end, so the adapter never
        // sees half-built groups.
        List<String> headers = new ArrayList<String>();
        HashMap<String, List<InnerAssignmentTask>> tasks = new HashMap<String, List<InnerAssignmentTask>>();
        List<InnerAssignmentTask> list;
        if(sortType==0){
            // For status grouping roleNames is reused as the status label map, so its earlier
            // contents are discarded.
            roleNames=new HashMap<String, String>();
            for(InnerAssignmentTask task:subTasks){
                String statusCode = String.valueOf(task.getStatusCode());
                // Duplicates are skipped, so codes 2, 1, 2 give headers ["2", "1"] in first-seen
                // order.
                if(!headers.contains(statusCode)) {
                    headers.add(statusCode);
                    // The label is the status name of the first task seen with that code.
                    roleNames.put(statusCode,task.getStatusName());
                }
            }
            // Each header rescans all sub-tasks; for codes 2, 1, 2 group "0" gets the first and
            // third task and group "1" the second.
            for (int i = 0; i < headers.size(); i++) {
                list = new ArrayList<InnerAssignmentTask>();
                for (InnerAssignmentTask t : subTasks) {
                    if (String.valueOf(t.getStatusCode()).equalsIgnoreCase(headers.get(i))) {
                        list.add(t);
                    }
                }
                // Stored under the index string, not the status code, to match the adapter's
                // position lookups.
                tasks.put(i + "", list);
            }

        }else if(sortType==1) {
            // Role labels come from the database on the main thread, because buildGroups runs in
            // onPostExecute.
            loadRoleNames();

            for (InnerAssignmentTask task : subTasks) {
                // A sub-task without assignee info has no role and groups under "".
                final String role = task.getAssignedToUserInfo() == null ? "" : String.valueOf(task.getAssignedToUserInfo().getUserRole());
                if (!headers.contains(role)) {
                    headers.add(role);
                }
            }

            // Same two-pass grouping as for status, using the role string (or "" without an
            // assignee) as the match key.
            for (int i = 0; i < headers.size(); i++) {
                list = new ArrayList<InnerAssignmentTask>();
                for (InnerAssignmentTask task : subTasks) {

                    if ((task.getAssignedToUserInfo() == null ? "" : String.valueOf(task.getAssignedToUserInfo().getUserRole())).equalsIgnoreCase(headers.get(i))) {
                        list.add(task);

                    }
                }
                tasks.put(i + "", list);
            }
        }

        // groupKeys is refilled in place, so the list the adapter reads stays the same object.
        tasksByGroup.clear();
        groupKeys.clear();
        groupKeys.addAll(headers);

        // tasksByGroup now points at the new map; the old one was cleared above.
        tasksByGroup = tasks;
    }

}
