package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fendevel.smartcity311.UMApp;

public class NetworkUtil {

	public static boolean isNetworkAvailable() {

		ConnectivityManager connectivityManager = (ConnectivityManager) UMApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		
		// Needs a connected network, not just an available one; this depends on the app instance
		// having been created.
		return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
	}
}
