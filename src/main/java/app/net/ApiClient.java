/*
 * Holds every backend request of the app, one public method per screen action. Each method gives
 * an HTTP verb, a path and alternating key/value arguments. toPairs flattens those values into
 * form pairs (null dropped, lists as key[], locations as latitude/longitude, objects spread by
 * "*") and appends the session. send or files then posts them on a fresh HttpTransport, and
 * NetworkUtil parses the body into the requested result class. quiet and the local try/catch
 * blocks turn a StatusException into null for callers that do not catch it. The only shared state
 * is the static base URL and the page URL constants that setBaseUrl derives from it.
 */
package app.net;

import android.content.Context;
import android.location.Location;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.AMCStpDetails;
import com.fendevel.smartcity311.model.AMCStpInsections;
import com.fendevel.smartcity311.model.AMCStpList;
import com.fendevel.smartcity311.model.AnnexureARequestModel;
import com.fendevel.smartcity311.model.AnnexureBRequestModel;
import com.fendevel.smartcity311.model.AnnexureReportResult;
import com.fendevel.smartcity311.model.AppendixFiveModel;
import com.fendevel.smartcity311.model.AppendixSixModel;
import com.fendevel.smartcity311.model.DashboardDepartmentModel;
import com.fendevel.smartcity311.model.DataCaptureFields;
import com.fendevel.smartcity311.model.Designation;
import com.fendevel.smartcity311.model.DogSterlilizationData;
import com.fendevel.smartcity311.model.DustbinInspection;
import com.fendevel.smartcity311.model.DutyAssignMentReportResult;
import com.fendevel.smartcity311.model.GvpPointsInspection;
import com.fendevel.smartcity311.model.HawkInspectionModel;
import com.fendevel.smartcity311.model.JodhpurFieldReportModel;
import com.fendevel.smartcity311.model.MChallan;
import com.fendevel.smartcity311.model.ManholeInspectionForm;
import com.fendevel.smartcity311.model.ManholeInspectionReportResult;
import com.fendevel.smartcity311.model.NightInspectionAnswer;
import com.fendevel.smartcity311.model.NightInspectionDetails;
import com.fendevel.smartcity311.model.NightInspectionReportResult;
import com.fendevel.smartcity311.model.OfficeZoneWardModel;
import com.fendevel.smartcity311.model.ParkingInspection;
import com.fendevel.smartcity311.model.PlasticWasteModel;
import com.fendevel.smartcity311.model.RoadCheckingForm;
import com.fendevel.smartcity311.model.RoadCheckingFormsFetchUsersResult;
import com.fendevel.smartcity311.model.RoadInspection;
import com.fendevel.smartcity311.model.SendEncroachmentDetails;
import com.fendevel.smartcity311.model.SwachtaSurveyQuestions;
import com.fendevel.smartcity311.model.ToiletInspection;
import com.fendevel.smartcity311.model.VBDInspectionFetchPropertyDetail;
import com.fendevel.smartcity311.model.VBDInspectionReportAmcResult;
import com.fendevel.smartcity311.model.VbdInspectionAmcModel;
import com.fendevel.smartcity311.model.VdbInspectionDetailResult;
import com.fendevel.smartcity311.model.mechanical_road_sweeper.MechanicalRoadSweeperResponse;
import com.fendevel.smartcity311.model.stp_wds.StpWdsReportListResponse;
import com.fendevel.smartcity311.network.result.*;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.task.AssignmentSubmitTask;
import app.task.AssignmentTaskLoader;
import app.task.CertificateTask;
import app.task.DustbinReportsTask;
import app.task.GetToiletsTask;
import app.task.GvpReportsTask;
import app.task.GvpReportsTask2;
import app.task.MChallanReportsTask;
import app.task.ParkingReportsTask;
import app.task.RoadReportsTask;
import app.task.StpReportsTask;
import app.task.ToiletReportsTask;
import app.task2.AmcStpInspectionsTask;
import app.task2.AssignmentDetailsTask;
import app.task2.COVIDAntigenReportTask;
import app.task2.DataCaptureTask;
import app.task2.DcbReportTask;
import app.task2.DogSterilizationListTask;
import app.task2.LegalIllegalPropertyTask;
import app.task2.MChallanReportTask;
import app.task2.PropertyTask;
import app.task2.RecentUsersTask;
import app.util.AppPreferences;
import app.util.NetworkUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * The app's client of its backend. Every call builds its URL from the base URL (a setting, see
 * {@link #setBaseUrl}) and a path of the form /api/&lt;collection&gt;/&lt;action&gt;, adds the session
 * parameters (session_id, app_id, current_user_id) from AppPreferences, sends the request through
 * HttpTransport and parses the JSON reply with Gson into the result class. Transport failures come
 * back as the transport's error body, so a call yields a result with success=false and a message.
 * The get*Url / build*Url methods only build a page URL for a WebView or PDF viewer; they do no I/O.
 */
public class ApiClient {

    /** Used when neither the system property nor the environment names a server. */
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8311";

    /**
     * Static initialisers run in textual order, so this field is set from the property or the
     * environment before the static block below hands it to setBaseUrl.
     */
    private static String baseUrl = initialBaseUrl();

    /**
     * These plain mutable statics are rewritten together on each setBaseUrl call. A copy taken
     * before a later call keeps the old server. Each alias, such as TERMS_OF_USE_URL for
     * TERMS_URL, is assigned the very same string, so a pair cannot disagree.
     */
    public static String FAQ_URL;
    public static String TERMS_URL;
    public static String TERMS_OF_USE_URL;
    public static String PRIVACY_URL;
    public static String PRIVACY_POLICY_URL;
    public static String ABOUT_URL;
    public static String ABOUT_US_URL;
    public static String WHAT_IS_URL;
    public static String WHAT_IS_311_URL;
    public static String CONTACT_SUPPORT_URL;

    static {
        setBaseUrl(baseUrl);
    }

    /**
     * These are the verb codes read by send. Any value other than GET or MULTIPART is sent as an
     * ordinary form POST.
     */
    private static final int GET = 0, POST = 1, MULTIPART = 2;

    private static String initialBaseUrl() {
        // An empty string counts as unset at both steps. An empty system property falls through to
        // the environment, and an empty environment value falls back to DEFAULT_BASE_URL.
        String url = System.getProperty("smartcity.api.url");
        if (url == null || url.length() == 0) {
            url = System.getenv("SMARTCITY_API_URL");
        }
        return url == null || url.length() == 0 ? DEFAULT_BASE_URL : url;
    }

    /**
     * Points the client (and the page URL constants) at a server, e.g. http://127.0.0.1:8311.
     */
    public static void setBaseUrl(String url) {
        // At most one trailing slash is stripped, so the paths, which all start with "/", join
        // without doubling it. A base ending in "//" keeps one slash. A null url throws
        // NullPointerException before any field changes.
        baseUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        FAQ_URL = baseUrl + "/pages/faq";
        TERMS_URL = baseUrl + "/pages/terms";
        // Each alias is assigned right after its primary, so a reader of either name sees the same
        // string.
        TERMS_OF_USE_URL = TERMS_URL;
        PRIVACY_URL = baseUrl + "/pages/privacy";
        PRIVACY_POLICY_URL = PRIVACY_URL;
        ABOUT_URL = baseUrl + "/pages/about";
        ABOUT_US_URL = ABOUT_URL;
        WHAT_IS_URL = baseUrl + "/pages/what_is_311";
        WHAT_IS_311_URL = WHAT_IS_URL;
        CONTACT_SUPPORT_URL = baseUrl + "/pages/contact_support";
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /** The S3-style endpoint the upload client uses; the stand-in server stores PUT objects. */
    public static String getS3Endpoint() {
        // Both endpoints are computed from baseUrl on each call rather than cached. They always
        // follow the latest setBaseUrl and end in a single slash.
        return baseUrl + "/";
    }

    /** The face recognition (Rekognition-style) endpoint the face-id clients use; the stand-in server answers it. */
    public static String getRekognitionEndpoint() {
        return baseUrl + "/";
    }

    /**
     * The instance holds no state. Every method works from the statics, so separate instances
     * behave the same.
     */
    public ApiClient() {
    }

    // ------------------------------------------------------------------ plumbing

    private static AppPreferences prefs() {
        // Any failure to reach the application object or its preferences, including an exception,
        // is turned into null. The request then goes out without session pairs instead of failing.
        try {
            UMApp app = UMApp.getInstance();
            return app == null ? null : app.getPreferences();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Turns alternating key/value arguments into form pairs and appends the session. Values: null
     * is skipped; collections and arrays become key[] pairs; LatLng/Location become latitude and
     * longitude; File becomes its path (sent as a file part by the multipart calls); a key of "*"
     * spreads an object's fields (nested objects merged in, a list of local files as key[] paths); any
     * other object is sent as JSON.
     */
    static BasicNameValuePair[] toPairs(Object... kv) {
        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        // The arguments are walked two at a time. With an odd count the last key has no value and
        // is silently dropped, and a key that is not a String throws ClassCastException.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            add(pairs, (String) kv[i], kv[i + 1]);
        }
        // The session pairs come after the caller's pairs. A caller that passes session_id, app_id
        // or current_user_id itself sends that key twice; register, for one, passes app_id.
        AppPreferences p = prefs();
        if (p != null) {
            // Session values go through add like any other value, so a null session id, app id or
            // user id is simply left out.
            add(pairs, "session_id", p.getSessionId());
            add(pairs, "app_id", p.getEffectiveAppId());
            add(pairs, "current_user_id", p.getUserId());
        }
        return pairs.toArray(new BasicNameValuePair[0]);
    }

    private static void add(List<BasicNameValuePair> pairs, String key, Object value) {
        // Dropping nulls is what makes optional arguments work. A null argument, or a "flag ? true
        // : null" expression that gives null, removes the key from the request entirely.
        if (value == null) {
            return;
        }
        // Plain values become their Java text. For example, true gives "true", the int 3 gives "3"
        // and 2.5f gives "2.5".
        if (value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Character) {
            pairs.add(new BasicNameValuePair(key, String.valueOf(value)));
        } else if (value instanceof File) {
            // Only the file's absolute path text is added here. A File argument is one path
            // string, like any other value.
            pairs.add(new BasicNameValuePair(key, ((File) value).getAbsolutePath()));
        } else if (value instanceof LatLng) {
            // The given key is ignored for locations. A LatLng of 26.29, 73.02 passed as
            // "location" sends latitude=26.29 and longitude=73.02 and no pair named location.
            pairs.add(new BasicNameValuePair("latitude", String.valueOf(((LatLng) value).latitude)));
            pairs.add(new BasicNameValuePair("longitude", String.valueOf(((LatLng) value).longitude)));
        } else if (value instanceof Location) {
            // A Location is handled the same way, through getLatitude and getLongitude, so every
            // method that takes either kind sends the same two keys.
            pairs.add(new BasicNameValuePair("latitude", String.valueOf(((Location) value).getLatitude())));
            pairs.add(new BasicNameValuePair("longitude", String.valueOf(((Location) value).getLongitude())));
        } else if (value instanceof Collection || value instanceof Object[]) {
            // Arrays are wrapped as a list so both kinds share one loop. An empty collection adds
            // no pair at all, so the server sees the key as absent rather than empty.
            Collection<?> items = value instanceof Collection ? (Collection<?>) value : java.util.Arrays.asList((Object[]) value);
            for (Object item : items) {
                // Null elements are skipped one by one, so a list holding a, null, b gives only
                // two key[] pairs.
                if (item == null) continue;
                // Plain elements keep their text and anything else is sent as its own JSON. A list
                // a, b under ward_ids gives ward_ids[]=a and ward_ids[]=b, while a list of model
                // objects gives one JSON string per key[] pair.
                boolean simple = item instanceof String || item instanceof Number || item instanceof Boolean;
                pairs.add(new BasicNameValuePair(key + "[]", simple ? String.valueOf(item) : toJson(item)));
            }
        } else if ("*".equals(key)) {
            try {
                // Gson first turns the object into a tree. Only a JSON object is spread, so a
                // value that serialises to an array or a primitive adds nothing.
                JsonElement tree = new Gson().toJsonTree(value);
                if (tree.isJsonObject()) {
                    spread(pairs, tree.getAsJsonObject());
                }
            } catch (Exception e) {
                // If Gson cannot serialise the object, its toString text is sent under the key
                // data instead.
                pairs.add(new BasicNameValuePair("data", String.valueOf(value)));
            }
        } else {
            // Any other object under a real key, such as a model or a map, goes as one JSON string
            // under that key.
            pairs.add(new BasicNameValuePair(key, toJson(value)));
        }
    }

    private static void spread(List<BasicNameValuePair> pairs, JsonObject object) {
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            JsonElement v = e.getValue();
            // Fields that are null in the object never reach the request. Gson leaves them out of
            // the tree by default, and any explicit JSON null is skipped here.
            if (v == null || v.isJsonNull()) continue;
            // The key is the name Gson gives the field. getAsString turns numbers and booleans
            // into text, so a boolean field set to true arrives as "true".
            if (v.isJsonPrimitive()) {
                // A photo field with no photo ("" or an empty list "[]") is left out: the transport reads photo-named values as files.
                if (!e.getKey().contains("photo") || !v.getAsString().matches("|\\[\\]")) pairs.add(new BasicNameValuePair(e.getKey(), v.getAsString()));
            } else if (v.isJsonObject()) {
                // Nested objects are merged at the same level with no prefix. A nested field that
                // shares a name with an outer field gives two pairs with one key.
                spread(pairs, v.getAsJsonObject());
            } else if (localFiles(v.getAsJsonArray()) != null) {
                for (String path : localFiles(v.getAsJsonArray())) pairs.add(new BasicNameValuePair(e.getKey() + "[]", path));
            } else {
                // An array that is not a list of local files goes as its JSON text under the plain
                // key. This covers an empty list, which arrives as the literal [], and a list
                // naming any missing file.
                pairs.add(new BasicNameValuePair(e.getKey(), v.toString()));
            }
        }
    }

    /** The local files a list names (paths, or images by their original path); null when it names anything else. */
    private static List<String> localFiles(com.google.gson.JsonArray list) {
        List<String> paths = new ArrayList<String>();
        for (JsonElement item : list) {
            // An element that is an object is read through its original member, which is how image
            // objects are recognised. A primitive element is taken as the path itself.
            JsonElement path = item.isJsonObject() ? item.getAsJsonObject().get("original") : item;
            // One bad element rejects the whole list: missing, not a primitive, or not an existing
            // regular file. So a mix of local and already uploaded images is sent as JSON rather
            // than as paths.
            if (path == null || !path.isJsonPrimitive() || !new File(path.getAsString()).isFile()) return null;
            paths.add(path.getAsString());
        }
        // An empty list gives null as well, so the caller sends it as JSON rather than as zero
        // key[] pairs.
        return paths.isEmpty() ? null : paths;
    }

    /**
     * A new Gson is built on each call. A serialisation exception falls back to the value's
     * toString text.
     */
    private static String toJson(Object value) {
        try {
            return new Gson().toJson(value);
        } catch (Exception e) {
            return String.valueOf(value);
        }
    }

    /** Zips parallel name/value lists (form keys the screens build themselves) into kv arguments. */
    private static Object[] pairs(List<String> names, List<String> values, Object... more) {
        List<Object> kv = new ArrayList<Object>();
        if (names != null) {
            for (int i = 0; i < names.size(); i++) {
                kv.add(names.get(i));
                // A name with no matching value gets null, for example when values is shorter or
                // null. add later drops it, so that name is not sent at all.
                kv.add(values != null && i < values.size() ? values.get(i) : null);
            }
        }
        // The extra arguments follow the zipped pairs. For example, names a and b with the single
        // value 1 plus "page", 2 gives a, 1, b, null, page, 2, which sends a=1 and page=2.
        for (Object o : more) kv.add(o);
        return kv.toArray();
    }

    private static String send(int verb, String path, Object... kv) throws StatusException {
        // A new transport is built for every request, and nothing is pooled or shared between
        // calls. The constructor argument true is the same for every transport this class creates.
        HttpTransport transport = new HttpTransport(true);
        // The path is appended as is. Any id concatenated into it by the public methods is not
        // URL-encoded.
        String url = baseUrl + path;
        // Session pairs are added here for every verb, so GET requests carry them in the same way
        // as POSTs.
        BasicNameValuePair[] params = toPairs(kv);
        HttpResponse2 response;
        if (verb == GET) {
            response = transport.get(url, params);
        } else if (verb == MULTIPART) {
            response = transport.postMultipart(url, params);
        } else {
            response = transport.post(url, params);
        }
        // A StatusException from the transport call or from readBody propagates to the caller of
        // send. Otherwise the body text is returned for parsing.
        return response.readBody();
    }

    private static <T> T call(int verb, String path, Class<T> type, Object... kv) throws StatusException {
        // Parsing is left to NetworkUtil.parseResponse. Each public method chooses its result type
        // only through the Class it passes in.
        return NetworkUtil.parseResponse(send(verb, path, kv), type);
    }

    /** For callers that do not catch StatusException: a failed send yields null. */
    private static <T> T quiet(int verb, String path, Class<T> type, Object... kv) {
        // Only StatusException is turned into null. Any other exception still reaches the caller,
        // and a null result means no parsed reply.
        try {
            return call(verb, path, type, kv);
        } catch (StatusException e) {
            return null;
        }
    }

    private static <T> T files(String path, Class<T> type, List<File> files, List<String> keys, boolean video, Object... kv) throws StatusException {
        // The files and their part names go to the transport as two separate lists beside the
        // ordinary pairs. The video flag is passed through unchanged.
        HttpResponse2 response = new HttpTransport(true).postFilesUpload(baseUrl + path, files, keys, video, toPairs(kv));
        return NetworkUtil.parseResponse(response.readBody(), type);
    }

    private static List<File> fileList(List<String> paths) {
        List<File> list = new ArrayList<File>();
        if (paths != null) {
            for (String path : paths) {
                // A null, empty or http-prefixed path adds a null entry rather than being dropped.
                // The list therefore keeps the same length and order as the paths. For example, an
                // empty path followed by /a.jpg gives null followed by a File for /a.jpg.
                list.add(path == null || path.length() == 0 || path.startsWith("http") ? null : new File(path));
            }
        }
        return list;
    }

    private static List<String> keyList(String key, int count) {
        List<String> keys = new ArrayList<String>();
        // Each file gets one name, so keyList("photos", 3) gives photos[] three times. It is sized
        // from a fileList result, so names and files keep the same length.
        for (int i = 0; i < count; i++) keys.add(key + "[]");
        return keys;
    }

    /**
     * Comment or note with its photos, attached to any record (parent_type/parent_id). The screens pass
     * the photos' form field names (comment[photo], ...) first and the photo paths second.
     */
    private static CommentResult comment(String parentType, String parentId, String content, List<String> photos, List<String> documents, Object... more) throws StatusException {
        List<File> all = fileList(documents);
        // The photos argument supplies the part names and the documents argument the files, as the
        // callers pass them.
        List<String> keys = photos;
        // The first six slots hold the parent and content pairs, and the caller's extra pairs are
        // copied after them. An extra pair named parent_id would be sent a second time rather than
        // replacing the first.
        Object[] kv = new Object[6 + more.length];
        kv[0] = "parent_type"; kv[1] = parentType; kv[2] = "parent_id"; kv[3] = parentId; kv[4] = "content"; kv[5] = content;
        System.arraycopy(more, 0, kv, 6, more.length);
        // Comments are always sent with the video flag off, whatever files are attached.
        return files("/api/comments/create", CommentResult.class, all, keys, false, kv);
    }

    private static String page(String path, Object... kv) {
        StringBuilder url = new StringBuilder(baseUrl).append(path);
        char sep = '?';
        // The same toPairs is used here, so every page URL also carries the session parameters.
        for (BasicNameValuePair pair : toPairs(kv)) {
            try {
                // Values are URL-encoded as UTF-8 but names are not. For example,
                // page("/pages/challans/9") with a session gives the base, then
                // /pages/challans/9?session_id=…&app_id=…&current_user_id=…, and with no pairs at
                // all there is no "?".
                url.append(sep).append(pair.getName()).append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                sep = '&';
            } catch (Exception ignored) {
            }
        }
        return url.toString();
    }

    // ------------------------------------------------------------------ accounts and session

    public LoginResult login(String email, String password, String serverCategoryUpgrade, String serverZoneUpgrade,
                             String serverDepartmentUpgrade, String serverDesignationUpgrade, String modulewiseAction,
                             String upgradeForWashroomUpgrade, String serverIssueStatusUpgrade, String serverIssueTagUpgrade,
                             String serverIssuePriorityUpgrade, String serverLeaveTypeUpgrade, String serverUserRoleUpgrade,
                             String serverTaskCategoryUpgrade, String serverTaskStatusUpgrade, String serverChecklistUpgrade,
                             String serverDustbinUpgrade, String serverDataCaptureEntityUpgrade, String serverToiletUpgrade,
                             String serverStfPolicestationsUpgrade, String serverGvpPointUpgrade, String aclListUpgrade) throws StatusException {
        // Every upgrade marker is forwarded under its own key. Null markers are dropped by add, so
        // only the markers the caller has are sent.
        return call(POST, "/api/users/sign_in", LoginResult.class, "email", email, "password", password,
                "server_category_upgrade", serverCategoryUpgrade, "server_zone_upgrade", serverZoneUpgrade,
                "server_department_upgrade", serverDepartmentUpgrade, "server_designation_upgrade", serverDesignationUpgrade,
                "server_upgrade_module_action", modulewiseAction, "server_toilet_upgrade_washroom", upgradeForWashroomUpgrade,
                "server_issuestatus_upgrade", serverIssueStatusUpgrade, "server_issuetag_upgrade", serverIssueTagUpgrade,
                "server_issuepriority_upgrade", serverIssuePriorityUpgrade, "server_leave_type_upgrade", serverLeaveTypeUpgrade,
                "server_user_role_upgrade", serverUserRoleUpgrade, "server_task_category_upgrade", serverTaskCategoryUpgrade,
                "server_task_status_upgrade", serverTaskStatusUpgrade, "server_checklist_upgrade", serverChecklistUpgrade,
                "server_dustbin_upgrade", serverDustbinUpgrade, "server_data_capture_entity_upgrade", serverDataCaptureEntityUpgrade,
                "server_toilet_upgrade", serverToiletUpgrade, "server_stf_policestations_upgrade", serverStfPolicestationsUpgrade,
                "server_gvp_point_upgrade", serverGvpPointUpgrade, "acl_list_upgrade", aclListUpgrade);
    }

    /** Finds the registered user whose face id the recognition returned (the Covid volunteer screen). */
    public LoginResult verifyFace(String faceId) throws StatusException {
        return call(POST, "/api/users/verify_face", LoginResult.class, "face_id", faceId);
    }

    /** Citizen registration with a face photo (LoginTask2 passes first name, last name, photo and phone number). */
    public LoginResult registerCitizen(String firstName, String lastName, File imageFile, String mobileNumber) throws StatusException {
        // The File goes under face_photo as its absolute path in a multipart request. A null photo
        // simply drops that key.
        return call(MULTIPART, "/api/users/sign_up", LoginResult.class, "first_name", firstName, "last_name", lastName,
                "face_photo", imageFile, "mobile_number", mobileNumber);
    }

    public LoginResult register(String firstName, String lastName, String email, String password, String designation,
                                String authNumber, String avatar, String department, String role, String zone, String ward,
                                String division, String circle, String mobileNumber, String fcmRegId, LatLng location,
                                String appVersion, String viewIssuesWithinZone, String overrideZone, String arrayZone,
                                String arrayWard, List<String> categoryIds, String address, String filePath, String landmark,
                                String zipCode, List<String> subCategoryIds, String appId, String deviceId, String faceId,
                                String payBillNo, List<String> officeIds) throws StatusException {
        // app_id is sent from this argument and again from the session when both are set. location
        // expands to latitude and longitude. The category, subcategory and office id lists go as
        // key[] pairs, and filePath goes as plain text under document.
        return call(MULTIPART, "/api/users/sign_up", LoginResult.class, "app_id", appId, "device_id", deviceId,
                "face_id", faceId, "paybill_no", payBillNo, "office_ids", officeIds, "first_name", firstName, "last_name", lastName,
                "email", email, "password", password, "designation", designation, "auth_number", authNumber,
                "avatar", avatar, "department_id", department, "user_role", role, "zone_id", zone, "ward_id", ward,
                "division", division, "circle", circle, "mobile_number", mobileNumber, "fcm_reg_id", fcmRegId,
                "location", location, "app_version", appVersion, "view_issues_within_zone", viewIssuesWithinZone,
                "override_zone", overrideZone, "array_zone", arrayZone, "array_ward", arrayWard,
                "category_ids", categoryIds, "address", address, "document", filePath, "landmark", landmark,
                "zip_code", zipCode, "subcategory_ids", subCategoryIds);
    }

    public SimpleResult forgotPassword(String email) throws StatusException {
        return call(POST, "/api/users/forgot_password", SimpleResult.class, "email", email);
    }

    public SimpleResult logout() throws StatusException {
        // Only the session pairs that toPairs appends are sent, since no other argument is given.
        return call(POST, "/api/users/sign_out", SimpleResult.class);
    }

    /** Checks the code the server sent to the user's phone. */
    public LoginResult verifyPhone(String code) throws StatusException {
        return call(POST, "/api/users/verify_phone", LoginResult.class, "code", code);
    }

    /** Sends a text message through the server's SMS gateway; the reply is the gateway's text. */
    public String sendMessage(String mobileNumber, String message) {
        try {
            // Unlike the other calls, this one returns the raw reply body, unparsed, and gives
            // null on StatusException.
            return send(POST, "/api/sms/send", "mobile_number", mobileNumber, "message", message);
        } catch (StatusException e) {
            return null;
        }
    }

    /** Profile update with avatar, ID card photo, documents and videos. */
    public LoginResult submitReport(String firstName, String lastName, File photo, String phone, String address,
                                    String streetName, String area, String ward, String loginStatus, String gender,
                                    String email, List<String> attachmentPaths, String subject, File panCardPhoto,
                                    String reporterEmail, List<String> videoPaths, String password, String zoneId,
                                    List<String> departmentIds, String faceId, List<String> officeIds) throws StatusException {
        List<File> all = new ArrayList<File>();
        List<String> keys = new ArrayList<String>();
        // The avatar and the ID card photo always take the first two slots, even when their File
        // is null. The documents and videos therefore start at index 2.
        all.add(photo); keys.add("avatar");
        all.add(panCardPhoto); keys.add("id_card_photo");
        List<File> docs = fileList(attachmentPaths);
        // keyList is sized from the fileList result, so each documents[] and videos[] name has
        // exactly one file entry, null ones included.
        all.addAll(docs); keys.addAll(keyList("documents", docs.size()));
        List<File> videos = fileList(videoPaths);
        all.addAll(videos); keys.addAll(keyList("videos", videos.size()));
        // The whole upload is sent with the video flag off even when videos are attached. The
        // subject argument goes as designation and reporterEmail as alternate_email.
        return files("/api/users/update_profile", LoginResult.class, all, keys, false, "first_name", firstName,
                "last_name", lastName, "mobile_number", phone, "address", address, "street", streetName, "area", area,
                "ward_id", ward, "login_status", loginStatus, "gender", gender, "email", email, "designation", subject,
                "alternate_email", reporterEmail, "password", password, "zone_id", zoneId, "department_ids", departmentIds,
                "face_id", faceId, "office_ids", officeIds);
    }

    public UpdateFaceIdResult updateFaceId(String userId, String faceId, String imageId) throws StatusException {
        return call(POST, "/api/users/update_face_id", UpdateFaceIdResult.class, "id", userId, "face_id", faceId, "image_id", imageId);
    }

    public FaceRecognitionAppResult recognizeFace(String imageUrl, String userId) throws StatusException {
        return call(POST, "/api/users/recognize_face", FaceRecognitionAppResult.class, "image_url", imageUrl, "id", userId);
    }

    public OfficerProfileResult getOfficerProfile(String officerId) throws StatusException {
        return call(GET, "/api/users/show", OfficerProfileResult.class, "id", officerId);
    }

    public EmployerResult getEmployer(String employeeId) throws StatusException {
        // This uses the same show endpoint as getOfficerProfile, but looks the user up by
        // employee_id and parses the reply into EmployerResult.
        return call(GET, "/api/users/show", EmployerResult.class, "employee_id", employeeId);
    }

    public CheckUpgradeResult checkUpgrade(LatLng location, String appVersion) throws StatusException {
        // The LatLng expands to latitude and longitude, so the server sees the position and
        // app_version but no location key.
        return call(GET, "/api/app/check_upgrade", CheckUpgradeResult.class, "location", location, "app_version", appVersion);
    }

    /**
     * Applies for leave (its only caller is CreateLeaveActivity through SimpleRequestTask3): leave
     * type, from and to date, the permission document, leave for, officer (user id) and department.
     */
    public SimpleResult sendSimpleRequest(String leaveType, String fromDate, String toDate, String leaveDocument,
                                          String leaveFor, String userId, String departmentId) {
        // The request is multipart, but leaveDocument is sent as text under leave_document. A
        // failure returns null instead of throwing.
        return quiet(MULTIPART, "/api/leaves/create", SimpleResult.class, "leave_type", leaveType, "from_date", fromDate,
                "to_date", toDate, "leave_document", leaveDocument, "leave_for", leaveFor, "user_id", userId, "department_id", departmentId);
    }

    public SimpleResult sendSimpleRequest(String name, String value, String type) {
        // This overload shares its name with the leave request but is told apart by its
        // three-argument signature and posts to the settings endpoint instead.
        return quiet(POST, "/api/settings/create", SimpleResult.class, "name", name, "value", value, "type", type);
    }

    // ------------------------------------------------------------------ reference data

    public CityResult getCities() throws StatusException {
        return call(GET, "/api/apps/list", CityResult.class);
    }

    public LocalResult fetchLocalData(String userQuery, boolean includeClosed, boolean includeArchived, boolean includeDeleted,
                                      boolean localOnly, boolean forceRefresh, ArrayList<String> jurisdictionFilter) throws StatusException {
        // The five booleans are always sent as "true" or "false". jurisdictionFilter gives one
        // jurisdictions[] pair per entry, and none when empty.
        return call(GET, "/api/reference/sync", LocalResult.class, "query", userQuery, "include_closed", includeClosed,
                "include_archived", includeArchived, "include_deleted", includeDeleted, "local_only", localOnly,
                "force_refresh", forceRefresh, "jurisdictions", jurisdictionFilter);
    }

    public LocalResult loadEmployees(String zoneCode, String zoneName) throws StatusException {
        return call(GET, "/api/employees/list", LocalResult.class, "zone_id", zoneCode, "zone_name", zoneName);
    }

    public CategoryResult getCategories() throws StatusException {
        return call(GET, "/api/categories/list", CategoryResult.class);
    }

    public SingleCategoryResult getSubcategories(String categoryId) {
        // This is the one category call that returns null on failure instead of throwing.
        return quiet(GET, "/api/categories/show", SingleCategoryResult.class, "id", categoryId);
    }

    public ZoneResult getZones(String userId) throws StatusException {
        return call(GET, "/api/zones/list", ZoneResult.class, "user_id", userId);
    }

    public GeoWardResult getGeoWard(double latitude, double longitude) throws StatusException {
        return call(GET, "/api/wards/nearest", GeoWardResult.class, "latitude", latitude, "longitude", longitude);
    }

    public GetZoneWardDetailsResult getZoneWardDetails(Location location) throws StatusException {
        // This uses the same endpoint as getGeoWard. add splits the Location into latitude and
        // longitude, so both calls send the same keys.
        return call(GET, "/api/wards/nearest", GetZoneWardDetailsResult.class, "location", location);
    }

    public KnowYourWardResponse getKnowYourWard(String ward, String category, String zone) throws StatusException {
        // KnowYourWardTask, the one caller, passes the zone id, the ward id and the page in these three slots
        return call(GET, "/api/ward_contacts/list", KnowYourWardResponse.class, "zone_id", ward, "ward_id", category, "page", zone);
    }

    public LookupDetailResult getLookupDetails() throws StatusException {
        return call(GET, "/api/lookups/details", LookupDetailResult.class);
    }

    /** Adds a lookup value (project code, officer, contractor, plant, checking location, zone and road...). */
    public LookupResult addLookup(String lookupCode, String value1, String value2, int dropdownMode) throws StatusException {
        // dropdownMode is a primitive int, so it is always sent, 0 included, as its decimal text.
        return call(POST, "/api/lookups/create", LookupResult.class, "lookup_code", lookupCode, "value1", value1, "value2", value2,
                "dropdown_mode", dropdownMode);
    }

    public LookupResult updateLookup(String id, String lookupCode, String value1, String value2) throws StatusException {
        return call(POST, "/api/lookups/update", LookupResult.class, "id", id, "lookup_code", lookupCode, "value1", value1, "value2", value2);
    }

    public LookupResult deleteLookup(String id) throws StatusException {
        return call(POST, "/api/lookups/delete", LookupResult.class, "id", id);
    }

    public SimpleResult lookupById(String id) throws StatusException {
        return call(GET, "/api/lookups/show", SimpleResult.class, "id", id);
    }

    public OfficeListResult getOfficesByDistrict(String districtId, String ulbId) {
        // Failures return null. districtId and ulbId are dropped when null, so an unfiltered list
        // is asked for.
        return quiet(GET, "/api/beats/list", OfficeListResult.class, "district_id", districtId, "ulb_id", ulbId);
    }

    // ------------------------------------------------------------------ citizen issues

    public IssueDetailsResult submitIssue(Context context, File photo, String mediaType, String subject, int categoryId,
                                          int subCategoryId, LatLng location, String description, boolean hasPhoto,
                                          String landmark, String ward, String contactName, String email, String photoPath,
                                          String phone, String phone2, String imageUrl, String videoUrl, String zoneCode,
                                          String subArea, String streetName, String remarks) throws StatusException {
        // There is a single file slot named image. A null photo still fills that slot, so the name
        // and file lists stay one each.
        List<File> media = new ArrayList<File>();
        List<String> keys = new ArrayList<String>();
        // Its caller, the encroachment screen (IssueSubmitTask), passes its title as mediaType, its text as subject, the
        // address as description, then the app version, OS release, device id, channel id and menu name.
        media.add(photo); // sent with hasPhoto false
        keys.add("image");
        return files("/api/issues/create", IssueDetailsResult.class, media, keys, false,
                "title", mediaType, "description", subject, "cat_id", categoryId, "subcat_id", subCategoryId,
                "location", location, "address", description, "app_version", landmark, "os_version", ward,
                "device_id", contactName, "email", email, "photo_path", photoPath, "channel_id", phone,
                "menu_name", phone2, "image_link", imageUrl, "video_link", videoUrl, "zone_id", zoneCode,
                "area", subArea, "street_name", streetName, "remarks", remarks);
    }

    /** Posts an issue with a photo, or with video set its clip as the video, from the home or issue screens. */
    public SimpleResult uploadIssue(Context context, File file, String userId, String token, int categoryId, int subCategoryId,
                                    LatLng location, String description, boolean video, String remarks, String landmark,
                                    String address) throws StatusException {
        // The part name and the transport's video flag both follow the video argument. A null file
        // still fills the single slot.
        return files("/api/issues/create", SimpleResult.class, java.util.Collections.singletonList(file), java.util.Collections.singletonList(video ? "video" : "image"),
                video, "title", userId, "description", token, // both callers pass the title and the text here, the address
                "cat_id", categoryId, "subcat_id", subCategoryId, "location", location, "address", description, // as description
                "device_id", remarks, "os_version", landmark, "app_version", address); // and device values
    }

    /**
     * The attachment is the single image part, sent with the video flag off. Every other argument
     * goes as form text under the antigen report keys.
     */
    public SimpleResult createComplaint(String citizenName, String citizenPhone, String citizenEmail, String address,
                                        String districtCode, String zoneCode, String wardCode, String areaCode, String streetName,
                                        String pinCode, String latitude, String longitude, String priority, String departmentCode,
                                        String sourceChannel, String dueDate, String referenceNo, String statusCode, String assigneeId,
                                        String ownerId, String severity, String issueTypeCode, String locality, String landmark,
                                        String complaintCategory, String subCategory, String remarks, File attachment) throws StatusException {
        // Its only caller (CreateNewCovidReportActivity through CreateComplaintTask) submits a COVID antigen test
        // report, which getCovidAntigenReports lists; it passes the report's fields in these slots (the ward name twice).
        return files("/api/covid_antigen_tests/create", SimpleResult.class, java.util.Collections.singletonList(attachment),
                java.util.Collections.singletonList("image"), false, "name", citizenName, "latitude", citizenPhone,
                "longitude", citizenEmail, "gender", address, "address", districtCode, "age", zoneCode, "mobile_number", wardCode,
                "area_type", areaCode, "covid_status", streetName, "zone_id", pinCode, "zone_name", latitude, "ward_id", longitude,
                "ward_name", priority, "surveyor_name", departmentCode, "surveyor_mobile", sourceChannel, "testing_date", dueDate,
                "team_no", referenceNo, "category", assigneeId, "symptomatic", ownerId, "sample_collection_time", severity,
                "sample_tested_time", issueTypeCode, "aarogya_setu_app_downloaded", locality, "leader_name", landmark,
                "remark", complaintCategory, "refer_for_rtpct", subCategory, "patient_status", remarks);
    }

    /**
     * Sends a field report (a synced draft, or a road checking form when form is set), as
     * RoadCheckingTask fills it for the drafts screen: selfie = the uploaded selfie URL, photo = a
     * local path or its uploaded URL, then title and details, category and subcategory ids, and the
     * app version, OS release and device name; reportDate is the draft's ISO date.
     */
    /** A field report; one that re-inspects an earlier one names it (REINSPECTION_OF, its id), listed by getIssues(page, id). */
    public IssueDetailsResult submitReInspection(File photo, String mediaType, String subject, int categoryId, int subCategoryId,
                                                 LatLng location, String description, String address, String reInspectionOf) throws StatusException {
        // mediaType picks both the part name and the video flag, ignoring case. "VIDEO" or "video"
        // sends a video part; any other value, null included, sends an image part. A null
        // reInspectionOf drops the reinspection_of key.
        return files("/api/issues/create", IssueDetailsResult.class, java.util.Collections.singletonList(photo),
                java.util.Collections.singletonList("video".equalsIgnoreCase(mediaType) ? "video" : "image"), "video".equalsIgnoreCase(mediaType),
                "media_type", mediaType, "title", subject, "cat_id", categoryId, "subcat_id", subCategoryId, "location", location,
                "description", description, "address", address, "reinspection_of", reInspectionOf);
    }

    public SimpleResult submitRoadChecking(Context context, String selfie, String photo, String title, String details,
                                           int categoryId, int subCategoryId, LatLng location, String description, RoadCheckingForm form,
                                           boolean verified, String appVersion, String osVersion, String deviceName, String reportDate,
                                           String roadCondition, String remarks, String imagePath, String contactNumber) throws StatusException {
        // There are two file slots, photo then imagePath, named as below. An uploaded photo, one
        // starting with http, becomes a null file and is sent as image_link instead.
        List<File> media = fileList(java.util.Arrays.asList(photo, imagePath));
        boolean video = form != null && form.isVideoPost(); // a form recorded as video sends it as the video, as a field video report does
        // description falls back to details when null. The form goes as one JSON string under
        // roadcheckingform. is_road_checking_form appears only when a form is given, because its
        // null is dropped.
        return files("/api/issues/create", SimpleResult.class, media, java.util.Arrays.asList(video ? "video" : "image", "image1"), video,
                "title", title, "image_link", photo != null && photo.startsWith("http") ? photo : null,
                "selfie_photo_link", selfie, "cat_id", categoryId, "subcat_id", subCategoryId,
                "location", location, "description", description != null ? description : details, "roadcheckingform", form,
                "is_road_checking_form", form != null ? true : null, "verified", verified, "app_version", appVersion,
                "os_version", osVersion, "device_name", deviceName, "report_date", reportDate,
                "road_condition", roadCondition, "remarks", remarks, "mobile_number", contactNumber);
    }

    public IssuesResult fetchIssues(String status, String category, String subCategory, Location location, int pageSize,
                                    String ward, String zone, List<Integer> categoryIds, List<Integer> subCategoryIds,
                                    String district, int page, String issueType, boolean fieldReports, boolean withinBounds,
                                    List<String> tags, String area, boolean mine, String a, String b, String c, String d,
                                    String e, String f, boolean g, String sortOrder, String keyword, String filterName) throws StatusException {
        // The booleans and the ints page and pageSize are always sent, 0 and false included. The
        // category and subcategory id lists go as cat_ids[] and subcat_ids[]. category is sent
        // under sort and subCategory under filter.
        return call(GET, "/api/issues/list", IssuesResult.class, "status", status, "sort", category, "filter", subCategory,
                "location", location, "per_page", pageSize, "ward_id", ward, "zone_id", zone, "cat_ids", categoryIds,
                "subcat_ids", subCategoryIds, "district_id", district, "page", page, "issue_type", issueType,
                "field_reports", fieldReports, "within_bounds", withinBounds, "tags", tags, "area", area, "mine", mine,
                "sort_order", sortOrder, "keyword", keyword, "filter_name", filterName);
    }

    /**
     * radius and page are ints and recentOnly is a boolean, so all three are always sent, even as
     * 0 or false.
     */
    public IssuesResult searchIssues(String query, String sort, String a, Location location, int radius, String wardId,
                                     String zoneId, List<Integer> categoryIds, List<Integer> subCategoryIds, String areaName,
                                     int page, String b, boolean recentOnly, boolean c, List<String> tags, String d, boolean e,
                                     String f, String g, String h, String i, String j, String k, boolean l, String statusFilter,
                                     String category, String sortOrder) throws StatusException {
        // the staff road-checking list (the only caller) passes its date range through wardId / zoneId, and its list
        // name ("roadcheckingforms", as MyIssuesTask names the same list) as the query
        return call(GET, "/api/issues/list", IssuesResult.class, "filter", query, "sort", sort, "location", location,
                "radius", radius, "start_date", wardId, "end_date", zoneId, "cat_ids", categoryIds, "subcat_ids", subCategoryIds,
                "area", areaName, "page", page, "recent", recentOnly, "tags", tags, "status", statusFilter,
                "category", category, "sort_order", sortOrder);
    }

    public IssuesResult getIssues(int page, String query) throws StatusException {
        // reinspection=true is fixed for this overload. The query argument is the keyword, dropped
        // when null.
        return call(GET, "/api/issues/list", IssuesResult.class, "page", page, "reinspection", true, "keyword", query);
    }

    public IssuesResult getIssues(String searchQuery, String keyword, String filter, Location location, int pageSize,
                                  String startDate, String endDate, List<Integer> wardIds, List<Integer> categoryIds,
                                  String query, int page, String userFilter, boolean fieldReports, boolean closedOnly,
                                  List<String> zoneWardIds, String dateRange, boolean assignedTo, String priority,
                                  InnerIssueStatus status, List<String> issueTypes, String complaintType, String pendingComplaintType,
                                  List<String> departmentIds, boolean showAll, String menuType, String sortBy, String channelId,
                                  int radius, boolean nearby, String mode, String reportFlag, boolean waterChlorineReport,
                                  String subCategoryKey) throws StatusException {
        // False or zero values are mapped to null so that add drops them. radius is sent only when
        // positive, nearby and water_chlorine only when true, and status_code only when a status
        // is given. For example, radius 0 with nearby false leaves both keys out, while radius 500
        // sends radius=500. The other booleans always go as "true" or "false".
        return call(GET, "/api/issues/list", IssuesResult.class, "keyword", searchQuery, "search", keyword, "filter", filter,
                "location", location, "per_page", pageSize, "start_date", startDate, "end_date", endDate, "ward_ids", wardIds,
                "cat_ids", categoryIds, "query", query, "page", page, "user_filter", userFilter,
                "field_reports", fieldReports, "closed", closedOnly, "statuses", zoneWardIds, "date_range", dateRange,
                "with_media", assignedTo, "report_title", priority, "status_code", status == null ? null : status.getCode(),
                "issue_types", issueTypes, "district_id", complaintType, "locality", pendingComplaintType, "tags", departmentIds, "show_all", showAll,
                "zone_id", menuType, "sort_by", sortBy, "landmark", channelId, "radius", radius > 0 ? radius : null,
                "nearby", nearby ? true : null, "mode", mode, "report_flag", reportFlag,
                "water_chlorine", waterChlorineReport ? true : null, "sub_category_key", subCategoryKey);
    }

    public IssueDetailsResult getIssueDetails(String issueId) throws StatusException {
        return call(GET, "/api/issues/show", IssueDetailsResult.class, "id", issueId);
    }

    /**
     * The getIssueDetails overloads differ only in the extra key they add to the same show
     * endpoint: with_comments, mode, or lang with token.
     */
    public IssueDetailsResult getIssueDetails(String issueId, boolean withComments) throws StatusException {
        return call(GET, "/api/issues/show", IssueDetailsResult.class, "id", issueId, "with_comments", withComments);
    }

    public IssueDetailsResult getIssueDetails(String issueId, String mode) throws StatusException {
        return call(GET, "/api/issues/show", IssueDetailsResult.class, "id", issueId, "mode", mode);
    }

    public IssueDetailsResult getIssueDetails(String issueId, String lang, String userToken) throws StatusException {
        return call(GET, "/api/issues/show", IssueDetailsResult.class, "id", issueId, "lang", lang, "token", userToken);
    }

    public IssueDetailsResult getAllaRenDetails(String issueId) throws StatusException {
        // This is the same show call with field_report=true fixed, parsed into IssueDetailsResult.
        return call(GET, "/api/issues/show", IssueDetailsResult.class, "id", issueId, "field_report", true);
    }

    public SimpleResult loadIssue(String issueNumber) throws StatusException {
        // The issue is looked up by issue_number rather than id, and only the SimpleResult fields
        // of the reply are read.
        return call(GET, "/api/issues/show", SimpleResult.class, "issue_number", issueNumber);
    }

    /** Deletes one of the user's issues. */
    public IssueDetailsResult deleteIssue(String issueId) throws StatusException {
        return call(POST, "/api/issues/delete", IssueDetailsResult.class, "id", issueId);
    }

    public SimpleResult toggleFollowIssue(String issueId, boolean follow) throws StatusException {
        // follow goes as "true" or "false", so one endpoint both follows and unfollows.
        return call(POST, "/api/issues/follow", SimpleResult.class, "id", issueId, "follow", follow);
    }

    public RateResult rateIssue(String issueId, Float rating) throws StatusException {
        // rating is a boxed Float. A null rating drops the key instead of sending 0.
        return call(POST, "/api/issues/rate", RateResult.class, "id", issueId, "rating", rating);
    }

    public SimpleResult reportAbuse(String issueId, String comment) throws StatusException {
        return call(POST, "/api/abuse_reports/create", SimpleResult.class, "issue_id", issueId, "comment", comment);
    }

    /** A citizen suggestion (FeedbackActivity's comment, email and phone), listed by FeedbackListActivity. */
    public SimpleResult submitFeedback(String content, String email, String mobilePhone) throws StatusException {
        return call(POST, "/api/feedbacks/create", SimpleResult.class, "content", content, "email", email, "mobile_phone", mobilePhone);
    }

    public FeedbackListResult getFeedbackList(List<String> names, List<String> values, int page) throws StatusException {
        // The screen's own filter names and values are zipped first and page comes last. A name
        // without a value is not sent.
        return call(GET, "/api/feedbacks/list", FeedbackListResult.class, pairs(names, values, "page", page));
    }

    public MyStuffsResult getMyStuffs() throws StatusException {
        return call(GET, "/api/issues/my_stuffs", MyStuffsResult.class);
    }

    public StatusHistoryResult getStatusHistory(String postId, int page, String filter) throws StatusException {
        return call(GET, "/api/status_histories/list", StatusHistoryResult.class, "parent_id", postId, "page", page, "history_type", filter);
    }

    public SwachhataSurveyResult getSwachhataSurveys(String type, String fromDate, String toDate) throws StatusException {
        return call(GET, "/api/swachta_surveys/list", SwachhataSurveyResult.class, "survey_type", type, "from_date", fromDate, "to_date", toDate);
    }

    public SimpleResult submitSwachtaSurvey(String id, List<SwachtaSurveyQuestions> questions, List<InnerImage> images) throws StatusException {
        // Both lists hold objects, so each element goes as its own JSON string under questions[]
        // or images[].
        return call(POST, "/api/swachta_surveys/create", SimpleResult.class, "survey_id", id, "questions", questions, "images", images);
    }

    /** Mails an issue or a task report to the given address. */
    public SimpleResult submitAllaRen(String issueId, String email) throws StatusException {
        // report_type is fixed to citizen_issue here. The report_mails calls that follow differ
        // only in their fixed type and in which record or date keys they add.
        return call(POST, "/api/report_mails/create", SimpleResult.class, "report_type", "citizen_issue", "record_id", issueId, "email", email);
    }

    public SimpleResult submitReport(String recordId, String email, String type) throws StatusException {
        return call(POST, "/api/report_mails/create", SimpleResult.class, "report_type", type, "record_id", recordId, "email", email);
    }

    public SimpleResult submitDocumentReport(String fromDate, String toDate, String email, String type) throws StatusException {
        return call(POST, "/api/report_mails/create", SimpleResult.class, "report_type", type, "from_date", fromDate, "to_date", toDate, "email", email);
    }

    public SimpleResult submitProjectTracking(String email, String projectId) throws StatusException {
        return call(POST, "/api/report_mails/create", SimpleResult.class, "report_type", "project_tracking", "record_id", projectId, "email", email);
    }

    public SimpleResult submitProjectTrackingWithId(String email, String projectId, String trackingId) throws StatusException {
        return call(POST, "/api/report_mails/create", SimpleResult.class, "report_type", "project_tracking", "record_id", projectId,
                "tracking_id", trackingId, "email", email);
    }

    public SimpleResult sendReportRequest(String reportNumber) throws StatusException {
        // This is the one report_mails call with no email key. Only the fixed type, the record id
        // and the session are sent.
        return call(POST, "/api/report_mails/create", SimpleResult.class, "report_type", "report", "record_id", reportNumber);
    }

    public StfVerificationListResult getStfVerificationList(String district, String status, int page, String verifierId) throws StatusException {
        // the list screen passes its date range through these two (start, end)
        return call(GET, "/api/stf_verifications/list", StfVerificationListResult.class, "from_date", district, "to_date", status,
                "page", page, "verifier_id", verifierId);
    }

    // ------------------------------------------------------------------ comments

    public CommentResult addComment(String parentId, String content, String parentType) throws StatusException {
        // A plain form POST with no files. Use the createComment overloads when photos or
        // documents go with the comment.
        return call(POST, "/api/comments/create", CommentResult.class, "parent_id", parentId, "content", content, "parent_type", parentType);
    }

    public CommentResult deleteComment(String commentId, String parentId, String parentType) throws StatusException {
        return call(POST, "/api/comments/delete", CommentResult.class, "id", commentId, "parent_id", parentId, "parent_type", parentType);
    }

    public CommentResult createComment(String issueId, String content, List<String> images, List<String> attachments) throws StatusException {
        // Goes through comment() with parent type task_assignment. images supplies the part names
        // and attachments the files.
        return comment("task_assignment", issueId, content, images, attachments);
    }

    public SimpleResult createComment(List<String> photos, List<String> documents, String issueId, String email, String contact,
                                      String ward, String district, String street, String zone, String department, String priority,
                                      String category, String location, String subject, String description, String photoPath,
                                      String comment, String videoPath, String reference) throws StatusException {
        // Photos come first and documents after, each named by keyList from the matching fileList
        // length. Names and files therefore line up index by index even when some paths were http
        // or empty.
        List<File> all = fileList(photos);
        List<String> keys = keyList("photos", all.size());
        List<File> docs = fileList(documents);
        all.addAll(docs);
        keys.addAll(keyList("documents", docs.size()));
        // This posts a new issue linked through related_id, not a comment. It is sent with the
        // video flag off.
        return files("/api/issues/create", SimpleResult.class, all, keys, false, "related_id", issueId, "email", email,
                "mobile_number", contact, "ward_id", ward, "district_id", district, "street", street, "zone_id", zone,
                "department_id", department, "priority_code", priority, "cat_id", category, "address", location, "title", subject,
                "description", description, "photo", photoPath, "remarks", comment, "video_link", videoPath, "reference_no", reference);
    }

    /**
     * Comment on a citizen issue, with the field changes that go with it (status, assignee, priority,
     * location, category...). The changed fields are applied to the issue and logged in its history.
     */
    public CommentResult createComment(String issueId, String content, boolean anonymous, List<String> photoList,
                                       List<String> attachmentNames, String issueType, String parentId, int severity, int level,
                                       String assigneeId, String statusCode, String priority, String remarks, String zoneId,
                                       String districtId, String wardId, String mobileNo, int count, String departmentId,
                                       String ownerCode, String reporterName, String reporterPhone, String reporterEmail,
                                       String locationAddress, String landmark, Double latitude, Double longitude,
                                       SendEncroachmentDetails encroachmentDetails, String workType, String dueDate,
                                       String resolutionNote, String contactName, String commentText, String category,
                                       String subCategory, String userId, String statusText, String attachmentUrl,
                                       String voiceUrl) throws StatusException {
        // A null issueType falls back to the parent type issue. The ints severity, level and count
        // are always sent, 0 included. The Double latitude and longitude are dropped when null,
        // and the encroachment details go as one JSON string.
        return comment(issueType == null ? "issue" : issueType, issueId, content, photoList, attachmentNames,
                "anonymous", anonymous, "related_id", parentId, "severity", severity, "level", level, "assignee_id", assigneeId,
                "status_code", statusCode, "priority_code", priority, "remarks", remarks, "zone_id", zoneId,
                "district_id", districtId, "ward_id", wardId, "mobile_number", mobileNo, "count", count,
                "department_id", departmentId, "owner_code", ownerCode, "reporter_name", reporterName,
                "reporter_phone", reporterPhone, "reporter_email", reporterEmail, "address", locationAddress,
                "landmark", landmark, "latitude", latitude, "longitude", longitude, "enchroachment_details", encroachmentDetails,
                "work_type", workType, "due_date", dueDate, "resolution_note", resolutionNote, "contact_name", contactName,
                "note", commentText, "cat_id", category, "subcat_id", subCategory, "user_id", userId, "status_name", statusText,
                "attachment_url", attachmentUrl, "voice_url", voiceUrl);
    }

    // The inspection comment screens pass the photo field names (comment[photo], ...) first and
    // the photo paths second, as the challan screen does.
    public HawkCommentResult createHawkComment(String reportId, String content, List<String> photos, List<String> documents) throws StatusException {
        // fileList(documents) gives the files and photos gives their part names, with parent type
        // hawk_inspection.
        return files("/api/comments/create", HawkCommentResult.class, fileList(documents), photos, false, "parent_type", "hawk_inspection",
                "parent_id", reportId, "content", content);
    }

    public CommentResult createInspectionComment(String inspectionId, String inspectionType, String content, List<String> photos, List<String> documents) throws StatusException {
        // The parent type is whatever inspectionType the caller passes, so one method serves every
        // inspection module that uses it.
        return files("/api/comments/create", CommentResult.class, fileList(documents), photos, false,
                "parent_type", inspectionType, "parent_id", inspectionId, "content", content);
    }

    /**
     * The parent type is the fixed string Challan, with the capital letter as written.
     */
    public CommentResult createMChallanComment(String challanId, String content, List<String> photos, List<String> documents) throws StatusException {
        // The challan comment screen passes the photo field names (challan_comment[photo], ...)
        // first and the photo paths second.
        return files("/api/comments/create", CommentResult.class, fileList(documents), photos, false,
                "parent_type", "Challan", "parent_id", challanId, "content", content);
    }

    public CommentResult createProjectTrackingComment(String trackingId, String content, List<String> photos, List<String> documents) throws StatusException {
        return comment("project_tracking", trackingId, content, photos, documents);
    }

    public CommentResult createTaskAssignmentComment(String taskId, String content, List<String> photos, List<String> documents) throws StatusException {
        // This has the same parent type as the createComment(issueId, content, images,
        // attachments) overload. Both go through comment() with task_assignment.
        return comment("task_assignment", taskId, content, photos, documents);
    }

    public CommentResult createToiletInspectionComment(String inspectionId, String content, List<String> photos, List<String> documents) throws StatusException {
        return files("/api/comments/create", CommentResult.class, fileList(documents), photos, false,
                "parent_type", "toilet_inspection", "parent_id", inspectionId, "content", content);
    }

    public CommentsListResult getComments(String parentId) throws StatusException {
        return call(GET, "/api/comments/list", CommentsListResult.class, "parent_id", parentId);
    }

    public CommentsListResult getComments(int page, String parentId, boolean sortDescending) throws StatusException {
        // sortDescending is always sent as "true" or "false", and page is always sent, 0 included.
        return call(GET, "/api/comments/list", CommentsListResult.class, "page", page, "parent_id", parentId, "descending", sortDescending);
    }

    public CommentResult getComments(String parentId, String replyTo, boolean includeReplies, int offset, String sortOrder, String authToken) throws StatusException {
        // offset and includeReplies are always sent. Unlike the other getComments overloads, the
        // reply is parsed into CommentResult.
        return call(GET, "/api/comments/list", CommentResult.class, "parent_id", parentId, "reply_to", replyTo,
                "include_replies", includeReplies, "offset", offset, "sort_order", sortOrder, "token", authToken);
    }

    // ------------------------------------------------------------------ bookmarks, status and deletes

    /** Bookmarks an inspection or report (type = the module's tag). */
    public SimpleResult addBookmark(String recordId, String type) throws StatusException {
        // Bookmarks are keyed by record id and record type. The same pair is used by submitById
        // and sendReference to follow and unfollow tasks.
        return call(POST, "/api/bookmarks/create", SimpleResult.class, "record_id", recordId, "record_type", type);
    }

    public SimpleResult removeBookmark(String recordId, String type) throws StatusException {
        return call(POST, "/api/bookmarks/delete", SimpleResult.class, "record_id", recordId, "record_type", type);
    }

    /** Deletes a task assignment. */
    public SimpleResult updateStatus(String id, String remarks, String status) throws StatusException {
        // Despite the name, this posts to the task delete endpoint, with remarks and status sent
        // alongside the id.
        return call(POST, "/api/tasks/delete", SimpleResult.class, "id", id, "remarks", remarks, "status", status);
    }

    /** Deletes a hawker inspection report. */
    public SimpleResult updateStatus(String id, String reason) throws StatusException {
        // The two-argument overload deletes a hawker inspection instead, sending the reason.
        return call(POST, "/api/hawk_inspections/delete", SimpleResult.class, "id", id, "reason", reason);
    }

    /** Changes the status of a land/property request with a remark. */
    public SimpleResult updatePropertyRequestStatus(String id, String remark, String date, String status) {
        // The request is multipart, and the date argument is sent under the photo key. A failure
        // returns null.
        return quiet(MULTIPART, "/api/prop_info_requests/update", SimpleResult.class, "id", id, "remark", remark, "photo", date, "status", status);
    }

    // ------------------------------------------------------------------ attendance and leave

    /**
     * Marks GPS attendance: type "0" punches in, "1" punches out (of attendanceId), empty marks a
     * presence; the selfie is sent as a file, the office address and id come in tag and notes, the marked worker's id in batch.
     */
    public MarkAttendanceResult markAttendance(LatLng location, String address, String attendanceNotes, String isInOffice,
                                               String unused, boolean isSelfieVerified, String type, String attendanceId,
                                               String photo, String officeCode, String deptCode, String designation, String batch,
                                               String officeAddress, String officeId, String comments, String extra) throws StatusException {
        // isSelfieVerified is always sent. location expands to latitude and longitude. The selfie
        // path goes as text under selfie_photo, and batch goes as user_id.
        return call(MULTIPART, "/api/attendances/create", MarkAttendanceResult.class, "location", location, "address", address,
                "notes", attendanceNotes, "is_in_office", isInOffice, "is_selfie_verified", isSelfieVerified, "type", type,
                "attendance_id", attendanceId, "selfie_photo", photo, "beat_id", officeCode, "department_id", deptCode,
                "designation", designation, "user_id", batch, "office_address", officeAddress, "office_id", officeId,
                "comments", comments, "extra", extra);
    }

    /** COVID field attendance: SubmitAttendanceTask's userId, checkType, note and isCheckIn carry what MarkAttendanceActivity passes. */
    public SimpleResult submitAttendance(LatLng location, String address, String notes, String covidUserId, String photoPath,
                                         String unused, boolean isSelfieVerified) throws StatusException {
        // type "0" and tag covid are fixed, so every call records a punch-in under the covid tag.
        return call(MULTIPART, "/api/attendances/create", SimpleResult.class, "location", location, "address", address,
                "notes", notes, "covid_user_id", covidUserId, "selfie_photo", photoPath, "is_selfie_verified", isSelfieVerified,
                "type", "0", "tag", "covid");
    }

    public CheckAttendanceFlag checkAttendance(String employeeId) throws StatusException {
        return call(GET, "/api/attendances/flag", CheckAttendanceFlag.class, "employee_id", employeeId);
    }

    public CheckAttendanceFlagResult checkAttendanceFlag(String employeeId) {
        // This uses the same endpoint and key as checkAttendance but parses into
        // CheckAttendanceFlagResult, and returns null on failure instead of throwing.
        return quiet(GET, "/api/attendances/flag", CheckAttendanceFlagResult.class, "employee_id", employeeId);
    }

    public AttendanceListResult getAttendanceList(String fromDate, String toDate, String type) throws StatusException {
        return call(GET, "/api/attendances/list", AttendanceListResult.class, "from_date", fromDate, "to_date", toDate, "filter", type);
    }

    public AttendanceListResult getWorkerAttendanceList(String fromDate, String toDate, String type) throws StatusException {
        // This is the same list call as getAttendanceList with workers=true added.
        return call(GET, "/api/attendances/list", AttendanceListResult.class, "from_date", fromDate, "to_date", toDate, "filter", type, "workers", true);
    }

    public AttendanceTimeResult getAttendanceTime() throws StatusException {
        return call(GET, "/api/attendance_timings/list", AttendanceTimeResult.class);
    }

    public FetchAttendanceResult fetchAttendance(List<String> workerIds, String scope, String date, int page, List<String> siteIds,
                                                 boolean includeAbsent) throws StatusException {
        // includeAbsent and page are always sent. The worker and site id lists give one user_ids[]
        // or office_ids[] pair per id.
        return call(GET, "/api/attendances/who_is_in", FetchAttendanceResult.class, "user_ids", workerIds, "scope", scope, "date", date,
                "page", page, "office_ids", siteIds, "include_absent", includeAbsent);
    }

    public WhosInResult getWhosIn(List<String> officerIds, String department, List<String> roles, String zone, boolean active) throws StatusException {
        return call(GET, "/api/attendances/who_is_in", WhosInResult.class, "user_ids", officerIds, "department_id", department,
                "roles", roles, "zone_id", zone, "active", active);
    }

    public WhosInResult getWhosInList(List<String> officerIds, String department, List<String> roles, String zone, boolean active) throws StatusException {
        // This is the same request as getWhosIn with list=true added.
        return call(GET, "/api/attendances/who_is_in", WhosInResult.class, "user_ids", officerIds, "department_id", department,
                "roles", roles, "zone_id", zone, "active", active, "list", true);
    }

    /**
     * tag covid is fixed, and the three arguments fill from_date, to_date and filter in order.
     */
    public Covid19AttendanceResponse getCovid19Attendance(String userId, String fromDate, String toDate) throws StatusException {
        // Its only caller (Covid19AttendancereportActivity through Covid19AttendanceTask) passes the start date, end
        // date and list type ("mine" or "") in these three.
        return call(GET, "/api/attendances/list", Covid19AttendanceResponse.class, "from_date", userId, "to_date", fromDate,
                "filter", toDate, "tag", "covid");
    }

    public IsOfficeLocationResult fetchOfficeLocation(LatLng location) throws StatusException {
        return call(GET, "/api/offices/nearest", IsOfficeLocationResult.class, "location", location);
    }

    public IsOfficeLocationResult lookupOfficeLocation(LatLng location) throws StatusException {
        // This is the same nearest-office lookup as fetchOfficeLocation with supervisor=true
        // added.
        return call(GET, "/api/offices/nearest", IsOfficeLocationResult.class, "location", location, "supervisor", true);
    }

    /** Marks the presence point picked on the GPS attendance map. */
    /**
     * A supervisor's punch for self or a worker (SubmitReportTask, whose only caller, SupervisorAttendanceActivity, puts the
     * attendance id, notes, user type, punch-in flag and selfie in title, description, token, hasPhoto and photoPath).
     */
    public SimpleResult submitReport(String title, String address, String userId, String token, String description, double latitude,
                                     double longitude, boolean hasPhoto, String photoPath) throws StatusException {
        // hasPhoto chooses the punch type, "0" when true and "1" when false. latitude and
        // longitude are doubles sent directly, not expanded from a LatLng.
        return call(MULTIPART, "/api/attendances/create", SimpleResult.class, "attendance_id", title, "address", address,
                "user_id", userId, "user_type", token, "notes", description, "latitude", latitude, "longitude", longitude,
                "type", hasPhoto ? "0" : "1", "selfie_photo", photoPath);
    }

    public SimpleResult submitValue(String value) throws StatusException {
        // Posts the given value as the id to the attendance delete endpoint.
        return call(POST, "/api/attendances/delete", SimpleResult.class, "id", value);
    }

    public SupervisoreUserListResult getSupervisorUsers() throws StatusException {
        return call(GET, "/api/users/list", SupervisoreUserListResult.class, "supervisor", true);
    }

    /** Vacation mode passes its start date, end date and leave type code in this order. */
    public LeaveResult applyLeave(String fromDate, String toDate, String leaveType, String reason) throws StatusException {
        return call(POST, "/api/leaves/create", LeaveResult.class, "leave_type", leaveType, "from_date", fromDate, "to_date", toDate, "reason", reason);
    }

    public LeaveResult getLeaves() throws StatusException {
        return call(GET, "/api/leaves/list", LeaveResult.class);
    }

    public LeaveListResult getLeaveList(String employeeId, String fromDate, String toDate, String status, String leaveType) {
        // Its only caller (ViewLeaveListActivity through LeaveListTask) passes the start date, end date, list type
        // ("mine") and leave-for choice in these four.
        return quiet(GET, "/api/leaves/list", LeaveListResult.class, "from_date", employeeId, "to_date", fromDate, "filter", toDate,
                "status", status, "leave_for", leaveType);
    }

    // ------------------------------------------------------------------ users and officers

    public FetchUserResult fetchUsers(String userName, String sortOrder, ArrayList<String> roleNames, ArrayList<String> wardNames,
                                      String roleId, ArrayList<Designation> designations, String designation, String sortBy) throws StatusException {
        // Designations are reduced to their ids as text, so they go as plain designation_ids[]
        // values rather than JSON objects. A null list sends no ids.
        List<String> designationIds = new ArrayList<String>();
        if (designations != null) {
            for (Designation d : designations) designationIds.add(String.valueOf(d.getId()));
        }
        // roleNames and wardNames go as roles[] and wards[], and an empty list sends no pair for
        // its key.
        return call(GET, "/api/users/list", FetchUserResult.class, "keyword", userName, "sort_order", sortOrder, "roles", roleNames,
                "wards", wardNames, "filter_type", roleId, "designation_ids", designationIds, "designation", designation, "sort_by", sortBy);
    }

    public FetchUserResult fetchUserReport(String fromDate, String toDate, String zoneId, String wardId, String reportType,
                                           String searchText, String userStatus) throws StatusException {
        return call(GET, "/api/users/list", FetchUserResult.class, "from_date", fromDate, "to_date", toDate, "zone_id", zoneId,
                "ward_id", wardId, "report_type", reportType, "keyword", searchText, "status", userStatus);
    }

    public FetchUserByRoleAMCResult fetchUsersByRoleAmc(String role, String zoneId, String wardId, String department) throws StatusException {
        return call(GET, "/api/users/list", FetchUserByRoleAMCResult.class, "user_role", role, "zone_id", zoneId, "ward_id", wardId,
                "department_id", department);
    }

    public RoadCheckingFormsFetchUsersResult fetchRoadCheckingUsers() throws StatusException {
        return call(GET, "/api/users/list", RoadCheckingFormsFetchUsersResult.class, "road_checking", true);
    }

    public UserListResult getUserList() throws StatusException {
        return call(GET, "/api/users/list", UserListResult.class);
    }

    /** Field-report statistics per period (today, yesterday, this and last month, lifetime). */
    public OverviewResult getOverview(boolean myOverview, boolean uniqueUser) throws StatusException {
        // Both flags are always sent as "true" or "false".
        return call(GET, "/api/overview/summary", OverviewResult.class, "my_overview", myOverview, "unique_user", uniqueUser);
    }

    /** Hourly unique users of field or GPS attendance on one date, with the zone, department and designation filters. */
    public OverviewDetailResult getUniqueUserTime(String date, String period, boolean myOverview, boolean fieldAttendance,
                                                  boolean gpsAttendance, boolean allDesignations, List<String> zoneIds,
                                                  List<String> departmentIds, List<String> designationNames) throws StatusException {
        return call(GET, "/api/overview/unique_users", OverviewDetailResult.class, "date", date, "period", period,
                "my_overview", myOverview, "field_attendance", fieldAttendance, "gps_attendance", gpsAttendance,
                "all_designations", allDesignations, "zone_ids", zoneIds, "department_ids", departmentIds,
                "designations", designationNames);
    }

    public TotalOfficerResult getTotalOfficers() throws StatusException {
        return call(GET, "/api/users/stats", TotalOfficerResult.class);
    }

    public TotalOfficerResult getInactiveUsers(String fromDate, String toDate) throws StatusException {
        // This is the same stats call as getTotalOfficers with a date range and inactive=true.
        return call(GET, "/api/users/stats", TotalOfficerResult.class, "from_date", fromDate, "to_date", toDate, "inactive", true);
    }

    public SimpleResult sendRecentUsers(RecentUsersTask.SearchRequest request) throws StatusException {
        // "*" spreads the request's fields as separate pairs, with nested objects merged in at the
        // top level.
        return call(POST, "/api/recent_users/create", SimpleResult.class, "*", request);
    }

    public SimpleResult assignOfficer(String code, String name) {
        // Failures return null.
        return quiet(POST, "/api/project_officers/create", SimpleResult.class, "code", code, "name", name);
    }

    public SimpleResult saveOfficeZoneWards(String officeCode, String zoneCode, List<String> wardCodes,
                                            ArrayList<OfficeZoneWardModel> zoneWardList) throws StatusException {
        // Each office, zone and ward entry in zoneWardList goes as its own JSON string under
        // zone_details[].
        return call(POST, "/api/duties/create", SimpleResult.class, "office_id", officeCode, "zone_id", zoneCode,
                "ward_ids", wardCodes, "zone_details", zoneWardList);
    }

    public DutyAssignMentReportResult getDutyAssignmentReport(String zoneId, String fromDate, String toDate, int page) throws StatusException {
        return call(GET, "/api/duties/list", DutyAssignMentReportResult.class, "zone_id", zoneId, "from_date", fromDate, "to_date", toDate, "page", page);
    }

    // ------------------------------------------------------------------ tasks and assignments

    public SimpleResult createTask(AssignmentSubmitTask.AssignmentRequest request) throws StatusException {
        // "*" spreads the task's fields. Any list inside the task that names only existing local
        // files, or image objects with such an original path, becomes key[] path pairs. action and
        // source follow as plain pairs.
        return call(MULTIPART, "/api/tasks/create", SimpleResult.class, "*", request.getAssignmentTask(),
                "action", request.getAction(), "source", request.getSource());
    }

    public SimpleResult editTask(AssignmentSubmitTask.AssignmentRequest request) throws StatusException {
        // This sends the same pairs as createTask but to the update endpoint.
        return call(MULTIPART, "/api/tasks/update", SimpleResult.class, "*", request.getAssignmentTask(),
                "action", request.getAction(), "source", request.getSource());
    }

    /**
     * The assignment task is used when present, otherwise the failed task. If both are null, the
     * "*" value is null and is dropped, so only action and source are sent.
     */
    public SimpleResult submitAssignment(AssignmentSubmitTask.AssignmentRequest request) throws StatusException {
        // field edits (status, priority, transfer) carry the changed task as the request's failed task
        return call(MULTIPART, "/api/tasks/update", SimpleResult.class, "*",
                request.getAssignmentTask() != null ? request.getAssignmentTask() : request.getFailedTask(),
                "action", request.getAction(), "source", request.getSource());
    }

    public AssignmentTaskResult getAssignmentTasks(AssignmentTaskLoader.TaskParams params) throws StatusException {
        // The loader's parameters are spread into query pairs, so each non-null field becomes its
        // own key.
        return call(GET, "/api/tasks/list", AssignmentTaskResult.class, "*", params);
    }

    public AssignmentTaskDetailsResult getAssignmentTaskDetails(AssignmentDetailsTask.AssignmentParams params) throws StatusException {
        return call(GET, "/api/tasks/show", AssignmentTaskDetailsResult.class, "id", params.getIssueId(), "ward_id", params.getWardId(),
                "zone_id", params.getZoneId());
    }

    public TaskHistoryResult getTaskHistory(String taskId, int page) throws StatusException {
        return call(GET, "/api/task_histories/list", TaskHistoryResult.class, "parent_id", taskId, "page", page);
    }

    /** Removes the current user from a task's followers. */
    public SimpleResult submitById(String taskId) throws StatusException {
        // Followers are stored as bookmarks with record_type task_assignment, so this and
        // sendReference share endpoints with removeBookmark and addBookmark.
        return call(POST, "/api/bookmarks/delete", SimpleResult.class, "record_id", taskId, "record_type", "task_assignment");
    }

    /** Adds the current user to a task's followers. */
    public SimpleResult sendReference(String taskId) throws StatusException {
        return call(POST, "/api/bookmarks/create", SimpleResult.class, "record_id", taskId, "record_type", "task_assignment");
    }

    public NewsFeedResult getNewsFeed(int page, String category, String keyword) throws StatusException {
        return call(GET, "/api/newsfeeds/list", NewsFeedResult.class, "page", page, "category", category, "keyword", keyword);
    }

    /** Deletes the given notifications of the signed-in user. */
    public SimpleResult deleteNotifications(List<String> notificationIds) throws StatusException {
        // Each id is sent as an ids[] pair. An empty list sends no ids key at all.
        return call(POST, "/api/newsfeeds/delete", SimpleResult.class, "ids", notificationIds);
    }

    /** Marks one notification of the signed-in user as read. */
    public SimpleResult markNotificationRead(String notificationId) throws StatusException {
        return call(POST, "/api/newsfeeds/read", SimpleResult.class, "id", notificationId);
    }

    /** The challan SMS screen passes the challan id and the phone number to text it to. */
    public SimpleResult submitValues(String challanId, String mobileNumber) throws StatusException {
        return call(POST, "/api/sms/create", SimpleResult.class, "challan_id", challanId, "mobile_number", mobileNumber);
    }

    // ------------------------------------------------------------------ projects and schemes

    /** Creates (mode 0), updates (mode 1) or deletes (mode 2) a project from the screen's form keys. */
    public SimpleResult submitSelection(List<String> names, List<String> values, int mode, String projectId) throws StatusException {
        // Any mode other than 1 or 2 creates, so mode 0 or 5 both post to the create endpoint. A
        // null projectId drops the id pair.
        String action = mode == 1 ? "update" : mode == 2 ? "delete" : "create";
        return call(MULTIPART, "/api/projects/" + action, SimpleResult.class, pairs(names, values, "id", projectId));
    }

    public ProjectListResult getProjectList(List<String> names, List<String> values, int page) throws StatusException {
        return call(GET, "/api/projects/list", ProjectListResult.class, pairs(names, values, "page", page));
    }

    public ProjectStatusResult getProjectStatus(String projectId) throws StatusException {
        return call(GET, "/api/projects/show", ProjectStatusResult.class, "id", projectId);
    }

    public ProjectStatisticsResult getProjectStatistics() throws StatusException {
        return call(GET, "/api/projects/stats", ProjectStatisticsResult.class);
    }

    public SimpleResult submitLists(List<String> names, List<String> values) throws StatusException {
        // A form POST of the screen's zipped names and values only.
        return call(POST, "/api/financial_progresses/create", SimpleResult.class, pairs(names, values));
    }

    public SimpleResult postLocation(List<String> names, List<String> values, Location location) throws StatusException {
        // The location follows the zipped pairs and expands to latitude and longitude.
        return call(MULTIPART, "/api/projecttrackings/create", SimpleResult.class, pairs(names, values, "location", location));
    }

    public ProjectTrackingReportsResult getProjectTrackingReports(String dateFrom, String dateTo, int page, String sortOrder,
                                                                  List<String> statuses, List<String> types, String keyword,
                                                                  String projectCode) throws StatusException {
        // The screen passes its list type (mine, zero_financial_progress) as sortOrder, the project ids as statuses
        // and its grouping (date, datezone, dateproject) as projectCode.
        return call(GET, "/api/projecttrackings/list", ProjectTrackingReportsResult.class, "from_date", dateFrom, "to_date", dateTo,
                "page", page, "type", sortOrder, "project_id", statuses, "types", types, "keyword", keyword, "group_by", projectCode);
    }

    public ProjectTrackingDetailResult getProjectTrackingDetail(String trackingId, String mode) throws StatusException {
        return call(GET, "/api/projecttrackings/show", ProjectTrackingDetailResult.class, "id", trackingId, "mode", mode);
    }

    public SimpleResult deleteProjectTrackingReport(String trackingId) throws StatusException {
        return call(POST, "/api/projecttrackings/delete", SimpleResult.class, "id", trackingId);
    }

    public ConsolidatedReportResult getConsolidatedReport(String startDate, String endDate, String projectId) throws StatusException {
        return call(GET, "/api/roadcheckingforms/consolidated", ConsolidatedReportResult.class, "from_date", startDate, "to_date", endDate, "project_id", projectId);
    }

    /**
     * The screen's names and values are split so that only photo fields become file parts.
     */
    public SimpleResult submitLocation(List<String> names, List<String> values, Location location) throws StatusException {
        // Photo fields go up as files and the rest as text: the transport's multipart call would
        // take every "document[..]" name for a file.
        List<String> keys = new ArrayList<String>(), paths = new ArrayList<String>();
        List<String> textNames = new ArrayList<String>(), textValues = new ArrayList<String>();
        // A name ending in [photo] goes to the file lists, its name to keys and its value to
        // paths. Every other pair stays as form text. For example, report[photo] with a path
        // becomes a file part, while report[remark] with ok becomes a text pair.
        for (int i = 0; names != null && i < names.size(); i++) {
            // A missing value gives null. For a photo field that null turns into a null file
            // entry, which keeps keys and files the same length.
            String value = values != null && i < values.size() ? values.get(i) : null;
            (names.get(i).endsWith("[photo]") ? keys : textNames).add(names.get(i));
            (names.get(i).endsWith("[photo]") ? paths : textValues).add(value);
        }
        // The text pairs are zipped back, with location last, which expands to latitude and
        // longitude.
        return files("/api/yojana_reports/create", SimpleResult.class, fileList(paths), keys, false,
                pairs(textNames, textValues, "location", location));
    }

    public DocumentListResult getYojanaList(int page) throws StatusException {
        return call(GET, "/api/yojanas/list", DocumentListResult.class, "page", page);
    }

    public YojanaReportsResult getYojanaReports(String reportKey, String reportFilter, int page, String dateFilter) throws StatusException {
        // The report list passes the yojana id as dateFilter and its from and to dates as reportKey and reportFilter.
        return call(GET, "/api/yojana_reports/list", YojanaReportsResult.class, "yojana_id", dateFilter, "from_date", reportKey,
                "to_date", reportFilter, "page", page);
    }

    // ------------------------------------------------------------------ inspections (dustbin, parking, toilet, road, GVP)

    public SimpleResult submitDustbinInspection(DustbinInspection inspection) throws StatusException {
        // The inspection is spread first. The second "*" adds imagePaths[] for the stored photos
        // after the first when draftPhotos returns a map, and is dropped when it returns null.
        return call(MULTIPART, "/api/dustbin_inspections/create", SimpleResult.class, "*", inspection, "*", draftPhotos(inspection.getImagePaths(), inspection.getImagePathsStrings()));
    }

    public SimpleResult submitParkingInspection(ParkingInspection inspection) throws StatusException {
        // The parking, toilet and road submissions follow the same pattern as the dustbin one,
        // each posting to its own endpoint.
        return call(MULTIPART, "/api/parking_inspections/create", SimpleResult.class, "*", inspection, "*", draftPhotos(inspection.getImagePaths(), inspection.getImagePathsStrings()));
    }

    public SimpleResult submitToiletInspection(ToiletInspection inspection) throws StatusException {
        return call(MULTIPART, "/api/toilet_inspections/create", SimpleResult.class, "*", inspection, "*", draftPhotos(inspection.getImagePaths(), inspection.getImagePathsStrings()));
    }

    public SimpleResult submitRoadInspection(RoadInspection inspection) throws StatusException {
        return call(MULTIPART, "/api/road_inspections/create", SimpleResult.class, "*", inspection, "*", draftPhotos(inspection.getImagePaths(), inspection.getImagePathsStrings()));
    }

    /** A draft read back for sync, like the data-capture form, keeps its photos only as imagePathsStrings (the first also as imagePath): the others go as imagePaths[] files. */
    private static Object draftPhotos(ArrayList<InnerImage> imagePaths, ArrayList<InnerImage> stored) {
        // A map is returned only for a draft with no imagePaths and at least two stored images.
        // With three stored images, imagePaths holds elements 1 and 2, and the first is left to
        // the spread of imagePath. Every other case returns null.
        return imagePaths != null || stored == null || stored.size() < 2 ? null : java.util.Collections.singletonMap("imagePaths", stored.subList(1, stored.size()));
    }

    public SimpleResult submitGvpInspection(GvpPointsInspection inspection) throws StatusException {
        // The GVP inspection is spread with "*" alone, with no extra draft photo pairs.
        return call(MULTIPART, "/api/gvp_inspections/create", SimpleResult.class, "*", inspection);
    }

    public SearchDustbinInspectionResult searchDustbinInspections(DustbinReportsTask.DustbinFilter filter) throws StatusException {
        // Each search spreads its filter object's fields as query pairs, so null filter fields are
        // left out.
        return call(GET, "/api/dustbin_inspections/list", SearchDustbinInspectionResult.class, "*", filter);
    }

    public SearchParkingInspectionResult searchParkingInspections(ParkingReportsTask.ParkingFilter filter) throws StatusException {
        return call(GET, "/api/parking_inspections/list", SearchParkingInspectionResult.class, "*", filter);
    }

    public SearchToiletInspectionResult searchToiletInspections(ToiletReportsTask.ToiletFilter filter) throws StatusException {
        return call(GET, "/api/toilet_inspections/list", SearchToiletInspectionResult.class, "*", filter);
    }

    public SearchRoadInspectionResult searchRoadInspections(RoadReportsTask.RoadFilter filter) throws StatusException {
        return call(GET, "/api/road_inspections/list", SearchRoadInspectionResult.class, "*", filter);
    }

    public SearchGvpInspectionResult searchGvpInspections(GvpReportsTask2.GvpFilter filter) throws StatusException {
        return call(GET, "/api/gvp_inspections/list", SearchGvpInspectionResult.class, "*", filter);
    }

    public DustbinInspectionDetailResult getDustbinInspectionDetail(String inspectionId, String zoneId) throws StatusException {
        return call(GET, "/api/dustbin_inspections/show", DustbinInspectionDetailResult.class, "id", inspectionId, "zone_id", zoneId);
    }

    public ParkingInspectionDetailResult getParkingInspectionDetail(String inspectionId, String location) throws StatusException {
        // The location argument is text here and goes under address.
        return call(GET, "/api/parking_inspections/show", ParkingInspectionDetailResult.class, "id", inspectionId, "address", location);
    }

    public ToilerInspectionDetailResult getToilerInspectionDetail(String inspectionId, String zoneId) throws StatusException {
        return call(GET, "/api/toilet_inspections/show", ToilerInspectionDetailResult.class, "id", inspectionId, "zone_id", zoneId);
    }

    public RoadInspectionDetailResult getRoadInspectionDetail(String inspectionId, String userId) throws StatusException {
        return call(GET, "/api/road_inspections/show", RoadInspectionDetailResult.class, "id", inspectionId, "user_id", userId);
    }

    public InnerGvpInspection getGvpInspection(String inspectionId, String gvpCode) throws StatusException {
        // The reply is parsed straight into InnerGvpInspection rather than into a wrapping result.
        return call(GET, "/api/gvp_inspections/show", InnerGvpInspection.class, "id", inspectionId, "gvp_point_id", gvpCode);
    }

    public String fetchGvpReportUrl(GvpReportsTask.GvpReportParams params, String reportKey) throws StatusException {
        // Nothing is sent despite the throws clause: page only builds the URL. reportKey is
        // appended to the path unencoded, and the params' fields are spread into the query.
        return page("/reports/gvp_inspections/" + reportKey, "*", params);
    }

    public GetToiletsResult getToilets(GetToiletsTask.Record record) throws StatusException {
        return call(GET, "/api/toilets/list", GetToiletsResult.class, "latitude", record.getLatitude(), "longitude", record.getLongitude(),
                "sort", record.getSort(), "scope", record.getScope(), "toilet_type", record.getToiletType(),
                "agency_id", record.getAgencyId(), "ward_id", record.getWardId());
    }

    public WeekListResult getWeekList(String toiletId, String month, String year, String type) throws StatusException {
        return call(GET, "/api/toilet_inspections/weeks", WeekListResult.class, "toilet_id", toiletId, "month", month, "year", year, "type", type);
    }

    public GetGvpPointsResult getGvpPoints(MChallanReportsTask.MChallanFilter filter) throws StatusException {
        return call(GET, "/api/gvp_points/list", GetGvpPointsResult.class, "*", filter);
    }

    // ------------------------------------------------------------------ hawkers, vendors and challans

    public SimpleResult submitHawkInspection(HawkInspectionModel hawkInspection, VendorDetail vendor, String code) throws StatusException {
        // Only the inspection is spread. The vendor goes as one JSON string under vendor, because
        // its key is not "*".
        return call(MULTIPART, "/api/hawk_inspections/create", SimpleResult.class, "*", hawkInspection, "vendor", vendor, "vendor_code", code);
    }

    public HawkReportResponse getHawkReports(String zoneId, String wardId, String departmentId, String searchText, String issueType,
                                             String startDate, String endDate, String category, int pageNumber, String sortOrder) throws StatusException {
        return call(GET, "/api/hawk_inspections/list", HawkReportResponse.class, "zone_id", zoneId, "ward_id", wardId,
                "department_id", departmentId, "keyword", searchText, "issue_type", issueType, "from_date", startDate,
                "to_date", endDate, "category", category, "page", pageNumber, "sort_order", sortOrder);
    }

    public HawkReportDetailResponse getHawkReportDetail(String reportId, String token) throws StatusException {
        return call(GET, "/api/hawk_inspections/show", HawkReportDetailResponse.class, "id", reportId, "token", token);
    }

    public HawkersResponse searchHawkers(String zoneId, String wardId, String vendorType, String searchName, String searchCode,
                                         String licenseNumber, String status, String page) throws StatusException {
        // page is a String here and is dropped when null, unlike the int pages elsewhere.
        return call(GET, "/api/vendors/list", HawkersResponse.class, "zone_id", zoneId, "ward_id", wardId, "vendor_type", vendorType,
                "keyword", searchName, "vendor_code", searchCode, "license_number", licenseNumber, "status", status, "page", page);
    }

    /** Its caller passes the scanned card's code first and the typed name second. */
    public VendorSearchResponse searchVendors(String vendorCode, String keyword, int page) throws StatusException {
        // keyword and vendorCode are dropped when null, and page is always sent.
        return call(GET, "/api/vendors/list", VendorSearchResponse.class, "keyword", keyword, "vendor_code", vendorCode, "page", page);
    }

    public ChallanResult submitMChallan(MChallan challan, String userId) throws StatusException {
        // The challan is spread, and user_id is added as a separate pair.
        return call(MULTIPART, "/api/challans/create", ChallanResult.class, "*", challan, "user_id", userId);
    }

    public MChallanDetailResult getMChallanDetail(String challanId) throws StatusException {
        return call(GET, "/api/challans/show", MChallanDetailResult.class, "id", challanId);
    }

    public MChallanResult getMChallanReports(MChallanReportTask.MChallanFilter filter) throws StatusException {
        return call(GET, "/api/challans/list", MChallanResult.class, "*", filter);
    }

    public ChallanStatusResult getChallanStatus(String challanNumber) {
        // Looks up the payment by order_id and returns null on failure.
        return quiet(GET, "/api/challan_payments/show", ChallanStatusResult.class, "order_id", challanNumber);
    }

    public SendChallanOTPResult sendChallanOtp() throws StatusException {
        return call(POST, "/api/challans/send_otp", SendChallanOTPResult.class);
    }

    // ------------------------------------------------------------------ STP / WDS, night round, duty

    public AMCStpList getAmcStpList() throws StatusException {
        return call(GET, "/api/stp_details/list", AMCStpList.class);
    }

    public AMCStpInsections getAmcStpInspections(AmcStpInspectionsTask.SearchCriteria criteria) throws StatusException {
        // getAmcStpInspections and getStpReports hit the same list endpoint, each spreading its
        // own request object.
        return call(GET, "/api/stp_inspections/list", AMCStpInsections.class, "*", criteria);
    }

    public AMCStpInsections getStpReports(StpReportsTask.RequestBuilder request) throws StatusException {
        return call(GET, "/api/stp_inspections/list", AMCStpInsections.class, "*", request);
    }

    public OperationResult submitChallan(AMCStpDetails details) throws StatusException {
        // This sends the STP details as a multipart spread to the STP inspection create endpoint.
        return call(MULTIPART, "/api/stp_inspections/create", OperationResult.class, "*", details);
    }

    public SimpleResult submitReport(String title, String category, String description, String address, String ward, String latitude,
                                     String longitude, String photoUrl, String contact, String department, String priority,
                                     String landmark, String zone, String status, String remarks, String reporterName,
                                     String reporterPhone, String email, String area, String pincode, String district, String state,
                                     String village, String block, String street, String colony) throws StatusException {
        // title goes as report_type. The coordinates are sent as the text the caller gives.
        return call(MULTIPART, "/api/wds_stp_inspections/create", SimpleResult.class, "report_type", title, "category", category,
                "description", description, "address", address, "ward_id", ward, "latitude", latitude, "longitude", longitude,
                "image_url", photoUrl, "contact", contact, "department_id", department, "priority", priority, "landmark", landmark,
                "zone_id", zone, "status", status, "remarks", remarks, "reporter_name", reporterName, "reporter_phone", reporterPhone,
                "email", email, "area", area, "pincode", pincode, "district", district, "state", state, "village", village,
                "block", block, "street", street, "colony", colony);
    }

    public StpWdsReportListResponse getStpWdsReportList(String reportType, String type, String fromDate, String toDate, int page,
                                                        List<String> wardIds) throws StatusException {
        return call(GET, "/api/wds_stp_inspections/list", StpWdsReportListResponse.class, "report_type", reportType,
                "type", type, "from_date", fromDate, "to_date", toDate, "page", page, "ward_ids", wardIds);
    }

    public NightRoundReportResult reportNightRound(Location location, String categoryId, String categoryName, String zoneId,
                                                   String zoneName, String wardId, String wardName, String address, String reportId,
                                                   String dutyId, List<NightInspectionAnswer> answers, String remarks) throws StatusException {
        List<String> photos = new ArrayList<String>(); // the answers' photos go up as files, in the answers' order
        // Only answers whose image is an existing local file contribute, in answer order.
        if (answers != null) for (NightInspectionAnswer a : answers) if (a.getImage() != null && new File(a.getImage()).isFile()) photos.add(a.getImage());
        // Each answer goes as JSON under answers[]. The photo list is replaced by null when empty,
        // so answer_photos is then left out.
        return call(MULTIPART, "/api/night_inspections/create", NightRoundReportResult.class, "location", location,
                "category_id", categoryId, "category_name", categoryName, "zone_id", zoneId, "zone_name", zoneName,
                "ward_id", wardId, "ward_name", wardName, "address", address, "report_id", reportId, "duty_id", dutyId,
                "answers", answers, "remarks", remarks, "answer_photos", photos.isEmpty() ? null : photos);
    }

    public NightInspectionReportResult getNightInspectionReport(String district, String fromDate, String toDate, String zone,
                                                                int page, List<String> ids, String status, String type) throws StatusException {
        return call(GET, "/api/night_inspections/list", NightInspectionReportResult.class, "district_id", district,
                "from_date", fromDate, "to_date", toDate, "zone_id", zone, "page", page, "ids", ids, "status", status, "type", type);
    }

    public NightInspectionDetails getNightInspectionDetails(String inspectionId) throws StatusException {
        return call(GET, "/api/night_inspections/show", NightInspectionDetails.class, "id", inspectionId);
    }

    public SimpleResult performAction(String recordId) throws StatusException {
        // Only the id and the fixed status are sent.
        return call(POST, "/api/night_inspections/update", SimpleResult.class, "id", recordId, "status", "Closed"); // closes the trip
    }

    // ------------------------------------------------------------------ VBD / DCB

    public SimpleResult submitVbdInspection(VbdInspectionAmcModel model) throws StatusException {
        return call(MULTIPART, "/api/dcb_inspections/create", SimpleResult.class, "*", model);
    }

    public SimpleResult submitVbdInspectionAmc(String inspectionId, VbdInspectionAmcModel model) throws StatusException {
        return call(MULTIPART, "/api/dcb_inspections/update", SimpleResult.class, "*", model, "id", inspectionId);
    }

    public VbdinspectionDetailResult getVbdInspectionDetail(String inspectionId) throws StatusException {
        // getVbdInspectionDetail and getVdbInspectionDetail call the same show endpoint and differ
        // only in the result class.
        return call(GET, "/api/dcb_inspections/show", VbdinspectionDetailResult.class, "id", inspectionId);
    }

    public VdbInspectionDetailResult getVdbInspectionDetail(String inspectionId) throws StatusException {
        return call(GET, "/api/dcb_inspections/show", VdbInspectionDetailResult.class, "id", inspectionId);
    }

    public VBDInspectionFetchPropertyDetail fetchVbdPropertyDetail(String propertyId, String ownerId, String inspectionType,
                                                                   String userId) throws StatusException {
        return call(GET, "/api/property_details/list", VBDInspectionFetchPropertyDetail.class, "property_id", propertyId,
                "owner_id", ownerId, "inspection_type", inspectionType, "user_id", userId);
    }

    /**
     * ids gives one ids[] pair per id. page is always sent.
     */
    public VBDInspectionReportAmcResult getInspectionReport(String wardId, String monthYear, String reportType, int page,
                                                            List<String> inspectionIds) throws StatusException {
        // The VBD report list passes mine/staff as wardId and the from and to dates as monthYear
        // and reportType.
        return call(GET, "/api/dcb_inspections/list", VBDInspectionReportAmcResult.class, "type", wardId, "from_date", monthYear,
                "to_date", reportType, "page", page, "ids", inspectionIds);
    }

    public CreateDCBInspectionResult createDcbInspection(String binId, String inspectorId, String dateTime, String binType,
                                                         String capacity, ArrayList<String> attachments, boolean wasteSorted,
                                                         List<String> videoPaths, List<String> photoPaths, String streetName,
                                                         String areaCode, String zoneCode, String binState, boolean needsRepair,
                                                         boolean needsCleaning, String binNumber, boolean hasLid, boolean isEmpty,
                                                         String status, boolean gpsEnabled, boolean verified, String comment,
                                                         boolean urgent, boolean closed, String reason, boolean tippedOver,
                                                         boolean overflowing, String condition, boolean graffitied, boolean damaged,
                                                         String location, boolean pestInfested, boolean lidOpen, String remarks,
                                                         String cleanedBy, String ownerName, String contactNumber, String photoUrl,
                                                         String signature, String inspectorNote) {
        // StatusException is caught here and gives null, so this method never throws it.
        try {
            // Only photoPaths become file parts, each named photos[].
            List<File> all = fileList(photoPaths);
            List<String> keys = keyList("photos", all.size());
            // attachments and videoPaths go as text key[] pairs, not files. Every boolean is
            // always sent as "true" or "false".
            return files("/api/dcb_inspections/create", CreateDCBInspectionResult.class, all, keys, false,
                    "owner_name", binId, "owner_mobile", inspectorId, "date_time", dateTime, "latitude", binType, "longitude", capacity,
                    "attachments", attachments, "waste_sorted", wasteSorted, "videos", videoPaths, "street", streetName,
                    "area", areaCode, "zone_id", zoneCode, "bin_state", binState, "needs_repair", needsRepair,
                    "needs_cleaning", needsCleaning, "bin_number", binNumber, "has_lid", hasLid, "is_empty", isEmpty,
                    "status", status, "gps_enabled", gpsEnabled, "verified", verified, "comment", comment, "urgent", urgent,
                    "closed", closed, "reason", reason, "tipped_over", tippedOver, "overflowing", overflowing,
                    "condition", condition, "graffitied", graffitied, "damaged", damaged, "address", location,
                    "pest_infested", pestInfested, "lid_open", lidOpen, "remarks", remarks, "cleaned_by", cleanedBy,
                    "owner_name", ownerName, "contact_number", contactNumber, "photo_link", photoUrl, "signature", signature,
                    "inspector_note", inspectorNote);
        } catch (StatusException e) {
            return null;
        }
    }

    /**
     * A null params object drops from_date, to_date and ids, leaving only sort_by and type.
     */
    public DisplayDCBReportResult getDcbReport(String fromDate, String toDate, DcbReportTask.DcbReportParams params) {
        // Both callers pass the sort ("recent") as fromDate; the own reports list passes its type ("mine") as toDate, the staff
        // list its from and to dates as the params' ward and zone ids.
        return quiet(GET, "/api/dcb_inspections/list", DisplayDCBReportResult.class, "sort_by", fromDate, "type", toDate,
                "from_date", params == null ? null : params.getWardId(), "to_date", params == null ? null : params.getZoneId(),
                "ids", params == null ? null : params.getCodes());
    }

    // ------------------------------------------------------------------ AMC road checking (Annexure A/B, Appendix 5/6)

    public SimpleResult submitAnnexureA(AnnexureARequestModel request) throws StatusException {
        // The model is spread, and its image path is sent again under photo. form_type annexure_a
        // is fixed, and submitAnnexureB differs only in annexure_b.
        return call(MULTIPART, "/api/roadcheckingforms/create", SimpleResult.class, "*", request, "form_type", "annexure_a", "photo", request.getImagePath());
    }

    public SimpleResult submitAnnexureB(AnnexureBRequestModel request) throws StatusException {
        return call(MULTIPART, "/api/roadcheckingforms/create", SimpleResult.class, "*", request, "form_type", "annexure_b", "photo", request.getImagePath());
    }

    public SimpleResult submitAppendixFive(AppendixFiveModel request) throws StatusException {
        // The zone, ward, tender title, road type and road name are sent under fixed keys beside
        // the spread model. submitAppendixSix is the same with appendix_6.
        return call(MULTIPART, "/api/roadcheckingforms/create", SimpleResult.class, "*", request, "form_type", "appendix_5", "zone_name", request.getZoneName(),
                "ward_name", request.getWardName(), "title", request.getTenderWorkName(), "surface_type", request.getRoadType(), "road_name", request.getNameOfRoad());
    }

    public SimpleResult submitAppendixSix(AppendixSixModel request) throws StatusException {
        return call(MULTIPART, "/api/roadcheckingforms/create", SimpleResult.class, "*", request, "form_type", "appendix_6", "zone_name", request.getZoneName(),
                "ward_name", request.getWardName(), "title", request.getTenderWorkName(), "surface_type", request.getRoadType(), "road_name", request.getNameOfRoad());
    }

    public AnnexureReportResult getAnnexureReport(String wardId, String zoneId, String formType, String fromDate, String toDate,
                                                  int page, List<String> ids) throws StatusException {
        // The report list passes its form number (1-4) as wardId, mine/staff as zoneId, the two
        // dates as formType and fromDate, and the search text as toDate.
        String[] forms = {"annexure_a", "annexure_b", "appendix_5", "appendix_6"};
        // A wardId that is one digit from 1 to 4 picks a form type by index, so "2" gives
        // annexure_b. Any other value, such as "5" or "appendix_6", is sent unchanged, and null
        // drops the key.
        int form = wardId != null && wardId.matches("[1-4]") ? Integer.parseInt(wardId) - 1 : -1;
        return call(GET, "/api/roadcheckingforms/list", AnnexureReportResult.class, "form_type", form < 0 ? wardId : forms[form],
                "type", zoneId, "from_date", formType, "to_date", fromDate, "keyword", toDate, "page", page, "ids", ids);
    }

    // ------------------------------------------------------------------ manhole, mechanical sweeper, water

    public NearByPipesModel getNearbyPipes(String latitude, String longitude) throws StatusException {
        return call(GET, "/api/manholes/list", NearByPipesModel.class, "latitude", latitude, "longitude", longitude);
    }

    public SimpleResult submitManholeInspection(ManholeInspectionForm details) throws StatusException {
        // The form is spread, and the manhole code and type are added under manhole_no and
        // manhole_type.
        return call(MULTIPART, "/api/manhole_inspections/create", SimpleResult.class, "*", details, "manhole_no", details.getManholeCode(),
                "manhole_type", details.getManholeType());
    }

    public ManholeInspectionReportResult getManholeInspectionReport(String zoneId, String wardId, String fromDate, int page,
                                                                    List<String> codes) throws StatusException {
        // The report list passes mine/staff as zoneId and its from and to dates as wardId and fromDate.
        return call(GET, "/api/manhole_inspections/list", ManholeInspectionReportResult.class, "zone_id", zoneId, "from_date", wardId,
                "to_date", fromDate, "page", page, "ids", codes);
    }

    /**
     * photo and video are Files sent as their absolute paths under driver_photo and
     * front_panel_before_photo. A null file drops its key.
     */
    public SimpleResult createReport(String reportType, String title, String description, String address, String district,
                                     String ward, String street, String landmark, String contact, String phone, String email,
                                     String remarks, File photo, File video, String token, String userId, String projectId,
                                     String departmentId, String statusId) throws StatusException {
        // Only the sweeper's start-of-shift screen calls this; it passes its form through these
        // generic parameters (report type = start time, address = left brush ...), sent under the
        // report's own keys.
        return call(MULTIPART, "/api/mechanical_sweeping_reports/create", SimpleResult.class, "start_time", reportType,
                "truck", title, "auxiliary", description, "left_brush_cond", address, "right_brush_cond", district,
                "last_dumped_dust", ward, "is_sprinkling", street, "rate_vehicle", landmark, "brush_changes_per_day", contact, "address", phone,
                "latitude", email, "longitude", remarks, "driver_photo", photo, "front_panel_before_photo", video, "token", token,
                "os_version", userId, "project_id", projectId, "standard_operation", departmentId, "no_of_days", statusId);
    }

    /**
     * The single File goes as its path under front_panel_after_photo, and the id comes from the
     * category argument.
     */
    public SimpleResult uploadReport(String reportId, String title, String details, File file, String locationName, String address,
                                     String district, String category, String name, String phone, String email, String note,
                                     String status, String priority, String origin) throws StatusException {
        // Only the sweeper's end-of-shift form calls this: the report id comes as category, the
        // end time as reportId, and the other fields through the generic parameters.
        return call(MULTIPART, "/api/mechanical_sweeping_reports/update", SimpleResult.class, "id", category, "end_time", reportId,
                "truck", title, "auxiliary", details, "front_panel_after_photo", file, "shift_time", locationName,
                "diesel_taken", address, "dumping_ground_distance", district, "app_version", name, "os_version", phone,
                "device_name", email, "dust_dumping_time", note, "refueling_time", status, "petrol_station", priority,
                "mrs_time", origin);
    }

    /**
     * The vehicle ids give one vehicle_ids[] pair each, and page is always sent.
     */
    public MechanicalRoadSweeperResponse getMechanicalRoadSweepers(String startDate, String endDate, String wardCode, int page,
                                                                   List<String> vehicleIds) throws StatusException {
        // The list screen passes its report type (mine/staff) first, then the from and to dates.
        return call(GET, "/api/mechanical_sweeping_reports/list", MechanicalRoadSweeperResponse.class, "type", startDate,
                "from_date", endDate, "to_date", wardCode, "page", page, "vehicle_ids", vehicleIds);
    }

    /**
     * kind and quality are ints, always sent as cat_id and subcat_id. The file is the single image
     * part.
     */
    public SimpleResult uploadFile(Context context, String caption, Location location, int kind, int quality, File file, String name,
                                   String type, String address, String ward, String zone, String landmark, String remarks) throws StatusException {
        // Its only caller, the water chlorine test form, sends a field report of the category it picked: title, category
        // and sub-category, photo, then the number of tests, chlorine present and absent, app version, OS release and
        // device id. The report lists read it back with water_chlorine=true (getIssues).
        return files("/api/issues/create", SimpleResult.class, java.util.Collections.singletonList(file), java.util.Collections.singletonList("image"),
                false, "title", caption, "location", location, "cat_id", kind, "subcat_id", quality, "name", name, "no_of_tests", type,
                "chlorine_present", address, "chlorine_absent", ward, "app_version", zone, "os_version", landmark, "device_name", remarks,
                "water_chlorine", true);
    }

    // ------------------------------------------------------------------ dog sterilization

    public SimpleResult submitDogSterilization(DogSterlilizationData data) {
        List<String> photos = new ArrayList<String>(); // the dogs' photos go up as files, in the spots' and dogs' order
        // The loop walks the spots, then each spot's dogs, then each dog's photo paths, keeping
        // only paths of existing files. A null at any level is skipped.
        if (data.getSpot() != null) for (DogSterlilizationData.SpotBean spot : data.getSpot()) if (spot.getDogDetails() != null)
            for (com.fendevel.smartcity311.model.DogSterllizationDataModel dog : spot.getDogDetails()) if (dog.getPhoto() != null)
                for (String path : dog.getPhoto()) if (path != null && new File(path).isFile()) photos.add(path);
        // The data is spread with "*". dog_photos is dropped when no local photo was found, and a
        // failure returns null.
        return quiet(MULTIPART, "/api/dog_sterlilizations/create", SimpleResult.class, "*", data, "dog_photos", photos.isEmpty() ? null : photos);
    }

    public DogSertililizationListResult getDogSterilizationList(DogSterilizationListTask.DogSterilizationParams params) throws StatusException {
        return call(GET, "/api/dog_sterlilizations/list", DogSertililizationListResult.class, "*", params);
    }

    public DogSterlilizationStatusResult getDogSterilizationStatus(String id) {
        return quiet(GET, "/api/dog_status_histories/list", DogSterlilizationStatusResult.class, "parent_id", id);
    }

    /** The handover centres near a place (the detail screen passes its latitude and longitude). */
    public HandoverCenterResult getHandoverCenters(String latitude, String longitude) {
        return quiet(GET, "/api/dog_sterlilization_centers/list", HandoverCenterResult.class, "latitude", latitude, "longitude", longitude);
    }

    /** The spots of a trip, a page at a time (FetchSpotTask passes "recent", the trip id and the page). */
    public FetchSpotResult fetchTripSpots(String spotId, String tripId, String page) throws StatusException {
        return call(GET, "/api/dog_sterlilizations_spots/list", FetchSpotResult.class, "spot_id", spotId, "trip_id", tripId, "page", page);
    }

    public TripListResult getTripList(String userId, String fromDate, String toDate, String vehicleId, String driverId,
                                      String status) throws StatusException {
        return call(GET, "/api/dog_sterlilizations_trips/list", TripListResult.class, "user_id", userId, "from_date", fromDate, "to_date", toDate,
                "vehicle_id", vehicleId, "driver_id", driverId, "status", status);
    }

    /** Records the action taken on a dog sterilization case: status, remarks and the action photo. */
    public SimpleResult updateActionTaken(String recordId, String remarks, String status, String actionPhoto) {
        try {
            // fileList turns an http or empty actionPhoto into a null entry under its one part
            // name. StatusException gives null.
            return files("/api/dog_sterlilizations/update", SimpleResult.class, fileList(java.util.Collections.singletonList(actionPhoto)),
                    java.util.Collections.singletonList("action_taken_image"), false, "id", recordId, "remarks", remarks, "status", status);
        } catch (StatusException e) {
            return null;
        }
    }

    /** Records the release of a dog: status, remarks, the release photo and the vehicle with its photo. */
    public SimpleResult updateActionTaken(String recordId, String remarks, String status, String photo, String vehicleNo, String vehiclePhoto) {
        try {
            // There are two file slots, photo and vehicle_photo, kept in that order even when one
            // path is http or empty.
            return files("/api/dog_sterlilizations/update", SimpleResult.class, fileList(java.util.Arrays.asList(photo, vehiclePhoto)),
                    java.util.Arrays.asList("photo", "vehicle_photo"), false, "id", recordId, "remarks", remarks, "status", status,
                    "vehicle_no", vehicleNo);
        } catch (StatusException e) {
            return null;
        }
    }

    /**
     * AMC update of a dog sterilization case (action taken, cage assigned, released...): status,
     * remarks, the photos of the step and its details.
     */
    public SimpleResult updateDogSterilizationAmc(String recordId, String remarks, String status, String actionPhoto, String cageNumber,
                                                  String inchargeName, String action, String notchEarPhoto, String deathPhoto,
                                                  String doctorName, String actionStatus, String vehicleNo, String date, String landmark,
                                                  String address, String latitude, String longitude, String ngoName, String ngoId) {
        try {
            // There are three file slots aligned with three part names. A missing photo keeps its
            // slot as a null entry.
            return files("/api/dog_sterlilizations/update", SimpleResult.class,
                    fileList(java.util.Arrays.asList(actionPhoto, notchEarPhoto, deathPhoto)),
                    java.util.Arrays.asList("action_taken_image", "notch_ear_image", "death_image"), false, "id", recordId,
                    "remarks", remarks, "status", status, "cage_number", cageNumber, "incharge_name", inchargeName, "action", action,
                    "doctor_name", doctorName, "action_taken_status", actionStatus, "vehicle_no", vehicleNo, "date", date,
                    "landmark", landmark, "address", address, "latitude", latitude, "longitude", longitude, "ngo_name", ngoName,
                    "ngo_id", ngoId);
        } catch (StatusException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ plastic waste, compost pits, door pension

    public SimpleResult submitPlasticWaste(PlasticWasteModel wasteModel) {
        // The model is spread into a multipart request, and a failure returns null.
        return quiet(MULTIPART, "/api/plastic_wastes/create", SimpleResult.class, "*", wasteModel);
    }

    public SearchPlasticWasteResult searchPlasticWaste(String zoneName, String wardName, String areaName, List<String> categories,
                                                       int page) throws StatusException {
        return call(GET, "/api/plastic_wastes/list", SearchPlasticWasteResult.class, "zone_name", zoneName, "ward_name", wardName,
                "area", areaName, "categories", categories, "page", page);
    }

    public PlasticWasteStatisticsResult getPlasticWasteStatistics(String fromDate, String toDate) {
        return quiet(GET, "/api/plastic_wastes/stats", PlasticWasteStatisticsResult.class, "from_date", fromDate, "to_date", toDate);
    }

    public CreateCompostPitResult createCompostPit(String ownerName, String ownerPhone, String siteAddress, String siteLandmark,
                                                   String pitCapacity, String quantity, String unit, String contractNo,
                                                   String remarks, String submittedBy) {
        // The one caller (CreateCompostPitReportActivity) fills these as: pit code, vehicle no., latitude, longitude,
        // waste weight, pit id, remarks, report type, encoded photo, disposal type.
        return quiet(MULTIPART, "/api/compost_pits/create", CreateCompostPitResult.class, "compost_pit_code", ownerName,
                "vehicle_number", ownerPhone, "latitude", siteAddress, "longitude", siteLandmark, "waste_weight", pitCapacity,
                "compost_pit_id", quantity, "remarks", unit, "report_type", contractNo, "photo", remarks, "disposal_type", submittedBy);
    }

    public CompostPitResult getCompostPits(double latitude, double longitude) {
        return quiet(GET, "/api/compost_pits/nearest", CompostPitResult.class, "latitude", latitude, "longitude", longitude);
    }

    public SearchCompostPitResult searchCompostPits(String ward, String zone, String status, String fromDate, List<String> types,
                                                    String toDate, int page) throws StatusException {
        return call(GET, "/api/compost_pits/list", SearchCompostPitResult.class, "ward_id", ward, "zone_id", zone, "status", status,
                "from_date", fromDate, "types", types, "to_date", toDate, "page", page);
    }

    public PensionerListResult getPensionerList(String keyword, String page) {
        // A failure returns null.
        return quiet(GET, "/api/pensioners/list", PensionerListResult.class, "zone_id", keyword, "ward_id", page); // the one caller passes zone and ward
    }

    /** The pension form passes the pensioner's photo path as body and the signature's as category. */
    public SimpleResult submitForm(String pensionerId, String body, String category) {
        // Both photo paths are sent as text values in a multipart request. A failure returns null.
        return quiet(MULTIPART, "/api/door_pension_reports/create", SimpleResult.class, "pensioner_id", pensionerId,
                "pensioner_photo", body, "pensioner_signature", category);
    }

    public DoorPensionReportsResult getDoorPensionReports(String startDate, String endDate, String wardCode, String departmentCode,
                                                          ArrayList<String> reportTypes) {
        // Each report type gives one report_types[] pair. A failure returns null.
        return quiet(GET, "/api/door_pension_reports/list", DoorPensionReportsResult.class, "from_date", startDate, "to_date", endDate,
                "ward_id", wardCode, "department_id", departmentCode, "report_types", reportTypes);
    }

    // ------------------------------------------------------------------ C&D waste, boring, certificates, file tracking, property

    public SimpleResult submitCndcRegistration(CndcRegistrationDetailResult.CncdRegistration registration) throws StatusException {
        return call(MULTIPART, "/api/cncd_registrations/create", SimpleResult.class, "*", registration);
    }

    public CndcListResult getCndcList(String keyword, String zone, int page, String department, String sortBy) throws StatusException {
        // The report screen passes the from date as keyword, the to date as zone, its report type
        // as department and the typed search text as sortBy.
        return call(GET, "/api/cncd_registrations/list", CndcListResult.class, "from_date", keyword, "to_date", zone, "page", page,
                "type", department, "keyword", sortBy);
    }

    public CndcRegistrationDetailResult getCndcRegistrationDetail(String id, String mobileNumber) throws StatusException {
        return call(GET, "/api/cncd_registrations/show", CndcRegistrationDetailResult.class, "id", id, "mobile_number", mobileNumber);
    }

    /** Approves or rejects a boring registration or boring machine request, with the officer's comment and photos. */
    public SimpleResult approveBoring(String boringType, String id, String status, String comment, List<String> photos) throws StatusException {
        // The photos are named photos[] by keyList from the fileList length, and are sent with the
        // video flag off.
        List<File> all = fileList(photos);
        return files("/api/boring_approvals/create", SimpleResult.class, all, keyList("photos", all.size()), false,
                "record_type", boringType, "record_id", id, "status", status, "comment", comment);
    }

    /** STF verification of a citizen issue: the form fields as key/value pairs, and photo files under their part names. */
    public SimpleResult submitStfVerification(String issueId, List<String> partNames, List<String> photoPaths, Object... fields) throws StatusException {
        List<File> all = fileList(photoPaths);
        // issue_id takes the first two slots, and the caller's fields are copied after it as
        // alternating keys and values.
        Object[] kv = new Object[fields.length + 2];
        kv[0] = "issue_id"; kv[1] = issueId;
        System.arraycopy(fields, 0, kv, 2, fields.length);
        // partNames and photoPaths are passed as given, one name per path, so the caller keeps
        // them in the same order.
        return files("/api/stf_verifications/create", SimpleResult.class, all, partNames, false, kv);
    }

    public BoringMachineReqListResult getBoringMachineRequests(String filter, int page) throws StatusException {
        return call(GET, "/api/boring_machine_requests/list", BoringMachineReqListResult.class, "status", filter, "page", page);
    }

    public BoringRequestListResult getBoringRequests(String filter, int page) throws StatusException {
        return call(GET, "/api/boring_registrations/list", BoringRequestListResult.class, "status", filter, "page", page);
    }

    public CertificateBirthDeathResult getBirthDeathCertificate(CertificateTask.CertificateParams params) throws StatusException {
        return call(GET, "/api/certificates/list", CertificateBirthDeathResult.class, "*", params);
    }

    /** Approves a birth or death certificate request. */
    public SimpleResult approveCertificate(String id, String status, String remarks, String approvedBy, String type) {
        // ComplaintUpdateTask passes (id, remarks, new status, witness photo, second photo); the detail screens' final
        // approval fills only the id and the last slot, with the status "Approved".
        return quiet(MULTIPART, "/api/certificates/update", SimpleResult.class, "id", id, "remarks", status,
                "status", remarks != null ? remarks : type, "witness_photo", approvedBy, "witness_photo2", remarks != null && !"".equals(type) ? type : null); // the second photo only when taken
    }

    /** A file's movement, as FileInfoActivity fills it: the department and designation it goes to, the remark and the file's id. */
    public SimpleResult submitFileTrackingReport(String fileNumber, String trackingNumber, String officerName, String remarks,
                                                 String reportDate, String submittedOn, String status) throws StatusException {
        // Each argument maps to the file tracking key at its position, and null ones are dropped.
        return call(POST, "/api/file_tracking_histories/create", SimpleResult.class, "department_id", fileNumber,
                "department_name", trackingNumber, "designation_master_id", officerName, "designation", remarks, "remark", reportDate,
                "file_tracking_id", submittedOn, "status", status);
    }

    public FileTrackingHistoryResult getFileTrackingHistory(String fileNumber, int page) throws StatusException {
        return call(GET, "/api/file_tracking_histories/list", FileTrackingHistoryResult.class, "file_tracking_num", fileNumber, "page", page);
    }

    public PropertyResult getPropertyRequests(PropertyTask.PropertyQuery query, String propertyId) throws StatusException {
        // The staff list passes its from and to dates as the query's owner name and ward, its search text as the zone.
        return call(GET, "/api/prop_info_requests/list", PropertyResult.class, "from_date", query.getOwnerName(), "to_date", query.getWard(),
                "keyword", query.getZone(), "holdingNumber", query.getHoldingNumber(), "tags", query.getTags(), "property_id", propertyId);
    }

    public LegalIllegalPropertyResult getLegalIllegalProperty(LegalIllegalPropertyTask.PropertyInfo info, String propertyId) throws StatusException {
        // The property info is spread, and property_id is added after it.
        return call(GET, "/api/prop_info_requests/list", LegalIllegalPropertyResult.class, "*", info, "property_id", propertyId);
    }

    /** Replies to a land request: ReplyLandRequestActivity passes the remark text as reply and the chosen file's path as remark. */
    public SimpleResult submit(String requestId, String reply, String remark) throws StatusException {
        // The request is multipart, and the file path goes as text under document.
        return call(MULTIPART, "/api/land_request_replies/create", SimpleResult.class, "request_id", requestId, "remark", reply, "document", remark);
    }

    // ------------------------------------------------------------------ other modules

    public SimpleResult submitDataCapture(DataCaptureFields fields) throws StatusException {
        // This uses the same spread-plus-draftPhotos pattern as the inspection submissions, so a
        // synced draft's stored images after the first go as imagePaths[].
        return call(MULTIPART, "/api/data_captures/create", SimpleResult.class, "*", fields, "*", draftPhotos(fields.getImagePaths(), fields.getImagePathsStrings()));
    }

    public DataCaptureListResult getDataCaptureReports(DataCaptureTask.DataCaptureFilter filter) throws StatusException {
        return call(GET, "/api/data_captures/list", DataCaptureListResult.class, "*", filter);
    }

    public SimpleResult submitData(String region, String district, String ward, String street, ArrayList<String> items) {
        // Each item gives one items[] pair. A failure returns null.
        return quiet(POST, "/api/data_captures/create", SimpleResult.class, "region", region, "district", district, "ward_id", ward,
                "street", street, "items", items);
    }

    public SimpleResult submitList(String subject, ArrayList<String> items) {
        return quiet(POST, "/api/lists/create", SimpleResult.class, "subject", subject, "items", items);
    }

    public SimpleResult submitJodhpurFieldReports(String fromDate, String toDate, String ward, String zone,
                                                  ArrayList<JodhpurFieldReportModel> reports, String status) {
        // Each report goes as its own JSON string under reports[]. A failure returns null.
        return quiet(MULTIPART, "/api/field_inpections/create", SimpleResult.class, "from_date", fromDate, "to_date", toDate,
                "ward_id", ward, "zone_id", zone, "reports", reports, "image", status); // the screen passes its photo as status
    }

    public FieldReportResult getJodhpurFieldReports(String fromDate, String toDate, String zone, String ward, String status,
                                                    ArrayList<String> photos) {
        return quiet(GET, "/api/field_inpections/list", FieldReportResult.class, "from_date", fromDate, "to_date", toDate,
                "zone_id", zone, "ward_id", ward, "status", status, "photos", photos);
    }

    public FieldReportStaticOverviewDetailResult getFieldReportOverview(boolean approved, boolean pending, String district,
                                                                        String period, boolean cancelled, List<String> siteIds,
                                                                        List<String> typeIds, boolean sortAscending,
                                                                        List<String> userIds) throws StatusException {
        return call(GET, "/api/issues/overview", FieldReportStaticOverviewDetailResult.class, "approved", approved, "pending", pending,
                "district_id", district, "period", period, "cancelled", cancelled, "site_ids", siteIds, "type_ids", typeIds,
                "ascending", sortAscending, "user_ids", userIds);
    }

    public FieldReportStaticOverviewSubDetailResult getFieldReportSubDetail(boolean myOverview, boolean uniqueUser, String keyword,
                                                                            String status, boolean includeC, List<String> ids,
                                                                            List<String> names, boolean includeD,
                                                                            List<String> codes, String note, String remark) throws StatusException {
        // detail=true is fixed, and the four include flags are always sent.
        return call(GET, "/api/issues/overview", FieldReportStaticOverviewSubDetailResult.class, "include_a", myOverview,
                "include_b", uniqueUser, "keyword", keyword, "status", status, "include_c", includeC, "ids", ids, "names", names,
                "include_d", includeD, "codes", codes, "note", note, "remark", remark, "detail", true);
    }

    public DashboardDepartmentModel getDashboardDepartments(String startDate, String endDate, String type, String menuType,
                                                            List<String> zones, String channelId) {
        // getDashboardDepartments and getSdmcDashboard use the same dashboard endpoint and differ
        // in keys and result class. Both return null on failure.
        return quiet(GET, "/api/issues/dashboard", DashboardDepartmentModel.class, "from_date", startDate, "to_date", endDate,
                "type", type, "menu_type", menuType, "zone_ids", zones, "channel_id", channelId);
    }

    public SdmcDashboardResult getSdmcDashboard(String startDate, String endDate, List<String> zones, List<String> departments,
                                                String channelId) {
        return quiet(GET, "/api/issues/dashboard", SdmcDashboardResult.class, "from_date", startDate, "to_date", endDate,
                "zone_ids", zones, "department_ids", departments, "channel_id", channelId);
    }

    public COVIDAntigenTestingREportResult getCovidAntigenReports(COVIDAntigenReportTask.CovidAntigenFilter filter, Location location,
                                                                  boolean includeExpired, int radius) throws StatusException {
        // The filter is spread. includeExpired and radius are always sent, 0 and false included.
        return call(GET, "/api/covid_antigen_tests/list", COVIDAntigenTestingREportResult.class, "*", filter, "location", location,
                "include_expired", includeExpired, "radius", radius);
    }

    public MomentListResult getMomentList(List<String> names, List<String> values, int page) throws StatusException {
        return call(GET, "/api/moments/list", MomentListResult.class, pairs(names, values, "page", page));
    }

    public CheckMomentFlagResult checkMomentFlag() {
        return quiet(GET, "/api/moments/flag", CheckMomentFlagResult.class);
    }

    public SimpleResult registerMoment(String name, String email, String mobile, String address, String ward, String zone,
                                       double latitude, double longitude, String photo) {
        // The doubles are sent directly, and the photo argument goes under moment_registration_id.
        // A failure returns null.
        return quiet(MULTIPART, "/api/moments/create", SimpleResult.class, "name", name, "email", email, "mobile_number", mobile,
                "address", address, "ward_id", ward, "zone_id", zone, "latitude", latitude, "longitude", longitude, "moment_registration_id", photo);
    }

    public SimpleResult sendRequest(String requestId) throws StatusException {
        // status sent is fixed, so only the request id varies.
        return call(POST, "/api/requests/update", SimpleResult.class, "id", requestId, "status", "sent");
    }

    // ------------------------------------------------------------------ page and report URLs (no I/O)

    public String buildDetailUrl(String inspectionId, String notificationId, String type) {
        // Each builder from here on is page() with a fixed path prefix and the id appended
        // unencoded. The session pairs always follow as query parameters.
        return page("/pages/road_inspections/" + inspectionId, "notification_id", notificationId, "type", type);
    }

    public String buildUrl(String inspectionId, String notificationId, String type) {
        return page("/pages/parking_inspections/" + inspectionId, "notification_id", notificationId, "type", type);
    }

    public String getDetailPageUrl(String inspectionId, String notificationId, String type) {
        return page("/pages/gvp_inspections/" + inspectionId, "notification_id", notificationId, "type", type);
    }

    public String getInspectionDetailUrl(String inspectionId, String notificationId, String type) {
        return page("/pages/dustbin_inspections/" + inspectionId, "notification_id", notificationId, "type", type);
    }

    public String getToiletInspectionDetailUrl(String inspectionId, String notificationId) {
        // Unlike the road, parking, GVP and dustbin builders, this one adds no type parameter.
        return page("/pages/toilet_inspections/" + inspectionId, "notification_id", notificationId);
    }

    public String getReportUrl(String reportId, String notificationId) {
        return page("/pages/hawk_inspections/" + reportId, "notification_id", notificationId);
    }

    public String buildReportUrl(String challanId) {
        return page("/pages/challans/" + challanId);
    }

    public String getHawkerReportUrl(String vendorId) {
        return page("/pages/vendors/" + vendorId);
    }

    public String getHawkerViolationReportUrl(String vendorId) {
        // This is the same vendor page with violations=true added.
        return page("/pages/vendors/" + vendorId, "violations", true);
    }

    public String getBoringDetailUrl(String id) {
        return page("/pages/boring_machine_requests/" + id);
    }

    public String getRegistrationDetailUrl(String id) {
        return page("/pages/boring_registrations/" + id);
    }

    public String getCompostPitDetailUrl(String id) {
        return page("/pages/compost_pits/" + id);
    }

    public String getPlasticWasteDetailUrl(String id) {
        return page("/pages/plastic_wastes/" + id);
    }

    public String getReportDetailUrl(String id) {
        return page("/pages/field_inpections/" + id);
    }

    public String getSurveyInspectionUrl(String id) {
        return page("/pages/covid_antigen_tests/" + id);
    }

    public String getDcbDetailUrl(String id) {
        return page("/pages/dcb_inspections/" + id);
    }

    public String getAnnexurePdfUrl(String id) {
        // The PDF builders append ".pdf" right after the id, so an id containing "/" or "?" would
        // change the path.
        return page("/reports/roadcheckingforms/" + id + ".pdf");
    }

    public String getCncdRegistrationPdfUrl(String id) {
        return page("/reports/cncd_registrations/" + id + ".pdf");
    }

    public String getDcbInspectionPdfUrl(String id) {
        return page("/reports/dcb_inspections/" + id + ".pdf");
    }

    public String getManholeInspectionPdfUrl(String id) {
        return page("/reports/manhole_inspections/" + id + ".pdf");
    }

    public String getNightInspectionPdfUrl(String id) {
        return page("/reports/night_inspections/" + id + ".pdf");
    }

    public String getRcfPdfUrl(String id) {
        // This is the same path as getIssueReportPdfUrl with the type fixed to rcf.
        return page("/reports/issues/" + id + ".pdf", "type", "rcf");
    }

    public String getFieldReportPdfUrl(String id) {
        return page("/reports/field_inpections/" + id + ".pdf");
    }

    public String getMechanicalRoadSweeperPdfUrl(String id) {
        return page("/reports/mechanical_sweeping_reports/" + id + ".pdf");
    }

    public String getStfVerificationPdfUrl(String id) {
        return page("/reports/stf_verifications/" + id + ".pdf");
    }

    public String getStpWdsPdfUrl(String id) {
        return page("/reports/wds_stp_inspections/" + id + ".pdf");
    }

    public String getStpWdsAmcPdfUrl(String id) {
        return page("/reports/stp_inspections/" + id + ".pdf");
    }

    public String getIssueReportPdfUrl(String issueId, String reportType) {
        return page("/reports/issues/" + issueId + ".pdf", "type", reportType);
    }

    public String getProjectTrackingPdfUrl(String projectId, String trackingId) {
        // Here the tracking id is in the path and the project id in the query string.
        return page("/reports/projecttrackings/" + trackingId + ".pdf", "project_id", projectId);
    }

    public String getDocumentReportPdfUrl(String transactionNumber, String documentTypeId) {
        return page("/reports/yojana_reports/" + transactionNumber + ".pdf", "document_type", documentTypeId);
    }

    public String getYojanaConsolidatedPdfUrl(String documentTypeId) {
        // The path is fixed, and only the document type and the session pairs vary.
        return page("/reports/yojana_reports/all.pdf", "document_type", documentTypeId);
    }
}
