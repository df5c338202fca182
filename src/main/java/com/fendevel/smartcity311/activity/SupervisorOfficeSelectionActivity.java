/*
 * Lets a supervisor pick a beat from offices fetched for their current location, then runs a
 * photo-then-attendance flow for that beat. onCreate reads the title, location, department id and
 * user from the launching intent, builds the spinner with a placeholder row, and starts the office
 * request. The request's callback refills the shared beats list that backs the spinner adapter.
 * onNextClick opens the camera only once a beat is chosen; the camera result passes the photo path
 * and this screen's state to the attendance screen, whose result can close this screen too.
 */
package com.fendevel.smartcity311.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.fieldapp.gps.SupervisorAttendanceActivity;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.fendevel.smartcity311.network.result.OfficeListResult;
import com.fendevel.smartcity311.network.result.OfficeListResult.BeatsBean;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;

import app.dialog.MessageDialog;

import app.task2.OfficeListTask;

import app.util.ActivityUtils;

import com.fendevel.smartcity311.R;

public final class SupervisorOfficeSelectionActivity extends AppCompatActivity
        implements AdapterView.OnItemSelectedListener {
    private Context context;

    private OfficeListTask officeLoader;

    /**
     * Backs the spinner adapter directly, so each change must be followed by notifyDataSetChanged;
     * index 0 holds the "Please select Beat" placeholder.
     */
    private ArrayList<BeatsBean> beats = new ArrayList<>();
    private ArrayAdapter<BeatsBean> beatAdapter;
    /**
     * Stays null until the user picks a row other than the placeholder; picking the placeholder
     * afterwards keeps the previous beat.
     */
    private BeatsBean selectedBeat;

    private String departmentId = "";

    private Location location;
    private InnerUser user;

    /**
     * Both launchers are registered as field initialisers, so registration happens before the
     * activity is started, as the activity result API requires.
     */
    private final ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        activityResult -> onCameraResult(this, activityResult));

    private final ActivityResultLauncher<Intent> attendanceLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        activityResult -> onAttendanceResult(this, activityResult));

    public SupervisorOfficeSelectionActivity() {
    }

    private final void loadOffices() {
        // When offline, the helper shows its own notice and neither the request nor the progress
        // dialog is started.
        if (ActivityUtils.showNoInternetIfOffline(this)) {
            return;
        }

        // The dialog cannot be dismissed by the user; only onOfficesLoaded closes it.
        ProgressDialog pd = new ProgressDialog(context);
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        pd.setMessage(getString(R.string.progress_dialog_message));
        pd.show();

        officeLoader = new OfficeListTask(context, "",
            (success, forcedOffline) -> onOfficesLoaded(this, pd, success, forcedOffline));

        // Latitude and longitude are passed as the setDistrictId and setUlbId values; with no
        // location each becomes the string "null", because String.valueOf receives a null Double.
        Location location = this.location;
        officeLoader.setDistrictId(String.valueOf(location == null ? null : Double.valueOf(location.getLatitude())));

        officeLoader.setUlbId(String.valueOf(location == null ? null : Double.valueOf(location.getLongitude())));

        officeLoader.executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Runs when the task reports back; a finishing activity is left untouched, so neither the
     * dialog nor the adapter of a closing window is used.
     */
    private static final void onOfficesLoaded(SupervisorOfficeSelectionActivity activity,
                                              ProgressDialog pd, boolean success,
                                              boolean forcedOffline) {
        if (activity.isFinishing()) {
            return;
        }

        if (pd.isShowing()) {
            pd.dismiss();
        }

        OfficeListResult result = activity.officeLoader.getResult();

        if (success) {
            activity.beats.clear();
            activity.beats.addAll(result.getBeats());
            // The placeholder is put back after the clear so that position 0 still means "nothing
            // chosen", which onItemSelected relies on; on failure the list keeps only the
            // placeholder from setupBeatSpinner.
            BeatsBean default_beat = new BeatsBean();
            default_beat.setAddress("Please select Beat");
            activity.beats.add(0, default_beat);
            activity.beatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds the placeholder before the adapter exists, so the spinner shows it until offices
     * arrive; each row displays BeatsBean's toString in tv_item, with separate layouts for the
     * closed view and the drop-down.
     */
    private final void setupBeatSpinner() {
        BeatsBean default_beat = new BeatsBean();
        default_beat.setAddress("Please select Beat");
        beats.add(0, default_beat);

        beatAdapter = new ArrayAdapter<>(this,
            R.layout.item_spinner_dropdown, R.id.tv_item, beats);
        beatAdapter.setDropDownViewResource(R.layout.item_spinner);
        ((Spinner) findViewById(R.id.beatSpinner)).setAdapter(beatAdapter);
        ((Spinner) findViewById(R.id.beatSpinner)).setOnItemSelectedListener(this);
    }

    /**
     * Continues only for result code 90 with data. selectedBeat is non-null here because
     * onNextClick opens the camera only after a beat is picked. The user_name extra is the first
     * and last name joined by one space, e.g. "A" and "B" give "A B".
     */
    private static final void onCameraResult(SupervisorOfficeSelectionActivity activity, ActivityResult result) {
        // The camera returns the captured photo's path
        if (result.getResultCode() == 90 && result.getData() != null) {
            Intent data = result.getData();
            Bundle b = data.getExtras();
            String photoPath = b.getString("extra.path");

            Intent intent = new Intent(activity.context, SupervisorAttendanceActivity.class);
            intent.putExtra("extra.location", activity.location);
            intent.putExtra("title", activity.getTitle());
            intent.putExtra("EXTRA_DEPARTMENT_ID", activity.departmentId);
            intent.putExtra("extra_beat_id", activity.selectedBeat.getId());
            intent.putExtra("extra_beat_name", activity.selectedBeat.getAddress());
            intent.putExtra("extra_data", activity.user);
            intent.putExtra("imagePath", photoPath);
            StringBuilder sb = new StringBuilder();
            sb.append(activity.user.getFirst_name());
            sb.append(' ');
            sb.append(activity.user.getLast_name());
            intent.putExtra("user_name", sb.toString());
            activity.getAttendanceLauncher().launch(intent);
        }
    }

    private static final void onAttendanceResult(SupervisorOfficeSelectionActivity activity,
                                                 ActivityResult result) {
        // The attendance screen asks this screen to close as well
        if (result.getResultCode() == 145) {
            // Closes this screen the same way the back key would.
            activity.onBackPressed();
        }
    }

    public final ActivityResultLauncher<Intent> getAttendanceLauncher() {
        return this.attendanceLauncher;
    }

    public final void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supervisor_office_selection);

        // Kept for the dialogs and intents built later inside callbacks.
        context = SupervisorOfficeSelectionActivity.this;

        // Each extra is optional; a missing one leaves its field at the default, e.g. departmentId
        // stays "".
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("title")) {
                setTitle(b.getString("title"));
            }
            if (b.containsKey("extra.location")) {
                location = b.getParcelable("extra.location");
            }
            if (b.containsKey("EXTRA_DEPARTMENT_ID")) {
                departmentId = b.getString("EXTRA_DEPARTMENT_ID");
            }
            if (b.containsKey("extra_data")) {
                user = (InnerUser) b.getSerializable("extra_data");
            }
        }

        ((TypefaceTextView)findViewById(R.id.titleText)).setText(getTitle());

        // The spinner must exist before loadOffices, because the task callback notifies
        // beatAdapter.
        setupBeatSpinner();
        loadOffices();
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View view, int position,
                               long id) {
        // Position 0 is the placeholder, so it never becomes selectedBeat.
        if (position == 0) {
            return;
        }

        selectedBeat = beats.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }

    /**
     * Without a chosen beat, a message is shown (only while the window is alive) and nothing
     * launches; otherwise the camera opens in attendance mode and its result arrives in
     * onCameraResult.
     */
    public final void onNextClick(View view) {
        if (selectedBeat == null) {
            MessageDialog md = new MessageDialog(context);
            md.setMessage(getString(R.string.alert_please_select_beats));
            if (!isFinishing()) {
                md.show();
            }
            return;
        }
        Intent intent = new Intent(context, CamActivity.class);
        intent.putExtra("type", CamActivity.TYPE_ATTENDANCE);
        cameraLauncher.launch(intent);
    }
}
