package app.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.AnnexureARequestModel;
import com.fendevel.smartcity311.model.AnnexureBRequestModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.dialog.MessageDialog;

/**
 * Static text, date and location helpers the screens share, and the form state the multi-page
 * road checking forms (Annexure A and B) fill in page by page.
 */
public class StringUtils {

	/**
	 * The Annexure A form being filled in. The first page creates it and the later pages read it
	 * under their own names (formData, instance, currentRequest), which the first page points at
	 * the same object.
	 */
	public static AnnexureARequestModel annexureRequest;
	public static AnnexureARequestModel formData;
	public static AnnexureARequestModel instance;
	public static AnnexureARequestModel currentRequest;

	/** The Annexure B form being filled in; report is the third page's name for it. */
	public static AnnexureBRequestModel annexureBRequest;
	public static AnnexureBRequestModel report;

	private StringUtils() {
	}

	// ---------------------------------------------------------------- null and blank text

	/** null becomes "". */
	public static String nullToEmpty(String value) {
		return value == null ? "" : value;
	}

	public static String orEmpty(String value) { return nullToEmpty(value); }
	public static String nullSafe(String value) { return nullToEmpty(value); }
	public static String safeString(String value) { return nullToEmpty(value); }
	public static String valueOrEmpty(String value) { return nullToEmpty(value); }
	public static String nonNull(String value) { return nullToEmpty(value); }
	public static String emptyIfNull(String value) { return nullToEmpty(value); }

	/** Trimmed text; null becomes "". */
	public static String trimOrEmpty(String value) {
		return value == null ? "" : value.trim();
	}

	public static String trimmed(String value) { return trimOrEmpty(value); }
	public static String trimToEmpty(String value) { return trimOrEmpty(value); }
	public static String normalize(String value) { return trimOrEmpty(value); }

	/** Any value as text; null becomes "". */
	public static String toText(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	/**
	 * Text for a detail screen: a missing value (null, blank or the text "null", as produced by
	 * "" + null) shows as "-".
	 */
	public static String toDisplayText(String value) {
		if (value == null || value.trim().isEmpty() || value.trim().equalsIgnoreCase("null")) {
			return "-";
		}
		return value.trim();
	}

	public static String displayValue(String value) { return toDisplayText(value); }

	/** Writes a value to the debug log. */
	public static void log(Object value) {
		Logger.debug(String.valueOf(value));
	}

	// ---------------------------------------------------------------- numbers

	/** A quantity with up to two decimals, e.g. 12.5 -> "12.5". */
	public static String formatQuantity(double value) {
		return new DecimalFormat("0.##").format(value);
	}

	/** An amount with thousands separators and two decimals; text that is no number stays as it is. */
	public static String formatAmount(String value) {
		try {
			return new DecimalFormat("#,##0.00").format(Double.parseDouble(value.trim()));
		} catch (Exception e) {
			return nullToEmpty(value);
		}
	}

	// ---------------------------------------------------------------- dates

	/** Re-formats a date text from one pattern to another; "" when it cannot be read. */
	public static String convertDateFormat(String date, String fromPattern, String toPattern) {
		if (date == null || date.trim().isEmpty()) {
			return "";
		}
		try {
			Date parsed = new SimpleDateFormat(fromPattern, Locale.US).parse(date.trim());
			return new SimpleDateFormat(toPattern, Locale.US).format(parsed);
		} catch (Exception e) {
			return "";
		}
	}

	public static String convertDate(String date, String fromPattern, String toPattern) { return convertDateFormat(date, fromPattern, toPattern); }

	/** Whole days from the first date to the second, both given as text in the pattern. */
	public static long getDaysDifference(String pattern, String from, String to) {
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			long ms = format.parse(to).getTime() - format.parse(from).getTime();
			return TimeUnit.MILLISECONDS.toDays(ms);
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Checks an end date picked for a filter: a date after today is refused with a message, and
	 * the method then returns true.
	 */
	public static boolean isInvalidDate(Context context, Date date) {
		Calendar endOfToday = Calendar.getInstance();
		endOfToday.set(Calendar.HOUR_OF_DAY, 23);
		endOfToday.set(Calendar.MINUTE, 59);
		endOfToday.set(Calendar.SECOND, 59);
		if (date != null && date.after(endOfToday.getTime())) {
			MessageDialog dialog = new MessageDialog(context);
			dialog.setTitle(R.string.app_name);
			dialog.setMessage(context.getString(R.string.msg_future_date));
			dialog.show();
			return true;
		}
		return false;
	}

	public static boolean isInvalidEndDate(Context context, Date date) { return isInvalidDate(context, date); }
	public static boolean isDateInvalid(Context context, Date date) { return isInvalidDate(context, date); }
	public static boolean validateDate(Context context, Date date) { return isInvalidDate(context, date); }
	public static boolean isFutureDate(Context context, Date date) { return isInvalidDate(context, date); }
	public static boolean isDateInFuture(Context context, Date date) { return isInvalidDate(context, date); }
	public static boolean isEndDateInvalid(Context context, Date date) { return isInvalidDate(context, date); }

	// ---------------------------------------------------------------- location

	/** True when the GPS or the network location provider is switched on. */
	public static boolean isLocationEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && isGpsEnabled(lm, context);
	}

	public static boolean isLocationOn(Context context) { return isLocationEnabled(context); }

	public static boolean isGpsEnabled(LocationManager lm, Context context) {
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/** True when the fix comes from a mock location app. */
	public static boolean isMockLocation(Context context, Location location) {
		if (location == null) {
			return false;
		}
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? location.isMock() : location.isFromMockProvider();
	}
}
