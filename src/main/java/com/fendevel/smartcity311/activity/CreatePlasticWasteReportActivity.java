/*
 * Collects a plastic-waste report on one form, checks that its quantities agree, and submits it in
 * the background. onCreate reads the title and location extras, then initViews sets the form up
 * for the effective app id and registers listeners. Whenever a segregated count field changes,
 * afterTextChanged recomputes segregatedTotal and writes it into the total field; the recyclable
 * and non-recyclable fields are checked against that total as the user types, on Done, on focus
 * loss and on back. The submit button runs validateForm, then buildReport copies the fields into
 * the shared report model and submitReport sends it through PlasticWasteSubmitTask.
 */
package com.fendevel.smartcity311.activity;

import app.util.ActivityUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.PlasticWasteModel;
import com.fendevel.smartcity311.model.PlasticWasteTypes;
import com.fendevel.smartcity311.network.result.SimpleResult;
import com.fendevel.smartcity311.view.TypefaceEditText;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.MessageDialog;

import app.task2.PlasticWasteSubmitTask;
import app.task2.ApiTask;

/**
 * The activity registers itself as the checkbox listener, the submit click listener and the text
 * watcher for the eight segregated count fields, so one instance of each callback serves many
 * views and switches on the view id or rereads every field.
 */
public class CreatePlasticWasteReportActivity extends RoboActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, TextWatcher {

	@InjectView(R.id.tfTitle)
	private TypefaceTextView titleView;
	@InjectView(R.id.spAgency)
	private Spinner agencySpinner;
	@InjectView(R.id.etReportingPerson)
	private EditText reportingPersonEdit;
	@InjectView(R.id.etReportingPersonNo)
	private EditText reportingPersonNoEdit;
	@InjectView(R.id.etTotalWaste)
	private EditText totalWasteEdit;
	@InjectView(R.id.etTotalDryWasteCollection)
	private EditText totalDryWasteEdit;
	@InjectView(R.id.cbHouseHold)
	private CheckBox houseHoldCheckBox;
	@InjectView(R.id.etHouseHoldeCount)
	private TypefaceEditText houseHoldCount;
	@InjectView(R.id.etHouseHoldeNumber)
	private TypefaceEditText houseHoldNumber;
	@InjectView(R.id.cbDhalaos)
	private CheckBox dhalaosCheckBox;
	@InjectView(R.id.etDhalaosCount)
	private TypefaceEditText dhalaosCount;
	@InjectView(R.id.cbFCTS)
	private CheckBox fctsCheckBox;
	@InjectView(R.id.etFCTSCount)
	private TypefaceEditText fctsCount;
	@InjectView(R.id.cbMarket)
	private CheckBox marketCheckBox;
	@InjectView(R.id.etMarketNumber)
	private TypefaceEditText marketNumber;
	@InjectView(R.id.etMarketCount)
	private TypefaceEditText marketCount;
	@InjectView(R.id.cbBulkWaste)
	private CheckBox bulkWasteCheckBox;
	@InjectView(R.id.etBulkWasteNumber)
	private TypefaceEditText bulkWasteNumber;
	@InjectView(R.id.etBulkWasteCount)
	private TypefaceEditText bulkWasteCount;
	@InjectView(R.id.cbSLF)
	private CheckBox slfCheckBox;
	@InjectView(R.id.etSLFCount)
	private TypefaceEditText slfCount;
	@InjectView(R.id.llMRF)
	private LinearLayout mrfLayout;
	@InjectView(R.id.cbMRF)
	private CheckBox mrfCheckBox;
	@InjectView(R.id.etMRFCount)
	private TypefaceEditText mrfCount;
	@InjectView(R.id.cbOther)
	private CheckBox otherCheckBox;
	@InjectView(R.id.llOther)
	private LinearLayout otherLayout;
	@InjectView(R.id.etOtherType)
	private TypefaceEditText otherType;
	@InjectView(R.id.etOtherCount)
	private TypefaceEditText otherCount;
	@InjectView(R.id.etRecycledQty)
	private TypefaceEditText recycledQty;
	@InjectView(R.id.etNonRecycledQty)
	private TypefaceEditText nonRecycledQty;
	@InjectView(R.id.cbSLFDisposed)
	private CheckBox slfDisposedCheckBox;
	@InjectView(R.id.etSLFDisposedCount)
	private TypefaceEditText slfDisposedCount;
	@InjectView(R.id.llMRFDisposed)
	private LinearLayout mrfDisposedLayout;
	@InjectView(R.id.cbMRFDisposed)
	private CheckBox mrfDisposedCheckBox;
	@InjectView(R.id.etMRFDisposedCount)
	private TypefaceEditText mrfDisposedCount;
	@InjectView(R.id.cbEnergyRecovery)
	private CheckBox energyRecoveryCheckBox;
	@InjectView(R.id.etEnergyRecoveryCount)
	private TypefaceEditText energyRecoveryCount;
	@InjectView(R.id.cbPlastic)
	private CheckBox plasticCheckBox;
	@InjectView(R.id.etPlasticCount)
	private TypefaceEditText plasticCount;
	@InjectView(R.id.cbInerts)
	private CheckBox inertsCheckBox;
	@InjectView(R.id.etInertsCount)
	private TypefaceEditText inertsCount;
	@InjectView(R.id.cbOtherDisposed)
	private CheckBox otherDisposedCheckBox;
	@InjectView(R.id.llOtherDisposed)
	private LinearLayout otherDisposedLayout;
	@InjectView(R.id.etOtherDisposedType)
	private TypefaceEditText otherDisposedType;
	@InjectView(R.id.etOtherDisposedCount)
	private TypefaceEditText otherDisposedCount;
	@InjectView(R.id.btnSubmit)
	private TypefaceTextView submitButton;
	@InjectView(R.id.llSingleWaste)
	private LinearLayout singleWasteLayout;

