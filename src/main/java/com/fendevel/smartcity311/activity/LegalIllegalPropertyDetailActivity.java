/*
 * Shows one property information request passed in through the launching Intent and lets its
 * reporter send a status update for it. onCreate reads the serialized request, a my-report flag
 * and a title from the extras, then bindDetails fills the views and picks which sections appear by
 * comparing the stored preference id with two fixed ids. Tapping the add-photo frame opens
 * ImagePickerDialog, which starts a camera or gallery activity, and onActivityResult turns the
 * returned image into receiptBitmap and shows it. onStatsuUpdateClick checks the form, saves the
 * bitmap to receiptPath and asks for remarks through RemarkDialog, and submitStatusUpdate then
 * runs StatusUpdateTask, whose outcome StatusUpdateCallback reports back here.
 */
package com.fendevel.smartcity311.activity;

import app.util.Logger;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.ImageAdapter2;
import app.task2.StatusUpdateTask;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.network.result.InnerImage;
import com.fendevel.smartcity311.network.result.LegalIllegalPropertyResult;
import com.fendevel.smartcity311.utils.BitmapUtils;
import com.fendevel.smartcity311.utils.ImageFileSaver;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.ImagePickerDialog;
import app.dialog.MessageDialog;
import app.dialog.RemarkDialog;

public class LegalIllegalPropertyDetailActivity extends RoboActivity implements View.OnClickListener {

    @InjectView(R.id.tvOwnerName)
    private TypefaceTextView ownerNameText;

    @InjectView(R.id.tvBuildingNo)
    private TypefaceTextView buildingNoText;

    @InjectView(R.id.tvMultiName)
    private TypefaceTextView multiNameText;

    @InjectView(R.id.tvBuildingEast)
    private TypefaceTextView buildingEastText;

    @InjectView(R.id.tvBuildingWest)
    private TypefaceTextView buildingWestText;

    @InjectView(R.id.tvBuildingNorth)
    private TypefaceTextView buildingNorthText;

    @InjectView(R.id.tvBuildingSouth)
    private TypefaceTextView buildingSouthText;

    @InjectView(R.id.tfTitle)
    private TypefaceTextView titleText;

    @InjectView(R.id.tvName)
    private TypefaceTextView nameText;

    @InjectView(R.id.tvMobile)
    private TypefaceTextView mobileText;

    @InjectView(R.id.btnReply)
    private TypefaceTextView replyButton;

    @InjectView(R.id.ivPhoto)
    private ImageView photoImage;

    @InjectView(R.id.flPhoto)
    private FrameLayout photoFrame;

    @InjectView(R.id.tvStatus)
    private TypefaceTextView statusText;

    @InjectView(R.id.tvRequestnumber)
    private TypefaceTextView requestNumberText;

    @InjectView(R.id.tvSubmittedat)
    private TypefaceTextView submittedAtText;

    @InjectView(R.id.tvFatherName)
    private TypefaceTextView fatherNameText;

    @InjectView(R.id.tvEmailID)
    private TypefaceTextView emailText;

    @InjectView(R.id.tvAadhar)
    private TypefaceTextView aadharText;

    @InjectView(R.id.tvBlockName)
    private TypefaceTextView blockNameText;

    @InjectView(R.id.tvPropertyNo)
    private TypefaceTextView propertyNoText;

    @InjectView(R.id.tvSectorName)
    private TypefaceTextView sectorNameText;

    @InjectView(R.id.tvPlotSize)
    private TypefaceTextView plotSizeText;

    @InjectView(R.id.tvPropertyType)
    private TypefaceTextView propertyTypeText;

    @InjectView(R.id.tvPropertySubType)
    private TypefaceTextView propertySubTypeText;

    @InjectView(R.id.tvNoOfFloors)
    private TypefaceTextView floorsText;

    @InjectView(R.id.tvPlotStatus)
    private TypefaceTextView plotStatusText;

