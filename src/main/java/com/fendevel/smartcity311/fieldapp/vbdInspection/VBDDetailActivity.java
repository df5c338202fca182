/*
 * Shows one inspection record, chosen by a report id passed in the launching intent, on a screen
 * of collapsible sections. onCreate reads the title and id from the extras, wires the header click
 * toggles and then calls loadInspectionDetail. That method shows a progress dialog and runs a
 * VdbInspectionDetailTask in the background. Its result listener either handles a server error
 * code, shows a failure dialog, or copies the record's fields into the bound views. The binding,
 * the stored result and the running task are shared with the click handlers and with onDestroy,
 * which dismisses the dialog and cancels the task.
 */
package com.fendevel.smartcity311.fieldapp.vbdInspection;

import app.util.StringUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.FieldAppHomeScreenActivity;
import com.fendevel.smartcity311.model.VdbInspectionDetailResult;
import com.fendevel.smartcity311.roadwork.ViewReportPDFActivity;

import app.adapter2.FamilyMemberAdapter;
import app.adapter2.InspectionTestAdapter;

import app.databinding.DashboardBinding;

import app.dialog.MessageDialog;

import app.task2.ApiTask;
import app.task2.VdbInspectionDetailTask;

import androidx.appcompat.app.AppCompatActivity;

public class VBDDetailActivity extends AppCompatActivity {
    /**
     * Kept in a field so the result listener can read the task's result and onDestroy can cancel
     * it. It is replaced with a new task on each load.
     */
    VdbInspectionDetailTask dataLoader;
    /**
     * Starts empty and is replaced only when the extras carry EXTRA_REPORT_ID. The same value goes
     * to the detail task and to the PDF screen.
     */
    private String reportId = "";
    /**
     * Assigned in onCreate by setContentView. Every listener and every field update reads the
     * views through it, so nothing may touch it before that call.
     */
    private DashboardBinding binding;
    /**
     * Extra key that callers use to pass the report id. onCreate reads it back with the same key.
     */
    public static String EXTRA_REPORT_ID = "extra.report.id";
    /**
     * Screen heading taken from the "title" extra. It stays empty when that extra is absent.
     */
    String title = "";
    /**
     * Set in the result listener whether or not the load succeeded. The image click handlers and
     * the frameStats toggle read it later, at click time, so they always see the latest load.
     */
    VdbInspectionDetailResult inspectionResult;
    /**
     * Created at the start of each load and dismissed both by the result listener and by
     * onDestroy, whichever runs first.
     */
    ProgressDialog progressDialog;