	/**
	 * The seized-quantity, challan and deposit fields are only copied into the report by
	 * buildReport; validateForm never checks them, so they may be sent empty.
	 */
	@InjectView(R.id.etQtySeized)
	private TypefaceEditText qtySeized;

	@InjectView(R.id.etChallanNo)
	private TypefaceEditText challanNo;

	@InjectView(R.id.etChallanAmount)
	private TypefaceEditText challanAmount;

	@InjectView(R.id.etDepositAmount)
	private TypefaceEditText depositAmount;

	/**
	 * Both labels get their text in initViews, chosen by the effective app id.
	 */
	@InjectView(R.id.tvWasteSegregated)
	private TypefaceTextView wasteSegregatedLabel;
	@InjectView(R.id.tvDisposedTitle)
	private TypefaceTextView disposedTitleLabel;

	/**
	 * Filled from the "title" extra in onCreate and left null when that extra is absent.
	 */
	private String pageTitle;
	/**
	 * Read from the "extra.location" extra in onCreate; buildReport takes its latitude and
	 * longitude from it.
	 */
	private Location location;
	/**
	 * segregatedTotal is kept current by afterTextChanged on every keystroke in a segregated count
	 * field, while processedTotal is only recomputed when validateForm calls
	 * computeProcessedTotal. Both are stored already rounded, so the exact != comparisons between
	 * them and other rounded sums behave predictably.
	 */
	private double segregatedTotal = 0, processedTotal = 0;
	/**
	 * Kept in a field so the result listener can read submitTask.getResult() after the task
	 * finishes.
	 */
	private PlasticWasteSubmitTask submitTask;
	/**
	 * A single model instance for the activity's lifetime; buildReport overwrites its fields and
	 * replaces both lists on each submit.
	 */
	private PlasticWasteModel report = new PlasticWasteModel();
	private Context context;

	/**
	 * Matches only the exact string ".", which a user can type before any digit. Callers use it to
	 * skip Double.parseDouble, which throws NumberFormatException on a lone ".", and count the
	 * field as zero instead.
	 */
	private boolean isDecimalPoint(String strEditText) {
		if (strEditText.equals(".")) {
			return true;
		}
		return false;
	}

	/**
	 * Sums the processed/disposed quantities into processedTotal, rounded the same way as
	 * segregatedTotal so validateForm can compare the two with !=. Empty fields count as zero. The
	 * MRF field counts only while its layout is visible, so a hidden value never enters the sum.
	 * As in the segregated sum, a field holding only "." counts as zero.
	 */
	private void computeProcessedTotal() {
		double mrf_disposed, slf, energy_recovery, plastic, inerts, other;
		if (!TextUtils.isEmpty(slfDisposedCount.getText().toString().trim()) && !isDecimalPoint(slfDisposedCount.getText().toString().trim())) {
			slf = Double.parseDouble(slfDisposedCount.getText().toString().trim());
		} else {
			slf = 0;
		}

		// The MRF processed field only contributes while its layout is visible, which initViews
		// decides once from the effective app id.
		if (mrfDisposedLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mrfDisposedCount.getText().toString().trim()) && !isDecimalPoint(mrfDisposedCount.getText().toString().trim())) {
			mrf_disposed = Double.parseDouble(mrfDisposedCount.getText().toString().trim());
		} else {
			mrf_disposed = 0;
		}

		if (!TextUtils.isEmpty(energyRecoveryCount.getText().toString().trim()) && !isDecimalPoint(energyRecoveryCount.getText().toString().trim())) {
			energy_recovery = Double.parseDouble(energyRecoveryCount.getText().toString().trim());
		} else {
			energy_recovery = 0;
		}

		if (!TextUtils.isEmpty(plasticCount.getText().toString().trim()) && !isDecimalPoint(plasticCount.getText().toString().trim())) {
			plastic = Double.parseDouble(plasticCount.getText().toString().trim());
		} else {
			plastic = 0;
		}

		if (!TextUtils.isEmpty(inertsCount.getText().toString().trim()) && !isDecimalPoint(inertsCount.getText().toString().trim())) {
			inerts = Double.parseDouble(inertsCount.getText().toString().trim());
		} else {
			inerts = 0;
		}

		if (!TextUtils.isEmpty(otherDisposedCount.getText().toString().trim()) && !isDecimalPoint(otherDisposedCount.getText().toString().trim())) {
			other = Double.parseDouble(otherDisposedCount.getText().toString().trim());
		} else {
			other = 0;
		}

		processedTotal = 0;

