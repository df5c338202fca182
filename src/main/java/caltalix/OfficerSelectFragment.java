/*
 * Shows up to ten recently accessed users from the local database and lets the person filter them
 * by name, ward, zone or departments, then pick one or many. The adapter renders filteredUsers,
 * which filter rebuilds from allUsers. Every tap goes through toggleOfficer, which keeps the
 * parallel selectedIds and selectedUsers lists aligned by index. onCreate seeds the selection from
 * SelectedOfficer's shared lists, and saveSelectedOfficers writes it back. The host activity must
 * implement OfficerTabListener, and views must be bound in initViews before any count or list
 * update runs.
 */
package caltalix;

import android.app.Activity;
import android.content.Intent;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Department;
import com.fendevel.smartcity311.model.SelectedOfficer;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.squareup.picasso.Picasso;

import app.dialog.MessageDialog;
import app.tab.OfficerTabListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OfficerSelectFragment extends Fragment
{

    private TextView totalText;
    private OfficerTabListener listener;
    /**
     * Ids of the chosen users, kept index-aligned with selectedUsers so that one index removes a
     * matching pair from both lists.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();
    private ArrayList<InnerUser> selectedUsers;
    /**
     * Users loaded by loadRecentUsers; filter searches this list and addAllUsers selects from it.
     */
    private List<InnerUser> allUsers = new ArrayList<>();
    private LinearLayout searchLayout;
    private EditText searchEdit;
    private ImageView clearButton;
    /**
     * Read from the fragment arguments in onCreate; when true, each tap replaces the whole
     * selection instead of toggling one user.
     */
    private boolean singleSelection;
    /**
     * Rows the adapter currently shows; the positions passed to toggleOfficer index into this
     * list, not into allUsers.
     */
    private List<InnerUser> filteredUsers = new ArrayList<>();
    /**
     * Select-all toggle state; starts false, flips on each toggleSelectMode call and is not
     * changed by single taps.
     */
    private boolean allSelected;
    private SwipeRefreshLayout refreshLayout;
    private ViewGroup noIssuesView;

    private RecyclerView recyclerView;
    private OfficerAdapter adapter;


    public OfficerSelectFragment() {
        this.selectedUsers = new ArrayList<>();
    }

    /**
     * Binds rows from filteredUsers, so every adapter position refers to that list; filter
     * rebuilds the list and redraws all rows.
     */
    public class OfficerAdapter extends RecyclerView.Adapter<OfficerAdapter.OfficerViewHolder> {



        @Override
        public OfficerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_user, parent, false);
            return new OfficerViewHolder(v);
        }

        @Override
        public void onBindViewHolder(OfficerViewHolder holder, final int position) {
            final InnerUser user = filteredUsers.get(position);

            holder.authorText.setText(user.getAuthorName());

            holder.designationText.setText(user.getDesignation() == null ? "Designation: "+"Other" : "Designation: "+user.getDesignation());

            String avatarUrl = null;
            if (user.getAvatarThumbUrl() != null) {
                avatarUrl = user.getAvatarThumbUrl();
            }

            Picasso.get().load(avatarUrl).into(holder.avatarView);

            // Visibility is set again on every bind because holders are recycled, and a reused row
            // must not keep another row's state.
            holder.zoneWardLayout.setVisibility(View.VISIBLE);
            holder.departmentLayout.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);

            holder.zoneText.setText(UMApp.getInstance().valueOrDefault(user.getZoneName(), "-"));
            holder.wardText.setText(UMApp.getInstance().valueOrDefault(user.getWardName(), "-"));
            holder.designationText.setText(user.getDesignation() == null ? "Other" : user.getDesignation());

            // The click listener sits on the whole row layout, and the checkbox has no listener of
            // its own, so all selection changes go through toggleOfficer.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The captured position comes from bind time; it stays valid because every
                    // change to filteredUsers or to the selection calls notifyDataSetChanged,
                    // which rebinds all rows.
                    toggleOfficer(position);
                    updateSelectedCount();
                }
            });

            // The checked state is derived from selectedIds on each bind, so a recycled row shows
            // the right state for its new user.
            holder.checkBox.setChecked(selectedIds.contains(user.getId()));

        }

        @Override
        public int getItemCount() {
            return filteredUsers == null ? 0 : filteredUsers.size();
        }

        public class OfficerViewHolder extends RecyclerView.ViewHolder {
            private TextView authorText;
            private TextView designationText;
            private TextView zoneText;
            private TextView wardText;
            private ImageView avatarView;
            private ImageView deleteView;
            private LinearLayout zoneWardLayout;
            private CheckBox checkBox;
            private LinearLayout itemLayout;
            private LinearLayout departmentLayout;

            /**
             * Looks up each child view once per holder so that binding does not repeat
             * findViewById.
             */
            public OfficerViewHolder(View itemView) {
                super(itemView);
                authorText = (TextView) itemView.findViewById(R.id.tvAuthor);
                designationText = (TextView) itemView.findViewById(R.id.tvDesignation);
                zoneText = (TextView) itemView.findViewById(R.id.tvZone);
                wardText = (TextView) itemView.findViewById(R.id.tvWard);
                avatarView = (ImageView) itemView.findViewById(R.id.ivAvatar);
                deleteView = (ImageView) itemView.findViewById(R.id.ivDelete);
                TextView departmentsText = (TextView) itemView.findViewById(R.id.tvDepartments);
                checkBox = (CheckBox) itemView.findViewById(R.id.cbChecked);
                zoneWardLayout = (LinearLayout) itemView.findViewById(R.id.llZoneWard);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.llItem);
                departmentLayout = (LinearLayout) itemView.findViewById(R.id.llDepartment);
            }
        }

        /**
         * A null query changes nothing and skips the redraw. An empty query restores all users.
         * Any other query keeps users whose author name, ward, zone or joined department text
         * contains it, ignoring case; for example "nor" matches ward "North". The author name is
         * lower-cased without a null check, so it must be present.
         */
        public void filter(String query) {
            if (query != null) {
                String lowerQuery = query.toLowerCase(Locale.getDefault());
                filteredUsers.clear();
                if (lowerQuery.length() == 0) {
                    filteredUsers.addAll(allUsers);
                } else {
                    for (InnerUser user : allUsers) {
                        if (user.getAuthorName().toLowerCase(Locale.getDefault()).contains(lowerQuery) ||
                                (user.getWardName() != null && user.getWardName().toLowerCase(Locale.getDefault()).contains(lowerQuery)) ||
                                (user.getZoneName() != null && user.getZoneName().toLowerCase(Locale.getDefault()).contains(lowerQuery)) ||
                                joinDepartments(user.getDepartmentData()).toLowerCase().contains(lowerQuery)) {
                            filteredUsers.add(user);
                        }
                    }
                }
                // Redraws every row, which also refreshes the positions captured by the row click
                // listeners.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Kept in a field so that loadRecentUsers can detach and reattach this same instance around
     * resetting the search text.
     */
    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // No-op
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // No-op
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Apply filter when text changes
            adapter.filter(s.toString());
            // Show/hide clear button based on text presence
            if (s.toString().length() == 0) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * The search bar shows only when at least one user is loaded.
     */
    private void updateSearchLayoutVisibility() {
        searchLayout.setVisibility(allUsers != null && allUsers.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Order matters: every view must be found and the adapter created before loadRecentUsers runs,
     * because that method uses searchEdit, clearButton, noIssuesView and adapter.
     */
    private void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        noIssuesView = (ViewGroup) rootView.findViewById(R.id.lNoIssues);
        TextView tvShowAll = (TextView) rootView.findViewById(R.id.tvShowAllIssues);
        totalText = (TextView) rootView.findViewById(R.id.tfTotalOfficer);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.llSearchView);
        searchEdit = (EditText) rootView.findViewById(R.id.edName);
        clearButton = (ImageView) rootView.findViewById(R.id.ivClose);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new OfficerAdapter();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Fills allUsers and filteredUsers and resets the search box; on the first call
        // searchWatcher was never attached, so removing it does nothing before it is added.
        loadRecentUsers();
        // Pull-to-refresh is turned off; the list is loaded only by loadRecentUsers.
        refreshLayout.setEnabled(false);

        // Search TextWatcher
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No-op
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // No-op
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Apply filter when text changes
                adapter.filter(s.toString());
                // Show/hide clear button based on text presence
                if (s.toString().length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Setting empty text fires the attached watchers, which call filter("") and show every
        // loaded user again.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
                clearButton.setVisibility(View.GONE);
            }
        });

        // Update initial state
        updateSelectedCount();
    }

    /**
     * Hands both parallel lists to SelectedOfficer.setOfficerData; onCreate later reads
     * SelectedOfficer.userIds and selectedUsers to seed a new instance.
     */
    private void saveSelectedOfficers() {
        SelectedOfficer.setOfficerData(selectedIds,selectedUsers);
    }


    /**
     * Appends only users whose id is not already selected, keeping ids unique and the two lists
     * aligned; for example, with A selected and users A, B, C loaded, it adds B and C. It does not
     * update the count text; toggleSelectMode does that afterwards.
     */
    private void addAllUsers() {
        for (InnerUser user : allUsers) {
            if (!selectedIds.contains(user.getId())) {
                selectedIds.add(user.getId());
                selectedUsers.add(user);
            }
        }
        adapter.notifyDataSetChanged();
        updateSearchLayoutVisibility();
    }

    /**
     * The position indexes filteredUsers. In single mode the tapped user replaces the selection,
     * and tapping it again keeps it selected rather than clearing it. In multi mode the user is
     * removed from both lists if present, otherwise appended to both.
     */
    private void toggleOfficer(int position) {
        if (singleSelection) {
            selectedIds.clear();
            selectedUsers.clear();
            selectedIds.add(filteredUsers.get(position).getId());
            selectedUsers.add(filteredUsers.get(position));
        } else {
            String userId = filteredUsers.get(position).getId();
            if (selectedIds.contains(userId)) {
                int i = selectedIds.indexOf(userId);
                // remove(int) removes by index, not by value, so the same slot leaves both lists;
                // for example, ids [a, b, c] and a tap on b remove index 1 from each.
                selectedIds.remove(i);
                selectedUsers.remove(i);
            } else {
                selectedIds.add(userId);
                selectedUsers.add(filteredUsers.get(position));
            }
        }
        updateSelectedCount();
        adapter.notifyDataSetChanged();
        updateSearchLayoutVisibility();
    }

    /**
     * Empties both lists together so they stay aligned; the count text is left for the caller to
     * refresh.
     */
    public void clearSelection() {
        selectedUsers.clear();
        selectedIds.clear();
        adapter.notifyDataSetChanged();
        updateSearchLayoutVisibility();
    }

    /**
     * Fails fast during attach with a ClassCastException naming the activity when the host does
     * not implement OfficerTabListener.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try {
            listener = (OfficerTabListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement officerTabEvent");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared selection is copied only when arguments exist; with no bundle the fragment
        // starts empty and in multi-selection mode.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("zone_name"))
                bundle.getString("zone_name");
            if (bundle.containsKey("ward_name"))
                bundle.getString("ward_name");
            if (bundle.containsKey("extra..single.selection.type"))
                singleSelection = bundle.getBoolean("extra..single.selection.type");
            // addAll copies the elements, so later edits here do not change the shared
            // SelectedOfficer lists until they are saved.
            if (SelectedOfficer.userIds != null) {
                this.selectedIds.addAll(SelectedOfficer.userIds);
            }
            if (SelectedOfficer.selectedUsers != null) {
                this.selectedUsers.addAll(SelectedOfficer.selectedUsers);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_select_officer, container, false);
        // Views and the adapter exist only after this call, so the count and list updates must not
        // run before onCreateView.
        initViews(rootView);

        return rootView;
    }


    /**
     * Formats the number of selected ids into a string resource; a null or empty id list shows 0.
     * totalText must already be bound by initViews.
     */
    public void updateSelectedCount() {
        if (selectedIds != null && selectedIds.size() > 0) {
            totalText.setText(String.format(getString(R.string.total_selected_officers_format), selectedIds.size()));
        } else {
            totalText.setText(String.format(getString(R.string.total_selected_officers_format), 0));
        }
    }

    /**
     * Strips square brackets from the list's toString output; for example, a list printing as [X,
     * Y] becomes "X, Y". A null list gives an empty string, so filter can call contains on the
     * result without a null check.
     */
    public String joinDepartments(ArrayList<Department> departmentData) {
        String data = "";
        if (departmentData != null) {
            data = departmentData.toString()
                    .replaceAll("\\[", "")
                    .replaceAll("\\]", "");
        }
        return data;
    }



    /**
     * Clears both user lists, then uses ORMLite to query at most ten InnerUser rows whose type is
     * "recent", ordered by lastAccessed in descending order. If the query fails, the stack trace
     * is printed and the lists stay empty.
     */
    public void loadRecentUsers() {
        if (allUsers != null && allUsers.size() > 0) {
            allUsers.clear();
        }
        if (filteredUsers != null && filteredUsers.size() > 0) {
            filteredUsers.clear();
        }
        try {
            List<InnerUser> list = UMApp.getInstance().getDatabaseHelper().getDao(InnerUser.class)
                    .queryBuilder().limit(10l).orderBy("lastAccessed", false)
                    .where().eq("type", "recent")
                    .query();
            // Both lists get the same rows, so the unfiltered view matches allUsers.
            if (list != null) {
                allUsers.addAll(list);
                filteredUsers.addAll(list);
            }
            // Temporarily remove listener to avoid triggering afterTextChanged
            searchEdit.removeTextChangedListener(searchWatcher);
            searchEdit.setText("");
            clearButton.setVisibility(View.GONE);
            searchEdit.addTextChangedListener(searchWatcher);
            // The adapter check lets this method run before the adapter exists without a
            // NullPointerException; after initViews it always exists.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                updateSearchLayoutVisibility();
            }

        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        // Runs even after a failed query, so both an empty result and a database error show the
        // empty-state view.
        noIssuesView.setVisibility(filteredUsers == null || filteredUsers.size() <= 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * With nothing selected, shows an alert and stays open. Otherwise it saves the selection, sets
     * a result carrying data "refresh", and finishes the host activity.
     */
    public void confirmSelection() {
        if (selectedUsers.size() == 0) {
            MessageDialog dialog = new MessageDialog(getActivity());
            dialog.setMessage(R.string.alert_select_Officer);
            dialog.show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("data", "refresh");
        saveSelectedOfficers()  ;
        // Checked after saving, so the result is RESULT_OK only when both the local selection and
        // the shared SelectedOfficer.userIds are non-empty; otherwise it is RESULT_CANCELED.
        getActivity().setResult(
                selectedUsers != null && selectedUsers.size() > 0 && SelectedOfficer.userIds!=null && SelectedOfficer.userIds.size()>0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
        getActivity().finish();
    }



    /**
     * Alternates between selecting every loaded user and clearing the whole selection. Because
     * allSelected starts false, the first call selects all. The new state is reported to the
     * listener and the count is refreshed. Single taps do not reset allSelected, so the next call
     * clears everything even if some users were deselected by hand.
     */
    public void toggleSelectMode() {
        if (selectedUsers != null && allUsers != null) {
            selectedUsers.size();
            allUsers.size();
        }
        if (!allSelected) {
            // Not in select-all mode yet, add all
            addAllUsers();
        } else {
            // In select-all mode, clear selection
            clearSelection();
        }
        allSelected = !allSelected;
        if (listener != null) listener.setAllSelected(allSelected);
        updateSelectedCount();
    }

    /**
     * Stores the selection in SelectedOfficer without setting a result or finishing the activity,
     * unlike confirmSelection.
     */
    public void persistSelection() {
        saveSelectedOfficers();
    }



}
