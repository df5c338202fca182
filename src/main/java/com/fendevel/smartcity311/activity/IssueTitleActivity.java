/*
 * Edits one issue title: onCreate loads the title extra into the text field, and btnDoneCancel
 * returns the edited text as that extra with RESULT_OK.
 */
package com.fendevel.smartcity311.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fendevel.smartcity311.R;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class IssueTitleActivity extends RoboActivity {

    @InjectView(R.id.edContent)
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_title);

        String title = getIntent().getExtras().getString(
                "extra.issue.title");

        contentEdit.setText(title);
    }

    public void btnDoneCancel(View view) {
        final Intent intent = new Intent();
        // The same extra key carries the title in both directions, so the caller reads back what
        // it sent, edited.
        intent.putExtra("extra.issue.title", contentEdit.getText().toString());

        setResult(RESULT_OK, intent);
        finish();
    }

    public void btnCancelClick(View view) {
        // Finishing without a result gives the caller RESULT_CANCELED.
        finish();
    }
}
