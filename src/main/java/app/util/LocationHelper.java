package app.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.fendevel.smartcity311.UMApp;

import java.util.List;

/**
 * Lazily created singleton; getInstance is not synchronized, so it assumes calls from one thread.
 */
public class LocationHelper {

	private static LocationHelper instance;
	private LocationManager locationManager;
	private LocationCallback callback;
	private Location lastLocation;

	/**
	 * Returns helper's instance.
	 */
	public static LocationHelper getInstance() {
		return (instance != null) ? instance : (instance = new LocationHelper());
	}

	public interface LocationCallback {
		public void onLocationUpdated(Location location);
	}

	private LocationHelper() {
		// The listener is created but never registered with a LocationManager here, so no updates
		// arrive through this constructor.
		new BestLocationListener();
	}

	public Location getLastLocation() {
		return lastLocation;
	}

	private class BestLocationListener implements LocationListener {

		private Location bestLocation = null;

		/**
		 * Null-safe equality: two null providers count as equal.
		 */
		private boolean stringsEqual(String a, String b) {
			return (a == null) ? (b == null)
			                   : a.equals(b);
		}

		/**
		 * Determines whether one Location reading is better than the current Location fix
		 *
		 * @param locationToTest  The new Location that you want to evaluate
		 * @param currentLocation The current Location fix, to which you want to compare the new one
		 */
		public boolean isBetterLocation(Location locationToTest, Location currentLocation) {
			// A new location is always better than no location
			if (currentLocation == null) {
				return true;
			}

			if (locationToTest == null) {
				return false;
			}

			// Check whether the new location fix is newer or older
			long timeDelta = locationToTest.getTime() - currentLocation.getTime();

			// one minute in milliseconds
			boolean isSignificantlyNewer = timeDelta > 60000L;
			// Fixes more than 60000 ms newer always win, and more than 60000 ms older always lose,
			// before accuracy is weighed.
			boolean isSignificantlyOlder = timeDelta < -60000L;
			boolean isNewer              = timeDelta > 0;

			// If it's been more than a minute since the current location, use the new location
			if (isSignificantlyNewer) {
				return true;
				// If the new location is more than a minute older, it must be worse
			}
			else if (isSignificantlyOlder) {
				return false;
			}

			// Check whether the new location fix is more or less accurate
			int accuracyDelta = (int) (locationToTest.getAccuracy() - currentLocation.getAccuracy());
			boolean isLessAccurate = accuracyDelta > 0;
			boolean isMoreAccurate = accuracyDelta < 0;
			// A fix more than 200 m less accurate is accepted only if neither worse test applies.
			boolean isSignificantlyLessAccurate = accuracyDelta > 200;

			// Check if the old and new location are from the same provider
			boolean isFromSameProvider = stringsEqual(locationToTest.getProvider(), currentLocation.getProvider());

			// Determine location quality using a combination of timeliness and accuracy
			if (isMoreAccurate) {
				return true;
			}
			else if (isNewer && !isLessAccurate) {
				return true;
			}
			else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
				return true;
			}
			return false;
		}

		@Override
		public void onLocationChanged(Location location) {
			// lastLocation and bestLocation always move together.
			if (isBetterLocation(location, bestLocation)) {
				bestLocation = location;
				lastLocation = location;
			}

			if (callback != null) {
				// The callback gets the best fix so far, which may be an earlier one than the fix
				// just received.
				callback.onLocationUpdated(bestLocation);
			}
		}

		@Override
		public void onProviderDisabled(String s) {
		}

		@Override
		public void onProviderEnabled(String s) {
		}

		@Override
		public void onStatusChanged(String s, int i, Bundle bundle) {
		}
	}


	/**
	 * Lists every provider, enabled or not, so this tells whether the device has GPS at all.
	 */
	public boolean hasGpsProvider() {
		if (locationManager == null) {
			locationManager = (LocationManager) UMApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
		}
		List<String> providers = locationManager.getProviders(false);

		if (providers != null) {
			for (String provider : providers) {
				if (provider.equals(LocationManager.GPS_PROVIDER)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isGpsEnabled() {
		if (locationManager == null) {
			locationManager = (LocationManager) UMApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
		}
		boolean isAvailable = false;
		try {
			// isProviderEnabled can throw; any failure is reported as disabled.
			isAvailable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return isAvailable;
	}

	public boolean isAnyProviderEnabled() {
		if (locationManager == null) {
			locationManager = (LocationManager) UMApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
		}
		boolean gpsEnabled     = false;
		boolean networkEnabled = false;

		try {
			gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		try {
			networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// True if GPS or network location is on; each check fails independently to false.
		return (gpsEnabled || networkEnabled);
	}

	public boolean isNetworkEnabled() {
		if (locationManager == null) {
			locationManager = (LocationManager) UMApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
		}
		boolean isAvailable = false;
		try {
			isAvailable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return isAvailable;
	}
}
