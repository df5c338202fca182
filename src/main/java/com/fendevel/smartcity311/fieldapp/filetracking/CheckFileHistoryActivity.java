/*
 * Lets the user start a file-history lookup by typing a tracking number or by scanning one. A
 * non-blank typed number goes straight to ViewFileHistoryActivity under extra.file.trackingnumber.
 * The scan button instead opens ScannerActivity with is_from_checkhistory set, which makes the
 * scanner forward to the history screen rather than the file-info form.
 */
package com.fendevel.smartcity311.fieldapp.filetracking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;

import app.dialog.MessageDialog;

/**
 * Accepts trakcing id either from barcode scanner or through manual input and
 * requests file history from server
 */
public class CheckFileHistoryActivity extends AppCompatActivity {
    private EditText fileNumberInput;

    /**
     * Initialize views
     */
    private void initViews() {
        fileNumberInput = (EditText) findViewById(R.id.edtFileNumber);
        Button scanButton = (Button) findViewById(R.id.btnScan);
        Button searchButton = (Button) findViewById(R.id.btnSearch);
    }

    /**
     * Handle back button
     */
    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_filehistory);
        initViews();
    }

    /**
     * Handle file search button
     */
    public void onFileSearchClick(View view) {
        // Input made only of whitespace counts as empty, so it shows a dialog and nothing else
        // happens.
        if (fileNumberInput.getText().toString().trim().isEmpty()) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage("Please provide file number to proceed.");
            dialog.show();
        } else {
            Intent historyIntent = new Intent(this, ViewFileHistoryActivity.class);
            historyIntent.putExtra("extra.file.trackingnumber", fileNumberInput.getText().toString());
            startActivity(historyIntent);
        }

    }

    public void onScanClick(View view) {
        Intent scanIntent = new Intent(this, ScannerActivity.class);
        // Without this true flag, ScannerActivity defaults to opening FileInfoActivity for the
        // scanned code.
        scanIntent.putExtra("is_from_checkhistory", true);
        startActivity(scanIntent);
    }

}
