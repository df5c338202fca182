/*
 * A map fragment that lays a transparent, full-size TouchInterceptLayout over the map view so a
 * MapTouchListener hears each touch start and end, and that forwards map readiness to a simpler
 * OnMapReadyListener.
 */
package com.fendevel.smartcity311.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class MapFragment extends SupportMapFragment {
	
	private MapTouchListener touchListener;
		
	public interface MapTouchListener{
		void onTouch();
	}
	
	public void setTouchListener(MapTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	/** Told once the map of this fragment is ready to use. */
	public interface OnMapReadyListener {
		void onMapReady();
	}

	public void setOnMapReadyListener(final OnMapReadyListener listener) {
		// The GoogleMap instance is not passed on; the listener only learns that the map is ready.
		getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
			@Override
			public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
				listener.onMapReady();
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, parent, savedInstanceState);
		
		// Added last to the map's view group, so it sits on top and sees every touch first; the
		// cast requires super to return a ViewGroup.
		FrameLayout frameLayout = new TouchInterceptLayout(getActivity());
		frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		  
		((ViewGroup) view).addView(frameLayout,
		          new ViewGroup.LayoutParams(
		            ViewGroup.LayoutParams.MATCH_PARENT,
		            ViewGroup.LayoutParams.MATCH_PARENT));
		  
		  
		return view;
	}
	
	
	/**
	 * Transparent overlay that notifies the touch listener on touch down and up
	 */
	public class TouchInterceptLayout extends FrameLayout{

		public TouchInterceptLayout(Context context) {
			super(context);
		}
		
		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
		    int action = event.getAction();
		    // getAction() is compared whole, so extra fingers going down or up carry other action
		    // values, and only the first finger down and the last finger up reach the listener.
		    switch (action) {
		    case MotionEvent.ACTION_DOWN:
		      // Screens that set no touch listener are not told of touches.
		      if (touchListener != null) touchListener.onTouch();
		      break;
		    case MotionEvent.ACTION_UP:
		      if (touchListener != null) touchListener.onTouch();
		      break;
		    }
		    // The event is handed to normal FrameLayout dispatch rather than consumed here.
		    return super.dispatchTouchEvent(event);
		  } 

	}
}
