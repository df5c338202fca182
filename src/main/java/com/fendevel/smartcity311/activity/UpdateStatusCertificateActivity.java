package com.fendevel.smartcity311.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.SimpleResult;

import java.util.ArrayList;
import java.util.List;

import app.dialog.MessageDialog;
import androidx.core.content.ContextCompat;
import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;
import app.task2.ApiTask;
import app.task2.ComplaintUpdateTask;
import app.util.ActivityUtils;

/**
 * Captures a main photo, with an optional second one, plus remarks. It submits them with the
 * status from the intent, then returns to the birth or death menu.
 */
public class UpdateStatusCertificateActivity extends RoboActivity {


    private String title;
    @InjectView(R.id.etRemarks)
    private EditText remarksInput;

    @InjectView(R.id.imgPhoto)
    private ImageView photoView;

    @InjectView(R.id.imgAdd)
    private ImageView addPhotoView;

    @InjectView(R.id.imgPhotoVehicle)
    private ImageView vehiclePhotoView;

    @InjectView(R.id.imgAddVehicle)
    private ImageView addVehiclePhotoView;


    private ComplaintUpdateTask submitTask;
    private ProgressDialog progressDialog;

    private String applicationId;

    private String photoPath = "";
    private String vehiclePhotoPath = "";

    private String status = "";
    private String certificateType = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture returns null data and keeps the earlier photo.
        if (data == null) return;

        switch (requestCode) {
            // These codes must match the click handlers: 92 for the main photo, 1003 for the
            // second one.
            case 92:
                String imagePath = data.getExtras().getString("extra.path");
                photoPath = imagePath;
                photoView.setImageURI(Uri.parse(imagePath));
                addPhotoView.setVisibility(View.GONE);
                break;
            case 1003:
                String imagePath1 = data.getExtras().getString("extra.path");
                vehiclePhotoPath = imagePath1;
                vehiclePhotoView.setImageURI(Uri.parse(imagePath1));
                addVehiclePhotoView.setVisibility(View.GONE);
                break;
        }

    }

    public void onAddPhotoClick(View v) {
        Intent intent = new Intent(UpdateStatusCertificateActivity.this, CamActivity.class);
        intent.putExtra("type", CamActivity.PHOTO);
        startActivityForResult(intent, 92);
    }

    public void onAddVehiclePhotoClick(View v) {
        Intent intent = new Intent(UpdateStatusCertificateActivity.this, CamActivity.class);
        intent.putExtra("type", CamActivity.PHOTO);
        startActivityForResult(intent, 1003);
    }

    public void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_status_certificate);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("extra.id")) {
                applicationId = bundle.getString("extra.id");
            }
            // status stays "" when there is no extra. title and certificateType are read without a
            // check and can be null.
            if (bundle.containsKey("extra_status")) {
                status = bundle.getString("extra_status");
            }
            title = bundle.getString("title");
            certificateType = bundle.getString("certificateType");
        }
        requestRequiredPermissions();
    }

    @Override
    protected void onDestroy() {
        // A request still running when the screen goes keeps its result to itself, so its
        // progress dialog goes with the screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 10: {
                String msg = "";
                // The loop stops at the first storage denial. A camera denial keeps looping, so a
                // later storage denial replaces its message.
                for (int i = 0, len = permissions.length; i < len; i++) {
                    String permission = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                            msg = getString(R.string.msg_dialog_no_storage_permission);
                            break;
                        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                            msg = getString(R.string.msg_dialog_no_storage_permission);
                            break;
                        } else if (Manifest.permission.CAMERA.equals(permission)) {
                            msg = getString(R.string.msg_dialog_no_camera_permission);
                        }
                    }
                }

                if (!msg.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
                    builder.setCancelable(false);
                    builder.setMessage(msg)
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 12);
                                }
                            });
                    builder.create().show();
                }
            }

        }
    }



    public void updateClick(View view) {

        // The main photo is the only required input. The second photo and the remarks may be
        // empty.
        if (photoPath != null && TextUtils.isEmpty(photoPath)) {
            MessageDialog dialog = new MessageDialog(UpdateStatusCertificateActivity.this);
            dialog.setMessage("Please capture 1) Witness ID Proof");
            dialog.show();
            return;
        }

        if (ActivityUtils.showNoInternetIfOffline(this)) {
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        submitTask = new ComplaintUpdateTask(UpdateStatusCertificateActivity.this, getString(R.string.progress_dialog_please_wait), new ApiTask.ResultListener() {

            @Override
            public void onResult(boolean success, boolean cancelled) {
                // Results that arrive after finish(), or after the screen was recreated (the device
                // turned), are dropped, so no dialog is shown on a closing activity; onDestroy
                // closes the progress dialog.
                if (isFinishing() || isDestroyed()) return;

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (cancelled) return;

                SimpleResult result = submitTask.getResult();
                if (result != null) {
                    if (success) {
                        MessageDialog dialog = new MessageDialog(UpdateStatusCertificateActivity.this);
                        dialog.setMessage(result.getMessage());
                        dialog.setOnOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent;
                                // Only "1" opens the birth menu. Any other value, including "",
                                // opens the death menu. A null certificateType throws here when OK
                                // is tapped.
                                if(certificateType.equals("1")) {
                                    intent = new Intent(UpdateStatusCertificateActivity.this, BirthRegistrationMenuActivity.class);
                                }else{
                                    intent = new Intent(UpdateStatusCertificateActivity.this, DeathRegistrationMenuActivity.class);
                                }
                                intent.putExtra("title",title);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        });
                        dialog.show();
                    } else {
                        if (result.getError() != null) {
                            MessageDialog dialog = new MessageDialog(UpdateStatusCertificateActivity.this);
                            dialog.setMessage(result.getError().getMessage());
                            dialog.show();
                        }
                    }
                }
            }
        });

        // The setters carry other fields: the id as name, remarks as phone, status as email, the
        // photo path as address and the second photo path as remarks.
        submitTask.setName(applicationId);
        submitTask.setPhone(remarksInput.getText().toString().trim());
        submitTask.setEmail(status);
        submitTask.setAddress(photoPath);
        submitTask.setRemarks(vehiclePhotoPath);
        submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @TargetApi(23)
    public boolean requestRequiredPermissions() {

        List<String> neededPermissions = new ArrayList<String>();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            neededPermissions.add(Manifest.permission.CAMERA);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                neededPermissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                neededPermissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                neededPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                neededPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
        // false means every permission is already held and no request was sent.
        if (neededPermissions.size() == 0) return false;

        String[] neededPermissionsArray = new String[neededPermissions.size()];
        // Runtime requests exist only from API 23. Below that nothing is requested, yet true is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(neededPermissions.toArray(neededPermissionsArray), 10);
        }

        return true;
    }

}
