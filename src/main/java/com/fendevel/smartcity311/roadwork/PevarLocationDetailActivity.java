/*
 * Collects the paver-site part of a road checking form: zone and road, two location points,
 * resurfaced length, material quantities, six yes/no checks, hot-mix temperature, layer thickness
 * and remarks. The form is a RoadCheckingForm taken from the intent extras. onCreate reads the
 * extras, then loadFormData fills the views from the form and wires the yes/no image pairs. Picker
 * activities for the zone and the points report back through onActivityResult, which updates
 * point1, point2, zoneAndRoadName and the length field. saveFormData copies the views back into
 * the form and stores it in the database; the draft and submit buttons both call it first. Submit
 * then checks the project section, the plant section and this screen in that order, and sends the
 * user to the first section with a gap, or on to ReportSubmitDetailActivity when all of them pass.
 */
package com.fendevel.smartcity311.roadwork;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.RCFMenuActivity;
import com.fendevel.smartcity311.fieldapp.ReportSubmitDetailActivity;
import com.fendevel.smartcity311.model.Lookup;
import com.fendevel.smartcity311.model.RoadCheckingForm;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

import app.dialog.BaseDialog;
import app.dialog.MessageDialog;

public class PevarLocationDetailActivity extends RoboActivity{

	/**
	 * RoboGuice injects these views from activity_pevar_location_detail once onCreate calls
	 * setContentView, so none of them can be used before that call. Each label TextView turns red
	 * when validation fails on its row, and goes back to the normal color when an option on that
	 * row is picked.
	 */
	@InjectView(R.id.textZoneAndRoad)
	private TextView zoneAndRoadText;
	@InjectView(R.id.textLocationPointManual)
	private TextView locationManualText;
	@InjectView(R.id.textLocation1)
	private TextView point1Text;
	@InjectView(R.id.textLocation2)
	private TextView point2Text;
	@InjectView(R.id.editLengthRoad)
	private EditText lengthEdit;
	@InjectView(R.id.editQuantityMaterial)
	private EditText materialQuantityEdit;
	@InjectView(R.id.editQuantityMaterialBC)
	private EditText materialQuantityBcEdit;
	@InjectView(R.id.editTemperature)
	private EditText temperatureEdit;
	@InjectView(R.id.editThickness)
	private EditText thicknessEdit;
	@InjectView(R.id.editRemarks)
	private EditText remarksEdit;
	@InjectView(R.id.textDemarcatedRoad)
	private TextView demarcatedLabel;
	@InjectView(R.id.textExperiencedStaff)
	private TextView experiencedStaffLabel;
	@InjectView(R.id.textPrescribedMachine)
	private TextView prescribedMachineLabel;
	@InjectView(R.id.textCleanedSurface)
	private TextView cleanedSurfaceLabel;
	@InjectView(R.id.textRegisterProperly)
	private TextView registerLabel;
	@InjectView(R.id.textTechCoatPlate)
	private TextView techCoatLabel;

	@InjectView(R.id.scrollView)
	private ScrollView scrollView;
	/**
	 * Each yes/no question is a pair of images, and the selected state of the pair is the answer.
	 * Both unselected means the question is unanswered. The click listeners set in loadFormData
	 * keep at most one image of a pair selected.
	 */
	@InjectView(R.id.imgDemarcatedNo)
	private ImageView demarcatedNoImage;
	@InjectView(R.id.imgDemarcatedYes)
	private ImageView demarcatedYesImage;
	@InjectView(R.id.imgExperiencedStaffNo)
	private ImageView experiencedStaffNoImage;
	@InjectView(R.id.imgExperiencedStaffYes)
	private ImageView experiencedStaffYesImage;
	@InjectView(R.id.imgPrescribedMachineNo)
	private ImageView prescribedMachineNoImage;
	@InjectView(R.id.imgPrescribedMachineYes)
	private ImageView prescribedMachineYesImage;
	@InjectView(R.id.imgCleanedSurfaceNo)
	private ImageView cleanedSurfaceNoImage;
	@InjectView(R.id.imgCleanedSurfaceYes)
	private ImageView cleanedSurfaceYesImage;
	@InjectView(R.id.imgRegisterProperlyNo)
	private ImageView registerNoImage;
	@InjectView(R.id.imgRegisterProperlyYes)
	private ImageView registerYesImage;
	@InjectView(R.id.imgTechCoatPlateNo)
	private ImageView techCoatNoImage;
	@InjectView(R.id.imgTechCoatPlateYes)
	private ImageView techCoatYesImage;

	/**
	 * Holds the sync id of the chosen zone-and-road lookup row; it is copied to the form as is. It
	 * is set to "" when the picker comes back without a value.
	 */
	private String zoneAndRoadName;
	/**
	 * Each point stays null until it is picked or loaded from the form. validateReportFields
	 * refuses the form while either one is null.
	 */
	private LatLng point1;
	private LatLng point2;
	/**
	 * The one form object that is passed between the checking screens through intent extras. This
	 * activity changes it in place and sends it on to the next screen.
	 */
	private RoadCheckingForm roadCheckingForm;
	private int category;
	private int subCategory;
	/**
	 * These values are only carried through: each intent this activity starts gets them back
	 * unchanged.
	 */
	private String path;
	private String issueDescription;
	@InjectView(R.id.llCleanedSurface)
	private LinearLayout cleanedSurfaceLayout;
	/**
	 * Optional device location from the extras. When it is present, loadFormData writes it over
	 * the form's saved point 1.
	 */
	private Location location;
	@InjectView(R.id.llDemarcatedRoad)
	private LinearLayout demarcatedLayout;
	@InjectView(R.id.llExperiencedStaff)
	private LinearLayout experiencedStaffLayout;
	@InjectView(R.id.llPrescribedMachine)
	private LinearLayout prescribedMachineLayout;
	@InjectView(R.id.llregisterProperly)
	private LinearLayout registerLayout;
	@InjectView(R.id.llTechCoatPlate)
	private LinearLayout techCoatLayout;

