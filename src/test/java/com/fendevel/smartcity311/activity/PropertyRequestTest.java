package com.fendevel.smartcity311.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.TestServer;
import com.fendevel.smartcity311.TestSession;
import com.fendevel.smartcity311.fieldapp.ModuleScreens;
import com.fendevel.smartcity311.fieldapp.dustbininspection.InspectionMenuActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PropertyRequestTest {

    /** The stand-in's property information request of OWNER. */
    private static JsonObject request(String owner) throws Exception {
        for (JsonObject r : TestServer.get().records("prop_info_requests")) if (owner.equals(r.get("owner_name").getAsString())) return r;
        throw new AssertionError(owner);
    }

    /** The Land Requests row of the field home opens a menu whose staff list (All Records) shows the requests of the last week, each with its requester. */
    @Test
    public void staffSeeCitizenPropertyInformationRequests() throws Exception {
        InspectionMenuActivity menu = ModuleScreens.openMenu("officer-land@example.org", "land_request_information", InspectionMenuActivity.class);
        JsonObject old = request("Sita Devi");
        long made = old.get("created_at").getAsLong();
        old.addProperty("created_at", made - 30 * 86400); // made a month ago: before the list's last seven days
        assertEquals("All Records", ((TextView) menu.findViewById(R.id.tfStaffReports)).getText().toString()); // a word that fits requests
        menu.findViewById(R.id.llStaffReports).performClick();
        ViewPropertyRequestActivity list = ModuleScreens.next(menu, ViewPropertyRequestActivity.class);
        assertEquals("All Records", ((TextView) list.findViewById(R.id.tvActionBarTitle)).getText().toString());
        ExpandableListView rows = ((PullToRefreshExpandableListView) list.findViewById(R.id.elvPropertyList)).getRefreshableView();
        TestSession.waitFor(() -> rows.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(View.GONE, list.findViewById(R.id.llNoIssue).getVisibility());
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 10000);
        String owners = "";
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView owner = rows.getChildAt(i).findViewById(R.id.tvOwnerName);
            if (owner != null) owners += owner.getText() + "=" + ((TextView) rows.getChildAt(i).findViewById(R.id.tvAuthor)).getText() + ";";
        }
        old.addProperty("created_at", made);
        assertTrue(owners, owners.contains("Gita Ram=GitaRam;") && owners.contains("Hari Lal=HariLal;") && !owners.contains("Sita Devi")); // each row its own requester

        // the list shows no copies of its filter panel's controls; the panel's start row shows the day it picks
        assertEquals(0, ModuleScreens.shown(list, "Show all requests") + ModuleScreens.shown(list, "Select zone") + ModuleScreens.shown(list, "Apply filter"));
        shadowOf(list).clickMenuItem(R.id.action_filter);
        ModuleScreens.pastDays(list, list.findViewById(R.id.elvPropertyList));
        String start = ((TextView) list.findViewById(R.id.tfStartDate)).getText().toString();
        assertTrue(start, start.contains("2020") && ModuleScreens.reads(list.findViewById(R.id.llStartDate), start));
        // the past days hold no request: the empty list offers to show all requests, and a tap on it does
        TestSession.waitFor(() -> list.findViewById(R.id.llNoIssue).getVisibility() == View.VISIBLE);
        assertEquals(1, ModuleScreens.tapShown(list, "Show all requests"));
        ModuleScreens.pull(list.findViewById(R.id.elvPropertyList)); // the refresh the tap starts
        TestSession.waitFor(() -> rows.getExpandableListAdapter().getGroupCount() > 0);
    }

    /** Whether IMAGE draws the stand-in's scan, once the looper's clock has run 200ms on (Picasso hands decoded pictures over in batches 200ms apart). */
    public static boolean scan(android.widget.ImageView image) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        return image.getDrawable() != null && ModuleScreens.colour(image) == BoringRegistrationTest.SCAN;
    }

    /**
     * Signs EMAIL up as a DESIGNATION of the corporation whose detail shows a request's fields, opens its staff list from the
     * Legal/Illegal Information menu, checks Gita Ram's row reads STATUS and opens that request's detail.
     */
    private static PropertyDetailActivity gitaRam(String email, String mobile, String designation, String status) throws Exception {
        TestSession.post(TestServer.get().getBaseUrl() + "/api/users/sign_up", "email", email, "password", "secret1", "user_role", "3",
                "first_name", designation, "last_name", "Officer", "mobile_number", mobile, "designation", designation, "app_id", "5abdccfe28ebeedc49f334c2");
        InspectionMenuActivity menu = ModuleScreens.openMenu(email, "legel_illegal_information", InspectionMenuActivity.class);
        menu.findViewById(R.id.llStaffReports).performClick();
        ViewPropertyRequestActivity list = ModuleScreens.next(menu, ViewPropertyRequestActivity.class);
        ExpandableListView rows = ((PullToRefreshExpandableListView) list.findViewById(R.id.elvPropertyList)).getRefreshableView();
        TestSession.waitFor(() -> rows.getExpandableListAdapter().getGroupCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 10000);
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView owner = rows.getChildAt(i).findViewById(R.id.tvOwnerName);
            if (owner != null && "Gita Ram".contentEquals(owner.getText())) row = rows.getChildAt(i);
        }
        assertEquals(status, ((TextView) row.findViewById(R.id.tvReplied)).getText().toString());
        int p = rows.getPositionForView(row);
        TestSession.waitFor(() -> { // on the phone, scrolled to, the row draws its scan
            rows.setSelectionFromTop(p, 0);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View shown = rows.getChildAt(p - rows.getFirstVisiblePosition());
            return shown != null && scan(shown.findViewById(R.id.ivPhoto));
        });
        row = ModuleScreens.onWindow(rows.getChildAt(p - rows.getFirstVisiblePosition())); // and shows whole in its list
        row.findViewById(R.id.llMain).performClick();
        return ModuleScreens.next(list, PropertyDetailActivity.class);
    }

    /** The approval chain: a Revenue Inspector approves with a remark and photo, then a Tax Superintendent sees it approved by RI and approves. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the 1600x1200 scans laid out as on a phone
    public void revenueInspectorThenTaxSuperintendentApprove() throws Exception {
        JsonObject request = request("Gita Ram");
        PropertyDetailActivity detail = gitaRam("officer-legel_illegal_information@example.org", "9012345679", "Revenue Inspector", "Assigned");
        assertEquals("Commercial|Gita Ram|C-7, Model Town|9810000042", ((TextView) detail.findViewById(R.id.txtPropertyType)).getText() + "|"
                + ((TextView) detail.findViewById(R.id.txtPropertyOwnerName)).getText() + "|" + ((TextView) detail.findViewById(R.id.txtAdd)).getText()
                + "|" + ((TextView) detail.findViewById(R.id.txtContactNumber)).getText());
        assertEquals("Owner name|Approver's remark|Aadhar card", ModuleScreens.caption(detail.findViewById(R.id.txtPropertyOwnerName)) + "|"
                + ModuleScreens.caption(detail.findViewById(R.id.txtDesc)) + "|" + ModuleScreens.caption(detail.findViewById(R.id.imgAadharCard))); // the values, the approver's remark and photos carry captions
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnApprove).getVisibility()); // a Revenue Inspector on an assigned request
        // the request's documents drawn from their scans, no empty strip
        for (int id : new int[]{R.id.imgPhotoOfProperty, R.id.imgAadharCard, R.id.imgOldHouseReceipt, R.id.imgWaterId, R.id.imgRegistrationCopy, R.id.imgOtherDocument}) {
            android.widget.ImageView document = detail.findViewById(id);
            TestSession.waitFor(() -> scan(document));
        }
        for (int id : new int[]{R.id.btnReject, R.id.btnBack}) ModuleScreens.onWindow(detail.findViewById(id)); // with them, the actions stay on the phone's window
        ModuleScreens.tap(ModuleScreens.onWindow(detail.findViewById(R.id.btnApprove)));
        AddRemarkActivity remark = ModuleScreens.next(detail, AddRemarkActivity.class);
        remark.findViewById(R.id.btnAddPhoto).performClick();
        shadowOf(remark).receiveResult(shadowOf(remark).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("extra.path", ModuleScreens.photo()));
        ((EditText) remark.findViewById(R.id.edContent)).setText("Documents verified");
        remark.findViewById(R.id.btnDone).performClick();
        TestSession.waitFor(() -> "Approved By RI".equals(request.get("status").getAsString()));
        assertEquals("Documents verified", request.get("remark").getAsString());
        assertTrue(request.toString(), request.get("photo").getAsString().contains("/uploads/"));

        // the Tax Superintendent's list reads the new status, and the detail offers the next approval
        PropertyDetailActivity next = gitaRam("officer-tax@example.org", "9012345680", "Tax Superintendent", "Approved By RI");
        assertEquals(View.VISIBLE, next.findViewById(R.id.btnApprove).getVisibility());
        next.findViewById(R.id.btnApprove).performClick();
        String riPhoto = request.get("photo").getAsString();
        AddRemarkActivity tsRemark = ModuleScreens.next(next, AddRemarkActivity.class);
        tsRemark.findViewById(R.id.btnAddPhoto).performClick(); // a photo taken, then deleted, is not sent
        shadowOf(tsRemark).receiveResult(shadowOf(tsRemark).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("extra.path", ModuleScreens.photo()));
        tsRemark.findViewById(R.id.ivDeletePhoto).performClick();
        tsRemark.findViewById(R.id.btnDone).performClick();
        TestSession.waitFor(() -> "Approved By TS".equals(request.get("status").getAsString()));
        assertEquals(riPhoto, request.get("photo").getAsString());
    }

    /** The receipt screen (which nothing in the app opens): a citizen's own request, receipt photo from the camera, status and remark. */
    @Test
    public void receiptUploadedWithStatusAndRemark() throws Exception {
        TestServer.get().seedReferenceData();
        TestSession.signIn("citizen-receipt@example.org", TestSession.CITIZEN);
        JsonObject request = request("Hari Lal");
        Intent open = new Intent().putExtra("extra.type_myreport", true).putExtra("extra.issue.detail",
                new com.google.gson.Gson().fromJson(request, com.fendevel.smartcity311.network.result.LegalIllegalPropertyResult.PropInfoRequestsBean.class));
        LegalIllegalPropertyDetailActivity screen = Robolectric.buildActivity(LegalIllegalPropertyDetailActivity.class, open).setup().get();
        ((RadioButton) screen.findViewById(R.id.rbStatusApproval)).setChecked(true);
        screen.findViewById(R.id.btnStatsuUpdate).performClick();
        assertEquals("Please upload receipt", ModuleScreens.dialogText());

        screen.showImageSourceDialog(); // camera is the picker's default
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        ((RadioButton) screen.findViewById(R.id.rbDeclaration)).setChecked(true);
        screen.findViewById(R.id.btnStatsuUpdate).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.etRemark)).setText("Fee paid");
        remark.findViewById(R.id.btnSave).performClick();
        TestSession.waitFor(() -> "Approval".equals(request.has("status") ? request.get("status").getAsString() : null));
        assertEquals("Fee paid", request.get("remark").getAsString());
        assertTrue(request.toString(), request.get("photo").getAsString().contains("/uploads/"));
    }

    /** A tap on a row's download icon leaves the list free while the download manager fetches the document; its message shows once the download is done. */
    @Test
    public void downloadIconLeavesTheListFree() throws Exception {
        InspectionMenuActivity menu = ModuleScreens.openMenu("officer-download@example.org", "land_request_information", InspectionMenuActivity.class);
        menu.findViewById(R.id.llStaffReports).performClick();
        ViewPropertyRequestActivity list = ModuleScreens.next(menu, ViewPropertyRequestActivity.class);
        ExpandableListView rows = ((PullToRefreshExpandableListView) list.findViewById(R.id.elvPropertyList)).getRefreshableView();
        TestSession.waitFor(() -> rows.getExpandableListAdapter().getGroupCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 10000);
        View download = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView owner = rows.getChildAt(i).findViewById(R.id.tvOwnerName);
            if (owner != null && "Gita Ram".contentEquals(owner.getText())) download = rows.getChildAt(i).findViewById(R.id.ivDownload); // a request with its document
        }
        org.robolectric.shadows.ShadowDownloadManager manager = shadowOf((android.app.DownloadManager) list.getSystemService(android.content.Context.DOWNLOAD_SERVICE));
        Thread done = new Thread(() -> { // the download manager finishes the download 3s after the tap
            try { Thread.sleep(3000); } catch (InterruptedException e) { return; }
            shadowOf(manager.getRequest(0)).setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
        });
        long tapped = System.currentTimeMillis();
        done.start();
        ModuleScreens.tap(download);
        assertTrue("the tap waited for the download", System.currentTimeMillis() - tapped < 3000);
        TestSession.waitFor(() -> "Image Download Successfully.".equals(ModuleScreens.dialogText()));
    }

    /** Scrolled down and back up, the list shows on each row its own request's document, and none on a request that has none (Hari Lal's). */
    @Test
    @Config(qualifiers = "w640dp-h360dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the scans drawn as on a phone held sideways, one row at a time
    public void rowWithoutDocumentShowsNoOtherDocument() throws Exception {
        InspectionMenuActivity menu = ModuleScreens.openMenu("officer-rows@example.org", "land_request_information", InspectionMenuActivity.class);
        menu.findViewById(R.id.llStaffReports).performClick();
        ViewPropertyRequestActivity list = ModuleScreens.next(menu, ViewPropertyRequestActivity.class);
        ExpandableListView rows = ((PullToRefreshExpandableListView) list.findViewById(R.id.elvPropertyList)).getRefreshableView();
        TestSession.waitFor(() -> rows.getExpandableListAdapter().getGroupCount() > 0);
        int count = rows.getExpandableListAdapter().getChildrenCount(0);
        for (int i = 0; i < 2 * count; i++) {
            int c = i < count ? i : 2 * count - 1 - i;
            int p = rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, c));
            rows.setSelectionFromTop(p, 0);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View row = rows.getChildAt(p - rows.getFirstVisiblePosition());
            android.widget.ImageView photo = row.findViewById(R.id.ivPhoto);
            if (((com.fendevel.smartcity311.network.result.PropertyResult.PropInfoRequest) rows.getExpandableListAdapter().getChild(0, c)).getPropertyDocument() != null) {
                TestSession.waitFor(() -> scan(photo));
            } else {
                assertEquals(((TextView) row.findViewById(R.id.tvOwnerName)).getText() + " shows a document", null, photo.getDrawable());
            }
        }
    }

    /** A session that ends while the staff list is opened: the list says so instead of reading the error reply as a page. */
    @Test
    public void expiredSessionOnTheListIsShown() throws Exception {
        InspectionMenuActivity menu = ModuleScreens.openMenu("officer-expired@example.org", "land_request_information", InspectionMenuActivity.class);
        com.fendevel.smartcity311.UMApp.getInstance().getPreferences().setSessionId("expired");
        menu.findViewById(R.id.llStaffReports).performClick();
        ModuleScreens.next(menu, ViewPropertyRequestActivity.class);
        TestSession.waitFor(() -> String.valueOf(ModuleScreens.dialogText()).contains("session has expired"));
    }
}
