/*
 * Tests the encroachment request screen, SubmitIssueActiviy, opened from its module menu. One test
 * swaps Geocoder for a shadow that records the calling thread, and checks that a location fix's
 * address is shown and was looked up off the main thread. Another returns a gallery content URI
 * whose media row has no file path, and checks the photo is still accepted. The main test grants
 * permissions and checks that a submit without a photo is refused. It then writes a JPEG into the
 * screen's own image file as the camera result, picks the Encroachment category, and fills in the
 * address and description. Finally it checks the stored issue and the issue screen that displays
 * it.
 */
package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.model.RequestType;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

/** An encroachment request with a photo, a category and an address reaches the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EncroachmentRequestTest {

    /** The phone's geocoder, which asks the network: notes whether it was asked on the main thread. */
    @Implements(Geocoder.class)
    public static class GeocoderOnNetwork {
        /**
         * The flag is volatile because the lookup thread writes it and the test thread reads it.
         * It stays null until the geocoder is called, so assertFalse then fails by unboxing null
         * rather than passing.
         */
        static volatile Boolean askedOnMain;

        /**
         * Replaces the lookup so no network is used. It returns one address whose first line is
         * the text the test waits for.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // True only when the calling thread's looper is the main one.
            askedOnMain = Looper.myLooper() == Looper.getMainLooper();
            Address found = new Address(Locale.US);
            found.setAddressLine(0, "14 Market Road");
            return java.util.Collections.singletonList(found);
        }
    }

    /** The first fix's address is looked up off the main thread, so a slow network does not freeze the form; it then shows. */
    @Test
    @Config(shadows = GeocoderOnNetwork.class)
    public void firstFixAddressIsLookedUpOffTheMainThread() throws Exception {
        SubmitIssueActiviy screen = ModuleScreens.openMenu("officer-encroachment_fix@example.org", "encroachment_request", SubmitIssueActiviy.class);
        Location fix = new Location("fused"); // the fused provider's update
        fix.setLatitude(28.71);
        fix.setLongitude(77.11);
        // Calls the screen's listener directly, as if a provider had delivered this fix.
        screen.onLocationChanged(fix);
        // getText returns a CharSequence, so contentEquals compares its characters whatever its
        // class. The wait covers the lookup finishing on another thread.
        TestSession.waitFor(() -> "14 Market Road".contentEquals(((TextView) screen.findViewById(R.id.tvAddress)).getText()));
        assertFalse(GeocoderOnNetwork.askedOnMain);
    }

    /** A gallery photo whose media store row holds no file path is still shown and kept for the request. */
    @Test
    public void galleryPhotoWithoutAFilePathIsKept() throws Exception {
        SubmitIssueActiviy screen = ModuleScreens.openMenu("officer-encroachment_gallery@example.org", "encroachment_request", SubmitIssueActiviy.class);
        // Exactly one shown control carrying the gallery string must be tapped.
        assertEquals(1, ModuleScreens.tapShown(screen, screen.getString(R.string.gallery)));
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        android.net.Uri picked = android.net.Uri.parse("content://com.example.gallery/photos/42"); // a gallery app's photo
        // The file is read into memory once, so each open of the URI can get a fresh stream over
        // the same bytes.
        byte[] jpeg = new java.io.FileInputStream(ModuleScreens.photo()).readAllBytes();
        // The supplier makes a new stream on each call, so the screen can open the URI more than
        // once.
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(picked, () -> new java.io.ByteArrayInputStream(jpeg));
        // The cursor claims a first row and gives column 0 for any name, but returns null for
        // every string. Any path read from the row is therefore null.
        shadowOf(screen.getContentResolver()).setCursor(picked, new org.robolectric.fakes.BaseCursor() { // the photo's row, its path column empty
            @Override public int getColumnIndexOrThrow(String column) { return 0; }
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return null; }
            @Override public void close() { }
        });
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // The change-photo link shows only once a picture has been accepted.
        assertTrue(screen.findViewById(R.id.tvChangePhoto).isShown());
        // The screen's imagePath field may be set after the result returns, so this waits until it
        // is non-null.
        TestSession.waitFor(() -> RegistrationTest.field(screen, "imagePath") != null);
    }

    @Test
    public void requestNeedsPhotoAndIsSubmitted() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Granted up front, so the screen's permission checks pass without prompting.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_PHONE_STATE);
        // The GPS provider is enabled so the screen finds location available.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // Public pictures live under the external storage root on a device; the host keeps them apart.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment
                .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        SubmitIssueActiviy screen = ModuleScreens.openMenu("officer-encroachment_request@example.org", "encroachment_request", SubmitIssueActiviy.class);
        // Without a photo the request is refused on the screen.
        screen.findViewById(R.id.btnSubmit).performClick();
        // The refusal must appear as an alert dialog carrying exactly the image-required message.
        assertEquals(screen.getString(R.string.alert_valid_image_issue),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        screen.findViewById(R.id.btnCamera).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The screen's imageFile is where it expects the camera to write. The test writes the JPEG
        // there itself and returns null data, since the picture is in the file.
        File file = (File) RegistrationTest.field(screen, "imageFile");
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // Fills the 64x64 bitmap with one opaque colour before it is compressed as JPEG at quality
        // 90.
        photo.eraseColor(0xff996633);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);

        screen.findViewById(R.id.tvCategoryName).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Tapping the category opens the category picker for a result.
        assertEquals(SelectcategoryActivity.class.getName(), pick.getComponent().getClassName());
        // the categories of the encroachment channel: the first one's first sub-category
        SelectcategoryActivity categories = Robolectric.buildActivity(SelectcategoryActivity.class, pick).setup().get();
        ExpandableListView list = categories.findViewById(R.id.elvCategory);
        list.performItemClick(null, 1, list.getExpandableListAdapter().getChildId(0, 0)); // the row comes ticked by the feed's filter: a tap clears it,
        list.performItemClick(null, 1, list.getExpandableListAdapter().getChildId(0, 0)); // the next picks it
        categories.findViewById(R.id.btnDone).performClick();
        // The picker's own result code and Intent are handed back to the request screen, as the
        // system would on finish.
        shadowOf(screen).receiveResult(pick, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        // Looks the chosen category up in the local database by the category_id extra, which falls
        // back to 0 if the extra is absent.
        RequestType category = UMApp.getInstance().getDbHelper().queryFirstByFields(RequestType.class,
                java.util.Collections.<String, Object>singletonMap("cat_id", shadowOf(categories).getResultIntent().getIntExtra("category_id", 0)));
        assertEquals("Encroachment", category.getName());
        ((EditText) screen.findViewById(R.id.edAddress)).setText("12 Market Road");
        ((EditText) screen.findViewById(R.id.edDescription)).setText("Stall blocks the footpath");

        // The issue count before submitting, so the wait below detects the new record.
        int before = TestServer.get().records("issues").size();
        screen.findViewById(R.id.btnSubmit).performClick();
        TestSession.waitFor(() -> TestServer.get().records("issues").size() > before);
        List<JsonObject> issues = TestServer.get().records("issues");
        // The newest issue is taken as the one just submitted.
        JsonObject stored = issues.get(issues.size() - 1);
        // The stored cat_id must equal the chosen category's id written as a string.
        assertEquals(String.valueOf(category.getCategoryId()), stored.get("cat_id").getAsString());
        assertTrue(stored.get("title").getAsString().startsWith("Encroachment - "));
        assertEquals("Stall blocks the footpath", stored.get("description").getAsString());
        assertEquals("12 Market Road", stored.get("address").getAsString());
        // The issue screen shows the request's text and address.
        IssueActivity shown = Robolectric.buildActivity(IssueActivity.class,
                new Intent().putExtra("extra.issue.id", stored.get("_id").getAsString())).setup().get();
        // The issue screen loads its data asynchronously, so this waits for the description before
        // checking the address.
        TestSession.waitFor(() -> "Stall blocks the footpath".equals(((android.widget.TextView) shown.findViewById(R.id.tfDescription)).getText().toString()));
        assertEquals("12 Market Road", ((android.widget.TextView) shown.findViewById(R.id.tfCurrentLocation)).getText().toString());
        // The image's "original" URL must point under /uploads/, with the record's JSON as the
        // failure message.
        assertTrue(stored.toString(), stored.getAsJsonObject("image_url").get("original").getAsString().contains("/uploads/"));
    }
}
