/*
 * Process-wide values shared through static fields, including zoom and brush values, draw mode,
 * retry counters and the current image, plus fixed lists of section and by-law labels and an
 * amount range.
 */
package app.util;

import android.graphics.Bitmap;
import android.net.Uri;

public class AppConstants {

	public static float zoomLevel;
	/** True while the drawing view is in edit (draw) mode. */
	public static boolean editMode;
    public static int brushSize;
    public static int baseBrushSize;

	public static boolean enableFeature1 = true;
	public static boolean enableFeature2 = false;
	public static boolean enableFeature3 = true;

	/**
	 * retryCount starts at 0; maxRetries has no initializer, so it is 0 until assigned.
	 */
	public static int retryCount =0;
	public static int maxRetries;

	public static Uri imageUri;
	public static Bitmap imageBitmap;

	public static final String[] byLawSectionsFirst = { "221", "224", "225",
            "264/265", "267(3)(a)", "SWM Rules" };

   public static final String[] byLawSectionsSecond = {"SWM Rules", "357/397"};

	public static final String[] offenceSections = {"SWM Rules","Air Pollution/NGT", "357", "397", "417",
			"430", "422", "3", "8", "11", "415", "399", "323", "398", "357/397/398", "357/397", "417/430", "421", "417/397/430", "417/397/430/421", "417/397/430/422", "417/397", "417/397/421",
			"417/397/422", "3/8/11" };

	public static final String[] swmSections = {"SWM Rules"};
	public static final String[] feeSections = {"SWM Rules","User Fees", "Section 376" };
	public static final String[] swmRules = {"SWM Rules"};
	public static final String[] swmRulesList = {"SWM Rules"};
	public static final String[] bylawNames = { "Public Health By Laws 2012", "GPMC ACT" };
	public static final String[] healthBylaws = { "Public Health By Laws 2012" };
	public static final String[] gpmcActNames = { "GPMC ACT" };
	/**
	 * Amount range from 0.00 to 9999.99 as boxed Doubles, so compare values with compareTo or
	 * doubleValue() rather than ==.
	 */
	public static final Double minimumAmount = 0.00d;
	public static final Double maximumAmount = 9999.99d;
	
}
