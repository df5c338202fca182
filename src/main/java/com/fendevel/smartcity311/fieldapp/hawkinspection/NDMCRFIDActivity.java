/*
 * Reads data from a contactless card and returns it to the calling screen as the "RFIDCODE" result
 * extra. The read button shows a progress dialog and asks the CardHandler, running on the
 * application's background looper, to read one sector and block. The read listener converts the
 * first returned block from hex into characters, shows it, and reveals the submit button. Submit
 * returns the last decoded string.
 */
package com.fendevel.smartcity311.fieldapp.hawkinspection;

import app.util.HexUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;

import app.base.BaseActivity;

import app.net.CardHandler;

public class NDMCRFIDActivity extends BaseActivity {
    private Button readButton, submitButton;
    private TextView messageView;
    private CardHandler cardReader;
    /**
     * Static, so every instance reads the same sector and block.
     */
    private static int block = 1, sector = 1;
    private String keyA = "ffffffffffff", keyB = "ffffffffffff";
    private ProgressDialog progressDialog;
    private String cardData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ndmcrfid);

        setupReader();
    }

    public void btnBackClick(View view) {
        onBackPressed();
    }

    /**
     * Nulls the dialog after cancelling it, so the several listener paths can each call this
     * without effect once it is gone.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    void setupReader() {
        messageView = (TextView) findViewById(R.id.tvMessage);
        readButton = (Button) findViewById(R.id.btnRead);
        submitButton = (Button) findViewById(R.id.btnSubmit);

        readButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                messageView.setText("");
                showProgress(R.string.reading_wait);
                cardReader.requestRead(4, sector, block, keyA, keyB);
            }
        });

        app = (UMApp) getApplicationContext();
        // The reader and its listeners are created only when the application supplies a background
        // handler.
        if (app != null && app.getBackgroundHandler() != null) {
            cardReader = new CardHandler(app.getBackgroundHandler().getLooper());

            cardReader.setKeyListener(new CardHandler.KeyListener() {

                @Override
                public void onSuccess(String result) {
                    messageView.setText(R.string.m1_str_get_success);
                    dismissProgress();
                }

                @Override
                public void onError(int errorCode) {
                    dismissProgress();
                    // Each of error codes 2, 6 and 7 selects its own message; any other code only
                    // dismisses the dialog.
                    if (errorCode == 2)
                        messageView.setText(R.string.no_card_with_data);
                    else if (errorCode == 6)
                        messageView.setText(R.string.no_card_without_data);
                    else if (errorCode == 7)
                        messageView.setText(R.string.find_card_exception);
                }
            });

            cardReader.setReadListener(new CardHandler.ReadListener() {

                @Override
                public void onSuccess(String uid, byte[][] data) {
                    dismissProgress();
                    if (data != null && data.length != 0) {
                        // Every two hex characters become one char, so the bytes 0x41 0x42 give
                        // "4142" and then "AB"; only the first block is decoded.
                        String text = HexUtils.bytesToHex(data[0]);
                        StringBuilder newStr = new StringBuilder();
                        for (int i = 0; i < text.length(); i += 2) {
                            newStr.append((char) Integer.parseInt(text.substring(i, i + 2), 16));
                        }
                        cardData = newStr.toString();
                        messageView.setText(getString(R.string.reading_success) + "\n" + newStr);
                        submitButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(int errorCode) {
                    dismissProgress();
                    messageView.setText(R.string.reading_fail);
                }
            });
        }
    }

    private void showProgress(int messageResId) {
        // Hiding submit here means submit can appear only after a later successful read that
        // returns data.
        submitButton.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(messageResId));
        progressDialog.show();
    }

    public void onSubmitClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("RFIDCODE", cardData);
        setResult(RESULT_OK, intent);
        finish();
    }
}
