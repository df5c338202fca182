/*
 * Loads sub-categories for the sub-zone id passed as "SUB_ZONE_ID", lists them and returns the one
 * the user taps. onCreate reads the id and calls setupList. setupList attaches the adapter over
 * the subcategories list before starting the network load, so the task's callback finds an adapter
 * to refresh.
 */
package com.fendevel.smartcity311.activity;

import app.util.NetworkUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.SingleCategoryResult;

import java.util.ArrayList;

import app.adapter2.CategoryAdapter;

import app.dialog.MessageDialog;

import app.task2.SubcategoryTask;
import app.task2.ApiTask;

public class SelectSingleCategoryActivity extends AppCompatActivity implements CategoryAdapter.ItemClickListener {

    private RecyclerView recyclerView;
    private CategoryAdapter categoryAdapter;
    private ArrayList<SingleCategoryResult.SubcategoriesBean> subcategories = new ArrayList<>();
    private SubcategoryTask subcategoryTask;
    private String subZoneId = "";

    private ProgressDialog progressDialog;

    /**
     * When offline, it stops after checkInternet's dialog. Otherwise it shows a progress dialog
     * that a touch outside cannot close and runs SubcategoryTask on the thread pool with subZoneId
     * as its category id.
     */
    private void loadSubcategories() {

        if(checkInternet()){
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();

        subcategoryTask = new SubcategoryTask(this, "",new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                // A finishing screen or a cancelled task leaves everything untouched. On success
                // the returned sub-categories are appended to the list the adapter was built on.
                // On failure a dialog appears only when the result carries an error; otherwise
                // nothing is shown.
                if (isFinishing()) return;
                if (cancelled) return;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                SingleCategoryResult result = subcategoryTask.getResult();
                if (success) {
                    subcategories.addAll(result.getSubcategories());
                    if (categoryAdapter != null) {
                        categoryAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (result != null && result.getError() != null) {

                        String message = result.getError().getMessage();
                        MessageDialog dialog = new MessageDialog(SelectSingleCategoryActivity.this);
                        dialog.setTitleText(getString(R.string.alert));
                        dialog.setMessageText(message);
                        dialog.show();
                    }
                }
            }
        });
        subcategoryTask.setCategoryId(subZoneId);
        subcategoryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setupList() {
        recyclerView = (RecyclerView) findViewById(R.id.rvCategories);
        categoryAdapter = new CategoryAdapter(subcategories, this);
        recyclerView.setAdapter(categoryAdapter);
        loadSubcategories();
    }

    /**
     * Returns true when the network is unavailable, after showing the no-internet dialog, so
     * callers stop when it is true.
     */
    protected boolean checkInternet() {
        boolean isConnected = NetworkUtils.isNetworkAvailable();
        if (!isConnected) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessageResource(R.string.msg_no_internet);
            dialog.show();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(int position) {
        // Returns the tapped sub-category under "CATEGORY_DATA" with result code 1003, not
        // RESULT_OK, and closes.
        Intent intent = new Intent();
        intent.putExtra("CATEGORY_DATA", subcategories.get(position));
        setResult(1003, intent);
        finish();
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_single_category);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("SUB_ZONE_ID")) {
                subZoneId = bundle.getString("SUB_ZONE_ID");
            }
        }
        setupList();
    }
}
