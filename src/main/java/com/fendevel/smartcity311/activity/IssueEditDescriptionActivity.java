/*
 * Edits an issue's title, description and manual address and sends them back to the caller as
 * extras with RESULT_OK. onCreate fills the fields from the extras, focuses one of them by content
 * type, and shows or hides the manual address field according to the module action stored in
 * preferences. btnDoneClick returns the edits only when getValidationError gives an empty message;
 * Cancel finishes with no result.
 */
package com.fendevel.smartcity311.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import app.dialog.MessageDialog;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.ModuleAction;

import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class IssueEditDescriptionActivity extends RoboActivity {

    @InjectView(R.id.edDescription)
    private EditText descriptionEdit;

    @InjectView(R.id.edTitle)
    private EditText titleEdit;

    @InjectView(R.id.edManualAddress)
    private EditText manualAddressEdit;
    /**
     * Null unless the fieldreport module in preferences holds a manual_address field; while null,
     * the field keeps the layout's visibility.
     */
    private ModuleAction manualAddressAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_edit_description);

        String description = null;
        String title = null;
        String manual_address = null;
        int contentType = 0;
        // Without extras, all fields start empty and the content type is 0, so the title gets
        // focus.
        if (getIntent() != null && getIntent().getExtras() != null) {
            description = getIntent().getExtras()
                    .getString("extra.issue.description");
            title = getIntent().getExtras()
                    .getString("extra.issue.title");
            contentType = getIntent().getExtras().getInt(
                    "extra.content.type");
            manual_address = getIntent().getExtras().getString("extra.issue.manual.address");
        }

        titleEdit.setText(title);
        descriptionEdit.setText(description);
        manualAddressEdit.setText(manual_address);

        loadManualAddressAction();
        updateManualAddressVisibility();

        // Content type 0 focuses the title and 1 the description; any other value focuses the
        // manual address. The soft keyboard is asked to show for that field.
        if (contentType == 0) {
            titleEdit.requestFocus();
        } else if (contentType == 1) {
            descriptionEdit.requestFocus();
        } else {
            manualAddressEdit.requestFocus();
        }
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private void loadManualAddressAction() {
        List<ModuleAction> modules = UMApp.getInstance().getPreferences().getModuleWiseAction();
        if (modules != null) {
            // Codes are matched without regard to case. The break leaves only the inner loop, so
            // when several fieldreport modules match, the last matching field found wins.
            for (ModuleAction module : modules) {
                if (module.getCode() != null && module.getCode().equalsIgnoreCase("fieldreport")) {
                    List<ModuleAction> fields = module.getFields();
                    for (ModuleAction field : fields) {
                        if (field.getCode() != null && field.getCode().equalsIgnoreCase("manual_address")) {
                            manualAddressAction = field;
                            break;
                        }
                    }
                }
            }
        }
    }

    private void updateManualAddressVisibility() {
        if (manualAddressAction != null) {
            if (manualAddressAction.is_visible()) {
                manualAddressEdit.setVisibility(View.VISIBLE);
            } else {
                manualAddressEdit.setVisibility(View.GONE);
            }
        }
    }

    public void btnDoneClick(View view) {
        String error = getValidationError();

        // A non-empty message is shown in a dialog and nothing is returned, leaving the screen
        // open for changes.
        if (!TextUtils.isEmpty(error)) {
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage(error);
            messageDialog.show();
            return;
        }

        final Intent intent = new Intent();
        intent.putExtra("extra.issue.description", descriptionEdit.getText().toString());
        intent.putExtra("extra.issue.title", titleEdit.getText().toString());
        // All three texts are returned as strings, empty when a field is blank.
        intent.putExtra("extra.issue.manual.address", manualAddressEdit.getText().toString());

        setResult(RESULT_OK, intent);
        finish();
    }

    public void btnCancelClick(View view) {
        // Finishing without setResult gives the caller RESULT_CANCELED, so its fields stay as they
        // were.
        finish();
    }

    private String getValidationError() {
        return "";
    }
}
