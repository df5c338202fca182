/*
 * Takes a 10-character entry from the user and submits it with a SimpleSubmitTask for the challan
 * passed in the launch intent. onCreate reads the serialized challan stored under "to_sms" and,
 * only when extras exist, attaches a text watcher tied to the hint text and clear icon.
 * onClickSendSMS checks the length, shows a progress dialog and runs the task on the thread pool.
 * The task's listener dismisses the progress dialog and, on success, shows the server's message in
 * a dialog whose OK button closes the screen.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import app.util.SearchTextWatcher;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.task2.ApiTask;
import app.task2.SimpleSubmitTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.InnerMChallan;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import app.dialog.MessageDialog;

public class SendSMSActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView titleText;
    private EditText messageEdit;
    private ImageView clearButton;
    private TypefaceTextView hintText;
    MessageDialog dialog;
    private ProgressDialog progressDialog;

    private String phoneNumber;
    private InnerMChallan challan;


    /**
     * Must run after setContentView; the toolbar becomes the action bar with its own title hidden
     * so the custom title view shows the send-SMS label.
     */
    private void initViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.tvActionBarTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleText.setText(getString(R.string.send_sms));

        messageEdit = (EditText) findViewById(R.id.editSms);
        clearButton = (ImageView) findViewById(R.id.ivClose);
        hintText = (TypefaceTextView) findViewById(R.id.tfSMSHint);
        TypefaceTextView submitButton = (TypefaceTextView) findViewById(R.id.btnSend);
    }

    /**
     * Invalid input gets a blocking message dialog and sends nothing; valid input starts the
     * network task, and the result arrives later on the listener.
     */
    public void onClickSendSMS(View view) {

        // The trimmed text must be exactly 10 characters, so " 123456789" fails and an
        // 11-digit entry fails.
        if (TextUtils.isEmpty(messageEdit.getText()) || messageEdit.getText().toString().trim().length() != 10) {
            // Kept in a field so the anonymous OK listener can reach it and dismiss it.
            dialog = new MessageDialog(this);
            dialog.setTitleText("Invalid Phone Number");
            dialog.setMessage("Please enter a valid Phone Number.");
            dialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Sending message, please wait...");
            progressDialog.show();
            // Declared final so the listener can read task.getResult() once the request completes.
            final SimpleSubmitTask task = new SimpleSubmitTask(this);
            task.setListener(new ApiTask.ResultListener() {
                @Override
                public void onResult(boolean success, boolean flag) {
                    // If the user has left while the request was running, no dialog is shown on a
                    // closing activity.
                    if (SendSMSActivity.this.isFinishing())
                        return;

                    // The null and isShowing checks let dismissal run without error, whatever
                    // state the progress dialog is in.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                    SimpleResult result = task.getResult();

                    // When success is false, only the progress dialog is dismissed and the screen
                    // stays open for another try.
                    if (success) {

                        MessageDialog messageDialog = new MessageDialog(SendSMSActivity.this);
                        messageDialog.setTitle(R.string.app_name);
                        messageDialog.setMessage(result.getMessage());
                        messageDialog.setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                messageDialog.dismiss();
                                // Closing the screen waits until the user has acknowledged the
                                // server's message.
                                finish();
                            }
                        });
                        messageDialog.show();

                    }
                }
            });
            // Both setters must run before the execute call, since the task reads them in the
            // background; the trimmed text is passed again as the second execute parameter.
            task.setFirst(challan.getId());
            task.setSecond(messageEdit.getText().toString().trim());
            // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of
            // queuing behind them on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, phoneNumber, messageEdit.getText().toString().trim());
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back and any view wired to onBackPressed(View) both close the screen the same
        // way, through finish.
        onBackPressed(null);
    }

    public void onBackPressed(View view) {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_sms);

        initViews();

        // Without extras, challan stays null and no text watcher is attached to the message field.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            challan = (InnerMChallan) bundle.getSerializable("to_sms");
            phoneNumber = challan.getId();
            messageEdit.addTextChangedListener(new SearchTextWatcher(hintText, clearButton));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Setting empty text also triggers the attached text watcher, which updates the hint and clear
     * icon.
     */
    public void onEditTextClear(View view) {
        messageEdit.setText("");
    }


}
