/*
 * Shows a list of users, received as the serialized "vdbUser" extra, in an expandable list backed
 * by OfficeListAdapter. The user can filter the list by typing in a search box, and the chosen
 * names and ids are returned. onCreate reads the extras, builds the adapter with every group
 * expanded, and attaches a text watcher that filters the list again after each edit. onDoneClick
 * returns result code 70 with the selection, or shows an alert if nothing is selected.
 */
package com.fendevel.smartcity311.fieldapp.vbdInspection;

import app.adapter.OfficeListAdapter;
import app.dialog.MessageDialog;
import app.net.UserListResult;
import app.util.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.fendevel.smartcity311.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class SelectVBDUserActivity extends RoboActivity {

    @InjectView(R.id.lvOffices)
    private ExpandableListView officesList;

    @InjectView(R.id.ivBack)
    private ImageButton backButton;

    @InjectView(R.id.edName)
    private EditText searchEdit;

    @InjectView(R.id.ivClose)
    private ImageView clearButton;

    private OfficeListAdapter officeAdapter;

    /**
     * Ids of users to mark as selected; setupOfficeList compares each user's id against this list.
     */
    List<String> selectedOfficeIds = new ArrayList<>();
    String fromSource = "";
    ArrayList<UserListResult.User> offices = new ArrayList<>();

    /**
     * For each user, the selected ids are scanned in turn. A match sets selected to true and stops
     * the scan, and each non-match before it sets false, so a user ends up true only if its id is
     * found. If the list is empty, the loop changes no flags, and the users keep the flags they
     * arrived with.
     */
    private void setupOfficeList() {

        for (int index = 0; index < offices.size(); index++) {
            for (int select = 0; select < selectedOfficeIds.size(); select++) {
                if (selectedOfficeIds.get(select).equals(offices.get(index).getId())) {
                    offices.get(index).setSelected(true);
                    break;
                } else {
                    offices.get(index).setSelected(false);
                }
            }
        }
        officeAdapter = new OfficeListAdapter(SelectVBDUserActivity.this, offices, fromSource);
        officesList.setAdapter(officeAdapter);
        // expand all groups
        for (int i = 0; i < offices.size(); i++)
            officesList.expandGroup(i);
    }

    public void backClick(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key is routed through the back button's click handling, so both go the same
        // way.
        backButton.performClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_vbd_user);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("vdbUser")) {
                offices = (ArrayList<UserListResult.User>) extras.getSerializable("vdbUser");
            }
            if (extras.containsKey("is_from")) {
                fromSource = extras.getString("is_from");
            }
        }

        // A failure while building the list is logged rather than thrown, and the screen stays
        // open.
        try {
            setupOfficeList();
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String text = searchEdit.getText().toString().toLowerCase(Locale.getDefault());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The list is filtered on the full text and then redrawn. The clear button is
                // visible only while the text is non-empty.
                officeAdapter.filter(s.toString());
                officeAdapter.notifyDataSetChanged();

                if (s.toString().length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    public void onDoneClick(View view) {
        // The selection is judged by the adapter's joined names: an empty result means nothing is
        // selected.
        if (!TextUtils.isEmpty(officeAdapter.getSelectedOfficeNames())) {
            Intent intent = new Intent();
            intent.putExtra("extra_request", officeAdapter.getSelectedOfficeNames());
            intent.putExtra("SelectedOfficesIds", officeAdapter.getSelectedOfficeIds());
            // The caller receives result code 70, with the names under "extra_request" and the ids
            // under "SelectedOfficesIds".
            setResult(70, intent);
            finish();
        } else {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage(R.string.alert_select_vbd_office);
            messageDialog.show();
        }
    }

    public void onEditTextClear(View view) {
        // Setting the text to empty also fires the text watcher, which filters with the empty text
        // as well.
        searchEdit.setText("");
        clearButton.setVisibility(View.GONE);
        officeAdapter.filter("");
    }
}
