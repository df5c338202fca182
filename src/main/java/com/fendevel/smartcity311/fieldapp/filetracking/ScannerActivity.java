/*
 * Runs a camera barcode scanner and turns a scanned code, read as JSON, into navigation. The
 * is_from_checkhistory extra given at launch decides the target. The history screen receives only
 * the file tracking number, while FileInfoActivity receives the whole JSON text. The camera starts
 * in onResume and stops in onPause, so it is held only while the activity is in the foreground.
 */
package com.fendevel.smartcity311.fieldapp.filetracking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.FileTrackingInfo;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans file tracking details and opens file info or file history activity based on the argument
 */
public class ScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView;
    /**
     * False unless the launching intent sets is_from_checkhistory.
     */
    private boolean fromCheckHistory = false;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        Intent data = getIntent();
        if (data != null) {
            fromCheckHistory = data.getBooleanExtra("is_from_checkhistory", false);
        }
        setContentView(R.layout.activity_simple_scanner);
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        scannerView = new ZXingScannerView(this);
        contentFrame.addView(scannerView);
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is registered again on every resume, before the camera starts, so results
        // keep arriving after the activity comes back from the background.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    public void handleResult(Result result) {
        Log.e("Scan contents", "==" + result.getText());
        try {
            if (!result.getText().isEmpty()) {
                // Text that isn't a JSON object throws here and jumps to the catch, which leaves
                // the activity open.
                JSONObject resultJson = new JSONObject(result.getText());
                if (fromCheckHistory) {
                    FileTrackingInfo scanResult = new Gson().fromJson(resultJson.toString(), FileTrackingInfo.class);
                    Intent historyIntent = new Intent(ScannerActivity.this, ViewFileHistoryActivity.class);
                    historyIntent.putExtra("extra.file.trackingnumber", scanResult.getFile_tracking_num());
                    startActivity(historyIntent);
                    finish();
                } else {
                    Intent fileInfoIntent = new Intent(ScannerActivity.this, FileInfoActivity.class);
                    fileInfoIntent.putExtra("extra.file.data", resultJson.toString());
                    startActivity(fileInfoIntent);
                    finish();
                }
            }
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The scanner view stops its preview after delivering a result. This restarts the preview
        // after 2000 ms so another code can be read, for example after a code failed to parse.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scannerView.resumeCameraPreview(ScannerActivity.this);
            }
        }, 2000);
    }

}
