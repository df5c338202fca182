/*
 * Shows a searchable list of officers taken from the static officer lists of NodalOfficerActivity
 * and returns the tapped officer to the caller as intent extras. onCreate reads the "user_type"
 * extra, picks a pool of users from session rules, and copies it into both baseUsers and
 * filteredUsers before initViews builds the adapter. UserListAdapter holds no data of its own: it
 * renders the activity's filteredUsers, and filterUsers rebuilds that list from baseUsers whenever
 * the search text, the jurisdiction filter or a reset changes. A filter panel and a search panel
 * take turns on screen, and the department and role pickers report back through onActivityResult.
 */
package com.fendevel.smartcity311.fieldapp.allaren;

import app.util.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.SelectSingleUserRoleActivity;
import com.fendevel.smartcity311.fieldapp.SingleDepartmentSelectionActivity;
import com.fendevel.smartcity311.model.UserRole;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectNodalOfficerActivity extends AppCompatActivity {
    /**
     * The full pool picked in onCreate; filterUsers always rebuilds the shown list from this one.
     */
    private List<InnerUser> baseUsers = new ArrayList();
    /**
     * Secret officers who share the current user's statutory authority, filled only in the "grid"
     * branch of onCreate for the fixed app id.
     */
    public List<InnerUser> gridUsers = new ArrayList();
    /**
     * Officers who share the current user's authority, filled only when a secret user asks for
     * type "node" under the fixed app id.
     */
    public List<InnerUser> secretUsers = new ArrayList();

    private EditText nameEdit;

    private Spinner authoritySpinner;

    /**
     * The list the adapter reads for its count and rows, so a row's position is an index into it;
     * filterUsers clears and refills it.
     */
    private List<InnerUser> filteredUsers = new ArrayList();

    /**
     * Ids of locally stored users whose type column is "favorite", appended by loadFavorites.
     */
    private List<String> favoriteIds = new ArrayList();

    /**
     * True when launched with user_type "favorite"; it shows the star icon on every row and stops
     * a row tap from returning a result.
     */
    private boolean favoriteMode;
    private TextView titleText;

    private Toolbar toolbar;
    private String departmentId;
    private String departmentName;
    private String subDepartmentId;
    /**
     * Replaced in initViews by the session's JSON jurisdiction list, with a placeholder put at
     * index 0.
     */
    ArrayList<String> jurisdictions = new ArrayList();

    private List<UserRole> userRoles;

    private LinearLayout filterLayout;

    private LinearLayout searchLayout;

    private ListView userListView;
    private ImageView imgClose;

    private LinearLayout officerLayout;
    private LinearLayout departmentLayout;

    private TextView userRoleText;
    private TextView departmentText;

    String type;
    /**
     * The filter panel starts open only when this equals "department_filter" and the user level is
     * 2, 3 or 4.
     */
    String filterType;

    /**
     * Picks the filter icon in onPrepareOptionsMenu; apply sets it true, reset sets it false.
     */
    private boolean filterApplied = true;
    private String selectedRoleText = "";
    /**
     * When true, the next onPrepareOptionsMenu hides the first menu item once and clears this flag
     * again.
     */
    private boolean hideFilterMenu;
    private SelectNodalOfficerActivity.UserListAdapter userAdapter;

    /**
     * The title goes into the custom TextView, so the built-in title is turned off; it must run
     * after setContentView because it looks up views.
     */
    private void initToolbar() {

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.titleText = (TextView) findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.titleText.setText(getString(R.string.select_officer));
    }

    // True when the user's statutory authority differs from the logged-in user's
    private boolean isOtherAuthority(InnerUser innerUser) {
        // TextUtils.equals counts two nulls as equal, so a user with no authority matches a
        // current user who also has none.
        String statutary_authority = UMApp.getInstance().getSession().getCurrentUser().getStatutary_authority();
        return !TextUtils.equals(innerUser.getStatutary_authority(), statutary_authority);
    }


    /**
     * Queries the local database through the InnerUser DAO for rows whose "type" column is
     * "favorite" and appends their ids; on an SQLException the trace is printed and the ids added
     * so far are kept.
     */
    public void loadFavorites() {
        try {
            List result = UMApp.getInstance().getDatabaseHelper().getDao(InnerUser.class).queryBuilder().where().eq("type", "favorite").query();
            if (result != null) {
                for (InnerUser favorite : (List<InnerUser>) result) {
                    favoriteIds.add(favorite.getId());
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both picker rows start hidden, and the adapter is created over the filteredUsers that
     * onCreate has already filled, so the full pool shows at once.
     */
    void initViews() {

        this.userListView = (ListView) findViewById(R.id.lvUsers);

        this.imgClose = (ImageView) findViewById(R.id.ivClose);
        this.departmentText = (TextView) findViewById(R.id.tvDepartment);
        this.userRoleText = (TextView) findViewById(R.id.tvUserRole);
        this.filterLayout = (LinearLayout) findViewById(R.id.llFilter);
        this.searchLayout = (LinearLayout) findViewById(R.id.llSearch);
        officerLayout = (LinearLayout) findViewById(R.id.llOfficer);
        departmentLayout = (LinearLayout) findViewById(R.id.llDepartment);
        departmentLayout.setVisibility(View.GONE);
        officerLayout.setVisibility(View.GONE);
        this.nameEdit = (EditText) findViewById(R.id.edName);

        this.authoritySpinner = (Spinner) findViewById(R.id.spinAuthority);

        initToolbar();


        this.userAdapter = new UserListAdapter();
        this.userListView.setAdapter(userAdapter);

        // The session's JSON string becomes a string list; for example ["A","B"] becomes
        // [placeholder, "A", "B"], which is why onApplyFilterClick filters only for positions
        // above 0.
        jurisdictions = new Gson().fromJson(UMApp.getInstance().getSession().getJurisdictionList(), new TypeToken<ArrayList<String>>() {
        }.getType());

        // When the JSON yields null, the spinner gets no adapter and no placeholder is added.
        if (jurisdictions != null) {
            jurisdictions.add(0, "Select Jurisdiction");
            ArrayAdapter adapter = new ArrayAdapter(SelectNodalOfficerActivity.this, android.R.layout.simple_spinner_item, jurisdictions);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            authoritySpinner.setAdapter(adapter);
        }

        // Nothing happens on selection; the chosen jurisdiction is read only when apply is
        // clicked.
        authoritySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Favorite mode needs the user_type read in onCreate, so initViews must run after it.
        if (type != null && type.equalsIgnoreCase("favorite")) {
            favoriteMode = true;
            loadFavorites();
        }


        int userLevel = UMApp.getInstance().getSession().getUserLevel();
        // Any other level or filter type starts on the search panel.
        if (filterType != null && filterType.equals("department_filter") && (userLevel == 2 || userLevel == 3 || userLevel == 4)) {
            filterLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
        } else {
            filterLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        }


        // Filtering runs in afterTextChanged with the whole current text on each edit, not with
        // the changed part.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                SelectNodalOfficerActivity.this.nameEdit.getText().toString().toLowerCase(Locale.getDefault());
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing "wa", for example, keeps users whose name, zone, ward or authority
                // contains "wa", ignoring case.
                SelectNodalOfficerActivity.this.userAdapter.filterUsers(editable.toString());

                // The clear icon shows only while the box holds text.
                if (editable.toString().length() == 0) {
                    imgClose.setVisibility(View.GONE);
                } else {
                    imgClose.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Closes the screen without putting any user extras into a result.
     */
    public void btnBackClick(View view) {
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A picker that returns no intent leaves the department and role state as it was.
        if (intent == null) {
            return;
        }

        // Request code 93 is the one both department-picker launches use.
        if (requestCode == 93) {
            Bundle bundle = intent.getExtras();
            if (bundle.containsKey("department_id")) {
                this.departmentId = bundle.getString("department_id");
            }
            if (bundle.containsKey("department_name")) {
                this.departmentName = bundle.getString("department_name");
            }
            if (bundle.containsKey("sub_department_id")) {
                this.subDepartmentId = bundle.getString("sub_department_id");
            }
            if (bundle.containsKey("sub_department_name")) {
                bundle.getString("sub_department_name");
            }

            // An empty or "0" id means no department, so "0" shows the all-departments text rather
            // than a name.
            if (this.departmentId != null) {
                if (this.departmentId.equals("") || this.departmentId.equals("0")) {
                    this.departmentText.setText(getResources().getString(R.string.show_all_department));
                } else {
                    this.departmentText.setText(this.departmentName);
                }
            } else {
                this.departmentText.setText(getResources().getString(R.string.show_all_department));
            }
            return;
        } else if (requestCode == 94) {
            Bundle bundle = intent.getExtras();
            this.selectedRoleText = intent.getExtras().getString("extra_request");
            if (bundle.containsKey("extra_data")) {
                // The returned role list is kept so the next role-picker launch receives it with
                // its filtered flags.
                this.userRoles = (ArrayList) bundle.getSerializable("extra_data");
                for (UserRole userType : this.userRoles) {
                    if (userType.isFiltered()) {
                        String valueOf = userType.getCode() + "";
                    }
                }
            }
            // When no role text came back, the label falls back to the show-all-roles string.
            if (this.selectedRoleText != null) {
                this.userRoleText.setText(this.selectedRoleText);
                return;
            } else {
                this.userRoleText.setText(getResources().getString(R.string.show_all_user_role));
                return;
            }
        }
    }

    /**
     * Only the spinner choice reaches the list, and it goes through the same substring search as
     * the text box, so choosing "North" also keeps users whose name, zone or ward contains
     * "north"; the department and role picks change only their labels.
     */
    public void onApplyFilterClick(View v) {
        filterLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);


        if (authoritySpinner.getSelectedItemPosition() > 0) {
            String selectedAuthority = authoritySpinner.getSelectedItem().toString();
            this.userAdapter.filterUsers(selectedAuthority);
        }

        filterApplied = true;
        // Makes the system call onPrepareOptionsMenu again so the icon reflects filterApplied.
        supportInvalidateOptionsMenu();
    }


    public void onBackClick(View view) {
        finish();
    }

    /**
     * With no extras, both user lists stay empty and the list shows nothing. Every branch fills
     * baseUsers and filteredUsers with the same users as two separate lists, so clearing
     * filteredUsers later leaves the pool intact.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_officer);
        Bundle bundle2 = getIntent().getExtras();
        if (bundle2 != null) {
            if (bundle2.containsKey("user_type")) {
                type = bundle2.getString("user_type");
            }


            // In this branch type is "grid", so the two ternaries below always pick gridUsers, the
            // secret officers limited to the current user's authority.
            if (UMApp.getInstance().getSession().getAppId().equals("58fa12c87f6ab92c283a493d") && type.equals("grid")) {


                for (int i = 0; i < NodalOfficerActivity.secretOfficers.size(); i++) {
                    if (!isOtherAuthority(NodalOfficerActivity.secretOfficers.get(i))) {
                        gridUsers.add(NodalOfficerActivity.secretOfficers.get(i));
                    }
                }


                baseUsers.addAll(type.equals("grid") ? gridUsers : NodalOfficerActivity.officers);
                filteredUsers.addAll(type.equals("grid") ? gridUsers : NodalOfficerActivity.officers);
            } else {
                // Here type is "node", so the ternaries pick secretUsers, the officers sharing the
                // current user's authority.
                if (UMApp.getInstance().getSession().getAppId().equals("58fa12c87f6ab92c283a493d") && UMApp.getInstance().getSession().getCurrentUser().isIs_secret_user() && type.equals("node")) {
                    for (int i = 0; i < NodalOfficerActivity.officers.size(); i++) {
                        if (!isOtherAuthority(NodalOfficerActivity.officers.get(i))) {
                            secretUsers.add(NodalOfficerActivity.officers.get(i));
                        }
                    }

                    baseUsers.addAll(type.equals("grid") ? NodalOfficerActivity.secretOfficers : secretUsers);
                    filteredUsers.addAll(type.equals("grid") ? NodalOfficerActivity.secretOfficers : secretUsers);

                } else {


                    // In any other case "grid" gets every secret officer and any other type, such
                    // as "favorite", gets every officer.
                    baseUsers.addAll(type.equals("grid") ? NodalOfficerActivity.secretOfficers : NodalOfficerActivity.officers);
                    filteredUsers.addAll(type.equals("grid") ? NodalOfficerActivity.secretOfficers : NodalOfficerActivity.officers);
                }
            }
        }

        // Must come after the lists are filled, since the adapter renders filteredUsers as soon as
        // it is set.
        initViews();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu expects the filter item to be the first item of this menu.
        getMenuInflater().inflate(R.menu.filter_office_selection, menu);
        return true;
    }


    public void onEditTextClear(View v) {
        // Setting empty text fires afterTextChanged, which restores the full pool and hides the
        // icon as well.
        nameEdit.setText("");
        imgClose.setVisibility(View.GONE);

    }


    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The numeric id goes back, the filter item toggles the filter panel and consumes the
        // event, and anything else is passed to super.
        if (itemId == 16908332) {
            onBackPressed();
        } else if (itemId == R.id.action_filter) {
            if (filterLayout.getVisibility() == View.VISIBLE) {
                filterLayout.setVisibility(View.GONE);
            } else {
                filterLayout.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    public boolean onPrepareOptionsMenu(Menu menu) {
        // The hide flag works once: it hides the item and resets, so the following pass shows the
        // item again.
        if (this.hideFilterMenu) {
            this.hideFilterMenu = false;
            menu.getItem(0).setVisible(false);
        } else {
            menu.getItem(0).setVisible(true);
            menu.getItem(0).setIcon(this.filterApplied ? R.drawable.home_filter : R.drawable.home_filter_default);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Clearing the ids means the next department-picker launch sends none; only the role with code
     * 0 stays flagged, the spinner returns to its placeholder and filterUsers("") restores the
     * full pool.
     */
    public void onResetFilterClick(View v) {

        this.departmentId = "";
        this.subDepartmentId = "";
        this.userRoleText.setText(getString(R.string.show_all_user_role));
        this.departmentText.setText(getString(R.string.show_all_department));
        this.filterLayout.setVisibility(View.GONE);
        this.searchLayout.setVisibility(View.VISIBLE);
        this.filterApplied = false;
        supportInvalidateOptionsMenu();
        if (this.userRoles != null) {
            for (UserRole next : this.userRoles) {
                if (next.getCode() == 0) {
                    next.setFiltered(true);
                } else {
                    next.setFiltered(false);
                }
            }
        }

        this.authoritySpinner.setSelection(0);
        this.userAdapter.filterUsers("");

    }

    /**
     * Opens the same department picker as onSelectDepartmentClick under code 93, passing the
     * current ids only when they are non-empty.
     */
    public void onSelectAuthorityClick(View v) {
        Intent intent = new Intent(SelectNodalOfficerActivity.this, SingleDepartmentSelectionActivity.class);
        if (this.subDepartmentId != null && !TextUtils.isEmpty(this.subDepartmentId)) {
            intent.putExtra("sub_department_id", this.subDepartmentId);
        }
        if (this.departmentId != null && !TextUtils.isEmpty(this.departmentId)) {
            intent.putExtra("department_id", this.departmentId);
        }
        startActivityForResult(intent, 93);
    }

    /**
     * Same launch as onSelectAuthorityClick, so both rows lead to the same result handling.
     */
    public void onSelectDepartmentClick(View v) {
        Intent intent = new Intent(SelectNodalOfficerActivity.this, SingleDepartmentSelectionActivity.class);
        if (this.subDepartmentId != null && !TextUtils.isEmpty(this.subDepartmentId)) {
            intent.putExtra("sub_department_id", this.subDepartmentId);
        }
        if (this.departmentId != null && !TextUtils.isEmpty(this.departmentId)) {
            intent.putExtra("department_id", this.departmentId);
        }
        startActivityForResult(intent, 93);
    }

    /**
     * Opens the role picker under code 94, always with "extra_is_all_selected" true, and passes
     * back the role list from any earlier pick.
     */
    public void onSelectUserRoleClick(View v) {
        Intent intent = new Intent(SelectNodalOfficerActivity.this, SelectSingleUserRoleActivity.class);
        intent.putExtra("extra_is_all_selected", true);
        List<UserRole> list = this.userRoles;
        if (list != null) {

            intent.putExtra("extra_data", (ArrayList) list);
        }
        startActivityForResult(intent, 94);
    }

    /**
     * Adapter over the enclosing activity's filteredUsers; filterUsers changes that list and then
     * tells the ListView to redraw.
     */
    public class UserListAdapter extends BaseAdapter {

        UserListAdapter() {
        }

        /**
         * A user is added once, at the first field that matches, because the checks form an
         * else-if chain. A missing zone, ward or authority is matched as "Other", so the query
         * "oth" keeps every user lacking any of them. The name is lowercased without a null check,
         * so each user in the pool needs a name.
         */
        public void filterUsers(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            SelectNodalOfficerActivity.this.filteredUsers.clear();
            if (charText.length() == 0) {
                SelectNodalOfficerActivity.this.filteredUsers.addAll(SelectNodalOfficerActivity.this.baseUsers);
            } else {
                for (InnerUser user : SelectNodalOfficerActivity.this.baseUsers) {
                    if (user.getAuthorName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        SelectNodalOfficerActivity.this.filteredUsers.add(user);
                    } else if (UMApp.getInstance().valueOrDefault(user.getZoneName(), "Other").toLowerCase(Locale.getDefault()).contains(charText)) {
                        SelectNodalOfficerActivity.this.filteredUsers.add(user);
                    } else if (UMApp.getInstance().valueOrDefault(user.getWardName(), "Other").toLowerCase(Locale.getDefault()).contains(charText)) {
                        SelectNodalOfficerActivity.this.filteredUsers.add(user);
                    } else if (UMApp.getInstance().valueOrDefault(user.getStatutary_authority(), "Other").toLowerCase(Locale.getDefault()).contains(charText)) {
                        SelectNodalOfficerActivity.this.filteredUsers.add(user);
                    }
                }
            }
            // Makes the ListView ask again for getCount and getView over the new list.
            notifyDataSetChanged();
        }

        /**
         * Rows are reached by position in filteredUsers rather than through getItem.
         */
        public int getCount() {
            return SelectNodalOfficerActivity.this.filteredUsers.size();
        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View finalConvertView;
            UserListAdapter.ViewHolder viewHolder;
            // Rows are recycled, so every view field whose state differs between rows must be set
            // on each call. The authority layout is shown or hidden here for every row.
            LayoutInflater inflater = (LayoutInflater) SelectNodalOfficerActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
;
            if (convertView == null) {
                finalConvertView = inflater.inflate(R.layout.item_user, null);
                viewHolder = new UserListAdapter.ViewHolder();
                viewHolder.authorText = (TextView) finalConvertView.findViewById(R.id.tvAuthor);
                viewHolder.designationText = (TextView) finalConvertView.findViewById(R.id.tvDesignation);
                viewHolder.avatarView = (ImageView) finalConvertView.findViewById(R.id.ivAvatar);
                viewHolder.zoneText = (TextView) finalConvertView.findViewById(R.id.tvZone);
                viewHolder.wardText = (TextView) finalConvertView.findViewById(R.id.tvWard);
                viewHolder.authorityText = (TextView) finalConvertView.findViewById(R.id.tvAuthority);
                viewHolder.zoneWardLayout = (LinearLayout) finalConvertView.findViewById(R.id.llZoneWard);
                viewHolder.authorityLayout = (LinearLayout) finalConvertView.findViewById(R.id.llAuthority);
                viewHolder.favIcon = (ImageView) finalConvertView.findViewById(R.id.ibFav);
                finalConvertView.setTag(viewHolder);
            } else {
                finalConvertView = convertView;
                viewHolder = (UserListAdapter.ViewHolder) finalConvertView.getTag();
            }
            // Set on every row because recycled rows may come from before favoriteMode changed.
            viewHolder.favIcon.setVisibility(SelectNodalOfficerActivity.this.favoriteMode ? View.VISIBLE : View.GONE);
            // The default avatar is set first so a recycled row doesn't keep the last user's
            // picture while Picasso loads the new one.
            viewHolder.avatarView.setImageResource(UMApp.getInstance().getDefaultAvatar());

            InnerUser data = SelectNodalOfficerActivity.this.filteredUsers.get(position);
            // Reset to visible on every row because the app-id check below may hide it.
            viewHolder.zoneWardLayout.setVisibility(View.VISIBLE);
            viewHolder.authorText.setText(data.getAuthorName());

            // A null designation shows as "Other", as null zone and ward do below.
            viewHolder.designationText.setText(data.getDesignation() == null ? "Other" : data.getDesignation());
            viewHolder.zoneText.setText(UMApp.getInstance().valueOrDefault(data.getZoneName(), "Other"));
            viewHolder.wardText.setText(UMApp.getInstance().valueOrDefault(data.getWardName(), "Other"));

            // For these four app master ids, zone and ward show only for two agency names and are
            // hidden for every other agency; for any other app id they stay visible.
            if (UMApp.getInstance().getSession().getCurrentUser().getAppMasterId().equals("5abdccfe28ebeedc49f334c2") || UMApp.getInstance().getSession().getCurrentUser().getAppMasterId().equals("58fa12c87f6ab92c283a493d") || UMApp.getInstance().getSession().getCurrentUser().getAppMasterId().equals("628e23bb28ebeef740e6e80e") || UMApp.getInstance().getSession().getCurrentUser().getAppMasterId().equals("6053495128ebeea3038b4567")) {
                if (StringUtils.safeString(UMApp.getInstance().getSession().getCurrentUser().getAgency_name()).equals("MCD")) {
                    viewHolder.zoneWardLayout.setVisibility(View.VISIBLE);
                } else if (StringUtils.safeString(UMApp.getInstance().getSession().getCurrentUser().getAgency_name()).equals("gurugram")) {
                    viewHolder.zoneWardLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.zoneWardLayout.setVisibility(View.GONE);
                }
            }
            // The authority row shows only when the user has one, so recycled rows don't keep an
            // old value.
            if (data.getStatutary_authority() != null) {
                viewHolder.authorityLayout.setVisibility(View.VISIBLE);
                viewHolder.authorityText.setText(data.getStatutary_authority());
            } else {
                viewHolder.authorityLayout.setVisibility(View.GONE);
            }

            // Loads the user's thumbnail over the default avatar set above.
            Picasso.get().load(data.getAvatar_url().getThumb()).into(viewHolder.avatarView);
            // The listener is bound again on every call so it captures this row's current
            // position.
            finalConvertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    List<InnerUser> filteredUsers = SelectNodalOfficerActivity.this.filteredUsers;
                    if (!SelectNodalOfficerActivity.this.favoriteMode && filteredUsers.size() >= position) {
                        Intent intent = new Intent();
                        intent.putExtra("extra_request.user.id", filteredUsers.get(position).getId());
                        // The name is first and last joined by a space; first "A" and last "B"
                        // give "A B".
                        intent.putExtra("extra_request.user.name", filteredUsers.get(position).getFirst_name() + " " + filteredUsers.get(position).getLast_name());
                        intent.putExtra("extra_request.user", (Serializable) filteredUsers.get(position));
                        // The result code is RESULT_CANCELED, so callers must look for the
                        // extras and not at the code.
                        SelectNodalOfficerActivity.this.setResult(RESULT_CANCELED, intent);
                        SelectNodalOfficerActivity.this.finish();
                    }
                }
            });
            return finalConvertView;
        }

        /**
         * Caches the row's child views in the view tag so recycled rows skip findViewById.
         */
        private class ViewHolder {
            TextView authorText;
            TextView designationText;
            ImageView avatarView;

            TextView zoneText;
            TextView wardText;
            TextView authorityText;
            LinearLayout zoneWardLayout;
            LinearLayout authorityLayout;
            ImageView favIcon;

            ViewHolder() {
            }
        }
    }
}
