/*
 * Fee and fine step of a challan form: the user ticks one offence category, a payment choice (pay
 * now or pay later) is made, and the result is written into the shared MChallan held in `challan`.
 * Each category box maps to fixed positions in two parallel string arrays, `ruleNames` and
 * `chargeAmounts`; some categories apply their pair at once, others open a dialog that picks one
 * of three rules or confirms a single rule. Next runs validateSelections, then proceedToNext
 * copies the choices into the challan and either returns it to the caller or starts the preview or
 * next-form screen. Save as draft stores the challan as JSON in its extra data and writes it to
 * the database. `challan` must be set in onCreate before initViews runs, because initViews reads
 * its date, time and edit flags.
 */
package com.fendevel.smartcity311.fieldapp.mchallan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.MChallan;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.sql.SQLException;
import java.util.Date;

import app.dialog.ConfirmDialog2;
import app.dialog.MessageDialog;

/**
 * Activity for the user fees and fine step; it is its own click listener for all category boxes,
 * and `challan`, `selectedActionId` and `selectedActionName` are the state its handlers and
 * dialogs share.
 */
@SuppressWarnings("deprecation")
public class AddChallanUserFeesActivity extends AppCompatActivity implements
		OnClickListener {

	/**
	 * Category boxes in the group that resetCheckBoxesForType("Daily") clears; although they are
	 * checkboxes, onClick unchecks the box recorded in selectedActionId before checking the
	 * clicked one, so clicking keeps one category ticked at a time.
	 */
	private CheckBox commercialEstablishmentsBox ;
	private CheckBox streetVendorsBox;
	private CheckBox guestHouseBox;
	private CheckBox hostelBox;
	private CheckBox restaurantsUpToBox ;
	private CheckBox restaurantsMoreBox;
	private CheckBox hotelUnstarredBox;
	private CheckBox hotelUpTo3StarBox;
	private CheckBox hotelOver3StarBox;
	private CheckBox commercialOfficeBox;

	/**
	 * Residential dwelling opens a three-rule dialog starting at index 0; the clinic, industry,
	 * godown, hall, club and other-place boxes after it apply indices 13 to 20 directly in
	 * onClick.
	 */
	private CheckBox residentialDwellingBox ;
	private CheckBox clinicLabsUpToBox;
	private CheckBox clinicLabsMoreBox;
	private CheckBox smallCottageIndustryBox;
	private CheckBox godownsColdStorageBox;
	private CheckBox marriagePartHallsBox;
	private CheckBox clubCinemaHallsBox;
	private CheckBox anyOtherNonCommercialBox;
	private CheckBox otherPlacesBox;

	/**
	 * Boxes cleared by resetCheckBoxesForType("Monthly"); the three waste boxes open the
	 * three-rule dialog at indices 10, 12 and 14, and the selling, measure and fuel boxes open the
	 * single-rule dialog at 16, 17 and 18.
	 */
	private CheckBox wasteRuleFailure1Box; //RWA
	private CheckBox wasteRuleFailure2Box; //GATED
	private CheckBox wasteRuleFailure3Box; //HOTEL
	private CheckBox sellingMarketingBox;
	private CheckBox measureFailureBox;
	private CheckBox fuelMeasureFailureBox;
	/**
	 * Scroll target used by validateSelections when no payment choice is made.
	 */
	private LinearLayout challanFineLayout;
	/**
	 * Pay now or pay later; its checked id becomes the challan's ready-to-pay flag and drives the
	 * Next label and the page images.
	 */
	private RadioGroup challanFineGroup;
	private RadioButton payNowButton;
	private RadioButton payLaterButton;
	/**
	 * actionLayout is shown for daily and is the scroll target when no category is ticked;
	 * actionMonthlyLayout is shown instead for monthly.
	 */
	private LinearLayout actionLayout;
	private LinearLayout actionMonthlyLayout;
	/**
	 * Not in one RadioGroup, so each one's listener unchecks the other by hand; initViews makes
	 * them visible for one fixed app master id.
	 */
	private RadioButton dailyRadio;
	private RadioButton monthlyRadio;
	/**
	 * Shown when pay later is chosen and hidden for pay now, by the fine group listener.
	 */
	private ImageView dividerImage, pageImage;
	private TypefaceTextView nextView;
	private TypefaceTextView saveDraftView;
	private Toolbar toolbar;
	private TextView titleText;
	/**
	 * View id of the category box last ticked, 0 before any; onClick and restoreSelectionState
	 * keep it so the next click can untick that box.
	 */
	int selectedActionId;
	/**
	 * The challan being filled; draft restore and results from later screens replace this object
	 * rather than update it.
	 */
	private MChallan challan;
	/**
	 * Turns the challan into the JSON kept in its extra data when saving a draft, and parses that
	 * JSON back in restoreChallanFromExtraData.
	 */
	private Gson gson = new Gson();
	private ConfirmDialog2 saveDraftDialog;
	private MessageDialog alertDialog;
	/**
	 * Set in onCreate when the intent carries "Draft_data"; initViews then rebuilds the challan
	 * from its stored JSON.
	 */
	private boolean hasDraftData;
	/**
	 * Text of the last clicked category box; the dialogs write it into the challan on OK, so
	 * onClick must set it before the dialog is shown.
	 */
	String selectedActionName = "";
	/**
	 * Filled in initViews from string array resources and read by index alongside chargeAmounts,
	 * so entry i of each is the rule and amount of one choice.
	 */
	String [] ruleNames;
	String [] chargeAmounts;

	/**
	 * Returns an empty string when input is complete, else an error text; both checks run, so if
	 * both fail the payment message is returned and the view ends scrolled to the fine section.
	 * Failing boxes are painted red, which resetTextColors undoes.
	 */
	private String validateSelections() {
		String errorMessage = "";
		// Looked up on each call because only this method and initViews use the scroll view, and
		// no field holds it.
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);

		// Passes when any one category box is ticked, daily or monthly.
		if (!residentialDwellingBox.isChecked()
			&& !streetVendorsBox.isChecked() && !commercialEstablishmentsBox.isChecked() &&
					!streetVendorsBox.isChecked() && !guestHouseBox.isChecked()
					&& !hostelBox.isChecked() && !restaurantsUpToBox.isChecked()
					&& !restaurantsMoreBox.isChecked() && !hotelUnstarredBox.isChecked()
					&& !hotelUpTo3StarBox.isChecked() && !hotelOver3StarBox.isChecked()
					&& !commercialOfficeBox.isChecked() && !clinicLabsUpToBox.isChecked()
					&& !clinicLabsMoreBox.isChecked() && !smallCottageIndustryBox.isChecked()
					&& !godownsColdStorageBox.isChecked() && !marriagePartHallsBox.isChecked()
					&& !clubCinemaHallsBox.isChecked() && !anyOtherNonCommercialBox.isChecked()
					&& !otherPlacesBox.isChecked() && !fuelMeasureFailureBox.isChecked()
					&& !measureFailureBox.isChecked() && !sellingMarketingBox.isChecked()
					&& !wasteRuleFailure1Box.isChecked()&& !wasteRuleFailure2Box.isChecked()
					&& !wasteRuleFailure3Box.isChecked()) {
			errorMessage = getString(R.string.alert_select_atleast_one_action_name);
			streetVendorsBox.setTextColor(getResources().getColor(R.color.delete_color));
			guestHouseBox.setTextColor(getResources().getColor(R.color.delete_color));
			hostelBox.setTextColor(getResources().getColor(R.color.delete_color));
			restaurantsUpToBox.setTextColor(getResources().getColor(R.color.delete_color));
			restaurantsMoreBox.setTextColor(getResources().getColor(R.color.delete_color));
			hotelUnstarredBox.setTextColor(getResources().getColor(R.color.delete_color));
			hotelUpTo3StarBox.setTextColor(getResources().getColor(R.color.delete_color));
			hotelOver3StarBox.setTextColor(getResources().getColor(R.color.delete_color));
			commercialOfficeBox.setTextColor(getResources().getColor(R.color.delete_color));
			clinicLabsUpToBox.setTextColor(getResources().getColor(R.color.delete_color));
			clinicLabsMoreBox.setTextColor(getResources().getColor(R.color.delete_color));
			smallCottageIndustryBox.setTextColor(getResources().getColor(R.color.delete_color));
			godownsColdStorageBox.setTextColor(getResources().getColor(R.color.delete_color));
			marriagePartHallsBox.setTextColor(getResources().getColor(R.color.delete_color));
			clubCinemaHallsBox.setTextColor(getResources().getColor(R.color.delete_color));
			anyOtherNonCommercialBox.setTextColor(getResources().getColor(R.color.delete_color));
			otherPlacesBox.setTextColor(getResources().getColor(R.color.delete_color));
			residentialDwellingBox.setTextColor(getResources().getColor(R.color.delete_color));
			commercialEstablishmentsBox.setTextColor(getResources().getColor(R.color.delete_color));
			wasteRuleFailure1Box.setTextColor(getResources().getColor(R.color.delete_color));
			wasteRuleFailure2Box.setTextColor(getResources().getColor(R.color.delete_color));
			wasteRuleFailure3Box.setTextColor(getResources().getColor(R.color.delete_color));
			sellingMarketingBox.setTextColor(getResources().getColor(R.color.delete_color));
			measureFailureBox.setTextColor(getResources().getColor(R.color.delete_color));
			fuelMeasureFailureBox.setTextColor(getResources().getColor(R.color.delete_color));
			// getY is the layout's position inside its parent, so this scrolls the category block
			// to the top of the view.
			scrollView.scrollTo(0, (int) actionLayout.getY());
		}

		// RadioGroup reports -1 while neither pay now nor pay later is checked.
		if (challanFineGroup.getCheckedRadioButtonId() == -1) {
			errorMessage = getString(R.string.alert_select_atleast_one_challan_fine_method);
			payNowButton.setTextColor(getResources().getColor(R.color.delete_color));
			payLaterButton.setTextColor(getResources().getColor(R.color.delete_color));
			scrollView.scrollTo(0, (int) challanFineLayout.getY());
		}

		return errorMessage;
	}

	/**
	 * Rebuilds the challan from the JSON saved by onSaveAsDraftClick; the parsed object takes the
	 * id of the challan that came in the intent, then the screen is refilled from it.
	 */
	private void restoreChallanFromExtraData() {
		String extraData = this.challan.getExtraData();
		MChallan savedData = gson.fromJson(extraData, MChallan.class);
		savedData.setId(this.challan.getId());
		this.challan = savedData;
		restoreSelectionState();
	}

	/**
	 * Ticks the category box whose string resource equals the stored action name and records its
	 * id in selectedActionId; for the monthly categories the stored rule text must also equal one
	 * of the literal rules below. If nothing matches, no box is ticked and selectedActionId keeps
	 * its value. The payment radio is then set from the ready-to-pay flag, which fires the fine
	 * group listener.
	 */
	private void restoreSelectionState() {
		// With a stored charged amount of "500" the label reads the pay-now string followed by "
		// 500".
		payNowButton.setText(getString(R.string.challan_swm_fine_paying_now) + " " + this.challan.getCharged_amt());
		if (challan.getRadioResultActionName().equals(getString(R.string.residential_dwelling_unit))){
			residentialDwellingBox.setChecked(true);
			this.selectedActionId = residentialDwellingBox.getId();
		} else if (challan.getRadioResultActionName().equals(getString(R.string.street_vendor))) {
			streetVendorsBox.setChecked(true);
			this.selectedActionId = streetVendorsBox.getId();
		} else if (challan.getRadioResultActionName().equals(getString(R.string.commercial_establishments))) {
			commercialEstablishmentsBox.setChecked(true);
			this.selectedActionId = commercialEstablishmentsBox.getId();
		} else if (challan.getRadioResultActionName().equals(getString(R.string.guest_house_dharmshalas))) {
			guestHouseBox.setChecked(true);
			this.selectedActionId = guestHouseBox.getId();
		} else if (challan.getRadioResultActionName().equals(getString(R.string.hostel))) {
			hostelBox.setChecked(true);
			this.selectedActionId = hostelBox.getId();
		} else if (challan.getRadioResultActionName().equals(getString(R.string.restaurants_up_to_the_sitting))) {
			restaurantsUpToBox.setChecked(true);
			this.selectedActionId = restaurantsUpToBox.getId();
		} else if (challan.getRadioResultActionName().equals(getString(R.string.restautants_with_sitting_of_more_than))) {
			restaurantsMoreBox.setChecked(true);
			this.selectedActionId = restaurantsMoreBox.getId();
		} else if (challan.getRadioResultActionName().equals(getString(R.string.hotel_unstarred))) {
			hotelUnstarredBox.setChecked(true);
			this.selectedActionId = hotelUnstarredBox.getId();
		} else if (challan.getRadioResultActionName().equals(getString(R.string.hotel_upto_3_star))) {
			hotelUpTo3StarBox.setChecked(true);
			this.selectedActionId = hotelUpTo3StarBox.getId();
		} else if (challan.getRadioResultActionName().equals(getString(R.string.Hotel_Over_3_star))) {
			hotelOver3StarBox.setChecked(true);
			this.selectedActionId = hotelOver3StarBox.getId();
		} else if (challan.getRadioResultActionName().equals(getString(R.string.commerical_offices_government))) {
			commercialOfficeBox.setChecked(true);
			this.selectedActionId = commercialOfficeBox.getId();
		}else if (challan.getRadioResultActionName().equals(getString(R.string.clinic_dispensary_laboratories_upto))) {
			clinicLabsUpToBox.setChecked(true);
			this.selectedActionId = clinicLabsUpToBox.getId();
		}else if (challan.getRadioResultActionName().equals(getString(R.string.clinic_dispensary_laboratories_more))) {
			clinicLabsMoreBox.setChecked(true);
			this.selectedActionId = clinicLabsMoreBox.getId();
		}else if (challan.getRadioResultActionName().equals(getString(R.string.small_and_cottage_industry))) {
			smallCottageIndustryBox.setChecked(true);
			this.selectedActionId = smallCottageIndustryBox.getId();
		}else if (challan.getRadioResultActionName().equals(getString(R.string.godowns_cold_storages))) {
			godownsColdStorageBox.setChecked(true);
			this.selectedActionId = godownsColdStorageBox.getId();
		}else if (challan.getRadioResultActionName().equals(getString(R.string.marriage_part_halls))) {
			marriagePartHallsBox.setChecked(true);
			this.selectedActionId = marriagePartHallsBox.getId();
		}else if (challan.getRadioResultActionName().equals(getString(R.string.club_cinema_halls))) {
			clubCinemaHallsBox.setChecked(true);
			this.selectedActionId = clubCinemaHallsBox.getId();
		}else if (challan.getRadioResultActionName().equals(getString(R.string.any_other_non_commerical))) {
			anyOtherNonCommercialBox.setChecked(true);
			this.selectedActionId = anyOtherNonCommercialBox.getId();
		}else if (challan.getRadioResultActionName().equals(getString(R.string.other_places))) {
			otherPlacesBox.setChecked(true);
			this.selectedActionId = otherPlacesBox.getId();
		}else if(challan.getRadioResultActionName().equals(getString(R.string.streetvendors))){
			streetVendorsBox.setChecked(true);
			this.selectedActionId = streetVendorsBox.getId();
		}else if(challan.getRadioResultActionName().equals(getString(R.string.openburning))){
			commercialEstablishmentsBox.setChecked(true);
			this.selectedActionId = commercialEstablishmentsBox.getId();
		}else if(challan.getRadioResultActionName().equals(getString(R.string.wastefailure)) && (challan.getRule_for_action().equals("Rule 4(6) of swm rules of Resident Welfare Association") || challan.getRule_for_action().equals("Rule 4(6) of swm rules of Market Association"))) {
			// Checking monthlyRadio fires its listener, which unchecks daily, swaps the layouts
			// and clears the daily boxes; the monthly box is ticked after that.
			dailyRadio.setChecked(false);
			monthlyRadio.setChecked(true);
			wasteRuleFailure1Box.setChecked(true);
			this.selectedActionId = wasteRuleFailure1Box.getId();
		}else if(challan.getRadioResultActionName().equals(getString(R.string.wastefailure)) && (challan.getRule_for_action().equals("Rule 4(7) of swm rules of Gated Community") || challan.getRule_for_action().equals("Rule 4(7) of swm rules of Institution"))) {
			dailyRadio.setChecked(false);
			monthlyRadio.setChecked(true);
			wasteRuleFailure2Box.setChecked(true);
			this.selectedActionId = wasteRuleFailure2Box.getId();
		}else if(challan.getRadioResultActionName().equals(getString(R.string.wastefailure)) && (challan.getRule_for_action().equals("Rule 4(8) of swm rules of Hotel") || challan.getRule_for_action().equals("Rule 4(8) of swm rules of Restaurant"))) {
			dailyRadio.setChecked(false);
			monthlyRadio.setChecked(true);
			wasteRuleFailure3Box.setChecked(true);
			this.selectedActionId = wasteRuleFailure3Box.getId();
		}else if(challan.getRadioResultActionName().equals(getString(R.string.sellingdisposableproduct)) && (challan.getRule_for_action().equals("Rule 17(2) of swm rules of Manufacturer and/or Brand Owner"))) {
			dailyRadio.setChecked(false);
			monthlyRadio.setChecked(true);
			sellingMarketingBox.setChecked(true);
			this.selectedActionId = sellingMarketingBox.getId();
		}else if(challan.getRadioResultActionName().equals(getString(R.string.measurefailure)) && (challan.getRule_for_action().equals("Rule 17(3) of swm rules of Manufacturer and/or Brand owner and/or marketing companies"))) {
			dailyRadio.setChecked(false);
			monthlyRadio.setChecked(true);
			measureFailureBox.setChecked(true);
			this.selectedActionId = measureFailureBox.getId();
		}else if(challan.getRadioResultActionName().equals(getString(R.string.replacefuelfailure)) && (challan.getRule_for_action().equals("Rule 18 of swm rules of Industrial unit"))) {
			dailyRadio.setChecked(false);
			monthlyRadio.setChecked(true);
			fuelMeasureFailureBox.setChecked(true);
			this.selectedActionId = fuelMeasureFailureBox.getId();
		}

		// Checking either radio fires the fine group listener, which sets the Next label and the
		// page images.
		if (this.challan.isReadyToPay()) {
			payNowButton.setChecked(true);
		} else {
			payLaterButton.setChecked(true);
		}
	}

	/**
	 * Binds all views, sets up the toolbar, applies the app-master-specific pay-later wording and
	 * visibility, attaches listeners, loads the rule and amount arrays, restores edit or draft
	 * state, and sets the button labels. challan must already be set, as this reads its date, time
	 * and edit flag.
	 */
	private void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleText = (TextView) findViewById(R.id.tvActionBarTitle);
		// The toolbar must be installed as the action bar before getSupportActionBar is used
		// below.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		titleText.setText(getString(R.string.btn_fill_mchallan));
		TypefaceTextView tfTitleView = (TypefaceTextView) findViewById(R.id.tfTitle);
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		actionLayout = (LinearLayout) findViewById(R.id.llAction);
		actionMonthlyLayout = (LinearLayout) findViewById(R.id.llActionMonthly);
		residentialDwellingBox = (CheckBox) findViewById(R.id.cbResidentialDwelling);
		streetVendorsBox = (CheckBox) findViewById(R.id.cbStreetvendors);
		commercialEstablishmentsBox = (CheckBox) findViewById(R.id.cbCommercialEstablishments);
		guestHouseBox = (CheckBox) findViewById(R.id.cbGuestHousedharmshalas);
		hostelBox = (CheckBox) findViewById(R.id.cbHostel);
		restaurantsUpToBox = (CheckBox) findViewById(R.id.cbRestaurantsUpToTheSitting);
		restaurantsMoreBox = (CheckBox) findViewById(R.id.cbRestaurantsWithSittingOfMoreThan);
		hotelUnstarredBox = (CheckBox) findViewById(R.id.cbHotelUnstarred);
		hotelUpTo3StarBox = (CheckBox) findViewById(R.id.cbHotelupTo3Star);
		hotelOver3StarBox = (CheckBox) findViewById(R.id.cbHotelOver3Star);
		commercialOfficeBox = (CheckBox) findViewById(R.id.cbCommericalOfficeGoverment);
		clinicLabsUpToBox = (CheckBox) findViewById(R.id.cbClinicDispensaryLaboratoriesUpto);
		clinicLabsMoreBox = (CheckBox) findViewById(R.id.cbClinicDispensaryLaboratoriesMore);
		smallCottageIndustryBox = (CheckBox) findViewById(R.id.cbSmallAndCottageIndustry);
		godownsColdStorageBox = (CheckBox) findViewById(R.id.cbGodownsColdStorages);
		marriagePartHallsBox = (CheckBox) findViewById(R.id.cbMarriagePartHalls);
		clubCinemaHallsBox = (CheckBox) findViewById(R.id.cbClubCinemaHalls);
		anyOtherNonCommercialBox = (CheckBox) findViewById(R.id.cbAnyOtherNonCommerical);
		otherPlacesBox = (CheckBox) findViewById(R.id.cbOtherPlaces);
		wasteRuleFailure2Box = (CheckBox) findViewById(R.id.cbWasteRuleFailure2);
		wasteRuleFailure1Box = (CheckBox) findViewById(R.id.cbWasteRuleFailure1);
		wasteRuleFailure3Box = (CheckBox) findViewById(R.id.cbWasteRuleFailure3);
		sellingMarketingBox = (CheckBox) findViewById(R.id.cbSellingMarketing);
		measureFailureBox = (CheckBox) findViewById(R.id.cbfailuremeasure);
		fuelMeasureFailureBox = (CheckBox) findViewById(R.id.cbfuelmeasurefailure);
		challanFineLayout = (LinearLayout) findViewById(R.id.llChallanFine);
		challanFineGroup = (RadioGroup) findViewById(R.id.radioGroupChallanFine);
		payNowButton = (RadioButton) findViewById(R.id.radioPayNow);
		payLaterButton = (RadioButton) findViewById(R.id.radioPayLater);
		dailyRadio = (RadioButton) findViewById(R.id.radDaily);
		monthlyRadio = (RadioButton) findViewById(R.id.radMonthly);
		LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.llButtonDraftNext);
		saveDraftView = (TypefaceTextView) findViewById(R.id.tvSaveDraft);
		nextView = (TypefaceTextView) findViewById(R.id.tvNext);
		dividerImage = (ImageView) findViewById(R.id.ivDivider3);
		pageImage = (ImageView) findViewById(R.id.ivPage3);

		// For these two fixed app master ids the pay later option is hidden, so only pay now can
		// be picked.
		if(UMApp.getInstance().getSessionManager().getLoggedInUser().getAppMasterId().equals("5a52f7cf28ebee4a30f333ce")) {
			payLaterButton.setVisibility(View.GONE);
		}else if (UMApp.getInstance().getSessionManager().getLoggedInUser().getAppMasterId().equals("628e23bb28ebeef740e6e80e")) {
			payLaterButton.setVisibility(View.GONE);
		}

		// Pay later wording is built from the challan's date and time and varies by app master id;
		// only the first id also shows the daily and monthly radios.
		if(UMApp.getInstance().getSessionManager().getLoggedInUser().getAppMasterId().equals("59db0a6228ebee59363a332d")) {
			payLaterButton.setText("He shall On " + this.challan.getDate() + " at " + this.challan.getTime() + " appear before MM/ACMM Magistrate Office.");
			dailyRadio.setVisibility(View.VISIBLE);
			monthlyRadio.setVisibility(View.VISIBLE);
		}else if(UMApp.getInstance().getSessionManager().getLoggedInUser().getAppMasterId().equals("567b757e5659a66e5705b427")) {
			payLaterButton.setText("He shall On " + this.challan.getDate() + " at " + this.challan.getTime() + " appear before MM/ACMM Magistrates court.");
		}else if(UMApp.getInstance().getSessionManager().getLoggedInUser().getAppMasterId().equals("628e23bb28ebeef740e6e80e") || UMApp.getInstance().getSessionManager().getLoggedInUser().getAppMasterId().equals("5a52f7cf28ebee4a30f333ce")) {
			payLaterButton.setText("He shall On " + this.challan.getDate() + " at " + this.challan.getTime() + " appear before MM/ACMM Central Zone Lajpat Nagar-II.");
		}else {
			payLaterButton.setText("He shall On " + this.challan.getDate() + " at " + this.challan.getTime() + " appear before MM/ACMM Magistrate Office.");
		}

			// Runs on user taps and on programmatic checks from restoreSelectionState, so restored
			// challans get the right label and images too.
			challanFineGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							if(checkedId == R.id.radioPayNow){
								dividerImage.setVisibility(View.GONE);
								pageImage.setVisibility(View.GONE);
							}else if(checkedId == R.id.radioPayLater){
								dividerImage.setVisibility(View.VISIBLE);
								pageImage.setVisibility(View.VISIBLE);
							}

							// Pay now while editing reads save_changes, pay now on a new challan
							// reads preview, and pay later reads next.
							nextView.setText(getString(checkedId == R.id.radioPayNow ? (challan.isEditPreviewScreen1()? R.string.save_changes :R.string.preview)  : R.string.next));
						}
					});
			// Acts only when daily becomes checked; clearing the monthly boxes stops a hidden
			// monthly category from staying ticked.
			dailyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						monthlyRadio.setChecked(false);
						actionMonthlyLayout.setVisibility(View.GONE);
						actionLayout.setVisibility(View.VISIBLE);
						resetCheckBoxesForType("Monthly"); // Clear the ON button from Monthly
					}
				}
			});

			// Mirror of the daily listener: on check it hides the daily layout and clears the
			// daily boxes.
			monthlyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						dailyRadio.setChecked(false);
						actionLayout.setVisibility(View.GONE);
						actionMonthlyLayout.setVisibility(View.VISIBLE);
						resetCheckBoxesForType("Daily"); // Clear the ON button from Daily
					}
				}
			});

		// Every category box routes to this activity's onClick, which switches on the view id.
		residentialDwellingBox.setOnClickListener(this);
	    streetVendorsBox.setOnClickListener(this);
		commercialEstablishmentsBox.setOnClickListener(this);
		guestHouseBox.setOnClickListener(this);
		hostelBox.setOnClickListener(this);
		restaurantsUpToBox.setOnClickListener(this);
		restaurantsMoreBox.setOnClickListener(this);
		hotelUnstarredBox.setOnClickListener(this);
		hotelUpTo3StarBox.setOnClickListener(this);
		hotelOver3StarBox.setOnClickListener(this);
		commercialOfficeBox.setOnClickListener(this);
		clinicLabsUpToBox.setOnClickListener(this);
		clinicLabsMoreBox.setOnClickListener(this);
		smallCottageIndustryBox.setOnClickListener(this);
		godownsColdStorageBox.setOnClickListener(this);
		marriagePartHallsBox.setOnClickListener(this);
		clubCinemaHallsBox.setOnClickListener(this);
		anyOtherNonCommercialBox.setOnClickListener(this);
		otherPlacesBox.setOnClickListener(this);
		wasteRuleFailure1Box.setOnClickListener(this);
		wasteRuleFailure2Box.setOnClickListener(this);
		wasteRuleFailure3Box.setOnClickListener(this);
		sellingMarketingBox.setOnClickListener(this);
		measureFailureBox.setOnClickListener(this);
		fuelMeasureFailureBox.setOnClickListener(this);

		// Array of rule names per action
		ruleNames = getResources().getStringArray(R.array.sdmc_face);
		// Array of challan amount
		chargeAmounts =  getResources().getStringArray(R.array.sdmc_face_amount);

		// Edit mode restores from the challan as passed; a draft restore after it replaces the
		// challan with the JSON version and restores again.
		if (challan.isEditPreviewScreen1()) {
			titleText.setText(getString(R.string.edit_m_challan));
			restoreSelectionState();
		}
		if (hasDraftData){
			restoreChallanFromExtraData();
		}

		// Computed after any restore so the label matches the restored payment radio, including
		// when no radio is checked and it reads next.
		nextView.setText(getString(challanFineGroup.getCheckedRadioButtonId() == R.id.radioPayNow ? (challan.isEditPreviewScreen1()? R.string.save_changes :R.string.preview) : R.string.next));
		// In edit mode this button reads cancel, and onSaveAsDraftClick then only closes the
		// screen.
		saveDraftView.setText(getString(challan.isEditPreviewScreen1()? R.string.cancel : R.string.save_as_draft));
	}

	// "Daily" clears the daily action boxes, "Monthly" the monthly ones
	private void resetCheckBoxesForType(String type) {
		// Any other string matches no case and clears nothing.
		switch (type) {
			case "Daily":
				residentialDwellingBox.setChecked(false);
				streetVendorsBox.setChecked(false);
				guestHouseBox.setChecked(false);
				hostelBox.setChecked(false);
				restaurantsUpToBox.setChecked(false);
				restaurantsMoreBox.setChecked(false);
				hotelUnstarredBox.setChecked(false);
				hotelUpTo3StarBox.setChecked(false);
				hotelOver3StarBox.setChecked(false);
				commercialEstablishmentsBox.setChecked(false);
				break;
			case "Monthly":
				fuelMeasureFailureBox.setChecked(false);
				measureFailureBox.setChecked(false);
				sellingMarketingBox.setChecked(false);
				wasteRuleFailure3Box.setChecked(false);
				wasteRuleFailure2Box.setChecked(false);
				wasteRuleFailure1Box.setChecked(false);

				break;
		}
	}

	/**
	 * Undoes the red set by validateSelections; it runs on every category click and on Next, so
	 * only errors from the latest validation stay highlighted.
	 */
	private void resetTextColors() {
		residentialDwellingBox.setTextColor(getResources().getColor(R.color.black));
		wasteRuleFailure1Box.setTextColor(getResources().getColor(R.color.black));
		streetVendorsBox.setTextColor(getResources().getColor(R.color.black));
		guestHouseBox.setTextColor(getResources().getColor(R.color.black));
		hostelBox.setTextColor(getResources().getColor(R.color.black));
		restaurantsUpToBox.setTextColor(getResources().getColor(R.color.black));
		restaurantsMoreBox .setTextColor(getResources().getColor(R.color.black));
		hotelUnstarredBox .setTextColor(getResources().getColor(R.color.black));
		hotelUpTo3StarBox .setTextColor(getResources().getColor(R.color.black));
		hotelOver3StarBox .setTextColor(getResources().getColor(R.color.black));
		commercialOfficeBox .setTextColor(getResources().getColor(R.color.black));
		clinicLabsUpToBox .setTextColor(getResources().getColor(R.color.black));
		clinicLabsMoreBox .setTextColor(getResources().getColor(R.color.black));
		smallCottageIndustryBox .setTextColor(getResources().getColor(R.color.black));
		godownsColdStorageBox .setTextColor(getResources().getColor(R.color.black));
		marriagePartHallsBox .setTextColor(getResources().getColor(R.color.black));
		clubCinemaHallsBox .setTextColor(getResources().getColor(R.color.black));
		anyOtherNonCommercialBox .setTextColor(getResources().getColor(R.color.black));
		otherPlacesBox .setTextColor(getResources().getColor(R.color.black));
		commercialEstablishmentsBox .setTextColor(getResources().getColor(R.color.black));
		wasteRuleFailure2Box.setTextColor(getResources().getColor(R.color.black));
		wasteRuleFailure3Box.setTextColor(getResources().getColor(R.color.black));
		sellingMarketingBox.setTextColor(getResources().getColor(R.color.black));
		measureFailureBox.setTextColor(getResources().getColor(R.color.black));
		fuelMeasureFailureBox.setTextColor(getResources().getColor(R.color.black));
		payNowButton.setTextColor(getResources().getColor(R.color.black));
		payLaterButton.setTextColor(getResources().getColor(R.color.black));
	}

	/**
	 * Copies the screen's state into the challan, then stops for drafts, returns the challan when
	 * editing, or opens the next screen. The earlier ready-to-pay value is kept so an edit that
	 * switches pay now to pay later can be detected.
	 */
	private void proceedToNext() {
		final boolean oldReadinessToPay = challan.isReadyToPay();

		// The littering flag mirrors the residential dwelling box.
		challan.setLittering(residentialDwellingBox.isChecked());
		// Pay now sets ready-to-pay true; pay later or no choice sets it false.
		challan.setReadyToPay(challanFineGroup.getCheckedRadioButtonId() == R.id.radioPayNow);

		// Officer name and designation are filled only for pay now; the designation falls back to
		// the not_available text through getValueOrDefault.
		if (challan.isReadyToPay()) {
			challan.setOfficerName(UMApp.getInstance().getSessionManager().getLoggedInUser().getAuthorName());
			challan.setOfficerDesignation(UMApp.getInstance().getValueOrDefault(UMApp.getInstance().getSessionManager().getLoggedInUser()
					.getDesignation(), getString(R.string.not_available)));
			challan.setValidationForDraft_Status(true);
		} else {
			challan.setValidationForDraft_Status(false);
		}

		// A draft save sets fromDraft before calling this, so the updated fields are kept and no
		// screen is opened.
		if (challan.isFromDraft()) {
			return;
		}

		if (challan.isEditPreviewScreen1()) {			
			// Example: editing a challan that was pay now, the user picks pay later; form 3 is
			// opened with request 3334, and onActivityResult passes its result back.
			if (oldReadinessToPay && !challan.isReadyToPay()) {
				challan.setIsEditPreviewScreen1(true);
				Intent intent = new Intent(AddChallanUserFeesActivity.this, AddChallanForm3Activity.class);
				intent.putExtra("PreviewData", challan);
				intent.putExtra("is_edit_from_page_2", true);
				startActivityForResult(intent, 3334);
			} else {
				// Any other edit returns the updated challan to the caller with RESULT_OK.
				Intent intent = new Intent();
				intent.putExtra("PreviewData", challan);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		} else {
			// New challan: pay now goes to the preview, pay later to form 3; both use request
			// 10221 so onActivityResult can reload what comes back.
			if (challan.isReadyToPay()) {
				Intent intent = new Intent(this, MChallanPreviewActivity.class);
				intent.putExtra("PreviewData", challan);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 10221);
			} else {
				Intent intent = new Intent(this, AddChallanForm3Activity.class);
				intent.putExtra("PreviewData", challan);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 10221);
			}
		}
	}

	// Shows the single rule at position; confirming applies its rule and amount
	private void showSingleRuleDialog(final int position){
		// The challan is not touched until OK; position must be a valid index in both arrays,
		// which onClick keeps at 16, 17 or 18.
		final MessageDialog dialog = new MessageDialog(AddChallanUserFeesActivity.this);
		dialog.setMessage(ruleNames[position]);
		// No cancel button is shown, so OK applies the rule and amount.
		dialog.setShowCancel(false);
		dialog.setOkClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Writes the name that onClick stored just before opening this dialog.
				challan.setRadioResultActionName(selectedActionName);
				challan.setCharged_amt(chargeAmounts[position]);
				challan.setRule_for_action(ruleNames[position]);
				payNowButton.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
			}
		});

		dialog.show();
	}

	// Lets the user pick one of the three rules starting at position
	private void showRuleSelectionDialog(final int position){
		// Example: position 10 offers ruleNames[10], [11] and [12], so both arrays need at least
		// position + 3 entries.
		final Dialog dialog = new Dialog(AddChallanUserFeesActivity.this);
		// Transparent window background lets the dialog layout's own background show.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_rule_for_action);

		final RadioButton radioResidentGated = (RadioButton) dialog.findViewById(R.id.radioRuleActionFour);
		final RadioButton radioInsititution = (RadioButton) dialog.findViewById(R.id.radioRuleActionThree);
		final RadioButton radioResidentWelfare = (RadioButton) dialog.findViewById(R.id.radioRuleActionTwo);
		final RadioButton radioResidentMarket = (RadioButton) dialog.findViewById(R.id.radioRuleActionOne);
		radioResidentMarket.setText(ruleNames[position]);
		radioResidentWelfare.setText(ruleNames[position+1]);
		radioInsititution.setText(ruleNames[position+2]);
		// The third option is made visible here; the radioRuleActionFour button is given no text
		// by this method.
		radioInsititution.setVisibility(View.VISIBLE);

		// The dialog cannot be cancelled. The only way out is OK with a rule chosen.
		dialog.setCancelable(false);
		dialog.show();

		Button judgement_residential = (Button) dialog.findViewById(R.id.btnOk);
		judgement_residential.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// OK with nothing selected only shows a message and keeps the dialog open.
				if (!radioResidentMarket.isChecked() && !radioResidentWelfare.isChecked() && !radioInsititution.isChecked()) {
					MessageDialog alertDialog = new MessageDialog(AddChallanUserFeesActivity.this);
					alertDialog.setMessage("Please select one residential swelling unit");
					alertDialog.show();

				} else {
                    // Each option reads the same offset from both arrays, keeping rule and amount
                    // paired; with position 12, the second option writes index 13.
                    if (radioResidentMarket.isChecked()) {
                        challan.setCharged_amt(chargeAmounts[position]);
                        challan.setRule_for_action(ruleNames[position]);
                    } else if (radioResidentWelfare.isChecked()) {
                        challan.setCharged_amt(chargeAmounts[position + 1]);
                        challan.setRule_for_action(ruleNames[position + 1]);
                    } else if (radioInsititution.isChecked()) {
                        challan.setCharged_amt(chargeAmounts[position + 2]);
                        challan.setRule_for_action(ruleNames[position + 2]);
                    }else{
                        challan.setCharged_amt(chargeAmounts[position + 1]);
                        challan.setRule_for_action(ruleNames[position + 1]);
                    }

                    // The action name is written only after a rule is chosen, together with its
                    // amount.
                    challan.setRadioResultActionName(selectedActionName);

					payNowButton.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
					dialog.dismiss();
				}

			}
		});
	}

	/**
	 * Validation and navigation entry point for Next; an empty message from validateSelections
	 * means the input is complete.
	 */
	private void validateAndProceed() {
		final String errorMessage = validateSelections();
		// "If there is no data validation error, proceed to next"
		if (TextUtils.isEmpty(errorMessage)) {
			proceedToNext();
		} else {
			// "Otherwise, a message dialog is prepared with the validation
			// error text..."
			alertDialog = new MessageDialog(this);
			// The alert is kept in a field so its OK listener can dismiss it.
			alertDialog.setTitle(R.string.app_name);
			alertDialog.setMessage(errorMessage);
			alertDialog.setOkClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
		}
	}

	/**
	 * Ends the screen without saving; onSaveAsDraftClick uses it in edit mode.
	 */
	public void closeScreen() {
		finish();
	}

	/**
	 * Handles the screens started by proceedToNext: 10221 for preview or form 3 on a new challan,
	 * 3334 for form 3 during an edit.
	 */
	@SuppressWarnings("unused")
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 10221) {
			if (resultCode == RESULT_OK) {
				// On RESULT_OK the returned intent must carry the challan under "PreviewData"; the
				// screen is refilled from it.
				this.challan = (MChallan) data.getExtras().getSerializable("PreviewData");
				restoreSelectionState();
			}
		} else if (requestCode == 3334) {
			if (resultCode == RESULT_OK) {
				// The challan from form 3 is passed on to this screen's own caller, closing the
				// edit chain.
				this.challan = (MChallan) data.getExtras().getSerializable("PreviewData");
				Intent intent = new Intent();
				intent.putExtra("PreviewData", challan);
				setResult(Activity.RESULT_OK, intent);
				finish();
				restoreSelectionState();
				finish();
			}
		}
	}

	/**
	 * Takes a View, so it is a layout click handler and not the system back override.
	 */
	public void onBackPressed(View view) {
		finish();
	}

	/**
	 * Tapping a checkbox toggles it before this runs. Example: tapping the box already ticked
	 * unticks it, the previous-box step unticks it again, and the case below re-ticks it, so a tap
	 * never leaves the category empty.
	 */
	@Override
	public void onClick(View v) {
		resetTextColors();
		if (selectedActionId != 0) {
			((CheckBox) findViewById(selectedActionId)).setChecked(false);
		}
		switch (v.getId()) {

			// The challan's rule and amount are set only when the dialog's OK is pressed, from
			// indices 0, 1 or 2.
			case R.id.cbResidentialDwelling:
				selectedActionName = residentialDwellingBox.getText().toString();
				residentialDwellingBox.setChecked(true);

				if (residentialDwellingBox.isChecked()) {
					showRuleSelectionDialog(0);
					}
				selectedActionId = v.getId();
				break;
			// Direct categories write the same index into both fields: street vendors uses 3, and
			// each following box up to other places uses the next index, ending at 20.
			case R.id.cbStreetvendors:
				selectedActionName = streetVendorsBox.getText().toString();
				challan.setRadioResultActionName(selectedActionName);
				// chargeAmounts[3] and ruleNames[3] are written together so amount and rule text
				// stay paired.
				challan.setCharged_amt(chargeAmounts[3]);
				challan.setRule_for_action(ruleNames[3]);
				// The pay-now label is refreshed so it shows the newly applied amount.
				payNowButton.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
				streetVendorsBox.setChecked(true);
				selectedActionId = v.getId();
				break;
			// Index 4 for commercial establishments.
			case R.id.cbCommercialEstablishments:
				selectedActionName = commercialEstablishmentsBox.getText().toString();
				challan.setRadioResultActionName(selectedActionName);
				challan.setCharged_amt(chargeAmounts[4]);
				challan.setRule_for_action(ruleNames[4]);
				payNowButton.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
				commercialEstablishmentsBox.setChecked(true);
				selectedActionId = v.getId();
				break;
			case R.id.cbGuestHousedharmshalas:
				selectedActionName = guestHouseBox.getText().toString();
				guestHouseBox.setChecked(true);
				challan.setRadioResultActionName(selectedActionName);
				challan.setCharged_amt(chargeAmounts[5]);
				challan.setRule_for_action(ruleNames[5]);
				payNowButton.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
				selectedActionId = v.getId();
				break;
			case R.id.cbHostel:
				selectedActionName = hostelBox.getText().toString();
				hostelBox.setChecked(true);
				challan.setRadioResultActionName(selectedActionName);
				challan.setCharged_amt(chargeAmounts[6]);
				challan.setRule_for_action(ruleNames[6]);
				payNowButton.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
				selectedActionId = v.getId();
				break;
			// Restaurant boxes use indices 7 and 8.
			case R.id.cbRestaurantsUpToTheSitting:
				selectedActionName = restaurantsUpToBox.getText().toString();
				restaurantsUpToBox.setChecked(true);
				challan.setRadioResultActionName(selectedActionName);
				challan.setCharged_amt(chargeAmounts[7]);
				challan.setRule_for_action(ruleNames[7]);
				payNowButton.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
				selectedActionId = v.getId();
				break;
			case R.id.cbRestaurantsWithSittingOfMoreThan:
				selectedActionName = restaurantsMoreBox.getText().toString();
				restaurantsMoreBox.setChecked(true);
				challan.setRadioResultActionName(selectedActionName);
				challan.setCharged_amt(chargeAmounts[8]);
				challan.setRule_for_action(ruleNames[8]);
				payNowButton.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
				selectedActionId = v.getId();
				break;
			// Hotel boxes use indices 9 to 11.
			case R.id.cbHotelUnstarred:
				selectedActionName = hotelUnstarredBox.getText().toString();
				hotelUnstarredBox.setChecked(true);
				challan.setRadioResultActionName(selectedActionName);
				challan.setCharged_amt(chargeAmounts[9]);
				challan.setRule_for_action(ruleNames[9]);
				payNowButton.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
				selectedActionId = v.getId();
				break;
			case R.id.cbHotelupTo3Star:
				selectedActionName = hotelUpTo3StarBox.getText().toString();
				hotelUpTo3StarBox.setChecked(true);
				challan.setRadioResultActionName(selectedActionName);
				challan.setCharged_amt(chargeAmounts[10]);
				challan.setRule_for_action(ruleNames[10]);
				payNowButton.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
				selectedActionId = v.getId();
				break;
			case R.id.cbHotelOver3Star:
				selectedActionName = hotelOver3StarBox.getText().toString();
				hotelOver3StarBox.setChecked(true);
				challan.setRadioResultActionName(selectedActionName);
				challan.setCharged_amt(chargeAmounts[11]);
				challan.setRule_for_action(ruleNames[11]);
				payNowButton.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
				selectedActionId = v.getId();
				break;
			// Government and commercial offices use index 12.
			case R.id.cbCommericalOfficeGoverment:
				selectedActionName = commercialOfficeBox.getText().toString();
				commercialOfficeBox.setChecked(true);
				challan.setRadioResultActionName(selectedActionName);
				challan.setCharged_amt(chargeAmounts[12]);
				challan.setRule_for_action(ruleNames[12]);
				payNowButton.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
				selectedActionId = v.getId();
				break;
			case R.id.cbClinicDispensaryLaboratoriesUpto:
				selectedActionName = clinicLabsUpToBox.getText().toString();
				clinicLabsUpToBox.setChecked(true);
				challan.setRadioResultActionName(selectedActionName);
				challan.setCharged_amt(chargeAmounts[13]);
				challan.setRule_for_action(ruleNames[13]);
				payNowButton.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
				selectedActionId = v.getId();
				break;
			case R.id.cbClinicDispensaryLaboratoriesMore:
				selectedActionName = clinicLabsMoreBox.getText().toString();
				clinicLabsMoreBox.setChecked(true);
				challan.setRadioResultActionName(selectedActionName);
				challan.setCharged_amt(chargeAmounts[14]);
				challan.setRule_for_action(ruleNames[14]);
				payNowButton.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
				selectedActionId = v.getId();
				break;
			case R.id.cbSmallAndCottageIndustry:
				selectedActionName = smallCottageIndustryBox.getText().toString();
				smallCottageIndustryBox.setChecked(true);
				challan.setRadioResultActionName(selectedActionName);
				challan.setCharged_amt(chargeAmounts[15]);
				challan.setRule_for_action(ruleNames[15]);
				payNowButton.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
				selectedActionId = v.getId();
				break;
			case R.id.cbGodownsColdStorages:
				selectedActionName = godownsColdStorageBox.getText().toString();
				godownsColdStorageBox.setChecked(true);
				challan.setRadioResultActionName(selectedActionName);
				challan.setCharged_amt(chargeAmounts[16]);
				challan.setRule_for_action(ruleNames[16]);
				payNowButton.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
				selectedActionId = v.getId();
				break;
			case R.id.cbMarriagePartHalls:
				selectedActionName = marriagePartHallsBox.getText().toString();
				marriagePartHallsBox.setChecked(true);
				challan.setRadioResultActionName(selectedActionName);
				challan.setCharged_amt(chargeAmounts[17]);
				challan.setRule_for_action(ruleNames[17]);
				payNowButton.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
				selectedActionId = v.getId();
				break;
			case R.id.cbClubCinemaHalls:
				selectedActionName = clubCinemaHallsBox.getText().toString();
				clubCinemaHallsBox.setChecked(true);
				challan.setRadioResultActionName(selectedActionName);
				challan.setCharged_amt(chargeAmounts[18]);
				challan.setRule_for_action(ruleNames[18]);
				payNowButton.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
				selectedActionId = v.getId();
				break;
			case R.id.cbAnyOtherNonCommerical:
				selectedActionName = anyOtherNonCommercialBox.getText().toString();
				anyOtherNonCommercialBox.setChecked(true);
				challan.setRadioResultActionName(selectedActionName);
				challan.setCharged_amt(chargeAmounts[19]);
				challan.setRule_for_action(ruleNames[19]);
				payNowButton.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
				selectedActionId = v.getId();
				break;
			case R.id.cbOtherPlaces:
				selectedActionName = otherPlacesBox.getText().toString();
				otherPlacesBox.setChecked(true);
				challan.setRadioResultActionName(selectedActionName);
				challan.setCharged_amt(chargeAmounts[20]);
				challan.setRule_for_action(ruleNames[20]);
				payNowButton.setText(getString(R.string.challan_swm_fine_paying_now) + " " + challan.getCharged_amt());
				selectedActionId = v.getId();
				break;
			// Waste failure one offers ruleNames[10] to [12]; the challan is updated on the
			// dialog's OK.
			case R.id.cbWasteRuleFailure1:
				selectedActionName = wasteRuleFailure1Box.getText().toString();
				wasteRuleFailure1Box.setChecked(true);
				if (wasteRuleFailure1Box.isChecked()) {
					showRuleSelectionDialog(10);
				}
				selectedActionId = v.getId();
				break;
			// Waste failure two offers indices 12 to 14.
			case R.id.cbWasteRuleFailure2:
				selectedActionName = wasteRuleFailure2Box.getText().toString();
				wasteRuleFailure2Box.setChecked(true);
				if (wasteRuleFailure2Box.isChecked()) {
					showRuleSelectionDialog(12);
				}
				selectedActionId = v.getId();
				break;
			// Waste failure three offers indices 14 to 16.
			case R.id.cbWasteRuleFailure3:
				selectedActionName = wasteRuleFailure3Box.getText().toString();
				wasteRuleFailure3Box.setChecked(true);
				if (wasteRuleFailure3Box.isChecked()) {
					showRuleSelectionDialog(14);
				}
				selectedActionId = v.getId();
				break;
			// Selling and marketing confirms rule 16; measure failure uses 17 and fuel measure
			// failure 18.
			case R.id.cbSellingMarketing:
				selectedActionName = sellingMarketingBox.getText().toString();
				sellingMarketingBox.setChecked(true);
				if (sellingMarketingBox.isChecked()) {
					showSingleRuleDialog(16);
				}
				selectedActionId = v.getId();
				break;
			case R.id.cbfailuremeasure:
				selectedActionName = measureFailureBox.getText().toString();
				measureFailureBox.setChecked(true);
				if (measureFailureBox.isChecked()) {
					showSingleRuleDialog(17);
				}
				selectedActionId = v.getId();
				break;
			case R.id.cbfuelmeasurefailure:
				selectedActionName = fuelMeasureFailureBox.getText().toString();
				fuelMeasureFailureBox.setChecked(true);
				if (fuelMeasureFailureBox.isChecked()) {
					showSingleRuleDialog(18);
				}
				selectedActionId = v.getId();
				break;

		}
	}

		/**
		 * A "Draft_data" extra also sets hasDraftData; "PreviewData" is read after it, so when
		 * both are present the challan comes from PreviewData while hasDraftData stays true.
		 */
		@Override
		protected void onCreate (Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_add_mchallan_user_fees);
			Bundle bundle = getIntent().getExtras();
			if (bundle != null && bundle.containsKey("Draft_data")) {
				challan = (MChallan) bundle.getSerializable("Draft_data");
				hasDraftData = true;
			}
			if (bundle != null && bundle.containsKey("PreviewData")) {
				challan = (MChallan) bundle.getSerializable("PreviewData");
			}
			// Runs only after the challan has been read from the extras, since initViews reads it.
			initViews();
		}

		/**
		 * Clears fromDraft so proceedToNext navigates even if an earlier draft save set it; colors
		 * are reset before validation repaints errors.
		 */
		public void onNextClick (View view){
			this.challan.setFromDraft(false);
			resetTextColors();
			validateAndProceed();
		}

		public void openRuleBook (View v){
			startActivity(new Intent(this, RulebookWebActivity.class));
		}


		/**
		 * The toolbar's home arrow closes the screen; other items go to the default handler.
		 */
		public boolean onOptionsItemSelected (MenuItem item){
			if (item.getItemId() == android.R.id.home) {
				finish();
			}
			return super.onOptionsItemSelected(item);
		}
		/**
		 * In edit mode the button reads cancel and closes without saving; otherwise a confirm
		 * dialog asks before saving.
		 */
		public void onSaveAsDraftClick (View view){
			if (this.challan.isEditPreviewScreen1()) {
				closeScreen();
			} else {
				saveDraftDialog = new ConfirmDialog2(this);
				saveDraftDialog.setTitle(R.string.save_as_draft);
				saveDraftDialog.setMessage(R.string.msg_draft);
				saveDraftDialog.setNegativeText(R.string.cancel);
				saveDraftDialog.setPositiveText(R.string.ok);

				OnClickListener positiveOnClickListener = new OnClickListener() {

					@Override
					public void onClick(View v) {

						saveDraftDialog.dismiss();

						// proceedToNext runs first so the challan carries the current selections.
						// While saving a draft it does not start the next screen.
						challan.setFromDraft(true);
						// The draft is stamped with the current time before serialization, so the
						// JSON holds it.
						challan.setOfflineCreatedDate(new Date());

						proceedToNext();
						// Set after proceedToNext and before serializing, so the stored JSON
						// records two filled pages.
						challan.setPages_filled("2");

						// The JSON snapshot is taken after all fields are set;
						// restoreChallanFromExtraData parses it back when the draft is reopened.
						String extras = gson.toJson(challan);
						Log.d("ExtraDATA", extras);
						challan.setExtraData(extras);

						// A failed database save is reported and the screen stays open.
						try {
							// The draft row is tied to the signed-in user before the database
							// write.
							challan.setUserId(UMApp.getInstance().getSessionManager().getUserId());
							UMApp.getInstance().getDatabaseHelper().saveChallan(challan);
						} catch (SQLException e) {
							e.printStackTrace();
							alertDialog = new MessageDialog(AddChallanUserFeesActivity.this);
							alertDialog.setTitle(R.string.app_name);
							alertDialog.setMessage("Unable to save the draft, please try again");
							alertDialog.show();
							return;
						}
						// After a successful save the menu is brought to the front with the
						// screens above it cleared, and this one finishes.
						Intent intent = new Intent(AddChallanUserFeesActivity.this, MChallanMenuActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);

						finish();
					}


				};

				saveDraftDialog.setPositiveClickListener(positiveOnClickListener);
				// Cancel only closes the dialog and leaves the challan unchanged.
				saveDraftDialog.setNegativeClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						saveDraftDialog.dismiss();
					}
				});
				saveDraftDialog.show();
			}
		}
	}