    @InjectView(R.id.tvOccupancyStatus)
    private TypefaceTextView occupancyStatusText;


    @InjectView(R.id.tvOwnershipSale)
    private TypefaceTextView ownershipSaleText;

    @InjectView(R.id.tvOwnershipAllotment)
    private TypefaceTextView ownershipAllotmentText;

    @InjectView(R.id.tvOfficerRemarks)
    private TypefaceTextView officerRemarksText;

    @InjectView(R.id.tvPropertyId)
    private TypefaceTextView propertyIdText;

    @InjectView(R.id.llOfficerRemark)
    private LinearLayout officerRemarkLayout;

    @InjectView(R.id.llPropertyId)
    private LinearLayout propertyIdLayout;

    @InjectView(R.id.llFaridabad)
    private LinearLayout propertyDetailsLayout;

    @InjectView(R.id.llAttachements)
    private LinearLayout attachmentsLayout;

    @InjectView(R.id.flAddPhoto)
    private FrameLayout addPhotoFrame;

    @InjectView(R.id.imgPhoto)
    private ImageView photoPreview;

    @InjectView(R.id.imgAdd)
    private ImageView addImage;

    @InjectView(R.id.llIndore)
    private LinearLayout buildingLayout;

    @InjectView(R.id.rgStatus)
    private RadioGroup statusGroup;

    @InjectView(R.id.rbDeclaration)
    private RadioButton declarationCheckBox;

    @InjectView(R.id.rvPropertyPhoto)
    private RecyclerView propertyPhotoList;

    @InjectView(R.id.tvAnyOther)
    private TypefaceTextView anyOtherText;

    @InjectView(R.id.llAnyOther)
    private LinearLayout anyOtherLayout;

    /**
     * Package-visible so StatusUpdateCallback can read the task's result; a new task replaces it
     * on each submission.
     */
    StatusUpdateTask updateTask;

    /**
     * Request being shown, read from the "extra.issue.detail" extra; it stays null when that extra
     * is absent, and bindDetails then stops after setting section visibility.
     */
    private LegalIllegalPropertyResult.PropInfoRequestsBean propInfo;


    /**
     * Created and shown by submitStatusUpdate and dismissed by StatusUpdateCallback, which is why
     * it is package-visible.
     */
    ProgressDialog progressDialog;


    @InjectView(R.id.tvRemarks)
    private TypefaceTextView remarksText;

    /**
     * Links opened by onClick through openUrl; bindDetails sets them only under the first
     * configured id, so under any other id they stay null and the taps do nothing.
     */
    private String propertyDocumentUrl;
    private String allotmentLetterUrl;
    private String otherDocumentUrl;

    /**
     * Set from "extra.type_myreport"; when false, bindDetails hides both the reply button and the
     * attachments layout.
     */
    private boolean myReport = false;
    private String title = "";

    @InjectView(R.id.tvColonyName)
    private TypefaceTextView colonyNameText;

    @InjectView(R.id.tvBuildingDetails)
    private TypefaceTextView buildingDetailsText;

    /**
     * Image chosen in onActivityResult; onStatsuUpdateClick writes it to a file and stores that
     * file's path in receiptPath, which starts empty so the receipt check fails until a save
     * succeeds.
     */
    private Bitmap receiptBitmap;
    private String receiptPath = "";
    private ImageAdapter2 photoAdapter;