    /**
     * Fetches the record for reportId off the main thread. It fills the screen, or reports the
     * outcome, from the listener callback. The listener has to be attached before the task is
     * started, so it does not miss the result.
     */
    private void loadInspectionDetail() {
        // A new dialog is built for every load. Touches outside it do not dismiss it, so the
        // spinner stays up until the listener or onDestroy closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.progress_dialog_please_wait));
        progressDialog.show();

        // The task gets this activity as its context. The listener set next receives two flags,
        // success and aborted.
        dataLoader = new VdbInspectionDetailTask(this);
        dataLoader.setListener(new ApiTask.ResultListener() {
            @Override
            public void onResult(boolean success, boolean aborted) {

                // Runs before every other branch, including the aborted one, so the spinner never
                // outlives the request.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // An aborted load leaves the views and inspectionResult untouched and shows no
                // dialog.
                if (aborted)
                    return;

                // Stored even when success is false. Later clicks on the frameStats header
                // therefore work from whatever the task returned.
                inspectionResult = dataLoader.getResult();

                // Chooses among three outcomes: an error object is present, isSuccess is false, or
                // the record is shown. The later outcomes are checked only when no error object
                // exists.
                if (success) {
                    if (inspectionResult != null && inspectionResult.getError() != null) {

                        // Only codes 104 and 302 get handling. Any other error code shows no
                        // dialog and fills no fields.
                        if (inspectionResult.getError().getCode() == 104) {

                            // The error message carries a URL that is opened in the browser
                            String url = inspectionResult.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            // ACTION_VIEW leaves the choice of app to the system. This activity
                            // stays open underneath.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);

                        } else if (inspectionResult.getError().getCode() == 302) {
                            // For code 302 the server's message is shown, and nothing else happens
                            // until the user taps OK.
                            final MessageDialog dialog = new MessageDialog(VBDDetailActivity.this);
                            dialog.setMessageText(inspectionResult.getError().getMessage());
                            dialog.setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    // The logged-in flag is cleared before the home screen starts,
                                    // so that screen sees the logged-out state when it builds.
                                    UMApp.getInstance().getPreferences().setLoggedIn(false);

                                    Intent intent = new Intent(VBDDetailActivity.this, FieldAppHomeScreenActivity.class);
                                    // CLEAR_TOP removes any activities above an existing home
                                    // screen in the task. NEW_TASK lets the start run from this
                                    // listener context.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    // Closes this screen so back navigation cannot return to it
                                    // after logout.
                                    VBDDetailActivity.this.finish();
                                }
                            });
                            dialog.show();
                        }

                    } else if (inspectionResult != null && !inspectionResult.isSuccess()) {
                        // Skips the dialog if the activity is already closing, because a dialog
                        // cannot be attached to a window that is going away.
                        if (!isFinishing()) {
                            final MessageDialog dialog = new MessageDialog(VBDDetailActivity.this);
                            dialog.setTitleText(getString(R.string.app_name));
                            // This failure dialog gets the app name as its title. Unlike the other
                            // dialogs here, it sets no OK listener.
                            dialog.setMessageText("Connection time out.Please try again later.");
                            dialog.show();
                        }
                    } else {
                        // Reached when there is no error and isSuccess is true, or when the result
                        // is null. A null result, or a missing inspection object, falls through to
                        // the "No data found" dialog.
                        if (inspectionResult != null && inspectionResult.getDcbInspectionObject() != null) {

                            // Location and property fields are grouped in their own try. A failure
                            // here skips only the rest of this group, and the owner and family
                            // block below still runs.
                            try {
                                binding.valueFourteen.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getZone_name()));
                                binding.valueThirteen.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getWard_name()));
                                binding.labelReport.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getBeat_name()));
                                binding.valueSix.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getProperty_type()));
                                binding.valueFive.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getProperty_name()));
                                binding.labelTrack.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getBlock_no()));
                                binding.labelHouseNumber.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getHouse_number()));
                                binding.subtitle.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getAddress()));
                                binding.labelStatus.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getLandmark2()));

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // The second guarded group covers the visit date, owner details and
                            // the family member list. An exception here stops the rest of this
                            // group only.
                            try {
                                binding.valueTwelve.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getVisited_date()));
                                binding.labelType.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getOwner_name()));
                                binding.labelEmail.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getOwner_age()));
                                binding.labelNotes.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getOwner_gender()));
                                binding.labelTime.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getOwner_mobile()));

                                // A null or empty family list collapses layoutRowFour. A non-empty
                                // list shows it and attaches a FamilyMemberAdapter to
                                // listFeatured.
                                if (inspectionResult.getDcbInspectionObject().getFamilyMembersArrays() != null && !inspectionResult.getDcbInspectionObject().getFamilyMembersArrays().isEmpty()) {
                                    binding.layoutRowFour.setVisibility(View.VISIBLE);
                                    FamilyMemberAdapter adapter = new FamilyMemberAdapter(VBDDetailActivity.this, inspectionResult.getDcbInspectionObject().getFamilyMembersArrays());
                                    binding.listFeatured.setAdapter(adapter);
                                    // Repeats the setting from onCreate on the list that just
                                    // received its adapter.
                                    binding.listFeatured.setNestedScrollingEnabled(false);
                                } else binding.layoutRowFour.setVisibility(View.GONE);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // From here on the field updates are not inside a try block. Spot 1
                            // totals are written before the positive-count check decides whether
                            // to show the image rows.
                            binding.valueFour.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getVbd_spot_1_test_no()));
                            binding.labelTotal.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getVbd_spot_1_test_negative_no()));

                            // The positive count must differ from both "" and "0" after orEmpty.
                            // With "3" the three layouts appear; with "0" or "" they keep their
                            // layout visibility. The match is exact, so a value like "00" counts
                            // as positive.
                            if (!StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getVbd_spot_1_test_postive_no()).equals("") && !StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getVbd_spot_1_test_postive_no()).equals("0")) {

                                binding.layoutFilters.setVisibility(View.VISIBLE);
                                binding.layoutDetails.setVisibility(View.VISIBLE);
                                binding.layoutSummary.setVisibility(View.VISIBLE);

                                binding.valueThree.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getVbd_spot_1_test_postive_no()));

                                // The handler reads inspectionResult when it is tapped, not when
                                // it is attached. It passes spot 1's captured images to the slider
                                // screen.
                                binding.layoutDetails.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent i = new Intent(VBDDetailActivity.this, SliderImageActivity.class);
                                        Bundle bundle = new Bundle();
                                        // The title goes onto the intent directly, while the image
                                        // list goes into the bundle. putExtras then merges both
                                        // into one set of extras for SliderImageActivity.
                                        i.putExtra("title", "Images");
                                        // putSerializable accepts only a Serializable value, so
                                        // the getter's return type has to be one for this call to
                                        // compile.
                                        bundle.putSerializable("data", inspectionResult.getDcbInspectionObject().getVbd_spot_1_capture_images());
                                        i.putExtras(bundle);
                                        startActivity(i);
                                    }
                                });

                                // Same launch pattern as above, but it opens spot 1's action-taken
                                // images from layoutSummary.
                                binding.layoutSummary.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent i = new Intent(VBDDetailActivity.this, SliderImageActivity.class);
                                        Bundle bundle = new Bundle();
                                        i.putExtra("title", "Images");
                                        bundle.putSerializable("data", inspectionResult.getDcbInspectionObject().getVbd_spot_1_action_taken_images());
                                        i.putExtras(bundle);
                                        startActivity(i);
                                    }
                                });

                            }

                            // Spot 2 repeats the spot 1 steps on a different set of views:
                            // labelName, labelAddress and labelPhone, with layoutNotes,
                            // layoutAlerts and layoutHistory.
                            binding.labelName.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getVbd_spot_2_test_no()));
                            binding.labelAddress.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getVbd_spot_2_test_negative_no()));

                            // The same rule as spot 1 applies: any positive count other than "" or
                            // "0" reveals the spot 2 rows and their image handlers.
                            if (!StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getVbd_spot_2_test_postive_no()).equals("") && !StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getVbd_spot_2_test_postive_no()).equals("0")) {

                                binding.layoutNotes.setVisibility(View.VISIBLE);
                                binding.layoutAlerts.setVisibility(View.VISIBLE);
                                binding.layoutHistory.setVisibility(View.VISIBLE);
                                binding.labelPhone.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getVbd_spot_2_test_postive_no()));

                                // Opens spot 2's captured images.
                                binding.layoutAlerts.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent i = new Intent(VBDDetailActivity.this, SliderImageActivity.class);
                                        Bundle bundle = new Bundle();
                                        i.putExtra("title", "Images");
                                        bundle.putSerializable("data", inspectionResult.getDcbInspectionObject().getVbd_spot_2_capture_images());
                                        i.putExtras(bundle);
                                        startActivity(i);
                                    }
                                });

                                // Opens spot 2's action-taken images.
                                binding.layoutHistory.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent i = new Intent(VBDDetailActivity.this, SliderImageActivity.class);
                                        Bundle bundle = new Bundle();
                                        i.putExtra("title", "Images");
                                        bundle.putSerializable("data", inspectionResult.getDcbInspectionObject().getVbd_spot_2_action_taken_images());
                                        i.putExtras(bundle);
                                        startActivity(i);
                                    }
                                });

                            }

                            // Spot 3 follows the same pattern, writing to valueEight, valueNine
                            // and valueTen and revealing layoutPanel, layoutToolbar and
                            // layoutOverlay.
                            binding.valueEight.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getVbd_spot_3_test_no()));
                            binding.valueNine.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getVbd_spot_3_test_negative_no()));
                            if (!StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getVbd_spot_3_test_postive_no()).equals("") && !StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getVbd_spot_3_test_postive_no()).equals("0")) {

                                binding.layoutPanel.setVisibility(View.VISIBLE);
                                binding.layoutToolbar.setVisibility(View.VISIBLE);
                                binding.layoutOverlay.setVisibility(View.VISIBLE);

                                binding.valueTen.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getVbd_spot_3_test_postive_no()));

                                // Opens spot 3's captured images.
                                binding.layoutToolbar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent i = new Intent(VBDDetailActivity.this, SliderImageActivity.class);
                                        Bundle bundle = new Bundle();
                                        i.putExtra("title", "Images");
                                        bundle.putSerializable("data", inspectionResult.getDcbInspectionObject().getVbd_spot_3_capture_images());
                                        i.putExtras(bundle);
                                        startActivity(i);
                                    }
                                });

                                // Opens spot 3's action-taken images.
                                binding.layoutOverlay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent i = new Intent(VBDDetailActivity.this, SliderImageActivity.class);
                                        Bundle bundle = new Bundle();
                                        i.putExtra("title", "Images");
                                        bundle.putSerializable("data", inspectionResult.getDcbInspectionObject().getVbd_spot_3_action_taken_images());
                                        i.putExtras(bundle);
                                        startActivity(i);
                                    }
                                });

                            }

                            // The raw notice value is displayed first, whatever it is, before the
                            // check below decides whether the follow-up section is shown.
                            binding.labelDate.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getIs_notice()));

                            // Only the exact string "Yes" opens layoutActions. "yes" or "YES"
                            // would hide it.
                            if (StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getIs_notice()).equals("Yes")) {
                                binding.layoutActions.setVisibility(View.VISIBLE);
                                binding.labelCount.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getIsChallan()));

                                // The challan check runs only after the notice is "Yes".
                                // layoutMiddle is shown on "Yes" but is not hidden otherwise in
                                // this method.
                                if (StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getIsChallan()).equals("Yes")) {
                                    binding.layoutMiddle.setVisibility(View.VISIBLE);
                                    binding.labelEvents.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getChallanAmount()));
                                }
                            } else {
                                // A notice value other than "Yes" hides the whole action section,
                                // including any challan fields inside it.
                                binding.layoutActions.setVisibility(View.GONE);
                            }

                            // The two Has_fiver values are shown as text. Only the exact "Yes"
                            // reveals layoutRowFive below.
                            binding.labelSettings.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getHas_fiver()));

                            binding.labelHelp.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getFiver_persons_count()));

                            // The RDT and BS values are shown as text here. Their lists are filled
                            // below, and the cards that hold those lists are shown only by the
                            // frameStats toggle.
                            binding.valueSeven.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getRapid_test_rdt()));

                            binding.labelNews.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getRapid_test_bs()));


                            // layoutRowFive is made visible on "Yes" but is never set to GONE
                            // here, so it keeps its layout visibility for any other value.
                            if (StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getHas_fiver()).equals("Yes")) {
                                binding.layoutRowFive.setVisibility(View.VISIBLE);
                            }

                            // The adapter is attached only for a non-empty RDT list. cardHelp
                            // visibility is decided later, from this same list, when frameStats is
                            // expanded.
                            if (inspectionResult.getDcbInspectionObject().getRdtTestsArray() != null && !inspectionResult.getDcbInspectionObject().getRdtTestsArray().isEmpty()) {
                                InspectionTestAdapter adapter = new InspectionTestAdapter(VBDDetailActivity.this, inspectionResult.getDcbInspectionObject().getRdtTestsArray());
                                binding.listMedia.setAdapter(adapter);
                                binding.listMedia.setNestedScrollingEnabled(false);
                            }

                            // The same rule applies to the BS list and listRecent, whose card
                            // visibility is set by frameStats.
                            if (inspectionResult.getDcbInspectionObject().getBsTestsArrays() != null && !inspectionResult.getDcbInspectionObject().getBsTestsArrays().isEmpty()) {
                                InspectionTestAdapter adapter = new InspectionTestAdapter(VBDDetailActivity.this, inspectionResult.getDcbInspectionObject().getBsTestsArrays());
                                binding.listRecent.setAdapter(adapter);
                                binding.listRecent.setNestedScrollingEnabled(false);
                            }

                            // The five case counts and their lists are filled only when
                            // Rapid_test_other is exactly "Yes". Otherwise those labels keep their
                            // layout text, and the frameSheet toggle reads that text to decide
                            // which case cards to show.
                            binding.valueEleven.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getRapid_test_other()));
                            if (StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getRapid_test_other()).equals("Yes")) {
                                binding.layoutContent.setVisibility(View.VISIBLE);
                                // Each case count is written into a label that frameSheet checks
                                // later. A count of "0" or "" there leaves the matching card
                                // hidden.
                                binding.labelProfile.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getDengue_cases()));
                                binding.labelPayments.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getChikenguniya_cases()));
                                binding.valueTwo.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getPv_cases()));
                                binding.valueOne.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getPf_cases()));
                                binding.labelAmount.setText(StringUtils.orEmpty(inspectionResult.getDcbInspectionObject().getMix_cases()));

                                // Test arrays reuse FamilyMemberAdapter. Each list gets an adapter
                                // only when its array is non-null and non-empty.
                                if (inspectionResult.getDcbInspectionObject().getDengueTestsArray() != null && !inspectionResult.getDcbInspectionObject().getDengueTestsArray().isEmpty()) {
                                    FamilyMemberAdapter adapter = new FamilyMemberAdapter(VBDDetailActivity.this, inspectionResult.getDcbInspectionObject().getDengueTestsArray());
                                    binding.listPopular.setAdapter(adapter);
                                    binding.listPopular.setNestedScrollingEnabled(false);
                                }

                                // Fills listNearby from the Chikenguniya test array when it is
                                // non-empty.
                                if (inspectionResult.getDcbInspectionObject().getChikenguniyaTestsArray() != null && !inspectionResult.getDcbInspectionObject().getChikenguniyaTestsArray().isEmpty()) {
                                    FamilyMemberAdapter adapter = new FamilyMemberAdapter(VBDDetailActivity.this, inspectionResult.getDcbInspectionObject().getChikenguniyaTestsArray());
                                    binding.listNearby.setAdapter(adapter);
                                    binding.listNearby.setNestedScrollingEnabled(false);
                                }

                                // Fills listComments from the PV test array when it is non-empty.
                                if (inspectionResult.getDcbInspectionObject().getPvTestsArray() != null && !inspectionResult.getDcbInspectionObject().getPvTestsArray().isEmpty()) {
                                    FamilyMemberAdapter adapter = new FamilyMemberAdapter(VBDDetailActivity.this, inspectionResult.getDcbInspectionObject().getPvTestsArray());
                                    binding.listComments.setAdapter(adapter);
                                    binding.listComments.setNestedScrollingEnabled(false);
                                }

                                // Fills listCategories from the PF test array when it is
                                // non-empty.
                                if (inspectionResult.getDcbInspectionObject().getPfTestsArray() != null && !inspectionResult.getDcbInspectionObject().getPfTestsArray().isEmpty()) {
                                    FamilyMemberAdapter adapter = new FamilyMemberAdapter(VBDDetailActivity.this, inspectionResult.getDcbInspectionObject().getPfTestsArray());
                                    binding.listCategories.setAdapter(adapter);
                                    binding.listCategories.setNestedScrollingEnabled(false);
                                }

                                // Fills listAll from the Mix test array when it is non-empty.
                                if (inspectionResult.getDcbInspectionObject().getMixTestsArray() != null && !inspectionResult.getDcbInspectionObject().getMixTestsArray().isEmpty()) {
                                    FamilyMemberAdapter adapter = new FamilyMemberAdapter(VBDDetailActivity.this, inspectionResult.getDcbInspectionObject().getMixTestsArray());
                                    binding.listAll.setAdapter(adapter);
                                    binding.listAll.setNestedScrollingEnabled(false);
                                }

                            }

                        } else {
                            // Shown for a null result or a missing inspection object. Tapping OK
                            // closes the dialog and then leaves the screen through onBackPressed.
                            if (!isFinishing()) {
                                final MessageDialog dialog = new MessageDialog(VBDDetailActivity.this);
                                dialog.setMessageText("No data found");
                                dialog.setOnOkClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        onBackPressed();
                                    }
                                });
                                dialog.show();
                            }
                        }
                    }
                } else {
                    // The task reported failure. OK only closes the dialog, so the screen stays
                    // open with unfilled fields.
                    if (!isFinishing()) {
                        final MessageDialog dialog = new MessageDialog(VBDDetailActivity.this);
                        dialog.setMessageText("Connection time out.Please try again later.");
                        dialog.setOnOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }

            }
        });
        // The id has to be set before execution starts, because the task reads it when it runs.
        dataLoader.setId(reportId);
        // Below HONEYCOMB, plain execute is used. From HONEYCOMB on, execute runs tasks one at a
        // time, so THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            dataLoader.execute();
        else
            dataLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * The public signature taking a View is the form a layout's onClick attribute needs. It simply
     * closes the screen.
     */
    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity's window if the activity is
        // destroyed mid-load.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // cancel(true) also asks for the worker thread to be interrupted. The task is null only if
        // no load has started yet.
        if (dataLoader != null)
            dataLoader.cancel(true);
        super.onDestroy();
    }

    /**
     * Opens ViewReportPDFActivity with the report type "show_dcb_inspection_pdf" and the same
     * reportId used for the detail load. It does not wait for the detail load.
     */
    public void onClickSendMail(View view) {
        Intent intent = new Intent(this, ViewReportPDFActivity.class);
        intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_TYPE, "show_dcb_inspection_pdf");
        intent.putExtra(ViewReportPDFActivity.EXTRA_REPORT_ID, reportId);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding has to exist before any listener below is attached or any field is written.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_vbd_detail);

        // Without extras, title and reportId keep their empty defaults, and the load still runs
        // with an empty id.
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            if (bundle.containsKey("title")) {
                // Both keys are checked with containsKey first, so a missing key leaves the
                // default value in place.
                title = bundle.getString("title");
            }

            if (bundle.containsKey(EXTRA_REPORT_ID)) {
                reportId = bundle.getString(EXTRA_REPORT_ID);
            }
        }
        // Set even when no title came in, in which case the heading is blank.
        binding.titleMain.setText(title);

        // Each header below follows the same toggle: a visible section becomes GONE with a down
        // arrow, and a hidden one becomes VISIBLE with an up arrow. The icon always matches the
        // state just set.
        binding.frameFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The decision is based on the section's current visibility, so the state lives
                // only in the views.
                if (binding.layoutRowTwo.getVisibility() == View.VISIBLE) {

                    binding.layoutRowTwo.setVisibility(View.GONE);
                    binding.iconEvents.setImageResource(R.drawable.ic_arrow_down_48);
                } else {

                    binding.layoutRowTwo.setVisibility(View.VISIBLE);
                    binding.iconEvents.setImageResource(R.drawable.ic_arrow_up_48);
                }
            }
        });

        // Toggles layoutRowThree and swaps iconPayments to match.
        binding.headerRowThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (binding.layoutRowThree.getVisibility() == View.VISIBLE) {

                    binding.layoutRowThree.setVisibility(View.GONE);
                    binding.iconPayments.setImageResource(R.drawable.ic_arrow_down_48);
                } else {

                    binding.layoutRowThree.setVisibility(View.VISIBLE);
                    binding.iconPayments.setImageResource(R.drawable.ic_arrow_up_48);
                }
            }
        });

        // Toggles layoutRowSix and swaps iconProfile to match.
        binding.frameTiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (binding.layoutRowSix.getVisibility() == View.VISIBLE) {

                    binding.layoutRowSix.setVisibility(View.GONE);
                    binding.iconProfile.setImageResource(R.drawable.ic_arrow_down_48);
                } else {

                    binding.layoutRowSix.setVisibility(View.VISIBLE);
                    binding.iconProfile.setImageResource(R.drawable.ic_arrow_up_48);
                }
            }
        });

        // Every tap first collapses cardHelp, cardReport, layoutProgress and layoutTop, then
        // toggles layoutStats. Reopening the section therefore starts with its inner parts closed.
        binding.frameStats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                binding.cardHelp.setVisibility(View.GONE);
                binding.cardReport.setVisibility(View.GONE);
                binding.layoutProgress.setVisibility(View.GONE);
                binding.layoutTop.setVisibility(View.GONE);

                // When collapsing, the four inner views stay hidden. When expanding, only the
                // cards whose lists have data come back.
                if (binding.layoutStats.getVisibility() == View.VISIBLE) {

                    binding.layoutStats.setVisibility(View.GONE);
                    binding.iconHelp.setImageResource(R.drawable.ic_arrow_down_48);
                } else {

                    binding.layoutStats.setVisibility(View.VISIBLE);
                    binding.iconHelp.setImageResource(R.drawable.ic_arrow_up_48);

                    // Before the load finishes, inspectionResult is null and both cards stay
                    // hidden. Example: a non-empty RDT list with an empty BS list shows cardHelp
                    // only.
                    if (inspectionResult != null && inspectionResult.getDcbInspectionObject() != null) {
                        if (inspectionResult.getDcbInspectionObject().getRdtTestsArray() != null && !inspectionResult.getDcbInspectionObject().getRdtTestsArray().isEmpty()) {
                            binding.cardHelp.setVisibility(View.VISIBLE);
                        }

                        if (inspectionResult.getDcbInspectionObject().getBsTestsArrays() != null && !inspectionResult.getDcbInspectionObject().getBsTestsArrays().isEmpty()) {
                            binding.cardReport.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }
        });

        // Toggles layoutProgress, one of the parts the frameStats header collapses.
        binding.frameOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (binding.layoutProgress.getVisibility() == View.VISIBLE) {

                    binding.layoutProgress.setVisibility(View.GONE);
                    binding.iconNotifications.setImageResource(R.drawable.ic_arrow_down_48);
                } else {
                    binding.layoutProgress.setVisibility(View.VISIBLE);
                    binding.iconNotifications.setImageResource(R.drawable.ic_arrow_up_48);
                }
            }
        });

        // Toggles layoutTop, the other part the frameStats header collapses.
        binding.frameMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (binding.layoutTop.getVisibility() == View.VISIBLE) {

                    binding.layoutTop.setVisibility(View.GONE);
                    binding.iconReport.setImageResource(R.drawable.ic_arrow_down_48);
                } else {
                    binding.layoutTop.setVisibility(View.VISIBLE);
                    binding.iconReport.setImageResource(R.drawable.ic_arrow_up_48);
                }
            }
        });


        // Each tap first hides the five child sections, then toggles layoutSheet. Reopening
        // therefore always shows the children collapsed.
        binding.frameSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                binding.layoutRowOne.setVisibility(View.GONE);
                binding.layoutBottom.setVisibility(View.GONE);
                binding.layoutFooter.setVisibility(View.GONE);
                binding.layoutExtras.setVisibility(View.GONE);
                binding.layoutSearch.setVisibility(View.GONE);

                if (binding.layoutSheet.getVisibility() == View.VISIBLE) {

                    // Collapsing also hides all five case cards, so the checks below start from a
                    // hidden state on the next expand.
                    binding.layoutSheet.setVisibility(View.GONE);
                    binding.iconBack.setImageResource(R.drawable.ic_arrow_down_48);

                    binding.cardNews.setVisibility(View.GONE);
                    binding.cardTrack.setVisibility(View.GONE);
                    binding.cardProfile.setVisibility(View.GONE);
                    binding.cardPayments.setVisibility(View.GONE);
                    binding.cardEvents.setVisibility(View.GONE);


                } else {
                    // Each case card is shown only if its label, trimmed, is neither "" nor "0".
                    // The labels are the ones filled when Rapid_test_other is "Yes".
                    binding.layoutSheet.setVisibility(View.VISIBLE);
                    binding.iconBack.setImageResource(R.drawable.ic_arrow_up_48);

                    // Example: labelProfile showing "2" reveals cardNews, while " 0 " trims to "0"
                    // and leaves it hidden.
                    if (!binding.labelProfile.getText().toString().trim().equals("") && !binding.labelProfile.getText().toString().trim().equals("0"))
                        binding.cardNews.setVisibility(View.VISIBLE);

                    // labelPayments controls cardTrack.
                    if (!binding.labelPayments.getText().toString().trim().equals("") && !binding.labelPayments.getText().toString().trim().equals("0"))
                        binding.cardTrack.setVisibility(View.VISIBLE);

                    // valueTwo controls cardProfile.
                    if (!binding.valueTwo.getText().toString().trim().equals("") && !binding.valueTwo.getText().toString().trim().equals("0"))
                        binding.cardProfile.setVisibility(View.VISIBLE);


                    // valueOne controls cardPayments.
                    if (!binding.valueOne.getText().toString().trim().equals("") && !binding.valueOne.getText().toString().trim().equals("0"))
                        binding.cardPayments.setVisibility(View.VISIBLE);

                    // labelAmount controls cardEvents.
                    if (!binding.labelAmount.getText().toString().trim().equals("") && !binding.labelAmount.getText().toString().trim().equals("0"))
                        binding.cardEvents.setVisibility(View.VISIBLE);

                }
            }
        });

        // Toggles layoutRowOne, which frameSheet hides each time it is tapped.
        binding.framePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (binding.layoutRowOne.getVisibility() == View.VISIBLE) {

                    binding.layoutRowOne.setVisibility(View.GONE);
                    binding.iconNews.setImageResource(R.drawable.ic_arrow_down_48);
                } else {
                    binding.layoutRowOne.setVisibility(View.VISIBLE);
                    binding.iconNews.setImageResource(R.drawable.ic_arrow_up_48);
                }
            }
        });

        // Toggles layoutBottom, which frameSheet also hides each time it is tapped.
        binding.frameBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (binding.layoutBottom.getVisibility() == View.VISIBLE) {

                    binding.layoutBottom.setVisibility(View.GONE);
                    binding.iconTrack.setImageResource(R.drawable.ic_arrow_down_48);
                } else {
                    binding.layoutBottom.setVisibility(View.VISIBLE);
                    binding.iconTrack.setImageResource(R.drawable.ic_arrow_up_48);
                }
            }
        });

        // Toggles layoutFooter, which frameSheet hides as well.
        binding.frameProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (binding.layoutFooter.getVisibility() == View.VISIBLE) {
                    binding.layoutFooter.setVisibility(View.GONE);
                    binding.iconMenu.setImageResource(R.drawable.ic_arrow_down_48);
                } else {

                    binding.layoutFooter.setVisibility(View.VISIBLE);
                    binding.iconMenu.setImageResource(R.drawable.ic_arrow_up_48);
                }
            }
        });


        // Toggles layoutExtras, which frameSheet also hides each time it is tapped.
        binding.frameExtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (binding.layoutExtras.getVisibility() == View.VISIBLE) {

                    binding.layoutExtras.setVisibility(View.GONE);
                    binding.iconSearch.setImageResource(R.drawable.ic_arrow_down_48);
                } else {

                    binding.layoutExtras.setVisibility(View.VISIBLE);
                    binding.iconSearch.setImageResource(R.drawable.ic_arrow_up_48);
                }
            }
        });


        // Toggles layoutSearch, the fifth child that frameSheet hides.
        binding.frameSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (binding.layoutSearch.getVisibility() == View.VISIBLE) {

                    binding.layoutSearch.setVisibility(View.GONE);
                    binding.iconMore.setImageResource(R.drawable.ic_arrow_down_48);
                } else {

                    binding.layoutSearch.setVisibility(View.VISIBLE);
                    binding.iconMore.setImageResource(R.drawable.ic_arrow_up_48);
                }
            }
        });

        // Nested scrolling is turned off on all eight lists before any adapter is attached, so
        // lists that stay empty get the same setting as filled ones.
        binding.listFeatured.setNestedScrollingEnabled(false);
        binding.listPopular.setNestedScrollingEnabled(false);
        binding.listNearby.setNestedScrollingEnabled(false);
        binding.listComments.setNestedScrollingEnabled(false);
        binding.listCategories.setNestedScrollingEnabled(false);
        binding.listAll.setNestedScrollingEnabled(false);
        binding.listMedia.setNestedScrollingEnabled(false);
        binding.listRecent.setNestedScrollingEnabled(false);


        // Started last, so the binding and every listener are in place before any result can
        // arrive.
        loadInspectionDetail();

    }
}
