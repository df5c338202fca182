package app.util;

/**
 * The name most screens use for the connectivity check; the check itself lives in NetworkUtil.
 */
public class NetworkUtils {

	public static boolean isNetworkAvailable() {
		return NetworkUtil.isNetworkAvailable();
	}

	public static boolean isConnected() {
		return NetworkUtil.isNetworkAvailable();
	}
}