    /**
     * Turns the option id chosen in ImagePickerDialog into a camera or gallery request; codes 102
     * and 92 must match the cases in onActivityResult, and any other id starts nothing.
     */
    private void onImageSourceSelected(int where) {
        switch (where) {
            case R.id.rbCamera:
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, 102);
                break;

            case R.id.rbGallery:
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, 92);
                break;
        }
    }

    private void finishScreen(View v) {
        finish();
    }

    /**
     * Called by StatusUpdateCallback; pressing OK finishes this activity, so both success and
     * error messages end the screen.
     */
    final void showMessageDialog(String message) {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(message);
        dialog.setOnOkClickListener(this::finishScreen);
        dialog.show();
    }

    /**
     * A null link, as when a document field was never set, is ignored; otherwise a VIEW intent
     * hands the parsed URI to whatever app handles it.
     */
    private void openUrl(String url) {
        if (url == null) return;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse(url);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Fills every view from propInfo; each text falls back to the "not available" string when its
     * value is empty. Visibility comes first from the configured id and is partly overridden
     * further down by the status and my-report checks.
     */
    private void bindDetails() {

        // The sections shown depend on the provider the app is configured for.
        if (UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("602611fa28ebee7b095ca377")) {
            propertyDetailsLayout.setVisibility(View.VISIBLE);
            attachmentsLayout.setVisibility(View.VISIBLE);
            anyOtherLayout.setVisibility(View.VISIBLE);
            buildingLayout.setVisibility(View.GONE);
            photoFrame.setVisibility(View.GONE);
            addPhotoFrame.setOnClickListener(this);
        } else if (UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("56ffa1d228ebee7744041534")) {
            photoFrame.setVisibility(View.VISIBLE);
            buildingLayout.setVisibility(View.VISIBLE);
            attachmentsLayout.setVisibility(View.GONE);
            anyOtherLayout.setVisibility(View.GONE);
        }

        // Visibility above is applied before this return, so the layout for the configured id
        // holds even when no request was passed.
        if (propInfo == null) return;
        titleText.setText(title);
        colonyNameText.setText(!propInfo.getColonyName().isEmpty() ? propInfo.getColonyName() : getString(R.string.not_available));
        statusText.setText(!propInfo.getStatusName().isEmpty() ? propInfo.getStatusName() : getString(R.string.not_available));
        nameText.setText(propInfo.getUserInfo().getFirstName() + " " + propInfo.getUserInfo().getLastName());
        mobileText.setText(propInfo.getUserInfo().getMobileNumber());
        // The same remarks view shows the requester's remark under the first id and the officer
        // remark under the second.
        if (UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("602611fa28ebee7b095ca377"))
            remarksText.setText(propInfo.getRemark() == null || propInfo.getRemark().isEmpty() ? getString(R.string.not_available) : propInfo.getRemark());
        if (UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("56ffa1d228ebee7744041534"))
            remarksText.setText(propInfo.getOfficer_remark() == null || propInfo.getOfficer_remark().isEmpty() ? getString(R.string.not_available) : propInfo.getOfficer_remark());
        // Building sides are filled only under the second id; a null side leaves its view
        // untouched rather than showing "not available".
        if (UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("56ffa1d228ebee7744041534")) {
            buildingDetailsText.setText(!propInfo.getBuildingDetails().isEmpty() ? propInfo.getBuildingDetails() : getString(R.string.not_available));
            if (propInfo.getBuildingEast() != null)
                buildingEastText.setText(!propInfo.getBuildingEast().isEmpty() ? propInfo.getBuildingEast() : getString(R.string.not_available));
            if (propInfo.getBuildingNorth() != null)
                buildingNorthText.setText(!propInfo.getBuildingNorth().isEmpty() ? propInfo.getBuildingNorth() : getString(R.string.not_available));
            if (propInfo.getBuildingSouth() != null)
                buildingSouthText.setText(!propInfo.getBuildingSouth().isEmpty() ? propInfo.getBuildingSouth() : getString(R.string.not_available));
            if (propInfo.getBuildingWest() != null)
                buildingWestText.setText(!propInfo.getBuildingWest().isEmpty() ? propInfo.getBuildingWest() : getString(R.string.not_available));
        }
        if (UMApp.getInstance().getPreferences().getId().equalsIgnoreCase("602611fa28ebee7b095ca377")) {
            fatherNameText.setText(!propInfo.getFatherName().isEmpty() ? propInfo.getFatherName() : getString(R.string.not_available));
            emailText.setText(!propInfo.getEmail().isEmpty() ? propInfo.getEmail() : getString(R.string.not_available));
            aadharText.setText(!propInfo.getAadharCard().isEmpty() ? propInfo.getAadharCard() : getString(R.string.not_available));
            blockNameText.setText(!propInfo.getBuildingDetails().isEmpty() ? propInfo.getBuildingDetails() : getString(R.string.not_available));
            propertyNoText.setText(!propInfo.getBuildingNo().isEmpty() ? propInfo.getBuildingNo() : getString(R.string.not_available));
            sectorNameText.setText(!propInfo.getMultiName().isEmpty() ? propInfo.getMultiName() : getString(R.string.not_available));
            plotSizeText.setText(!propInfo.getPlotSize().isEmpty() ? propInfo.getPlotSize() : getString(R.string.not_available));
            propertyTypeText.setText(!propInfo.getPropertyType().isEmpty() ? propInfo.getPropertyType() : getString(R.string.not_available));
            propertySubTypeText.setText(!propInfo.getPropertySubtype().isEmpty() ? propInfo.getPropertySubtype() : getString(R.string.not_available));
            floorsText.setText(!propInfo.getNoOfFloors().isEmpty() ? propInfo.getNoOfFloors() : getString(R.string.not_available));
            plotStatusText.setText(!propInfo.getPlotStatus().isEmpty() ? propInfo.getPlotStatus() : getString(R.string.not_available));
            occupancyStatusText.setText(!propInfo.getOccupancyStatus().isEmpty() ? propInfo.getOccupancyStatus() : getString(R.string.not_available));
            // Only non-null photo slots are collected, in slot order; a request with photos 1 and
            // 3 gives a two-item list.
            ArrayList<InnerImage> list = new ArrayList<>();

            if (propInfo.getPhoto1() != null) list.add(propInfo.getPhoto1());
            if (propInfo.getPhoto2() != null) list.add(propInfo.getPhoto2());
            if (propInfo.getPhoto3() != null) list.add(propInfo.getPhoto3());
            if (propInfo.getPhoto4() != null) list.add(propInfo.getPhoto4());
            if (propInfo.getPhoto5() != null) list.add(propInfo.getPhoto5());
            photoAdapter = new ImageAdapter2(list);
            propertyPhotoList.setAdapter(photoAdapter);
            // Under this id the document links are remembered for onClick; a missing property
            // document leaves its link null.
            propertyDocumentUrl = propInfo.getProperty_document() != null ? propInfo.getProperty_document().getOriginal() : null;
            allotmentLetterUrl = propInfo.getAllotmentLetter();
            otherDocumentUrl = propInfo.getOther_document();

            // A "Reject" status shows the officer remark and hides the property id, "Approval"
            // does the reverse, and any other status leaves both layouts as the layout file sets
            // them.
            if (UMApp.getInstance().getPreferences().getId().equals("602611fa28ebee7b095ca377") && propInfo.getStatusName().equals("Reject")) {
                officerRemarksText.setText(propInfo.getOfficer_remark());
                officerRemarkLayout.setVisibility(View.VISIBLE);
                propertyIdLayout.setVisibility(View.GONE);
            } else if (UMApp.getInstance().getPreferences().getId().equals("602611fa28ebee7b095ca377") && propInfo.getStatusName().equals("Approval")) {
                propertyIdText.setText(propInfo.getProperty_id());
                propertyIdLayout.setVisibility(View.VISIBLE);
                officerRemarkLayout.setVisibility(View.GONE);
            }


        }
        multiNameText.setText(!propInfo.getMultiName().isEmpty() ? propInfo.getMultiName() : getString(R.string.not_available));
        ownerNameText.setText(!propInfo.getOwnerName().isEmpty() ? propInfo.getOwnerName() : getString(R.string.not_available));
        buildingNoText.setText(!propInfo.getBuildingNo().isEmpty() ? propInfo.getBuildingNo() : getString(R.string.not_available));
        requestNumberText.setText(!propInfo.getRequestNumber().isEmpty() ? propInfo.getRequestNumber() : getString(R.string.not_available));

        // Zero means no submission time; otherwise the value is taken as seconds and widened to
        // long before multiplying, so 1,000,000,000 becomes 1,000,000,000,000 ms without int
        // overflow.
        if (propInfo.getCreated_at() == 0) {
            submittedAtText.setText(getString(R.string.not_available));
        } else {
            // created_at is in seconds
            java.util.Date date = new java.util.Date((long) propInfo.getCreated_at() * 1000);
            String dateText = UMApp.getInstance().formatDate(date, false);
            submittedAtText.setText(dateText);
        }

        boolean isReportedByMe = myReport;
        // With a property document image it loads into photoImage; without one the photo frame is
        // hidden, overriding the VISIBLE set earlier under the second id.
        if (propInfo.getProperty_document() != null && propInfo.getProperty_document().getOriginal() != null) {
            String photo = propInfo.getProperty_document().getOriginal();
            Picasso.get().load(photo).into(photoImage);
        } else {
            photoFrame.setVisibility(View.GONE);
        }
        // Status names are compared exactly, so case or spelling differences count as an open
        // status.
        boolean isStatusResolved = propInfo.getStatusName().equals("Resolved");
        boolean isStatusrejected = propInfo.getStatusName().equals("Reject");
        boolean isStatusApprove = propInfo.getStatusName().equals("Approval");


        // Reply shows only for the user's own open requests; attachments also stay for a Resolved
        // own request, and this setting overrides the id-based one, which in turn decides whether
        // onStatsuUpdateClick validates the form.
        replyButton.setVisibility(isReportedByMe && !isStatusResolved && !isStatusrejected && !isStatusApprove ? View.VISIBLE : View.GONE);
        attachmentsLayout.setVisibility(isReportedByMe && !isStatusrejected && !isStatusApprove ? View.VISIBLE : View.GONE);

        // Registered under both ids; onClick opens the matching document link, if any.
        anyOtherText.setOnClickListener(this);
        ownershipSaleText.setOnClickListener(this);
        ownershipAllotmentText.setOnClickListener(this);

    }

    /**
     * Receives the text entered in RemarkDialog. Empty or null remarks only show a prompt and
     * nothing is sent. Otherwise a non-cancelable progress dialog blocks the screen until
     * StatusUpdateCallback dismisses it; the request id goes to setUserId, the remarks to
     * setFromDate and receiptPath, which may be empty when attachments were hidden, to setToDate.
     */
    private void submitStatusUpdate(String remarks) {
        if (remarks == null || TextUtils.isEmpty(remarks)) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage("Please enter remarks to update status");
            dialog.show();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.updating_status_alert));
            progressDialog.show();

            updateTask = new StatusUpdateTask(this, getString(R.string.updating_status_alert), new StatusUpdateCallback(this));
            updateTask.setUserId(propInfo.getId());
            updateTask.setFromDate(remarks);
            updateTask.setToDate(receiptPath);

            // The status sent is the label of the checked radio button; with none checked the
            // lookup uses -1, finds no view and no status is set on the task.
            RadioGroup radioGroup = this.statusGroup;
            RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());

            if (radioButton != null)
                updateTask.setStatus(radioButton.getText().toString());
            // The thread-pool executor lets this task run alongside other AsyncTasks instead of
            // waiting on the default serial queue.
            updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Forwards the option picked in the dialog to onImageSourceSelected.
     */
    public void showImageSourceDialog() {
        ImagePickerDialog dialog = new ImagePickerDialog(this);
        dialog.setListener((viewId) -> {
            onImageSourceSelected(viewId);
        });
        dialog.show();
    }

    /**
     * Only RESULT_OK is handled, so a cancelled pick keeps the earlier image. Gallery results are
     * decoded from their URI and camera results come from the "data" extra; both are scaled with
     * 120 and passed through prepareBitmap before the preview replaces the add icon. A
     * NullPointerException, such as a missing Intent or extras, is printed and the preview is not
     * updated.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 92:
                    Uri selectedImage = data.getData();

                    try {
                        receiptBitmap = BitmapUtils.decodeUriAndScale(this.getContentResolver(), selectedImage, 120);

                        receiptBitmap = BitmapUtils.prepareBitmap(receiptBitmap);
                        photoPreview.setImageBitmap(receiptBitmap);
                        addImage.setVisibility(View.GONE);
                    } catch (NullPointerException ne) {
                        ne.printStackTrace();
                    }

                    break;
                case 102:
                    try {
                        Bundle extras = data.getExtras();
                        receiptBitmap = (Bitmap) extras.get("data");
                        receiptBitmap = BitmapUtils.scaleBitmap(receiptBitmap, 120);
                        receiptBitmap = BitmapUtils.prepareBitmap(receiptBitmap);
                        photoPreview.setImageBitmap(receiptBitmap);

                        addImage.setVisibility(View.GONE);
                    } catch (NullPointerException ne) {
                        ne.printStackTrace();
                    }

                    break;
            }
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    /**
     * Handles the views given this listener in bindDetails; the add-photo frame gets it only under
     * the first configured id.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tvOwnershipSale:
                openUrl(propertyDocumentUrl);
                break;
            case R.id.tvOwnershipAllotment:
                openUrl(allotmentLetterUrl);
                break;
            case R.id.tvAnyOther:
                openUrl(otherDocumentUrl);
                break;
            case R.id.flAddPhoto:
                showImageSourceDialog();
                break;

        }

    }

    /**
     * Each extra is optional; a missing key keeps its default of a null request, false and an
     * empty title. bindDetails runs after setContentView so the injected views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_illegal_property_request);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("extra.issue.detail")) {
                propInfo = (LegalIllegalPropertyResult.PropInfoRequestsBean) extras.getSerializable("extra.issue.detail");
            }
            if (extras.containsKey("extra.type_myreport")) {
                myReport = extras.getBoolean("extra.type_myreport");
            }
            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }
        }
        bindDetails();
    }

    /**
     * The form is checked only while the attachments layout is visible; otherwise the remark
     * dialog opens directly.
     */
    public void onStatsuUpdateClick(View view) {

        // The bitmap is saved before the checks so the receipt check sees the current image; each
        // click with a bitmap writes a new timestamped PNG, and an IOException is logged while
        // receiptPath keeps its earlier value.
        if (attachmentsLayout.getVisibility() == View.VISIBLE) {
            ImageFileSaver saver = new ImageFileSaver(this);
            try {
                if (receiptBitmap != null)
                    receiptPath = saver.saveTimestampedPng(receiptBitmap);
            } catch (IOException e) {
                Logger.error(e.getMessage());
            }

            ImageFileSaver fileSaver = new ImageFileSaver(this);

            // Checks run in order status, receipt, declaration; the first failure shows its
            // message and stops the flow.
            if (statusGroup.getCheckedRadioButtonId() == -1) {
                MessageDialog dialog = new MessageDialog(this);
                dialog.setMessage("Please select status");
                dialog.show();
                return;
            }
            if (receiptPath.isEmpty()) {
                MessageDialog dialog = new MessageDialog(this);
                dialog.setMessage("Please upload receipt");
                dialog.show();
                return;
            }
            if (!declarationCheckBox.isChecked()) {
                MessageDialog dialog = new MessageDialog(this);
                dialog.setMessage("Please agree with declaration");
                dialog.show();
                return;
            }
        }
        {
            // Reached when the checks pass or were skipped; the entered remarks go to
            // submitStatusUpdate.
            RemarkDialog remarkDialog = new RemarkDialog(this);
            remarkDialog.setRemarkListener(this::submitStatusUpdate);
            remarkDialog.show();
        }

    }

}
