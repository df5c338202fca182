/*
 * Backend stand-in: a small working replacement of the app's server (which is not part of this
 * project), for the start command and the tests. It runs in-process on 127.0.0.1 over the JDK's
 * com.sun.net.httpserver and keeps everything in memory: accounts, sessions, phone codes, reference
 * data, issues, comments, inspections, attendance, tasks, uploads and the rest.
 *
 * It answers every path app.net.ApiClient uses. Paths follow /api/<collection>/<action>; a generic
 * handler serves create, list (filters, keyword, dates, paging), show, update (with status history),
 * delete, nearest and stats for any collection, and a few special cases cover sign-in, registration,
 * phone codes, issues, comments, bookmarks, attendance and the derived reports. The reply key of each
 * path is the JSON key the app's result class reads (table KEYS). It also serves the detail pages and
 * PDF reports the app opens (/pages, /reports), uploaded files (/uploads) and S3-style PUT/GET objects,
 * and stands in for the map web services the app calls (/maps/api/geocode, directions, staticmap).
 *
 * Start: BackendServer.start(port) (0 picks a free port), then point ApiClient.setBaseUrl at
 * getBaseUrl(); or run main with the port as argument. Text messages the server "sends" (phone
 * codes, password resets) land in outbox().
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** Reply keys per path: "key" puts the list or record under key; "key=field" puts a field of the record; "." merges the record. */
    static final Map<String, String> KEYS = new HashMap<String, String>();
    /** Collections reached under another name (the name picks the reply key). */
    static final Map<String, String> ALIASES = new HashMap<String, String>();

    static {
        String[] keys = {
                "dustbin_inspections/show", "dustbinInspection",
                "parking_inspections/show", "dustbin_inspection",
                "gvp_inspections/show", ".",
                "challan_payments/show", ".",
                "employees/list", "employee_details",
                "categories/show", "subcategories=subcategories",
                "comments/create", "comment,note,task_comment,challan_comment",
                "attendance_timings/list", "timings",
                "status_histories/list", "history",
                "task_histories/list", "assignee_history,status_history",
                "projects/show", "project_info",
                "projects/stats", "data",
                "plastic_wastes/stats", "reports",
                "hawk_inspections/list", "vendor_report",
                "hawk_inspections/show", "vendor_report",
                "vendors/list", "vendor_data",
                "challans/list", "vendor_report",
                "night_inspections/show", "answers=answers",
                "door_pension_reports/list", "pensioners",
                "cncd_registrations/list", "challans",
                "boring_machine_requests/list", "boring_registrations",
                "yojana_reports/list", "yojana_daily_reports",
                "yojanas/list", "yojana",
                "ward_contacts/list", "dcs",
        };
        for (int i = 0; i < keys.length; i += 2) KEYS.put(keys[i], keys[i + 1]);
        String[] aliases = {"task_histories", "status_histories", "dog_status_histories", "status_histories"};
        for (int i = 0; i < aliases.length; i += 2) ALIASES.put(aliases[i], aliases[i + 1]);
    }

    /** Paths that answer without a session. */
    static final Set<String> PUBLIC = new HashSet<String>(java.util.Arrays.asList(
            "users/sign_in", "users/sign_up", "users/forgot_password", "sms/send", "apps/list", "reference/sync",
            "app/check_upgrade", "employees/list", "categories/list", "zones/list", "wards/nearest",
            "issues/list", "issues/show", "lookups/details")); // a guest browses the public feed and its issues

    static final Set<String> RESERVED = new HashSet<String>(java.util.Arrays.asList(
            "session_id", "app_id", "current_user_id", "token", "page", "per_page", "id", "_id"));

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer http;
    private final Map<String, List<JsonObject>> store = new ConcurrentHashMap<String, List<JsonObject>>();
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /** Face recognition (Rekognition JSON calls) over the stored S3-style objects. */
    private final FaceStandIn faces = new FaceStandIn(files);
    private final Map<String, String> fileTypes = new ConcurrentHashMap<String, String>();
    private final Map<String, Integer> versions = new ConcurrentHashMap<String, Integer>();
    private final List<JsonObject> outbox = Collections.synchronizedList(new ArrayList<JsonObject>());
    private int nextId = 1;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        // The picture of a user without a photo: a 1x1 grey PNG.
        files.put("/images/missing.png", java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg=="));
        fileTypes.put("/images/missing.png", "image/png");
        // The scan of a seeded record's document or photo: a 1600x1200 blue PNG (a camera-size photo), drawn as the static map is.
        java.awt.image.BufferedImage scan = new java.awt.image.BufferedImage(1600, 1200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = scan.createGraphics();
        g.setColor(new java.awt.Color(0x7A9CC6));
        g.fillRect(0, 0, scan.getWidth(), scan.getHeight());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(scan, "png", png);
        files.put("/images/scan.png", png.toByteArray());
        fileTypes.put("/images/scan.png", "image/png");
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8311;
        BackendServer server = start(port).seedReferenceData();
        System.out.println("Backend stand-in listening on " + server.getBaseUrl());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Messages the server has sent (phone codes, password resets, SMS), newest last. */
    public List<JsonObject> outbox() {
        synchronized (outbox) {
            return new ArrayList<JsonObject>(outbox);
        }
    }

    /** Records of a collection, as stored. */
    public List<JsonObject> records(String collection) {
        synchronized (this) {
            return new ArrayList<JsonObject>(table(collection));
        }
    }

    /** Adds a record to a collection directly (reference data, test fixtures); returns it with its id. */
    public synchronized JsonObject insert(String collection, JsonObject record) {
        stamp(record, null);
        if (collection.equals("issues") && !record.has("user")) { // every issue the API lists has a reporter and an image object
            record.add("user", obj("_id", "0", "first_name", "City", "last_name", "Office", "avatar_url", image(null)));
            if (!record.has("image_url")) record.add("image_url", image(null));
        }
        table(collection).add(record);
        touch(collection);
        return record;
    }

    /**
     * Fills the reference data a fresh city needs: the app (city), zones and wards, issue categories,
     * statuses, priorities and tags, departments, designations, roles, leave types, task statuses and
     * the field home's menu per role. Everything can also be added or changed through the API.
     */
    public BackendServer seedReferenceData() {
        if (!table("apps").isEmpty()) return this; // seeded once per server
        insert("apps", obj("app_id", "1", "app_name", "Smart City 311", "city_name", "Demo City"));
        String[][] zones = {{"North", "28.70", "77.10"}, {"South", "28.50", "77.20"}};
        for (int z = 0; z < zones.length; z++) {
            JsonObject zone = insert("zones", obj("name", zones[z][0] + " Zone", "zone_name", zones[z][0] + " Zone"));
            zone.addProperty("zone_id", zone.get("_id").getAsString());
            JsonArray wards = new JsonArray();
            for (int w = 1; w <= 2; w++) {
                JsonObject ward = insert("wards", obj("name", zones[z][0] + " Ward " + w, "parent_id", zone.get("_id").getAsString(),
                        "zone_id", zone.get("_id").getAsString(), "zone_name", zone.get("name").getAsString(),
                        "latitude", Double.parseDouble(zones[z][1]) + w * 0.01, "longitude", Double.parseDouble(zones[z][2]) + w * 0.01));
                ward.addProperty("ward_id", ward.get("_id").getAsString());
                ward.addProperty("ward_name", ward.get("name").getAsString());
                wards.add(ward);
            }
            zone.add("wards", wards);
        }
        String[] categories = {"Garbage", "Roads", "Water Supply", "Street Lights"};
        for (int i = 0; i < categories.length; i++) {
            // Offered to every role (comma-wrapped role ids) and every app version.
            JsonObject cat = insert("categories", obj("name", categories[i], "cat_id", i + 1, "module", 1,
                    "min_version_300", "0", "max_version_300", "99999", "user_role_str", ",1,2,3,4,5,6,7,"));
            JsonArray subs = new JsonArray();
            for (int s = 1; s <= 2; s++) {
                subs.add(obj("_id", (i + 1) + "0" + s, "name", categories[i] + " issue " + s, "cat_id", (i + 1) * 100 + s,
                        "parent_cat_id", i + 1, "channel_id", "1", "min_version_300", "0", "max_version_300", "99999",
                        "user_role_str", ",1,2,3,4,5,6,7,"));
            }
            cat.add("subcategories", subs);
        }
        String[] statuses = {"Open", "In Progress", "Resolved", "Closed"};
        for (int i = 0; i < statuses.length; i++) {
            insert("issue_statuses", obj("name", statuses[i], "code", i + 1, "sort_order", i + 1, "active", true));
            insert("task_statuses", obj("name", statuses[i], "code", i + 1, "sort_order", i + 1, "active", true));
        }
        String[] priorities = {"Low", "Medium", "High"};
        for (int i = 0; i < priorities.length; i++) {
            insert("issue_priorities", obj("name", priorities[i], "code", i + 1, "sort_order", i + 1, "active", true));
        }
        insert("issue_tags", obj("name", "Urgent", "code", 1, "active", true));
        insert("channels", obj("name", "Mobile App", "code", 1));
        JsonObject dept = insert("departments", obj("name", "Sanitation"));
        insert("departments", obj("name", "Public Works"));
        insert("designations", obj("name", "Sanitary Inspector", "department_id", dept.get("_id").getAsString()));
        insert("designations", obj("name", "Junior Engineer", "department_id", dept.get("_id").getAsString()));
        String[] roles = {"Administrator", "Commissioner", "Zonal Officer", "Ward Officer", "Field Officer", "Supervisor", "Citizen"};
        for (int i = 0; i < roles.length; i++) insert("user_roles", obj("name", roles[i], "code", i + 1));
        insert("leave_types", obj("name", "Casual Leave", "code", 1, "active", true));
        insert("leave_types", obj("name", "Sick Leave", "code", 2, "active", true));
        insert("task_categories", obj("name", "Inspection", "code", 1, "task_subcategories", new JsonArray()));
        JsonObject firstWard = table("wards").get(0);
        insert("offices", obj("name", "Head Office", "address", "Civic Centre", "latitude", 28.71, "longitude", 77.11,
                "zone_id", str(firstWard, "zone_id"), "zone_name", str(firstWard, "zone_name"), "ward_id", str(firstWard, "_id"),
                "ward_name", str(firstWard, "name"), "radius", 500, "geo_fencing_points", JsonParser.parseString(
                        "[[\"77.105\",\"28.705\"],[\"77.115\",\"28.705\"],[\"77.115\",\"28.715\"],[\"77.105\",\"28.715\"]]")));
        for (JsonObject ward : table("wards")) { // one beat per ward (VBD inspection, supervisor attendance)
            insert("beats", obj("name", str(ward, "name") + " Beat", "address", str(ward, "name") + " Beat", "zone_id", str(ward, "zone_id"),
                    "ward_id", str(ward, "_id"), "latitude", ward.get("latitude").getAsDouble(), "longitude", ward.get("longitude").getAsDouble()));
        }
        // One entry per menu name the field home opens (HomeMenuAdapter and the home screen's own
        // listener); "draft" is hidden and shows only while drafts exist.
        String[][] menus = {{"field_inspection_reports", "Field Inspection Reports"}, {"draft", "Drafts"},
                {"gps_attendance", "GPS Attendance"}, {"supervisor_gps_attendance", "Supervisor Attendance"},
                {"covid_19 _field_attendance", "Covid-19 Field Attendance"}, {"covid_reports", "Covid-19 Reports"},
                {"road_checking", "Road Checking"}, {"project_tracking", "Projects"}, {"hawker_inspection", "Hawker Inspection"},
                {"citizen_issues", "Citizen Issues"}, {"citizen_issues_employee", "Employee Issues"}, {"water_scada", "Water SCADA"},
                {"dashboard", "Dashboard"}, {"govt_schemes", "Govt Schemes"}, {"notifications", "Notifications"},
                {"smartcity_suggestions", "Suggestions"}, {"task_assignment", "Task Assignment"}, {"mchallan", "mChallan"},
                {"toilet_inspection", "Toilet Inspection"}, {"vbd_inspection", "VBD Inspection"}, {"manhole_inspection", "Manhole Inspection"},
                {"dustbin_inspection", "Dustbin Inspection"}, {"parking_inspection_report", "Parking Inspection"},
                {"road_Inspection", "Road Inspection"}, {"gvp_inspection", "GVP Inspection"},
                {"land_request_information", "Land Requests"}, {"legel_illegal_information", "Legal/Illegal Information"},
                {"dbc_Inspections", "DBC Inspections"}, {"vbd_tracker", "VBD Tracker"}, {"property_request", "Property Requests"},
                {"Data Capturing", "Data Capturing"}, {"file_tracking", "File Tracking"}, {"send_notification", "Send Notification"},
                {"encroachment_request", "Encroachment"}, {"know_your_ward", "Know Your Ward"},
                {"dog_sterlilization", "Dog Sterilization"}, {"dog_sterilization", "Dog Sterilization AMC"},
                {"door_to_door_pension", "Door to Door Pension"}, {"gps_base_monitering", "GPS Monitoring"},
                {"digital_toilet_monitoring", "Digital Toilets"}, {"composit_bit_collection_report", "Compost Pit Collection"},
                {"compost_pit_disposal_report", "Compost Pit Disposal"}, {"recycle_plastics", "Plastic Waste"}, {"mark_leave", "Leave"},
                {"field_inspection_reports_jodhpur", "Field Inspection (Jodhpur)"}, {"moment_register", "Moment Register"},
                {"swachhta_ranking_survey", "Swachhta Survey"}, {"boring_machine_registration", "Boring Registration"},
                {"boring_Driling_registration", "Boring Machine Registration"}, {"birth_certificates", "Birth Certificates"},
                {"death_certificate", "Death Certificates"}, {"stp_wds", "STP / WDS"}, {"Water Chlorine Test", "Water Chlorine Test"},
                {"mechnical_sweeper", "Mechanical Sweeper"}, {"cncd_reg", "C&D Registration"}, {"night_round_parent", "Night Round"}};
        for (String[] menu : menus) {
            insert("menus", obj("name", menu[0], "nav_name", menu[1], "is_visible", menu[0].equals("draft") ? 0 : 1, "roles", "1,2,3,4,5,6",
                    "child_menu", new JsonArray()));
        }
        // The menu screens walk child_menu / sub_child_menu of their entry: the trees they read.
        String issueTree = "issue_status:open,unassigned,in_progress,closed,sla_violated;my_stuff:open_issues,in_progress_issues,"
                + "closed_issues,notifications,bookmarks,vacation_mode,assigned_by_me,my_stf_verification,pending_for_verification;mis:statistics,city_app";
        String[][] trees = {{"field_inspection_reports", "staff_reports:staff_field_inspection_reports;my_stuff:create_new_inspection_report,"
                + "my_inspection_reports,my_bookmarks,my_comments,notifications,my_draft,send_email_inspection_reports;mis:statistics,hourly_field_attendance"},
                {"citizen_issues", issueTree}, {"citizen_issues_employee", issueTree}, {"water_scada", issueTree},
                {"task_assignment", "staff_tasks:staff_reports;my_stuff:assigned_to_me,my_bookmarks,my_comments,add_task,assigned_by_me_to_other,my_drafts;mis:statistics"},
                {"file_tracking", "my_stuff:scan_file,file_tracking_history"},
                {"gps_attendance", "staff_reports:who_is_in,who_is_not_in;my_stuff:mark_attendance_with_face_recognition,"
                        + "mark_today's_attendance,my_attendance_log,attendance_chart;mis:hourly_gps_attendance"},
                {"supervisor_gps_attendance", "staff_reports:supervisor_gps_attendance;my_stuff:mark_self_attendance,mark_worker_attendance,my_attendance_log"},
                {"covid_19 _field_attendance", "staff_reports:covid_19_fieldf_reports;my_stuff:citizen_registration,mark_field_attendance_with_fr,my_covid_19_reports"},
                {"covid_reports", "staff_reports:covid_reports;my_stuff:create_new_covid_report,my_covid_reports"},
                {"mark_leave", "staff_reports:leaves;my_stuff:my_leaves,add_leave,my_workers_leaves"}};
        for (String[] t : trees) findBy("menus", "name", t[0]).add("child_menu", menuTree(t[1]));
        // The leave menu matches its headers by their shown names.
        for (JsonElement c : findBy("menus", "name", "mark_leave").getAsJsonArray("child_menu")) {
            c.getAsJsonObject().addProperty("nav_name", str(c.getAsJsonObject(), "name").equals("my_stuff") ? "My Stuff" : "Staff Reports");
        }
        JsonArray issueActions = new JsonArray();
        String[][] acts = {{"In Progress", "change_status", "2"}, {"Resolved", "change_status", "3"}, {"Closed", "change_status", "4"},
                {"Urgent", "change_tag", "1"}, {"Assign officer", "transfer_issue", ""}, {"Priority", "edit_priority", ""},
                {"Map", "show_map", ""}, {"E-mail", "send_email", ""}};
        for (String[] a : acts) issueActions.add(obj("name", a[0], "nav_name", a[0], "is_visible", 1, "action", a[1], "value", a[2]));
        JsonArray issueLists = menuTree("staff_reports:x;my_stuff:x");
        for (JsonElement l : issueLists) l.getAsJsonObject().add("sub_child_menu", issueActions);
        insert("menus", obj("name", "bulk_workflow_actions", "nav_name", "Actions", "is_visible", 0, "roles", "1,2,3,4,5,6",
                "child_menu", issueLists));
        JsonArray taskActions = new JsonArray();
        String[][] tacts = {{"In Progress", "change_status", "2"}, {"Closed", "change_status", "4"},
                {"Priority", "edit_priority", ""}, {"Transfer", "transfer_task", ""}};
        for (String[] a : tacts) taskActions.add(obj("name", a[0], "nav_name", a[0], "is_visible", 1, "action", a[1], "value", a[2]));
        JsonArray taskLists = menuTree("staff_reports:x;my_stuff:x");
        for (JsonElement l : taskLists) l.getAsJsonObject().add("sub_child_menu", taskActions);
        insert("menus", obj("name", "task_single_workflow_action", "nav_name", "Actions", "is_visible", 0, "roles", "1,2,3,4,5,6",
                "child_menu", taskLists));
        seedFieldData();
        seedAttendanceData();
        seedFieldModuleData();
        seedModuleMenus();
        seedCitizenData();
        seedInspectionData();
        return this;
    }

    /** The hours within which a complaint of each category is to be resolved (its SLA); Street Lights has none. */
    private void seedFieldData() {
        int[] slaHours = {24, 72, 48, 0};
        for (JsonObject c : table("categories")) {
            int i = parseInt(str(c, "cat_id")) - 1;
            if (i >= 0 && i < slaHours.length && slaHours[i] > 0) c.addProperty("sla_hours", slaHours[i]);
        }
    }

    /**
     * The city whose staff sign up by employee id and register their face in the profile (the app's own city id for
     * it, 53a908d6ed39fc707e8b4567): face recognition is on for its users.
     */
    private void seedAttendanceData() {
        insert("apps", obj("app_id", "53a908d6ed39fc707e8b4567", "app_name", "Smart City 311 Staff", "city_name", "Demo City",
                "is_face_rec_enable", true));
    }

    /** The field modules' menu trees (the names their menu screens match) and the city records their forms pick from. */
    private void seedFieldModuleData() {
        String[][] trees = {{"vbd_inspection", "staff_reports:vbs_inspection_staff_of_report,vbd_report_superior_officer;"
                + "my_stuff:new_vbd_inspection,vbd_my_inspections,re_inspection,my_drafts,mphw_reports"},
                {"road_checking", "my_stuff:new_road_checking_form,saved_as_draft,my_road_checking_forms,new_rcf_a,new_rcf_b,"
                        + "Plant My RCF (Annexure - A),Paver Site - My RCF (Annexure - B),appendix_5,appendix_6,my_appendix_5,my_appendix_6,"
                        + "draft_appendix_5,draft_appendix_6,draft_annexure_a_plant,draft_annexure_b_paver_site;staff_reports:gps_road_checking_forms,"
                        + "rcf_anx1_plant,rcf_anx1_paversite,staff_appendix_5,staff_appendix_6;mis:aggregated_road_checking_report"},
                {"project_tracking", "manage_projects:add_edit_project_master_list,add_project;staff_reports:view_staff_reports;"
                        + "mis:view_project_status,email_monitoring_project_sheet,dashboard;project_tracking_reports:create_new_report,my_reports,add_financial_progress"},
                {"cncd_reg", "cncd_tag:mechnical_report;my_stuff:cncd_tag,cncd_challan"},
                {"mechnical_sweeper", "staff_reports:mechnical_report;my_stuff:create_new_report,my_reports"}};
        for (String[] t : trees) findBy("menus", "name", t[0]).add("child_menu", menuTree(t[1]));
        insert("magistrate_offices", obj("office_name", "Executive Magistrate Court", "address", "Civic Centre, Room 4", "contact_number", "01123450001", "is_active", true));
        insert("magistrate_offices", obj("office_name", "Zonal Magistrate Court", "address", "South Zone Office", "contact_number", "01123450002", "is_active", true));
        insert("police_stations", obj("name", "Civil Lines Police Station", "code", "PS-101")); // the STF verification's police-station picker
        insert("police_stations", obj("name", "Kotwali Police Station", "code", "PS-102"));
        JsonObject beat = table("beats").get(0);
        insert("property_details", obj("property_name", "Green Park Society", "zone_id", str(beat, "zone_id"), "ward_id", str(beat, "ward_id"), "beat_id", str(beat, "_id")));
        insert("yojanas", JsonParser.parseString("{\"name\":\"Housing for All\",\"photo_url\":\"" + getBaseUrl() + "/images/missing.png\","
                + "\"phases\":[{\"_id\":\"p1\",\"code\":\"P1\",\"name\":\"Phase One\",\"headers\":[{\"is_active\":true,\"document_header_caption\":\"Scope\","
                + "\"field_type\":\"text\",\"_id\":\"h1\",\"value\":\"500 homes\",\"show_in_yojana_list\":true}]}],"
                + "\"report_form_defination\":[{\"_id\":\"f1\",\"sort_order\":1,\"caption\":\"Homes built\",\"field_type\":\"textbox\"}]}").getAsJsonObject());
        insert("data_capture_entities", obj("name", "Building", "code", 36, "active", true));
        insert("data_capture_entities", obj("name", "Household", "code", 37, "active", true));
        // The city whose data-capture form keeps drafts (the app's own city id for it): its officers sign up there.
        insert("apps", obj("app_id", "63ee1a8b28ebee11735bcd39", "app_name", "Smart City 311 Thane", "city_name", "Thane"));
        // The city whose SWM challan form lists the GPMC violations (the app's own city id for it): its officers sign up there.
        insert("apps", obj("app_id", "602611fa28ebee7b095ca377", "app_name", "Smart City 311 Faridabad", "city_name", "Faridabad"));
        // C&D sites registered at the office; the field officer finds one by its visual or RFID tag
        JsonObject ward = table("wards").get(0);
        JsonObject site = insert("cncd_registrations", obj("cncd_reg_no", "CD-101", "visual_tag_no", "VT-101", "rfid_tag_no", "RF-101", "owner_name", "Mohan Lal",
                "mobile_number", "9812340101", "address", "Plot 7, Ring Road", "zone_name", str(ward, "zone_name"), "ward_name", str(ward, "name"),
                "amount", "1000", "charged_amt", "1000", "photo_url", getBaseUrl() + "/images/scan.png"));
        site.addProperty("challan_no", "CDC" + str(site, "_id")); // its challan, numbered as a C&D challan made through the API is
    }

    /** The municipal modules (menu screens under activity/): the trees their screens read and the rows a city holds for them. */
    private void seedModuleMenus() {
        String[][] trees = {{"birth_certificates", "staff_reports:birth_certificate_staff;my_stuff:my_birth_certificates"},
                {"death_certificate", "staff_reports:death_certificate_staff;my_stuff:my_death_certificates"},
                {"boring_machine_registration", "staff_reports:staff_boring_machine_reports;my_stuff:my_reports"},
                {"boring_Driling_registration", "staff_reports:staff_boring_driling_reports;my_stuff:my_reports"},
                {"composit_bit_collection_report", "staff_reports:composit_bit_reports;my_stuff:create_new_report,my_reports"},
                {"compost_pit_disposal_report", "staff_reports:compost_pit_disposal_reports;my_stuff:create_new_report,my_reports"},
                {"digital_toilet_monitoring", "staff_reports:digital_toilet_monitoring_report;my_stuff:capture_feedback,my_report"},
                {"door_to_door_pension", "my_stuff:add_new_report,my_reports"},
                {"field_inspection_reports_jodhpur", "staff_reports:staff_field_inspection_reports_jodhpur;my_stuff:create_new_Inspection_report,my_inspection_reports"},
                {"recycle_plastics", "staff_reports:recycle_plastics_reports;my_stuff:create_new_report,my_reports;mis:statistics"},
                {"dog_sterlilization", "staff_reports:staff_mchallan;my_stuff:create_dog_inspection,my_dog_reports,my_bookmarks,my_comments,"
                        + "send_email_inspection_reports,my_open_trips,my_completed_trips,dog_that_i_have_to_Release,dog_that_i_have_to_assign"},
                {"dog_sterilization", "staff_reports:dog_sterlilization_report;my_stuff:create_dog_inspection,dog_captured_report,"
                        + "create_dog_sterilization,dog_sterlilization_report,dog_that_i_have_to_Release"}};
        // The screens match the headers, and the certificate details their lists, by the shown names; the dog menu's staff row names its reports.
        Map<String, String> shown = new HashMap<String, String>();
        String[] names = {"staff_reports", "Staff Reports", "my_stuff", "My Stuff", "mis", "MIS", "birth_certificate_staff", "Birth Certificates",
                "death_certificate_staff", "Death Certificates", "my_birth_certificates", "Assigned to Me", "my_death_certificates", "Assigned to Me",
                "staff_mchallan", "Dog Sterilization Reports"};
        for (int i = 0; i < names.length; i += 2) shown.put(names[i], names[i + 1]);
        for (String[] t : trees) {
            JsonArray tree = menuTree(t[1]);
            for (JsonElement h : tree) {
                h.getAsJsonObject().addProperty("nav_name", shown.get(str(h.getAsJsonObject(), "name")));
                for (JsonElement c : h.getAsJsonObject().getAsJsonArray("sub_child_menu")) {
                    if (shown.containsKey(str(c.getAsJsonObject(), "name"))) c.getAsJsonObject().addProperty("nav_name", shown.get(str(c.getAsJsonObject(), "name")));
                }
            }
            findBy("menus", "name", t[0]).add("child_menu", tree);
        }
        String[][] people = {{"Ram Lal", "12 Main Road"}, {"Sita Devi", "4 Park Lane"}, {"Mohan Singh", "9 Canal Road"}, {"Kamla Devi", "21 Station Road"}};
        int n = 0;
        for (JsonObject ward : table("wards")) {
            String zone = str(ward, "zone_id"), zoneName = str(ward, "zone_name"), id = str(ward, "_id"), name = str(ward, "name");
            String[] who = people[n++ % people.length];
            insert("pensioners", obj("name", who[0], "address", who[1], "mobile_no", "98100000" + (10 + n), "aadhar_no", "4000 1000 00" + (10 + n),
                    "account_no", "1020300" + n, "member_id", "PEN-" + n, "pension_month", "April", "status", "Active",
                    "zone_id", zone, "zone_name", zoneName, "ward_id", id, "ward_name", name));
            insert("compost_pits", obj("compost_pit_code", "CP-" + n, "latitude", ward.get("latitude"), "longitude", ward.get("longitude"),
                    "zone_id", zone, "zone_name", zoneName, "ward_id", id, "ward_name", name));
            insert("ward_contacts", obj("title", name + " office", "phone", "011234560" + n, "description", "Ward office",
                    "zone_id", zone, "ward_id", id));
        }
        long day = 86400L, now = System.currentTimeMillis() / 1000L;
        insert("certificates", obj("name", "Baby of Asha", "certificate_type", 1, "status_name", "Approved By Supervisor", "reg_number", "B-101",
                "father_name", "Vijay Kumar", "mother_name", "Asha", "gender", "Female", "place", "City Hospital", "address", "12 Main Road",
                "birth_date", now - 20 * day));
        insert("certificates", obj("name", "Hari Prasad", "certificate_type", 2, "status_name", "Approved By Supervisor", "reg_number", "D-201",
                "father_name", "Ram Prasad", "gender", "Male", "deceased_age", "72", "place", "City Hospital", "address", "4 Park Lane",
                "death_cause", "Old age", "death_date", now - 10 * day));
        String scan = getBaseUrl() + "/images/scan.png"; // the seeded records' documents and photos
        JsonObject applicant = obj("first_name", "Mohan", "last_name", "Lal", "mobile_number", "9810000021");
        insert("boring_registrations", obj("name", "Mohan Lal", "reg_number", "TW-1", "status_name", "Pending", "address", "9 Canal Road",
                "mobile_number", "9810000021", "tubewell_site", "House plot", "tubewell_use", "Domestic", "tubewell_depth", "120",
                "zone_name", "North Zone", "ward_name", "North Ward 1", "agency_name", "Jal Drillers", "agency_address", "2 Canal Road",
                "agency_mobile_no", "9810000023", "drilling_reg_no", "DR-5", "tubewell_diameter", "6", "inward_potential", "500",
                "power_pump_head", "40", "power_pump_discharge", "200", "horse_power", "5", "harvesting_status", "Yes",
                "aadhar_card", image(scan), "property_card", image(scan),
                "user_info", applicant));
        insert("boring_machine_requests", obj("name", "Ravi Kumar", "reg_number", "DM-77", "firm_name", "Ravi Drillers", "firm_address", "Industrial Area",
                "address", "5 Station Road", "mobile_number", "9810000022", "status_name", "Pending", "user_info", obj("first_name", "Ravi", "last_name", "Kumar"),
                "boring_machine_vehicles", GSON.toJsonTree(new Object[]{obj("vehicle_number", "RJ-19-1", "vehicle_type", "Truck", "rto_number", "RJ-19",
                        "policy_number", "POL-771", "road_tax_description", "Paid till March", "remark", "Rig mounted")}),
                "fdr_photo", image(scan), "challan_photo", image(scan)));
        // The corporation whose property request detail shows a request's fields (the app's own city id for it): its officers sign up there.
        insert("apps", obj("app_id", "5abdccfe28ebeedc49f334c2", "app_name", "Smart City 311 Corporation", "city_name", "Demo City"));
        insert("prop_info_requests", obj("owner_name", "Sita Devi", "request_number", "PR-8", "holding_number", "H-12", "status_name", "Pending",
                "colony_name", "Civil Lines", "building_no", "B-2", "property_type", "Residential", "mobile_number", "9810000041",
                "building_details", "B-2, Civil Lines", "user_info", obj("first_name", "Sita", "last_name", "Devi", "mobile_number", "9810000041"),
                "property_document", image(scan), "allotment_letter", scan, "other_document", scan, "photo1", scan, "photo2", scan, "photo3", scan));
        insert("prop_info_requests", obj("owner_name", "Gita Ram", "request_number", "PR-9", "status_name", "Assigned", "colony_name", "Model Town",
                "building_no", "C-7", "property_type", "Commercial", "mobile_number", "9810000042", "building_details", "C-7, Model Town",
                "user_info", obj("first_name", "Gita", "last_name", "Ram", "mobile_number", "9810000042"),
                "property_document", image(scan), "allotment_letter", scan, "other_document", scan, "photo1", scan, "photo2", scan, "photo3", scan));
        insert("prop_info_requests", obj("owner_name", "Hari Lal", "request_number", "PR-10", "status_name", "Pending", "colony_name", "Civil Lines",
                "multi_name", "-", "building_no", "B-4", "property_type", "Residential", "mobile_number", "9000011111", "building_details", "B-4, Civil Lines",
                "user_info", obj("first_name", "Hari", "last_name", "Lal", "mobile_number", "9000011111")));
        insert("swachta_survey_questions", obj("survey_type", "School", "title", "Toilets clean?", "answers",
                GSON.toJsonTree(new Object[]{obj("title", "Yes", "mark", "10"), obj("title", "No", "mark", "0")})));
        insert("swachta_surveys", obj("name", "Govt School 4", "survey_type", "School", "is_assessment_done", false,
                "representative_name", "Principal", "mobile_number", "9810000031", "zone_name", "North Zone", "ward_name", "North Ward 1"));
        JsonObject first = table("wards").get(0);
        insert("dog_sterlilization_centers", obj("data_capture_entity_values", obj("NGO Name / Private Doctor Name", "Paws Care"),
                "latitude", first.get("latitude"), "longitude", first.get("longitude"), "ward_name", str(first, "name")));
    }

    /**
     * Reference rows a city holds that no screen creates: the SOS category (8, sub-category 30) the home's SOS bar reports
     * under, the encroachment channel with the categories the encroachment request lists (sub-categories of that channel),
     * the files the offices track and the issue action that opens the STF verification.
     */
    private void seedCitizenData() {
        String[][] cats = {{"Women Safety", "8", "1", "SOS"}, {"Encroachment", "9", "5d49450328ebee3f55737f60", "Shop front,Footpath stall,Road side structure"}};
        for (String[] c : cats) {
            JsonArray subs = new JsonArray();
            String[] names = c[3].split(",");
            for (int s = 0; s < names.length; s++) {
                String id = c[1].equals("8") ? "30" : c[1] + "0" + (s + 1);
                subs.add(obj("_id", id, "name", names[s], "cat_id", parseInt(id), "parent_cat_id", parseInt(c[1]), "channel_id", c[2],
                        "min_version_300", "0", "max_version_300", "99999", "user_role_str", ",1,2,3,4,5,6,7,"));
            }
            insert("categories", obj("name", c[0], "cat_id", parseInt(c[1]), "module", 1, "min_version_300", "0", "max_version_300", "99999",
                    "user_role_str", ",1,2,3,4,5,6,7,", "subcategories", subs));
        }
        insert("channels", obj("name", "Encroachment", "code", 2)).addProperty("_id", "5d49450328ebee3f55737f60");
        // a file's QR code holds its record
        for (int f = 1; f <= 3; f++) {
            insert("file_trackings", obj("file_tracking_id", String.valueOf(f), "file_tracking_num", "FT-2026-" + f, "subject",
                    new String[]{"Road repair estimate", "Drain cleaning tender", "Park lighting work"}[f - 1], "department", "Public Works", "designation", "Executive Engineer",
                    "category", new String[]{"Estimate", "Tender", "Work order"}[f - 1], "sent_by", new String[]{"R. Sharma", "A. Khan", "P. Verma"}[f - 1],
                    "description", new String[]{"Estimate for relaying Station Road", "Tender papers for desilting the main drains", "Order for new lamps in Gandhi Park"}[f - 1]));
        }
        for (JsonElement list : findBy("menus", "name", "bulk_workflow_actions").getAsJsonArray("child_menu")) {
            JsonArray actions = list.getAsJsonObject().getAsJsonArray("sub_child_menu"); // the lists may share one action list
            if (!actions.toString().contains("stf_verification")) actions.add(obj("name", "STF verification", "nav_name", "STF verification",
                    "is_visible", 1, "action", "stf_verification", "value", ""));
        }
    }

    /**
     * The inspection modules' reference data (hawkers, dustbins, parkings, GVP points, toilets, checklists, manholes,
     * STPs, night-round and water chlorine test categories, a duty post) and the menu trees their menu screens walk.
     */
    private void seedInspectionData() {
        String own = "my_stuff:create_new_inspection_report,my_inspection_reports,my_bookmarks,my_comments,my_draft";
        String[][] trees = {{"hawker_inspection", "staff_reports:hawker_inspections,hawkers;my_stuff:create_hawker_inspection,"
                + "my_inspection_reports,my_bookmarks,my_comments,my_drafts;mis:statistics,violation_reports"},
                {"manhole_inspection", "staff_reports:staff_manhole_inspection_reports;my_stuff:create_new_manhole_inspection,"
                        + "my_manhole_inspection_reports,my_draft"},
                {"stp_wds", "staff_reports:stp_inspection,wds_inspection;my_stuff:new_stp,new_wds,my_stp,my_wds,"
                        + "ahmedabad_stp_data_collection_form,my_stp_data_collection_form"},
                {"Water Chlorine Test", "staff_reports:Water Chlorine Test Report;my_stuff:New Water Chlorine Test Report,My Water Chlorine Test Report"},
                {"night_round_parent", "staff_reports:night_round_reports_staff,unassigned,in_progress,closed;my_stuff:night_round,"
                        + "my_comppleted_trips,my_open_trips,add_new_task,send_email_inspection_reports,duty_assignment_schedules,"
                        + "in_progress_issues,closed_issues;duty_assignment:new_duty,status_duty_assignment"},
                {"toilet_inspection", own + ";staff_reports:staff_inspection_reports"},
                {"dustbin_inspection", own + ",send_email_inspection_reports;staff_reports:staff_inspection_reports"},
                {"parking_inspection_report", own + ",send_email_inspection_reports;staff_reports:staff_inspection_reports"},
                {"gvp_inspection", own}, {"road_Inspection", own}};
        for (String[] t : trees) findBy("menus", "name", t[0]).add("child_menu", menuTree(t[1]));
        JsonObject ward = table("wards").get(0);
        String zoneId = str(ward, "zone_id"), wardId = str(ward, "_id");
        double lat = ward.get("latitude").getAsDouble(), lng = ward.get("longitude").getAsDouble();
        insert("vendors", obj("first_name", "Ramu", "last_name", "Yadav", "name", "Ramu Tea Stall", "vendor_code", "HK-101", "barcode", JsonParser.parseString("[\"HK-101\"]"),
                "site_no", "S-101", "mobile_no", "9810000101", "vending_category", "Stationary", "permitted_trade", "Tea",
                "license_status", "Licensed", "violation", "no", "residential_address", "Gali 4, Market Road", "zone_id", zoneId, "ward_id", wardId,
                "age", "42", "vending_location", "Market Road", "permitted_area", "2 x 3 m", "space_name", "Footpath", "issue_date", "2023-04-01",
                "permission_validity_period", "5 years", "payment_status", "Paid",
                "latitude", String.valueOf(lat), "longitude", String.valueOf(lng), "members", JsonParser.parseString(
                        "[{\"_id\":\"M101\",\"first_name\":\"Sita\",\"last_name\":\"Yadav\",\"age\":\"42\",\"relationship\":\"Wife\",\"is_selected\":true}]"), "report_info", new JsonArray()));
        insert("vendors", obj("first_name", "Leela", "last_name", "Devi", "name", "Leela Fruits", "vendor_code", "HK-102", "barcode", JsonParser.parseString("[\"HK-102\"]"),
                "site_no", "S-102", "mobile_no", "9810000102", "vending_category", "Mobile", "permitted_trade", "Fruits",
                "license_status", "Expired", "violation", "yes", "residential_address", "Block C, Station Road", "zone_id", zoneId, "ward_id", wardId,
                "age", "38", "vending_location", "Station Road", "permitted_area", "2 x 2 m", "space_name", "Vending zone", "issue_date", "2020-07-15",
                "permission_validity_period", "3 years", "payment_status", "Due",
                "latitude", String.valueOf(lat), "longitude", String.valueOf(lng), "members", new JsonArray(), "report_info", new JsonArray()));
        String[] spaces = {"Footpath", "Vending zone"};
        for (int i = 0; i < spaces.length; i++) insert("vendor_statuses", obj("name", spaces[i], "code", i + 1));
        for (String relation : new String[]{"Wife", "Son", "Brother"}) insert("vendor_relations", obj("relation_name", relation));
        String[] places = {"Market Road", "Bus Stand"};
        for (int i = 0; i < places.length; i++) {
            double la = lat + i * 0.002, lo = lng + i * 0.002;
            insert("dustbins", obj("name", "Bin " + (i + 1), "dustbin_id", "B" + (i + 1), "address", places[i], "latitude", la, "longitude", lo,
                    "zone_id", zoneId, "ward_id", wardId));
            insert("parkings", obj("name", places[i] + " Parking", "address", places[i], "latitude", la, "longitude", lo, "zone_id", zoneId, "ward_id", wardId));
            insert("gvp_points", obj("address", places[i] + " corner", "latitude", la, "longitude", lo, "site_alloted", "No",
                    "photo_url", getBaseUrl() + "/images/scan.png"));
            insert("toilets", obj("name", places[i] + " Toilet", "address", places[i], "latitude", la, "longitude", lo,
                    "checklist_category_code", 1, "checklist_category_name", "Community Toilet"));
            insert("manholes", obj("manhole_code", "MH-" + (i + 1), "road_name", places[i], "latitude", la, "longitude", lo, "zone_id", zoneId, "ward_id", wardId));
        }
        String[][] checks = {{"Dustbin", "Bin is emptied", "Lid is in place"}, {"Parking", "Rates are displayed", "Receipts are given"},
                {"GVP", "Spot is cleaned", "No fresh dumping"}, {"Road", "Road is swept", "No potholes"}, {"Toilet", "Floor is clean", "Water is available"},
                {"Toilet Feedback", "Was the toilet clean?", "Was water available?"}};
        for (String[] c : checks) {
            for (int i = 1; i < c.length; i++) {
                insert("checklists", obj("title", c[i], "desc", c[i], "inspection_area_name", c[0], "checklist_category_code", 1,
                        "checklist_category_name", "Community Toilet", "priority_code", 1, "priority_name", "Low", "sort_order", i, "answers", JsonParser.parseString("[\"Yes\",\"No\"]")));
            }
        }
        for (JsonObject zone : table("zones")) {
            insert("stp_details", obj("stp_name", str(zone, "name").replace(" Zone", "") + " STP", "stp_capacity", 180, "stp_address", "Canal Road",
                    "tech_used", "Activated Sludge", "year_of_comm", "2015", "lab_name", "City Lab", "lab_address", "Lab Road",
                    "zone_id", str(zone, "_id"), "zone_name", str(zone, "name")));
        }
        JsonObject night = insert("categories", obj("name", "Night Patrol", "cat_id", 90, "module", 2, "min_version_300", "0", "max_version_300", "99999",
                "user_role_str", ",1,2,3,4,5,"));
        night.add("subcategories", JsonParser.parseString("[{\"_id\":\"9001\",\"name\":\"Street lights off\",\"cat_id\":9001,\"parent_cat_id\":90,"
                + "\"channel_id\":\"1\",\"min_version_300\":\"0\",\"max_version_300\":\"99999\",\"options\":[\"Yes\",\"No\"]},{\"_id\":\"9002\",\"name\":\"Garbage burning\",\"cat_id\":9002,"
                + "\"parent_cat_id\":90,\"channel_id\":\"1\",\"min_version_300\":\"0\",\"max_version_300\":\"99999\",\"options\":[\"Yes\",\"No\"]}]"));
        JsonObject health = insert("categories", obj("name", "Health Services", "cat_id", 5, "module", 1, "min_version_300", "0", "max_version_300", "99999",
                "user_role_str", ",1,2,3,4,5,"));
        health.add("subcategories", JsonParser.parseString("[{\"_id\":\"501\",\"name\":\"Water Chlorine Test\",\"cat_id\":501,\"parent_cat_id\":5,"
                + "\"channel_id\":\"1\",\"min_version_300\":\"0\",\"max_version_300\":\"99999\",\"user_role_str\":\",1,2,3,4,5,6,\"}]"));
        insert("offices", obj("name", "Night Duty Post", "address", "Canal Road", "location_type", "office", "latitude", lat - 0.01, "longitude", lng - 0.01,
                "zone_id", zoneId, "zone_name", str(ward, "zone_name"), "ward_id", wardId, "ward_name", str(ward, "name")));
    }

    /** "parent:child,child;parent2:..." as visible menu nodes; a child's action is its name, its label the name in words. */
    private static JsonArray menuTree(String spec) {
        JsonArray tree = new JsonArray();
        for (String branch : spec.split(";")) {
            String[] pc = branch.split(":");
            JsonArray children = new JsonArray();
            for (String c : pc[1].split(",")) children.add(obj("name", c, "nav_name", label(c), "is_visible", 1, "action", c));
            tree.add(obj("name", pc[0], "nav_name", label(pc[0]), "is_visible", 1, "sub_child_menu", children));
        }
        return tree;
    }

    /** The keys, and the words of keys, that read otherwise than their letters (abbreviations, misspellings, word order). */
    static final Map<String, String> LABELS = new HashMap<String, String>();
    static {
        String[] kv = {"gps", "GPS", "mis", "MIS", "sla", "SLA", "stf", "STF", "stp", "STP", "wds", "WDS", "vbd", "VBD", "mphw", "MPHW", "rcf", "RCF",
                "cncd", "C&D", "anx1", "Annexure 1", "paversite", "Paver Site", "fieldf", "Field", "fr", "Face Recognition", "mechnical", "Mechanical",
                "composit", "Compost", "bit", "Pit", "driling", "Drilling", "sterlilization", "Sterilization", "comppleted", "Completed", "mchallan", "mChallan",
                "vbs_inspection_staff_of_report", "Staff VBD Inspection Reports", "vbd_my_inspections", "My VBD Inspections"};
        for (int i = 0; i < kv.length; i += 2) LABELS.put(kv[i], kv[i + 1]);
    }

    /** A key (menu name, record type) as plain words: "rcf_anx1_plant" reads "RCF Annexure 1 Plant". */
    static String label(String key) {
        if (LABELS.containsKey(key)) return LABELS.get(key);
        StringBuilder words = new StringBuilder();
        for (String w : key.split("_")) {
            if (w.isEmpty()) continue;
            words.append(words.length() == 0 ? "" : " ").append(LABELS.containsKey(w) ? LABELS.get(w) : w.substring(0, 1).toUpperCase(Locale.US) + w.substring(1));
        }
        return words.toString();
    }

    // ------------------------------------------------------------------ request plumbing

    private static class Request {
        String method, path, collection, action, host;
        JsonObject params = new JsonObject();
        Map<String, String> flat = new LinkedHashMap<String, String>();
        JsonObject user;
        byte[] body;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Request req = parse(ex);
            String target = header(ex, "X-Amz-Target", "");
            // Only the X-Amz-Target header picks this branch, on any path and any method, and no
            // request signature is checked here, unlike AWS, which rejects a call without a valid
            // Signature Version 4.
            if (target.startsWith("RekognitionService.")) {
                JsonObject reply = faces.handle(target, req.body);
                // Every reply from faces.handle that carries __type goes back as 400, whatever the
                // error; AWS JSON services also mark errors with __type but answer their own
                // failures, such as InternalServerError, with a 5xx status.
                send(ex, reply.has("__type") ? 400 : 200, "application/x-amz-json-1.1", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (req.path.startsWith("/api/")) {
                Object reply;
                String json;
                synchronized (this) { // a reply holds live records: written out before another request changes them
                    reply = api(req);
                    json = reply instanceof String ? (String) reply : GSON.toJson((JsonElement) reply);
                }
                send(ex, 200, (reply instanceof String ? "text/plain" : "application/json") + "; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (req.method.equals("PUT")) {
                // The body is stored without comparing it to the x-amz-content-sha256 value or to
                // a Content-MD5 header, where S3 rejects an upload whose body does not match
                // either one.
                byte[] object = header(ex, "x-amz-content-sha256", "").startsWith("STREAMING-") ? awsChunks(req.body) : req.body;
                // Objects are keyed by the request path alone. With virtual-hosted-style
                // addressing, where the bucket is in the Host header, two buckets holding the same
                // key share one entry here, while S3 keeps them apart.
                files.put(req.path, object);
                fileTypes.put(req.path, header(ex, "Content-Type", "application/octet-stream"));
                StringBuilder md5 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(object)) md5.append(String.format("%02x", b));
                ex.getResponseHeaders().add("ETag", "\"" + md5 + "\"");
                send(ex, 200, "text/plain", new byte[0]);
            } else if (req.path.equals("/maps/api/geocode/json") || req.path.equals("/maps/api/directions/json")) {
                JsonObject reply;
                synchronized (this) {
                    reply = req.path.contains("geocode") ? geocode(req) : directions(req);
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (req.path.equals("/maps/api/staticmap")) {
                // Only size is read. Center, zoom, markers, paths, maptype and scale, which
                // Google's Static Maps service draws from, are ignored, so every reply is a plain
                // grey image with one red dot at its middle. The size has no upper limit, unlike
                // Google's 640 pixels a side before scale. A size without an x, or with a part
                // that is not a positive number, fails and is answered 500.
                String[] size = firstNonNull(p(req, "size"), "600x400").split("x");
                java.awt.image.BufferedImage map = new java.awt.image.BufferedImage(parseInt(size[0]), parseInt(size[1]), java.awt.image.BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = map.createGraphics();
                g.setColor(new java.awt.Color(0xE5E3DF));
                g.fillRect(0, 0, map.getWidth(), map.getHeight());
                g.setColor(new java.awt.Color(0xD23F31));
                g.fillOval(map.getWidth() / 2 - 8, map.getHeight() / 2 - 8, 16, 16);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                javax.imageio.ImageIO.write(map, "png", png);
                send(ex, 200, "image/png", png.toByteArray());
            } else if (req.path.startsWith("/pages/") || req.path.startsWith("/dashboard/")) {
                byte[] page = page(req);
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", page == null ? "Not found".getBytes() : page);
            } else if (req.path.startsWith("/reports/")) {
                byte[] pdf = report(req);
                send(ex, pdf == null ? 404 : 200, "application/pdf", pdf == null ? new byte[0] : pdf);
            } else if (files.containsKey(req.path)) {
                send(ex, 200, fileTypes.get(req.path), files.get(req.path));
            } else {
                // A missing object gets a plain-text Not found, where S3 answers a missing key
                // with 404 and an XML NoSuchKey error body.
                send(ex, 404, "text/plain", "Not found".getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", GSON.toJson(error(500, "Server error: " + e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Geocoding-service replies from the stored wards: latlng finds the nearest ward, address the ward or zone it names. */
    private JsonObject geocode(Request req) {
        // No API key is asked for, unlike Google's Geocoding service, and only the stored wards
        // are known as places. With neither latlng nor address sent, the reply is ZERO_RESULTS,
        // where Google answers INVALID_REQUEST.
        String latlng = p(req, "latlng"), address = firstNonNull(p(req, "address"), "").toLowerCase(Locale.US);
        JsonObject ward = null;
        for (JsonObject w : table("wards")) {
            if (!w.has("latitude")) continue;
            if (latlng != null) {
                // The latitude is the first comma-separated field and the longitude the last. A
                // field that is not a number reads as 0, giving the ward nearest that point, where
                // Google rejects an invalid latlng.
                double lat = parseDouble(latlng.split(",")[0]), lng = parseDouble(latlng.split(",")[latlng.split(",").length - 1]);
                // The nearest ward wins however far away it lies, so a point in another country
                // still gets a ward. Google's reverse geocoding returns the real place there.
                if (ward == null || distance(w, lat, lng) < distance(ward, lat, lng)) ward = w;
            } else if (ward == null && !address.isEmpty() && (address.contains(str(w, "name").toLowerCase(Locale.US))
                    || address.contains(firstNonNull(str(w, "zone_name"), "-").toLowerCase(Locale.US)))) {
                // An address matches only when it contains a ward name or a zone name, compared in
                // lower case, and the first such ward in store order is taken. Google geocodes any
                // address.
                ward = w;
            }
        }
        JsonArray results = new JsonArray();
        if (ward != null) {
            JsonObject app = table("apps").isEmpty() ? new JsonObject() : table("apps").get(0);
            String text = str(ward, "name") + ", " + str(ward, "zone_name") + ", " + firstNonNull(str(app, "city_name"), "");
            JsonArray parts = new JsonArray();
            // Each result carries this one component, typed sublocality. Google's results list the
            // whole address hierarchy (locality, administrative areas, country, postal code) and
            // also carry place_id, types and a geometry with location_type and viewport.
            parts.add(obj("long_name", str(ward, "name"), "short_name", str(ward, "name"), "types", GSON.toJsonTree(new String[]{"sublocality"})));
            results.add(obj("formatted_address", text, "address_components", parts,
                    "geometry", obj("location", obj("lat", ward.get("latitude"), "lng", ward.get("longitude")))));
        }
        return obj("status", results.size() > 0 ? "OK" : "ZERO_RESULTS", "results", results);
    }

    /** Directions-service reply: one straight leg from origin to destination (lat,lng each), with its metres and encoded polyline. */
    private JsonObject directions(Request req) {
        // No key is checked. A missing origin or destination reads as 0,0 and still gets status
        // OK, where Google's Directions service answers INVALID_REQUEST. An address given in place
        // of lat,lng is not looked up: a part that is not a number reads as 0, and a value without
        // a comma fails and is answered 500.
        String[] from = firstNonNull(p(req, "origin"), "0,0").split(","), to = firstNonNull(p(req, "destination"), "0,0").split(",");
        double[] pts = {parseDouble(from[0]), parseDouble(from[1]), parseDouble(to[0]), parseDouble(to[1])};
        StringBuilder line = new StringBuilder();
        // The encoded polyline holds only the two end points, so a drawn route is one straight
        // segment rather than the roads a Google route follows. Waypoints, mode and alternatives
        // are ignored.
        for (int i = 0; i < 4; i++) {
            long d = Math.round(pts[i] * 1e5) - (i < 2 ? 0 : Math.round(pts[i - 2] * 1e5));
            d = d < 0 ? ~(d << 1) : d << 1;
            for (; d >= 0x20; d >>= 5) line.append((char) ((0x20 | (d & 0x1f)) + 63));
            line.append((char) (d + 63));
        }
        // The length is the great-circle distance from distance(), not a road distance, so it is
        // never longer than the straight line between the points.
        int metres = (int) Math.round(distance(obj("latitude", pts[0], "longitude", pts[1]), pts[2], pts[3]));
        JsonArray steps = new JsonArray();
        steps.add(obj("polyline", obj("points", line.toString()), "distance", obj("value", metres)));
        JsonArray legs = new JsonArray();
        // A leg carries its distance and nothing else. Google's legs also carry duration, start
        // and end addresses and locations, and Google switches the distance text to kilometres for
        // long legs; here the text is always whole metres, for example "1523 m".
        legs.add(obj("distance", obj("value", metres, "text", metres + " m"), "steps", steps));
        JsonArray routes = new JsonArray();
        routes.add(obj("legs", legs, "overview_polyline", obj("points", line.toString())));
        // The status is always OK, even for points no road joins, where Google answers
        // ZERO_RESULTS.
        return obj("status", "OK", "routes", routes);
    }

    /** The payload of an S3 "aws-chunked" upload body: hex size;chunk-signature=... CRLF data CRLF, up to size 0. */
    private static byte[] awsChunks(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (eol < 0) break;
            // Only the hex size before the semicolon is read. The chunk-signature after it is
            // never checked, whereas S3 verifies each chunk's signature against the seed signature
            // and rejects the upload on a mismatch.
            int size = Integer.parseInt(new String(body, pos, eol - pos, StandardCharsets.ISO_8859_1).split(";")[0].trim(), 16);
            // Reading stops at the zero-size chunk, so any trailer headers after it are ignored.
            // These are the checksum trailers of STREAMING-...-TRAILER uploads, which S3
            // validates.
            if (size == 0) break;
            out.write(body, eol + 2, size);
            pos = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static String header(HttpExchange ex, String name, String def) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? def : v;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
        ex.close();
    }

    private Request parse(HttpExchange ex) throws IOException {
        Request req = new Request();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        req.host = "http://" + header(ex, "Host", "127.0.0.1:" + getPort());
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        req.body = buf.toByteArray();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) formPairs(req, query);
        String type = header(ex, "Content-Type", "");
        if (type.startsWith("multipart/form-data")) {
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (boundary.find()) multipart(req, boundary.group(1).trim());
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            formPairs(req, new String(req.body, StandardCharsets.UTF_8));
        }
        if (req.path.startsWith("/api/")) {
            String[] parts = req.path.substring(5).split("/");
            req.collection = parts[0];
            req.action = parts.length > 1 ? parts[1] : "list";
        }
        return req;
    }

    private static void formPairs(Request req, String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            param(req, name, value);
        }
    }

    private void multipart(Request req, String boundary) {
        byte[] body = req.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher ctype = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    int n;
                    synchronized (this) {
                        n = nextId++;
                    }
                    String path = "/uploads/" + n + "-" + file.group(1).replaceAll("[^A-Za-z0-9._-]", "_");
                    files.put(path, content);
                    fileTypes.put(path, ctype.find() ? ctype.group(1).trim() : "application/octet-stream");
                    param(req, name.group(1), req.host + path);
                    req.flat.put("file:" + name.group(1) + ":" + req.flat.size(), req.host + path);
                } else {
                    param(req, name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Rails-style nesting: issue[title] -> title, photos[] -> array, a[b][c] -> a.b.c. JSON text values are parsed. */
    private static void param(Request req, String name, String value) {
        req.flat.put(name, value);
        List<String> segs = new ArrayList<String>();
        int b = name.indexOf('[');
        if (b < 0) {
            segs.add(name);
        } else {
            segs.add(name.substring(0, b));
            Matcher m = Pattern.compile("\\[([^\\]]*)\\]").matcher(name.substring(b));
            while (m.find()) segs.add(m.group(1));
            // Unlike Rails, which nests issue[title] under issue, the outer name is dropped
            // whenever the first bracket holds a name. So issue[title] becomes title and a[b][c]
            // nests c under b, while a bare photos[] keeps its name as an array.
            if (segs.size() > 1 && !segs.get(1).isEmpty()) segs.remove(0);
        }
        JsonElement v = new JsonPrimitive(value);
        String t = value.trim();
        // Rails leaves every form value as text. Here a value that starts and ends with braces or
        // brackets becomes a JSON object or array, and text that fails to parse stays a string.
        if ((t.startsWith("{") && t.endsWith("}")) || (t.startsWith("[") && t.endsWith("]"))) {
            try {
                v = JsonParser.parseString(t);
            } catch (Exception ignored) {
            }
        }
        JsonObject cur = req.params;
        for (int i = 0; i < segs.size(); i++) {
            String s = segs.get(i);
            boolean last = i == segs.size() - 1;
            // At an empty bracket, the value is appended to an array under the current segment and
            // any later segments are dropped. So items[][name]=x gives items: ["x"], where Rails
            // builds items: [{name: "x"}].
            if (!last && segs.get(i + 1).isEmpty()) {
                JsonArray arr = cur.has(s) && cur.get(s).isJsonArray() ? cur.getAsJsonArray(s) : new JsonArray();
                cur.add(s, arr);
                arr.add(v);
                return;
            }
            if (last) {
                cur.add(s, v);
                return;
            }
            JsonObject next = cur.has(s) && cur.get(s).isJsonObject() ? cur.getAsJsonObject(s) : new JsonObject();
            cur.add(s, next);
            cur = next;
        }
    }

    private static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String p(Request req, String key) {
        String v = str(req.params, key);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    private static boolean truthy(String v) {
        return v != null && (v.equalsIgnoreCase("true") || v.equals("1"));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) o.add((String) kv[i], null);
            else if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }

    static JsonObject ok(String message) {
        return obj("success", true, "message", message);
    }

    static JsonObject error(int code, String message) {
        return obj("success", false, "message", message, "error", obj("code", code, "message", message));
    }

    private List<JsonObject> table(String name) {
        String real = ALIASES.containsKey(name) ? ALIASES.get(name) : name;
        List<JsonObject> t = store.get(real);
        if (t == null) {
            t = new ArrayList<JsonObject>();
            store.put(real, t);
        }
        return t;
    }

    private void touch(String collection) {
        Integer v = versions.get(collection);
        versions.put(collection, v == null ? 1 : v + 1);
    }

    private int version(String collection) {
        Integer v = versions.get(collection);
        return v == null ? 0 : v;
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    private void stamp(JsonObject rec, JsonObject user) {
        int id = nextId++;
        rec.addProperty("_id", String.valueOf(id));
        rec.addProperty("id", id);
        rec.addProperty("created_at", now());
        rec.addProperty("updated_at", now());
        rec.addProperty("created_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        if (user != null) {
            if (!rec.has("user_id")) rec.addProperty("user_id", str(user, "_id"));
            JsonObject owner = find("users", str(rec, "user_id")); // a record made for another user (a supervisor's leave for a worker) is that user's
            if (owner != null && !str(owner, "_id").equals(str(user, "_id"))) rec.addProperty("created_by", str(user, "_id")); // and keeps who made it
            else owner = user;
            rec.add("user", publicUser(owner));
            rec.add("user_info", publicUser(owner));
            rec.addProperty("author", str(owner, "first_name") + " " + str(owner, "last_name"));
        }
    }

    private JsonObject find(String collection, String id) {
        if (id == null) return null;
        for (JsonObject r : table(collection)) if (id.equals(str(r, "_id"))) return r;
        return null;
    }

    private JsonObject findBy(String collection, String key, String value) {
        if (value == null) return null;
        for (JsonObject r : table(collection)) if (value.equalsIgnoreCase(String.valueOf(str(r, key)))) return r;
        return null;
    }

    /** Uploads whose address the app reads as plain text (the sweeper reports' photos). */
    static final Set<String> PLAIN_URLS = new HashSet<String>(java.util.Arrays.asList("driver_photo", "front_panel_before_photo", "front_panel_after_photo"));

    /** The submitted fields of a request, without the session and paging parameters; uploaded files also as image objects. */
    private JsonObject fields(Request req) {
        JsonObject rec = req.params.deepCopy();
        for (String k : RESERVED) rec.remove(k);
        if ("projects".equals(req.collection)) rec.entrySet().removeIf(e -> e.getKey().endsWith("_date") && "".equals(str(rec, e.getKey()))); // an empty date is no date
        // Media already uploaded elsewhere (S3-style) come as links: image_link -> image_url.
        for (String k : new ArrayList<String>(rec.keySet())) {
            String v = str(rec, k);
            if (k.endsWith("_link") && v != null && v.startsWith("http")) rec.add(k.substring(0, k.length() - 5) + "_url", image(v));
        }
        JsonArray paths = new JsonArray(); // the request's photos, in place of any list of local paths it named
        for (Map.Entry<String, String> e : req.flat.entrySet()) {
            if (!e.getKey().startsWith("file:")) continue;
            String key = e.getKey().split(":")[1].replaceAll("\\[\\]$", "");
            int b = key.lastIndexOf('[');
            if (b >= 0) key = key.substring(b + 1).replace("]", "");
            if (PLAIN_URLS.contains(key)) rec.addProperty(key + "_url", e.getValue());
            else if (!rec.has(key + "_url") || !rec.get(key + "_url").isJsonObject()) rec.add(key + "_url", image(e.getValue()));
            if (key.startsWith("photo") || key.startsWith("image")) {
                paths.add(image(e.getValue()));
                rec.add("imagePaths", paths);
                rec.add("image_files", paths);
            }
        }
        return rec;
    }

    /** Night-round answers name their photos by the phone's paths; the photos come as answer_photos[] files, in order. */
    private static void answerPhotos(Request req, JsonObject rec) {
        java.util.Iterator<String> urls = req.flat.entrySet().stream().filter(e -> e.getKey().startsWith("file:answer_photos"))
                .map(Map.Entry::getValue).iterator();
        rec.remove("answer_photos_url");
        if (!rec.has("answers") || !rec.get("answers").isJsonArray()) return;
        for (JsonElement a : rec.getAsJsonArray("answers")) {
            String img = str(a.getAsJsonObject(), "image");
            if (img != null && !img.isEmpty() && !img.startsWith("http") && urls.hasNext()) a.getAsJsonObject().addProperty("image", urls.next());
        }
    }

    static JsonObject image(String url) {
        return obj("original", url, "medium", url, "thumb", url);
    }

    private JsonObject publicUser(JsonObject u) {
        JsonObject pub = u.deepCopy();
        pub.remove("password_digest");
        pub.remove("verification_code_digest");
        pub.remove("challan_otp_digest");
        pub.remove("auth_token");
        pub.remove("user");
        pub.remove("user_info");
        JsonArray departments = new JsonArray(); // the user's departments as the officer lists read them
        for (JsonObject d : table("departments")) {
            if (str(d, "_id").equals(str(u, "department_id")) || (u.has("department_ids") && u.get("department_ids").toString().contains("\"" + str(d, "_id") + "\""))) departments.add(d);
        }
        if (!pub.has("departments")) pub.add("departments", departments);
        return pub;
    }

    // ------------------------------------------------------------------ API dispatch

    private Object api(Request req) {
        String route = req.collection + "/" + req.action;
        String token = p(req, "session_id");
        if (token != null && sessions.containsKey(token)) {
            req.user = find("users", sessions.get(token));
        }
        if (req.user == null && !PUBLIC.contains(route)) {
            return error(103, "Your session has expired. Please sign in again.");
        }
        if (req.user != null && !PUBLIC.contains(route) && req.user.has("is_active") && !req.user.get("is_active").getAsBoolean()) {
            JsonObject out = error(401, "This account is not active");
            out.addProperty("is_active", false);
            return out;
        }
        switch (route) {
            case "users/sign_in": return signIn(req);
            case "users/sign_up": return signUp(req);
            case "users/forgot_password": return forgotPassword(req);
            case "users/sign_out": sessions.remove(token); return ok("Signed out");
            case "users/verify_phone": return verifyPhone(req);
            case "users/verify_face": return verifyFace(req);
            case "users/update_profile": return updateProfile(req);
            case "users/update_face_id": return updateFaceId(req);
            case "users/recognize_face": return recognizeFace(req);
            case "users/show": return showUser(req);
            case "users/list": return listUsers(req);
            case "users/stats": return userStats(req);
            case "sms/send": return sendSms(req);
            case "challans/send_otp": return challanOtp(req);
            case "app/check_upgrade": return checkUpgrade(req);
            case "reference/sync": return referenceData(req, obj("success", true));
            case "issues/create": return createIssue(req);
            case "issues/list": return listIssues(req);
            case "tasks/list": return listTasks(req);
            case "tasks/show": return showTask(req);
            case "issues/show": return showIssue(req);
            case "issues/follow": return followIssue(req);
            case "issues/rate": return rateIssue(req);
            case "issues/my_stuffs": return myStuffs(req);
            case "issues/overview": return overview(req);
            case "issues/dashboard": return dashboard(req);
            case "comments/create": return createComment(req);
            case "bookmarks/create": return bookmark(req, true);
            case "bookmarks/delete": return bookmark(req, false);
            case "lookups/create": return saveLookup(req, null);
            case "lookups/update": return saveLookup(req, lookup(req, "lookups"));
            case "lookups/details": return lookupDetails(req);
            case "offices/nearest": return officeAt(req);
            case "wards/nearest": return wardAt(req);
            case "attendances/create": return markAttendance(req);
            case "attendances/flag": return attendanceFlag(req, "attendances", "attendance_id");
            case "attendances/list": return attendanceList(req);
            case "attendance_timings/list": return attendanceTimings(req);
            case "moments/flag": return momentFlag(req);
            case "moments/create": return registerMoment(req);
            case "attendances/who_is_in": return whoIsIn(req);
            case "roadcheckingforms/consolidated": return consolidated(req);
            case "toilet_inspections/weeks": return weeks(req);
            case "overview/summary": return overviewSummary(req);
            case "overview/unique_users": return uniqueUsers(req);
            case "newsfeeds/list": return notifications(req);
            case "newsfeeds/read": return notificationRead(req);
            case "newsfeeds/delete": return notificationsDelete(req);
            case "dog_sterlilizations/create": return createDogSterilization(req);
            case "dog_sterlilizations/list": // the list's filters come in other fields: the trip spot as tagId, the dates as mobile/zoneName,
                // the page as count, the search as address, the status as remarks, the kind (mine, bookmarked, commented...) as ownerName,
                // the chosen zone and ward ids as codes
                for (String[] m : new String[][]{{"tagId", "spot_id"}, {"mobile", "from_date"}, {"zoneName", "to_date"}, {"count", "page"},
                        {"address", "keyword"}, {"remarks", "status"}, {"ownerName", "filter"}, {"codes", "ids"}}) if (req.params.has(m[0])) req.params.add(m[1], req.params.remove(m[0]));
                return page(req, filter(userLists(table(req.collection), req), req), key(req, req.collection));
            case "covid_antigen_tests/list": return generic(antigenFilter(req));
            case "field_inpections/list": // the Jodhpur list sends the asset code as status
                if (req.params.has("status")) req.params.add("inspection_type_code", req.params.remove("status"));
                return generic(req);
            case "compost_pits/list": // the report list names its one report type in a list
                if (req.params.has("types") && req.params.get("types").isJsonArray() && req.params.getAsJsonArray("types").size() == 1) {
                    req.params.add("report_type", req.params.getAsJsonArray("types").get(0));
                }
                return generic(req);
            default: return generic(req);
        }
    }

    /** The antigen list's filter names its fields by other meanings: email/city = from/to date, zipCode = keyword, age = page, name = scope ("mine,nearby"). */
    private static Request antigenFilter(Request req) {
        String[][] moves = {{"email", "from_date"}, {"city", "to_date"}, {"zipCode", "keyword"}, {"age", "page"}};
        for (String[] m : moves) if (req.params.has(m[0])) req.params.add(m[1], req.params.remove(m[0]));
        if (req.params.has("name")) req.params.addProperty("mine", String.valueOf(req.params.remove("name").getAsString().contains("mine")));
        return req;
    }

    private String key(Request req, String def) {
        String k = KEYS.get(req.collection + "/" + req.action);
        return k == null ? def : k;
    }

    private static String singular(String collection) {
        return collection.endsWith("ies") ? collection.substring(0, collection.length() - 3) + "y"
                : collection.endsWith("s") ? collection.substring(0, collection.length() - 1) : collection;
    }

    /** Puts a record (or list) under the reply keys of the path. */
    private JsonObject reply(JsonObject out, String keys, JsonElement value) {
        for (String k : keys.split(",")) {
            if (k.equals(".") && value != null && value.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                    if (!out.has(e.getKey())) out.add(e.getKey(), e.getValue());
                }
            } else if (k.contains("=")) {
                String[] kv = k.split("=");
                out.add(kv[0], value != null && value.isJsonObject() ? value.getAsJsonObject().get(kv[1]) : null);
            } else {
                out.add(k, value);
            }
        }
        return out;
    }

    private Object generic(Request req) {
        List<JsonObject> table = table(req.collection);
        String real = ALIASES.containsKey(req.collection) ? ALIASES.get(req.collection) : req.collection;
        switch (req.action) {
            case "create": {
                JsonObject rec = fields(req);
                if (real.equals("night_inspections")) answerPhotos(req, rec);
                JsonObject trip = real.equals("night_inspections") ? find(real, str(rec, "report_id")) : null;
                if (trip != null) return addToTrip(trip, rec); // another problem on an open trip
                stamp(rec, req.user);
                if (real.equals("tasks") && parseInt(str(rec, "status_code")) <= 0) {
                    rec.addProperty("status_code", 1); // a new task starts in the first task status
                    rec.addProperty("status_name", "Open");
                }
                if (real.equals("tasks") && !rec.has("latest_comments")) rec.add("latest_comments", new JsonArray());
                if (real.equals("tasks")) taskShape(rec);
                if (real.equals("wds_stp_inspections")) nameSlots(rec, WDS_STP_SLOTS);
                if (real.equals("field_inpections")) nameSlots(rec, JODHPUR_SLOTS);
                if (real.equals("door_pension_reports")) { // the report shows its pensioner
                    JsonObject pensioner = find("pensioners", str(rec, "pensioner_id"));
                    if (pensioner != null) for (Map.Entry<String, JsonElement> f : pensioner.entrySet()) if (!rec.has(f.getKey())) rec.add(f.getKey(), f.getValue());
                }
                if (real.equals("duties")) nameDuty(rec);
                JsonObject at = real.equals("plastic_wastes") && p(req, "latitude") != null && !rec.has("zone_id")
                        || real.equals("tasks") && parseDouble(p(req, "latitude")) != 0 && !rec.has("ward_id") ? (JsonObject) wardAt(req) : null; // a report, or a task sent with a place (0 when none), lies in the ward at its place
                if (at != null && at.has("data")) for (String k : new String[]{"ward_id", "ward_name", "zone_id", "zone_name"}) rec.add(k, at.getAsJsonObject("data").get(k));
                if (real.equals("night_inspections")) completeDuty(find("duties", str(rec, "duty_id")), str(rec, "ward_id"));
                if (real.equals("night_inspections") && !rec.has("status")) rec.addProperty("status", "Open"); // a trip is open until closed
                for (String[] p : INSPECTED) { // an inspection holds its place, and lies in the place's zone and ward
                    JsonObject place = real.equals(p[0]) ? find(p[2], str(rec, p[1])) : null;
                    if (place != null) rec.add(p[3], place);
                    if (place != null) for (String k : new String[]{"zone_id", "ward_id"}) if (!rec.has(k) && place.has(k)) rec.add(k, place.get(k));
                    if (place != null) for (String k : new String[]{"zone", "ward"}) if (find(k + "s", str(rec, k + "_id")) != null) rec.addProperty(k + "_name", str(find(k + "s", str(rec, k + "_id")), "name")); // the lists show the names
                }
                if (real.equals("manhole_inspections")) for (int i = 0; i < 8; i += 2) if (rec.has(DCB_NAMES[i])) rec.add(DCB_NAMES[i + 1], rec.get(DCB_NAMES[i])); // the list reads the zone and ward by these names
                if (real.equals("manhole_inspections")) { rec.add("road_name", rec.get("roadName")); if (rec.has("photos")) rec.add("photo", rec.getAsJsonArray("photos").get(0)); } // and the road and the first photo by these
                if (real.equals("mechanical_sweeping_reports") || real.equals("roadcheckingforms") && "annexure_a".equals(str(rec, "form_type"))) for (String k : new String[]{"zone_name", "ward_name"}) if (!rec.has(k)) rec.add(k, req.user.get(k)); // a sweeper report, and a plant's Annexure-A report, lies in its officer's zone and ward
                if (real.equals("dcb_inspections")) dcbShape(rec);
                if (real.equals("field_inpections") && rec.has("image")) rec.addProperty("image_url", str(rec, "image")); // read as text
                if (real.equals("door_pension_reports")) for (String k : new String[]{"pensioner_photo", "pensioner_signature"}) if (rec.has(k + "_url")) rec.add(k, rec.get(k + "_url")); // read as image objects
                if (real.equals("challans")) challanShape(rec);
                if (real.equals("cncd_registrations")) { rec.addProperty("challan_no", "CDC" + str(rec, "_id")); rec.addProperty("charged_amt", str(rec, "amount")); if (rec.has("imagePath1_url")) rec.addProperty("photo_url", str(rec.getAsJsonObject("imagePath1_url"), "original")); } // a C&D challan, as its report reads it: numbered, charged the amount sent, showing its first photo
                if (real.equals("hawk_inspections")) rec.addProperty("is_violated_report", !truthy(str(rec, "hawker_authorized")) || !firstNonNull(str(rec, "violation"), "").isEmpty()); // a hawker found not authorised, or a violation noted, can be challaned
                if (real.equals("projects") && !rec.has("code")) rec.addProperty("code", "PRJ" + str(rec, "_id")); // a new project is numbered
                JsonObject phase = real.equals("yojana_reports") && rec.has("0") ? rec.getAsJsonObject("0") : null; // a scheme report's fields each name its phase and scheme (documenttype_id)
                if (phase != null) for (String[] f : new String[][]{{"documenttype_id", str(phase, "documenttype_id")}, {"yojana_phase_name", str(phase, "phase_name")},
                        {"yojana_name", str(find("yojanas", str(phase, "documenttype_id")), "name")}, {"yojana_id", str(phase, "documenttype_id")},
                        {"transaction_number", str(rec, "_id")}}) rec.addProperty(f[0], f[1]); // the list's captions and scheme filter; its PDF is found by the number
                JsonObject project = real.equals("projecttrackings") ? find("projects", str(rec, "project_id")) : null;
                for (String k : new String[]{"physical_progress", "financial_progress"}) {
                    if (real.equals("projects") && !rec.has(k)) rec.addProperty(k, "0"); // a new project has no progress yet
                    if (project != null && rec.has(k)) project.add(k, rec.get(k)); // a report moves its project's progress so far
                }
                JsonObject file = real.equals("file_tracking_histories") ? findBy("file_trackings", "file_tracking_id", str(rec, "file_tracking_id")) : null;
                if (file != null) rec.addProperty("file_tracking_num", str(file, "file_tracking_num")); // the history lists a file's movements by its number
                if (file != null) for (String[] f : new String[][]{{"department", "department_name"}, {"designation", "designation"}, {"department_id", "department_id"}, {"designation_master_id", "designation_master_id"}}) {
                    if (file.has(f[0])) rec.add("old_" + f[1], file.get(f[0])); // the movement records where the file was
                    if (rec.has(f[1])) file.add(f[0], rec.get(f[1])); // and moves it to its new place
                }
                table.add(rec);
                touch(real);
                JsonElement to = rec.has("userIds") ? rec.get("userIds") : real.equals("recent_users") ? rec.get("ids") : null; // a sent notification names its officers in ids; it is a general message to read, its text (name) the content
                if (to != null && to.isJsonArray()) {
                    for (JsonElement u : to.getAsJsonArray()) notify(u.getAsString(), req.user, rec, real, real.equals("recent_users") ? "general" : "assigned", str(rec, real.equals("recent_users") ? "name" : "description"));
                }
                JsonObject out = reply(ok("Submitted successfully"), key(req, singular(req.collection)), present(rec, req));
                out.addProperty(singular(req.collection) + "_id", str(rec, "_id"));
                out.addProperty("id", str(rec, "_id"));
                return out;
            }
            case "list": {
                List<JsonObject> found = filter(table, req);
                return page(req, found, key(req, req.collection));
            }
            case "nearest": {
                List<JsonObject> found = byDistance(filter(table, req), req);
                if (found.isEmpty()) return error(404, "Nothing found near this location");
                return reply(obj("success", true), key(req, singular(req.collection)), present(found.get(0), req));
            }
            case "stats":
                return stats(req, filter(table, req));
            case "show": {
                JsonObject rec = lookup(req, real);
                if (rec == null && real.equals("dcb_inspections")) return obj("success", true); // no household inspection: success without one
                if (rec == null) return error(404, "Record not found");
                JsonObject presented = present(rec, req);
                if (real.equals("challans")) { // a challan carries its comments, as an issue does
                    JsonArray comments = new JsonArray();
                    for (JsonObject c : table("comments")) if (str(rec, "_id").equals(str(c, "parent_id"))) comments.add(c);
                    presented.add("comments", comments);
                }
                JsonObject shown = reply(obj("success", true), key(req, singular(req.collection)), presented);
                if (real.equals("projects")) shown.addProperty("status", firstNonNull(str(rec, "status"), "Active")); // the project's state beside its info
                return shown;
            }
            case "update": {
                JsonObject rec = lookup(req, real);
                if (rec == null) return error(404, "Record not found");
                JsonObject changes = fields(req);
                if (real.equals("dcb_inspections") && p(req, "houseNumber") == null) { // a follow-up (no household, only its case lists)
                    // keeps the stored answers (its yes/no and counts are the form's defaults) and lists (it sends the others empty)
                    changes.entrySet().removeIf(e -> e.getValue().isJsonPrimitive() || "[]".equals(e.getValue().toString()));
                    // a case list it carries is the kind's RDT, BS and other cases in turn: each case goes back to its own list
                    for (String k : new String[]{"pV", "pF", "mix", "dengue", "chikenguniya"}) {
                        if (!changes.has(k + "Models")) continue;
                        JsonArray all = changes.getAsJsonArray(k + "Models");
                        int at = 0;
                        for (String l : new String[]{"Models", "ModelsBS", "ModelsOther"}) {
                            JsonArray own = new JsonArray();
                            for (JsonElement c : rec.getAsJsonArray(k + l)) own.add(at < all.size() ? all.get(at++) : c);
                            changes.add(k + l, own);
                        }
                    }
                }
                update(rec, changes, req.user, real);
                JsonObject to = real.equals("tasks") ? find("users", p(req, "assignedToId")) : null;
                if (to != null) { // a transfer (the bulk screen) hands the task to the officer it names
                    JsonArray ids = new JsonArray(), infos = new JsonArray();
                    ids.add(str(to, "_id"));
                    infos.add(publicUser(to));
                    rec.add("userIds", ids);
                    rec.add("assigned_user_infos", infos);
                }
                if (real.equals("tasks")) taskShape(rec);
                if (real.equals("dcb_inspections")) dcbShape(rec);
                JsonObject centre = real.equals("dog_sterlilizations") ? find("dog_sterlilization_centers", str(rec, "ngo_id")) : null;
                if (centre != null) { // a dog handed over to a centre is kept under that centre's name and place
                    rec.addProperty("dog_sterlilization_center", str(centre.getAsJsonObject("data_capture_entity_values"), "NGO Name / Private Doctor Name"));
                    rec.add("ngo_lat", centre.get("latitude"));
                    rec.add("ngo_long", centre.get("longitude"));
                }
                if ((real.equals("certificates") || real.equals("prop_info_requests")) && rec.has("status")) rec.add("status_name", rec.get("status")); // the list and the detail's buttons read the new status
                touch(real);
                return reply(ok("Updated successfully"), key(req, singular(req.collection)), present(rec, req));
            }
            case "delete": {
                JsonObject rec = lookup(req, real);
                if (rec == null) return error(404, "Record not found");
                table.remove(rec);
                touch(real);
                return reply(ok("Deleted successfully"), "deleted", new JsonPrimitive(true));
            }
            default:
                return error(404, "Unknown action " + req.action);
        }
    }

    /** Inspections of a place (collection, field of the place's id, places, the place as the lists read it). */
    static final String[][] INSPECTED = {{"dustbin_inspections", "dustbinId", "dustbins", "dustbin"}, {"parking_inspections", "parkingId", "parkings", "parking"},
            {"toilet_inspections", "toiletId", "toilets", "toilet"}, {"gvp_inspections", "gvpId", "gvp_points", "gvp_point"}};

    /** The STP and WDS forms send their answers in a general report's slots; the list reads them by these names. */
    static final String[] WDS_STP_SLOTS = {"category", "station_name", "address", "is_operator_present", "description", "icard_present",
            "ward_id", "education", "latitude", "is_cleaned", "longitude", "is_compound_cleaned", "image_url", "is_logsheet_filled_up",
            "contact", "pump_level", "department_id", "is_pump_leakage", "area", "is_scada_panel_working", "pincode", "pumping_flow",
            "state", "total_pumps", "district", "total_working_pumps", "village", "pump_qty", "reporter_phone", "latitude", "email", "longitude",
            "landmark", "incoming_flow", "zone_id", "outgoing_flow", "status", "chlorine", "priority", "pressure", "remarks", "turbidity", "reporter_name", "ph"}; // the WDS readings
    /** Lists that say "mine" in a list option: type=mine (the duty schedules, Jodhpur and manhole reports as zone_id=mine, pension and hawker reports as department_id=mine, parking reports as recordType=mine, leaves as filter=mine, STF verifications as verifier_id=mine, compost reports as status=mine, plastic waste reports as area=mine). */
    static final Set<String> TYPE_MINE = new HashSet<String>(java.util.Arrays.asList("wds_stp_inspections", "roadcheckingforms", "dcb_inspections", "stp_inspections", "duties", "night_inspections", "projecttrackings", "field_inpections", "cncd_registrations", "door_pension_reports", "manhole_inspections", "mechanical_sweeping_reports", "hawk_inspections", "leaves", "dustbin_inspections", "parking_inspections", "toilet_inspections", "stf_verifications", "compost_pits", "plastic_wastes"));
    /** Lists that say "bookmarked" or "commented" in a list option: type (dustbin and toilet reports), recordType (parking reports), department_id (hawker reports). */
    static final Set<String> MARKED = new HashSet<String>(java.util.Arrays.asList("dustbin_inspections", "parking_inspections", "toilet_inspections", "hawk_inspections"));
    /** The Jodhpur report comes in a date-range report's slots: the fix as dates, the asset as ward and zone. */
    static final String[] JODHPUR_SLOTS = {"from_date", "latitude", "to_date", "longitude", "ward_id", "inspection_type_code", "zone_id", "inspection_type"};

    /** A VBD household inspection comes as the app's form model (photo lists as JSON text); its list and detail read them by these names. */
    static final String[] DCB_SLOTS = {"photo", "vbd_spot_1_capture_images", "photo2", "vbd_spot_1_action_taken_images",
            "photo3", "vbd_spot_2_capture_images", "photo4", "vbd_spot_2_action_taken_images", "photo5", "vbd_spot_3_capture_images",
            "photo6", "vbd_spot_3_action_taken_images", "family_membersArrayList", "family_members"};

    private static void dcbShape(JsonObject rec) {
        for (int i = 0; i < DCB_SLOTS.length; i += 2) {
            JsonElement v = rec.get(DCB_SLOTS[i]);
            try {
                if (v != null && v.isJsonPrimitive()) v = JsonParser.parseString(v.getAsString());
            } catch (Exception e) {
                continue;
            }
            if (v != null && v.isJsonArray()) rec.add(DCB_SLOTS[i + 1], v);
        }
        for (int i = 0; i < DCB_NAMES.length; i += 2) if (rec.has(DCB_NAMES[i])) rec.add(DCB_NAMES[i + 1], rec.get(DCB_NAMES[i]));
        for (String k : new String[]{"is_notice", "is_challan", "has_fiver"}) if (rec.has(k)) rec.addProperty(k, truthy(str(rec, k)) || "Yes".equals(str(rec, k)) ? "Yes" : "No"); // the form sends booleans; the detail reads words
        for (String kind : new String[]{"pV", "pF", "mix", "dengue", "chikenguniya"}) { // the positive cases of the RDT, BS and other tests, per kind
            if (!rec.has(kind + "Models")) continue;
            JsonArray tests = new JsonArray();
            for (String list : new String[]{"Models", "ModelsBS", "ModelsOther"}) {
                JsonElement cases = rec.get(kind + list);
                if (cases == null || !cases.isJsonArray()) continue;
                JsonArray own = new JsonArray();
                for (JsonElement c : cases.getAsJsonArray()) {
                    JsonObject test = c.getAsJsonObject().deepCopy();
                    nameSlots(test, DCB_TEST_NAMES);
                    tests.add(test);
                    own.add(test);
                }
                if (kind.equals("pV") && !list.equals("ModelsOther")) rec.add(list.equals("Models") ? "rdt_tests" : "bs_tests", own); // the RDT and BS steps keep their tests in pVModels and pVModelsBS; their cards list them
            }
            rec.add(kind.toLowerCase(Locale.US) + "_tests", tests);
        }
    }

    /** The household fields the lists and details read by other names, and a positive case's fields as a test of the lists. */
    static final String[] DCB_NAMES = {"zoneId", "zone_id", "zoneName", "zone_name", "wardId", "ward_id", "wardName", "ward_name",
            "beatId", "beat_id", "beatName", "beat_name", "houseNumber", "house_number"};
    static final String[] DCB_TEST_NAMES = {"patientName", "name", "phone", "mobile_number", "rdt_bs_date", "test_date", "remark", "action_taken_remark",
            "imagePath", "action_taken_image", "remarkFogging", "fogging_action_taken_remark", "imagePathFogging", "fogging_action_taken_image"};

    /** An M-challan comes as the app's form model; the server numbers it, opens it as pending and keeps it under the names its detail reads. */
    private static void challanShape(JsonObject rec) {
        nameSlots(rec, new String[]{"offenderName", "encroacher_name", "Date", "challan_date", "Time", "challan_time", "MagistarteName", "magistrate_name",
                "RoomNumber", "room_no", "challanType", "form_type",
                "zoneName", "zone_name", "wardName", "ward_name", "zoneId", "zone_id", "wardId", "ward_id"});
        rec.addProperty("challan_no", "MC" + str(rec, "_id"));
        rec.addProperty("challan_status_code", 1);
        rec.addProperty("challan_status_name", "Pending");
    }

    /** A task as the list and detail read it: the due date the wizard sends as its date in seconds, its (first) officer, who assigned it (its maker), its last change. */
    private void taskShape(JsonObject rec) {
        String due = str(rec, "dueDateObj");
        if (due != null && !due.isEmpty()) rec.addProperty("due_date", GSON.fromJson(new JsonPrimitive(due), Date.class).getTime() / 1000L);
        JsonElement to = rec.get("assigned_user_infos");
        if (to != null && to.isJsonArray() && to.getAsJsonArray().size() > 0) rec.add("assigned_to_user_info", to.getAsJsonArray().get(0));
        JsonObject by = find("users", str(rec, "user_id"));
        if (by != null) rec.add("assigned_by_user_info", publicUser(by));
        rec.add("last_updated_at", rec.get("updated_at"));
    }

    /** A duty as the lists read it: the app sends the date as office_id and the officer as zone_id; each location starts Pending. */
    private void nameDuty(JsonObject rec) {
        nameSlots(rec, new String[]{"office_id", "due_date", "zone_id", "user_id"});
        JsonObject officer = find("users", str(rec, "user_id"));
        if (officer != null) rec.add("user_info", publicUser(officer));
        if (!rec.has("zone_details") || !rec.get("zone_details").isJsonArray()) return;
        for (JsonElement d : rec.getAsJsonArray("zone_details")) {
            if (!d.isJsonObject()) continue;
            nameSlots(d.getAsJsonObject(), new String[]{"officeId", "office_id", "officeName", "office_name"});
            if (!d.getAsJsonObject().has("status")) d.getAsJsonObject().addProperty("status", "Pending");
        }
    }

    /** A trip made for a duty completes the duty's locations in the trip's ward. */
    private void completeDuty(JsonObject duty, String wardId) {
        if (duty == null || !duty.has("zone_details") || !duty.get("zone_details").isJsonArray()) return;
        for (JsonElement d : duty.getAsJsonArray("zone_details")) {
            if (d.isJsonObject() && String.valueOf(wardId).equals(str(d.getAsJsonObject(), "ward_id"))) d.getAsJsonObject().addProperty("status", "Completed");
        }
        touch("duties");
    }

    /** Adds the answers of a problem sent with report_id to that trip. */
    private JsonObject addToTrip(JsonObject trip, JsonObject problem) {
        JsonArray answers = trip.has("answers") && trip.get("answers").isJsonArray() ? trip.getAsJsonArray("answers") : new JsonArray();
        if (problem.has("answers") && problem.get("answers").isJsonArray()) answers.addAll(problem.getAsJsonArray("answers"));
        trip.add("answers", answers);
        trip.addProperty("updated_at", now());
        touch("night_inspections");
        JsonObject out = ok("Submitted successfully");
        out.addProperty("night_inspection_id", str(trip, "_id"));
        out.addProperty("id", str(trip, "_id"));
        return out;
    }

    /** Moves each slot field (even index) of REC to its name (the next index). */
    private static void nameSlots(JsonObject rec, String[] slots) {
        JsonObject named = new JsonObject();
        for (int i = 0; i < slots.length; i += 2) if (rec.has(slots[i])) named.add(slots[i + 1], rec.remove(slots[i]));
        for (Map.Entry<String, JsonElement> e : named.entrySet()) rec.add(e.getKey(), e.getValue());
    }

    private JsonObject lookup(Request req, String collection) {
        JsonObject rec = find(collection, p(req, "id"));
        if (rec == null && p(req, "_id") != null) rec = find(collection, p(req, "_id"));
        if (rec == null && p(req, "record_id") != null) rec = find(collection, p(req, "record_id"));
        if (rec == null && p(req, "issue_number") != null) rec = findBy(collection, "issue_number", p(req, "issue_number"));
        if (rec == null && p(req, "employee_id") != null) rec = findBy(collection, "employee_id", p(req, "employee_id"));
        if (rec == null && p(req, "order_id") != null) rec = findBy(collection, "challan_number", p(req, "order_id"));
        if (rec == null && collection.equals("dcb_inspections") && p(req, "id") != null) rec = findBy(collection, "owner_mobile", p(req, "id")); // re-inspection by the household head's phone
        if (rec == null && collection.equals("cncd_registrations")) rec = findBy(collection, "visual_tag_no", p(req, "id")); // a C&D site by its tags
        if (rec == null && collection.equals("cncd_registrations")) rec = findBy(collection, "rfid_tag_no", p(req, "mobile_number"));
        return rec;
    }

    /** Applies changed fields; a change of status is logged in status_histories. */
    private void update(JsonObject rec, JsonObject changes, JsonObject user, String collection) {
        String oldCode = str(rec, "status_code"), oldName = str(rec, "status_name");
        String oldStatus = str(rec, "status");
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            if (e.getValue() == null || e.getValue().isJsonNull()) continue;
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().isEmpty()) continue;
            if (e.getKey().equals("created_at")) continue; // edits resend the whole record, with a blank creation time
            rec.add(e.getKey(), e.getValue());
        }
        rec.addProperty("updated_at", now());
        String newCode = str(rec, "status_code"), newStatus = str(rec, "status");
        if ((newCode != null && !newCode.equals(oldCode)) || (newStatus != null && !newStatus.equals(oldStatus))) {
            if (collection.equals("issues") || collection.equals("tasks")) {
                JsonObject st = findBy(collection.equals("issues") ? "issue_statuses" : "task_statuses", "code", newCode);
                if (st != null) rec.addProperty("status_name", str(st, "name"));
                if (collection.equals("issues")) rec.addProperty("closed", "4".equals(newCode) || "3".equals(newCode));
            }
            JsonObject h = obj("parent_id", str(rec, "_id"), "parent_type", collection, "history_type", "statushistory",
                    "status_code", newCode == null ? 0 : parseInt(newCode), "status_name", newStatus != null && newCode == null ? newStatus : str(rec, "status_name"),
                    "status", newStatus, "old_status_code", oldCode == null ? 0 : parseInt(oldCode), "old_status_name", oldName != null ? oldName : oldStatus,
                    "remark", firstNonNull(str(changes, "remarks"), str(changes, "remark"), str(changes, "content")),
                    "ward_name", str(rec, "ward_name"), "zone_name", str(rec, "zone_name"));
            h.addProperty("old_status", oldStatus != null ? oldStatus : oldName);
            h.addProperty("photo", firstNonNull(str(changes, "action_taken_image"), str(changes, "photo")));
            for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
                if (!h.has(e.getKey()) && e.getValue() != null && e.getValue().isJsonPrimitive()) h.add(e.getKey(), e.getValue());
            }
            stamp(h, user);
            if (user != null) h.add("from_user_info", publicUser(user));
            table("status_histories").add(h);
            notify(str(rec, "user_id"), user, rec, collection, "status_change",
                    firstNonNull(str(rec, "title"), str(rec, "name"), singular(collection)) + ": " + str(h, "status_name"));
        }
    }

    private static int parseInt(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static String firstNonNull(String... values) {
        for (String v : values) if (v != null) return v;
        return null;
    }

    static final Set<String> DATE_FROM = new HashSet<String>(java.util.Arrays.asList("from_date", "fromDate", "start_date", "startDate"));
    static final Set<String> DATE_TO = new HashSet<String>(java.util.Arrays.asList("to_date", "toDate", "end_date", "endDate"));
    static final Set<String> KEYWORD = new HashSet<String>(java.util.Arrays.asList("keyword", "search", "query", "q", "searchText"));
    static final Set<String> SKIP = new HashSet<String>(java.util.Arrays.asList("all", "0", "-1", "null", "", "recent"));

    /** Equality on fields the records have, keyword search, date range, mine=true, and the chosen zone and ward ids. */
    private List<JsonObject> filter(List<JsonObject> table, Request req) {
        List<JsonObject> out = new ArrayList<JsonObject>(table);
        for (Map.Entry<String, JsonElement> e : req.params.entrySet()) {
            String k = e.getKey();
            if (k.equals("ids") && e.getValue().isJsonArray() && e.getValue().getAsJsonArray().size() > 0) { // the zone and ward filter: the chosen zone and ward ids in one list
                JsonArray ids = e.getValue().getAsJsonArray();
                out.removeIf(r -> !ids.contains(new JsonPrimitive(String.valueOf(str(r, "zone_id")))) && !ids.contains(new JsonPrimitive(String.valueOf(str(r, "ward_id")))));
            }
            if (RESERVED.contains(k) || k.equals("latitude") || k.equals("longitude") || e.getValue() == null || !e.getValue().isJsonPrimitive()) continue; // a position is no equality filter
            final String v = e.getValue().getAsString();
            if (SKIP.contains(v.toLowerCase(Locale.US))) continue;
            if (KEYWORD.contains(k)) {
                String needle = v.toLowerCase(Locale.US);
                out.removeIf(r -> !r.toString().toLowerCase(Locale.US).contains(needle));
            } else if (DATE_FROM.contains(k) || DATE_TO.contains(k) || (k.matches("ward_id|zone_id") && v.matches("\\d{4}-\\d{2}-\\d{2}"))) {
                // The citizen feed sends its date range as ward_id (start) and zone_id (end).
                Date d = parseDate(v);
                if (d == null) continue;
                boolean to = DATE_TO.contains(k) || k.equals("zone_id");
                long secs = d.getTime() / 1000L + (to ? 86400 : 0);
                boolean from = !to;
                out.removeIf(r -> r.has("created_at") && (from ? r.get("created_at").getAsLong() < secs : r.get("created_at").getAsLong() >= secs));
            } else if (k.equals("type") && v.equals("zero_financial_progress")) { // reports with no financial progress yet
                out.removeIf(r -> !SKIP.contains(firstNonNull(str(r, "financial_progress"), "")) && !"0-25".equals(str(r, "financial_progress"))); // "0-25": none recorded yet
            } else if (k.equals("mine") || (v.equals("mine") && TYPE_MINE.contains(req.collection))) {
                if ((truthy(v) || v.equals("mine")) && req.user != null) out.removeIf(r -> !str(req.user, "_id").equals(str(r, "user_id")) && !str(req.user, "_id").equals(str(r, "created_by"))); // own, or made for another (a worker's leave)
            } else if ((v.equals("bookmarked") || v.equals("commented")) && MARKED.contains(req.collection)) { // my bookmarks / my comments of these lists, as for issues
                Request own = new Request();
                own.user = req.user;
                own.params.addProperty("filter", v);
                out.retainAll(userLists(out, own));
            } else {
                boolean known = false;
                for (JsonObject r : table) if (r.has(k)) { known = true; break; }
                if (!known) continue;
                out.removeIf(r -> {
                    JsonElement f = r.get(k);
                    if (f == null || f.isJsonNull()) return true;
                    if (f.isJsonArray()) {
                        for (JsonElement x : f.getAsJsonArray()) if (x.isJsonPrimitive() && x.getAsString().equalsIgnoreCase(v)) return false;
                        return true;
                    }
                    return !(f.isJsonPrimitive() ? f.getAsString() : f.toString()).equalsIgnoreCase(v);
                });
            }
        }
        out.sort((a, b) -> Long.compare(idOf(b), idOf(a)));
        return out;
    }

    private static long idOf(JsonObject r) {
        try {
            return Long.parseLong(str(r, "_id"));
        } catch (Exception e) {
            return 0;
        }
    }

    private static Date parseDate(String v) {
        for (String f : new String[]{"yyyy-MM-dd", "dd-MM-yyyy", "dd/MM/yyyy", "yyyy/MM/dd", "dd MMM yyyy"}) {
            try {
                SimpleDateFormat fmt = new SimpleDateFormat(f, Locale.US);
                fmt.setLenient(false);
                return fmt.parse(v.length() > 10 && f.length() == 10 ? v.substring(0, 10) : v);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    private JsonObject page(Request req, List<JsonObject> found, String keys) {
        int page = Math.max(1, parseInt(firstNonNull(p(req, "page"), "1")));
        int per = parseInt(firstNonNull(p(req, "per_page"), "20"));
        if (per <= 0 || per > 1000) per = 20;
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * per; i < Math.min(found.size(), page * per); i++) items.add(present(found.get(i), req));
        int pages = (found.size() + per - 1) / per;
        JsonObject out = obj("success", true, "page", page, "per_page", per, "total_count", found.size(), "total_pages", pages);
        if (keys.equals(KEYS.get("task_histories/list"))) { // a task's history: its assignments apart from its status changes
            JsonArray assigned = new JsonArray(), status = new JsonArray();
            for (JsonElement e : items) ("assignee".equals(str(e.getAsJsonObject(), "history_type")) ? assigned : status).add(e);
            return reply(reply(out, "assignee_history", assigned), "status_history", status);
        }
        return reply(out, keys, items);
    }

    /** A record as a user sees it: bookmark and follow flags are per user. */
    private JsonObject present(JsonObject rec, Request req) {
        JsonObject out = rec.deepCopy();
        if (req.user != null) {
            String uid = str(req.user, "_id");
            boolean marked = false;
            for (JsonObject b : table("bookmarks")) {
                if (str(rec, "_id").equals(str(b, "record_id")) && uid.equals(str(b, "user_id"))) marked = true;
            }
            out.addProperty("is_bookmarked", marked);
            if (rec.has("followers")) {
                boolean following = false;
                for (JsonElement f : rec.getAsJsonArray("followers")) if (uid.equals(f.getAsString())) following = true;
                out.addProperty("following", following);
            }
            if (rec.has("ratings") && rec.getAsJsonObject("ratings").has(uid)) {
                out.add("my_rating", rec.getAsJsonObject("ratings").get(uid));
            }
        }
        out.remove("ratings");
        if ("projects".equals(req.collection) && !out.has("site_photo_url")) out.add("site_photo_url", image(null)); // a project without a site photo still has the image object
        if ("projects".equals(req.collection) && !out.has("department_info") && find("departments", str(rec, "department_id")) != null) // a project is listed with its department's name
            out.add("department_info", obj("department_name", str(find("departments", str(rec, "department_id")), "name")));
        if ("projecttrackings".equals(req.collection) && !out.has("project") && find("projects", str(rec, "project_id")) != null) {
            for (String k : new String[]{"physical_progress", "financial_progress", "day_progress"}) { // kept as the form's stage, listed as a percentage
                String v = str(out, k);
                if (v != null) out.addProperty(k, v.equals("Completed") ? 100 : v.matches("\\d+(-\\d+)?") ? parseInt(v.replaceAll(".*-", "")) : 0);
            }
            JsonObject project = find("projects", str(rec, "project_id")).deepCopy(); // a report carries its project
            if (!project.has("site_photo_url")) project.add("site_photo_url", image(null));
            out.add("project", project);
            for (String k : new String[]{"zone_name", "ward_name"}) if (!out.has(k) && project.has(k)) out.add(k, project.get(k)); // and lies in its project's zone and ward
            JsonArray comments = new JsonArray(); // and its comments
            for (JsonObject c : table("comments")) if (str(rec, "_id").equals(str(c, "parent_id"))) comments.add(c);
            out.add("comments", comments);
        }
        if ("stf_verifications".equals(req.collection) && find("issues", str(rec, "issue_id")) != null) {
            out.add("issue", find("issues", str(rec, "issue_id")).deepCopy()); // a verification is listed with its issue
        }
        out.remove("followers");
        return "zones".equals(req.collection) || "categories".equals(req.collection) ? reference(out) : out;
    }

    private List<JsonObject> byDistance(List<JsonObject> list, Request req) {
        final double lat = parseDouble(p(req, "latitude")), lng = parseDouble(p(req, "longitude"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject r : list) if (r.has("latitude") && r.has("longitude")) out.add(r);
        out.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
        return out;
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Metres between a record's latitude/longitude and a point. */
    static double distance(JsonObject r, double lat, double lng) {
        double la = parseDouble(str(r, "latitude")), lo = parseDouble(str(r, "longitude"));
        double dLat = Math.toRadians(la - lat), dLng = Math.toRadians(lo - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(la)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Counts by zone (and by a group_by field when given) over the matching records. */
    private JsonObject stats(Request req, List<JsonObject> found) {
        String field = firstNonNull(p(req, "group_by"), "zone_name");
        Map<String, List<JsonObject>> groups = new LinkedHashMap<String, List<JsonObject>>();
        for (JsonObject r : found) {
            String g = firstNonNull(str(r, field), "Unassigned");
            if (!groups.containsKey(g)) groups.put(g, new ArrayList<JsonObject>());
            groups.get(g).add(r);
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
            JsonObject first = g.getValue().get(0);
            double waste = 0;
            Map<String, JsonObject> agencies = new LinkedHashMap<String, JsonObject>(); // per agency (plastic waste): its reports and waste
            Map<String, JsonObject> wards = new LinkedHashMap<String, JsonObject>(); // the group's counts per ward (the zone's drill-down)
            for (JsonObject r : g.getValue()) {
                JsonObject wr = wards.computeIfAbsent(firstNonNull(str(r, "ward_id"), "-"), id -> obj("ward_id", str(r, "ward_id"), "ward_name", str(r, "ward_name"), "total", 0));
                wr.addProperty("total", wr.get("total").getAsInt() + 1);
                double w = parseDouble(firstNonNull(str(r, "total_generated_waste"), str(r, "quantity"), str(r, "totalWeste"), "0"));
                waste += w;
                if (str(r, "agency") == null) continue;
                JsonObject a = agencies.computeIfAbsent(str(r, "agency"), k -> obj("agency", k, "total_reports", 0, "total_generated_waste", 0.0));
                a.addProperty("total_reports", a.get("total_reports").getAsInt() + 1);
                a.addProperty("total_generated_waste", a.get("total_generated_waste").getAsDouble() + w);
            }
            JsonObject row = obj(field, g.getKey(), "zone_id", str(first, "zone_id"), "zone_name", firstNonNull(str(first, "zone_name"), g.getKey()),
                    "name", g.getKey(), "total", g.getValue().size(), "count", g.getValue().size(), "total_projects", g.getValue().size(),
                    "total_reports", g.getValue().size(), "total_generated_waste", waste, "totalGeneratedWaste", waste,
                    "wards", GSON.toJsonTree(wards.values()));
            if (!agencies.isEmpty()) row.add("agencies", GSON.toJsonTree(agencies.values()));
            data.add(row);
        }
        JsonObject out = obj("success", true, "total_" + req.collection, found.size(), "total_count", found.size());
        return reply(out, key(req, "data"), data);
    }

    // ------------------------------------------------------------------ accounts

    private static String digest(String password) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte b : h) s.append(String.format("%02x", b));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String newSession(JsonObject user) {
        byte[] raw = new byte[16];
        RANDOM.nextBytes(raw);
        StringBuilder token = new StringBuilder();
        for (byte b : raw) token.append(String.format("%02x", b));
        sessions.put(token.toString(), str(user, "_id"));
        return token.toString();
    }

    private void sendText(String to, String message) {
        JsonObject msg = obj("mobile_number", to, "message", message);
        stamp(msg, null);
        outbox.add(msg);
        System.out.println("[backend stand-in] message to " + to + ": " + message);
    }

    private String newCode(JsonObject user) {
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        user.addProperty("verification_code_digest", digest(code));
        sendText(firstNonNull(str(user, "mobile_number"), str(user, "email")), "Your Smart City 311 verification code is " + code);
        return code;
    }

    private Object signUp(Request req) {
        String email = p(req, "email"), password = p(req, "password"), mobile = p(req, "mobile_number");
        boolean citizen = !req.params.has("password"); // registered by a field volunteer, with or without a face photo: no password field (the app's own sign-up always sends one)
        if ((email == null && mobile == null) || (!citizen && (password == null || password.length() < 4))) {
            return error(422, "Email or mobile number and a password of at least 4 characters are required");
        }
        if ((email != null && findBy("users", "email", email) != null) || (mobile != null && findBy("users", "mobile_number", mobile) != null)) {
            return error(409, "An account with this email or mobile number already exists");
        }
        JsonObject user = fields(req);
        user.remove("password");
        if (!citizen) user.addProperty("password_digest", digest(password));
        if (!user.has("first_name")) user.addProperty("first_name", email != null ? email.split("@")[0] : mobile);
        if (!user.has("last_name")) user.addProperty("last_name", "");
        user.addProperty("user_role", user.has("user_role") ? parseInt(str(user, "user_role")) : 7);
        user.addProperty("is_phone_verified", false);
        user.addProperty("phone_edited_verified", false);
        JsonObject app = findBy("apps", "app_id", p(req, "app_id")) != null ? findBy("apps", "app_id", p(req, "app_id")) : table("apps").isEmpty() ? null : table("apps").get(0);
        user.addProperty("app_master_id", p(req, "app_id") != null ? p(req, "app_id") : app == null ? "1" : str(app, "app_id")); // the user keeps the city the sign-up names
        user.addProperty("app_name", app == null || !str(app, "app_id").equals(str(user, "app_master_id")) ? "Smart City 311" : str(app, "app_name")); // not another city's name
        if (!user.has("avatar_url") || !user.get("avatar_url").isJsonObject()) user.add("avatar_url", citizen && user.has("face_photo_url") && user.get("face_photo_url").isJsonObject() ? user.get("face_photo_url") : image(getBaseUrl() + "/images/missing.png")); // a citizen's avatar is the face registered
        JsonObject ward = find("wards", str(user, "ward_id"));
        if (ward != null) {
            user.addProperty("ward_name", str(ward, "name"));
            user.addProperty("zone_id", str(ward, "zone_id"));
            user.addProperty("zone_name", str(ward, "zone_name"));
        }
        stamp(user, null);
        user.addProperty("employee_id", "EMP" + str(user, "_id"));
        table("users").add(user);
        newCode(user);
        return loginReply(user, "Registration successful. Enter the code sent to your phone.");
    }

    private Object signIn(Request req) {
        String login = p(req, "email"), password = p(req, "password");
        JsonObject user = findBy("users", "email", login);
        if (user == null) user = findBy("users", "mobile_number", login);
        if (user == null || password == null || !digest(password).equals(str(user, "password_digest"))) {
            return error(401, "Invalid email or password");
        }
        if (user.has("is_active") && !user.get("is_active").getAsBoolean()) {
            return error(401, "This account is not active");
        }
        user.addProperty("last_login_at", now());
        user.addProperty("sign_in_count", parseInt(firstNonNull(str(user, "sign_in_count"), "0")) + 1);
        return loginReply(user, "Signed in successfully");
    }

    private JsonObject loginReply(JsonObject user, String message) {
        JsonObject u = publicUser(user);
        u.addProperty("auth_token", newSession(user));
        JsonObject out = obj("success", true, "message", message, "user", u, "is_phone_verified", user.get("is_phone_verified"));
        referenceData(null, out);
        JsonObject app = findBy("apps", "app_id", str(user, "app_master_id"));
        if (app != null && app.has("is_face_rec_enable")) out.add("is_face_rec_enable", app.get("is_face_rec_enable"));
        int role = parseInt(str(user, "user_role"));
        JsonArray menus = new JsonArray();
        for (JsonObject m : table("menus")) {
            String roles = str(m, "roles");
            if (roles == null || ("," + roles + ",").contains("," + role + ",")) menus.add(m);
        }
        out.add("access_menu_list", menus);
        return out;
    }

    /** The reference lists under the keys the sign-in and the reference sync read, with their change counters. */
    private JsonObject referenceData(Request req, JsonObject out) {
        String[][] lists = {
                {"zones", "zones", "server_zone_upgrade"}, {"departments", "departments", "server_department_upgrade"},
                {"departments", "departments_list", null}, {"designations", "designation", "server_designation_upgrade"},
                {"categories", "categories", "server_category_upgrade"}, {"checklists", "checklists", "server_checklist_upgrade"},
                {"checklist_categories", "checklist_categories", null}, {"channels", "channels", "server_channel_upgrade"},
                {"leave_types", "leave_type_upgrade", "server_leave_type_upgrade"}, {"user_roles", "user_role_upgrade", "server_user_role_upgrade"},
                {"task_categories", "task_category_upgrade", "server_task_category_upgrade"}, {"task_categories", "task_category", null},
                {"task_statuses", "task_status", "server_task_status_upgrade"}, {"issue_statuses", "issuestatus", "server_issuestatus_upgrade"},
                {"issue_priorities", "issuepriority", "server_issuepriority_upgrade"}, {"issue_tags", "issuetag", "server_issuetag_upgrade"},
                {"toilets", "toilets", "server_toilet_upgrade"}, {"dustbins", "dustbin_upgrade", "server_dustbin_upgrade"},
                {"dustbins", "dustbins", null}, {"parkings", "parking_upgrade", "server_parking_upgrade"}, {"parkings", "parkings", null},
                {"beats", "beat_upgrade", "server_beat_upgrade"}, {"beats", "beats", null},
                {"police_stations", "stf_policestations_upgrade", "server_stf_policestations_upgrade"}, {"police_stations", "police_stations", null},
                {"gvp_points", "gvp_point_upgrade", "server_gvp_point_upgrade"},
                {"data_capture_entities", "data_capture_entity_upgrade", "server_data_capture_entity_upgrade"},
                {"data_capture_entities", "data_capture_entities", null}, {"module_actions", "module_wise_action", "server_upgrade_module_action"},
                {"offices", "offices", null}, {"agencies", "agencies", null}, {"subzones", "subzones", null},
                {"magistrate_offices", "magistrate_offices", null}, {"vendor_relations", "vendor_relation", null},
                {"vendor_statuses", "vendor_status", null}, {"work_types", "work_types", null},
                {"swachta_survey_questions", "swachta_survey_questions", null}, {"challan_statuses", "challan_status", null},
                {"employees", "employee_details", null}};
        for (String[] l : lists) {
            JsonArray arr = new JsonArray();
            for (JsonObject r : table(l[0])) arr.add(reference(r));
            out.add(l[1], arr);
            if (l[2] != null) out.addProperty(l[2], version(l[0]));
        }
        JsonArray minerals = new JsonArray();
        for (JsonObject m : table("minerals")) minerals.add(str(m, "name"));
        out.add("minerals", minerals);
        out.addProperty("acl_list_upgrade", version("menus"));
        out.addProperty("is_gps_attendance_enable", true);
        out.addProperty("is_road_checking_enable", true);
        out.addProperty("is_face_rec_enable", false);
        out.addProperty("is_show_department_who_is_in", true);
        out.addProperty("video_for_citizen_issue", true);
        out.addProperty("video_for_field_report", true);
        out.addProperty("video_for_rcf", true);
        out.addProperty("project_monitoring", true);
        out.addProperty("duty_from_time", "09:00");
        out.addProperty("duty_to_time", "18:00");
        return out;
    }

    /**
     * A reference row (and the rows it holds, such as a zone's wards) as the app keeps it: its tables number their rows
     * themselves, so the row goes without the record's numeric id, which would overwrite other rows of the table.
     */
    private static JsonObject reference(JsonObject row) {
        JsonObject copy = row.deepCopy();
        copy.remove("id");
        for (Map.Entry<String, JsonElement> e : copy.entrySet()) {
            if (e.getValue().isJsonArray()) for (JsonElement x : e.getValue().getAsJsonArray()) if (x.isJsonObject()) x.getAsJsonObject().remove("id");
        }
        return copy;
    }

    private Object forgotPassword(Request req) {
        JsonObject user = findBy("users", "email", p(req, "email"));
        if (user == null) user = findBy("users", "mobile_number", p(req, "email"));
        if (user == null) return error(404, "No account is registered with this email");
        byte[] raw = new byte[8];
        RANDOM.nextBytes(raw);
        StringBuilder token = new StringBuilder();
        for (byte b : raw) token.append(String.format("%02x", b));
        insert("password_resets", obj("user_id", str(user, "_id"), "token_digest", digest(token.toString())));
        sendText(str(user, "email"), "Reset your password with this code: " + token);
        return ok("Password reset instructions have been sent to your email");
    }

    private Object verifyPhone(Request req) {
        String code = p(req, "code");
        if (code == null || !digest(code).equals(str(req.user, "verification_code_digest"))) {
            return error(401, "The verification code is not valid");
        }
        req.user.remove("verification_code_digest");
        req.user.addProperty("is_phone_verified", true);
        req.user.addProperty("phone_edited_verified", true);
        if (req.user.has("new_mobile_number")) req.user.add("mobile_number", req.user.get("new_mobile_number"));
        JsonObject u = publicUser(req.user);
        u.addProperty("auth_token", p(req, "session_id"));
        return obj("success", true, "message", "Your phone number has been verified", "user", u, "is_phone_verified", true);
    }

    /** The user whose face is one of the matched face ids (the app sends them comma-separated, "id1,id2,"). */
    private Object verifyFace(Request req) {
        JsonObject user = null;
        for (String faceId : firstNonNull(p(req, "face_id"), "").split(",")) if (user == null && !faceId.isEmpty()) user = findBy("users", "face_id", faceId);
        if (user == null) return error(404, "Face not recognised");
        return obj("success", true, "message", "Face verified", "user", publicUser(user));
    }

    private Object updateProfile(Request req) {
        JsonObject changes = fields(req);
        changes.remove("password_digest");
        changes.remove("user_role");
        String oldMobile = str(req.user, "mobile_number");
        String newMobile = str(changes, "mobile_number");
        if (newMobile != null && !newMobile.equals(oldMobile)) {
            changes.remove("mobile_number");
            changes.addProperty("new_mobile_number", newMobile);
            req.user.addProperty("phone_edited_verified", false);
        }
        update(req.user, changes, req.user, "users");
        if (newMobile != null && !newMobile.equals(oldMobile)) {
            req.user.addProperty("mobile_number", newMobile);
            newCode(req.user);
            req.user.addProperty("mobile_number", oldMobile);
            // The app answers 409 by opening the phone verification screen.
            return error(409, "Enter the code sent to your new mobile number");
        }
        JsonObject u = publicUser(req.user);
        u.addProperty("auth_token", p(req, "session_id"));
        return obj("success", true, "message", "Profile updated", "user", u, "is_phone_verified", req.user.get("is_phone_verified"));
    }

    private Object updateFaceId(Request req) {
        JsonObject user = find("users", firstNonNull(p(req, "id"), str(req.user, "_id")));
        if (user == null) return error(404, "User not found");
        user.addProperty("face_id", p(req, "face_id"));
        user.addProperty("face_image_id", p(req, "image_id"));
        String avatar = user.has("face_photo_url") && user.get("face_photo_url").isJsonObject() ? str(user.getAsJsonObject("face_photo_url"), "original") : null;
        return obj("success", true, "message", "Face registered", "avatar_url", avatar);
    }

    private Object recognizeFace(Request req) {
        JsonObject user = find("users", firstNonNull(p(req, "id"), str(req.user, "_id")));
        boolean found = user != null && user.has("face_id") && !user.get("face_id").isJsonNull();
        return obj("success", true, "face_found_in_image", found);
    }

    private Object showUser(Request req) {
        JsonObject user = p(req, "employee_id") != null ? findBy("users", "employee_id", p(req, "employee_id")) : find("users", firstNonNull(p(req, "id"), str(req.user, "_id")));
        if (user == null) return error(404, "User not found");
        JsonObject pub = withFigures(user); // the profile shows the officer's figures as the officer lists do
        return obj("success", true, "user", pub, "employee_id", str(user, "employee_id"), "face_id", str(user, "face_id"),
                "photo_url", str(pub.getAsJsonObject("avatar_url"), "original"));
    }

    private Object listUsers(Request req) {
        List<JsonObject> users = filter(table("users"), req);
        if (truthy(p(req, "supervisor"))) users.removeIf(u -> !str(req.user, "_id").equals(str(u, "supervisor_id"))); // the caller's workers
        // The officer pickers send the chosen zone's name as keyword, the chosen ward's name as sort_order and the chosen department ids as roles.
        String ward = p(req, "sort_order");
        if (ward != null && !SKIP.contains(ward.toLowerCase(Locale.US))) users.removeIf(u -> !ward.equalsIgnoreCase(str(u, "ward_name")));
        JsonArray departments = new JsonArray();
        if (req.params.has("roles") && req.params.get("roles").isJsonArray()) for (JsonElement d : req.params.getAsJsonArray("roles")) if (!SKIP.contains(d.getAsString().toLowerCase(Locale.US))) departments.add(d.getAsString());
        if (departments.size() > 0) users.removeIf(u -> { // an officer of one of them (as the officer lists show their departments)
            for (JsonElement d : publicUser(u).getAsJsonArray("departments")) if (departments.contains(d.getAsJsonObject().get("_id"))) return false;
            return true;
        });
        // The officer-count tree asks for the officers of one designation in a ward: the zone and ward ids come as
        // from_date and to_date, the designation as zone_id and the role code as ward_id.
        if ("overview_designation_wise".equals(p(req, "report_type"))) {
            users = new ArrayList<JsonObject>();
            for (JsonObject u : table("users")) {
                if (firstNonNull(p(req, "from_date"), "").equals(firstNonNull(str(u, "zone_id"), "")) && firstNonNull(p(req, "to_date"), "").equals(firstNonNull(str(u, "ward_id"), ""))
                        && firstNonNull(p(req, "zone_id"), "").equals(firstNonNull(str(u, "designation"), "")) && String.valueOf(p(req, "ward_id")).equals(str(u, "user_role"))) users.add(u);
            }
        }
        JsonArray arr = new JsonArray();
        for (JsonObject u : users) arr.add(withFigures(u));
        return obj("success", true, "users", arr, "user", arr, "ass_users", arr, "ass_city_users", arr, "total_count", arr.size());
    }

    /** An officer with the report figures the officer lists and the profile show. */
    private JsonObject withFigures(JsonObject u) {
        JsonObject pub = publicUser(u);
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM", Locale.US);
        long reports = 0, last = 0, thisMonth = 0;
        for (JsonObject i : table("issues")) if (str(u, "_id").equals(str(i, "user_id"))) {
            reports++;
            last = Math.max(last, i.get("created_at").getAsLong());
            if (month.format(new Date()).equals(month.format(new Date(i.get("created_at").getAsLong() * 1000L)))) thisMonth++;
        }
        pub.addProperty("totalfieldreports", reports);
        pub.addProperty("last_fieldreport_at", last);
        pub.addProperty("this_month_posted_tickets", thisMonth);
        pub.addProperty("registration_at", u.has("created_at") ? u.get("created_at").getAsLong() : 0);
        return pub;
    }

    /** Officers counted by role, then by zone, ward and designation (the tree the officer-count screens walk). */
    private Object userStats(Request req) {
        Map<String, JsonObject> byRole = new LinkedHashMap<String, JsonObject>();
        int since = 0;
        Date from = parseDate(firstNonNull(p(req, "from_date"), ""));
        if (from != null) since = (int) (from.getTime() / 1000L);
        int total = 0;
        for (JsonObject u : table("users")) {
            boolean inactive = parseInt(firstNonNull(str(u, "last_login_at"), "0")) < Math.max(since, 1);
            if (truthy(p(req, "inactive")) && !inactive) continue;
            String code = str(u, "user_role");
            if (parseInt(code) >= 7) continue; // citizens are no officers
            JsonObject role = findBy("user_roles", "code", code);
            if (!byRole.containsKey(code)) byRole.put(code, obj("officer_role", code, "user_role_name", role == null ? "Role " + code : str(role, "name"), "total", 0));
            JsonObject r = byRole.get(code);
            r.addProperty("total", r.get("total").getAsInt() + 1);
            JsonObject zone = countIn(r, "zones", "zone_id", firstNonNull(str(u, "zone_id"), ""), "zone_name", firstNonNull(str(u, "zone_name"), "Unknown Zone"));
            JsonObject ward = countIn(zone, "wards", "ward_id", firstNonNull(str(u, "ward_id"), ""), "ward_name", firstNonNull(str(u, "ward_name"), "Unknown Ward"));
            JsonObject designation = findBy("designations", "name", str(u, "designation"));
            countIn(ward, "designations", "_id", designation == null ? "" : str(designation, "_id"), "name", firstNonNull(str(u, "designation"), ""));
            total++;
        }
        JsonArray roles = new JsonArray();
        for (JsonObject r : byRole.values()) roles.add(r);
        return obj("success", true, "total_users", total, "roles", roles);
    }

    /** Counts one more in PARENT's list KEY under the entry whose ID_KEY is ID (added, named NAME, when new); returns that entry. */
    private static JsonObject countIn(JsonObject parent, String key, String idKey, String id, String nameKey, String name) {
        if (!parent.has(key)) parent.add(key, new JsonArray());
        JsonObject entry = null;
        for (JsonElement e : parent.getAsJsonArray(key)) if (id.equals(str(e.getAsJsonObject(), idKey))) entry = e.getAsJsonObject();
        if (entry == null) parent.getAsJsonArray(key).add(entry = obj(idKey, id, nameKey, name, "total", 0));
        entry.addProperty("total", entry.get("total").getAsInt() + 1);
        return entry;
    }

    /** The SMS gateway: the message is queued in the outbox and the gateway's acknowledgement is returned. */
    private Object sendSms(Request req) {
        if (p(req, "mobile_number") == null || p(req, "message") == null) return "Error: mobile number and message required";
        sendText(p(req, "mobile_number"), p(req, "message"));
        return "Message GID=" + (nextId - 1) + " accepted for " + p(req, "mobile_number");
    }

    private Object challanOtp(Request req) {
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        req.user.addProperty("challan_otp_digest", digest(code));
        sendText(str(req.user, "mobile_number"), "Your challan OTP is " + code);
        return ok("OTP sent");
    }

    private Object checkUpgrade(Request req) {
        JsonObject release = null;
        for (JsonObject r : table("app_releases")) {
            if (release == null || parseInt(str(r, "latest_version")) > parseInt(str(release, "latest_version"))) release = r;
        }
        JsonObject upgrade = release != null ? release.deepCopy()
                : obj("latest_version", 0, "priority", "L", "release_notes", "", "reminder_days", 0);
        JsonObject user = obj("upgrade_300", upgrade, "officerappupgrade_300", upgrade);
        String[][] counters = {{"zone_upgrade", "zones"}, {"category_upgrade", "categories"}, {"designation_upgrade", "designations"},
                {"checklist_upgrade", "checklists"}, {"dustbin_upgrade", "dustbins"}, {"parking_upgrade", "parkings"},
                {"toilet_upgrade", "toilets"}, {"beat_upgrade", "beats"}, {"leave_type_upgrade", "leave_types"},
                {"user_role_upgrade", "user_roles"}, {"task_category_upgrade", "task_categories"}, {"task_status_upgrade", "task_statuses"},
                {"issuepriority_upgrade", "issue_priorities"}, {"issuetag_upgrade", "issue_tags"}, {"office_upgrade", "offices"},
                {"gvp_point_upgrade", "gvp_points"}, {"upgrade_module_action", "module_actions"}, {"acl_list_upgrade", "menus"}};
        for (String[] c : counters) user.addProperty(c[0], version(c[1]));
        user.addProperty("is_gps_attendance_enable", true);
        user.addProperty("is_show_department_who_is_in", true);
        user.addProperty("video_for_citizen_issue", true);
        user.addProperty("video_for_field_report", true);
        user.addProperty("video_for_rcf", true);
        JsonObject out = obj("success", true, "user", user, "server_department_upgrade", version("departments"),
                "vacation_mode", req.user != null && truthy(str(req.user, "vacation_mode")), "duty_from_time", "09:00", "duty_to_time", "18:00");
        JsonArray depts = new JsonArray();
        for (JsonObject d : table("departments")) depts.add(d);
        out.add("departments", depts);
        return out;
    }

    // ------------------------------------------------------------------ issues and comments

    private JsonObject enrichIssue(JsonObject rec) {
        JsonObject cat = findBy("categories", "cat_id", str(rec, "cat_id"));
        if (cat != null) rec.addProperty("cat_name", str(cat, "name"));
        if (cat != null && cat.has("subcategories")) {
            for (JsonElement s : cat.getAsJsonArray("subcategories")) {
                if (String.valueOf(str(rec, "subcat_id")).equals(str(s.getAsJsonObject(), "cat_id"))) rec.addProperty("subcat_name", str(s.getAsJsonObject(), "name"));
            }
        }
        JsonObject ward = find("wards", str(rec, "ward_id"));
        if (ward != null) {
            rec.addProperty("ward_name", str(ward, "name"));
            rec.addProperty("zone_id", str(ward, "zone_id"));
            rec.addProperty("zone_name", str(ward, "zone_name"));
        }
        if (cat != null && cat.has("sla_hours")) rec.add("sla_info", obj("sla", str(cat, "sla_hours") + " hours"));
        return rec;
    }

    /** The SLA tile a complaint counts under: "5" resolved beyond its category's SLA hours, "6" within them, "7" without an SLA. */
    private String slaKind(JsonObject issue) {
        JsonObject cat = findBy("categories", "cat_id", str(issue, "cat_id"));
        int hours = cat == null ? 0 : parseInt(str(cat, "sla_hours"));
        if (hours <= 0) return "7";
        long resolvedAt = truthy(str(issue, "closed")) && issue.has("updated_at") ? issue.get("updated_at").getAsLong() : now();
        for (JsonObject h : table("status_histories")) { // the time it was last resolved or closed
            if (str(issue, "_id").equals(str(h, "parent_id")) && "issues".equals(str(h, "parent_type"))
                    && ("3".equals(str(h, "status_code")) || "4".equals(str(h, "status_code")))) resolvedAt = h.get("created_at").getAsLong();
        }
        return resolvedAt - issue.get("created_at").getAsLong() > hours * 3600L ? "5" : "6";
    }

    /** A dog sterilisation submit: its trip (a new one unless tripId names one), a record per spot and a case per dog. */
    private Object createDogSterilization(Request req) {
        JsonObject form = fields(req);
        JsonArray spots = form.has("spot") && form.get("spot").isJsonArray() ? form.getAsJsonArray("spot") : new JsonArray();
        if (spots.size() == 0) return error(422, "At least one spot is required");
        JsonObject trip = find("dog_sterlilizations_trips", p(req, "tripId"));
        if (trip == null) {
            trip = obj("status", "Open", "vehicle_photo", str(form, "vehiclePhoto"));
            stamp(trip, req.user);
            trip.addProperty("trip_number", "TRIP" + str(trip, "_id"));
            trip.addProperty("start_date", str(trip, "created_date"));
            table("dog_sterlilizations_trips").add(trip);
        }
        java.util.Iterator<JsonElement> urls = (form.has("dog_photos") && form.get("dog_photos").isJsonArray() ? form.getAsJsonArray("dog_photos") : new JsonArray()).iterator(); // the dogs' photos come as dog_photos[] files, in order
        for (JsonElement e : spots) {
            JsonObject spot = e.getAsJsonObject().deepCopy();
            JsonArray dogs = spot.has("dog_details") && spot.get("dog_details").isJsonArray() ? spot.getAsJsonArray("dog_details") : new JsonArray();
            spot.remove("dog_details");
            spot.addProperty("trip_id", str(trip, "_id"));
            spot.addProperty("dog_sterlilization_trip_id", str(trip, "_id"));
            spot.addProperty("trip_number", str(trip, "trip_number"));
            spot.addProperty("vehicle_number", str(spot, "vehicleNumber"));
            stamp(spot, req.user);
            spot.addProperty("spot_number", "SPOT" + str(spot, "_id"));
            table("dog_sterlilizations_spots").add(spot);
            for (JsonElement d : dogs) {
                JsonObject dog = spot.deepCopy();
                for (Map.Entry<String, JsonElement> f : d.getAsJsonObject().entrySet()) dog.add(f.getKey(), f.getValue());
                JsonArray photos = dog.has("photo") && dog.get("photo").isJsonArray() ? dog.getAsJsonArray("photo") : new JsonArray();
                for (int i = 0; i < photos.size(); i++) { // the phone's paths become the uploads; the lists read the first three as image_url, image1_url, image2_url
                    if (!photos.get(i).getAsString().startsWith("http") && urls.hasNext()) photos.set(i, urls.next());
                    if (i < 3) dog.add(i == 0 ? "image_url" : "image" + i + "_url", image(photos.get(i).getAsString()));
                }
                dog.addProperty("spot_id", str(spot, "_id"));
                dog.addProperty("status", "Captured");
                dog.addProperty("no_of_dogs", 1);
                stamp(dog, req.user);
                dog.addProperty("report_id", "DOG" + str(dog, "_id"));
                table("dog_sterlilizations").add(dog);
            }
        }
        touch("dog_sterlilizations");
        JsonObject out = ok("Trip " + str(trip, "trip_number") + " submitted successfully");
        out.addProperty("trip_id", str(trip, "_id"));
        return out;
    }

    private Object createIssue(Request req) {
        JsonObject rec = fields(req);
        if (p(req, "title") == null && p(req, "description") == null && p(req, "cat_id") == null) return error(422, "A title, a description or a category is required");
        // The reporter is the session's user unless the form names another known user.
        if (find("users", p(req, "user_id")) == null) rec.remove("user_id");
        stamp(rec, req.user);
        rec.addProperty("issue_number", "SC" + str(rec, "_id"));
        // a road checking form is kept with its issue: its id (the lists' PDF link) is the issue's, it gets its file
        // number, and its location and project code (the ids of the picked lookups) come back as those lookups, whose
        // values the form lists show
        if (rec.has("roadcheckingform") && rec.get("roadcheckingform").isJsonObject()) {
            JsonObject form = rec.getAsJsonObject("roadcheckingform");
            form.addProperty("_id", str(rec, "_id"));
            form.addProperty("rcffilenumber", "RCF" + str(rec, "_id"));
            JsonArray location = new JsonArray(), project = new JsonArray();
            JsonObject picked = find("lookups", str(form, "checking_location")), code = find("lookups", str(form, "projectcode"));
            location.add(picked != null ? picked : obj("lookup_value", obj("checking_location", str(form, "checking_location"))));
            project.add(code != null ? code : obj("lookup_value", obj("project_code", str(form, "projectcode"))));
            form.add("lookup_values", obj("checking_location_lookups", location, "project_code_lookups", project));
        }
        rec.addProperty("status_code", 1);
        rec.addProperty("status_name", "Open");
        rec.addProperty("closed", false);
        rec.addProperty("comments_count", 0);
        rec.addProperty("followers_count", 0);
        rec.addProperty("rate_count", 0);
        rec.add("followers", new JsonArray());
        rec.add("latest_comments", new JsonArray());
        if (!rec.has("image_url")) rec.add("image_url", image(null)); // an issue without a photo still has the image object
        if (rec.has("video_url")) rec.addProperty("is_video_post", true); // a video came with it
        if (req.user != null && parseInt(str(req.user, "user_role")) < 7) rec.addProperty("is_field_report", true);
        List<JsonObject> near = p(req, "latitude") == null ? new ArrayList<JsonObject>() : byDistance(table("wards"), req);
        if (find("wards", str(rec, "ward_id")) == null && !near.isEmpty()) rec.addProperty("ward_id", str(near.get(0), "_id")); // placed in the ward nearest its location
        JsonObject inspected = find("issues", str(rec, "reinspection_of"));
        if (inspected != null) inspected.addProperty("total_reinspections", parseInt(str(inspected, "total_reinspections")) + 1);
        enrichIssue(rec);
        table("issues").add(rec);
        JsonObject shown = present(rec, req);
        return obj("success", true, "message", "Your issue has been submitted. Number " + str(rec, "issue_number"),
                "issue", shown, "fieldreport", shown, "issue_id", str(rec, "_id"));
    }

    private Object listIssues(Request req) {
        boolean fieldReports = truthy(p(req, "field_reports")) || truthy(p(req, "reinspection"));
        req.params.remove("field_reports");
        List<JsonObject> found;
        if (truthy(p(req, "reinspection"))) { // the re-inspections (field reports) of the report whose id is the keyword
            found = new ArrayList<JsonObject>();
            for (JsonObject i : table("issues")) if (p(req, "keyword") != null && p(req, "keyword").equals(str(i, "reinspection_of"))) found.add(i);
        } else {
            // The dashboard's lists send the agency ("sdmc": the corporation's own) as locality, the kind of list
            // (assigned, resolved...) as keyword and the chosen departments as tags; the issue feed and the road
            // checking list send the chosen zone and ward ids as tags.
            String agency = p(req, "locality");
            req.params.remove("locality");
            JsonArray tags = req.params.has("tags") && req.params.get("tags").isJsonArray() ? req.params.getAsJsonArray("tags") : new JsonArray();
            boolean dashboard = agency != null || table("departments").stream().anyMatch(d -> tags.contains(new JsonPrimitive(str(d, "_id"))));
            // The Pending, Resolved and SLA tiles send no agency: their kind is the status (pending: open; resolved/closed:
            // closed; assigned: any), the SLA tiles' kind comes as district_id (5 beyond, 6 within, 7 without an SLA: slaKind).
            // Any list's keyword "unassigned" (no assignee) or "closed" (the issue menu's Unassigned and Closed statistics) is a kind too.
            String kind = p(req, "keyword"), sla = dashboard ? p(req, "district_id") : null;
            if (kind != null && (kind.matches("unassigned|closed") || dashboard && kind.matches("assigned|pending|resolved"))) req.params.remove("keyword"); else kind = null;
            if (kind != null) req.params.remove("closed"); // the list's closed=false (not "closed only") yields to its kind
            if (sla != null) req.params.remove("district_id");
            found = filter(userLists(table("issues"), req), req);
            if (truthy(p(req, "water_chlorine"))) found.removeIf(i -> !truthy(str(i, "water_chlorine"))); // only the water chlorine tests
            if (kind != null && !kind.endsWith("assigned")) {
                boolean closed = !kind.equals("pending");
                found.removeIf(i -> truthy(str(i, "closed")) != closed);
            }
            if ("unassigned".equals(kind)) found.removeIf(i -> str(i, "assignee_id") != null);
            if (sla != null) found.removeIf(i -> !sla.equals(slaKind(i)));
            String author = p(req, "user_filter"); // the officer whose reports are listed (a flag such as "0" names no one)
            if (find("users", author) != null) found.removeIf(i -> !author.equals(str(i, "user_id")));
            // the chosen zone and ward ids (IssueListTask2 keeps them as statuses): a report of a chosen ward, or of a chosen
            // zone none of whose wards is chosen
            JsonArray places = req.params.has("statuses") && req.params.get("statuses").isJsonArray() ? req.params.getAsJsonArray("statuses") : new JsonArray();
            if (places.size() > 0) found.removeIf(i -> !places.contains(new JsonPrimitive(String.valueOf(str(i, "ward_id"))))
                    && !(places.contains(new JsonPrimitive(String.valueOf(str(i, "zone_id"))))
                    && table("wards").stream().noneMatch(w -> String.valueOf(str(i, "zone_id")).equals(str(w, "zone_id")) && places.contains(new JsonPrimitive(str(w, "_id"))))));
            if (agency != null) {
                found.removeIf(i -> agency.equalsIgnoreCase("sdmc") ? str(i, "agency_id") != null && !"sdmc".equalsIgnoreCase(str(i, "agency_id"))
                        : !agency.equals(str(i, "agency_id")));
            }
            if (tags.size() > 0) found.removeIf(i -> !tags.contains(new JsonPrimitive(String.valueOf(str(i, "department_id"))))
                    && !tags.contains(new JsonPrimitive(String.valueOf(str(i, "zone_id")))) && !tags.contains(new JsonPrimitive(String.valueOf(str(i, "ward_id")))));
            // the chosen categories and sub-categories (cat_ids[], subcat_ids[]; IssueListTask2 sends sub-categories as cat_ids
            // too): an issue of either is kept
            JsonElement cats = req.params.get("cat_ids"), subs = req.params.get("subcat_ids");
            if ((cats != null && cats.isJsonArray()) || (subs != null && subs.isJsonArray())) {
                found.removeIf(i -> !(cats != null && cats.isJsonArray() && (cats.getAsJsonArray().contains(new JsonPrimitive(String.valueOf(str(i, "cat_id"))))
                        || cats.getAsJsonArray().contains(new JsonPrimitive(String.valueOf(str(i, "subcat_id"))))))
                        && !(subs != null && subs.isJsonArray() && subs.getAsJsonArray().contains(new JsonPrimitive(String.valueOf(str(i, "subcat_id"))))));
            }
            // none sent (the citizen home's "all"): a citizen or guest (role 6 up) gets the categories offered to role 6 (user_role_str, as
            // the home reads it), so no field-only record; an officer's lists keep every category
            if (cats == null && subs == null && (req.user == null || parseInt(str(req.user, "user_role")) >= 6))
                found.removeIf(i -> !String.valueOf(str(findBy("categories", "cat_id", str(i, "cat_id")), "user_role_str")).contains(",6,"));
        }
        JsonObject out = page(req, found, fieldReports ? "fieldreports" : "issues");
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (JsonObject st : table("issue_statuses")) counts.put(str(st, "code"), 0);
        for (JsonObject i : found) {
            String c = str(i, "status_code");
            counts.put(c, counts.containsKey(c) ? counts.get(c) + 1 : 1);
        }
        JsonArray summary = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject st = findBy("issue_statuses", "code", e.getKey());
            summary.add(obj("code", parseInt(e.getKey()), "name", st == null ? null : str(st, "name"), "count", e.getValue(),
                    "master", "issue_status", "color", st == null ? null : str(st, "color")));
        }
        out.add("summary", summary);
        return out;
    }

    static final Set<String> USER_LISTS = new HashSet<String>(java.util.Arrays.asList(
            "mine", "bookmarked", "commented", "othercommented", "following", "rated", "closed", "roadcheckingforms", "mineroadcheckingforms"));

    /** The user's own issue lists named in filter (a comma list, e.g. "nearby,mine") or status: removed from the params and applied. */
    private List<JsonObject> userLists(List<JsonObject> records, Request req) {
        List<JsonObject> out = new ArrayList<JsonObject>(records);
        String uid = req.user == null ? "" : str(req.user, "_id");
        String scope = p(req, "keyword");
        if (scope != null && scope.endsWith("nearby")) { // the issue map's list type plus ",nearby" ("nullnearby" with no type): issues around its location
            req.params.remove("keyword");
            if (p(req, "radius") != null && p(req, "latitude") != null && p(req, "longitude") != null) {
                double lat = parseDouble(p(req, "latitude")), lng = parseDouble(p(req, "longitude")), radius = parseDouble(p(req, "radius"));
                out.removeIf(i -> !i.has("latitude") || distance(i, lat, lng) > radius);
            }
        }
        for (String key : new String[]{"filter", "status"}) {
            String value = p(req, key);
            if (value == null || (!key.equals("filter") && (!USER_LISTS.contains(value) || value.equals("closed")))) continue;
            req.params.remove(key);
            for (String name : value.split(",")) {
                if (name.equals("mine")) {
                    out.removeIf(i -> !uid.equals(str(i, "user_id")));
                } else if (name.equals("bookmarked")) {
                    out.removeIf(i -> table("bookmarks").stream().noneMatch(b -> str(i, "_id").equals(str(b, "record_id")) && uid.equals(str(b, "user_id"))));
                } else if (name.equals("commented") || name.equals("othercommented")) {
                    boolean others = name.equals("othercommented");
                    out.removeIf(i -> table("comments").stream().noneMatch(c -> str(i, "_id").equals(str(c, "parent_id")) && others != uid.equals(str(c, "user_id"))));
                } else if (name.equals("following")) {
                    out.removeIf(i -> !i.has("followers") || !i.getAsJsonArray("followers").contains(new JsonPrimitive(uid)));
                } else if (name.equals("rated")) {
                    out.removeIf(i -> !i.has("ratings") || !i.getAsJsonObject("ratings").has(uid));
                } else if (name.equals("closed")) {
                    out.removeIf(i -> !truthy(str(i, "closed")));
                } else if (name.endsWith("roadcheckingforms")) {
                    out.removeIf(i -> !truthy(str(i, "is_road_checking_form")) || (name.startsWith("mine") && !uid.equals(str(i, "user_id"))));
                }
            }
        }
        return out;
    }

    /** Tasks by list type (assigned to / by the officer), with the per-status counts the task statistics show. */
    private Object listTasks(Request req) {
        String type = firstNonNull(p(req, "type"), p(req, "tags")), uid = str(req.user, "_id"); // the list and statistics screens send their list type as tags
        Set<String> priorities = sent(req, "labels"), statuses = sent(req, "name"); // the panel's priority codes, a statistics row's status codes
        // the panel's dates come as status (from) and category (to), its zones and wards as filters and the search text as
        // zone: read as the other lists' filters
        for (String[] k : new String[][]{{"status", "start_date"}, {"category", "end_date"}, {"filters", "ids"}, {"zone", "search"}}) {
            if (req.params.has(k[0])) req.params.add(k[1], req.params.get(k[0]));
        }
        for (String k : new String[]{"type", "tags", "user_id", "name", "status", "category", "query", "active", "keyword", "zone", "labels", "roles", "filters"}) {
            req.params.remove(k); // list options of the task screens, not record fields
        }
        List<JsonObject> found = filter(table("tasks"), req);
        if ("assigned_to_me".equals(type)) found.removeIf(t -> !String.valueOf(t.get("userIds")).contains("\"" + uid + "\"")
                && !String.valueOf(t.get("assigned_user_infos")).contains("\"_id\":\"" + uid + "\""));
        if ("assigned_by_me".equals(type)) found.removeIf(t -> !uid.equals(str(t, "user_id")));
        if (!priorities.isEmpty()) found.removeIf(t -> !priorities.contains(String.valueOf(parseInt(str(t, "priority_code")))));
        java.util.function.Function<JsonObject, String> status = t -> String.valueOf(Math.max(1, parseInt(firstNonNull(str(t, "status_code"), "1"))));
        JsonArray summary = new JsonArray(); // the counts as the statistics show them, before a row's status narrows the list
        for (JsonObject st : table("task_statuses")) {
            int n = 0;
            for (JsonObject t : found) if (status.apply(t).equals(str(st, "code"))) n++;
            summary.add(obj("code", parseInt(str(st, "code")), "name", str(st, "name"), "count", n, "master", "task_status", "color", str(st, "color")));
        }
        if (!statuses.isEmpty()) found.removeIf(t -> !statuses.contains(status.apply(t)));
        JsonObject out = page(req, found, "tasks");
        out.add("summary", summary);
        return out;
    }

    /** A task with its comments (the detail screen lists them under "comments"). */
    private Object showTask(Request req) {
        JsonObject rec = lookup(req, "tasks");
        if (rec == null) return error(404, "Task not found");
        JsonObject shown = present(rec, req);
        JsonArray comments = new JsonArray();
        for (JsonObject c : table("comments")) if (str(rec, "_id").equals(str(c, "parent_id"))) comments.add(c);
        shown.add("comments", comments);
        return reply(obj("success", true), key(req, "task"), shown);
    }

    private Object showIssue(Request req) {
        JsonObject rec = lookup(req, "issues");
        if (rec == null) return error(404, "Issue not found");
        JsonObject shown = present(rec, req);
        JsonArray comments = new JsonArray(); // the detail carries the issue's comments
        for (JsonObject c : table("comments")) if (str(rec, "_id").equals(str(c, "parent_id"))) comments.add(c);
        if (!shown.has("comments")) shown.add("comments", comments);
        return obj("success", true, "issue", shown, "fieldreport", shown);
    }

    private Object followIssue(Request req) {
        JsonObject rec = lookup(req, "issues");
        if (rec == null) return error(404, "Issue not found");
        String uid = str(req.user, "_id");
        JsonArray followers = rec.getAsJsonArray("followers");
        JsonArray kept = new JsonArray();
        for (JsonElement f : followers) if (!uid.equals(f.getAsString())) kept.add(f);
        // The app sends the state it last knew ("follow" = was following) and the call flips the stored one.
        boolean follow = kept.size() == followers.size();
        if (follow) kept.add(uid);
        rec.add("followers", kept);
        rec.addProperty("followers_count", kept.size());
        return ok(follow ? "You are following this issue" : "You stopped following this issue");
    }

    private Object rateIssue(Request req) {
        JsonObject rec = lookup(req, "issues");
        if (rec == null) return error(404, "Issue not found");
        double rating = parseDouble(p(req, "rating"));
        if (rating < 0 || rating > 5) return error(422, "A rating is between 0 and 5");
        JsonObject ratings = rec.has("ratings") ? rec.getAsJsonObject("ratings") : new JsonObject();
        ratings.addProperty(str(req.user, "_id"), rating);
        rec.add("ratings", ratings);
        double sum = 0;
        for (Map.Entry<String, JsonElement> e : ratings.entrySet()) sum += e.getValue().getAsDouble();
        rec.addProperty("rating", sum / ratings.size());
        rec.addProperty("rate_count", ratings.size());
        return obj("success", true, "message", "Thank you for rating", "issue", present(rec, req));
    }

    private Object myStuffs(Request req) {
        String uid = str(req.user, "_id");
        int closed = 0, following = 0, rated = 0, commented = 0, reported = 0, rcf = 0;
        for (JsonObject i : table("issues")) {
            boolean mine = uid.equals(str(i, "user_id"));
            if (mine) reported++;
            if (mine && truthy(str(i, "closed"))) closed++;
            if (mine && truthy(str(i, "is_road_checking_form"))) rcf++;
            if (i.has("followers") && i.get("followers").isJsonArray()) { // records stored directly may carry none
                for (JsonElement f : i.getAsJsonArray("followers")) if (uid.equals(f.getAsString())) following++;
            }
            if (i.has("ratings") && i.getAsJsonObject("ratings").has(uid)) rated++;
        }
        for (JsonObject c : table("comments")) if (uid.equals(str(c, "user_id"))) commented++;
        return obj("success", true, "stuffs", obj("closed", closed, "commented", commented, "following", following,
                "rated", rated, "reported", reported, "roadcheckinforms", rcf));
    }

    /**
     * Field reports of a period counted by category and zone, or (detail=true) by subcategory and ward within one zone or
     * category. The statistics screens send the period (today, yesterday, thismonth, lastmonth, lifetime) as district_id
     * (keyword in detail), "my reports only" as approved (include_a), "count officers, not reports" as pending
     * (include_b), and in detail the zone as note and the category as remark.
     */
    private Object overview(Request req) {
        boolean detail = truthy(p(req, "detail"));
        boolean mine = truthy(p(req, detail ? "include_a" : "approved")), officers = truthy(p(req, detail ? "include_b" : "pending"));
        long[] period = periodRange(p(req, detail ? "keyword" : "district_id"));
        String zone = detail ? p(req, "note") : null, category = detail ? p(req, "remark") : null;
        String[][] groups = detail ? new String[][]{{"subcategory_wise", "subcat_id", "subcat_name", "subcategory_id", "subcategory_name"},
                {"ward_wise", "ward_id", "ward_name", "ward_id", "ward_name"}}
                : new String[][]{{"category_wise", "cat_id", "cat_name", "category_id", "category_name"}, {"zone_wise", "zone_id", "zone_name", "zone_id", "zone_name"}};
        JsonObject out = obj("success", true);
        for (String[] g : groups) {
            Map<String, JsonObject> rows = new LinkedHashMap<String, JsonObject>();
            Map<String, Set<String>> reporters = new HashMap<String, Set<String>>();
            for (JsonObject i : table("issues")) {
                long t = i.get("created_at").getAsLong();
                if (!truthy(str(i, "is_field_report")) || t < period[0] || t >= period[1]) continue;
                if ((mine && !str(req.user, "_id").equals(str(i, "user_id"))) || (zone != null && !zone.equals(str(i, "zone_id")))
                        || (category != null && !category.equals(str(i, "cat_id")))) continue;
                String id = str(i, g[1]), key = String.valueOf(id);
                if (!rows.containsKey(key)) {
                    String name = firstNonNull(str(i, g[2]), g[1].equals("zone_id") ? "Unknown Zone" : g[1].equals("ward_id") ? "Unknown Ward" : "Unknown");
                    JsonObject row = obj("_id", obj(g[3], id), "total", 0);
                    if (g[1].endsWith("cat_id")) row.add("category_info", obj(g[4], name)); else row.addProperty(g[4], name);
                    rows.put(key, row);
                    reporters.put(key, new HashSet<String>());
                }
                reporters.get(key).add(str(i, "user_id"));
                rows.get(key).addProperty("total", officers ? reporters.get(key).size() : rows.get(key).get("total").getAsInt() + 1);
            }
            JsonArray arr = new JsonArray();
            for (JsonObject r : rows.values()) arr.add(r);
            out.add(g[0], arr);
        }
        return out;
    }

    /** The [from, to) seconds of a statistics period: today, yesterday, thismonth, lastmonth, or else all time. */
    private static long[] periodRange(String period) {
        if ("today".equals(period)) return new long[]{dayStart(0), Long.MAX_VALUE};
        if ("yesterday".equals(period)) return new long[]{dayStart(1), dayStart(0)};
        if ("thismonth".equals(period)) return new long[]{monthStart(0), Long.MAX_VALUE};
        if ("lastmonth".equals(period)) return new long[]{monthStart(1), monthStart(0)};
        return new long[]{0, Long.MAX_VALUE};
    }

    /** Complaint counts for the dashboards, from the stored issues. */
    private Object dashboard(Request req) {
        // A tile's departments screen sends the kind of list it opens (pending: open; resolved, closed: closed; assigned: the corporation's own, agency_id none or "sdmc") and
        // its SLA tile as menu_type (1 within, 2 beyond, 3 without an SLA: slaKind 6, 5, 7), not fields of the complaints.
        String kind = String.valueOf(p(req, "type")), menu = String.valueOf(p(req, "menu_type"));
        req.params.remove("type");
        req.params.remove("menu_type");
        List<JsonObject> issues = filter(table("issues"), req);
        if (kind.matches("pending|resolved|closed")) issues.removeIf(i -> truthy(str(i, "closed")) == kind.equals("pending"));
        if (kind.equals("assigned")) issues.removeIf(i -> str(i, "agency_id") != null && !"sdmc".equalsIgnoreCase(str(i, "agency_id")));
        if (menu.matches("[123]")) issues.removeIf(i -> !new String[]{"6", "5", "7"}[parseInt(menu) - 1].equals(slaKind(i)));
        // The dashboard's zone and department filters come as lists (zone and ward ids together; "none" matches nothing).
        for (String[] f : new String[][]{{"zone_ids", "zone_id", "ward_id"}, {"department_ids", "department_id", "sub_department_id"}}) {
            if (!req.params.has(f[0]) || !req.params.get(f[0]).isJsonArray()) continue;
            Set<String> ids = new HashSet<String>();
            for (JsonElement e : req.params.getAsJsonArray(f[0])) ids.add(e.getAsString());
            issues.removeIf(i -> !ids.contains(String.valueOf(str(i, f[1]))) && !ids.contains(String.valueOf(str(i, f[2]))));
        }
        int resolved = 0, mine = 0, mineResolved = 0, beyond = 0, within = 0;
        Map<String, Integer> byDept = new LinkedHashMap<String, Integer>();
        for (JsonObject i : issues) {
            boolean done = truthy(str(i, "closed"));
            if (done) resolved++;
            if (done && slaKind(i).equals("5")) beyond++;
            if (done && slaKind(i).equals("6")) within++;
            if (str(req.user, "_id").equals(str(i, "user_id"))) {
                mine++;
                if (done) mineResolved++;
            }
            String d = firstNonNull(str(i, "department_id"), "");
            byDept.put(d, byDept.containsKey(d) ? byDept.get(d) + 1 : 1);
        }
        JsonArray depts = new JsonArray();
        for (Map.Entry<String, Integer> e : byDept.entrySet()) {
            JsonObject d = find("departments", e.getKey());
            depts.add(obj("department_id", e.getKey(), "department_name", d == null ? "Unassigned" : str(d, "name"), "total", e.getValue()));
        }
        // Complaints handed to another agency (agency_id) are counted per agency; the rest are the corporation's own.
        Map<String, JsonObject> byAgency = new LinkedHashMap<String, JsonObject>();
        int other = 0;
        for (JsonObject i : issues) {
            String a = str(i, "agency_id");
            if (a == null || a.equalsIgnoreCase("sdmc")) continue;
            other++;
            if (!byAgency.containsKey(a)) byAgency.put(a, obj("agency_id", a, "agency_name", firstNonNull(str(i, "agency_name"), a), "total", 0));
            byAgency.get(a).addProperty("total", byAgency.get(a).get("total").getAsInt() + 1);
        }
        JsonArray agencies = new JsonArray();
        for (JsonObject ag : byAgency.values()) agencies.add(ag);
        return obj("success", true, "dept_wise_count", depts, "agency_wise_data", agencies, "total_complaints", issues.size(), "pending_complaints", issues.size() - resolved,
                "resolved_complaints", resolved, "without_sla", resolved - beyond - within, "beyond_sla", beyond, "within_sla", within,
                "sdmc_count", issues.size() - other, "other_agency_count", other, "user_total_complaints", mine,
                "user_pending_complaints", mine - mineResolved, "user_resolved_complaints", mineResolved);
    }

    /** A comment or note on any record; issue comments may also change the issue (status, assignee...). */
    private Object createComment(Request req) {
        String parentId = p(req, "parent_id");
        if (parentId == null || (p(req, "content") == null && p(req, "status_code") == null && !"edit_issue".equals(p(req, "department_id"))
                && !req.flat.keySet().toString().contains("file:"))) {
            return error(422, "A comment needs a record and some text");
        }
        JsonObject rec = fields(req);
        String[] photoKeys = {"photo_url", "photo2_url", "photo3_url", "photo4_url", "photo5_url"};
        int n = 0;
        for (Map.Entry<String, String> e : req.flat.entrySet()) {
            if (!e.getKey().startsWith("file:")) continue;
            if (e.getKey().contains("documents")) rec.addProperty("document_url", e.getValue());
            else if (n < photoKeys.length) rec.add(photoKeys[n++], image(e.getValue()));
        }
        rec.remove("photos_url");
        rec.remove("documents_url");
        stamp(rec, req.user);
        String parentType = firstNonNull(p(req, "parent_type"), "issue");
        rec.addProperty("parent_type", parentType);
        JsonObject parent = null;
        for (String c : store.keySet()) {
            if (parent == null && !c.equals("comments")) parent = find(c, parentId);
        }
        if (parent != null) {
            parent.addProperty("comments_count", parseInt(firstNonNull(str(parent, "comments_count"), "0")) + 1);
            JsonArray latest = parent.has("latest_comments") && parent.get("latest_comments").isJsonArray() ? parent.getAsJsonArray("latest_comments") : new JsonArray();
            latest.add(rec);
            while (latest.size() > 3) latest.remove(0);
            parent.add("latest_comments", latest);
            JsonObject changes = new JsonObject();
            for (String k : new String[]{"status_code", "assignee_id", "priority_code", "zone_id", "ward_id", "department_id",
                    "cat_id", "subcat_id", "due_date", "landmark", "address", "latitude", "longitude"}) {
                if (p(req, k) != null && !p(req, k).equals("0")) changes.addProperty(k, p(req, k));
            }
            if (p(req, "content") != null) changes.addProperty("remarks", p(req, "content"));
            if ("edit_issue".equals(p(req, "department_id"))) changes = issueEdit(req, changes);
            String collection = table("issues").contains(parent) ? "issues" : table("tasks").contains(parent) ? "tasks" : "other";
            boolean oneEdit = "edit_issue".equals(p(req, "department_id")) && !changes.has("remarks") && changes.size() > 0; // a bulk edit sends no remark
            if (changes.size() > 1 || oneEdit || p(req, "status_code") != null) update(parent, changes, req.user, collection);
            if (changes.has("assigned")) {
                JsonObject officer = changes.getAsJsonObject("assigned").getAsJsonObject("user_info");
                JsonObject h = obj("parent_id", str(parent, "_id"), "parent_type", collection, "history_type", "assignee",
                        "status_code", parseInt(str(parent, "status_code")), "status_name", str(parent, "status_name"),
                        "remark", "Assigned to " + str(officer, "first_name") + " " + str(officer, "last_name"), "to_user_info", officer);
                stamp(h, req.user);
                h.add("from_user_info", publicUser(req.user));
                table("status_histories").add(h);
            }
            if (collection.equals("issues")) enrichIssue(parent);
        }
        table("comments").add(rec);
        if (parent != null) notify(str(parent, "user_id"), req.user, parent, parentType, "comment", p(req, "content"));
        return reply(ok("Comment added"), key(req, "comment"), rec);
    }

    /**
     * The officer's issue edits (department_id "edit_issue") carry their values in fixed slots of
     * the comment call: district_id = new status code, ward_id / mobile_number = tag name / code,
     * count = priority code, related_id = assignee (parent_type "assign_to"); the edit screen sends
     * severity / level = category / sub-category, assignee_id / priority_code = zone / ward.
     */
    private JsonObject issueEdit(Request req, JsonObject plain) {
        JsonObject changes = new JsonObject();
        if (plain.has("remarks")) changes.add("remarks", plain.get("remarks"));
        if (p(req, "district_id") != null) changes.addProperty("status_code", p(req, "district_id"));
        if (p(req, "ward_id") != null && p(req, "mobile_number") != null) {
            changes.addProperty("tag_name", p(req, "ward_id"));
            changes.addProperty("tag_code", p(req, "mobile_number"));
        }
        if (parseInt(p(req, "count")) > 0) changes.addProperty("priority_code", p(req, "count"));
        if ("assign_to".equals(p(req, "parent_type")) && p(req, "related_id") != null) {
            JsonObject officer = find("users", p(req, "related_id"));
            changes.addProperty("assignee_id", p(req, "related_id"));
            if (officer != null) changes.add("assigned", obj("user_info", publicUser(officer), "assigned_by", publicUser(req.user), "assigned_at", now()));
        }
        if (parseInt(p(req, "severity")) > 0) changes.addProperty("cat_id", p(req, "severity"));
        if (parseInt(p(req, "level")) > 0) changes.addProperty("subcat_id", p(req, "level"));
        if (p(req, "priority_code") != null && find("wards", p(req, "priority_code")) != null) changes.addProperty("ward_id", p(req, "priority_code"));
        return changes;
    }

    private Object bookmark(Request req, boolean add) {
        String recordId = p(req, "record_id"), uid = str(req.user, "_id");
        if (recordId == null) return error(422, "Nothing to bookmark");
        List<JsonObject> table = table("bookmarks");
        table.removeIf(b -> recordId.equals(str(b, "record_id")) && uid.equals(str(b, "user_id")));
        if (add) {
            JsonObject b = obj("record_id", recordId, "record_type", p(req, "record_type"));
            stamp(b, req.user);
            table.add(b);
        }
        return ok(add ? "Bookmarked" : "Bookmark removed");
    }

    /** The value fields the app reads for each kind of lookup, filled from value1 and value2. */
    private static JsonObject lookupValue(String code, String v1, String v2) {
        JsonObject v = obj("value1", v1, "value2", v2);
        if ("officer2".equals(code)) {
            v.addProperty("officer_name", v1);
            v.addProperty("officer_designation", v2);
        } else if ("zone_road_name".equals(code)) {
            v.addProperty("zone", v1);
            v.addProperty("road_name", v2);
        } else if (code != null && !code.equals("zone_road_name")) {
            v.addProperty(code, v1);
            if (v2 != null && !code.startsWith("project")) {
                v.addProperty("zone", v1);
                v.addProperty("road_name", v2);
            }
        }
        return v;
    }

    private Object saveLookup(Request req, JsonObject existing) {
        String code = p(req, "lookup_code"), v1 = p(req, "value1");
        if (code == null || v1 == null) return error(422, "A lookup needs a kind and a value");
        JsonObject rec = existing;
        if (rec == null) {
            rec = obj("lookup_code", code, "dropdown_mode", p(req, "dropdown_mode"));
            stamp(rec, req.user);
            table("lookups").add(rec);
        }
        rec.addProperty("lookup_code", code);
        rec.add("lookup_value", lookupValue(code, v1, p(req, "value2")));
        touch("lookups");
        return obj("success", true, "message", existing == null ? "Added" : "Updated", "lookup", rec);
    }

    private Object lookupDetails(Request req) {
        JsonObject groups = new JsonObject();
        for (String code : new String[]{"checking_location", "contractor_name", "officer2", "plant_location", "project_code",
                "yojana_lookups", "zone_road_name"}) {
            groups.add(code, new JsonArray());
        }
        for (JsonObject l : table("lookups")) {
            String code = str(l, "lookup_code");
            if (!groups.has(code)) groups.add(code, new JsonArray());
            groups.getAsJsonArray(code).add(l);
        }
        return obj("success", true, "lookups", groups);
    }

    /** The ward nearest to a point, with its zone (both key spellings the app reads). */
    private Object wardAt(Request req) {
        List<JsonObject> wards = byDistance(table("wards"), req);
        if (wards.isEmpty()) return error(404, "No ward found for this location");
        JsonObject w = wards.get(0);
        return obj("success", true, "data", obj("ward_id", str(w, "_id"), "ward_name", str(w, "name"), "zone_id", str(w, "zone_id"),
                "zone_name", str(w, "zone_name"), "wardId", str(w, "_id"), "wardName", str(w, "name"), "zoneId", str(w, "zone_id"),
                "zoneName", str(w, "zone_name")));
    }

    /** Whether a point lies within an office's radius (default 500 m), with the nearest office and the ward. */
    private Object officeAt(Request req) {
        List<JsonObject> offices = byDistance(table("offices"), req);
        if (offices.isEmpty()) return error(404, "No office is registered");
        JsonObject o = offices.get(0);
        boolean in = distance(o, parseDouble(p(req, "latitude")), parseDouble(p(req, "longitude"))) <= parseDouble(firstNonNull(str(o, "radius"), "500"));
        List<JsonObject> wards = byDistance(table("wards"), req);
        JsonObject w = wards.isEmpty() ? new JsonObject() : wards.get(0);
        return obj("success", true, "data", obj("in_office", in, "office_id", str(o, "_id"), "office_name", str(o, "name"),
                "current_office", in ? str(o, "name") : null, "office_address", str(o, "address"),
                "zone_info", obj("zone_id", str(w, "zone_id"), "zone_name", str(w, "zone_name"), "ward_id", str(w, "_id"), "ward_name", str(w, "name"))));
    }

    // ------------------------------------------------------------------ attendance

    private List<JsonObject> todays(String collection, String userId) {
        return onDay(collection, userId, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
    }

    /** The records of COLLECTION the user made on DAY (yyyy-MM-dd). */
    private List<JsonObject> onDay(String collection, String userId, String day) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : table(collection)) if (userId.equals(str(a, "user_id")) && day.equals(str(a, "created_date"))) out.add(a);
        return out;
    }

    private Object markAttendance(Request req) {
        JsonObject rec = fields(req);
        // A supervisor marks a worker's attendance by the worker's user_id, or punches out the attendance a worker's row names.
        JsonObject named = find("attendances", p(req, "attendance_id"));
        // COVID field attendance punches the registered person covid_user_id names; the officer stays the record's maker.
        JsonObject person = find("users", p(req, "covid_user_id"));
        JsonObject who = named != null ? find("users", str(named, "user_id")) : p(req, "user_id") != null && find("users", p(req, "user_id")) != null ? find("users", p(req, "user_id")) : person != null ? person : req.user;
        String uid = str(who, "_id");
        List<JsonObject> today = todays("attendances", uid);
        JsonObject open = null;
        for (JsonObject a : today) if (!a.has("punch_out_time")) open = a;
        if (named != null && !named.has("punch_out_time")) open = named;
        // Punch type "0" is in and "1" is out; with no type, check_in decides, else the day's state toggles.
        String type = p(req, "type");
        boolean checkIn = "0".equals(type) || (!"1".equals(type) && (p(req, "check_in") != null ? truthy(p(req, "check_in")) : open == null));
        double lat = parseDouble(p(req, "latitude")), lng = parseDouble(p(req, "longitude"));
        JsonObject office = null;
        for (JsonObject o : table("offices")) {
            if (distance(o, lat, lng) <= parseDouble(firstNonNull(str(o, "radius"), "500"))) office = o;
        }
        String time = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        // Punch times as the attendance lists read them: UTC "yyyy-MM-dd'T'HH:mm:ss".
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        String stamp = utc.format(new Date());
        // The selfie comes as a file or as the address of the object the app stored (S3-style).
        JsonObject selfie = p(req, "selfie_photo") == null || p(req, "selfie_photo").isEmpty() ? null : image(p(req, "selfie_photo"));
        if (checkIn) {
            if (open != null) return error(409, "You have already punched in");
            if (person != null) rec.addProperty("user_id", str(person, "_id"));
            stamp(rec, person != null ? req.user : who);
            rec.addProperty("punch_in_time", stamp);
            rec.addProperty("adate", firstNonNull(p(req, "date"), str(rec, "created_date")));
            rec.addProperty("atime", firstNonNull(p(req, "time"), time));
            rec.addProperty("is_in_office", office != null);
            if (office != null) rec.add("office_info", office);
            if (selfie != null) rec.add("punch_in_selfie", selfie);
            for (String k : new String[]{"first_name", "last_name", "mobile_number", "designation", "zone_id", "zone_name", "ward_id", "ward_name"}) {
                if (!rec.has(k)) rec.add(k, who.get(k));
            }
            table("attendances").add(rec);
            return obj("success", true, "message", "Punched in at " + time, "attendance", rec);
        }
        if (open == null) return error(409, "You have not punched in today");
        open.addProperty("punch_out_time", stamp);
        open.addProperty("is_in_office1", office != null);
        if (office != null) open.add("office_info1", office);
        if (p(req, "is_selfie_verified") != null) open.addProperty("is_selfie_verified1", truthy(p(req, "is_selfie_verified")));
        if (selfie != null) open.add("punch_out_selfie", selfie);
        if (firstNonNull(p(req, "attendance_notes"), p(req, "notes")) != null) open.addProperty("notes1", firstNonNull(p(req, "attendance_notes"), p(req, "notes")));
        if (p(req, "latitude") != null) open.addProperty("address1", firstNonNull(p(req, "address"), lat + "," + lng));
        return obj("success", true, "message", "Punched out at " + time, "attendance", open);
    }

    private Object attendanceFlag(Request req, String collection, String idKey) {
        String uid = find("users", p(req, "employee_id")) != null ? p(req, "employee_id") : str(req.user, "_id");
        JsonObject open = null;
        for (JsonObject a : todays(collection, uid)) if (!a.has("punch_out_time")) open = a;
        return obj("success", true, "punch_in_btn_enabled", open == null, "punch_out_btn_enabled", open != null,
                idKey, open == null ? null : str(open, "_id"));
    }

    /** Attendance lists; workers=true lists the attendance of the users whose supervisor_id is the signed-in user. */
    private Object attendanceList(Request req) {
        String me = str(req.user, "_id");
        if (!truthy(p(req, "workers"))) {
            // Without a list type (or with "mine") and without a user, the list is the signed-in user's own log.
            // COVID field attendance (My Covid 19 Reports, the field reports) lists the records the officer made: for the people the officer marked, and the officer's own.
            if ("covid".equals(p(req, "tag"))) req.params.addProperty("mine", true);
            else if ((p(req, "filter") == null || "mine".equals(p(req, "filter"))) && p(req, "user_id") == null && p(req, "employee_id") == null) req.params.addProperty("user_id", me);
            return generic(req);
        }
        req.params.remove("workers");
        req.params.remove("type");
        List<JsonObject> workers = new ArrayList<JsonObject>();
        for (JsonObject a : filter(table("attendances"), req)) {
            JsonObject u = find("users", str(a, "user_id"));
            if (u != null && me.equals(str(u, "supervisor_id"))) workers.add(a);
        }
        return page(req, workers, key(req, "attendances"));
    }

    /** The chart's 14 days (oldest first, today last): adate dd-MM-yyyy and the first punch-in as "hh:mm am", or "0". */
    private Object attendanceTimings(Request req) {
        JsonArray days = new JsonArray();
        SimpleDateFormat key = new SimpleDateFormat("yyyy-MM-dd", Locale.US), shown = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        for (int back = 13; back >= 0; back--) {
            Date day = new Date(System.currentTimeMillis() - back * 86400000L);
            String time = "0";
            for (JsonObject a : table("attendances")) {
                if (str(req.user, "_id").equals(str(a, "user_id")) && key.format(day).equals(str(a, "created_date"))) {
                    time = new SimpleDateFormat("hh:mm a", Locale.US).format(new Date(a.get("created_at").getAsLong() * 1000L)).toLowerCase(Locale.US);
                    break;
                }
            }
            days.add(obj("adate", shown.format(day), "atime", time));
        }
        return obj("success", true, "timings", days);
    }

    /** Movement register: with no open movement the officer may go out; an open one (gone out, not back) is closed next. */
    private Object momentFlag(Request req) {
        JsonObject open = null;
        for (JsonObject m : todays("moments", str(req.user, "_id"))) if (!m.has("in_time")) open = m;
        return obj("success", true, "punch_out_btn_enabled", open == null, "punch_in_btn_enabled", open != null,
                "moment_registration_id", open == null ? null : str(open, "_id"));
    }

    /** Records going out (reason, where to go, out date and time); with the open movement's id records coming back. */
    private Object registerMoment(Request req) {
        JsonObject open = find("moments", p(req, "moment_registration_id"));
        if (open == null) return generic(req);
        if (p(req, "ward_id") == null || p(req, "zone_id") == null) return error(422, "Please select in date and in time");
        open.addProperty("in_date", p(req, "ward_id"));
        open.addProperty("in_time", p(req, "zone_id"));
        return ok("Movement closed");
    }

    /**
     * Who is in: "officers" holds the users with attendance of the day, "users" those without (who is not in;
     * include_absent puts them in "officers" too). The day is the one picked (sent as department_id, or as scope by the
     * staff city's zone rows; today when none), and with offices chosen (user_ids) only a punch at one of them counts.
     * Counts per zone, designation and department are of all users.
     */
    private Object whoIsIn(Request req) {
        JsonArray officers = new JsonArray(), absent = new JsonArray();
        Map<String, JsonObject> zones = new LinkedHashMap<String, JsonObject>(), designations = new LinkedHashMap<String, JsonObject>(),
                departments = new LinkedHashMap<String, JsonObject>();
        int present = 0;
        String unit = p(req, "date"); // the staff city's who's-in row opened (FetchAttendanceTask): its zone id, designation or department id
        String day = firstNonNull(p(req, "department_id"), p(req, "scope"), new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        Set<String> offices = sent(req, "user_ids");
        for (JsonObject u : table("users")) {
            if (parseInt(str(u, "user_role")) >= 7 || !String.valueOf(str(u, "app_master_id")).equals(str(req.user, "app_master_id"))) continue; // the caller's city's officers
            if (unit != null && !unit.equals(str(u, "zone_id")) && !unit.equals(str(u, "designation")) && !unit.equals(str(u, "department_id"))) continue;
            List<JsonObject> punches = new ArrayList<JsonObject>();
            for (JsonObject a : onDay("attendances", str(u, "_id"), day)) {
                if (offices.isEmpty() || (a.has("office_info") && offices.contains(str(a.getAsJsonObject("office_info"), "_id")))) punches.add(a);
            }
            JsonObject row = publicUser(u);
            if (!punches.isEmpty()) {
                JsonObject a = punches.get(punches.size() - 1);
                for (String k : new String[]{"punch_in_time", "punch_out_time", "adate", "atime", "latitude", "longitude", "address",
                        "is_in_office", "office_info", "punch_in_selfie", "punch_out_selfie", "notes", "is_selfie_verified", "is_selfie_verified1"}) {
                    if (a.has(k)) row.add(k, a.get(k));
                }
                present++;
            }
            row.add("user_info", publicUser(u));
            (!punches.isEmpty() || truthy(p(req, "include_absent")) ? officers : absent).add(row);
            String z = firstNonNull(str(u, "zone_id"), "");
            if (!zones.containsKey(z)) zones.put(z, obj("zone_id", z, "zone_name", str(u, "zone_name"), "total", 0, "total_users", 0));
            JsonObject zr = zones.get(z);
            zr.addProperty("total", zr.get("total").getAsInt() + 1);
            zr.addProperty("total_users", zr.get("total_users").getAsInt() + 1);
            String d = firstNonNull(str(u, "designation"), "");
            if (!designations.containsKey(d)) designations.put(d, obj("designation", d, "total", 0));
            designations.get(d).addProperty("total", designations.get(d).get("total").getAsInt() + 1);
            String dp = firstNonNull(str(u, "department_id"), "");
            if (!departments.containsKey(dp)) departments.put(dp, obj("department", dp, "total", 0));
            departments.get(dp).addProperty("total", departments.get(dp).get("total").getAsInt() + 1);
        }
        return obj("success", true, "officers", officers, "attendances", officers, "users", absent, "zone_wise_user_count", array(zones.values()),
                "designation_wise_user_count", array(designations.values()), "department_wise_user_count", array(departments.values()),
                "total_users", officers.size() + absent.size(), "total_count", present);
    }

    /** The values of the list KEY the request sends (empty when none is sent). */
    private static Set<String> sent(Request req, String key) {
        Set<String> out = new HashSet<String>();
        if (req.params.has(key) && req.params.get(key).isJsonArray()) for (JsonElement e : req.params.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    private static JsonArray array(java.util.Collection<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject r : rows) out.add(r);
        return out;
    }

    // ------------------------------------------------------------------ notifications and overview

    /** Tells a record's owner about a change made by someone else. */
    private void notify(String ownerId, JsonObject actor, JsonObject rec, String type, String activity, String content) {
        if (ownerId == null || (actor != null && ownerId.equals(str(actor, "_id")))) return;
        if (truthy(str(rec, "is_field_report"))) type = "fieldreport"; // the notification opens the field report's own screen
        JsonObject n = obj("user_id", ownerId, "parent_id", str(rec, "_id"), "parent_type", type, "activity_type", activity,
                "source_id", str(rec, "_id"), "is_read", false,
                "data", obj("title", firstNonNull(str(rec, "title"), str(rec, "name"), label(singular(type))), "content", content, "category_id", 0));
        stamp(n, null);
        if (actor != null) n.add("user_info", publicUser(actor));
        table("newsfeeds").add(n);
    }

    private Object notifications(Request req) {
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject n : table("newsfeeds")) {
            if (str(req.user, "_id").equals(str(n, "user_id")) || !n.has("user_id") || n.get("user_id").isJsonNull()) mine.add(n);
        }
        return page(req, filter(mine, req), "newsfeeds");
    }

    /** Deletes the signed-in user's notifications named in ids[]. */
    private Object notificationsDelete(Request req) {
        Set<String> ids = new HashSet<String>();
        if (req.params.has("ids") && req.params.get("ids").isJsonArray()) {
            for (JsonElement e : req.params.getAsJsonArray("ids")) ids.add(e.getAsString());
        } else if (p(req, "ids") != null) {
            ids.add(p(req, "ids"));
        }
        int removed = 0;
        for (JsonObject n : new ArrayList<JsonObject>(table("newsfeeds"))) {
            if (ids.contains(str(n, "_id")) && str(req.user, "_id").equals(str(n, "user_id"))) {
                table("newsfeeds").remove(n);
                removed++;
            }
        }
        return removed == 0 ? error(404, "Notification not found") : ok("Deleted successfully");
    }

    private Object notificationRead(Request req) {
        JsonObject n = find("newsfeeds", p(req, "id"));
        if (n == null) return error(404, "Notification not found");
        n.addProperty("is_read", true);
        return ok("Marked as read");
    }

    private static long dayStart(int daysBack) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        c.add(java.util.Calendar.DAY_OF_MONTH, -daysBack);
        return c.getTimeInMillis() / 1000L;
    }

    private static long monthStart(int monthsBack) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(dayStart(0) * 1000L);
        c.set(java.util.Calendar.DAY_OF_MONTH, 1);
        c.add(java.util.Calendar.MONTH, -monthsBack);
        return c.getTimeInMillis() / 1000L;
    }

    /** Field reports counted per period (today, yesterday, this month, last month, lifetime). */
    private Object overviewSummary(Request req) {
        boolean mine = truthy(p(req, "my_overview"));
        long[][] periods = {{dayStart(0), Long.MAX_VALUE}, {dayStart(1), dayStart(0)}, {monthStart(0), Long.MAX_VALUE},
                {monthStart(1), monthStart(0)}, {0, Long.MAX_VALUE}};
        String[] names = {"today", "yesterday", "thismonth", "lastmonth", "lifetime"};
        int[] counts = new int[names.length];
        for (JsonObject i : table("issues")) {
            if (mine && !str(req.user, "_id").equals(str(i, "user_id"))) continue;
            long t = i.get("created_at").getAsLong();
            for (int k = 0; k < names.length; k++) if (t >= periods[k][0] && t < periods[k][1]) counts[k]++;
        }
        int users = 0;
        for (JsonObject u : table("users")) if (parseInt(str(u, "user_role")) < 7) users++;
        JsonObject out = obj("success", true, "total_users", String.valueOf(users));
        for (int k = 0; k < names.length; k++) {
            out.add(names[k], obj("total_tickets", String.valueOf(counts[k]), "performance", String.valueOf(counts[k]),
                    "performance_count", String.valueOf(counts[k]),
                    "performance_percentage", String.valueOf(users == 0 ? 0 : counts[k] * 100 / users)));
        }
        return out;
    }

    /** A user's department: their own, else their designation's. */
    private String departmentOf(JsonObject user) {
        return firstNonNull(str(user, "department_id"), str(findBy("designations", "name", str(user, "designation")), "department_id"));
    }

    /**
     * The users who posted (field attendance) or punched in (GPS attendance) on a day, by hour, with zone counts, the
     * field reports by category, the top reporters and the city's designations (the designation filter's choices);
     * narrowed to the zones or wards, departments and designations chosen in the filter.
     */
    private Object uniqueUsers(Request req) {
        Date day = parseDate(firstNonNull(p(req, "date"), ""));
        long from = day == null ? dayStart(0) : day.getTime() / 1000L, to = from + 86400;
        boolean gps = truthy(p(req, "gps_attendance")) || !truthy(p(req, "field_attendance"));
        // the filter's choices (all when none is sent): designations, zone and ward ids in one list, departments
        Set<String> designations = sent(req, "designations"), zoneIds = sent(req, "zone_ids"), departmentIds = sent(req, "department_ids");
        Map<String, JsonArray> byHour = new java.util.TreeMap<String, JsonArray>();
        Map<String, JsonObject> zones = new LinkedHashMap<String, JsonObject>(), categories = new LinkedHashMap<String, JsonObject>();
        Map<String, JsonObject> performers = new LinkedHashMap<String, JsonObject>();
        Set<String> seen = new HashSet<String>(), listed = new HashSet<String>(); // listed: an officer once an hour
        for (JsonObject r : table(gps ? "attendances" : "issues")) {
            long t = r.get("created_at").getAsLong();
            if (t < from || t >= to || (!gps && !truthy(str(r, "is_field_report")))) continue;
            if (truthy(p(req, "my_overview")) && !str(req.user, "_id").equals(str(r, "user_id"))) continue;
            JsonObject user = find("users", str(r, "user_id"));
            if (!designations.isEmpty() && (user == null || !designations.contains(str(user, "designation")))) continue;
            if (!zoneIds.isEmpty() && !zoneIds.contains(str(r, "zone_id")) && !zoneIds.contains(str(r, "ward_id"))) continue;
            if (!departmentIds.isEmpty() && (user == null || !departmentIds.contains(departmentOf(user)))) continue;
            String hour = new SimpleDateFormat("HH:00", Locale.US).format(new Date(t * 1000L));
            if (!byHour.containsKey(hour)) byHour.put(hour, new JsonArray());
            if (listed.add(hour + " " + str(r, "user_id"))) byHour.get(hour).add(obj("user_id", str(r, "user_id"), "user_info", r.get("user_info"), "address", str(r, "address"),
                    "latitude", parseDouble(str(r, "latitude")), "longitude", parseDouble(str(r, "longitude")), "notes", str(r, "notes"),
                    "created_at", new SimpleDateFormat("hh:mm a", Locale.US).format(new Date(t * 1000L)), "zone_name", str(r, "zone_name"), "ward_name", str(r, "ward_name"),
                    "attendance_id", gps ? str(r, "_id") : null, "category_id", str(r, "cat_id"), "subcategory_id", str(r, "subcat_id"),
                    "category_info", obj("category_name", str(r, "cat_name"), "subcategory_name", str(r, "subcat_name"))));
            seen.add(str(r, "user_id"));
            String z = firstNonNull(str(r, "zone_id"), "");
            if (!zones.containsKey(z)) zones.put(z, obj("id", z, "name", str(r, "zone_name"), "count", 0));
            zones.get(z).addProperty("count", zones.get(z).get("count").getAsInt() + 1);
            if (r.has("cat_id")) {
                String c = str(r, "cat_id");
                if (!categories.containsKey(c)) categories.put(c, obj("id", c, "name", str(r, "cat_name"), "count", 0, "subcategories", new JsonArray()));
                JsonObject sub = null;
                for (JsonElement e : categories.get(c).getAsJsonArray("subcategories")) if (String.valueOf(str(r, "subcat_id")).equals(str(e.getAsJsonObject(), "id"))) sub = e.getAsJsonObject();
                if (sub == null) categories.get(c).getAsJsonArray("subcategories").add(sub = obj("id", str(r, "subcat_id"), "name", str(r, "subcat_name"), "count", 0));
                categories.get(c).addProperty("count", categories.get(c).get("count").getAsInt() + 1);
                sub.addProperty("count", sub.get("count").getAsInt() + 1);
            }
            if (user != null) {
                if (!performers.containsKey(str(user, "_id"))) performers.put(str(user, "_id"), obj("id", str(user, "_id"), "name", str(r, "author"), "user", publicUser(user), "count", 0));
                performers.get(str(user, "_id")).addProperty("count", performers.get(str(user, "_id")).get("count").getAsInt() + 1);
            }
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byHour.entrySet()) data.add(obj("time", e.getKey(), "users", e.getValue()));
        JsonArray zoneList = new JsonArray(), categoryList = new JsonArray(), top = new JsonArray(), designationList = new JsonArray();
        for (JsonObject z : zones.values()) zoneList.add(z);
        for (JsonObject c : categories.values()) categoryList.add(c);
        List<JsonObject> ranked = new ArrayList<JsonObject>(performers.values());
        ranked.sort((a, b) -> b.get("count").getAsInt() - a.get("count").getAsInt());
        for (JsonObject best : ranked.subList(0, Math.min(10, ranked.size()))) top.add(best);
        for (JsonObject d : table("designations")) designationList.add(str(d, "name"));
        JsonArray inactive = new JsonArray();
        for (JsonObject u : table("users")) {
            if (parseInt(str(u, "user_role")) < 7 && !seen.contains(str(u, "_id"))) inactive.add(publicUser(u));
        }
        return obj("success", true, "data", data, "zones", zoneList, "zoneusers", zoneList, "categories", categoryList,
                "topperformers", top, "inactiveusers", inactive, "designation_list", designationList,
                "total_tickets", String.valueOf(seen.size()), "time", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(from * 1000L)));
    }

    // ------------------------------------------------------------------ derived reports

    /** Road checking forms grouped by project code, each with its daily reports. */
    private Object consolidated(Request req) {
        req.params.remove("project_id"); // the summary's grouping ("project" or "contractor"), no record field
        Map<String, JsonObject> projects = new LinkedHashMap<String, JsonObject>();
        for (JsonObject i : filter(table("issues"), req)) { // the road checking forms are kept with their issues
            if (!i.has("roadcheckingform") || !i.get("roadcheckingform").isJsonObject()) continue;
            JsonObject f = i.getAsJsonObject("roadcheckingform");
            String code = firstNonNull(picked(f, "projectcode"), "-");
            JsonObject pr = projects.get(code);
            if (pr == null) {
                pr = obj("project_code", code, "checking_location", picked(f, "checking_location"), "contractor_name", picked(f, "contractor_name"),
                        "plant_location", picked(f, "plant_location"), "zone_road", picked(f, "zone_road_name"), "total_feet_work_completed", "0",
                        "daily_report", new JsonArray());
                projects.put(code, pr);
            }
            double feet = parseDouble(str(pr, "total_feet_work_completed")) + parseDouble(firstNonNull(str(f, "length_resurface_designed_in_feet"), "0"));
            pr.addProperty("total_feet_work_completed", String.valueOf(feet));
            pr.getAsJsonArray("daily_report").add(obj("checking_officer1", str(f, "officer1"), "checking_officer2", picked(f, "officer2"),
                    "checking_date", firstNonNull(str(f, "checking_date"), str(i, "created_date")),
                    "daily_work_completed_feet", firstNonNull(str(f, "length_resurface_designed_in_feet"), "0")));
        }
        JsonArray arr = new JsonArray();
        for (JsonObject pr : projects.values()) arr.add(pr);
        return obj("success", true, "rcf_projects", arr);
    }

    /** The value of the lookup a road checking form picked for KEY (its id), or what the form holds there. */
    private String picked(JsonObject form, String key) {
        JsonObject lookup = find("lookups", str(form, key));
        return lookup != null && lookup.has("lookup_value") ? str(lookup.getAsJsonObject("lookup_value"), "value1") : str(form, key);
    }

    /** The weeks of the month asked for, as "dd-MM-yyyy to dd-MM-yyyy". */
    private Object weeks(Request req) {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        int month = parseInt(firstNonNull(p(req, "month"), String.valueOf(cal.get(java.util.Calendar.MONTH) + 1)));
        int year = parseInt(firstNonNull(p(req, "year"), String.valueOf(cal.get(java.util.Calendar.YEAR))));
        if (month < 1 || month > 12) month = cal.get(java.util.Calendar.MONTH) + 1;
        if (year < 2000) year = cal.get(java.util.Calendar.YEAR);
        cal.clear();
        cal.set(year, month - 1, 1);
        int days = cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        JsonArray weeks = new JsonArray();
        for (int start = 1; start <= days; start += 7) {
            int end = Math.min(days, start + 6);
            weeks.add(String.format(Locale.US, "%02d-%02d-%d to %02d-%02d-%d", start, month, year, end, month, year));
        }
        return obj("success", true, "weeks", weeks);
    }

    // ------------------------------------------------------------------ pages and PDF reports

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private synchronized byte[] page(Request req) {
        String[] parts = req.path.split("/");
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Smart City 311</title></head><body>");
        if (req.path.startsWith("/dashboard/")) {
            html.append("<h2>Complaints</h2><p>Total: ").append(table("issues").size()).append("</p>");
        } else if (parts.length == 3) {
            JsonObject info = findBy("pages", "name", parts[2]);
            html.append("<h2>").append(esc(parts[2].replace('_', ' '))).append("</h2>")
                    .append(info == null ? "" : "<p>" + esc(str(info, "content")) + "</p>");
        } else if (parts.length >= 4) {
            JsonObject rec = find(parts[2], parts[3]);
            if (rec == null) return null;
            html.append("<h2>").append(esc(singular(parts[2]).replace('_', ' '))).append(" ").append(esc(parts[3])).append("</h2><table>");
            for (Map.Entry<String, JsonElement> e : rec.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    html.append("<tr><th>").append(esc(e.getKey())).append("</th><td>").append(esc(e.getValue().getAsString())).append("</td></tr>");
                }
            }
            html.append("</table>");
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A one-page PDF listing the record's fields. */
    private synchronized byte[] report(Request req) {
        String[] parts = req.path.split("/");
        if (parts.length < 4) return null;
        String id = parts[3].replace(".pdf", "");
        List<String> lines = new ArrayList<String>();
        lines.add(singular(parts[2]).replace('_', ' ') + " " + id);
        if (id.isEmpty() && p(req, "project_id") != null) { // a project's status sheet: the project and its reports
            JsonObject project = find("projects", p(req, "project_id"));
            if (project == null) return null;
            lines.add(firstNonNull(str(project, "code"), "") + "  " + firstNonNull(str(project, "name"), ""));
            for (JsonObject r : table(parts[2])) {
                if (str(project, "_id").equals(str(r, "project_id"))) lines.add(str(r, "_id") + "  " + firstNonNull(str(r, "date_of_last_visit"), ""));
            }
        } else if (id.equals("all")) {
            for (JsonObject r : table(parts[2])) lines.add(str(r, "_id") + "  " + firstNonNull(str(r, "title"), str(r, "name"), ""));
        } else {
            JsonObject rec = find(parts[2], id);
            if (rec == null) return null;
            for (Map.Entry<String, JsonElement> e : rec.entrySet()) {
                if (e.getValue().isJsonPrimitive()) lines.add(e.getKey() + ": " + e.getValue().getAsString());
            }
        }
        StringBuilder text = new StringBuilder("BT /F1 10 Tf 40 800 Td 14 TL\n");
        for (String l : lines.subList(0, Math.min(lines.size(), 55))) {
            text.append("(").append(l.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<Integer>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
