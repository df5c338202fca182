/*
 * Activity helpers: going back to the start screen, hiding the keyboard, mock-location checks that
 * open MessageActivity for a result, and the no-internet and login dialogs.
 * showNoInternetIfOffline keeps a single no-internet dialog across activities through a static
 * flag and a weak reference to the activity that showed it. A true result means a dialog or screen
 * is now shown, or for the no-internet check that the device is offline.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.activity.MessageActivity;
import com.fendevel.smartcity311.activity.StartActivity;

import app.dialog.ConfirmDialog;
import app.dialog.MessageDialog;

import java.lang.ref.WeakReference;

public class ActivityUtils {

	/**
	 * Set after the no-internet dialog is shown; cleared by its OK and dismiss handlers, or when
	 * its owner is gone or finishing.
	 */
	public static boolean noInternetDialogShowing;

	/**
	 * Held weakly so this static field does not keep a finished activity reachable.
	 */
	private static WeakReference<Activity> noInternetDialogOwner;

	public static void goToStartActivity(Activity activity) {
		activity.startActivity(new Intent(activity, StartActivity.class));
		activity.finish();
	}

	/**
	 * Hiding the keyboard from the given Activity.
	 *
	 * @param activity
	 *            Pass the Activity whose Keyboard you'll like to hide.
	 */
	public static void hideKeyboard(Activity activity)
	{
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

		View currentFocusView = activity.getCurrentFocus();

		// With nothing focused, a new unattached View stands in so there is a view to take a
		// window token from instead of a null reference.
		if (currentFocusView == null)
			currentFocusView = new View(activity);

		imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
	}

	/**
	 * Request code under which both mock-location methods start MessageActivity, so the result
	 * returns to the caller's onActivityResult with 99.
	 */
	public static int mockLocationRequestCode = 99;

	@SuppressWarnings("deprecation")
	public static boolean checkMockLocationSettings(final Activity activity)
	{
		// The global mock-location setting is consulted only below Android M; from M on this
		// method always returns false.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{

			if (!android.provider.Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("0"))
			{
				Intent intent = new Intent(activity, MessageActivity.class);
				intent.putExtra("message", activity.getString(R.string.msg_mock_location));
				intent.putExtra("is_for_mocklocation", true);

				activity.startActivityForResult(intent, mockLocationRequestCode);

				return true;
			}
		}

		return false;

	}


	@SuppressWarnings("deprecation")
	public static boolean isMockLocation(final Activity activity, Location location)
	{

		boolean isMockLocation = false;

		// From JELLY_BEAN_MR2 the location's own flag decides; older versions use the global
		// setting, where any value other than "0" counts as mock.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			isMockLocation = location.isFromMockProvider();
		}

		else
		{
			isMockLocation = !android.provider.Settings.Secure.getString(activity.getContentResolver(), android.provider.Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");
		}

		if (isMockLocation)
		{
			Intent intent = new Intent(activity, MessageActivity.class);
			intent.putExtra("message", activity.getString(R.string.msg_mock_location));
			// Same extra key as checkMockLocationSettings, the one MessageActivity reads.
			intent.putExtra("is_for_mocklocation", true);

			activity.startActivityForResult(intent, mockLocationRequestCode);

		}

		return isMockLocation;

	}

	public static boolean showNoInternetIfOffline(final Activity activity) {
		// If network connection is available, no any dialog can be shown
		if (NetworkUtil.isNetworkAvailable()) {
			return false;
		}

		// A dialog flagged as showing still blocks a new one while its owner is alive and not
		// finishing; otherwise the flag is stale and is cleared.
		if (noInternetDialogShowing) {
			Activity owner = noInternetDialogOwner == null ? null : noInternetDialogOwner.get();
			if (owner != null && !owner.isFinishing()) {
				return true;
			}
			noInternetDialogShowing = false;
		}

		// No dialog is shown for a finishing activity, but true still reports being offline.
		if (activity.isFinishing()) {
			return true;
		}

		final MessageDialog dialog = new MessageDialog(activity);
		dialog.setMessage(R.string.msg_no_internet);
		dialog.setOkClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.isFinishing()) {
					return;
				}

				noInternetDialogShowing = false;
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				noInternetDialogShowing = false;
			}
		});
		dialog.show();

		noInternetDialogShowing = true;
		noInternetDialogOwner = new WeakReference<Activity>(activity);

		return true;
	}

	public static boolean showAlertDialog(final Activity activity, int msgResId) {
		// If user still logged in, no any dialog can be shown
		if (UMApp.getInstance().getSession().isLoggedIn()) {
			return false;
		}

		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setMessage(msgResId);
		dialog.setConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToStartActivity(activity);
			}
		});
		dialog.show();

		return true;
	}

	/**
	 * Not a pure check: when offline it may show the no-internet dialog.
	 */
	public static boolean isOffline(Activity activity) { return showNoInternetIfOffline(activity); }

	/** Asks a visitor who is not logged in to log in (to the start screen); false when logged in. */
	public static boolean showLoginPrompt(Activity activity) {
		return showAlertDialog(activity, R.string.msg_please_login);
	}
}