	/**
	 * The request codes tell onActivityResult which picker returned, so all four must differ.
	 */
	private int zoneRequestCode = 26;
	private int manualLocationRequestCode = 201;
	private int point1RequestCode = 202;
	private int point2RequestCode = 203;
	/**
	 * Position of the current zone in the lookup list, or -1 for none. It is sent to the picker so
	 * the current choice can be preselected.
	 */
	private int zoneIndex = -1;
	/**
	 * These keys are instance fields, so other screens must use the same literal strings. On the
	 * success path the video flag is sent under ReportSubmitDetailActivity.EXTRA_IS_VIDEO_POST
	 * instead of videoPostExtraKey.
	 */
	public String pathExtraKey = "extra.path";
	public String categoryExtraKey = "extra.category";
	public String subCategoryExtraKey = "extra.sub.category";
	public String roadFormExtraKey = "extra.road.form";
	public String issueDescriptionExtraKey = "extra.issue.description";
	public String locationExtraKey = "extra.location";
	public String scrollToExtraKey = "extra.scroll.to";
	public String videoPostExtraKey = "extra.is.video.post";
	// name of the plant form view to scroll to after a failed plant validation
	private String errorLayoutKey = "";
	/**
	 * Stays false unless the starting intent carries the video-post extra.
	 */
	private boolean isVideoPost =false;

	/**
	 * Checks this screen's fields in a fixed order and stops at the first failure, returning its
	 * message, or "" when every field passes. Rows answered by a picker or a yes/no pair get a red
	 * label and a scroll to that row. Text fields get focus and the soft keyboard instead. For
	 * example, with a zone and both points set but the length empty, only the length branch runs:
	 * the keyboard opens on lengthEdit, layoutTop stays 0 and nothing scrolls.
	 */
	String validateReportFields()
	{
		String errorMsg = "";
		// A layoutTop of 0 means no scroll. The zone branch sets 1 so that the animation still
		// runs and brings the top of the form into view.
		int layoutTop = 0;

		// Keeps the keyboard hidden by default. Only the text-field branches switch it to visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (zoneAndRoadText.getText().toString().equals(getString(R.string.select_zone_road_name))) {
			layoutTop = 1;
			zoneAndRoadText.setTextColor(Color.RED);
			errorMsg = "Select Zone and Road Name.";
		} else if (point1 == null) {
			layoutTop = (int) point1Text.getY();
			point1Text.setTextColor(Color.RED);
			errorMsg = "Select Point1 of Location.";
		} else if (point2 == null) {
			layoutTop = (int) point2Text.getY();
			point2Text.setTextColor(Color.RED);
			errorMsg = "Select Point2 of Location.";
		} else if (TextUtils.isEmpty(lengthEdit.getText().toString().trim())) {

			// Setting the window mode and also calling showSoftInput makes the keyboard open on
			// the field that just received focus.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			lengthEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(lengthEdit, InputMethodManager.SHOW_IMPLICIT);

			errorMsg = "Enter Length of the road resurfaced.";
		} else if (TextUtils.isEmpty(materialQuantityEdit.getText().toString().trim()) && TextUtils.isEmpty(materialQuantityBcEdit.getText().toString().trim())) {

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			materialQuantityEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(materialQuantityEdit, InputMethodManager.SHOW_IMPLICIT);

			errorMsg = "Enter Quantity of Material Used.";
		} else if (!demarcatedYesImage.isSelected() && !demarcatedNoImage.isSelected()) {
			layoutTop = (int) demarcatedLayout.getY();
			demarcatedLabel.setTextColor(Color.RED);
			errorMsg = "Select option of demarcated on road.";
		} else if (!experiencedStaffYesImage.isSelected() && !experiencedStaffNoImage.isSelected()) {
			layoutTop = (int) experiencedStaffLayout.getY();
			experiencedStaffLabel.setTextColor(Color.RED);
			errorMsg = "Select option of Experienced Staff present.";
		} else if (!prescribedMachineYesImage.isSelected() && !prescribedMachineNoImage.isSelected()) {
			layoutTop = (int) prescribedMachineLayout.getY();
			prescribedMachineLabel.setTextColor(Color.RED);
			errorMsg = "Select option of Prescribed Machinery Present.";
		} else if (!cleanedSurfaceYesImage.isSelected() && !cleanedSurfaceNoImage.isSelected()) {
			layoutTop = (int) cleanedSurfaceLayout.getY();
			cleanedSurfaceLabel.setTextColor(Color.RED);
			errorMsg = "Select option of Existing Road Surface cleaned.";
		} else if (!registerYesImage.isSelected() && !registerNoImage.isSelected()) {
			layoutTop = (int) registerLayout.getY();
			registerLabel.setTextColor(Color.RED);
			errorMsg = "Select option of Registers properly maintained.";
		} else if (TextUtils.isEmpty(temperatureEdit.getText().toString().trim())) {

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			temperatureEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(temperatureEdit, InputMethodManager.SHOW_IMPLICIT);
			errorMsg = "Enter temperature of hot mix material on paver site.";

		} else if (TextUtils.isEmpty(thicknessEdit.getText().toString().trim())) {

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			thicknessEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(thicknessEdit, InputMethodManager.SHOW_IMPLICIT);
			errorMsg = "Enter thickness of the layer.";
		} else if (!techCoatYesImage.isSelected() && !techCoatNoImage.isSelected()) {
			layoutTop = (int) techCoatLayout.getY();
			techCoatLabel.setTextColor(Color.RED);
			errorMsg = "Select option of Tech Coat Plate test performed.";
		} else if (TextUtils.isEmpty(remarksEdit.getText().toString().trim())) {

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			remarksEdit.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(remarksEdit, InputMethodManager.SHOW_IMPLICIT);
			errorMsg = "Enter Remark text.";
		}


