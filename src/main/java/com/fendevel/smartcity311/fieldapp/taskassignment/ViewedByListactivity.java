/*
 * Shows who viewed an item and when, using the static viewers list that setViewers fills before
 * this screen starts. ViewerAdapter reads that list on each call and shows the viewer's name, or
 * "Unknown User" when user info is missing, along with the formatted view time.
 */
package com.fendevel.smartcity311.fieldapp.taskassignment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Viewer;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ViewedByListactivity extends AppCompatActivity {

	private Toolbar toolbar;
	private TextView titleView;
	/**
	 * This list is shared statically between screens. The caller fills it through setViewers
	 * before starting this screen, and it is cleared in onDestroy unless the screen is only being
	 * recreated.
	 */
	public static List<Viewer> viewers;
	private ListView viewerList;
	public ViewerAdapter adapter;
	
	private void initViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		titleView = (TextView) findViewById(R.id.tvActionBarTitle);
		viewerList = (ListView) findViewById(R.id.lvUsers);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		titleView.setText(R.string.viewed_by);
		adapter = new ViewerAdapter();
		viewerList.setAdapter(adapter);
	}
	
	/**
	 * Copies the elements into a new list, so later additions to or removals from the caller's
	 * list do not reach this screen; a null argument gives an empty list rather than null.
	 */
	public static void setViewers(List<Viewer> list) {
		viewers = new ArrayList<>();
		if ( list != null ) viewers.addAll(list);
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewed_by);
        initViews();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list is cleared so the static field does not keep the data after the screen closes.
		// A recreation (the device turned) keeps it for the new instance.
		if (isChangingConfigurations())
			return;
		viewers = null;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Home closes the screen directly, and every menu item is reported as handled.
		return true;
	}
	
	public class ViewerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Shows no rows while the list is null, as before setViewers runs or after onDestroy
			// clears it.
			if ( viewers == null )
            	return 0;
            
            return viewers.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View c, ViewGroup p) {
			ViewerViewHolder mHolder;
			View row = c;
			LayoutInflater mInflater = (LayoutInflater) ViewedByListactivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			if (row == null) {
				row = mInflater.inflate(R.layout.item_viewed_by, null);
				mHolder = new ViewerViewHolder();
				
				// binding view
				mHolder.tfUser = (TypefaceTextView) row.findViewById(R.id.tfUser);
				mHolder.tfDate = (TypefaceTextView) row.findViewById(R.id.tfDate);
				row.setTag(mHolder);
			} else {
				mHolder = (ViewerViewHolder) row.getTag();
			}
			
			Viewer v = viewers.get(i);
			if ( v.getUserInfo() == null ) {
				mHolder.tfUser.setText("Unknown User");
			} else {
				// The first name is trimmed and the last name is not; both go through
				// UMApp.capitalize and are joined with one space.
				mHolder.tfUser.setText(String.format("%s %s", UMApp.capitalize(v.getUserInfo().getFirst_name().trim()), UMApp.capitalize(v.getUserInfo().getLast_name())));
			}
			
			int createdEpoch = v.getCreatedAt();
			// The cast to long comes before the multiplication, so turning seconds into
			// milliseconds cannot overflow an int.
			Date date = new Date((long) createdEpoch*1000);
			String did = UMApp.getInstance().formatDate(date, false);
			mHolder.tfDate.setText(did);
			
			return row;
		}
		
		private class ViewerViewHolder {
			private TypefaceTextView tfUser;
			private TypefaceTextView tfDate;
		}
	}
}
