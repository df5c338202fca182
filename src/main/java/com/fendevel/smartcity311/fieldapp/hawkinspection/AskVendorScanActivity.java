/*
 * Asks for a card number and/or a name, opens VendorListingActivity with both values, and waits
 * for a vendor to be picked there. When that screen returns RESULT_OK with a "vendorDetails"
 * extra, this screen passes the vendor on to its own caller, adds the barcode text currently in
 * the field, and finishes.
 */
package com.fendevel.smartcity311.fieldapp.hawkinspection;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.network.result.VendorDetail;
import com.fendevel.smartcity311.view.TypefaceTextView;

import roboguice.activity.RoboActivity;

import app.dialog.MessageDialog;

public class AskVendorScanActivity extends RoboActivity {

    private EditText nameEdit;
    private EditText barcodeEdit;
    /**
     * Request code for the vendor listing. onActivityResult compares against this.requestCode
     * because its parameter has the same name.
     */
    int requestCode = 89;

    public void btnBackClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unmatched result leaves this screen open so the search can be changed.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if(bundle == null)
                return;

            if (bundle.containsKey("vendorDetails")) {
                VendorDetail detail = (VendorDetail) bundle.getSerializable("vendorDetails");

                Intent intent = new Intent();
                intent.putExtra("vendorDetails", detail);
                // The barcode is read from the field when the result arrives, not when the search
                // was started.
                intent.putExtra("barcode", barcodeEdit.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_askvendorscan);

        nameEdit = (EditText) findViewById(R.id.editName);
        barcodeEdit = (EditText) findViewById(R.id.editBarcode);
        TypefaceTextView titleText = (TypefaceTextView) findViewById(R.id.tfTitle);
    }

    public void onSearchClick(View view) {

        // The search goes ahead if either field has text. Both values are always passed, the empty
        // one as "".
        if (TextUtils.isEmpty(barcodeEdit.getText().toString()) && TextUtils.isEmpty(nameEdit.getText().toString())) {
            showMessage("You need to enter card no or name or site no to search hawker.");
        } else {
            Intent intent = new Intent(this, VendorListingActivity.class);
            intent.putExtra("vendorSearchString", nameEdit.getText().toString());
            intent.putExtra("vendorBarCode", barcodeEdit.getText().toString());
            startActivityForResult(intent, requestCode);
        }
    }

    public void showMessage(String message) {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(message);
        dialog.show();
    }
}