		// Animates the ScrollView's scrollY property to the failing row's y position over 500 ms.
		if (layoutTop != 0) {
			ObjectAnimator animate = ObjectAnimator.ofInt(scrollView, "scrollY", layoutTop);
			animate.setDuration(500);
			animate.start();
		}
		return errorMsg;
	}
	/**
	 * Checks the project section, whose values another screen stores on the form. It tests project
	 * code, checking location and Officer2 in that order and returns the message for the first
	 * empty one, or "".
	 */
	String validateProjectFields()
	{

		if(roadCheckingForm.getProjectcode().equals(""))
			return "Select Project Code.";
		if(roadCheckingForm.getCheckingLocation().equals(""))
			return "Select Checking Location.";
		if(roadCheckingForm.getOfficer2().equals(""))
			return "Select Officer2.";


		return "";

	}
	/**
	 * Checks the plant section stored on the form, in a fixed order. On failure it also records in
	 * errorLayoutKey the name of the failing view, so PlantLocationDetailActivity can scroll to
	 * it. The key is cleared on entry, so a fully passing run leaves it "".
	 */
	String validatePlantFields()
	{
		errorLayoutKey = "";
		String errorMsg = "";
		if(roadCheckingForm.getContractorName().equals("")) {
			errorLayoutKey = "llContractorName";
			return "Select Contractor Name.";
		}
		if(roadCheckingForm.getPlantLocation().equals(""))
		{
			errorLayoutKey = "llPlantLocation";
			return "Select Location of Plant.";
		}
		if(roadCheckingForm.getPlantCalibrationCertificateChecked().equals(""))
		{
			errorLayoutKey = "llCalibration";
			return "Select option of Plant Calibration Certificate.";
		}
		if(roadCheckingForm.getComputerizedWeighBridgeCertificateChecked().equals(""))
		{
			errorLayoutKey = "llWeighBridge";
			return "Select option of Computerized Weigh Bridge Certificate.";
		}
		if(roadCheckingForm.getLabEquipmentCalibrationCertificateChecked().equals(""))
		{
			errorLayoutKey = "llLabEquipment";
			return "Select option of Lab Equipment Calibration certificate.";
		}
		if(roadCheckingForm.getZonalEngineerStaffPresentChecked().equals(""))
		{
			errorLayoutKey = "llZonalEng";
			return "Select option of Zonal engineering staff .";
		}
		if(roadCheckingForm.getAllTheRequiredDetailsAreFilledInTheRegister().equals(""))
		{
			errorLayoutKey = "llRegister";
			return "Select option of required details are filled in the register.";
		}
		// Uses TextUtils.isEmpty here, so a null temperature fails as well as an empty one.
		if(TextUtils.isEmpty(roadCheckingForm.getCheckTemperatureAtPlant()))
		{
			errorLayoutKey = "editTemperature";
			return "Enter temperature of Hot Mix.";
		}
		if(roadCheckingForm.getIsGatepass().equals(""))
		{
			errorLayoutKey = "llWeightbridgeReport";
			return "Select option of weighbridge report.";
		}
		// This is the last check, so keeping the message in errorMsg instead of returning at once
		// gives the same result as the other checks.
		if(roadCheckingForm.getIsBitumenExtrationTestAsPerDesign().equals(""))
		{
			errorLayoutKey = "llDesign";
			errorMsg = "Select option of Perform the Bitumen Extraction test.";
		}

		return errorMsg;
	}
	/**
	 * Formats the current time through UMApp.formatDate with its flag false. saveFormData stamps
	 * the form with this value each time it saves.
	 */
	public String currentFormattedDate()
	{
		Date currentDate = Calendar.getInstance().getTime();
		return UMApp.getInstance().formatDate(currentDate, false);
	}
	/**
	 * Leaves the screen without saving, so edits since the last save are not stored.
	 */
	public void btnBackClick(View v)
	{
		finish();
	}
	/**
	 * Saves the form, confirms it, and on OK opens RCFMenuActivity with CLEAR_TOP, which removes
	 * the activities above it in the task, then finishes this one.
	 */
	public void btnDraftClick(View v)
	{
		saveFormData();
		final  MessageDialog dialog = new MessageDialog(this);
		dialog.setMessage("Form saved as draft.");
		dialog.setOkClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent roadCheckingActivity = new Intent(PevarLocationDetailActivity.this, RCFMenuActivity.class);
				roadCheckingActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(roadCheckingActivity);
				PevarLocationDetailActivity.this.finish();
			}
		});
		dialog.show();
	}
	/**
	 * Saves first so the form sent on carries this screen's edits. Sections are checked project,
	 * then plant, then this screen. A failure in an earlier section shows its message, and OK
	 * opens that section's activity with the form and all carried extras. A failure on this screen
	 * only shows the message. When everything passes, ReportSubmitDetailActivity opens.
	 */
	public void btnSubmitClick(View v)
	{
		saveFormData();


		String errMsg = validateProjectFields();
		if(!TextUtils.isEmpty(errMsg))
		{
			final  MessageDialog  dialog = new MessageDialog(PevarLocationDetailActivity.this);
			dialog.setMessage(errMsg);
			dialog.setOkClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PevarLocationDetailActivity.this, CheckingOfficerDetailActivity.class);
					intent.putExtra(PevarLocationDetailActivity.this.pathExtraKey, path);
					intent.putExtra(PevarLocationDetailActivity.this.categoryExtraKey, category);
					intent.putExtra(PevarLocationDetailActivity.this.videoPostExtraKey, isVideoPost);
					intent.putExtra(PevarLocationDetailActivity.this.subCategoryExtraKey, subCategory);
					intent.putExtra(PevarLocationDetailActivity.this.issueDescriptionExtraKey, issueDescription);
					if (PevarLocationDetailActivity.this.location != null)
						intent.putExtra(PevarLocationDetailActivity.this.locationExtraKey, location);
					// The same form object goes back to the project screen, so answers already
					// given on this screen travel with it.
					intent.putExtra(PevarLocationDetailActivity.this.roadFormExtraKey, roadCheckingForm);

					PevarLocationDetailActivity.this.startActivity(intent);
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		else if(!TextUtils.isEmpty(errMsg = validatePlantFields()))
		{
			final  MessageDialog  dialog = new MessageDialog(PevarLocationDetailActivity.this);
			dialog.setMessage(errMsg);
			dialog.setOkClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PevarLocationDetailActivity.this, PlantLocationDetailActivity.class);
					intent.putExtra(PevarLocationDetailActivity.this.roadFormExtraKey, roadCheckingForm);
					intent.putExtra(PevarLocationDetailActivity.this.videoPostExtraKey, isVideoPost);
					// Tells the plant screen which view failed, using the key set by
					// validatePlantFields just above.
					intent.putExtra(PevarLocationDetailActivity.this.scrollToExtraKey, PevarLocationDetailActivity.this.errorLayoutKey);
					intent.putExtra(PevarLocationDetailActivity.this.pathExtraKey, path);
					intent.putExtra(PevarLocationDetailActivity.this.categoryExtraKey, category);
					intent.putExtra(PevarLocationDetailActivity.this.subCategoryExtraKey, subCategory);
					intent.putExtra(PevarLocationDetailActivity.this.issueDescriptionExtraKey, issueDescription);
					if (PevarLocationDetailActivity.this.location != null)
						intent.putExtra(PevarLocationDetailActivity.this.locationExtraKey, location);
					PevarLocationDetailActivity.this.startActivity(intent);
					dialog.dismiss();
				}
			});
			dialog.show();
		}

		else if(!TextUtils.isEmpty((errMsg=validateReportFields())))
		{
			final  MessageDialog  dialog = new MessageDialog(PevarLocationDetailActivity.this);
			dialog.setMessage(errMsg);
			dialog.show();
		}
		else{
			Intent intent = new Intent(PevarLocationDetailActivity.this,ReportSubmitDetailActivity.class);
			intent.putExtra(PevarLocationDetailActivity.this.roadFormExtraKey, roadCheckingForm);
			intent.putExtra(PevarLocationDetailActivity.this.pathExtraKey, path);
			intent.putExtra(ReportSubmitDetailActivity.EXTRA_IS_VIDEO_POST,isVideoPost);
			intent.putExtra(PevarLocationDetailActivity.this.categoryExtraKey, category);
			intent.putExtra(PevarLocationDetailActivity.this.subCategoryExtraKey, subCategory);
			intent.putExtra(PevarLocationDetailActivity.this.issueDescriptionExtraKey, issueDescription);

			if(location!=null)
				intent.putExtra(PevarLocationDetailActivity.this.locationExtraKey, location);
			startActivity(intent);
		}
	}
	/**
	 * Sorts picker results by request code. Each branch acts only on RESULT_OK, and a result with
	 * no data intent is ignored entirely.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data == null) return;
		Bundle bundle = data.getExtras();

		if (requestCode == zoneRequestCode && resultCode == Activity.RESULT_OK) {
			// The picker echoes the lookup code it was opened with; only zone_road_name is
			// handled.
			String  code = bundle.getString(SelectLookupActivity.EXTRA_LOOKUP_CODE);

			if(code.equals("zone_road_name")) {

				// No return value means the choice was cleared, so the prompt text comes back.
				// validateReportFields detects a missing zone by comparing the label text with
				// that same prompt string.
				if(!bundle.containsKey(SelectLookupActivity.EXTRA_RETURN_VALUE))
				{
					zoneAndRoadText.setText(getString(R.string.select_zone_road_name));
					zoneAndRoadText.setTextColor(getResources().getColor(R.color.road_work_text_color));
					zoneIndex = -1;
					zoneAndRoadName="";
				}
				else {
					// The visible text is the returned display value, while the stored name is the
					// lookup id. loadFormData later matches that id against each row's sync id.
					zoneAndRoadText.setText(bundle.getString(SelectLookupActivity.EXTRA_RETURN_VALUE));
					zoneAndRoadText.setTextColor(getResources().getColor(R.color.road_work_selected_text_color));
					zoneIndex = bundle.getInt(SelectLookupActivity.EXTRA_LOOKUP_INDEX);
					zoneAndRoadName = bundle.getString(SelectLookupActivity.EXTRA_LOOKUP_ID);
				}
			}
		}
		else if (requestCode == manualLocationRequestCode && resultCode == Activity.RESULT_OK)
		{
			// The manual picker can return both points. The manual label shows point 1, then point
			// 2 on a new line, and falls back to the prompt when neither was returned.
			if ( bundle.containsKey(PointLocationActivity.extraLocation1))
			{
				point1 = data.getParcelableExtra(PointLocationActivity.extraLocation1);
				if(point1!=null)
					locationManualText.setText(point1.latitude + " , " + point1.longitude);
			}
			if(bundle.containsKey(PointLocationActivity.extraDistance))
			{
				// The distance arrives as an int and is written as text, so the length field holds
				// a whole number, such as 125 becoming "125".
				lengthEdit.setText(""+bundle.getInt(PointLocationActivity.extraDistance));
			}

			if ( bundle.containsKey(PointLocationActivity.extraLocation2))
			{
				point2 = data.getParcelableExtra(PointLocationActivity.extraLocation2);
				if(point2!=null)
				locationManualText.setText(locationManualText.getText().toString()+"\n" + point2.latitude + " , " + point2.longitude);
			}
			if(point1==null && point2==null)
			{
				locationManualText.setText(R.string.select_location_point1_and_point2);
			}
		}
		else if(requestCode == point1RequestCode && resultCode == Activity.RESULT_OK)
		{
			if ( bundle.containsKey(PointLocationActivity.extraLocation1))
			{
				// Updates point1 and its label; a null point1 leaves the old label text in place.
				point1 = data.getParcelableExtra(PointLocationActivity.extraLocation1);
				if(point1!=null) {
					point1Text.setText(point1.latitude + " , " + point1.longitude);
					point1Text.setTextColor(getResources().getColor(R.color.road_work_selected_text_color));
				}
			}

			if(bundle.containsKey(PointLocationActivity.extraDistance))
			{
				lengthEdit.setText("" + bundle.getInt(PointLocationActivity.extraDistance));

			}
		}
		else if(requestCode == point2RequestCode && resultCode == Activity.RESULT_OK)
		{
			// A returned point 2 also stores the picker's polyline string on the form. A null
			// point 2 puts back the prompt in black.
			if ( bundle.containsKey(PointLocationActivity.extraLocation2))
			{
				point2 = data.getParcelableExtra(PointLocationActivity.extraLocation2);
				if(point2!=null) {
					point2Text.setText(point2.latitude + " , " + point2.longitude);
					point2Text.setTextColor(getResources().getColor(R.color.road_work_selected_text_color));
					roadCheckingForm.setPolylines(bundle.getString(PointLocationActivity.extraPolyline));
				}
				else{
					point2Text.setText(R.string.select_point2_of_location);
					point2Text.setTextColor(Color.BLACK);
				}

			}

			if(bundle.containsKey(PointLocationActivity.extraDistance))
			{
				lengthEdit.setText("" + bundle.getInt(PointLocationActivity.extraDistance));

			}
		}
	}
	/**
	 * The order matters: setContentView must come first because the injected views are used
	 * afterwards, and the extras must be read before loadFormData, which needs roadCheckingForm
	 * and location.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pevar_location_detail);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			roadCheckingForm = (RoadCheckingForm) extras.getSerializable(roadFormExtraKey);
			if (extras.containsKey(videoPostExtraKey))
				isVideoPost = extras.getBoolean(videoPostExtraKey);
		}
		category = extras.getInt(categoryExtraKey);
		subCategory = extras.getInt(subCategoryExtraKey);
		path = extras.getString(pathExtraKey);
		issueDescription = extras.getString(issueDescriptionExtraKey);
		if (extras.containsKey(locationExtraKey))
			location = extras.getParcelable(locationExtraKey);


		loadFormData();
		// Whether the help dialog appears depends on the stored tutorial setting. The counter is
		// raised by one on every creation of this activity, whether or not the dialog was shown.
		if(UMApp.getInstance().getAppSettings().isTutorialPoint2Shown())
		{
			new YoutubeHelpDialog(this).show();
		}
		UMApp.getInstance().getAppSettings().setTutorialPoint2Shown(UMApp.getInstance().getAppSettings().getTutorialPoint2Shown()+1);

	}
	/**
	 * Opens the point picker in manual mode and passes any points already chosen so the picker
	 * starts from them.
	 */
	public void onLocationManualClick(View view)
	{
		Intent intent = new Intent(PevarLocationDetailActivity.this, PointLocationActivity.class);
		intent.putExtra(PointLocationActivity.extraManual, true);

		if(point1!=null)
		intent.putExtra(PointLocationActivity.extraLocation1, point1);
		if(point2!=null)
		intent.putExtra(PointLocationActivity.extraLocation2, point2);
		startActivityForResult(intent, manualLocationRequestCode);
	}
	/**
	 * Point 1 can be picked here only while it is null. Once set, tapping this row does nothing,
	 * and point 1 can only be changed through the manual picker.
	 */
	public void onLocationPoint1Click(View view){

		if(point1==null) {
			Intent intent = new Intent(PevarLocationDetailActivity.this, PointLocationActivity.class);
			intent.putExtra(PointLocationActivity.extraPoint, 1);
			intent.putExtra(PointLocationActivity.extraManual, false);
			if(point1!=null)
				intent.putExtra(PointLocationActivity.extraLocation1, point1);
			if(point2!=null)
				intent.putExtra(PointLocationActivity.extraLocation2, point2);
			startActivityForResult(intent, point1RequestCode);
		}
	}


	/**
	 * Always opens the point picker for point 2 in manual mode, with both current points included
	 * when they are set.
	 */
	public void onLocationPoint2Click(View view){
		Intent intent = new Intent(PevarLocationDetailActivity.this,PointLocationActivity.class);
		intent.putExtra(PointLocationActivity.extraPoint,2);
		intent.putExtra(PointLocationActivity.extraManual,true);
		if(point1!=null)
			intent.putExtra(PointLocationActivity.extraLocation1, point1);
		if(point2!=null)
			intent.putExtra(PointLocationActivity.extraLocation2, point2);
		startActivityForResult(intent,point2RequestCode);
	}

	/**
	 * Opens the lookup list for zone and road names, passing zoneIndex so the current row can be
	 * preselected.
	 */
	public void onZoneClick(View view){
		Intent intent = new Intent(this, SelectLookupActivity.class);
		intent.putExtra(SelectLookupActivity.EXTRA_LOOKUP_CODE, "zone_road_name");
		intent.putExtra(SelectLookupActivity.EXTRA_LOOKUP_INDEX, zoneIndex);
		startActivityForResult(intent, zoneRequestCode);
	}
	/**
	 * Fills every view from the form and attaches the yes/no listeners. It must run after the
	 * extras are read, because roadCheckingForm is used without a null check.
	 */
	void loadFormData()
	{
		// A location passed in the extras replaces the saved point 1 coordinates before they are
		// parsed below.
		if(location != null) {
			roadCheckingForm.setCheckingLocationPoint1Latitude(location.getLatitude() + "");
			roadCheckingForm.setCheckingLocationPoint1Longitude(location.getLongitude() + "");
		}
		if(roadCheckingForm.getPolylines()!=null && !roadCheckingForm.getPolylines().equals(""))
		{

		}

		// A point is built only when its latitude text is non-empty; the latitude and longitude
		// strings are parsed as doubles, so "12.5" and "77.25" give LatLng(12.5, 77.25).
		if(roadCheckingForm.getCheckingLocationPoint1Latitude()!=null && !roadCheckingForm.getCheckingLocationPoint1Latitude().equals("") )
			point1 = new LatLng(Double.parseDouble(roadCheckingForm.getCheckingLocationPoint1Latitude()),Double.parseDouble(roadCheckingForm.getCheckingLocationPoint1Longitude()));
		if(roadCheckingForm.getCheckingLocationPoint2Latitude()!=null && !roadCheckingForm.getCheckingLocationPoint2Latitude().equals(""))
			point2 = new LatLng(Double.parseDouble(roadCheckingForm.getCheckingLocationPoint2Latitude()),Double.parseDouble(roadCheckingForm.getCheckingLocationPoint2Longitude()));
		if(point1!=null) {
			point1Text.setText(point1.latitude + " , " + point1.longitude);
			point1Text.setTextColor(getResources().getColor(R.color.road_work_selected_text_color));
		}
		if(point2!=null) {
			point2Text.setText(point2.latitude + " , " + point2.longitude);
			point2Text.setTextColor(getResources().getColor(R.color.road_work_selected_text_color));
		}

		// zone and road name
		zoneAndRoadName = roadCheckingForm.getZoneAndRoadName();
		try {
			if (!roadCheckingForm.getZoneAndRoadName().equals("")) {
				// Walks the zone_road_name lookup rows in query order. counter counts the rows
				// passed so far, so zoneIndex ends up as the matching row's position.
				Iterator<Lookup> lookupIterator = UMApp.getInstance().getDatabaseHelper().getDao(Lookup.class).queryBuilder().where().eq("lookup_code", "zone_road_name").query().iterator();
				int counter = 0;
				while (lookupIterator.hasNext()) {
					Lookup lookup = lookupIterator.next();

					// A match shows that row's zone-and-road name and sets the label to the
					// selected color. If no row matches, the prompt text stays.
					if (lookup.getSyncId().equals(roadCheckingForm.getZoneAndRoadName())) {
						zoneIndex = counter;
						zoneAndRoadName = roadCheckingForm.getZoneAndRoadName();
						zoneAndRoadText.setText(lookup.getZoneAndRoadName());
						zoneAndRoadText.setTextColor(getResources().getColor(R.color.road_work_selected_text_color));
						break;
					}
					counter++;
				}
			}
		}catch (Exception e){}


		//demarcated
		demarcatedYesImage.setOnClickListener(new View.OnClickListener() {
			// Picking Yes clears No and resets the red label. The No listener does the reverse,
			// and the same pattern repeats for all six questions.
			@Override
			public void onClick(View v) {
				demarcatedYesImage.setSelected(true);
				demarcatedNoImage.setSelected(false);

				demarcatedLabel.setTextColor(getResources().getColor(R.color.road_work_text_color));
			}
		});
		demarcatedNoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				demarcatedYesImage.setSelected(false);
				demarcatedNoImage.setSelected(true);


				demarcatedLabel.setTextColor(getResources().getColor(R.color.road_work_text_color));
			}
		});

		//experiencedStaffLabel
		experiencedStaffYesImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				experiencedStaffYesImage.setSelected(true);
				experiencedStaffNoImage.setSelected(false);

				experiencedStaffLabel.setTextColor(getResources().getColor(R.color.road_work_text_color));
			}
		});
		experiencedStaffNoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				experiencedStaffYesImage.setSelected(false);
				experiencedStaffNoImage.setSelected(true);

				experiencedStaffLabel.setTextColor(getResources().getColor(R.color.road_work_text_color));
			}
		});

		//prescribedMachineLabel
		prescribedMachineYesImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				prescribedMachineYesImage.setSelected(true);
				prescribedMachineNoImage.setSelected(false);

				prescribedMachineLabel.setTextColor(getResources().getColor(R.color.road_work_text_color));
			}
		});
		prescribedMachineNoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				prescribedMachineYesImage.setSelected(false);
				prescribedMachineNoImage.setSelected(true);


				prescribedMachineLabel.setTextColor(getResources().getColor(R.color.road_work_text_color));
			}
		});

		//cleanedSurfaceLabel
		cleanedSurfaceYesImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				cleanedSurfaceYesImage.setSelected(true);
				cleanedSurfaceNoImage.setSelected(false);


				cleanedSurfaceLabel.setTextColor(getResources().getColor(R.color.road_work_text_color));
			}
		});
		cleanedSurfaceNoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				cleanedSurfaceYesImage.setSelected(false);
				cleanedSurfaceNoImage.setSelected(true);


				cleanedSurfaceLabel.setTextColor(getResources().getColor(R.color.road_work_text_color));
			}
		});

		//registerLabel
		registerYesImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				registerYesImage.setSelected(true);
				registerNoImage.setSelected(false);


				registerLabel.setTextColor(getResources().getColor(R.color.road_work_text_color));
			}
		});
		registerNoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				registerYesImage.setSelected(false);
				registerNoImage.setSelected(true);


				registerLabel.setTextColor(getResources().getColor(R.color.road_work_text_color));
			}
		});

		//techCoatLabel
		techCoatYesImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				techCoatYesImage.setSelected(true);
				techCoatNoImage.setSelected(false);


				techCoatLabel.setTextColor(getResources().getColor(R.color.road_work_text_color));
			}
		});
		techCoatNoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				techCoatYesImage.setSelected(false);
				techCoatNoImage.setSelected(true);


				techCoatLabel.setTextColor(getResources().getColor(R.color.road_work_text_color));
			}
		});


		//Demarcated
		if(roadCheckingForm.getIsUndergroundUtility().equals(""))
		{
			demarcatedYesImage.setSelected(false);
			demarcatedNoImage.setSelected(false);
		}
		else if(roadCheckingForm.getIsUndergroundUtility().equals("true"))
		{
			demarcatedYesImage.setSelected(true);
			demarcatedNoImage.setSelected(false);
		}
		else{
			demarcatedYesImage.setSelected(false);
			demarcatedNoImage.setSelected(true);
		}

		// experiencedStaffLabel
		if(roadCheckingForm.getIsExpStaffPresent().equals(""))
		{
			experiencedStaffYesImage.setSelected(false);
			experiencedStaffNoImage.setSelected(false);
		}
		else if(roadCheckingForm.getIsExpStaffPresent().equals("true"))
		{
			experiencedStaffYesImage.setSelected(true);
			experiencedStaffNoImage.setSelected(false);
		}
		else{
			experiencedStaffYesImage.setSelected(false);
			experiencedStaffNoImage.setSelected(true);
		}

		// prescribedMachineLabel
		if(roadCheckingForm.getIsPrescribedMachineryPresent().equals(""))
		{
			prescribedMachineYesImage.setSelected(false);
			prescribedMachineNoImage.setSelected(false);
		}
		else if(roadCheckingForm.getIsPrescribedMachineryPresent().equals("true"))
		{
			prescribedMachineYesImage.setSelected(true);
			prescribedMachineNoImage.setSelected(false);
		}
		else{
			prescribedMachineYesImage.setSelected(false);
			prescribedMachineNoImage.setSelected(true);
		}

		// cleanedSurfaceLabel
		if(roadCheckingForm.getIsExistingRoadSurfaceCleaned().equals(""))
		{
			cleanedSurfaceYesImage.setSelected(false);
			cleanedSurfaceNoImage.setSelected(false);
		}
		else if(roadCheckingForm.getIsExistingRoadSurfaceCleaned().equals("true"))
		{
			cleanedSurfaceYesImage.setSelected(true);
			cleanedSurfaceNoImage.setSelected(false);
		}
		else{
			cleanedSurfaceYesImage.setSelected(false);
			cleanedSurfaceNoImage.setSelected(true);
		}

		// registerLabel
		if(roadCheckingForm.getIsRegisterProperlyMaintained().equals(""))
		{
			registerYesImage.setSelected(false);
			registerNoImage.setSelected(false);
		}
		else if(roadCheckingForm.getIsRegisterProperlyMaintained().equals("true"))
		{
			registerYesImage.setSelected(true);
			registerNoImage.setSelected(false);
		}
		else{
			registerYesImage.setSelected(false);
			registerNoImage.setSelected(true);
		}

		// techCoatLabel
		if(roadCheckingForm.getIsTechCoatPlateTestPerformed().equals(""))
		{
			techCoatYesImage.setSelected(false);
			techCoatNoImage.setSelected(false);
		}
		else if(roadCheckingForm.getIsTechCoatPlateTestPerformed().equals("true"))
		{
			techCoatYesImage.setSelected(true);
			techCoatNoImage.setSelected(false);
		}
		else{
			techCoatYesImage.setSelected(false);
			techCoatNoImage.setSelected(true);
		}

		// Text fields are restored last; each setText takes the stored string directly.
		lengthEdit.setText(roadCheckingForm.getLengthResurfaceDesignedInMeter());
		materialQuantityEdit.setText(roadCheckingForm.getMaterialQuantity());
		materialQuantityBcEdit.setText(roadCheckingForm.getMaterialQuantityBC());
		temperatureEdit.setText(roadCheckingForm.getTempatureAtPevar());
		thicknessEdit.setText(roadCheckingForm.getLayerThickness());
		remarksEdit.setText(roadCheckingForm.getOtherRemarks());
	}
	/**
	 * Copies every view into the form and saves it to the database. Errors during the save are
	 * ignored, so the form is still passed on even when the database write fails.
	 */
	void saveFormData() {




		//zoneAndRoadName
		roadCheckingForm.setZoneAndRoadName(zoneAndRoadName);
		if(point1!=null) {
			roadCheckingForm.setCheckingLocationPoint1Latitude(point1.latitude + "");
			roadCheckingForm.setCheckingLocationPoint1Longitude(point1.longitude + "");
		}
		if(point2!=null) {
			roadCheckingForm.setCheckingLocationPoint2Latitude(point2.latitude + "");
			roadCheckingForm.setCheckingLocationPoint2Longitude(point2.longitude + "");
		}
		// The length is stored as typed, in metres, and a feet copy is derived from it below.
		roadCheckingForm.setLengthResurfaceDesignedInMeter(lengthEdit.getText().toString());
		// metres to feet
		if(!lengthEdit.getText().toString().trim().equals(""))
		try {
			// Multiplies by 3.28084 feet per metre, so a length of 10 stores roughly "32.8084".
			roadCheckingForm.setLengthResurfaceDesignedInFeet((Double.parseDouble(lengthEdit.getText().toString())*3.28084)+"");
		} catch (NumberFormatException e) {
			roadCheckingForm.setLengthResurfaceDesignedInFeet("");
		}
		roadCheckingForm.setMaterialQuantity(materialQuantityEdit.getText().toString());
		roadCheckingForm.setMaterialQuantityBC(materialQuantityBcEdit.getText().toString());
		// A yes/no pair is stored as "true" when Yes is selected, "false" when No is selected, and
		// "" when neither is. loadFormData reads the same three states.
		if(demarcatedYesImage.isSelected() || demarcatedNoImage.isSelected())
			roadCheckingForm.setIsUndergroundUtility(demarcatedYesImage.isSelected()+"");
		else
		roadCheckingForm.setIsUndergroundUtility("");

		if(experiencedStaffYesImage.isSelected() || experiencedStaffNoImage.isSelected())
			roadCheckingForm.setIsExpStaffPresent(experiencedStaffYesImage.isSelected()+"");
		else
		roadCheckingForm.setIsExpStaffPresent("");

		if(prescribedMachineYesImage.isSelected() || prescribedMachineNoImage.isSelected())
			roadCheckingForm.setIsPrescribedMachineryPresent(prescribedMachineYesImage.isSelected()+"");
		else
		roadCheckingForm.setIsPrescribedMachineryPresent("");

		if(cleanedSurfaceYesImage.isSelected() || cleanedSurfaceNoImage.isSelected())
			roadCheckingForm.setIsExistingRoadSurfaceCleaned(cleanedSurfaceYesImage.isSelected()+"");
		else
		roadCheckingForm.setIsExistingRoadSurfaceCleaned("");

		if(registerYesImage.isSelected() || registerNoImage.isSelected())
			roadCheckingForm.setIsRegisterProperlyMaintained(registerYesImage.isSelected()+"");
		else
			roadCheckingForm.setIsRegisterProperlyMaintained("");

		if(techCoatYesImage.isSelected() || techCoatNoImage.isSelected())
			roadCheckingForm.setIsTechCoatPlateTestPerformed(techCoatYesImage.isSelected()+"");
		else
			roadCheckingForm.setIsTechCoatPlateTestPerformed("");

		roadCheckingForm.setTempatureAtPevar(temperatureEdit.getText().toString());
		roadCheckingForm.setLayerThickness(thicknessEdit.getText().toString());
		roadCheckingForm.setOtherRemarks(remarksEdit.getText().toString());
		// The form is stamped with the current formatted date on every save, whether it comes from
		// the draft button or the submit button.
		roadCheckingForm.setFormatedDate(currentFormattedDate());
		try {
			UMApp.getInstance().getDatabaseHelper().save(roadCheckingForm);
		} catch (Exception e) {
		}
	}


	/**
	 * A help dialog with a close button and a video button. It is an inner class so that it can
	 * start activities and show messages through the enclosing activity. Back presses and outside
	 * touches are turned off, so one of the two buttons has to dismiss it.
	 */
	public class YoutubeHelpDialog extends BaseDialog {

		private TypefaceTextView closeButton;
		ImageView youtubeButton;

		public YoutubeHelpDialog(Context context) {
			super(context, R.style.NoTitleDialog);
			initViews();
		}

		private void initViews() {
			setContentView(R.layout.alert_dialog_point2);
			// A transparent window background lets the layout's own shape show instead of the
			// default dialog frame.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			setCancelable(false);
			setCanceledOnTouchOutside(false);

			closeButton = (TypefaceTextView) findViewById(R.id.btnClose);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});



			youtubeButton = (ImageView) findViewById(R.id.btnYoutube);
			youtubeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					try{
						// Opens the video through the vnd.youtube URI scheme. If no installed app
						// handles the scheme, startActivity throws, and the catch shows the "not
						// found" message instead.
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + "piEm0-lcZY4"));
						PevarLocationDetailActivity.this.startActivity(i);
					}catch (Exception e) {
						e.printStackTrace();
						final MessageDialog messageDialog = new MessageDialog(PevarLocationDetailActivity.this);
						messageDialog.setMessage(PevarLocationDetailActivity.this.getString(R.string.youtube_not_found));
						messageDialog.show();
					}
				}
			});

		}

	}
}
