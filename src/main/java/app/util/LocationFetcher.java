package app.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Gets the device position through android.location.LocationManager: fetchLocation asks the
 * enabled providers for one fresh fix (GPS first, then network) and reports the first that
 * arrives; fetchLastLocation reports the best last known fix at once. Nothing is reported when
 * location permission is missing or no provider is on.
 */
public class LocationFetcher {

	public interface Callback {
		void onSuccess(Location location);
	}

	private LocationFetcher() {
	}

	/** One fresh fix; the last known one is reported first when there is one. */
	public static void fetchLocation(Context context, final Callback callback) {
		final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return;
		}
		Location last = lastKnown(lm);
		if (last != null) {
			callback.onSuccess(last);
		}
		try {
			for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				if (lm.isProviderEnabled(provider)) {
					lm.requestSingleUpdate(provider, new LocationListener() {
						@Override
						public void onLocationChanged(Location location) {
							callback.onSuccess(location);
						}

						@Override
						public void onStatusChanged(String provider, int status, Bundle extras) {
						}

						@Override
						public void onProviderEnabled(String provider) {
						}

						@Override
						public void onProviderDisabled(String provider) {
						}
					}, Looper.getMainLooper());
					return;
				}
			}
		} catch (SecurityException e) {
			Logger.error("LocationFetcher: " + e.getMessage());
		}
	}

	public static void fetch(Context context, Callback callback) { fetchLocation(context, callback); }

	/** The most accurate last known fix, reported at once when there is one. */
	public static void fetchLastLocation(Context context, Callback callback) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = lm == null ? null : lastKnown(lm);
		if (last != null) {
			callback.onSuccess(last);
		}
	}

	private static Location lastKnown(LocationManager lm) {
		Location best = null;
		try {
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getAccuracy() < best.getAccuracy())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			Logger.error("LocationFetcher: " + e.getMessage());
		}
		return best;
	}
}
