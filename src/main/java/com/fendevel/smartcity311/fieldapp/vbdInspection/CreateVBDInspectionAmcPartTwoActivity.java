/*
 * Drives the second page of an AMC VBD inspection form, which records three inspected groups
 * (kothi, overhead/underground tank, scrap). Each group has a total-checked count, a negative
 * count, a derived positive count, remarks and two photo lists. Text watchers on the count fields
 * wipe that group's remarks and photos, then recompute positive as total minus negative and reveal
 * the group's sections. Each camera button stores its target in captureAction and the output file
 * path in the static DateFormats.pendingDate; onActivityResult hands that file to
 * saveCapturedImage, which compresses it and prepends the result to the matching list. Photo lists
 * travel as JSON strings in the model's six photo fields, which onCreate and the draft restore
 * read and the save-as-draft and submit handlers write back; submit forwards the model to
 * CreateVBDInspectionAmcPartTwo_Activity only after validateFirstForm returns an empty string.
 */
package com.fendevel.smartcity311.fieldapp.vbdInspection;

import app.adapter2.ImagePreviewAdapter;
import app.util.DateFormats;
import app.util.JsonUtils;
import app.util.Logger;
import app.util.StringUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.VBDInspectionMenuActivity;
import com.fendevel.smartcity311.model.VbdInspectionAmcModel;
import com.fendevel.smartcity311.model.VbdInspectionAmcModel_DB;
import com.fendevel.smartcity311.utils.AssetDatabaseHelper;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import me.shaohui.advancedluban.OnCompressListener;
import me.shaohui.advancedluban.Luban;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

public class CreateVBDInspectionAmcPartTwoActivity extends RoboActivity {

    /**
     * Photo area of the kothi group; the negative watcher shows it when the computed positive
     * count is nonzero, and every edit of the kothi total or negative field hides it first.
     */
    @InjectView(R.id.llKothi)
    private LinearLayout kothiLayout;
    /**
     * Row showing the derived kothi positive count; the negative watcher shows it once a negative
     * count passes its checks, and the draft restore shows it when the saved positive value is
     * non-empty.
     */
    @InjectView(R.id.llKothiPositive)
    private LinearLayout kothiPositiveLayout;
    @InjectView(R.id.llOverHeadPositive)
    private LinearLayout overHeadPositiveLayout;
    @InjectView(R.id.llScrapPositive)
    private LinearLayout scrapPositiveLayout;
    /**
     * Never typed by the user: the negative watcher writes total minus negative here, and either
     * kothi watcher can blank it. Its text decides in validateFirstForm whether kothi photos are
     * required.
     */
    @InjectView(R.id.edtPositiveTotal)
    private TypefaceTextView positiveTotalView;
    /**
     * Overhead counterpart of positiveTotalView, filled only by the overhead negative watcher or
     * the draft restore.
     */
    @InjectView(R.id.edtOverHeadPositiveTotal)
    private TypefaceTextView overHeadPositiveTotalView;
    /**
     * Scrap counterpart of positiveTotalView, filled only by the scrap negative watcher or the
     * draft restore.
     */
    @InjectView(R.id.edtScrapPositiveTotal)
    private TypefaceTextView scrapPositiveTotalView;

    /**
     * One ImagePreviewAdapter per photo list. They are built in setupListeners after onCreate has
     * settled which ArrayList each photo field refers to, and every code path that changes a list
     * calls notifyDataSetChanged on the matching adapter.
     */
    ImagePreviewAdapter kothiAdapter, kothiActionAdapter, overHeadAdapter, overHeadActionAdapter, scrapAdapter, scrapActionAdapter;

    /**
     * The notice and challan groups carry listeners that compare the checked button's text with
     * "Yes" and "No", so the layout labels must match those strings exactly.
     */
    @InjectView(R.id.radioGroupIsNotice)
    private RadioGroup isNoticeGroup;
    @InjectView(R.id.radioGroupIsChallan)
    private RadioGroup isChallanGroup;
    /**
     * The notice Yes button's checked state becomes is_notice when saving or submitting, and
     * validateFirstForm requires one of the two notice buttons to be checked.
     */
    @InjectView(R.id.radioIsNoticePositive)
    private RadioButton noticePositiveButton;
    @InjectView(R.id.radioIsNoticeNegative)
    private RadioButton noticeNegativeButton;
    /**
     * The challan Yes button's checked state becomes is_challan; a challan answer is only required
     * while notice is Yes.
     */
    @InjectView(R.id.radioIsChallanPositive)
    private RadioButton challanPositiveButton;
    @InjectView(R.id.radioIsChallanNegative)
    private RadioButton challanNegativeButton;
    /**
     * Each RecyclerView below shows one of the six photo lists through its own adapter.
     */
    @InjectView(R.id.rvKothi)
    private RecyclerView kothiList;
    @InjectView(R.id.rvKothiAction)
    private RecyclerView kothiActionList;
    @InjectView(R.id.rvOverHad)
    private RecyclerView overHeadList;
    @InjectView(R.id.rvOverHadAction)
    private RecyclerView overHeadActionList;
    @InjectView(R.id.rvScrap)
    private RecyclerView scrapList;
    @InjectView(R.id.rvScrapAction)
    private RecyclerView scrapActionList;

    /**
     * Chosen by the camera button handlers before the camera opens and read by onSuccess when
     * compression ends to pick the target list. It is never reset, and the initial "" matches no
     * case, so a result arriving before any button press is dropped.
     */
    public String captureAction = "";
    /**
     * The overhead and scrap photo areas follow the same show and hide rules as kothiLayout.
     */
    @InjectView(R.id.llOverHead) private LinearLayout overHeadLayout;
    @InjectView(R.id.llScrap) private LinearLayout scrapLayout;
    /**
     * Challan question block, shown while notice is Yes; challanAmountLayout inside it shows only
     * while challan is Yes.
     */
    @InjectView(R.id.llChallan) private LinearLayout challanLayout;
    @InjectView(R.id.llChallanAmount) private LinearLayout challanAmountLayout;
    @InjectView(R.id.edtChallanAmount) private EditText challanAmountInput;
    /**
     * Scrolled back to the top after a draft restore, because the programmatic setText and
     * requestFocus calls can move the view.
     */
    @InjectView(R.id.scrollView) private ScrollView scrollContainer;

    @InjectView(R.id.tfTitle)
    private TextView titleView;

    /**
     * Editing this field runs a watcher that clears the kothi negative count, remarks and both
     * kothi photo lists, so the user re-enters everything after it.
     */
    @InjectView(R.id.edtPropertyInvestigationTotal)
    private EditText propertyInvestigationTotalInput;
    /**
     * Its watcher derives positiveTotalView; any edit here also discards the kothi remarks and
     * photos.
     */
    @InjectView(R.id.edtNegativeTotal)
    private EditText negativeTotalInput;
    @InjectView(R.id.edtRemarks)
    private EditText remarksInput;
    /**
     * Overhead total; its watcher mirrors the kothi total watcher.
     */
    @InjectView(R.id.edtOverHeadInvestigationTotal)
    private EditText overHeadInvestigationTotalInput;
    @InjectView(R.id.edtGroupOverHeadNegativeTotal)
    private EditText overHeadNegativeTotalInput;
    @InjectView(R.id.edtOverHeadRemarks)
    private EditText overHeadRemarksInput;
    /**
     * Scrap total; its watcher mirrors the kothi total watcher.
     */
    @InjectView(R.id.edtScrapInvestigationTotal)
    private EditText scrapInvestigationTotalInput;
    @InjectView(R.id.edtScrapNegativeTotal)
    private EditText scrapNegativeTotalInput;
    @InjectView(R.id.edtScrapRemarks)
    private EditText scrapRemarksInput;

