/*
 * Fetches the users for one role and lets the user pick one officer, returned with RESULT_OK under
 * "extra_data". onCreate reads the department id, zone name and ward name from the extras.
 * setupAdapter then binds a UserListAdapter to the officers list, and fetchOfficers runs
 * FetchUsersTask behind a blocking progress dialog. The task's listener calls onOfficersFetched,
 * which dismisses the dialog and then fills the list, toggles the empty-state view, opens a URL or
 * shows an error.
 */
package com.fendevel.smartcity311.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ActivityUtils;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.FetchUserResult;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.fendevel.smartcity311.view.TypefaceTextView;

import kotlin.text.StringsKt;

import java.util.ArrayList;

import app.adapter2.UserListAdapter;

import app.dialog.MessageDialog;

import kotlin.jvm.internal.Intrinsics;

import app.task2.FetchUsersTask;

import com.fendevel.smartcity311.R;

/**
 * Select officer
 * */
public final class SelectSingleOfficerActivity extends AppCompatActivity
    implements UserListAdapter.ItemClickListener {

    private Context context;

    private FetchUsersTask fetchTask;
    private UserListAdapter officerAdapter;
    private final ArrayList<InnerUser> officers = new ArrayList<>();

    /**
     * Default to empty strings and are replaced only by extras present in onCreate; a present
     * extra holding null is stored as null.
     */
    private String zoneName = "";
    private String wardName = "";
    private String departmentId = "";

    /**
     * Callback body for the fetch task; pd is the spinner shown by fetchOfficers, and activity is
     * the activity that started it.
     */
    private static final void onOfficersFetched(SelectSingleOfficerActivity activity,
        ProgressDialog pd, boolean success, boolean cancelled) {

        // The result is fetched and null-checked before the finishing test, so a null result
        // throws even when the screen is closing. The cancelled flag is not consulted.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(pd, "$pd");
        FetchUsersTask fetchUsersTask = activity.fetchTask;
        Intrinsics.checkNotNull(fetchUsersTask);
        FetchUserResult fetchUserResult = fetchUsersTask.getResult();
        Intrinsics.checkNotNullExpressionValue(fetchUserResult, "fetchUsersByRoleTask!!.result");

        if (activity.isFinishing()) return;

        if (pd.isShowing()) pd.dismiss();

        // The list is cleared on every outcome, so a successful fetch replaces earlier entries
        // rather than appending to them.
        activity.officers.clear();

        if (!success) {
            if ((fetchUserResult.getError() != null)) {
                if (fetchUserResult.getError().getCode() == 104) {
                    String url = fetchUserResult.getError().getMessage();
                    Intrinsics.checkNotNullExpressionValue(url, "url");
                    if (!StringsKt.startsWith(url, "http://", false)
                        && !StringsKt.startsWith(url, "https://", false)) {
                        url = Intrinsics.stringPlus("http://", url);
                    }
                    Uri uri = Uri.parse(url);
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));

                } else {
                    if (fetchUserResult.getError() != null) {
                        MessageDialog dialog = new MessageDialog(activity.context);
                        dialog.setMessageText(fetchUserResult.getError().getMessage());
                        if (activity.isFinishing()) return;
                        dialog.show();
                    }
                }
            } else {
                MessageDialog dialog = new MessageDialog(activity.context);
                dialog.setMessageText(activity.getString(R.string.error_fetch_officer));
                if (activity.isFinishing()) return;
                dialog.show();
            }
       } else {
            // An empty user list shows tvNoData and hides the RecyclerView; a non-empty one does
            // the reverse and refreshes the adapter.
            if (fetchUserResult.getUser().size() > 0) {
                ((TypefaceTextView)activity.findViewById(R.id.tvNoData)).setVisibility(View.GONE);
                ((RecyclerView)activity.findViewById(R.id.rvOfficers)).setVisibility(View.VISIBLE);
                activity.officers.addAll(fetchUserResult.getUser());
                activity.officerAdapter.notifyDataSetChanged();
            } else {
                ((TypefaceTextView)activity.findViewById(R.id.tvNoData)).setVisibility(View.VISIBLE);
                ((RecyclerView)activity.findViewById(R.id.rvOfficers)).setVisibility(View.GONE);
            }
        }
    }

    private final void setupAdapter() {
        this.officerAdapter = new UserListAdapter(officers, this);

        RecyclerView view = (RecyclerView) this.findViewById(R.id.rvOfficers);
        UserListAdapter adapter = this.officerAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapterSuperviser");
            adapter = null;
        }
        view.setAdapter(adapter);
    }

    /**
     * Stops when showNoInternetIfOffline returns true. The progress dialog can be closed neither
     * by touch nor by back, so it stays up until the callback dismisses it.
     */
    public final void fetchOfficers() {
        if (ActivityUtils.showNoInternetIfOffline(this)) return;
        // context is set in onCreate before this call; if it were null the uninitialized-property
        // exception would be thrown.
        Context context = this.context;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            context = null;
        }
        ProgressDialog pd = new ProgressDialog(context);
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        pd.setMessage(getString(R.string.progress_dialog_message));
        pd.show();

        this.fetchTask = new FetchUsersTask(this);
        FetchUsersTask fetchUsersTask = this.fetchTask;
        Intrinsics.checkNotNull(fetchUsersTask);

        fetchUsersTask.setListener((((success, cancelled) -> {
            onOfficersFetched(SelectSingleOfficerActivity.this, pd, success, cancelled);
        })));
        // The request holds a single role name, the department id, which must be non-null or
        // checkNotNull throws; zoneName goes in as the user name and wardName as the sort order.
        ArrayList<String> roleNames = new ArrayList<String>();
        String roleName = this.departmentId;
        Intrinsics.checkNotNull(roleName);
        roleNames.add(roleName);

        FetchUsersTask fetchUsersTask2 = this.fetchTask;
        Intrinsics.checkNotNull(fetchUsersTask2);
        fetchUsersTask2.setRoleNames(roleNames);

        FetchUsersTask fetchUsersTask3 = this.fetchTask;
        Intrinsics.checkNotNull(fetchUsersTask3);
        fetchUsersTask3.setUserName(this.zoneName);

        FetchUsersTask fetchUsersTask4 = this.fetchTask;
        Intrinsics.checkNotNull(fetchUsersTask4);
        fetchUsersTask4.setSortOrder(this.wardName);

        AsyncTask fetchUsersTask5 = this.fetchTask;
        Intrinsics.checkNotNull(fetchUsersTask5);
        // Runs on the thread pool with no parameters, after all filters and the listener have been
        // set on the task.
        fetchUsersTask5.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent();
        intent.putExtra("extra_data", officers.get(position));
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void onCancelClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_single_officer);
        // context must be set before fetchOfficers, and setupAdapter must run before it so the
        // success path has an adapter to refresh.
        this.context = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            if (bundle.containsKey("EXTRA_DEPARTMENT_ID")) {
                departmentId = bundle.getString("EXTRA_DEPARTMENT_ID");
            }
            if (bundle.containsKey("extra_zone_name")) {
                zoneName = bundle.getString("extra_zone_name");
            }
            if (bundle.containsKey("extra_ward_name")) {
                wardName = bundle.getString("extra_ward_name");
            }
        }
        setupAdapter();
        fetchOfficers();
    }
}
