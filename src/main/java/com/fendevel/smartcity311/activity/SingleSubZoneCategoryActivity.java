/*
 * Lets the user choose a sub zone and then a complaint category, and returns both to the caller.
 * requestZone opens SingleSubZoneSelectionActivity with request code 75, and requestCategory opens
 * SelectSingleCategoryActivity with 1003, but only after a zone is checked. onActivityResult
 * stores each pick and ticks its checkbox. onDoneClick returns the ids, names and category with
 * result code 75.
 */
package com.fendevel.smartcity311.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.fieldapp.projectmonitoring.SingleSubZoneSelectionActivity;
import com.fendevel.smartcity311.network.result.SingleCategoryResult;
import com.fendevel.smartcity311.view.TypefaceTextView;

import app.dialog.MessageDialog;

public class SingleSubZoneCategoryActivity extends AppCompatActivity{
	private CheckBox zoneCheckBox,categoryCheckBox;
	private TypefaceTextView zoneText,categoryText;
	/**
	 * initialSubWardId comes from the launching intent and is used when no sub ward comes back
	 * from the zone picker.
	 */
	private String subZoneId,subWardId,subWardName,subZoneName,initialSubWardId;
	private SingleCategoryResult.SubcategoriesBean selectedCategory;
	
	private void bindViews() {
		zoneCheckBox=(CheckBox) findViewById(R.id.cbZone);
		categoryCheckBox=(CheckBox) findViewById(R.id.cbCategory);
		zoneText=(TypefaceTextView) findViewById(R.id.tvZone);
		categoryText=(TypefaceTextView) findViewById(R.id.tvCategory);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A picker closed without returning data gives a null intent, so nothing changes.
		if(intent==null)
			return;
		// The branch is chosen by result code, not request code, so the zone picker must answer
		// with 75 and the category picker with 1003.
		if(resultCode==75){
			Bundle bundle=intent.getExtras();
			if(bundle!=null){
				subWardId=bundle.getString("subward_id");
				subWardName=bundle.getString("subward_name");
				subZoneId=bundle.getString("subzone_id");
				subZoneName=bundle.getString("subzone_name");
				zoneText.setText(subZoneName);
				zoneCheckBox.setChecked(true);
			}
		}else if(resultCode==1003) {
			Bundle b = intent.getExtras();
			if (b != null) {
				// A missing category leaves any earlier selection and checkbox state as they were.
				selectedCategory = (SingleCategoryResult.SubcategoriesBean) b.getSerializable("CATEGORY_DATA");
				if (selectedCategory == null)
					return;
				categoryCheckBox.setChecked(true);
				categoryText.setText(selectedCategory.getName());

			}
		}
	}
	public void onBackClick(View view){
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_sub_zone_category);

		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			if(bundle.containsKey("subzone_id"))
				subZoneId=bundle.getString("subzone_id");
			if(bundle.containsKey("subward_id"))
				initialSubWardId=bundle.getString("subward_id");
		}
		bindViews();
	}

	public void onDoneClick(View view){
		// The zone counts as unselected only while its label still reads exactly this placeholder
		// text.
		if (zoneText.getText().toString().equals("Select Division / Sub Division")){
			MessageDialog dialog = new MessageDialog(this);
			dialog.setTitle(R.string.alert);
			dialog.setMessage("Please Select Division / Sub Division");
			dialog.show();
		}else if(selectedCategory==null){
			MessageDialog dialog = new MessageDialog(this);
			dialog.setTitle(R.string.alert);
			dialog.setMessage("Please Select Complaints Category");
			dialog.show();
		}else {
			Intent intent = new Intent();
			intent.putExtra("subzone_id", subZoneId);
			intent.putExtra("subzone_name", subZoneName);
			// Example: launched with subward_id "12" and the picker returns no sub ward, so "12"
			// is sent back.
			intent.putExtra("subward_id", subWardId==null?initialSubWardId:subWardId);
			intent.putExtra("subward_name", subWardName);
			intent.putExtra("CATEGORY_DATA", selectedCategory);

			// The result code 75 matches the one the zone picker returns to this screen.
			setResult(75, intent);
			finish();
		}
	}
	
	public void requestCategory(View view){
		// The category list depends on the chosen sub zone, whose id is passed as SUB_ZONE_ID.
		if(zoneCheckBox.isChecked()){
			Intent intent = new Intent(this, SelectSingleCategoryActivity.class);
			intent.putExtra("SUB_ZONE_ID", subZoneId);
			startActivityForResult(intent, 1003);
		}else{
			MessageDialog dialog = new MessageDialog(this);
			dialog.setTitle(R.string.alert);
			dialog.setMessage("Please select Division / Sub Division");
			dialog.show();
		}
	}
	
	public void requestZone(View view){
		Intent intent=new Intent(this, SingleSubZoneSelectionActivity.class);
		// Passes the current sub zone id and the sub ward id this screen was opened with.
		intent.putExtra("subzone_id", subZoneId);
		intent.putExtra("subward_id", initialSubWardId);
		startActivityForResult(intent, 75);
	}
}