    /**
     * Path of the latest compressed photo per list, set together with the list insert in onSuccess
     * and blanked by the watchers; the lists, not these strings, are what get saved.
     */
    private String kothiImagePath = "";
    private String kothiActionImagePath = "";
    private String overHeadImagePath = "";
    private String overHeadActionImagePath = "";
    private String scrapImagePath = "";
    private String scrapActionImagePath = "";

    // Store compressed image paths
    ArrayList<String> kothiPhotos = new ArrayList<>();
    /**
     * All six lists keep the newest photo first because onSuccess inserts at index 0. They map in
     * order kothi, kothi action, overhead, overhead action, scrap, scrap action onto the model's
     * photo through photo6 fields as JSON.
     */
    ArrayList<String> kothiActionPhotos = new ArrayList<>();
    ArrayList<String> overHeadPhotos = new ArrayList<>();
    ArrayList<String> overHeadActionPhotos = new ArrayList<>();
    ArrayList<String> scrapPhotos = new ArrayList<>();
    ArrayList<String> scrapActionPhotos = new ArrayList<>();

    /**
     * Copied from intent extras in onCreate. type "Draft" with a non-empty vbdId switches on the
     * draft restore in setupListeners and sets the row id in onSaveAsDraftClick; all four are
     * passed on unchanged by submit.
     */
    String title = "", type = "", vbdId = "", offlineFlag = "";
    /**
     * Replaced by the "data" extra in onCreate when present. The watchers never write to it; only
     * onSaveAsDraftClick and submitFirstFormCLick copy the form into it.
     */
    VbdInspectionAmcModel inspectionModel = new VbdInspectionAmcModel();
    /**
     * Row wrapper for drafts: onSaveAsDraftClick fills it with the model as JSON, an optional id
     * and the offline timestamp.
     */
    VbdInspectionAmcModel_DB inspectionModelDb = new VbdInspectionAmcModel_DB();

    /**
     * Returns the message of the first failed rule, or "" when every rule passes. Groups are
     * checked in screen order (kothi, overhead, scrap, then notice and challan), so the user is
     * always sent to the topmost problem. Remarks are never checked.
     */
    private String validateFirstForm() {

        if (propertyInvestigationTotalInput.getText().toString().trim().equals("")) {
            return "કૃપા કરીને કોઠી કોઠી પીપ માટલા વગેરે / Kothi Pip Matla etc ની કુલ તપાસ ની સંખ્યા / Total Number of Checks દાખલ કરો";
        }
        if (negativeTotalInput.getText().toString().trim().equals("")) {
            return "કૃપા કરીને કોઠી કોઠી પીપ માટલા વગેરે / Kothi Pip Matla etc ની નેગેટિવ ની સંખ્યા / Number of Negatives દાખલ કરો";
        }
        // Photos are required whenever the positive text is anything but "0", which includes a
        // blank positive field; with total 5 and negative 5 the positive is "0" and no kothi photo
        // is needed.
        if (!positiveTotalView.getText().toString().equals("0")) {
            if (kothiPhotos.isEmpty()) {
                return "કૃપા કરીને કોઠી કોઠી પીપ માટલા વગેરે / Kothi Pip Matla etc ની છબી કેપ્ચર પસંદ કરો";
            }
        }
        if (!positiveTotalView.getText().toString().equals("0")) {
            if (kothiActionPhotos.isEmpty()) {
                return "કૃપા કરીને કોઠી કોઠી પીપ માટલા વગેરે / Kothi Pip Matla etc ની પગલાં લેવામાં આવેલ છબી પસંદ કરો";
            }
        }
        if (overHeadInvestigationTotalInput.getText().toString().trim().equals("")) {
            return "કૃપા કરીને ઓવરહેડ-અંડર ગ્રાઉન્ડ પાણી ની ટાંકી / Overhead-Under Ground Water Tank ની કુલ તપાસ ની સંખ્યા દાખલ કરો";
        }
        if (overHeadPositiveTotalView.getText().toString().trim().equals("")) {
            return "કૃપા કરીને ઓવરહેડ-અંડર ગ્રાઉન્ડ પાણી ની ટાંકી / Overhead-Under Ground Water Tank ની પોઝિટિવ ની સંખ્યા દાખલ કરો";
        }
        if (overHeadInvestigationTotalInput.getText().toString().trim().equals("")) {
            return "કૃપા કરીને ઓવરહેડ-અંડર ગ્રાઉન્ડ પાણી ની ટાંકી / Overhead-Under Ground Water Tank ની નેગેટિવ ની સંખ્યા / Number of Negatives દાખલ કરો";
        }
        if (!overHeadPositiveTotalView.getText().toString().equals("0")) {
            if (overHeadPhotos.isEmpty()) {
                return "કૃપા કરીને ઓવરહેડ-અંડર ગ્રાઉન્ડ પાણી ની ટાંકી / Overhead-Under Ground Water Tank ની છબી કેપ્ચર પસંદ કરો";
            }
        }
        if (!overHeadPositiveTotalView.getText().toString().equals("0")) {
            if (overHeadActionPhotos.isEmpty()) {
                return "કૃપા કરીને ઓવરહેડ-અંડર ગ્રાઉન્ડ પાણી ની ટાંકી / Overhead-Under Ground Water Tank ની પગલાં લેવામાં આવેલ છબી પસંદ કરો";
            }
        }
        if (scrapInvestigationTotalInput.getText().toString().trim().equals("")) {
            return "કૃપા કરીને ભંગાર,બોટલ,ડબ્બા,પક્ષીચાટ,હવાડા,ટાયર,કૂલર,ફ્રીજ,વગેરે / Trash, Bottles, Cans, Birdcage, Hawada, Tires, Cooler, Fridge, etc. ની કુલ તપાસ ની સંખ્યા દાખલ કરો";
        }
        if (scrapNegativeTotalInput.getText().toString().trim().equals("")) {
            return "કૃપા કરીને ભંગાર,બોટલ,ડબ્બા,પક્ષીચાટ,હવાડા,ટાયર,કૂલર,ફ્રીજ,વગેરે / Trash, Bottles, Cans, Birdcage, Hawada, Tires, Cooler, Fridge, etc. ની નેગેટિવ ની સંખ્યા / Number of Negatives દાખલ કરો";
        }
        if (!scrapPositiveTotalView.getText().toString().equals("0")) {
            if (scrapPhotos.isEmpty()) {
                return "કૃપા કરીને ભંગાર,બોટલ,ડબ્બા,પક્ષીચાટ,હવાડા,ટાયર,કૂલર,ફ્રીજ,વગેરે / Trash, Bottles, Cans, Birdcage, Hawada, Tires, Cooler, Fridge, etc. ની છબી કેપ્ચર પસંદ કરો";
            }
        }
        if (!scrapPositiveTotalView.getText().toString().equals("0")) {
            if (scrapActionPhotos.isEmpty()) {
                return "કૃપા કરીને ભંગાર,બોટલ,ડબ્બા,પક્ષીચાટ,હવાડા,ટાયર,કૂલર,ફ્રીજ,વગેરે / Trash, Bottles, Cans, Birdcage, Hawada, Tires, Cooler, Fridge, etc. ની પગલાં લેવામાં આવેલ છબી પસંદ કરો";
            }
        }
        // One notice answer is required; the draft restore always checks one of the two buttons,
        // so a restored draft passes this rule.
        if (!noticePositiveButton.isChecked() && !noticeNegativeButton.isChecked()) {
            return "કૃપા કરીને સદર હું ઘરમાં નોટિસ ઇસ્યુ કરવામાં આવી છે? / Has a notice been issued at home? Yes/No પસંદ કરો";
        }
        // The challan answer matters only after notice Yes, since choosing notice No forces
        // challan No through the notice listener.
        if (noticePositiveButton.isChecked()) {
            if (!challanPositiveButton.isChecked() && !challanNegativeButton.isChecked()) {
                return "કૃપા કરીને સદર હું ઘરમાં કોઈ વહીવટી ચાર્જ વસુલ કરવામાં આવ્યું છે ? / Is there any administrative charge levied at home? Yes/No પસંદ કરો";
            }
        }
        // With notice Yes and challan Yes, a blank amount fails; the amount's format is not
        // checked here.
        if (noticePositiveButton.isChecked()) {
            if (challanPositiveButton.isChecked()) {
                if (challanAmountInput.getText().toString().trim().equals("")) {
                    return "કૃપા કરીને Administrative Charge at Challan Amount દાખલ કરો";
                }
            }
        }

        // Empty string means valid; submitFirstFormCLick compares the result against "".
        return "";
    }

