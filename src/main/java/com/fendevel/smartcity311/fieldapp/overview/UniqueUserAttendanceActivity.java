/*
 * Lists the users passed in the launching intent as attendance rows in a plain ListView, each
 * showing name, office, ward, zone, time, notes and designation. onCreate reads the serialized
 * user list and header texts from extras. populate then sets the headers and attaches
 * AttendanceAdapter, which draws directly from the userData field. Tapping a row opens
 * GPSAttendanceMapActivity with that entry's coordinates, an address and its notes.
 */
package com.fendevel.smartcity311.fieldapp.overview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.fieldapp.gps.GPSAttendanceMapActivity;
import com.fendevel.smartcity311.network.result.OverviewDetailResult.InnerUniqueUserData;
import com.fendevel.smartcity311.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class UniqueUserAttendanceActivity extends RoboActivity {
	@InjectView(R.id.tfTitle)
	private TextView titleLabel;
	@InjectView(R.id.lvOfficer)
	private ListView officerList;
	@InjectView(R.id.textTitle)
	private TypefaceTextView titleText;
	@InjectView(R.id.textCount)
	private TypefaceTextView countText;
	private ArrayList<InnerUniqueUserData> userData;
	private String title, count;
	private AttendanceAdapter adapter;
	private String headerTitle = "";

	public void btnBackClicked(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unique_user_attendance);

		// Fields are read only when extras exist and contain user_data; otherwise userData stays
		// null and the header texts keep their defaults.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("user_data")) {
				userData = (ArrayList<InnerUniqueUserData>) bundle
						.getSerializable("user_data");
				title = bundle.getString("title");
				count = bundle.getString("count");
				if (bundle.containsKey("header_title"))
					headerTitle = bundle.getString("header_title");
			}
		}
		populate();
	}

	void populate() {

		titleLabel.setText(headerTitle);

		titleText.setText(title);
		countText.setText(count);

		adapter = new AttendanceAdapter();
		officerList.setAdapter(adapter);
		// The adapter draws one row per userData entry in order, so position indexes userData
		// directly.
		officerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				InnerUniqueUserData entry = userData.get(position);
				Intent intent = new Intent(UniqueUserAttendanceActivity.this,
						GPSAttendanceMapActivity.class);
				// LatLng is Parcelable, so it is passed as an extra directly.
				intent.putExtra("extra.location", new LatLng(entry.getLatitude(), entry.getLongitude()));
				// Uses the office's address when office info exists and its address is non-null
				// and non-empty; otherwise it takes the entry's own address.
				intent.putExtra("extra.address",
						entry.getOfficeInfo() != null
								&& entry.getOfficeInfo().getAddress() != null
								&& !entry.getOfficeInfo().getAddress()
										.isEmpty() ? entry.getOfficeInfo()
								.getAddress() : entry.getAddress());
				intent.putExtra("extra.notes", entry.getNotes());
				startActivity(intent);
			}
		});
	}

	public class AttendanceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero rows when no user_data extra was received.
			if (userData == null)
				return 0;
			return userData.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are not looked up through these methods; getView and the click listener read
			// userData by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			AttendanceViewHolder holder;

			// On first use the row is inflated and its view lookups are cached in a holder;
			// recycled rows take the holder back from the tag.
			if (convertView == null) {
				holder = new AttendanceViewHolder();
				convertView = li.inflate(R.layout.item_whosin_officer, null);
				holder.wardText = (TextView) convertView
						.findViewById(R.id.textWard);
				holder.zoneText = (TextView) convertView
						.findViewById(R.id.textZone);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.textName);
				holder.officeText = (TextView) convertView
						.findViewById(R.id.textOfficeName);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.textTime);
				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.ivAvatar);
				holder.notesText = (TextView) convertView
						.findViewById(R.id.textNotes);
				holder.designationText = (TextView) convertView
						.findViewById(R.id.textDesignationName);
				holder.designationLayout = (LinearLayout) convertView
						.findViewById(R.id.llDesignation);
				convertView.setTag(holder);
			} else {
				holder = (AttendanceViewHolder) convertView.getTag();
			}
			InnerUniqueUserData entry = userData.get(position);
			String firstName = entry.getUser().getFirst_name(), lastName = entry
					.getUser().getLast_name(), designation = entry.getUser()
					.getDesignation();

			// Capitalizes the first letter and lowercases the rest of each name, so "aNNA" and
			// "LEE" become "Anna Lee". An empty first name, or a null or blank last name,
			// contributes "", leaving only the space.
			holder.nameText
					.setText((firstName.isEmpty() ? "" : firstName.substring(0, 1).toUpperCase(Locale
							.getDefault()) + (firstName.substring(1)
							.toLowerCase(Locale.getDefault())))
							+ " "
							+ (lastName != null && lastName.trim().length() > 0 ? (lastName
									.substring(0, 1).toUpperCase(Locale
									.getDefault()) + (lastName.substring(1)
									.toLowerCase(Locale.getDefault())))
									: ""));

			// Entries without office info are labelled "Other Location".
			if (entry.getOfficeInfo() != null)
				holder.officeText.setText(entry.getOfficeInfo().getName());
			else
				holder.officeText.setText("Other Location");
			holder.timeText.setText(entry.getCreatedAt());

			holder.zoneText.setText(entry.getZoneName());
			holder.wardText.setText(entry.getWardName());
			String notes = entry.getNotes();
			// Null notes and notes that are only whitespace both show "Not Available".
			if (notes != null && !notes.trim().equals(""))
				holder.notesText.setText(notes);
			else
				holder.notesText.setText("Not Available");

			// Made visible on every bind, so the designation block always shows, with "Unknown"
			// when the designation is null or blank.
			holder.designationLayout.setVisibility(View.VISIBLE);
			if (designation != null && !designation.trim().equals(""))
				holder.designationText.setText(designation);
			else
				holder.designationText.setText("Unknown");

			// Loads the avatar thumbnail with no placeholder or error image set.
			Picasso.get()
					.load(entry.getUser().getAvatar_url().getThumb())
					.into(holder.avatarView);

			return convertView;
		}

		private class AttendanceViewHolder {
			TextView nameText, timeText, officeText, wardText, zoneText,
					notesText, designationText;
			ImageView avatarView;
			LinearLayout designationLayout;
		}
	}
}
