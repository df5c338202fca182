/*
 * Lists dog sterilization trips and routes each row action to the next screen. onCreate reads the
 * type, trip status and title extras and binds a TripListAdapter to the trips list. Each onResume
 * starts a TripListTask behind a progress dialog. For "mine" the task gets the user's id, and the
 * trip status is set either way. The listener refills trips. Row callbacks use the position to
 * pick a trip and open its spot screen, or for a new report the location screen.
 */
package com.fendevel.smartcity311.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.AcquiringGPSLocationActivity;
import com.fendevel.smartcity311.network.result.TripListResult;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.TripListAdapter;
import app.dialog.MessageDialog;
import app.task2.ApiTask;
import app.task2.TripListTask;
import app.util.ActivityUtils;

/**
 * Dog sterilization trips: the user's open or closed trips ("extra.type" "mine" with
 * "extra_trip_status"), or all staff trips. A trip opens its spots; an own trip can get a new
 * spot report through the GPS hub.
 */
public class MyDogSertililizationTripActivity extends AppCompatActivity implements TripListAdapter.TripActionListener {

    private String type;
    private String title = "";
    /**
     * May be null when the caller sends no "extra_trip_status"; it is passed to the task as is.
     */
    private String tripStatus;
    private final List<TripListResult.DogSterlilizationsTripsBean> trips = new ArrayList<>();
    private TripListAdapter adapter;
    private TripListTask tripListTask;
    private TextView noDataView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dog_sertililization_trip);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("extra.type");
            tripStatus = bundle.getString("extra_trip_status");
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
        }
        ((TextView) findViewById(R.id.tfTitle)).setText(title);
        noDataView = (TextView) findViewById(R.id.tvNoData);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvTrips);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is told whether this is the user's own list.
        adapter = new TripListAdapter(trips, this, "mine".equals(type));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume, so spots or status changed on a trip screen show on return.
        loadTrips();
    }

    private void loadTrips() {
        if (ActivityUtils.showNoInternetIfOffline(this)) {
            return;
        }
        // Skips a new load while the previous task is still pending or running, so two tasks never
        // refill trips at once.
        if (tripListTask != null && tripListTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        // Non-cancelable, so the user waits until the task answers.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();
        tripListTask = new TripListTask(this, "", new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean cancelled) {
                if (isFinishing()) {
                    return;
                }
                // Dismissed before the cancel check, so a cancelled load still closes the dialog.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (cancelled) {
                    return;
                }
                TripListResult result = tripListTask.getResult();
                // Cleared on every answer that was not cancelled, so a failed load empties the
                // list.
                trips.clear();
                if (success && result.getDogSterlilizationsTrips() != null) {
                    trips.addAll(result.getDogSterlilizationsTrips());
                } else if (result != null && result.getError() != null) {
                    MessageDialog dialog = new MessageDialog(MyDogSertililizationTripActivity.this);
                    dialog.setMessage(result.getError().getMessage());
                    dialog.show();
                }
                adapter.notifyDataSetChanged();
                noDataView.setVisibility(trips.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        // Only "mine" narrows the request to the user's trips; any other type fetches all staff
        // trips.
        if ("mine".equals(type)) {
            tripListTask.setUserId(UMApp.getInstance().getPreferences().getUserId());
        }
        tripListTask.setStatus(tripStatus);
        tripListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onItemClick(int position) {
        // The spot screen gets the trip's id and status, plus the list type.
        Intent intent = new Intent(this, DogSertililizationTripSpotActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("extra.type", type);
        intent.putExtra("extra_trip_id", trips.get(position).get_id());
        intent.putExtra("extra_trip_status", trips.get(position).getStatus());
        startActivity(intent);
    }

    /** Ending a trip happens on the trip's own screen, so the row opens it. */
    @Override
    public void onEndTrip(int position) {
        onItemClick(position);
    }

    @Override
    public void onCreateReport(int position) {
        // A new spot report starts with a GPS fix; "extra_from_list" and the trip id tie it to
        // this trip.
        Intent intent = new Intent(this, AcquiringGPSLocationActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", "dog_sertililization");
        intent.putExtra("extra_from_list", true);
        intent.putExtra("extra_trip_id", trips.get(position).get_id());
        startActivity(intent);
    }

    @Override
    public void onHandOver(int position) {
        // Hand over is done on the trip's own screen, so the row opens it.
        onItemClick(position);
    }

    @Override
    public void onViewPhoto(int position) {
        // Photos are viewed on the trip's own screen too.
        onItemClick(position);
    }

    public void onBackClick(View view) {
        finish();
    }
}