    /**
     * Compresses the camera file asynchronously into the cache subfolder "VDB" at Luban's
     * THIRD_GEAR setting. The target list is chosen from captureAction when compression finishes,
     * not when it starts.
     */
    private void saveCapturedImage(File imgFile) {
        Luban.compress(imgFile, getCacheSubdir(this, "VDB"))
                .putGear(Luban.THIRD_GEAR)
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        // A compression failure is logged and the user is told; the photo never
                        // reaches any list.
                        Log.e("error", "" + error.getLocalizedMessage());
                        MessageDialog errorDialog = new MessageDialog(CreateVBDInspectionAmcPartTwoActivity.this);
                        errorDialog.setMessage("Unable to process the captured image. Please try again.");
                        errorDialog.show();
                    }


                    // Each case stores the compressed file's absolute path, inserts it at index 0
                    // of its list and refreshes that list's adapter. A captureAction that matches
                    // no case leaves every list unchanged. Exceptions inside a case are logged,
                    // not shown to the user.
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onSuccess(File compressedFile) {
                        // Handle success
                        switch (captureAction) {
                            case "KothiCaptureImage":
                                try {
                                    kothiImagePath = compressedFile.getAbsolutePath();
                                    kothiPhotos.add(0, kothiImagePath);
                                    kothiAdapter.notifyDataSetChanged();
                                } catch (Exception ex) {
                                    Logger.error(ex.getMessage());
                                }
                                break;

                            case "KothiCaptureImageAction":
                                try {
                                    kothiActionImagePath = compressedFile.getAbsolutePath();
                                    kothiActionPhotos.add(0, kothiActionImagePath);
                                    kothiActionAdapter.notifyDataSetChanged();
                                } catch (Exception ex) {
                                    Logger.error(ex.getMessage());
                                }
                                break;

                            case "OverHeadCaptureImage":
                                try {
                                    overHeadImagePath = compressedFile.getAbsolutePath();
                                    overHeadPhotos.add(0, overHeadImagePath);
                                    overHeadAdapter.notifyDataSetChanged();
                                } catch (Exception ex) {
                                    Logger.error(ex.getMessage());
                                }
                                break;
                            case "OverHeadCaptureImageAction":
                                try {
                                    overHeadActionImagePath = compressedFile.getAbsolutePath();
                                    overHeadActionPhotos.add(0, overHeadActionImagePath);
                                    overHeadActionAdapter.notifyDataSetChanged();
                                } catch (Exception ex) {
                                    Logger.error(ex.getMessage());
                                }
                                break;
                            case "ScrapCaptureImage":
                                try {
                                    scrapImagePath = compressedFile.getAbsolutePath();
                                    scrapPhotos.add(0, scrapImagePath);
                                    scrapAdapter.notifyDataSetChanged();
                                } catch (Exception ex) {
                                    Logger.error(ex.getMessage());
                                }
                                break;
                            case "ScrapCaptureImageAction":
                                try {
                                    scrapActionImagePath = compressedFile.getAbsolutePath();
                                    scrapActionPhotos.add(0, scrapActionImagePath);
                                    scrapActionAdapter.notifyDataSetChanged();
                                } catch (Exception ex) {
                                    Logger.error(ex.getMessage());
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Returns cacheDir/folderName, creating it when missing. mkdirs also returns false when the
     * folder already exists, so the second test accepts an existing directory. Null comes back
     * only when getCacheDir is null, creation failed, or a non-directory file has that name.
     */
    private static File getCacheSubdir(Context context, String folderName) {
        File baseCacheDir = context.getCacheDir();
        if (baseCacheDir != null) {
            File dir = new File(baseCacheDir, folderName);
            if (!dir.mkdirs() && (!dir.exists() || !dir.isDirectory()))
                return null;
            else
                return dir;
        }
        return null;
    }

    AssetDatabaseHelper dbHelper;

    /**
     * Registers the six count watchers, the notice and challan listeners and the six adapters,
     * then refills the form when editing a draft. onCreate calls it last because the draft branch
     * reads type, vbdId and inspectionModel, which the extras set.
     */
    @SuppressLint({"SetTextI18n", "Range", "NotifyDataSetChanged"})
    private void setupListeners() {
        // The try covers only the asset database read; any exception there is printed and the
        // listener setup below still runs.
        try {
            dbHelper = new AssetDatabaseHelper(this);
            dbHelper.prepareDatabase();
            Cursor c = dbHelper.queryDatabase("Select * from " + AssetDatabaseHelper.TABLE_NAME);
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    String latitude = c.getString(c.getColumnIndex("" + AssetDatabaseHelper.COLUMN_LATITUDE));
                    String longitude = c.getString(c.getColumnIndex("" + AssetDatabaseHelper.COLUMN_LONGITUDE));
                    String coordinates = c.getString(c.getColumnIndex("" + AssetDatabaseHelper.COLUMN_ID));
                }
            }
            c.close();
            dbHelper.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        propertyInvestigationTotalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A leading "." is wiped at once; clearing the Editable inside afterTextChanged
                // re-enters this watcher with empty text, which then resets the group.
                if (propertyInvestigationTotalInput.getText().toString().trim().startsWith("."))
                    propertyInvestigationTotalInput.getText().clear();

                // Both kothi sections are hidden before the negative field is touched. Setting "0"
                // below runs the negative watcher synchronously, and the visibility it chooses
                // must not be overwritten afterwards.
                kothiLayout.setVisibility(View.GONE);
                kothiPositiveLayout.setVisibility(View.GONE);
                // A total starting with "0" implies no negatives. Total "0" sets negative "0", the
                // negative watcher computes positive 0, and only the positive row becomes visible.
                // Any other total blanks the negative and positive fields for re-entry.
                if (propertyInvestigationTotalInput.getText().toString().trim().startsWith("0")) {
                    negativeTotalInput.setText("0");
                } else {
                    negativeTotalInput.getText().clear();
                    positiveTotalView.setText("");
                }
                remarksInput.setText("");

                kothiImagePath = "";
                kothiActionImagePath = "";

                // Photos and remarks belong to the old counts, so every total edit discards them,
                // including edits that leave the number unchanged.
                kothiPhotos.clear();
                kothiActionPhotos.clear();
                kothiAdapter.notifyDataSetChanged();
                kothiActionAdapter.notifyDataSetChanged();
            }
        });

