/*
 * Shows and edits one vendor inspection form. onCreate reads an inspection model and vendor detail
 * from the launching intent, loads type-of-space records from the app database into a spinner, and
 * calls refreshViews to fill the screen from both objects. The yes/no/N/A image handlers route
 * through setStatusImages, which highlights one image and returns the status string that the
 * handler stores in the model. saveFormToModel copies the typed text and the spinner choice into
 * the model. onSubmitClick requires a site number, then returns the model to the caller as a
 * RESULT_OK extra. The vendor detail can be replaced through HawkBarcodeDetailActivity, handled in
 * onActivityResult.
 */
package com.fendevel.smartcity311.fieldapp.hawkinspection;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.HawkInspectionModel;
import com.fendevel.smartcity311.model.TypeOfSpace;
import com.fendevel.smartcity311.network.result.VendorDetail;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class HawkFormActivity extends RoboActivity {
    @InjectView(R.id.ivVendorDetail)
    private ImageButton vendorDetailButton;
    @InjectView(R.id.tvSiteNo)
    private TextView siteNoText;
    @InjectView(R.id.llSiteNoContainer)
    private LinearLayout siteNoContainer;
    @InjectView(R.id.editSiteNo)
    private EditText siteNoEdit;
    @InjectView(R.id.tvVendorDimension)
    private TextView dimensionText;
    @InjectView(R.id.llVendorDimensionContainer)
    private LinearLayout dimensionContainer;

    @InjectView(R.id.imgLocDimentionPermittedNo)
    private ImageView dimensionNoImage;
    @InjectView(R.id.imgLocDimentionPermittedYes)
    private ImageView dimensionYesImage;
    @InjectView(R.id.imgLocDimentionPermittedNA)
    private ImageView dimensionNaImage;
    @InjectView(R.id.editOutsidePermiedArea)
    private EditText outsideAreaEdit;
    @InjectView(R.id.tvVendorTypeSpace)
    private TextView typeOfSpaceText;
    @InjectView(R.id.llVendorTypeSpaceContainer)
    private LinearLayout typeOfSpaceContainer;
    @InjectView(R.id.spTypeOfSpace)
    private Spinner typeOfSpaceSpinner;
    @InjectView(R.id.tvVendorCategoryVending)
    private TextView vendingCategoryText;
    @InjectView(R.id.llVendorCategoryVendingContainer)
    private LinearLayout vendingCategoryContainer;
    @InjectView(R.id.editCategoryVending)
    private EditText vendingCategoryEdit;
    @InjectView(R.id.tvVendorValidityPeriod)
    private TextView validityPeriodText;
    @InjectView(R.id.llVendorValidityPeriodContainer)
    private LinearLayout validityPeriodContainer;
    @InjectView(R.id.imgValidityPeriodNo)
    private ImageView validityPeriodNoImage;
    @InjectView(R.id.imgValidityPeriodYes)
    private ImageView validityPeriodYesImage;
    @InjectView(R.id.imgLitigationCourtOrderNo)
    private ImageView litigationNoImage;
    @InjectView(R.id.imgLitigationCourtOrderYes)
    private ImageView litigationYesImage;
    @InjectView(R.id.imgLitigationCourtOrderNA)
    private ImageView litigationNaImage;
    @InjectView(R.id.editRemarks)
    private EditText remarksEdit;
    @InjectView(R.id.tvVendorLicenseStatus)
    private TextView licenseStatusText;
    @InjectView(R.id.llVendorLicenseStatusContainer)
    private LinearLayout licenseStatusContainer;
    @InjectView(R.id.tvVendorStatusOfPayments)
    private TextView paymentStatusText;
    @InjectView(R.id.llVendorStatusOfPaymentsContainer)
    private LinearLayout paymentStatusContainer;
    @InjectView(R.id.editStatusOfLicense)
    private EditText licenseStatusEdit;
    @InjectView(R.id.editStatusOfPayments)
    private EditText paymentStatusEdit;
    @InjectView(R.id.scrollview)
    private ScrollView scrollView;
    @InjectView(R.id.editGeneralRemarks)
    private EditText generalRemarksEdit;
    @InjectView(R.id.editViolation)
    private EditText violationEdit;
    @InjectView(R.id.imgRentPaidNo)
    private ImageView rentPaidNoImage;
    @InjectView(R.id.imgRentPaidYes)
    private ImageView rentPaidYesImage;
    @InjectView(R.id.imgRentPaidNA)
    private ImageView rentPaidNaImage;
    /**
     * Read-only vendor data from the "vendorDetails" extra. When it is null, refreshViews hides
     * every vendor row and the vendor detail button.
     */
    private VendorDetail vendorDetail;
    @InjectView(R.id.tvSameAsVendorDetailSiteNo)
    private TextView sameSiteNoText;
    @InjectView(R.id.llOutsidePermittedArea)
    private LinearLayout outsidePermittedContainer;
    @InjectView(R.id.llLitigationRemarksContainer)
    private LinearLayout litigationRemarksContainer;
    /**
     * Model being edited, taken from the "hawkinspectionmodel" extra. The click handlers,
     * saveFormToModel and onSubmitClick call it without a null check, so they expect the extra to
     * be supplied.
     */
    private HawkInspectionModel inspectionModel;
    /**
     * Request code sent with the vendor detail screen and matched again in onActivityResult to
     * recognise its reply.
     */
    private int vendorDetailRequestCode = 90;
    /**
     * Spinner labels, built in the same order as typeOfSpaces, so one spinner position picks both
     * the name and the code in saveFormToModel.
     */
    private ArrayList<String> typeOfSpaceNames;
    private List<TypeOfSpace> typeOfSpaces;

    /**
     * Pushes vendorDetail into the read-only labels and inspectionModel into the inputs. Either
     * part is skipped when its object is null. Text boxes are overwritten from the model, so
     * anything typed since the last saveFormToModel is lost unless it is saved first.
     */
    private void refreshViews() {
        if (vendorDetail != null) {
            siteNoText.setText("Site No: " + vendorDetail.getSiteNo());
            dimensionText
                    .setText(String
                            .format(getString(R.string.location_vending_dimension),
                                    vendorDetail.getVendingLocation(),
                                    vendorDetail.getPermittedArea()));
            typeOfSpaceText.setText("Type Of Space: " + vendorDetail.getSpace_name());
            vendingCategoryText.setText("Category Vending: " + vendorDetail.getVendingCategory());
            validityPeriodText
                    .setText(String
                            .format(getString(R.string.issue_date_permission_period),
                                    vendorDetail.getIssueDate(),
                                    vendorDetail.getPermissionValidityPeriod()));
            licenseStatusText.setText("License Status: " + vendorDetail.getLicenseStatus());
            paymentStatusText.setText("Payment Status: " + vendorDetail.getPaymentStatus());
        } else {
            // With no vendor data, the read-only rows and the "same as vendor site no" link are
            // hidden instead of showing null values.
            siteNoContainer.setVisibility(View.GONE);
            dimensionContainer.setVisibility(View.GONE);
            typeOfSpaceContainer.setVisibility(View.GONE);
            vendingCategoryContainer.setVisibility(View.GONE);
            validityPeriodContainer.setVisibility(View.GONE);
            licenseStatusContainer.setVisibility(View.GONE);
            paymentStatusContainer.setVisibility(View.GONE);
            sameSiteNoText.setVisibility(View.GONE);
        }
        if (inspectionModel != null) {
            siteNoEdit.setText(inspectionModel.getSite_no());
            setStatusImages(inspectionModel.getLocation_dimension_status(),
                    dimensionYesImage, dimensionNoImage, dimensionNaImage);
            // The outside-permitted-area row opens only for the exact lowercase status "no", the
            // value that onLocationDimensionChangeClick stores. "N/A", "yes" or null keep the row
            // hidden.
            if (!TextUtils.isEmpty(inspectionModel
                    .getLocation_dimension_status())
                    && inspectionModel.getLocation_dimension_status().equals(
                    "no")) {
                outsidePermittedContainer.setVisibility(View.VISIBLE);
            } else {
                outsidePermittedContainer.setVisibility(View.GONE);
            }
            outsideAreaEdit.setText(inspectionModel.getArea_outside_permit());

            // Restores the saved type of space by name. indexOf gives -1 when the stored name is
            // null or not among the loaded records, and the spinner then keeps its current
            // position.
            int i = typeOfSpaceNames.indexOf(inspectionModel.getTypeOfSpace());
            if (i >= 0)
                typeOfSpaceSpinner.setSelection(i);
            vendingCategoryEdit.setText(inspectionModel.getVending_category());
            setStatusImages(
                    inspectionModel.getValidity_period_permission_status(),
                    validityPeriodYesImage, validityPeriodNoImage, null);
            setStatusImages(inspectionModel.getAny_litigation_status(),
                    litigationYesImage, litigationNoImage, litigationNaImage);

            // The litigation remarks row is shown only for "yes", which matches
            // onLitigationStatusClick.
            if (!TextUtils.isEmpty(inspectionModel
                    .getAny_litigation_status())
                    && inspectionModel.getAny_litigation_status()
                    .equals("yes")) {
                litigationRemarksContainer.setVisibility(View.VISIBLE);
            } else {
                litigationRemarksContainer.setVisibility(View.GONE);
            }

            remarksEdit.setText(inspectionModel.getRemarks());
            generalRemarksEdit.setText(inspectionModel.getGeneral_remarks());
            violationEdit.setText(inspectionModel.getViolation());
            licenseStatusEdit.setText(inspectionModel.getStatus_of_license());
            paymentStatusEdit.setText(inspectionModel.getStatus_of_payments());
            // The N/A image is passed here, so a stored "N/A" rent status, which onRentStatusClick
            // can set, is shown when the form reopens.
            setStatusImages(inspectionModel.isLast_month_rentpaid(),
                    rentPaidYesImage, rentPaidNoImage, rentPaidNaImage);
            // Each refresh with a model present marks the form status true, even before the user
            // submits.
            inspectionModel.setInspection_form_status(true);
        }
        // The button needs both a vendor object and a non-empty vendor id.
        vendorDetailButton.setVisibility(vendorDetail != null
                && !TextUtils.isEmpty(vendorDetail.getId()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Highlights the image that matches status and resets the others, then returns the status to
     * store. A null status lights N/A and returns "N/A". For example, "no" gives the no image its
     * active drawable and yes and N/A their normal ones. The match is case-sensitive, so "Yes"
     * lights none of the three. When naImage is null and the status is null, both images stay
     * normal and "N/A" is still returned.
     */
    private String setStatusImages(String status, ImageView yesImage,
                                 ImageView noImage, ImageView naImage) {

        if (status == null) {
            yesImage.setImageResource(R.drawable.btn_yes_normal_small);
            noImage.setImageResource(R.drawable.btn_no_normal_small);
            if (naImage != null)
                naImage.setImageResource(R.drawable.btn_na_act_small);
            return "N/A";
        }
        yesImage.setImageResource(status.equals("yes")?R.drawable.btn_yes_act_small:R.drawable.btn_yes_normal_small);
        noImage.setImageResource(status.equals("no")?R.drawable.btn_no_act_small:R.drawable.btn_no_normal_small);

        // Validity period passes no N/A image, so only its yes and no buttons are updated.
        if (naImage != null)
            naImage.setImageResource(status.equals("N/A")?R.drawable.btn_na_act_small:R.drawable.btn_na_normal_small);

        return status;
    }

    /**
     * OnClick event for back button
     */
    public void btnBackClick(View v) {
        onBackPressed();
    }

    /**
     * OnClick event for vendor details button
     */
    public void btnVendorDetailClick(View v) {
        // Sends the current vendorDetail, which may be null, so the detail screen can show it or
        // look up another vendor. Its reply comes back through onActivityResult with
        // vendorDetailRequestCode.
        Intent intent = new Intent(this, HawkBarcodeDetailActivity.class);
        intent.putExtra("vendorDetails", vendorDetail);
        startActivityForResult(intent, vendorDetailRequestCode);
    }

    /**
     * Only a RESULT_OK reply to the vendor detail request replaces vendorDetail, and only when the
     * reply carries the "vendorDetails" extra. Entered values are kept and the views are redrawn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == vendorDetailRequestCode) {
            if (resultCode == RESULT_OK) {
                // On RESULT_OK the reply intent is dereferenced directly.
                Bundle extras = data.getExtras();
                if (extras != null && extras.containsKey("vendorDetails")) {
                    vendorDetail = (VendorDetail) extras
                            .getSerializable("vendorDetails");
                    // Saving first copies the typed values into the model, so refreshViews writes
                    // them back instead of the older model values.
                    if (inspectionModel != null)
                        saveFormToModel();
                    refreshViews();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hawkform);

        // Both extras are optional. A missing model leaves inspectionModel null and refreshViews
        // skips all input filling.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("hawkinspectionmodel")) {
            inspectionModel = (HawkInspectionModel) extras
                    .getSerializable("hawkinspectionmodel");
        }
        if (extras != null && extras.containsKey("vendorDetails")) {
            vendorDetail = (VendorDetail) extras.getSerializable("vendorDetails");
        }
        // Reads every TypeOfSpace row through the app's database helper and keeps the names in the
        // same order as the records.
        try {
            typeOfSpaces = UMApp.getInstance().getDatabaseHelper()
                    .getAll(TypeOfSpace.class);
            typeOfSpaceNames = new ArrayList<String>(typeOfSpaces.size());
            for (int i = 0; i < typeOfSpaces.size(); i++) {
                typeOfSpaceNames.add(typeOfSpaces.get(i).getName());
            }
        } catch (SQLException e1) {
            // When the read fails, both lists are left empty and the adapter below is built with an
            // empty list.
            e1.printStackTrace();
            typeOfSpaces = new ArrayList<TypeOfSpace>();
            typeOfSpaceNames = new ArrayList<String>();
        }
        // The list given to the adapter is the same one indexed in refreshViews and
        // saveFormToModel, so spinner positions line up with typeOfSpaces.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_dropdown, R.id.tv_item, typeOfSpaceNames);
        dataAdapter.setDropDownViewResource(R.layout.item_spinner);
        typeOfSpaceSpinner.setAdapter(dataAdapter);

        // Runs after the adapter is set, so the stored type of space can be selected in the
        // spinner.
        refreshViews();
    }

    /**
     * "yes" opens the litigation remarks row. "no" and "N/A" hide it and clear the remarks box, so
     * the next saveFormToModel stores empty remarks for them.
     */
    public void onLitigationStatusClick(View v) {
        switch (v.getId()) {
            case R.id.imgLitigationCourtOrderNA:
                inspectionModel.setAny_litigation_status(setStatusImages("N/A",
                        litigationYesImage, litigationNoImage, litigationNaImage));
                litigationRemarksContainer.setVisibility(View.GONE);
                remarksEdit.setText("");
                break;
            case R.id.imgLitigationCourtOrderNo:
                inspectionModel.setAny_litigation_status(setStatusImages("no",
                        litigationYesImage, litigationNoImage, litigationNaImage));
                litigationRemarksContainer.setVisibility(View.GONE);
                remarksEdit.setText("");
                break;
            case R.id.imgLitigationCourtOrderYes:
                inspectionModel.setAny_litigation_status(setStatusImages("yes",
                        litigationYesImage, litigationNoImage, litigationNaImage));
                litigationRemarksContainer.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the location dimension status. Only "no" reveals the outside-permitted-area input.
     * Choosing "yes" or "N/A" hides it but keeps its text, and saveFormToModel still copies that
     * text into the model.
     */
    public void onLocationDimensionChangeClick(View v) {
        switch (v.getId()) {
            case R.id.imgLocDimentionPermittedNA:
                inspectionModel.setLocation_dimension_status(setStatusImages(
                        "N/A", dimensionYesImage, dimensionNoImage, dimensionNaImage));
                outsidePermittedContainer.setVisibility(View.GONE);
                break;
            case R.id.imgLocDimentionPermittedNo:
                inspectionModel.setLocation_dimension_status(setStatusImages(
                        "no", dimensionYesImage, dimensionNoImage, dimensionNaImage));
                outsidePermittedContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.imgLocDimentionPermittedYes:
                inspectionModel.setLocation_dimension_status(setStatusImages(
                        "yes", dimensionYesImage, dimensionNoImage, dimensionNaImage));
                outsidePermittedContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the last-month rent status as "yes", "no" or "N/A". It has no dependent rows.
     */
    public void onRentStatusClick(View v) {
        switch (v.getId()) {
            case R.id.imgRentPaidNA:
                inspectionModel.setLast_month_rentpaid(setStatusImages("N/A",
                        rentPaidYesImage, rentPaidNoImage, rentPaidNaImage));
                break;
            case R.id.imgRentPaidNo:
                inspectionModel.setLast_month_rentpaid(setStatusImages("no",
                        rentPaidYesImage, rentPaidNoImage, rentPaidNaImage));
                break;
            case R.id.imgRentPaidYes:
                inspectionModel.setLast_month_rentpaid(setStatusImages("yes",
                        rentPaidYesImage, rentPaidNoImage, rentPaidNaImage));
                break;
            default:
                break;
        }
    }

    /**
     * Copies the vendor's site number into the editable field. It does nothing when there is no
     * vendor data or the site number is empty.
     */
    public void onSameSiteNoClick(View v) {
        if (vendorDetail != null
                && !TextUtils.isEmpty(vendorDetail.getSiteNo())) {
            siteNoEdit.setText(vendorDetail.getSiteNo());
        }
    }

    /**
     * The site number is the only required field. An empty value shows a dialog and scrolls back
     * to the top without saving or closing.
     */
    public void onSubmitClick(View v) {
        if (TextUtils.isEmpty(siteNoEdit.getText().toString())) {
            showErrorDialog("Can not leave SiteNo Empty.");
            scrollView.smoothScrollTo(0, 0);
        } else {
            // Mark this as done
            inspectionModel.setInspection_form_status(true);
            // Copies the text fields and the spinner choice into the model before it is put into
            // the result intent. Statuses set by the image handlers are already in the model.
            saveFormToModel();
            Intent intent = new Intent();
            intent.putExtra("hawkinspectionmodel", inspectionModel);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Validity period has only yes and no, so a null N/A image is passed and setStatusImages
     * updates just the two images.
     */
    public void onValidityPeriodStatusClick(View v) {
        switch (v.getId()) {
            case R.id.imgValidityPeriodNo:
                inspectionModel
                        .setValidity_period_permission_status(setStatusImages(
                                "no", validityPeriodYesImage, validityPeriodNoImage,
                                null));
                break;
            case R.id.imgValidityPeriodYes:
                inspectionModel
                        .setValidity_period_permission_status(setStatusImages(
                                "yes", validityPeriodYesImage, validityPeriodNoImage,
                                null));
                break;
            default:
                break;
        }
    }

    public void showErrorDialog(String message) {
        MessageDialog errorDialog = new MessageDialog(this);
        errorDialog.setMessage(message);
        errorDialog.show();
    }

    /**
     * Copies each input into the model. Status images are not read here because the click handlers
     * store those values as they change.
     */
    public void saveFormToModel() {
        inspectionModel.setSite_no(siteNoEdit.getText().toString());
        inspectionModel.setArea_outside_permit(outsideAreaEdit.getText()
                .toString());
        // Skipped when no types were loaded, as after a failed database read, so get is never
        // called on an empty list.
        if (typeOfSpaceNames != null && typeOfSpaceNames.size() > 0)
            inspectionModel.setTypeOfSpace(typeOfSpaceNames
                    .get(typeOfSpaceSpinner.getSelectedItemPosition()));
        if (typeOfSpaces != null && typeOfSpaces.size() > 0) {
            // The code is joined to an empty string to store it as text. It uses the same spinner
            // position as the name, which relies on both lists having the same order.
            inspectionModel.setTypeOfSpaceCode(""
                    + typeOfSpaces.get(typeOfSpaceSpinner.getSelectedItemPosition()).getCode());
        }
        inspectionModel.setVending_category(vendingCategoryEdit.getText().toString());
        inspectionModel.setRemarks(remarksEdit.getText().toString());
        inspectionModel.setGeneral_remarks(generalRemarksEdit.getText().toString());
        inspectionModel.setViolation(violationEdit.getText().toString());
        inspectionModel.setStatus_of_license(licenseStatusEdit.getText().toString());
        inspectionModel.setStatus_of_payments(paymentStatusEdit.getText().toString());
    }
}
