/*
 * Looks up a registration by either an RFID tag number or a visual tag number, shows its details,
 * and hands the record to the challan screen. The two inputs are kept exclusive: typing into one
 * clears the other, and any edit hides the result card. submitFirstFormCLick validates the input,
 * hides the keyboard and calls fetchCncdRegistration. That method shows a blocking progress
 * dialog, runs CndcDetailTask, and on its callback either fills the card or shows a not-found
 * message. The last found record is kept in cncdRegistration and is sent serialized by
 * createChallan.
 */
package com.fendevel.smartcity311.fieldapp.cndcRegistration;

import app.util.ActivityUtils;
import app.util.StringUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.CndcRegistrationDetailResult;

import app.databinding.ChallanFormBinding2;

import app.dialog.MessageDialog;

import app.task2.CndcDetailTask;
import app.task2.ApiTask;

public class CndcRegistrationActivity extends AppCompatActivity {

    /**
     * Screen heading taken from the launching Intent; it stays empty when no "title" extra is
     * given.
     */
    private String title = "";
    private ChallanFormBinding2 binding;
    /**
     * The record from the latest search result; it is null before any search and after a search
     * that found nothing.
     */
    private CndcRegistrationDetailResult.CncdRegistration cncdRegistration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cndc_registration);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
                binding.titleText.setText(title);
            }

        }

        binding.rfidInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the other field fires that field's watcher, which leaves this one
                // alone because only a non-empty field clears the other.
                if (editable.length() > 0) {
                    binding.visualInput.getText().clear();
                }
                // Hides details on every edit so the card shown never belongs to a tag no longer
                // in the fields.
                binding.cardDetail.setVisibility(View.GONE);
                binding.titleFrame.setVisibility(View.GONE);
            }
        });

        binding.visualInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    binding.rfidInput.getText().clear();
                }
                binding.cardDetail.setVisibility(View.GONE);
                binding.titleFrame.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Returns an error message when both fields are blank, or an empty string when at least one
     * has text.
     */
    private String validateSearchInput() {
        // Both fields are trimmed, so whitespace alone does not count as input here.
        // The task also trims the values it sends.
        if (binding.rfidInput.getText().toString().trim().equals("") && binding.visualInput.getText().toString().trim().equals("")) {
            return "Please select any one option ( RFID Tag No OR Visual Tag No )";
        }
        return "";
    }

    /**
     * Sends the search request and updates the card from its callback.
     */
    public void fetchCncdRegistration() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed by the user, so no second search or challan tap can start
        // while the request runs.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        progressDialog.show();

        final CndcDetailTask task = new CndcDetailTask(this);
        task.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean b, boolean b1) {
                final CndcRegistrationDetailResult result = task.getResult();
                // When the activity is closing, views and dialogs are left alone and the result is
                // dropped.
                if (isFinishing()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Cleared before each result, so a failed search does not leave the previous
                // record for createChallan.
                cncdRegistration = null;

                if (result != null) {
                    // A result with no registration is handled the same way as no result at all.
                    if (result.getCncdRegistration() == null) {

                        binding.cardDetail.setVisibility(View.GONE);
                        binding.titleFrame.setVisibility(View.GONE);

                        MessageDialog dialog = new MessageDialog(CndcRegistrationActivity.this);
                        dialog.setTitleText(getString(R.string.app_name));
                        dialog.setMessageText("Data is not found");
                        dialog.show();
                    } else {

                        cncdRegistration = result.getCncdRegistration();
                        binding.cardDetail.setVisibility(View.VISIBLE);
                        binding.titleFrame.setVisibility(View.VISIBLE);
                        // nullToEmpty keeps setText from showing "null" for missing values; each
                        // value goes to the view named on its line.
                        binding.addressText.setText(StringUtils.nullToEmpty(result.getCncdRegistration().getCattle_type()));
                        binding.ownerNameText.setText(StringUtils.nullToEmpty(result.getCncdRegistration().getOwner_name()));
                        binding.zoneText.setText(StringUtils.nullToEmpty(result.getCncdRegistration().getMobile_number()));
                        binding.saveDraftText.setText(StringUtils.nullToEmpty(result.getCncdRegistration().getAddress()));
                        binding.wardText.setText(StringUtils.nullToEmpty(result.getCncdRegistration().getZone_name()));
                        binding.cattleTypeText.setText(StringUtils.nullToEmpty(result.getCncdRegistration().getWard_name()));
                    }
                } else {
                    binding.cardDetail.setVisibility(View.GONE);
                    binding.titleFrame.setVisibility(View.GONE);
                    MessageDialog dialog = new MessageDialog(CndcRegistrationActivity.this);
                    dialog.setTitleText(getString(R.string.app_name));
                    dialog.setMessageText("Data is not found");
                    dialog.show();
                }
            }
        });
        // The visual tag goes to field one and the RFID tag to field two. Because the watchers
        // clear the other input, normally only one is set.
        if (!binding.visualInput.getText().toString().trim().equals("")) {
            task.setFieldOne(binding.visualInput.getText().toString().trim());
        }
        if (!binding.rfidInput.getText().toString().trim().equals("")) {
            task.setFieldTwo(binding.rfidInput.getText().toString().trim());
        }


        // From Honeycomb on, the task runs on the shared thread pool instead of queuing behind
        // other AsyncTasks on the serial default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            task.execute();
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void btnBackClick(View view) {
        finish();
    }

    /**
     * Forwards the current record, which is null if no search has succeeded. Any exception while
     * starting the activity is only printed.
     */
    public void createChallan(View view) {
        try {

            Intent intent = new Intent(this, CndcChallanActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("cncdRegistration", cncdRegistration);
            intent.putExtras(bundle);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validation runs first, so no request is sent while both fields are blank.
     */
    public void submitFirstFormCLick(View view) {
        String error = validateSearchInput();
        if (!error.equals("")) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setTitleText(getString(R.string.app_name));
            dialog.setMessageText(error);
            dialog.show();
            return;
        }
        ActivityUtils.hideKeyboard(this);
        fetchCncdRegistration();
    }
}
