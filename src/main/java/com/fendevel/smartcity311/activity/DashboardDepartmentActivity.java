/*
 * Shows per-department issue counts for a dashboard filter that arrives through intent extras,
 * loading them with a DashboardTask on the thread pool only when online. The task callback fills
 * both the recycler adapter and the stored department list from the same result, so a tapped row
 * position maps to a department. Tapping a department opens the citizen issue tabs for that
 * department id and forwards all of this screen's extras.
 */
package com.fendevel.smartcity311.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.fieldapp.allaren.ViewCitizenIssuesActivityTab;
import com.fendevel.smartcity311.model.DashboardDepartmentModel;
import com.fendevel.smartcity311.view.TypefaceTextView;

import app.adapter2.DepartmentListAdapter;
import app.task2.DashboardTask;
import app.util.ActivityUtils;

import java.util.ArrayList;

import com.fendevel.smartcity311.R;

/**
 * Acts as the department adapter's click listener, so clicks from the list arrive at onItemClick.
 */
public final class DashboardDepartmentActivity extends AppCompatActivity implements DepartmentListAdapter.DepartmentClickListener {
    private Context context;
    private ProgressDialog progressDialog;
    private String title = "";
    private String fromDate;
    /**
     * type and menuType start as "" but are overwritten from the extras, with no null check,
     * whenever extras exist.
     */
    private String endDate, type = "", menuType = "";
    private boolean dateFilterEnabled;
    private DashboardTask dataTask;
    private String channelId = "";

    private ArrayList<DashboardDepartmentModel.Department> departments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard_department);
        context = this;

        // Only title, the dates, type, menuType and the date-filter flag are kept in fields. The
        // other values read here are held in locals only.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title");
            boolean fromDashboard = extras.getBoolean("from_dashboard");
            fromDate = extras.getString("fromDate");
            endDate = extras.getString("endDate");

            ArrayList<String> zoneList = extras.getStringArrayList("zoneList");
            type = extras.getString("type");
            menuType = extras.getString("menuType");
            boolean dateFilterResetEnable = extras.getBoolean("is_reset_date_enable");
            dateFilterEnabled = extras.getBoolean("is_date_filter_enable");
        }

        // channelID replaces the "" default only when the key is present.
        if (extras != null) {
            if (extras.containsKey("channelID")) {
                channelId = extras.getString("channelID");
            }
        }

        ((TypefaceTextView) findViewById(R.id.tvTitle)).setText(title);

        // Departments are loaded only when this call returns false.
        if (!ActivityUtils.showNoInternetIfOffline(this)) {
            loadDepartments();
        }
    }

    private void loadDepartments() {

        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.setCancelable(false);
        progressDialog.show();

        dataTask = new DashboardTask(context, getString(R.string.msg_please_wait), (boolean success, boolean canceled) -> {
            if (isFinishing()) return;
            if (canceled) return;
            progressDialog.dismiss();
            // Only a successful, non-empty count list sets the adapter; otherwise the screen stays
            // blank. The same list is stored first so that onItemClick's positions match the rows.
            if (success && !dataTask.getResult().getDept_wise_count().isEmpty()) {
                setDepartments(dataTask.getResult().getDept_wise_count());
                DepartmentListAdapter deptApter = new DepartmentListAdapter(dataTask.getResult().getDept_wise_count(), this);
                ((RecyclerView) findViewById(R.id.rvDepartments)).setAdapter(deptApter);

            }
        });

        // The date range is sent only when the date filter flag is on; otherwise the task keeps
        // its own defaults.
        if (dateFilterEnabled) {
            dataTask.setStartDate(fromDate);
            dataTask.setEndDate(endDate);
        }
        dataTask.setType(type);
        dataTask.setMenuType(menuType);
        if (channelId != null) {
            dataTask.setChannelId(channelId);
        }
        dataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Builds a one-element department list from the tapped row and copies every original extra
     * into the new intent.
     */
    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(context, ViewCitizenIssuesActivityTab.class);
        ArrayList<String> departmentsList = new ArrayList<>();
        departmentsList.add(departments.get(position).getDepartment_id());
        intent.putStringArrayListExtra("departmentList", departmentsList);

        intent.putExtras(getIntent().getExtras());

        // Because putExtra runs after putExtras, it overrides the forwarded type; for example,
        // type "resolved" is sent on as "closed".
        if (type.contains("resolved")) {
            intent.putExtra("type", "closed");
        }
        if (channelId != null) {
            intent.putExtra("channelID", channelId);
        }
        startActivity(intent);
    }

    /**
     * Keeps a reference to the given list rather than a copy, so it shares the list with the
     * adapter built from the same result.
     */
    public void setDepartments(ArrayList<DashboardDepartmentModel.Department> departments) {
        this.departments = departments;
    }
}
