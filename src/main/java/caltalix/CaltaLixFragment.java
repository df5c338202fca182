/*
 * Shows a list of users as a selectable, searchable officer picker inside a tabbed host activity,
 * and passes the chosen users back through the SelectedOfficer store. onCreate reads the filter
 * arguments and seeds the selection from SelectedOfficer. bindViews then either reuses the result
 * cached on CaltaLixTabActivity or starts loadUsers, and both paths end in onUsersLoaded, which
 * fills allUsers and filteredUsers. Typing in the search box narrows filteredUsers through the
 * adapter. Row taps change the two parallel selection lists, and submitSelection writes them out
 * and finishes the activity.
 */
package caltalix;

import app.util.ActivityUtils;
import app.util.Logger;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog.MessageDialog;
import app.tab.OfficerTabListener;
import app.task2.ApiTask;
import app.task2.FetchUsersTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.CaltaLixTabActivity;
import com.fendevel.smartcity311.model.Department;
import com.fendevel.smartcity311.model.Designation;
import com.fendevel.smartcity311.model.SelectedOfficer;
import com.fendevel.smartcity311.network.result.FetchUserResult;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The host activity must implement OfficerTabListener, or onAttach throws; the fragment reports
 * select-all state to it.
 */
public class CaltaLixFragment extends Fragment {


    private LinearLayout searchLayout;
    private EditText searchEdit;
    private ImageView clearButton;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private ViewGroup noIssuesLayout;
    private OfficerTabListener tabListener;
    private TextView totalText;
    private OfficerAdapter adapter;
    /**
     * Flips on every onSelectAllToggle call; toggleUser and clearSelection do not change it, so it
     * can differ from the actual selection after single taps.
     */
    private boolean selectAll;
    private String zoneName,wardName;
    private ArrayList<String> departmentIds = new ArrayList<>();
    private ArrayList<String> userRoles = new ArrayList<>();
    private ArrayList<Designation> selectedDesignations = new ArrayList<>();
    /**
     * Set true only by onUsersLoaded; together with viewCreated it decides whether
     * setUserVisibleHint starts a fetch.
     */
    private boolean dataLoaded = false;
    private boolean viewCreated = false;
    /**
     * When true, toggleUser replaces the whole selection with the tapped user instead of adding or
     * removing it.
     */
    private boolean singleSelection;

    /**
     * selectedIds and selectedUsers are parallel: index i in both refers to the same user, and
     * every add and remove touches both lists at the same index to keep it that way.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();
    private FetchUsersTask fetchTask;
    /**
     * allUsers holds the full fetched list; filteredUsers is the subset the adapter shows after a
     * search, and adapter positions index into it.
     */
    private List<InnerUser> allUsers = new ArrayList<>();
    private List<InnerUser> filteredUsers = new ArrayList<>();
    private ArrayList<InnerUser> selectedUsers = new ArrayList<>();

    public CaltaLixFragment(){
    }

    /**
     * Copies both selection lists into the shared SelectedOfficer store; commitSelection and
     * submitSelection are the callers.
     */
    private void saveSelection() {
        SelectedOfficer.setOfficerData(selectedIds, selectedUsers);
    }
    /**
     * Walks allUsers rather than filteredUsers, so users hidden by the current search are selected
     * too; already selected users keep their place and new ones are appended to both lists.
     */
    private void selectAllUsers() {

        for (InnerUser item : allUsers) {
            if (!selectedIds.contains(item.getId())) {
                selectedIds.add(item.getId());
                selectedUsers.add(item);
            }
        }
        updateSearchVisibility();
        adapter.notifyDataSetChanged();
    }
    /**
     * position indexes filteredUsers. In single mode, tapping the user already selected leaves it
     * selected. Otherwise a selected user is removed by its shared index: with selectedIds [a, b],
     * tapping b removes index 1 from both lists, leaving [a].
     */
    private void toggleUser(int position) {
        String userId;
        if (singleSelection) {
            selectedIds.clear();
            selectedUsers.clear();
            userId = filteredUsers.get(position).getId();
            selectedIds.add(userId);
            selectedUsers.add(filteredUsers.get(position));
        } else {
            userId = filteredUsers.get(position).getId();
            if (selectedIds.contains(userId)) {
                int index = selectedIds.indexOf(userId);
                selectedIds.remove(index);
                selectedUsers.remove(index);
            } else {
                selectedIds.add(userId);
                selectedUsers.add(filteredUsers.get(position));
            }

        }
        updateSearchVisibility();
        adapter.notifyDataSetChanged();
    }
    /**
     * Leaves selectAll and the total text alone; onSelectAllToggle and row clicks refresh the
     * count afterwards.
     */
    public void clearSelection() {
        selectedUsers.clear();
        selectedIds.clear();
        updateSearchVisibility();
        adapter.notifyDataSetChanged();
    }