		processedTotal = slf + mrf_disposed + energy_recovery + plastic + inerts + other;
		// Rounding here uses the same helper as the segregated sum, so for example 0.1 and 0.2
		// give 0.3 on both sides instead of 0.30000000000000004.
		processedTotal = roundToDecimal(BigDecimal.valueOf(processedTotal));
	}

	/**
	 * Rounds to at most ten fractional digits through DecimalFormat and parses the text back into
	 * a double. Every total is passed through this before the exact != comparisons elsewhere, so
	 * tiny binary-fraction residue never makes two equal-looking sums differ. DecimalFormat writes
	 * with English symbols, whatever the device's locale, so the text parses with Double.parseDouble.
	 */
	private double roundToDecimal(BigDecimal d) {
		// The pattern has no grouping separator, so large totals format without commas. Example:
		// BigDecimal.valueOf(0.30000000000000004) formats as "0.3" and parses back to 0.3.
		DecimalFormat df = new DecimalFormat("##.##########", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
		String result = df.format(d);
		return Double.parseDouble(result);
	}

	private void initViews() {
		titleView.setText(pageTitle);
		// One fixed app id switches the form to its MRF and single-waste layouts and its own hints
		// and labels; every other id hides those layouts, which in turn keeps the MRF fields out
		// of validation, the processed sum and the built report.
		if (UMApp.getInstance().getSettings().getEffectiveAppId().equals("59db0a6228ebee59363a332d")) {
			mrfLayout.setVisibility(View.VISIBLE);
			mrfDisposedLayout.setVisibility(View.VISIBLE);
			singleWasteLayout.setVisibility(View.VISIBLE);
			reportingPersonEdit.setHint(getString(R.string.reporting_person_name_hint_edmc));
			totalWasteEdit.setHint(getString(R.string.total_waste_hint));
			wasteSegregatedLabel.setText(getString(R.string.quantity_of_waste_segregated_in_kgpd));
			disposedTitleLabel.setText(getString(R.string.quantity_of_waste_processed_disposed_off_in_kgpd));
		} else {
			mrfLayout.setVisibility(View.GONE);
			mrfDisposedLayout.setVisibility(View.GONE);
			singleWasteLayout.setVisibility(View.GONE);
			reportingPersonEdit.setHint(getString(R.string.reporting_person_name_hint));
			totalWasteEdit.setHint(getString(R.string.total_waste_hint_sdmc));
			recycledQty.setHint(getString(R.string.qty_recycled_waste_hint_kgs));
			nonRecycledQty.setHint(getString(R.string.qty_non_recycled_waste_hint_kgs));
			disposedTitleLabel.setText(getString(R.string.quantity_of_waste_processed_disposed_off_in_kgs));
			wasteSegregatedLabel.setText(getString(R.string.quantity_of_waste_segregated_in_kgs));
		}
		// The same activity instance handles all checkbox changes and all eight segregated count
		// fields, so onCheckedChanged and afterTextChanged must cover every registered view.
		submitButton.setOnClickListener(this);
		houseHoldCheckBox.setOnCheckedChangeListener(this);
		dhalaosCheckBox.setOnCheckedChangeListener(this);
		fctsCheckBox.setOnCheckedChangeListener(this);
		marketCheckBox.setOnCheckedChangeListener(this);
		bulkWasteCheckBox.setOnCheckedChangeListener(this);
		slfCheckBox.setOnCheckedChangeListener(this);
		mrfCheckBox.setOnCheckedChangeListener(this);
		otherCheckBox.setOnCheckedChangeListener(this);
		slfDisposedCheckBox.setOnCheckedChangeListener(this);
		mrfDisposedCheckBox.setOnCheckedChangeListener(this);
		energyRecoveryCheckBox.setOnCheckedChangeListener(this);
		plasticCheckBox.setOnCheckedChangeListener(this);
		inertsCheckBox.setOnCheckedChangeListener(this);
		otherDisposedCheckBox.setOnCheckedChangeListener(this);
		houseHoldCount.addTextChangedListener(this);
		dhalaosCount.addTextChangedListener(this);
		fctsCount.addTextChangedListener(this);
		marketCount.addTextChangedListener(this);
		bulkWasteCount.addTextChangedListener(this);
		slfCount.addTextChangedListener(this);
		mrfCount.addTextChangedListener(this);
		// The total field itself is not watched, so afterTextChanged writing into totalWasteEdit
		// does not call back into the sum.
		otherCount.addTextChangedListener(this);

		// Warns on each keystroke when the recyclable quantity exceeds the running segregated
		// total, for example total 5 and input 6. The warning does not clear the field or block
		// further typing.
		recycledQty.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString().trim())) {
					if (!isDecimalPoint(s.toString().trim()))
						if (!isDecimalPoint(s.toString())) {
							// segregatedTotal is whatever afterTextChanged last computed, so
							// entering the recyclable value before the segregated counts compares
							// against 0 and warns on any positive input.
							if (segregatedTotal < Double.parseDouble(s.toString())) {
								showMessage("Quantity of recyclable waste (TPD) should not be greater than Total Plastic Waste Collection (in TPD)");
							}
						}
				}
			}
		});
		nonRecycledQty.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			// Prompts for the recyclable quantity first if it is empty. The sum check runs only
			// once the non-recyclable text is at least as long as the total field's text. This
			// avoids alerting on every early keystroke. A bare "." in either field skips the check.
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(recycledQty.getText().toString().trim())) {
					showMessage("Please enter quantity of recyclable waste (TPD)");
				} else {
					if (!TextUtils.isEmpty(s.toString().trim())) {
						// Example: with "12.5" in the total field (4 characters), typing "3" or
						// "3.5" skips the check; once the text reaches "2.50" or longer the sum is
						// compared.
						if (totalWasteEdit.getText().toString().length() > s.toString().length()) {
						} else if (!isDecimalPoint(recycledQty.getText().toString().trim()) && !isDecimalPoint(s.toString().trim())) {
							// Each part is rounded, then their sum is rounded again, matching how
							// segregatedTotal is rounded. Example: 0.1 and 0.2 give 0.3, equal to
							// a segregated total of 0.3.
							double total = roundToDecimal(BigDecimal.valueOf(

									roundToDecimal(BigDecimal.valueOf(Double.parseDouble(recycledQty.getText().toString().trim()))) +
											roundToDecimal(BigDecimal.valueOf(Double.parseDouble(nonRecycledQty.getText().toString().trim())))));
							if (segregatedTotal != total) {
								// A second fixed app id selects a different alert text; any other
								// id uses qty_alert.
								if (UMApp.getInstance().getSettings().getEffectiveAppId().equals("628e23bb28ebeef740e6e80e")) {
									showMessage(getString(R.string.sdmc_qty_alert));
								} else {
									showMessage(getString(R.string.qty_alert));
								}

							}
						}
					}
				}
			}
		});
		// Runs the same sum check when the keyboard action is Done or Search, or Enter is pressed
		// down without Shift. It returns true in those cases so the key is consumed whether or not
		// an alert is shown; every other action returns false and gets default handling.
		nonRecycledQty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null
						&& event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (!(event != null && event.isShiftPressed())) {

						// Both fields must hold text and neither may be a lone "." before parsing,
						// so an incomplete entry never throws here.
						if (!recycledQty.getText().toString().trim().isEmpty() &&
								!nonRecycledQty.getText().toString().trim().isEmpty()) {
							if (!isDecimalPoint(recycledQty.getText().toString().trim())) {
								if (!isDecimalPoint(nonRecycledQty.getText().toString().trim())) {
									double total = roundToDecimal(BigDecimal.valueOf(

											roundToDecimal(BigDecimal.valueOf(Double.parseDouble(recycledQty.getText().toString().trim()))) +
													roundToDecimal(BigDecimal.valueOf(Double.parseDouble(nonRecycledQty.getText().toString().trim())))));
									if (segregatedTotal != total) {
										if (UMApp.getInstance().getSettings().getEffectiveAppId().equals("628e23bb28ebeef740e6e80e")) {
											showMessage(getString(R.string.sdmc_qty_alert));
										} else {
											showMessage(getString(R.string.qty_alert));
										}
									}
								}
							}
						}
						return true;
					}
				}

				return false;
			}
		});
		// Repeats the sum check when the non-recyclable field loses focus, covering users who move
		// on without pressing Done.
		nonRecycledQty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {

					if (!recycledQty.getText().toString().trim().isEmpty() &&
							!nonRecycledQty.getText().toString().trim().isEmpty()) {
						if (!isDecimalPoint(recycledQty.getText().toString().trim())) {
							if (!isDecimalPoint(nonRecycledQty.getText().toString().trim())) {
								double total = roundToDecimal(BigDecimal.valueOf(

										roundToDecimal(BigDecimal.valueOf(Double.parseDouble(recycledQty.getText().toString().trim()))) +
												roundToDecimal(BigDecimal.valueOf(Double.parseDouble(nonRecycledQty.getText().toString().trim())))));
								if (segregatedTotal != total) {
									if (UMApp.getInstance().getSettings().getEffectiveAppId().equals("628e23bb28ebeef740e6e80e")) {
										showMessage(getString(R.string.sdmc_qty_alert));
									} else {
										showMessage(getString(R.string.qty_alert));
									}
								}
							}
						}
					}
				}
			}
		});
		// Needs context, which onCreate assigns before calling initViews.
		populateAgencySpinner();
	}

	/**
	 * Picks the agency list by the effective app id. validateForm treats position 0 as no agency
	 * chosen, so each array's first entry acts as the prompt.
	 */
	private void populateAgencySpinner() {
		ArrayAdapter<String> adapter;
		if (UMApp.getInstance().getSettings().getEffectiveAppId().equals("59db0a6228ebee59363a332d")) {
			adapter = new ArrayAdapter<>(context, R.layout.item_spinner_dropdown, R.id.tv_item, getResources().getStringArray(R.array.agency_data_edmc));
		} else {
			adapter = new ArrayAdapter<>(context, R.layout.item_spinner_dropdown, R.id.tv_item, getResources().getStringArray(R.array.agency_data));

		}
		adapter.setDropDownViewResource(R.layout.item_spinner);
		agencySpinner.setAdapter(adapter);
		// No selection listener is needed because the selected item is only read in validateForm
		// and buildReport.
		agencySpinner.setOnItemSelectedListener(null);
	}

	/**
	 * Returns "" when the form is valid, otherwise the first failing rule's message; checks run in
	 * screen order, so the agency error wins over all later ones. Some branches assign message and
	 * fall through to the final return, others return at once. The initial message is only reached
	 * by the branch where no processed checkbox is ticked.
	 */
	private String validateForm() {
		String message = "Please select Quantity of waste processed/Disposed off";
		// Runs first so the final processed-versus-segregated comparison uses the current field
		// values.
		computeProcessedTotal();

		if (agencySpinner.getSelectedItemPosition() == 0) {
			message = "Please select Agency";
		} else if (TextUtils.isEmpty(reportingPersonNoEdit.getText().toString().trim())) {
			message = "Please enter Contact no. of Agency";
		} else if (reportingPersonNoEdit.getText().toString().trim().length() < 10) {
			message = "Reporting Person Number contains minimum 10 digits";
		} else if (TextUtils.isEmpty(totalDryWasteEdit.getText().toString().trim())) {
			message = "Please enter Total Dry Waste Collection (in KGS)";
		} else if (mrfLayout.getVisibility() == View.VISIBLE && !houseHoldCheckBox.isChecked()
				&& !dhalaosCheckBox.isChecked()
				&& !fctsCheckBox.isChecked()
				&& !marketCheckBox.isChecked()
				&& !bulkWasteCheckBox.isChecked()
				&& !slfCheckBox.isChecked()
				&& !mrfCheckBox.isChecked()
				&& !otherCheckBox.isChecked()) {
			message = "Please select Quantity of waste segregated (in TPD)";
		} else if (mrfLayout.getVisibility() == View.GONE && !houseHoldCheckBox.isChecked()
				&& !dhalaosCheckBox.isChecked()
				&& !fctsCheckBox.isChecked()
				&& !marketCheckBox.isChecked()
				&& !bulkWasteCheckBox.isChecked()
				&& !slfCheckBox.isChecked()
				&& !otherCheckBox.isChecked()) {
			// The unit in the message follows the app id: KGS for one fixed id, TPD for all
			// others.
			message = (UMApp.getInstance().getSettings().getEffectiveAppId().equals("628e23bb28ebeef740e6e80e")) ? "Please select Quantity of waste segregated (in KGS)"
					: "Please select Quantity of waste segregated (in TPD)";
		} else if (houseHoldCheckBox.isChecked() && TextUtils.isEmpty(houseHoldNumber.getText().toString().trim())) {
			return "Please enter households number";
		} else if (houseHoldCheckBox.isChecked() && TextUtils.isEmpty(houseHoldCount.getText().toString().trim())) {
			return "Please enter households quantity";
		} else if (dhalaosCheckBox.isChecked() && TextUtils.isEmpty(dhalaosCount.getText().toString().trim())) {
			return "Please enter dhalaos quantity";
		} else if (fctsCheckBox.isChecked() && TextUtils.isEmpty(fctsCount.getText().toString().trim())) {
			return "Please enter FCTS quantity";
		} else if (marketCheckBox.isChecked() && TextUtils.isEmpty(marketNumber.getText().toString().trim())) {
			message = "Please enter Market/Commercial Establishments number";
		} else if (marketCheckBox.isChecked() && TextUtils.isEmpty(marketCount.getText().toString().trim())) {
			return "Please enter Market/Commercial Establishments quantity";
		} else if (bulkWasteCheckBox.isChecked() && TextUtils.isEmpty(bulkWasteNumber.getText().toString().trim())) {
			message = "Please enter Bulk Waste Generators number";
		} else if (bulkWasteCheckBox.isChecked() && TextUtils.isEmpty(bulkWasteCount.getText().toString().trim())) {
			return "Please enter Bulk Waste Generators quantity";
		} else if (slfCheckBox.isChecked() && TextUtils.isEmpty(slfCount.getText().toString().trim())) {
			return "Please enter SLF quantity";
		} else if (mrfLayout.getVisibility() == View.VISIBLE && mrfCheckBox.isChecked() && TextUtils.isEmpty(mrfCount.getText().toString().trim())) {
			return "Please enter MRF quantity";
		} else if (otherCheckBox.isChecked() && TextUtils.isEmpty(otherType.getText().toString().trim())) {
			return "Please enter other type of waste segregated";
		} else if (otherCheckBox.isChecked() && TextUtils.isEmpty(otherCount.getText().toString().trim())) {
			return "Please enter other quantity of waste segregated";
		} else if (TextUtils.isEmpty(recycledQty.getText().toString().trim())) {
			return (UMApp.getInstance().getSettings().getEffectiveAppId().equals("628e23bb28ebeef740e6e80e")) ? "Please enter quantity of recyclable waste (KGS)"
					: "Please enter quantity of recyclable waste (TPD)";
		} else if (TextUtils.isEmpty(nonRecycledQty.getText().toString().trim())) {
			return (UMApp.getInstance().getSettings().getEffectiveAppId().equals("628e23bb28ebeef740e6e80e")) ? "Please enter quantity of non-recyclable waste (KGS)"
					: "Please enter quantity of non-recyclable waste (TPD)";
		} else if (!isDecimalPoint(recycledQty.getText().toString().trim())
				&& !isDecimalPoint(nonRecycledQty.getText().toString().trim())
				&& segregatedTotal != roundToDecimal(BigDecimal.valueOf(

				roundToDecimal(BigDecimal.valueOf(Double.parseDouble(recycledQty.getText().toString().trim()))) +
						roundToDecimal(BigDecimal.valueOf(Double.parseDouble(nonRecycledQty.getText().toString().trim())))))) {
			return (UMApp.getInstance().getSettings().getEffectiveAppId().equals("628e23bb28ebeef740e6e80e")) ? getString(R.string.sdmc_qty_alert) : getString(R.string.qty_alert);
		} else if ((mrfDisposedLayout.getVisibility() == View.GONE && !slfDisposedCheckBox.isChecked() && !energyRecoveryCheckBox.isChecked()
				&& !plasticCheckBox.isChecked()
				&& !inertsCheckBox.isChecked()
				&& !otherDisposedCheckBox.isChecked())
				|| (mrfDisposedLayout.getVisibility() == View.VISIBLE && !slfDisposedCheckBox.isChecked() && !mrfDisposedCheckBox.isChecked() &&
				!energyRecoveryCheckBox.isChecked()
				&& !plasticCheckBox.isChecked()
				&& !inertsCheckBox.isChecked()
				&& !otherDisposedCheckBox.isChecked())) {
			return message;
		} else if (slfDisposedCheckBox.isChecked() && TextUtils.isEmpty(slfDisposedCount.getText().toString().trim())) {
			return "Please enter SLF quantity";
		} else if (mrfDisposedLayout.getVisibility() == View.VISIBLE && mrfDisposedCheckBox.isChecked() && TextUtils.isEmpty(mrfDisposedCount.getText().toString().trim())) {
			return "Please enter MRF quantity";
		} else if (energyRecoveryCheckBox.isChecked() && TextUtils.isEmpty(energyRecoveryCount.getText().toString().trim())) {
			return "Please enter Energy Recovery quantity";
		} else if (plasticCheckBox.isChecked() && TextUtils.isEmpty(plasticCount.getText().toString().trim())) {
			return "Please enter Converted into granules and plastic products quantity";
		} else if (inertsCheckBox.isChecked() && TextUtils.isEmpty(inertsCount.getText().toString().trim())) {
			return "Please enter Inerts (disposal) quantity";
		} else if (otherDisposedCheckBox.isChecked() && TextUtils.isEmpty(otherDisposedType.getText().toString().trim())) {
			return "Please enter other type of waste processed/Disposed off";
		} else if (otherDisposedCheckBox.isChecked() && TextUtils.isEmpty(otherDisposedCount.getText().toString().trim())) {
			return "Please enter other quantity of waste processed/Disposed off";
		} else if (segregatedTotal != processedTotal) {
			return (UMApp.getInstance().getSettings().getEffectiveAppId().equals("628e23bb28ebeef740e6e80e")) ?
					"Quantity of plastic waste processed/Disposed off (in KGS) should be the same as Total Plastic Waste Collection (in KGS)" :
					"Quantity of plastic waste processed/Disposed off (in TPD) should be the same as Total Plastic Waste Collection (in TPD)";
		} else {
			return "";
		}
		return message;
	}

	/**
	 * Returns without any dialog of its own when ActivityUtils reports the device offline.
	 * Otherwise a non-cancelable progress dialog blocks the form until the listener dismisses it.
	 */
	private void submitReport() {
		if (ActivityUtils.showNoInternetIfOffline(this)) {
			return;
		}

		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.msg_please_wait));
		progressDialog.show();

		submitTask = new PlasticWasteSubmitTask(context, "", new ApiTask.ResultListener() {
			@Override
			public void onResult(boolean success, boolean cancelled) {
				// On cancellation the listener returns at once, leaving the progress dialog as it
				// is.
				if (cancelled) {
					return;
				}

				// Skips all UI work once the activity is finishing, since dialogs cannot be shown
				// on a closing window.
				if (isFinishing()) {
					return;
				}

				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				SimpleResult result = submitTask.getResult();
				// On success the user is told and the OK button closes the activity.
				if (success) {
					MessageDialog dialog = new MessageDialog(context);
					dialog.setMessage("Your report created successfully!");
					dialog.setOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							finish();
						}
					});

					if (!isFinishing()) {
						dialog.show();
					}
				} else {

					// A failure shows the error text only when the result carries one; otherwise
					// nothing appears beyond dismissing the progress dialog, and the activity
					// stays open.
					if (result != null && result.getError() != null && result.getError().getMessage() != null) {
						MessageDialog dialog = new MessageDialog(context);
						dialog.setMessage(result.getError().getMessage());
						dialog.setOkClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								finish();
							}
						});

						if (!isFinishing()) {
							dialog.show();
						}
					}

				}
			}
		});

		// The model must be attached before execution starts, because the task reads it when it
		// runs.
		submitTask.setWasteModel(report);

		// The thread pool executor lets this task run in parallel with other AsyncTasks instead of
		// queueing behind them on the serial executor.
		submitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}

	/**
	 * Shared by every validation alert; the isFinishing check avoids showing a dialog on a closing
	 * activity.
	 */
	private void showMessage(String message) {
		MessageDialog dialog = new MessageDialog(context);
		dialog.setMessage(message);
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Called only after validateForm returns "", so every ticked row has its required text.
	 * Segregated rows go into pws and processed rows into pwp. Each row is named after its
	 * checkbox label, except the two "other" rows, which use the type the user typed.
	 */
	private void buildReport() {

		report.setAgency(agencySpinner.getSelectedItem().toString());
		report.setReporterName(reportingPersonEdit.getText().toString().trim());
		report.setReporterMobile(reportingPersonNoEdit.getText().toString().trim());

		// Latitude and longitude are sent as their String.valueOf text, for example "28.61".
		report.setLatitude(String.valueOf(location.getLatitude()));
		report.setLongitude(String.valueOf(location.getLongitude()));
		report.setTotalWeste(totalWasteEdit.getText().toString().trim());
		report.setTotalDryWeste(totalDryWasteEdit.getText().toString().trim());
		report.setTotalRecycledWaste(recycledQty.getText().toString().trim());
		report.setTotalNonRecycledWaste(nonRecycledQty.getText().toString().trim());
		report.setTotalMaterialSeized(qtySeized.getText().toString().trim());
		report.setTotalChallanIssued(challanNo.getText().toString().trim());
		report.setTotalChallanAmount(challanAmount.getText().toString().trim());
		report.setAmountDeposit(depositAmount.getText().toString().trim());


		ArrayList<PlasticWasteTypes> pws = new ArrayList<>();
		ArrayList<PlasticWasteTypes> pwp = new ArrayList<>();

		// Only the household, market and bulk-waste rows carry a units value, from their number
		// fields; the other rows send a count alone.
		if (houseHoldCheckBox.isChecked()) {
			PlasticWasteTypes types = new PlasticWasteTypes();
			types.setName(houseHoldCheckBox.getText().toString());
			types.setCount(houseHoldCount.getText().toString().trim());
			types.setUnits(houseHoldNumber.getText().toString().trim());
			pws.add(types);
		}

		if (dhalaosCheckBox.isChecked()) {
			PlasticWasteTypes types = new PlasticWasteTypes();
			types.setName(dhalaosCheckBox.getText().toString());
			types.setCount(dhalaosCount.getText().toString().trim());
			pws.add(types);
		}

		if (fctsCheckBox.isChecked()) {
			PlasticWasteTypes types = new PlasticWasteTypes();
			types.setName(fctsCheckBox.getText().toString());
			types.setCount(fctsCount.getText().toString().trim());
			pws.add(types);
		}

		if (marketCheckBox.isChecked()) {
			PlasticWasteTypes types = new PlasticWasteTypes();
			types.setName(marketCheckBox.getText().toString());
			types.setCount(marketCount.getText().toString().trim());
			types.setUnits(marketNumber.getText().toString().trim());
			pws.add(types);
		}

		if (bulkWasteCheckBox.isChecked()) {
			PlasticWasteTypes types = new PlasticWasteTypes();
			types.setName(bulkWasteCheckBox.getText().toString());
			types.setCount(bulkWasteCount.getText().toString().trim());
			types.setUnits(bulkWasteNumber.getText().toString().trim());
			pws.add(types);
		}

		if (slfCheckBox.isChecked()) {
			PlasticWasteTypes types = new PlasticWasteTypes();
			types.setName(slfCheckBox.getText().toString());
			types.setCount(slfCount.getText().toString().trim());
			pws.add(types);
		}

		// The MRF rows are added only while their layout is visible, matching validation and the
		// processed sum.
		if (mrfLayout.getVisibility() == View.VISIBLE && mrfCheckBox.isChecked()) {
			PlasticWasteTypes types = new PlasticWasteTypes();
			types.setName(mrfCheckBox.getText().toString());
			types.setCount(mrfCount.getText().toString().trim());
			pws.add(types);
		}

		if (otherCheckBox.isChecked()) {
			PlasticWasteTypes types = new PlasticWasteTypes();
			types.setName(otherType.getText().toString());
			types.setCount(otherCount.getText().toString().trim());
			pws.add(types);
		}

		if (slfDisposedCheckBox.isChecked()) {
			PlasticWasteTypes types = new PlasticWasteTypes();
			types.setName(slfDisposedCheckBox.getText().toString());
			types.setCount(slfDisposedCount.getText().toString().trim());
			pwp.add(types);
		}

		if (mrfDisposedLayout.getVisibility() == View.VISIBLE && mrfDisposedCheckBox.isChecked()) {
			PlasticWasteTypes types = new PlasticWasteTypes();
			types.setName(mrfDisposedCheckBox.getText().toString());
			types.setCount(mrfDisposedCount.getText().toString().trim());
			pwp.add(types);
		}

		if (energyRecoveryCheckBox.isChecked()) {
			PlasticWasteTypes types = new PlasticWasteTypes();
			types.setName(energyRecoveryCheckBox.getText().toString());
			types.setCount(energyRecoveryCount.getText().toString().trim());
			pwp.add(types);
		}

		if (plasticCheckBox.isChecked()) {
			PlasticWasteTypes types = new PlasticWasteTypes();
			types.setName(plasticCheckBox.getText().toString());
			types.setCount(plasticCount.getText().toString().trim());
			pwp.add(types);
		}

		if (inertsCheckBox.isChecked()) {
			PlasticWasteTypes types = new PlasticWasteTypes();
			types.setName(inertsCheckBox.getText().toString());
			types.setCount(inertsCount.getText().toString().trim());
			pwp.add(types);
		}

		if (otherDisposedCheckBox.isChecked()) {
			PlasticWasteTypes types = new PlasticWasteTypes();
			types.setName(otherDisposedType.getText().toString());
			types.setCount(otherDisposedCount.getText().toString().trim());
			pwp.add(types);
		}
		report.setSegregatedData(pws);
		report.setProcessedData(pwp);

		// Submission starts only after both lists are set on the report.
		submitReport();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_plastic_waste_report);
		// context is assigned before initViews, because populateAgencySpinner builds its adapter
		// from it and later dialogs use it too.
		context = this;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("title")) {
				pageTitle = extras.getString("title");
			}

			if (extras.containsKey("extra.location")) {
				location = extras.getParcelable("extra.location");
			}
		}
		initViews();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Shared by all eight segregated count fields, so it rereads and sums every field instead of
	 * using s. Empty fields and a lone "." count as zero, and fields hidden by onCheckedChanged
	 * have already been emptied.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		double count1 = 0, count2 = 0, count3 = 0, count4 = 0, count5 = 0, count6 = 0, count7 = 0, count8 = 0;
		if (!houseHoldCount.getText().toString().trim().isEmpty()) {
			if (!isDecimalPoint(houseHoldCount.getText().toString().trim()))
				count1 = Double.parseDouble(houseHoldCount.getText().toString().trim());
		}

		if (!dhalaosCount.getText().toString().trim().isEmpty()) {
			if (!isDecimalPoint(dhalaosCount.getText().toString().trim()))
				count2 = Double.parseDouble(dhalaosCount.getText().toString().trim());
		}

		if (!fctsCount.getText().toString().trim().isEmpty()) {
			if (!isDecimalPoint(fctsCount.getText().toString().trim()))
				count3 = Double.parseDouble(fctsCount.getText().toString().trim());
		}

		if (!marketCount.getText().toString().trim().isEmpty()) {
			if (!isDecimalPoint(marketCount.getText().toString().trim()))
				count4 = Double.parseDouble(marketCount.getText().toString().trim());
		}

		if (!bulkWasteCount.getText().toString().trim().isEmpty()) {
			if (!isDecimalPoint(bulkWasteCount.getText().toString().trim()))
				count5 = Double.parseDouble(bulkWasteCount.getText().toString().trim());
		}

		if (!slfCount.getText().toString().trim().isEmpty()) {
			if (!isDecimalPoint(slfCount.getText().toString().trim()))
				count6 = Double.parseDouble(slfCount.getText().toString().trim());
		}

		if (!mrfCount.getText().toString().trim().isEmpty()) {
			if (!isDecimalPoint(mrfCount.getText().toString().trim()))
				count7 = Double.parseDouble(mrfCount.getText().toString().trim());
		}

		if (!otherCount.getText().toString().trim().isEmpty()) {
			if (!isDecimalPoint(otherCount.getText().toString().trim()))
				count8 = Double.parseDouble(otherCount.getText().toString().trim());
		}

		segregatedTotal = 0;
		segregatedTotal = count1 + count2 + count3 + count4 + count5 + count6 + count7 + count8;

		// A zero sum clears the total field so its hint shows again. Otherwise String.valueOf
		// prints the rounded sum, for example household 1 and SLF 2 show "3.0", and 1.25 plus 2
		// show "3.25".
		if (segregatedTotal != 0) {
			segregatedTotal = roundToDecimal(BigDecimal.valueOf(segregatedTotal));
			totalWasteEdit.setText(String.valueOf(segregatedTotal));
		} else {
			totalWasteEdit.setText("");
		}
	}

	public void onBackClick(View view) {
		onBackPressed();
	}

	/**
	 * Runs the sum check one last time if the user leaves while the non-recyclable field has
	 * focus. The alert does not stop navigation, because super.onBackPressed is called either way.
	 */
	@Override
	public void onBackPressed() {
		if (nonRecycledQty.hasFocus() && !recycledQty.getText().toString().trim().isEmpty() &&
				!nonRecycledQty.getText().toString().trim().isEmpty() && !isDecimalPoint(recycledQty.getText().toString().trim())
				&& !isDecimalPoint(nonRecycledQty.getText().toString().trim())) {
			double total = roundToDecimal(BigDecimal.valueOf(

					roundToDecimal(BigDecimal.valueOf(Double.parseDouble(recycledQty.getText().toString().trim()))) +
							roundToDecimal(BigDecimal.valueOf(Double.parseDouble(nonRecycledQty.getText().toString().trim())))));
			if (segregatedTotal != total) {
				if (UMApp.getInstance().getSettings().getEffectiveAppId().equals("628e23bb28ebeef740e6e80e")) {
					showMessage(getString(R.string.sdmc_qty_alert));
				} else {
					showMessage(getString(R.string.qty_alert));
				}
			}
		}
		super.onBackPressed();
	}

	/**
	 * Ticking a checkbox reveals its input fields; unticking clears their text before hiding them.
	 * Clearing a segregated field fires afterTextChanged, so segregatedTotal drops at once, and
	 * clearing a processed field keeps its value out of computeProcessedTotal, which reads those
	 * fields without checking the checkbox.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.cbBulkWaste:
				if (isChecked) {
					bulkWasteCount.setVisibility(View.VISIBLE);
					bulkWasteNumber.setVisibility(View.VISIBLE);
				} else {
					// Example: unticking bulk waste with count 4 in a segregated total of 10
					// resets that field to "" and the total to 6.
					bulkWasteCount.setText("");
					bulkWasteCount.setVisibility(View.GONE);
					bulkWasteNumber.setText("");
					bulkWasteNumber.setVisibility(View.GONE);
				}
				break;
			case R.id.cbDhalaos:
				if (isChecked) {
					dhalaosCount.setVisibility(View.VISIBLE);
				} else {
					dhalaosCount.setText("");
					dhalaosCount.setVisibility(View.GONE);
				}
				break;
			case R.id.cbEnergyRecovery:
				if (isChecked) {
					energyRecoveryCount.setVisibility(View.VISIBLE);
				} else {
					energyRecoveryCount.setText("");
					energyRecoveryCount.setVisibility(View.GONE);
				}
				break;
			case R.id.cbFCTS:
				if (isChecked) {
					fctsCount.setVisibility(View.VISIBLE);
				} else {
					fctsCount.setText("");
					fctsCount.setVisibility(View.GONE);
				}
				break;
			case R.id.cbHouseHold:
				if (isChecked) {
					houseHoldCount.setVisibility(View.VISIBLE);
					houseHoldNumber.setVisibility(View.VISIBLE);
				} else {
					houseHoldCount.setText("");
					houseHoldCount.setVisibility(View.GONE);
					houseHoldNumber.setText("");
					houseHoldNumber.setVisibility(View.GONE);
				}
				break;
			case R.id.cbInerts:
				if (isChecked) {
					inertsCount.setVisibility(View.VISIBLE);
				} else {
					inertsCount.setText("");
					inertsCount.setVisibility(View.GONE);
				}
				break;
			case R.id.cbMRF:
				if (isChecked) {
					mrfCount.setVisibility(View.VISIBLE);
				} else {
					mrfCount.setText("");
					mrfCount.setVisibility(View.GONE);
				}
				break;
			case R.id.cbMRFDisposed:
				if (isChecked) {
					mrfDisposedCount.setVisibility(View.VISIBLE);
				} else {
					mrfDisposedCount.setText("");
					mrfDisposedCount.setVisibility(View.GONE);
				}
				break;
			case R.id.cbMarket:
				if (isChecked) {
					marketCount.setVisibility(View.VISIBLE);
					marketNumber.setVisibility(View.VISIBLE);
				} else {
					marketNumber.setText("");
					marketNumber.setVisibility(View.GONE);
					marketCount.setText("");
					marketCount.setVisibility(View.GONE);
				}
				break;
			case R.id.cbOther:
				// For the two "other" rows one layout holds both the type and quantity fields, so
				// the layout is shown or hidden rather than each field.
				if (isChecked) {
					otherLayout.setVisibility(View.VISIBLE);
				} else {
					otherType.setText("");
					otherCount.setText("");
					otherLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.cbOtherDisposed:
				if (isChecked) {
					otherDisposedLayout.setVisibility(View.VISIBLE);
				} else {
					otherDisposedType.setText("");
					otherDisposedCount.setText("");
					otherDisposedLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.cbPlastic:
				if (isChecked) {
					plasticCount.setVisibility(View.VISIBLE);
				} else {
					plasticCount.setText("");
					plasticCount.setVisibility(View.GONE);
				}
				break;
			case R.id.cbSLF:
				if (isChecked) {
					slfCount.setVisibility(View.VISIBLE);
				} else {
					slfCount.setText("");
					slfCount.setVisibility(View.GONE);
				}
				break;
			case R.id.cbSLFDisposed:
				if (isChecked) {
					slfDisposedCount.setVisibility(View.VISIBLE);
				} else {
					slfDisposedCount.setText("");
					slfDisposedCount.setVisibility(View.GONE);
				}
				break;

		}
	}

	/**
	 * Only the submit button is registered for clicks. It shows the first validation message, or
	 * builds and submits the report when validateForm returns "".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnSubmit:

				String errMessage = validateForm();
				if (!errMessage.isEmpty()) {
					showMessage(errMessage);
				} else {
					buildReport();
				}
				break;
		}
	}

}
