package com.fendevel.smartcity311.fieldapp;

import android.content.Intent;
import android.os.Bundle;

import com.fendevel.smartcity311.model.SelectedOfficer;
import com.fendevel.smartcity311.network.result.InnerUser;

import java.util.ArrayList;

/**
 * The single officer picker that the issue, task and project screens open to assign or transfer: the officer tabs
 * with one choice, answered as those screens read it (RESULT_CANCELED with extra_request.user.id, .name and .user).
 */
public class CaltaLixActivity extends CaltaLixTabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // starts with no officer chosen (the tabs seed their choice from SelectedOfficer), one choice only
        SelectedOfficer.setOfficerData(new ArrayList<String>(), new ArrayList<InnerUser>());
        getIntent().putExtra("extra..single.selection.type", true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        if (SelectedOfficer.selectedUsers != null && !SelectedOfficer.selectedUsers.isEmpty()) {
            InnerUser user = SelectedOfficer.selectedUsers.get(0);
            setResult(RESULT_CANCELED, new Intent().putExtra("extra_request.user.id", user.getId())
                    .putExtra("extra_request.user.name", user.getFirst_name() + " " + user.getLast_name())
                    .putExtra("extra_request.user", user));
        }
        super.finish();
    }
}