    /**
     * The search bar is shown only once at least one user is loaded.
     */
    private void updateSearchVisibility() {
        searchLayout.setVisibility(allUsers != null && allUsers.size() > 0 ? View.VISIBLE : View.GONE);
    }


    /**
     * Alternates between selecting every loaded user and clearing the selection, then tells the
     * host the new state and refreshes the count.
     */
    public void onSelectAllToggle() {
        if (selectedUsers != null && allUsers != null) {
            selectedUsers.size();
            allUsers.size();
        }
        if (!selectAll) {
            selectAllUsers();
        } else {
            clearSelection();
        }
        selectAll = !selectAll;
        if (tabListener != null) {
            tabListener.setAllSelected(selectAll);
        }
        updateTotalCount();
    }

    public void commitSelection() {
        saveSelection();
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            tabListener = (OfficerTabListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement officerTabEvent");
        }

    }

    /**
     * Filters come from the fragment arguments; the earlier selection from SelectedOfficer is
     * copied in only when arguments are present, so those users start out checked.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("zone_name")) {
                zoneName = args.getString("zone_name");
            }
            if (args.containsKey("ward_name")) {
                wardName = args.getString("ward_name");
            }
            if (args.containsKey("search_query")) {
                args.getString("search_query");
            }
            if (args.containsKey("extra.department.id")) {
                departmentIds = (ArrayList<String>) args.getSerializable("extra.department.id");
            }
            if (args.containsKey("extra.userrole.code")) {
                userRoles = (ArrayList<String>) args.getSerializable("extra.userrole.code");
            }
            if (args.containsKey("EXTRA_SELECTED_DESIGNATIONS")) {
                selectedDesignations = (ArrayList<Designation>) args.getSerializable("EXTRA_SELECTED_DESIGNATIONS");
            }
            if (args.containsKey("extra..single.selection.type")) {
                singleSelection = args.getBoolean("extra..single.selection.type");
            }

            selectedIds.addAll(SelectedOfficer.userIds);
            selectedUsers.addAll(SelectedOfficer.selectedUsers);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before inflating so that setUserVisibleHint does not call loadUsers before bindViews
        // has assigned swipeRefresh and the other views loadUsers uses.
        viewCreated = true;
        View view = inflater.inflate(R.layout.fragment_select_officer, container, false);

        bindViews(view);
        return view;
    }

    /**
     * Starts the first fetch when the tab becomes visible, but only if the view exists and no data
     * has been loaded yet.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Logger.verbose("setUserVisibleHint isVisibleToUser " + isVisibleToUser + " isDataLoaded " + dataLoaded + " isViewCreated " + viewCreated);
        if (allUsers != null) {
            Logger.verbose("List Size "+allUsers.size());
        }

        if (isVisibleToUser && !dataLoaded && viewCreated) {
            loadUsers();
        }
    }

    /**
     * The adapter must be created here before onUsersLoaded runs, because onUsersLoaded notifies
     * it and also touches searchEdit and clearButton.
     */
    private void bindViews(View view) {
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        this.noIssuesLayout = (ViewGroup) view.findViewById(R.id.lNoIssues);
        TextView showAllIssuesView = (TextView) view.findViewById(R.id.tvShowAllIssues);
        totalText = view.findViewById(R.id.tfTotalOfficer);
        searchLayout = view.findViewById(R.id.llSearchView);
        searchEdit = view.findViewById(R.id.edName);
        clearButton = view.findViewById(R.id.ivClose);

        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.adapter = new OfficerAdapter();
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(adapter);

        // A successful result cached on the host activity's static field is reused so this view
        // does not refetch; a missing or failed one triggers a new fetch.
        if (CaltaLixTabActivity.fetchUserResult == null || !CaltaLixTabActivity.fetchUserResult.isSuccess()) {
            loadUsers();

        } else {
            this.onUsersLoaded(CaltaLixTabActivity.fetchUserResult);
        }

        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isOffline shows the no-internet message itself, so the spinner only needs
                // stopping here.
                if (!isOffline()) {
                    loadUsers();
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        searchEdit.addTextChangedListener(searchWatcher);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires searchWatcher, which restores the full list before
                // the button is hidden.
                searchEdit.setText("");
                clearButton.setVisibility(View.GONE);
            }
        });
        updateTotalCount();
    }

    public class OfficerAdapter extends RecyclerView.Adapter<OfficerAdapter.OfficerViewHolder> {

        public class OfficerViewHolder extends RecyclerView.ViewHolder {
            private TextView  authorText, designationText, zoneText, wardText, departmentsText;
            private ImageView  avatarImage;
            private CheckBox checkBox;
            private LinearLayout zoneWardLayout, itemLayout,departmentLayout;


            public OfficerViewHolder(View view) {
                super(view);

                authorText = (TextView) view.findViewById(R.id.tvAuthor);
                designationText = (TextView) view.findViewById(R.id.tvDesignation);
                zoneText = (TextView) view.findViewById(R.id.tvZone);
                wardText = (TextView) view.findViewById(R.id.tvWard);
                departmentsText = (TextView) view.findViewById(R.id.tvDepartments);
                avatarImage = (ImageView) view.findViewById(R.id.ivAvatar);
                checkBox = (CheckBox) view.findViewById(R.id.cbChecked);
                zoneWardLayout = (LinearLayout) view.findViewById(R.id.llZoneWard);
                itemLayout = (LinearLayout) view.findViewById(R.id.llItem);
                departmentLayout = (LinearLayout) view.findViewById(R.id.llDepartment);
            }
        }

        @Override
        public OfficerAdapter.OfficerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false);

            return new OfficerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(OfficerViewHolder holder, final int position) {
            final InnerUser user = filteredUsers.get(position);

            holder.authorText.setText(user.getAuthorName());
            holder.designationText.setText(user.getDesignation() == null ? "Other" : user.getDesignation());
            // Loads the avatar thumbnail with Picasso; recycled holders get a new request on every
            // bind.
            Picasso.get().load(user.getAvatar_url().getThumb()).into(holder.avatarImage);
            holder.zoneWardLayout.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.departmentLayout.setVisibility(View.VISIBLE);
            holder.zoneText.setText(UMApp.getInstance().valueOrDefault(user.getZoneName(), "-"));
            holder.wardText.setText(UMApp.getInstance().valueOrDefault(user.getWardName(), "-"));
            // Department names are joined by joinDepartmentNames and passed to valueOrDefault with
            // the department fallback text.
            holder.departmentsText.setText(UMApp.getInstance().valueOrDefault(joinDepartmentNames((ArrayList<Department>) user.getDepartments()), "Other Department"));


            // The click is on the whole row, not the checkbox; it uses the bound position, then
            // refreshes the total.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleUser(position);
                    updateTotalCount();
                }
            });
            // The check state is set on every bind because holders are reused for other users.
            holder.checkBox.setChecked(selectedIds.contains(user.getId()));

        }

        @Override
        public int getItemCount() {
            if (filteredUsers == null)
                return 0;
            return filteredUsers.size();
        }

        /**
         * Matching is a case-insensitive substring test against the default-locale lowercase
         * query; an empty query restores allUsers, and null leaves the list untouched. Example:
         * query "nor" keeps a user whose zone name is "North" even if the author name does not
         * match.
         */
        public void filterUsers(String s) {
            if (s != null) {
                String text = s.toLowerCase(Locale.getDefault());
                filteredUsers.clear();

                if (text.length() == 0) {
                    filteredUsers.addAll(allUsers);
                } else {
                    Iterator iterator = allUsers.iterator();

                    while (iterator.hasNext()) {
                        InnerUser item = (InnerUser) iterator.next();

                        // Match on author, ward, zone or department names
                        if (!item.getAuthorName().toLowerCase(Locale.getDefault()).contains(text) && (item.getWardName() == null || !item.getWardName().toLowerCase(Locale.getDefault()).contains(text)) && (item.getZoneName() == null || !item.getZoneName().toLowerCase(Locale.getDefault()).contains(text))
                                && !joinDepartmentNames((ArrayList<Department>) item.getDepartments()).toLowerCase().contains(text)) {
                            continue;
                        }

                        filteredUsers.add(item);
                    }
                }

                notifyDataSetChanged();
            }
        }
    }
    /**
     * Both branches use the same format string; a null or empty selection shows 0, otherwise the
     * number of selected ids.
     */
    public void updateTotalCount() {
        if (selectedIds !=null && selectedIds.size()>0){
            totalText.setText(String.format(getString(R.string.total_selected_officers_format), selectedIds.size()));

        }else {
            totalText.setText(String.format(getString(R.string.total_selected_officers_format), 0));
        }
    }

    /**
     * Relies on ArrayList.toString producing "[x, y]" from each Department's toString and strips
     * the brackets. Two departments printing "Roads" and "Water" give "Roads, Water"; an empty
     * list gives "" and null also gives "". Brackets inside names are stripped too.
     */
    public String joinDepartmentNames(ArrayList<Department> departments) {
        if (departments != null) {
            return departments.toString().replaceAll("\\[", "").replaceAll("\\]", "");
        } else {
            return "";
        }
    }


    /**
     * Returns with no fetch when offline; isOffline has already told the user.
     */
    public void loadUsers() {
        if (isOffline()) {
            return;
        } else {
            final ProgressDialog progress = new ProgressDialog(getActivity());
            progress.setCanceledOnTouchOutside(false);
            progress.setCancelable(false);
            progress.setMessage(this.getString(R.string.progress_dialog_message));
            // During a swipe refresh the spinner already shows progress, so the non-cancelable
            // dialog is skipped.
            if (!this.swipeRefresh.isRefreshing()) {
                progress.show();
            }

            this.fetchTask = new FetchUsersTask(getActivity());
            this.fetchTask.setListener(new ApiTask.ResultListener() {
                @Override
                public void onResult(boolean success, boolean networkError) {
                    // The result is cached on the host even when it failed; bindViews checks
                    // isSuccess, so a failed cache leads to a new fetch next time.
                    FetchUserResult result = fetchTask.getResult();
                    CaltaLixTabActivity.fetchUserResult = result;
                    // The spinner and the dialog are cleared before any error handling, so neither
                    // stays up after a failure.
                    swipeRefresh.setRefreshing(false);
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    // The empty-state layout also shows on failure, because a null result or a
                    // missing user list counts as empty.
                    noIssuesLayout.setVisibility(result != null && result.getUser() != null && result.getUser().size() > 0 ? View.GONE : View.VISIBLE);
                    if (!success) {
                        if (result != null && result.getError() != null) {
                            // Error code 104 carries a URL in its message, opened in the browser
                            if (result.getError().getCode() == 104) {
                                String url = result.getError().getMessage();
                                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                                    url = "http://" + url;
                                }
                                Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                startActivity(i);
                            } else if (result.getError() != null) {
                                MessageDialog messageDialog = new MessageDialog(getActivity());
                                messageDialog.setMessage(result.getError().getMessage());
                                messageDialog.show();
                            }
                        } else {
                            MessageDialog messageDialog = new MessageDialog(getActivity());
                            messageDialog.setMessage(getString(R.string.error_fetch_officer));
                            messageDialog.show();
                        }
                    } else {
                        onUsersLoaded(result);
                    }
                }
            });
            // The filter values read in onCreate are handed to the task before it starts.
            this.fetchTask.setUserName(zoneName);
            this.fetchTask.setSortOrder(wardName);
            this.fetchTask.setRoleNames(departmentIds);
            this.fetchTask.setWardNames(userRoles);
            this.fetchTask.setDesignations(selectedDesignations);
            // The department filter applies to every role except this one
            if (!UMApp.getInstance().getPreferences().getEffectiveAppId().equals("55b8681128ebee6025aa23bd")) {
                this.fetchTask.setRoleId("department_filter");
            }

            // From Honeycomb on, the task runs on the thread pool so it is not queued behind other
            // AsyncTasks on the default serial executor.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                this.fetchTask.execute(new String[0]);
            } else {
                this.fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }

        }
    }

    /**
     * Replaces both lists with the new users; callers must have run bindViews first, as this uses
     * the adapter and the search views.
     */
    private void onUsersLoaded(FetchUserResult result) {
        if (filteredUsers != null && filteredUsers.size() > 0) {
            filteredUsers.clear();
        }
        if (allUsers != null && allUsers.size() > 0) {
            allUsers.clear();
        }

        // Reset the search box without triggering the filter
        searchEdit.removeTextChangedListener(searchWatcher);
        searchEdit.setText("");
        clearButton.setVisibility(View.GONE);
        searchEdit.addTextChangedListener(searchWatcher);

        // Marks the data as loaded so that later setUserVisibleHint calls do not fetch again.
        dataLoaded = true;
        allUsers.addAll(result.getUser());
        filteredUsers.addAll(result.getUser());
        adapter.notifyDataSetChanged();
        updateSearchVisibility();

    }

    /**
     * Returns true when there is no connection, and in that case also shows the no-internet
     * message.
     */
    protected boolean isOffline() {
        return ActivityUtils.showNoInternetIfOffline(getActivity());
    }

    /**
     * With nothing selected it only shows an alert. Otherwise it saves the selection, returns
     * RESULT_OK only when the shared store holds both non-empty lists, adds the "data" extra set
     * to "refresh", and finishes the host activity.
     */
    public void submitSelection() {

        if (selectedUsers.size() == 0) {
            MessageDialog messageDialog = new MessageDialog(getActivity());
            messageDialog.setMessageResource(R.string.alert_select_Officer);
            messageDialog.show();
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("data", "refresh");

            saveSelection();
            getActivity().setResult((SelectedOfficer.selectedUsers != null && SelectedOfficer.selectedUsers.size() > 0) && (SelectedOfficer.userIds != null && SelectedOfficer.userIds.size() > 0) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, returnIntent);
            getActivity().finish();
        }
    }

    public void onEditTextClear(View v) {
    }

    /**
     * Filters in afterTextChanged, so each edit refilters from allUsers; the clear button is
     * visible only while the query is non-empty.
     */
    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String query = s.toString();
            adapter.filterUsers(query);

            if (query.length() == 0) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };


}
