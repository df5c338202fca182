package com.fendevel.smartcity311;

import app.database.DbHelper;
import app.util.AppPreferences;
import app.util.DateFormats;
import app.util.Logger;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fendevel.smartcity311.model.Comment;
import com.fendevel.smartcity311.model.Image;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.SettingsFilter;
import com.fendevel.smartcity311.network.result.InnerMenu;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import roboguice.RoboGuice;

/**
 * The Application: holds the app-wide preferences (AppPreferences), the saved search and display
 * filters (SearchFilter, SettingsFilter, kept as row 1 of their tables) and the database helper,
 * plus the static helpers and flags the screens share. Several accessors are reached under more
 * than one name; those are one-line aliases of the written member.
 */
public class UMApp extends Application {

	static {
		// RoboActivity/@InjectView work without the generated annotation database.
		RoboGuice.setUseAnnotationDatabases(false);
	}

	private static final String PREFS_NAME = "smartcity311_prefs";

	private static UMApp instance;

	public static int blinkCount;
	public static int issueListMode;
	public static boolean debugEnabled;
	public static boolean demoLoginEnabled;
	public static boolean isDebugBuild;
	public static boolean skipNextFocus;
	public static boolean isDataLoaded;
	public static String appId;

	private AppPreferences preferences;
	private DbHelper dbHelper;
	private SearchFilter searchFilter;
	private SettingsFilter settingsFilter;
	private Handler backgroundHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Firebase (push token, messaging) starts from the google_app_id resources, as the
		// library's init provider would do.
		com.google.firebase.FirebaseApp.initializeApp(this);
		setup();
	}

	/** Makes sure the application state exists, e.g. when a screen runs before onCreate. */
	public static void init(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = app instanceof UMApp ? (UMApp) app : null;
			if (instance == null) {
				return;
			}
		}
		instance.setup();
	}

	private synchronized void setup() {
		if (preferences == null) {
			preferences = new AppPreferences(getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
		}
		if (dbHelper == null) {
			dbHelper = new DbHelper(this);
		}
		if (searchFilter == null) {
			loadSearchFilter();
		}
		if (settingsFilter == null) {
			loadSettingsFilter();
		}
	}

	public static UMApp getInstance() {
		return instance;
	}

	public static UMApp getApp() { return getInstance(); }

	// ---------------------------------------------------------------- preferences / session

	public AppPreferences getPreferences() {
		return preferences;
	}

	public AppPreferences getAppPreferences() { return getPreferences(); }
	public AppPreferences getPrefs() { return getPreferences(); }
	public AppPreferences getSession() { return getPreferences(); }
	public AppPreferences getUserSession() { return getPreferences(); }
	public AppPreferences getSessionManager() { return getPreferences(); }
	public AppPreferences getSettings() { return getPreferences(); }
	public AppPreferences getAppSettings() { return getPreferences(); }
	public AppPreferences getAppData() { return getPreferences(); }
	public AppPreferences getUserPrefs() { return getPreferences(); }
	public AppPreferences getConfig() { return getPreferences(); }

	// ---------------------------------------------------------------- filters

	public SearchFilter getSearchFilter() {
		if (searchFilter == null) {
			loadSearchFilter();
		}
		return searchFilter;
	}

	public SearchFilter getFilter() { return getSearchFilter(); }
	public SearchFilter getFilterSettings() { return getSearchFilter(); }
	public SearchFilter getReportFilter() { return getSearchFilter(); }
	public SearchFilter getFilterModel() { return getSearchFilter(); }
	public SearchFilter getRequestFilter() { return getSearchFilter(); }
	public SearchFilter getIssueFilter() { return getSearchFilter(); }
	public SearchFilter getFilterState() { return getSearchFilter(); }
	public SearchFilter getFilterPreferences() { return getSearchFilter(); }

	public SettingsFilter getSettingsFilter() {
		if (settingsFilter == null) {
			loadSettingsFilter();
		}
		return settingsFilter;
	}

	/** Reads the saved search filter (row 1) from the database, creating it on first use. */
	public void loadSearchFilter() {
		// Screens load the pick lists (zones, requests, channels...) into the filter in memory and
		// reload the filter afterwards: re-read the row into the same object so those lists stay.
		if (searchFilter != null) {
			try {
				if (getDatabaseHelper().getDao(SearchFilter.class).refresh(searchFilter) == 1) return;
			} catch (Exception e) {
				Logger.error("loadSearchFilter: " + e.getMessage());
			}
		}
		SearchFilter loaded = null;
		try {
			loaded = getDatabaseHelper().queryById(SearchFilter.class, 1);
		} catch (Exception e) {
			Logger.error("loadSearchFilter: " + e.getMessage());
		}
		if (loaded == null) {
			loaded = new SearchFilter();
			loaded.setId(1);
			loaded.resetDates();
			saveSearchFilter(loaded);
		}
		// The selected categories and zones are not columns: they are read from the rows marked filtered.
		loaded.loadRequests(this, false);
		loaded.loadSubRequests(this, false);
		loaded.loadZones();
		loaded.loadWards();
		searchFilter = loaded;
	}

	public void initSearchFilter() { loadSearchFilter(); }

	/** Stores the given filter as the saved search filter (row 1). */
	public void saveSearchFilter(SearchFilter filter) {
		try {
			filter.setId(1);
			getDatabaseHelper().saveOrUpdate(SearchFilter.class, filter);
			searchFilter = filter;
		} catch (Exception e) {
			Logger.error("saveSearchFilter: " + e.getMessage());
		}
	}

	private void loadSettingsFilter() {
		SettingsFilter loaded = null;
		try {
			loaded = getDatabaseHelper().queryById(SettingsFilter.class, 1);
		} catch (Exception e) {
			Logger.error("loadSettingsFilter: " + e.getMessage());
		}
		if (loaded == null) {
			loaded = new SettingsFilter();
			loaded.setId(1);
			try {
				getDatabaseHelper().saveOrUpdate(SettingsFilter.class, loaded);
			} catch (Exception e) {
				Logger.error("loadSettingsFilter: " + e.getMessage());
			}
		}
		settingsFilter = loaded;
	}

	/** True when the saved search filter was changed by the user. */
	public boolean isFilterChanged() {
		return getSearchFilter().isChanged();
	}

	public boolean isFilterActive() { return isFilterChanged(); }
	public boolean isFilterApplied() { return isFilterChanged(); }
	public boolean isFilterModified() { return isFilterChanged(); }
	public boolean hasActiveFilter() { return isFilterChanged(); }

	/** True when the filter's date range differs from the default one. */
	public boolean isDateFilterChanged() {
		return getSearchFilter().isChanged() && !getSearchFilter().isDefault();
	}

	public boolean isDateChanged() { return isDateFilterChanged(); }
	public boolean isDateFiltered() { return isDateFilterChanged(); }
	public boolean isDateFilterApplied() { return isDateFilterChanged(); }

	// ---------------------------------------------------------------- database

	public DbHelper getDatabaseHelper() {
		if (dbHelper == null) {
			dbHelper = new DbHelper(this);
		}
		return dbHelper;
	}

	public DbHelper getDbHelper() { return getDatabaseHelper(); }
	public DbHelper getDatabase() { return getDatabaseHelper(); }
	public DbHelper getDatabaseManager() { return getDatabaseHelper(); }
	public DbHelper getDbManager() { return getDatabaseHelper(); }

	/** Called by DbHelper when reference tables were rebuilt: the cached filter lists reload. */
	public static void onDatabaseChanged() {
		if (instance != null && instance.searchFilter != null) {
			instance.searchFilter.loadZones();
			instance.searchFilter.loadWards();
			instance.searchFilter.loadOffices();
		}
	}

	/** Removes the cached user data (issues, comments, images) and the saved filters. */
	public static void clearData() {
		if (instance == null) {
			return;
		}
		DbHelper db = instance.getDatabaseHelper();
		try {
			db.deleteAll(Issue.class);
			db.deleteAll(Comment.class);
			db.deleteAll(Image.class);
		} catch (Exception e) {
			Logger.error("clearData: " + e.getMessage());
		}
		SearchFilter fresh = new SearchFilter();
		fresh.resetDates();
		instance.saveSearchFilter(fresh);
		instance.searchFilter = null; // read again with its category and zone lists on next use
		instance.getSettingsFilter().reset();
	}

	/** Ends the local session: the login state and the user's cached data are cleared. */
	public static void clearSession() {
		if (instance == null) {
			return;
		}
		instance.getPreferences().setLogged(false);
		instance.getPreferences().setSessionId(null);
		clearData();
	}

	public static void clearSessionData() { clearSession(); }

	/** Logs the user out (the server reported the account inactive or the session invalid). */
	public void logout() {
		clearSession();
	}

	/** Deletes the downloaded images kept in the cache folder. */
	public static void clearImageCache(Context context) {
		deleteChildren(context.getCacheDir());
	}

	private static void deleteChildren(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteChildren(f);
			}
			f.delete();
		}
	}

	// ---------------------------------------------------------------- module flags

	/** True when the server menu list has a top-level entry with this name. */
	private boolean hasMenu(String name) {
		List<InnerMenu> menus = getPreferences().getMenuList();
		if (menus != null) {
			for (InnerMenu menu : menus) {
				if (name.equals(menu.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isGpsAttendance() { return hasMenu("gps_attendance"); }
	public boolean isCovidApp() { return hasMenu("covid_reports"); }
	public boolean isSupervisorApp() { return hasMenu("supervisor_gps_attendance"); }
	public boolean isStpWdsModule() { return hasMenu("stp_wds"); }
	public boolean hasDedicatedMenus() { return hasMenu("stp_wds"); }
	public boolean isFieldInspectionUser() { return hasMenu("field_inspection_reports"); }
	public boolean isWaterChlorineTestApp() { return hasMenu("Water Chlorine Test"); }

	/** Multi-city builds pick a city before registering; this build serves one city. */
	public boolean isMultiCityApp() {
		return false;
	}

	// ---------------------------------------------------------------- version and device

	public static int getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getAppVersionCode(Context context) { return getVersionCode(context); }
	public static int getAppVersion(Context context) { return getVersionCode(context); }

	public static String getAppVersionName() {
		try {
			return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** Manufacturer and model, e.g. "Google Pixel 4". */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model != null && manufacturer != null && model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US))) {
			return capitalize(model);
		}
		return capitalize(manufacturer) + " " + model;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	// ---------------------------------------------------------------- text

	/** First letter upper case, the rest lower case; null becomes "". */
	public static String capitalize(String text) {
		if (text == null || text.isEmpty()) {
			return "";
		}
		return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1).toLowerCase(Locale.getDefault());
	}

	public static String formatName(String name) { return capitalize(name); }
	/** A name part as the assignee texts join them ("%s%s"): capitalised, with its separating space. */
	public static String formatNamePart(String name) { return capitalize(name) + " "; }

	/** Upper-cases the first letter of every word. */
	public static String toTitleCase(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		boolean start = true;
		for (char ch : text.toCharArray()) {
			sb.append(start ? Character.toUpperCase(ch) : ch);
			start = Character.isWhitespace(ch);
		}
		return sb.toString();
	}

	/** null becomes "". */
	public static String safeText(String text) {
		return text == null ? "" : text;
	}

	/** The value, or the default when it is null or blank. */
	public String valueOrDefault(String value, String defaultValue) {
		return value == null || value.trim().isEmpty() ? defaultValue : value;
	}

	public String orDefault(String value, String defaultValue) { return valueOrDefault(value, defaultValue); }
	public String getValueOrDefault(String value, String defaultValue) { return valueOrDefault(value, defaultValue); }

	/** Trimmed text, "" for null. */
	public String normalize(String text) {
		return text == null ? "" : text.trim();
	}

	public String toKey(String text) { return normalize(text); }

	// ---------------------------------------------------------------- dates

	/** Today formatted with the given pattern. */
	public static String getCurrentDate(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}

	public static String formatCurrentDate(String pattern) { return getCurrentDate(pattern); }

	/**
	 * Formats a server time stamp (seconds since 1970, as a number or text) with the pattern;
	 * "" when it is missing.
	 */
	public static String formatDateTime(Object timestamp, String pattern) {
		if (timestamp == null || timestamp.toString().trim().isEmpty()) {
			return "";
		}
		try {
			long seconds = (long) Double.parseDouble(timestamp.toString().trim());
			return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
		} catch (NumberFormatException e) {
			return timestamp.toString();
		}
	}

	/** The time between two dates given as text in the pattern, as "H:mm" hours and minutes. */
	public static String getTimeDifference(String pattern, String from, String to) {
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
			long minutes = Math.abs(format.parse(from).getTime() - format.parse(to).getTime()) / 60000L;
			return String.format(Locale.US, "%d:%02d", minutes / 60, minutes % 60);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Date and time for display: "dd MMM yyyy" and "hh:mm a", on two lines when twoLines is set,
	 * otherwise separated by a comma.
	 */
	public String formatDate(Date date, boolean twoLines) {
		if (date == null) {
			return "";
		}
		String day = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date);
		String time = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(date);
		return day + (twoLines ? "\n" : ", ") + time;
	}

	public String formatDate(Date date) { return formatDate(date, false); }
	public String formatDateTime(Date date, boolean twoLines) { return formatDate(date, twoLines); }
	public String getFormattedDate(Date date, boolean twoLines) { return formatDate(date, twoLines); }

	/** The date format the server API takes (yyyy-MM-dd). */
	public DateFormat getApiDateFormat() {
		return DateFormats.isoDateFormat;
	}

	/** A server time stamp in seconds as date and time on one line. */
	public String formatServerDate(long seconds) {
		return formatDate(new Date(seconds * 1000L), false);
	}

	/** A coordinate with six decimals. */
	public String formatCoordinate(double value) {
		return String.format(Locale.US, "%.6f", value);
	}

	// ---------------------------------------------------------------- list views and sizes

	/** The row view of a ListView position, also when it is scrolled out of sight. */
	public static View getViewByPosition(int position, ListView listView) {
		int first = listView.getFirstVisiblePosition();
		int last = first + listView.getChildCount() - 1;
		if (position < first || position > last) {
			return listView.getAdapter().getView(position, null, listView);
		}
		return listView.getChildAt(position - first);
	}


	/** Gives a ListView inside a ScrollView the height of all its rows, so it does not scroll itself. */
	public static void applyListViewStyle(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
				listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, listView);
			row.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += row.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params != null) {
			params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
			listView.setLayoutParams(params);
			listView.requestLayout();
		}
	}

	/** A background thread's handler, for slow device work (the RFID card reader). */
	public synchronized Handler getBackgroundHandler() {
		if (backgroundHandler == null) {
			HandlerThread thread = new HandlerThread("umapp-background");
			thread.start();
			backgroundHandler = new Handler(thread.getLooper());
		}
		return backgroundHandler;
	}

	public int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	// ---------------------------------------------------------------- placeholder drawables

	/** Frame drawn behind photos in lists. */
	public int getPhotoBackground() {
		return R.drawable.img_place_holder;
	}

	public int getPhotoBackgroundResource() { return getPhotoBackground(); }
	public int getThemeBackgroundResource() { return getPhotoBackground(); }
	public int getDefaultAvatar() { return getPhotoBackground(); }
	public int getPlaceholderRes() { return getPhotoBackground(); }
	public int getBackgroundResource() { return getPhotoBackground(); }
	public int getDefaultImageRes() { return getPhotoBackground(); }
	public int getPhotoFrameBackground() { return getPhotoBackground(); }
	public int getDefaultPhotoResource() { return getPhotoBackground(); }
	public int getAvatarPlaceholder() { return getPhotoBackground(); }
	public int getPhotoFrameResource() { return getPhotoBackground(); }
	public int getPlaceholderImage() { return getPhotoBackground(); }
	public int getProfilePlaceholder() { return getPhotoBackground(); }
	public int getPhotoPlaceholder() { return getPhotoBackground(); }
	public int getPhotoBackgroundRes() { return getPhotoBackground(); }
	public int getDefaultAvatarRes() { return getPhotoBackground(); }
	public int getPlaceholderBackground() { return getPhotoBackground(); }
}