        // Recomputes the kothi positive count from total and negative after first wiping the kothi
        // remarks, photos and positive value. This reset runs on every edit, also when the new
        // value is then rejected.
        negativeTotalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable editable) {
                kothiLayout.setVisibility(View.GONE);
                kothiPositiveLayout.setVisibility(View.GONE);
                remarksInput.setText("");
                kothiImagePath = "";
                kothiActionImagePath = "";
                positiveTotalView.setText("");
                kothiPhotos.clear();
                kothiActionPhotos.clear();
                kothiAdapter.notifyDataSetChanged();
                kothiActionAdapter.notifyDataSetChanged();

                // An empty negative field stops after the reset, leaving the positive count blank.
                if (!negativeTotalInput.getText().toString().trim().equals("")) {
                    if (negativeTotalInput.getText().toString().trim().startsWith("."))
                        negativeTotalInput.getText().clear();
                    else if (propertyInvestigationTotalInput.getText().toString().trim().equals("")) {
                        MessageDialog messageDialog = new MessageDialog(CreateVBDInspectionAmcPartTwoActivity.this);
                        messageDialog.setMessage("કૃપા કરીને કોઠી કોઠી પીપ માટલા વગેરે / Kothi Pip Matla etc ની કુલ તપાસ ની સંખ્યા દાખલ કરો");
                        messageDialog.show();
                        negativeTotalInput.getText().clear();
                    } else if (!negativeTotalInput.getText().toString().trim().equals("")) {
                        // The comparison uses doubles. With total 5 and negative 7, negative
                        // exceeds total, so the negative field is cleared and the dialog explains
                        // that negatives may not exceed total checks.
                        double total = Double.parseDouble(propertyInvestigationTotalInput.getText().toString().trim());
                        double negative = Double.parseDouble(negativeTotalInput.getText().toString().trim());
                        if (total < negative) {
                            negativeTotalInput.getText().clear();
                            MessageDialog messageDialog = new MessageDialog(CreateVBDInspectionAmcPartTwoActivity.this);
                            messageDialog.setMessage("કૃપા કરીને કોઠી કોઠી પીપ માટલા વગેરે / Kothi Pip Matla etc ની કુલ તપાસ ની સંખ્યા / Total Number of Checks કર્તા નેગેટિવ ની સંખ્યા / Number of Negatives વાધારે દાખલ ના કરો");
                            messageDialog.show();

                        } else {
                            // Valid pair: total 10 and negative 3 give positive 7, revealing the
                            // positive row and the photo area. Total 4 and negative 4 give 0, so
                            // only the positive row shows and no photos will be required.
                            kothiLayout.setVisibility(View.GONE);
                            kothiPositiveLayout.setVisibility(View.VISIBLE);
                            int total1 = Integer.parseInt(propertyInvestigationTotalInput.getText().toString());
                            int negative1 = Integer.parseInt(negativeTotalInput.getText().toString());
                            int total2 = total1 - negative1;
                            if (total2 != 0)
                                kothiLayout.setVisibility(View.VISIBLE);

                            positiveTotalView.setText("" + total2);
                        }
                    }
                }
            }
        });

        // Same rules as the kothi total watcher, applied to the overhead fields, lists and
        // adapters.
        overHeadInvestigationTotalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (overHeadInvestigationTotalInput.getText().toString().trim().startsWith("."))
                    overHeadInvestigationTotalInput.getText().clear();

                overHeadLayout.setVisibility(View.GONE);
                overHeadPositiveLayout.setVisibility(View.GONE);
                // Total "0" forces overhead negative "0", and the nested overhead negative watcher
                // then sets positive 0 with the photo area hidden.
                if (overHeadInvestigationTotalInput.getText().toString().trim().startsWith("0")) {
                    overHeadNegativeTotalInput.setText("0");
                } else {
                    overHeadNegativeTotalInput.getText().clear();
                    overHeadPositiveTotalView.setText("");
                }
                overHeadRemarksInput.setText("");

                overHeadImagePath = "";
                overHeadActionImagePath = "";

                overHeadPhotos.clear();
                overHeadActionPhotos.clear();
                overHeadAdapter.notifyDataSetChanged();
                overHeadActionAdapter.notifyDataSetChanged();
            }
        });

        // Overhead counterpart of the kothi negative watcher: reset first, then validate and
        // derive the positive count.
        overHeadNegativeTotalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable editable) {
                overHeadLayout.setVisibility(View.GONE);
                overHeadPositiveLayout.setVisibility(View.GONE);
                overHeadPositiveTotalView.setText("");

                overHeadRemarksInput.setText("");
                overHeadImagePath = "";
                overHeadActionImagePath = "";

                overHeadPhotos.clear();
                overHeadActionPhotos.clear();
                overHeadAdapter.notifyDataSetChanged();
                overHeadActionAdapter.notifyDataSetChanged();

                if (!overHeadNegativeTotalInput.getText().toString().trim().equals("")) {
                    if (overHeadNegativeTotalInput.getText().toString().trim().startsWith("."))
                        overHeadNegativeTotalInput.getText().clear();
                    else if (overHeadInvestigationTotalInput.getText().toString().trim().equals("")) {
                        MessageDialog messageDialog = new MessageDialog(CreateVBDInspectionAmcPartTwoActivity.this);
                        messageDialog.setMessage("કૃપા કરીને ઓવરહેડ-અંડર ગ્રાઉન્ડ પાણી ની ટાંકી / Overhead-Under Ground Water Tank ની કુલ તપાસ ની સંખ્યા / Total Number of Checks દાખલ કરો");
                        messageDialog.show();
                        overHeadNegativeTotalInput.getText().clear();
                    } else if (!overHeadNegativeTotalInput.getText().toString().trim().equals("")) {
                        double total = Double.parseDouble(overHeadInvestigationTotalInput.getText().toString().trim());
                        double negative = Double.parseDouble(overHeadNegativeTotalInput.getText().toString().trim());
                        // Example: total 3 and negative 4 are rejected and cleared; total 8 and
                        // negative 2 give positive 6 and show the overhead photo area.
                        if (total < negative) {
                            overHeadNegativeTotalInput.getText().clear();
                            MessageDialog messageDialog = new MessageDialog(CreateVBDInspectionAmcPartTwoActivity.this);
                            messageDialog.setMessage("કૃપા કરીને ઓવરહેડ-અંડર ગ્રાઉન્ડ પાણી ની કુલ તપાસ ની સંખ્યા / Total Number of Checks કર્તા નેગેટિવ ની સંખ્યા / Number of Negatives વાધારે દાખલ ના કરો");
                            messageDialog.show();

                        } else {
                            overHeadLayout.setVisibility(View.GONE);
                            overHeadPositiveLayout.setVisibility(View.VISIBLE);
                            int total1 = Integer.parseInt(overHeadInvestigationTotalInput.getText().toString());
                            int negative1 = Integer.parseInt(overHeadNegativeTotalInput.getText().toString());
                            int total2 = total1 - negative1;
                            if (total2 != 0)

                                overHeadLayout.setVisibility(View.VISIBLE);

                            overHeadPositiveTotalView.setText("" + total2);
                        }
                    }
                }
            }
        });

        // Same rules as the kothi total watcher, applied to the scrap fields, lists and adapters.
        scrapInvestigationTotalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (scrapInvestigationTotalInput.getText().toString().trim().startsWith("."))
                    scrapInvestigationTotalInput.getText().clear();


                scrapLayout.setVisibility(View.GONE);
                scrapPositiveLayout.setVisibility(View.GONE);

                if (scrapInvestigationTotalInput.getText().toString().trim().startsWith("0")) {
                    scrapNegativeTotalInput.setText("0");
                } else {
                    scrapNegativeTotalInput.getText().clear();
                    scrapPositiveTotalView.setText("");
                }
                scrapRemarksInput.setText("");

                scrapImagePath = "";
                scrapActionImagePath = "";

                scrapPhotos.clear();
                scrapActionPhotos.clear();
                scrapAdapter.notifyDataSetChanged();
                scrapActionAdapter.notifyDataSetChanged();
            }
        });

        // Scrap counterpart of the kothi negative watcher; every edit discards the scrap remarks
        // and both scrap photo lists before recomputing.
        scrapNegativeTotalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable editable) {
                scrapLayout.setVisibility(View.GONE);
                scrapPositiveLayout.setVisibility(View.GONE);
                scrapPositiveTotalView.setText("");
                scrapRemarksInput.setText("");
                scrapImagePath = "";
                scrapActionImagePath = "";
                scrapPhotos.clear();
                scrapActionPhotos.clear();
                scrapAdapter.notifyDataSetChanged();
                scrapActionAdapter.notifyDataSetChanged();
                if (!scrapNegativeTotalInput.getText().toString().trim().equals("")) {
                    if (scrapNegativeTotalInput.getText().toString().trim().startsWith("."))
                        scrapNegativeTotalInput.getText().clear();
                    else if (scrapInvestigationTotalInput.getText().toString().trim().equals("")) {
                        MessageDialog messageDialog = new MessageDialog(CreateVBDInspectionAmcPartTwoActivity.this);
                        messageDialog.setMessage("કૃપા કરીને ભંગાર,બોટલ,ડબ્બા,પક્ષીચાટ,હવાડા,ટાયર,કૂલર,ફ્રીજ,વગેરે / Trash, Bottles, Cans, Birdcage, Hawada, Tires, Cooler, Fridge, etc. ની કુલ તપાસ ની સંખ્યા / Total Number of Checks દાખલ કરો");
                        messageDialog.show();
                        scrapNegativeTotalInput.getText().clear();

                    } else if (!scrapNegativeTotalInput.getText().toString().trim().equals("")) {
                        double total = Double.parseDouble(scrapInvestigationTotalInput.getText().toString().trim());
                        double negative = Double.parseDouble(scrapNegativeTotalInput.getText().toString().trim());
                        if (total < negative) {
                            scrapNegativeTotalInput.getText().clear();
                            MessageDialog messageDialog = new MessageDialog(CreateVBDInspectionAmcPartTwoActivity.this);
                            messageDialog.setMessage("કૃપા કરીને ભંગાર, બોટલ, ડબ્બા, પક્ષીચાટ, હવાડા,ટાયર,કૂલર,ફ્રીજ વિગેરે ની કુલ તપાસ ની સંખ્યા / Total Number of Checks કર્તા નેગેટિવ ની સંખ્યા / Number of Negatives વાધારે દાખલ ના કરો");
                            messageDialog.show();

                        } else {
                            scrapLayout.setVisibility(View.GONE);
                            scrapPositiveLayout.setVisibility(View.VISIBLE);
                            int total1 = Integer.parseInt(scrapInvestigationTotalInput.getText().toString());
                            int negative1 = Integer.parseInt(scrapNegativeTotalInput.getText().toString());
                            // Example: total 12 and negative 12 give 0, so the scrap positive row
                            // shows "0" while the scrap photo area stays hidden.
                            int total2 = total1 - negative1;
                            if (total2 != 0)
                                scrapLayout.setVisibility(View.VISIBLE);

                            scrapPositiveTotalView.setText("" + total2);
                        }
                    }
                }
            }
        });

        // Notice Yes reveals the challan question; notice No hides both challan blocks and forces
        // challan to No with an empty amount.
        isNoticeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked id is resolved to its button so the decision can be made from the
                // button's text.
                RadioButton radioButton = radioGroup.findViewById(i);
                if (radioButton.getText().toString().equals("Yes")) {
                    challanLayout.setVisibility(View.VISIBLE);
                } else if (radioButton.getText().toString().equals("No")) {
                    challanLayout.setVisibility(View.GONE);
                    challanAmountLayout.setVisibility(View.GONE);

                    // Reset the challan choice with its listener detached, then attach it again
                    isChallanGroup.setOnCheckedChangeListener(null);
                    // Challan No is checked so that is_challan saves as false and the challan rule
                    // in validateFirstForm passes while notice is No.
                    challanPositiveButton.setChecked(false);
                    challanNegativeButton.setChecked(true);
                    challanAmountInput.setText("");
                    // The challan listener must be attached again, or later taps on challan Yes
                    // would no longer reveal the amount field.
                    setupChallanRadioListener();
                }
            }
        });

        // First attachment of the challan listener; the notice No branch detaches and reattaches
        // it in the same way.
        setupChallanRadioListener();

        // Adapters are built after the watchers are registered but before the draft restore below,
        // because the restore's setText calls fire watchers that call notifyDataSetChanged on
        // these adapters.
        kothiAdapter = new ImagePreviewAdapter(this, kothiPhotos, new ImagePreviewAdapter.OnPhotoRemoveListener() {
            @Override
            public void onPhotoRemove(int pos) {
                // pos is an int, so ArrayList.remove(int) removes by index, not by matching path.
                kothiPhotos.remove(pos);
                kothiAdapter.notifyDataSetChanged();
            }
        });
        kothiList.setAdapter(kothiAdapter);

        kothiActionAdapter = new ImagePreviewAdapter(this, kothiActionPhotos, new ImagePreviewAdapter.OnPhotoRemoveListener() {
            @Override
            public void onPhotoRemove(int pos) {
                kothiActionPhotos.remove(pos);
                kothiActionAdapter.notifyDataSetChanged();
            }
        });
        kothiActionList.setAdapter(kothiActionAdapter);

        overHeadAdapter = new ImagePreviewAdapter(this, overHeadPhotos, new ImagePreviewAdapter.OnPhotoRemoveListener() {
            @Override
            public void onPhotoRemove(int pos) {
                overHeadPhotos.remove(pos);
                overHeadAdapter.notifyDataSetChanged();
            }
        });
        overHeadList.setAdapter(overHeadAdapter);

        overHeadActionAdapter = new ImagePreviewAdapter(this, overHeadActionPhotos, new ImagePreviewAdapter.OnPhotoRemoveListener() {
            @Override
            public void onPhotoRemove(int pos) {
                overHeadActionPhotos.remove(pos);
                overHeadActionAdapter.notifyDataSetChanged();
            }
        });
        overHeadActionList.setAdapter(overHeadActionAdapter);

        scrapAdapter = new ImagePreviewAdapter(this, scrapPhotos, new ImagePreviewAdapter.OnPhotoRemoveListener() {
            @Override
            public void onPhotoRemove(int pos) {
                scrapPhotos.remove(pos);
                scrapAdapter.notifyDataSetChanged();
            }
        });
        scrapList.setAdapter(scrapAdapter);

        scrapActionAdapter = new ImagePreviewAdapter(this, scrapActionPhotos, new ImagePreviewAdapter.OnPhotoRemoveListener() {
            @Override
            public void onPhotoRemove(int pos) {
                scrapActionPhotos.remove(pos);
                scrapActionAdapter.notifyDataSetChanged();
            }
        });
        scrapActionList.setAdapter(scrapActionAdapter);

        // Draft restore. The order matters: notice before challan, challan before the amount, and
        // each group's counts before its remarks and photos, since every setText and setChecked
        // here fires a listener that clears what comes after it.
        if (type.equals("Draft") && !vbdId.equals("")) {
            // setChecked passes through the notice group's listener. With is_notice false, the No
            // branch forces challan No and blanks the amount, which the challan block and amount
            // line below then overwrite.
            if (inspectionModel.isIs_notice()) {
                noticePositiveButton.setChecked(true);
                noticeNegativeButton.setChecked(false);
                challanLayout.setVisibility(View.VISIBLE);
            } else {
                noticePositiveButton.setChecked(false);
                noticeNegativeButton.setChecked(true);
                challanLayout.setVisibility(View.GONE);
            }

            // Challan Yes fires the challan listener, which shows the amount layout and focuses
            // the amount field; the stored amount is filled in right after.
            if (inspectionModel.isIs_challan()) {
                challanPositiveButton.setChecked(true);
                challanNegativeButton.setChecked(false);
                challanAmountLayout.setVisibility(View.VISIBLE);
            } else {
                challanPositiveButton.setChecked(false);
                challanNegativeButton.setChecked(true);
                challanAmountLayout.setVisibility(View.GONE);
            }

            challanAmountInput.setText(StringUtils.nullToEmpty(inspectionModel.getChallan_amount()));
            // Setting the total fires its watcher, which empties both kothi photo lists that
            // onCreate had filled. The lists are therefore refilled further down, after the
            // counts.
            propertyInvestigationTotalInput.setText(StringUtils.nullToEmpty(inspectionModel.getVbd_spot_1_test_no()));
            if (!inspectionModel.getVbd_spot_1_test_postive_no().equals("")) {
                kothiLayout.setVisibility(View.VISIBLE);
                kothiPositiveLayout.setVisibility(View.VISIBLE);

                positiveTotalView.setText(StringUtils.nullToEmpty(inspectionModel.getVbd_spot_1_test_postive_no()));
                // Setting the negative fires its watcher, which recomputes the positive value from
                // total and negative, replacing the text set just above; remarks are set after
                // this because the watcher blanks them.
                negativeTotalInput.setText(StringUtils.nullToEmpty(inspectionModel.getVbd_spot_1_test_negative_no()));
                remarksInput.setText(StringUtils.nullToEmpty(inspectionModel.getVbd_spot_1_test_remark()));
            }
            // Refill after the watchers emptied the list. Example: onCreate loaded two kothi
            // paths, the total setText cleared them, and this line adds the same two paths back.
            if (!inspectionModel.getPhoto().equals("")) {
                kothiPhotos.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto()));
            }
            if (!inspectionModel.getPhoto2().equals("")) {
                kothiActionPhotos.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto2()));
            }

            // Overhead fields follow the same order as kothi: total, then positive, negative and
            // remarks, then photos.
            overHeadInvestigationTotalInput.setText(StringUtils.nullToEmpty(inspectionModel.getVbd_spot_2_test_no()));
            if (!inspectionModel.getVbd_spot_2_test_postive_no().equals("")) {
                overHeadLayout.setVisibility(View.VISIBLE);
                overHeadPositiveLayout.setVisibility(View.VISIBLE);

                overHeadPositiveTotalView.setText(StringUtils.nullToEmpty(inspectionModel.getVbd_spot_2_test_postive_no()));
                overHeadNegativeTotalInput.setText(StringUtils.nullToEmpty(inspectionModel.getVbd_spot_2_test_negative_no()));
                overHeadRemarksInput.setText(StringUtils.nullToEmpty(inspectionModel.getVbd_spot_2_test_remark()));
            }
            if (!inspectionModel.getPhoto3().equals("")) {
                overHeadPhotos.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto3()));
            }
            if (!inspectionModel.getPhoto4().equals("")) {
                overHeadActionPhotos.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto4()));
            }

            // Scrap fields follow the same order: total, then positive, negative and remarks, then
            // photos.
            scrapInvestigationTotalInput.setText(StringUtils.nullToEmpty(inspectionModel.getVbd_spot_3_test_no()));
            if (!inspectionModel.getVbd_spot_3_test_postive_no().equals("")) {
                scrapLayout.setVisibility(View.VISIBLE);
                scrapPositiveLayout.setVisibility(View.VISIBLE);

                scrapPositiveTotalView.setText(StringUtils.nullToEmpty(inspectionModel.getVbd_spot_3_test_postive_no()));
                scrapNegativeTotalInput.setText(StringUtils.nullToEmpty(inspectionModel.getVbd_spot_3_test_negative_no()));
                scrapRemarksInput.setText(StringUtils.nullToEmpty(inspectionModel.getVbd_spot_3_test_remark()));
            }
            if (!inspectionModel.getPhoto5().equals("")) {
                scrapPhotos.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto5()));
            }
            if (!inspectionModel.getPhoto6().equals("")) {
                scrapActionPhotos.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto6()));
            }

            // A single refresh per adapter after the bulk addAll calls, since the adds themselves
            // do not notify.
            kothiAdapter.notifyDataSetChanged();
            kothiActionAdapter.notifyDataSetChanged();
            scrapAdapter.notifyDataSetChanged();
            overHeadAdapter.notifyDataSetChanged();
            overHeadActionAdapter.notifyDataSetChanged();
            scrapActionAdapter.notifyDataSetChanged();

            // Posted so the scroll runs after the pending layout pass and ends at the top of the
            // form.
            scrollContainer.post(new Runnable() {
                @Override
                public void run() {
                    scrollContainer.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
    }

    /**
     * Closes this page without saving; entries made here survive only through save-as-draft or
     * submit.
     */
    public void btnBackClick(View view) {
        finish();
    }

    /**
     * Current time formatted by UMApp's formatDate, stored as the draft's offline date.
     */
    public String getCurrentTimestamp() {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        return UMApp.getInstance().formatDate(date, false);
    }

    /**
     * Challan Yes shows the amount field and focuses it; challan No hides it and blanks the amount
     * so that an empty challan_amount is saved.
     */
    public void setupChallanRadioListener() {
        isChallanGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton radioButton = radioGroup.findViewById(i);
                if (radioButton.getText().toString().equals("Yes")) {
                    challanAmountLayout.setVisibility(View.VISIBLE);
                    challanAmountInput.requestFocus();
                } else if (radioButton.getText().toString().equals("No")) {
                    challanAmountLayout.setVisibility(View.GONE);
                    challanAmountInput.setText("");
                }
            }
        });
    }

    /**
     * Only a successful result with request code 102, the code every camera handler uses, is
     * processed. The file path comes from DateFormats.pendingDate, not from the returned intent,
     * because the camera writes to the EXTRA_OUTPUT file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 102) {
            if (DateFormats.pendingDate != null) {
                File mFile = new File(DateFormats.pendingDate);
                saveCapturedImage(mFile);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_vbd_inspection_amc_part_two);
        // The soft keyboard stays hidden when the page opens, even though the form starts with
        // text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
                titleView.setText(title);
            }
            // The "type" key also gates reading vbdID and oFFLine, so those two are expected
            // alongside it.
            if (bundle.containsKey("type")) {
                type = bundle.getString("type");
                vbdId = bundle.getString("vbdID");
                offlineFlag = bundle.getString("oFFLine");
            }

            // The model from the first page replaces the default one. The six lists are recreated
            // and filled from its JSON photo fields before setupListeners builds the adapters
            // around them.
            if (bundle.containsKey("data")) {
                inspectionModel = (VbdInspectionAmcModel) bundle.getSerializable("data");

                kothiPhotos = new ArrayList<>();
                kothiActionPhotos = new ArrayList<>();
                overHeadPhotos = new ArrayList<>();
                overHeadActionPhotos = new ArrayList<>();
                scrapPhotos = new ArrayList<>();
                scrapActionPhotos = new ArrayList<>();

                if (!inspectionModel.getPhoto().equals("")) {
                    kothiPhotos.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto()));
                }
                if (!inspectionModel.getPhoto2().equals("")) {
                    kothiActionPhotos.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto2()));
                }
                if (!inspectionModel.getPhoto3().equals("")) {
                    overHeadPhotos.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto3()));
                }
                if (!inspectionModel.getPhoto4().equals("")) {
                    overHeadActionPhotos.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto4()));
                }
                if (!inspectionModel.getPhoto5().equals("")) {
                    scrapPhotos.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto5()));
                }
                if (!inspectionModel.getPhoto6().equals("")) {
                    scrapActionPhotos.addAll(JsonUtils.jsonToStringList(inspectionModel.getPhoto6()));
                }
            }
        }

        // Runs last because it needs the injected views, the extras and the photo lists prepared
        // above.
        setupListeners();
    }

    /**
     * Copies every field into the model without running validateFirstForm, so a half-filled form
     * can be stored.
     */
    public void onSaveAsDraftClick(View view) {

        inspectionModel.setVbd_spot_1_test_no(propertyInvestigationTotalInput.getText().toString().trim());
        inspectionModel.setVbd_spot_1_test_negative_no(negativeTotalInput.getText().toString().trim());
        inspectionModel.setVbd_spot_1_test_postive_no(positiveTotalView.getText().toString().trim());
        inspectionModel.setVbd_spot_1_test_remark(remarksInput.getText().toString().trim());
        inspectionModel.setPhoto(JsonUtils.stringListToJson(kothiPhotos));
        inspectionModel.setPhoto2(JsonUtils.stringListToJson(kothiActionPhotos));

        inspectionModel.setVbd_spot_2_test_no(overHeadInvestigationTotalInput.getText().toString().trim());
        inspectionModel.setVbd_spot_2_test_negative_no(overHeadNegativeTotalInput.getText().toString().trim());
        inspectionModel.setVbd_spot_2_test_postive_no(overHeadPositiveTotalView.getText().toString().trim());
        inspectionModel.setVbd_spot_2_test_remark(overHeadRemarksInput.getText().toString().trim());
        inspectionModel.setPhoto3(JsonUtils.stringListToJson(overHeadPhotos));
        inspectionModel.setPhoto4(JsonUtils.stringListToJson(overHeadActionPhotos));

        inspectionModel.setVbd_spot_3_test_no(scrapInvestigationTotalInput.getText().toString().trim());
        inspectionModel.setVbd_spot_3_test_negative_no(scrapNegativeTotalInput.getText().toString().trim());
        inspectionModel.setVbd_spot_3_test_postive_no(scrapPositiveTotalView.getText().toString().trim());
        inspectionModel.setVbd_spot_3_test_remark(scrapRemarksInput.getText().toString().trim());
        inspectionModel.setPhoto5(JsonUtils.stringListToJson(scrapPhotos));
        inspectionModel.setPhoto6(JsonUtils.stringListToJson(scrapActionPhotos));

        inspectionModel.setIs_notice(noticePositiveButton.isChecked());
        inspectionModel.setIs_challan(challanPositiveButton.isChecked());
        inspectionModel.setChallan_amount(challanAmountInput.getText().toString().trim());

        // The whole model is stored as one JSON string inside the DB wrapper.
        inspectionModelDb.setVbdArrayList(JsonUtils.vbdInspectionToJson(inspectionModel));
        // Only when editing a draft is vbdId parsed into the row id; a non-numeric vbdId is
        // printed and the id stays unset.
        if (type.equals("Draft") && !vbdId.equals("")) {
            try {
                inspectionModelDb.setId(Integer.parseInt(vbdId));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        inspectionModelDb.setOffline_date(getCurrentTimestamp());

        try {
            // The success and failure dialogs are mutually exclusive: any exception from
            // saveVbdInspection skips the success dialog and shows "Unable to save draft."
            // instead.
            UMApp.getInstance().getDatabaseManager().saveVbdInspection(inspectionModelDb);
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage("Saved as Draft.");
            messageDialog.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageDialog.dismiss();
                    Intent intent = new Intent(CreateVBDInspectionAmcPartTwoActivity.this, VBDInspectionMenuActivity.class);
                    intent.putExtra("title", "VBD Inspections");
                    // CLEAR_TOP drops any activities stacked above an existing
                    // VBDInspectionMenuActivity, and finish closes this page as well.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
            messageDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setTitle(getString(R.string.app_name));
            messageDialog.setMessage("Unable to save draft.");
            messageDialog.show();
        }
    }

    /**
     * Prepares an empty temp JPEG that the camera fills in, then opens the camera. Any failure
     * here is only printed, but captureAction has already been changed by then.
     */
    public void openCameraKothi(View view) {
        captureAction = "KothiCaptureImage";
        try {
            // Create Smartcity311 directory in the app's files dir
            File pictureDir = new File(getFilesDir(), "Smartcity311");
            if (!pictureDir.exists()) {
                pictureDir.mkdir();
            }

            // createTempFile gives each capture a unique temp*.jpg name, so earlier photos are not
            // overwritten.
            File mFile = File.createTempFile("temp", ".jpg", pictureDir);
            String mPath = mFile.getAbsolutePath();
            // The static field keeps the output path until onActivityResult reads it; each new
            // camera launch replaces it.
            DateFormats.pendingDate = mPath;
            String authorities = this.getPackageName() + ".provider";
            // The authority string is the package name plus ".provider" and must match the
            // FileProvider declared for the app.
            Uri mUri = FileProvider.getUriForFile(this, authorities, mFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 102);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as openCameraKothi; the result is routed to kothiActionPhotos.
     */
    public void openCameraKothiAction(View view) {
        captureAction = "KothiCaptureImageAction";
        try {
            // Create Smartcity311 directory in the app's files dir
            File pictureDir = new File(getFilesDir(), "Smartcity311");
            if (!pictureDir.exists()) {
                pictureDir.mkdir();
            }

            File mFile = File.createTempFile("temp", ".jpg", pictureDir);
            String mPath = mFile.getAbsolutePath();
            DateFormats.pendingDate = mPath;
            String authorities = this.getPackageName() + ".provider";
            Uri mUri = FileProvider.getUriForFile(this, authorities, mFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 102);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as openCameraKothi; the result is routed to overHeadPhotos.
     */
    public void openCameraOverHead(View view) {
        captureAction = "OverHeadCaptureImage";
        try {
            // Create Smartcity311 directory in the app's files dir
            File pictureDir = new File(getFilesDir(), "Smartcity311");
            if (!pictureDir.exists()) {
                pictureDir.mkdir();
            }

            File mFile = File.createTempFile("temp", ".jpg", pictureDir);
            String mPath = mFile.getAbsolutePath();
            DateFormats.pendingDate = mPath;
            String authorities = this.getPackageName() + ".provider";
            Uri mUri = FileProvider.getUriForFile(this, authorities, mFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 102);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as openCameraKothi; the result is routed to overHeadActionPhotos.
     */
    public void openCameraOverHeadAction(View view) {
        captureAction = "OverHeadCaptureImageAction";
        try {
            // Create Smartcity311 directory in the app's files dir
            File pictureDir = new File(getFilesDir(), "Smartcity311");
            if (!pictureDir.exists()) {
                pictureDir.mkdir();
            }

            File mFile = File.createTempFile("temp", ".jpg", pictureDir);
            String mPath = mFile.getAbsolutePath();
            DateFormats.pendingDate = mPath;
            String authorities = this.getPackageName() + ".provider";
            Uri mUri = FileProvider.getUriForFile(this, authorities, mFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 102);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as openCameraKothi; the result is routed to scrapPhotos.
     */
    public void openCameraScrap(View view) {
        captureAction = "ScrapCaptureImage";
        try {
            // Create Smartcity311 directory in the app's files dir
            File pictureDir = new File(getFilesDir(), "Smartcity311");
            if (!pictureDir.exists()) {
                pictureDir.mkdir();
            }

            File mFile = File.createTempFile("temp", ".jpg", pictureDir);
            String mPath = mFile.getAbsolutePath();
            DateFormats.pendingDate = mPath;
            String authorities = this.getPackageName() + ".provider";
            Uri mUri = FileProvider.getUriForFile(this, authorities, mFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 102);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as openCameraKothi; the result is routed to scrapActionPhotos.
     */
    public void openCameraScrapAction(View view) {
        captureAction = "ScrapCaptureImageAction";
        try {
            // Create Smartcity311 directory in the app's files dir
            File pictureDir = new File(getFilesDir(), "Smartcity311");
            if (!pictureDir.exists()) {
                pictureDir.mkdir();
            }

            File mFile = File.createTempFile("temp", ".jpg", pictureDir);
            String mPath = mFile.getAbsolutePath();
            DateFormats.pendingDate = mPath;
            String authorities = this.getPackageName() + ".provider";
            Uri mUri = FileProvider.getUriForFile(this, authorities, mFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 102);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs validateFirstForm and either shows the first failure or copies the form into the model
     * and opens the next page. This activity is not finished, so going back returns to the filled
     * form.
     */
    public void submitFirstFormCLick(View view) {
        String msg = validateFirstForm();
        if (!msg.equals("")) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setTitle(getString(R.string.app_name));
            messageDialog.setMessage(msg);
            messageDialog.show();
        } else {
            inspectionModel.setVbd_spot_1_test_no(propertyInvestigationTotalInput.getText().toString().trim());
            inspectionModel.setVbd_spot_1_test_negative_no(negativeTotalInput.getText().toString().trim());
            inspectionModel.setVbd_spot_1_test_postive_no(positiveTotalView.getText().toString().trim());
            inspectionModel.setVbd_spot_1_test_remark(remarksInput.getText().toString().trim());

            inspectionModel.setVbd_spot_2_test_no(overHeadInvestigationTotalInput.getText().toString().trim());
            inspectionModel.setVbd_spot_2_test_negative_no(overHeadNegativeTotalInput.getText().toString().trim());
            inspectionModel.setVbd_spot_2_test_postive_no(overHeadPositiveTotalView.getText().toString().trim());
            inspectionModel.setVbd_spot_2_test_remark(overHeadRemarksInput.getText().toString().trim());

            inspectionModel.setVbd_spot_3_test_no(scrapInvestigationTotalInput.getText().toString().trim());
            inspectionModel.setVbd_spot_3_test_negative_no(scrapNegativeTotalInput.getText().toString().trim());
            inspectionModel.setVbd_spot_3_test_postive_no(scrapPositiveTotalView.getText().toString().trim());
            inspectionModel.setVbd_spot_3_test_remark(scrapRemarksInput.getText().toString().trim());

            inspectionModel.setPhoto(JsonUtils.stringListToJson(kothiPhotos));
            inspectionModel.setPhoto2(JsonUtils.stringListToJson(kothiActionPhotos));
            inspectionModel.setPhoto3(JsonUtils.stringListToJson(overHeadPhotos));
            inspectionModel.setPhoto4(JsonUtils.stringListToJson(overHeadActionPhotos));
            inspectionModel.setPhoto5(JsonUtils.stringListToJson(scrapPhotos));
            inspectionModel.setPhoto6(JsonUtils.stringListToJson(scrapActionPhotos));

            inspectionModel.setIs_notice(noticePositiveButton.isChecked());
            inspectionModel.setIs_challan(challanPositiveButton.isChecked());
            inspectionModel.setChallan_amount(challanAmountInput.getText().toString().trim());

            // The extra keys match the ones onCreate reads here: title, type, vbdID, oFFLine, and
            // data for the Serializable model.
            Intent intent = new Intent(CreateVBDInspectionAmcPartTwoActivity.this, CreateVBDInspectionAmcPartTwo_Activity.class);
            intent.putExtra("title", title);
            intent.putExtra("type", type);
            intent.putExtra("vbdID", "" + vbdId);
            intent.putExtra("oFFLine", "" + offlineFlag);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", inspectionModel);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
