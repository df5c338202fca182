/*
 * Static holders for a pending date text, the current photo path, the payment environment and
 * shared date formatters.
 */
package app.util;

import com.evviza.android.environments.EvviZaEnvironment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {

	public static String pendingDate;

	/** Path of the photo being taken on the VBD blood-slide screen, read back in onActivityResult. */
	public static String photoPath;
	 
      public static final EvviZaEnvironment.Environment paymentEnvironment = EvviZaEnvironment.Environment.PRODUCTION;

	/**
	 * Uses the default locale, so month names follow the device language; the other formatters are
	 * fixed to Locale.US.
	 */
	public final static SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat("dd MMMM yyyy");
	public final static DateFormat monthDayYearFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
	public final static DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	/**
	 * dateQueryFormat and dateFormat are aliases of these same instances, not separate formatters.
	 */
	public final static DateFormat dateQueryFormat = isoDateFormat;
	public final static DateFormat dateFormat = dayMonthYearFormat;

	static {
		new SimpleDateFormat("HH:mm", Locale.US);
	}
}
