/*
 * Manages the app's local SQLite database through ORMLite. On a fresh install it creates the
 * entity tables and seeds default filter rows. On an app upgrade it migrates the schema step by
 * step according to the stored version, mostly by creating missing tables or dropping and
 * recreating changed ones. It also offers generic DAO-based save, query and delete helpers, plus
 * one-line aliases and module-specific draft savers that all route to those helpers. Methods that
 * change the schema usually call UMApp.onDatabaseChanged afterwards, so the rest of the app can
 * react to the rebuilt tables.
 */
package app.database;

import app.util.Logger;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Agency;
import com.fendevel.smartcity311.model.AnnexureARequestModel_DB;
import com.fendevel.smartcity311.model.AnnexureBRequestModel_DB;
import com.fendevel.smartcity311.model.AppendixFiveModel_DB;
import com.fendevel.smartcity311.model.AppendixSixModel_DB;
import com.fendevel.smartcity311.model.BeatUpgrade;
import com.fendevel.smartcity311.model.ChallanStatus;
import com.fendevel.smartcity311.model.CheckListCategories;
import com.fendevel.smartcity311.model.Checklist;
import com.fendevel.smartcity311.model.Comment;
import com.fendevel.smartcity311.model.DataCapture;
import com.fendevel.smartcity311.model.DataCaptureFields;
import com.fendevel.smartcity311.model.DataCaptureSubEntities;
import com.fendevel.smartcity311.model.Department;
import com.fendevel.smartcity311.model.Designation;
import com.fendevel.smartcity311.model.Dustbin;
import com.fendevel.smartcity311.model.DustbinInspection;
import com.fendevel.smartcity311.model.FailedAssignmentTask;
import com.fendevel.smartcity311.model.FailedDatacaptureReport;
import com.fendevel.smartcity311.model.FailedDustbinInspectionReport;
import com.fendevel.smartcity311.model.FailedGvpInspectionReport;
import com.fendevel.smartcity311.model.FailedParkingInspectionReport;
import com.fendevel.smartcity311.model.FailedReports;
import com.fendevel.smartcity311.model.FailedRoadInspectionReport;
import com.fendevel.smartcity311.model.FailedToiletInspectionReport;
import com.fendevel.smartcity311.model.GpsAttendance;
import com.fendevel.smartcity311.model.GvpPoints;
import com.fendevel.smartcity311.model.GvpPointsInspection;
import com.fendevel.smartcity311.model.HawkInspectionModel;
import com.fendevel.smartcity311.model.Image;
import com.fendevel.smartcity311.model.InspectionReports;
import com.fendevel.smartcity311.model.Issue;
import com.fendevel.smartcity311.model.IssueChannel;
import com.fendevel.smartcity311.model.IssuePriority;
import com.fendevel.smartcity311.model.IssueStatus;
import com.fendevel.smartcity311.model.IssueTag;
import com.fendevel.smartcity311.model.LeaveType;
import com.fendevel.smartcity311.model.Lookup;
import com.fendevel.smartcity311.model.MChallan;
import com.fendevel.smartcity311.model.MagistrateOffices;
import com.fendevel.smartcity311.model.ManholeInspectionModel_DB;
import com.fendevel.smartcity311.model.Office;
import com.fendevel.smartcity311.model.Overview;
import com.fendevel.smartcity311.model.Parking;
import com.fendevel.smartcity311.model.ParkingInspection;
import com.fendevel.smartcity311.model.PhaseDetail;
import com.fendevel.smartcity311.model.RecentProject;
import com.fendevel.smartcity311.model.RequestType;
import com.fendevel.smartcity311.model.RequestTypeOptions;
import com.fendevel.smartcity311.model.RoadCheckingForm;
import com.fendevel.smartcity311.model.RoadInspection;
import com.fendevel.smartcity311.model.SearchFilter;
import com.fendevel.smartcity311.model.SettingsFilter;
import com.fendevel.smartcity311.model.StfPoliceStation;
import com.fendevel.smartcity311.model.SubDepartment;
import com.fendevel.smartcity311.model.SubRequestType;
import com.fendevel.smartcity311.model.SubRequestTypeChannel;
import com.fendevel.smartcity311.model.SubWorkType;
import com.fendevel.smartcity311.model.Subward;
import com.fendevel.smartcity311.model.Subzone;
import com.fendevel.smartcity311.model.SwachtaSurveyQuestions;
import com.fendevel.smartcity311.model.TaskAssignment;
import com.fendevel.smartcity311.model.TaskCategory;
import com.fendevel.smartcity311.model.TaskStatus;
import com.fendevel.smartcity311.model.TaskSubCategory;
import com.fendevel.smartcity311.model.Toilet;
import com.fendevel.smartcity311.model.ToiletInspection;
import com.fendevel.smartcity311.model.TypeOfSpace;
import com.fendevel.smartcity311.model.UserRole;
import com.fendevel.smartcity311.model.VbdInspectionAmcModel_DB;
import com.fendevel.smartcity311.model.VendorRelation;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.WorkType;
import com.fendevel.smartcity311.model.Yojana;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.InnerUser;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Database helper class used to manage the creation and upgrading of your database. This class also usually provides the DAOs
 * used by the other classes.
 */
public class DbHelper extends OrmLiteSqliteOpenHelper {

    // name of the database file
    private static final String DATABASE_NAME = "smartcity311_v7.db";
    // any time you make changes to your database objects, you may have to
    // increase the database version
    private static final int DATABASE_VERSION = 28;

    /**
     * Calling getWritableDatabase here makes SQLiteOpenHelper open the file right away, so
     * onCreate or onUpgrade runs inside the constructor instead of on the first DAO call. A failed
     * create or migration therefore surfaces here, as the RuntimeException those methods throw.
     * The null argument selects the default cursor factory.
     */
    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        getWritableDatabase();
    }

    /**
     * Builds a fresh mutable map holding a single column/value pair, meant for queryByFields and
     * queryFirstByFields. For example, singleEntryMap("id", 5) gives {id=5}, which matches rows
     * whose id column equals 5.
     */
    public static HashMap<String, Object> singleEntryMap(String key, Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * Set Default Values in Tables
     *
     * @throws SQLException
     */
    private void populateDefaultFilters() throws SQLException {

        // Both filter tables get a row with id 1, and saveSearchFilter always writes to that same
        // id. Each table therefore holds one settings row. Because createOrUpdate inserts only
        // when id 1 is absent, seeding again updates the row rather than duplicating it.
        SearchFilter somf = new SearchFilter();
        somf.setId(1);
        saveOrUpdate(SearchFilter.class, somf);

        SettingsFilter sof = new SettingsFilter();
        sof.setId(1);
        saveOrUpdate(SettingsFilter.class, sof);

    }

    /**
     * Uses createTable rather than createTableIfNotExists, so calling this when the manhole table
     * already exists raises an SQLException. That exception is only printed, and the caller sees
     * nothing.
     */
    public void createManholeTable() {
        try {
            TableUtils.createTable(getConnectionSource(), ManholeInspectionModel_DB.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Save or update 1 entity
     *
     * @param entity
     * @return
     * @throws SQLException
     */
    public <T> Dao.CreateOrUpdateStatus saveOrUpdateEntity(T entity) throws SQLException {
        // The DAO is chosen from the runtime class of the entity, so entity must not be null and
        // its class must be an ORMLite table class with an id field. The Integer id type exists
        // only in the unchecked cast. createOrUpdate looks the row up by id, inserts it when
        // absent and updates it otherwise. The returned status tells which of the two happened.
        Dao<T, Integer> dao = (Dao<T, Integer>) getDao(entity.getClass());
        return dao.createOrUpdate(entity);
    }

    /**
     * @description Recreate Office Table and notify the application
     */
    public void resetOfficeTableAndRefresh() {
        try {
            // ignoreErrors=true makes the drop succeed even when the table is missing. Dropping
            // deletes every Office row. The table is then rebuilt empty from the current class
            // mapping and listeners are notified. Any exception is printed and swallowed, so
            // callers cannot detect a failed reset.
            TableUtils.dropTable(getConnectionSource(), Office.class, true);
            TableUtils.createTableIfNotExists(getConnectionSource(), Office.class);
            UMApp.onDatabaseChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same drop-and-recreate as resetOfficeTableAndRefresh, but it does not call
     * UMApp.onDatabaseChanged. The caller is left to trigger any refresh itself.
     */
    public void resetOfficeTable() {
        try {
            TableUtils.dropTable(getConnectionSource(), Office.class, true);
            TableUtils.createTableIfNotExists(getConnectionSource(), Office.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Delete All
    public <T> void deleteAll(Class<T> entityClass) throws SQLException {
        // A DeleteBuilder with no where clause deletes every row of the table. The table and its
        // schema stay in place.
        Dao<T, Integer> dao = (Dao<T, Integer>) getDao(entityClass);
        DeleteBuilder<T, Integer> b = dao.deleteBuilder();
        b.delete();
    }

    /**
     * Returns the number of rows removed, which is 0 when no row has that id. The id must match
     * the Java type of the entity's id field.
     */
    public <T> int deleteById2(Class<T> entityClass, Object id) throws SQLException {
        Dao<T, Object> dao = (Dao<T, Object>) getDao(entityClass);
        return dao.deleteById(id);
    }

    /**
     * ORMLite deletes by the ids of the given objects, not by their other field values. The return
     * value is the number of rows deleted.
     */
    public <T> int deleteAllInCollection(Class<T> entityClass, Collection<T> collection) throws SQLException {
        Dao<T, Integer> dao = (Dao<T, Integer>) getDao(entityClass);
        return dao.delete(collection);
    }

    // Save or Update 1
    public <T> void saveOrUpdate(Class<T> entityClass, T model) throws SQLException {
        // Unlike saveOrUpdateEntity, the table comes from the explicit class rather than from
        // model.getClass(). A subclass instance is therefore stored through the DAO of the class
        // passed in.
        Dao<T, Integer> dao = (Dao<T, Integer>) getDao(entityClass);
        dao.createOrUpdate(model);
    }

    // Save or Update All
    public <T> void saveOrUpdateAll(Class<T> entityClass, Collection<T> collection) throws SQLException {
        // Each entity is upserted in its own statement, and this loop opens no transaction. If one
        // entity throws, the ones before it stay saved and the rest are skipped. An empty
        // collection writes nothing.
        Dao<T, Integer> dao = (Dao<T, Integer>) getDao(entityClass);
        for (T entity : collection) {
            dao.createOrUpdate(entity);
        }
    }

    /**
     * @description create request tables
     */
    public void createRequestTables() {
        // Uses createTable, which fails if a table exists, so this must run after
        // dropRequestTables. If one createTable throws, the tables after it in this list are not
        // created. The exception is only printed.
        try {
            TableUtils.createTable(getConnectionSource(), RequestType.class);
            TableUtils.createTable(getConnectionSource(), RequestTypeOptions.class);
            TableUtils.createTable(getConnectionSource(), BeatUpgrade.class);
            TableUtils.createTable(getConnectionSource(), VbdInspectionAmcModel_DB.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * @description drop request tables
     */

    public void dropRequestTables() {
        try {
            // ignoreErrors=true lets each drop pass when its table is missing, so this can run on
            // a database lacking some of these tables.
            TableUtils.dropTable(getConnectionSource(), RequestType.class, true);
            TableUtils.dropTable(getConnectionSource(), RequestTypeOptions.class, true);
            TableUtils.dropTable(getConnectionSource(), BeatUpgrade.class, true);
            TableUtils.dropTable(getConnectionSource(), VbdInspectionAmcModel_DB.class, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SQLiteOpenHelper calls this only when the database file has no schema version yet, that is,
     * on a fresh install or after app data is cleared.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

        try {

            Log.e("DBHelperLog==>>", "onCreate");
            TableUtils.createTable(connectionSource, RequestType.class);
            TableUtils.createTable(connectionSource, SubRequestType.class);
            TableUtils.createTable(connectionSource, SubRequestTypeChannel.class);
            try {
                // Adds a module column to RequestType on top of the ORMLite mapping. The statement
                // has its own try, so if SQLite rejects it (for example because the column already
                // exists) the error is printed and table creation continues.
                database.execSQL("ALTER TABLE `RequestType` ADD COLUMN module INT;");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Plain createTable is used because the file is new. If any call throws, the outer
            // catch logs the error and rethrows, which aborts the open, and the creation runs
            // again on the next open.
            TableUtils.createTable(connectionSource, SearchFilter.class);
            TableUtils.createTable(connectionSource, Issue.class);
            TableUtils.createTable(connectionSource, Image.class);
            TableUtils.createTable(connectionSource, Comment.class);
            TableUtils.createTable(connectionSource, SettingsFilter.class);
            TableUtils.createTable(connectionSource, RoadCheckingForm.class);
            TableUtils.createTable(connectionSource, Lookup.class);
            TableUtils.createTable(connectionSource, Zone.class);
            TableUtils.createTable(connectionSource, Ward.class);
            TableUtils.createTable(connectionSource, Office.class);
            TableUtils.createTable(connectionSource, PhaseDetail.class);
            TableUtils.createTable(connectionSource, Yojana.class);
            TableUtils.createTable(connectionSource, Overview.class);
            TableUtils.createTable(connectionSource, InspectionReports.class);
            TableUtils.createTable(connectionSource, Department.class);
            TableUtils.createTable(connectionSource, SubDepartment.class);
            TableUtils.createTable(connectionSource, Designation.class);
            TableUtils.createTable(connectionSource, RecentProject.class);
            TableUtils.createTable(connectionSource, UserRole.class);
            TableUtils.createTable(connectionSource, FailedReports.class);
            TableUtils.createTable(connectionSource, IssueStatus.class);
            TableUtils.createTable(connectionSource, IssueTag.class);
            TableUtils.createTable(connectionSource, IssuePriority.class);
            TableUtils.createTable(connectionSource, IssueChannel.class);
            TableUtils.createTable(connectionSource, LeaveType.class);

            TableUtils.createTable(connectionSource, TaskCategory.class);
            TableUtils.createTable(connectionSource, TaskSubCategory.class);
            TableUtils.createTable(connectionSource, TaskStatus.class);
            TableUtils.createTable(connectionSource, FailedAssignmentTask.class);
            TableUtils.createTable(connectionSource, InnerUser.class);

            TableUtils.createTable(connectionSource, TaskAssignment.class);
            TableUtils.createTable(connectionSource, HawkInspectionModel.class);
            TableUtils.createTable(connectionSource, TypeOfSpace.class);
            TableUtils.createTable(connectionSource, VendorRelation.class);
            TableUtils.createTable(connectionSource, MChallan.class);
            TableUtils.createTable(connectionSource, ChallanStatus.class);
            TableUtils.createTable(connectionSource, MagistrateOffices.class);
            TableUtils.createTable(connectionSource, Checklist.class);
            TableUtils.createTable(connectionSource, Toilet.class);
            TableUtils.createTable(connectionSource, ToiletInspection.class);
            TableUtils.createTable(connectionSource, FailedToiletInspectionReport.class);
            TableUtils.createTable(connectionSource, Dustbin.class);
            TableUtils.createTable(connectionSource, DustbinInspection.class);
            TableUtils.createTable(connectionSource, FailedDustbinInspectionReport.class);
            TableUtils.createTable(connectionSource, Parking.class);
            TableUtils.createTable(connectionSource, ParkingInspection.class);
            TableUtils.createTable(connectionSource, FailedParkingInspectionReport.class);
            TableUtils.createTable(connectionSource, RoadInspection.class);
            TableUtils.createTable(connectionSource, FailedRoadInspectionReport.class);
            TableUtils.createTable(connectionSource, DataCapture.class);
            TableUtils.createTable(connectionSource, DataCaptureFields.class);
            TableUtils.createTable(connectionSource, FailedDatacaptureReport.class);
            TableUtils.createTable(connectionSource, GpsAttendance.class);
            TableUtils.createTable(connectionSource, StfPoliceStation.class);
            TableUtils.createTable(connectionSource, GvpPoints.class);
            TableUtils.createTable(connectionSource, GvpPointsInspection.class);
            TableUtils.createTable(connectionSource, FailedGvpInspectionReport.class);
            TableUtils.createTable(connectionSource, Subzone.class);
            TableUtils.createTable(connectionSource, Subward.class);
            TableUtils.createTable(connectionSource, DataCaptureSubEntities.class);
            TableUtils.createTable(connectionSource, WorkType.class);
            TableUtils.createTable(connectionSource, SubWorkType.class);

            TableUtils.createTable(connectionSource, SwachtaSurveyQuestions.class);
            TableUtils.createTable(connectionSource, CheckListCategories.class);

            TableUtils.createTable(connectionSource, Agency.class);
            TableUtils.createTable(connectionSource, AnnexureARequestModel_DB.class);
            TableUtils.createTable(connectionSource, AnnexureBRequestModel_DB.class);

            // These four tables are the same set that createRequestTables and dropRequestTables
            // handle. A table added to one list should also be added to the others.
            TableUtils.createTable(connectionSource, RequestTypeOptions.class);
            TableUtils.createTable(connectionSource, BeatUpgrade.class);
            TableUtils.createTable(connectionSource, VbdInspectionAmcModel_DB.class);
            TableUtils.createTable(connectionSource, AppendixFiveModel_DB.class);
            TableUtils.createTable(connectionSource, AppendixSixModel_DB.class);
            TableUtils.createTable(connectionSource, ManholeInspectionModel_DB.class);
            // Must run after the SearchFilter and SettingsFilter tables exist, because it writes
            // their id-1 rows through the DAOs.
            populateDefaultFilters();
            UMApp.onDatabaseChanged();
        } catch (SQLException e) {
            Logger.error(e.getMessage());
            throw new RuntimeException(e);
        }

    }

    /**
     * This is called when your application is upgraded and it has a higher
     * version number. This allows you to adjust the various data to match the
     * new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database2, ConnectionSource connectionSource2, int oldVersion, int newVersion) {
        // Every branch whose bound exceeds oldVersion runs, in order. For example, an upgrade
        // from 12 runs the "< 13" branch and then the steps listed for 14 through 27, so devices
        // that start from an older version also get the tables later branches add.
        try {
            // DATABASE_VERSION is 28 and the highest branch bound is 27. An upgrade from 27 to 28
            // therefore matches no branch and only logs the two versions.
            Log.e("DBHelperLog==>>", "oldVersion : " + oldVersion);
            Log.e("DBHelperLog==>>", "newVersion : " + newVersion);
            // Here oldVersion and newVersion are old DATABASE_VERSION value
            // and New DATABASE_VERSION value.
            // Means oldVersion is 1 and newVersion is 2, if you upgrade this
            // app to ver - 2.
            if (oldVersion < 2) {
                // createTableIfNotExists leaves an existing table and its rows alone, so these
                // additive branches are harmless when a table was already created by another path.
                TableUtils.createTableIfNotExists(connectionSource2, FailedToiletInspectionReport.class);

            }
            if (oldVersion < 3) {

                TableUtils.createTableIfNotExists(connectionSource2, FailedDustbinInspectionReport.class);
                TableUtils.createTableIfNotExists(connectionSource2, FailedParkingInspectionReport.class);
                TableUtils.createTableIfNotExists(connectionSource2, FailedRoadInspectionReport.class);

                TableUtils.createTableIfNotExists(connectionSource2, Dustbin.class);
                TableUtils.createTableIfNotExists(connectionSource2, DustbinInspection.class);
                TableUtils.createTableIfNotExists(connectionSource2, Parking.class);
                TableUtils.createTableIfNotExists(connectionSource2, ParkingInspection.class);
                TableUtils.createTableIfNotExists(connectionSource2, RoadInspection.class);
                TableUtils.createTableIfNotExists(connectionSource2, DataCapture.class);
                TableUtils.createTableIfNotExists(connectionSource2, DataCaptureFields.class);
                TableUtils.createTableIfNotExists(connectionSource2, GpsAttendance.class);
                TableUtils.createTableIfNotExists(connectionSource2, FailedDatacaptureReport.class);


            }
            if (oldVersion < 4) {

                TableUtils.createTableIfNotExists(connectionSource2, Designation.class);

            }
            if (oldVersion < 7) {

                TableUtils.createTableIfNotExists(connectionSource2, StfPoliceStation.class);

            }
            if (oldVersion < 8) {

                TableUtils.createTableIfNotExists(connectionSource2, GvpPoints.class);
                TableUtils.createTableIfNotExists(connectionSource2, GvpPointsInspection.class);
                TableUtils.createTableIfNotExists(connectionSource2, FailedGvpInspectionReport.class);

            }
            if (oldVersion < 9) {

                TableUtils.createTableIfNotExists(connectionSource2, Subzone.class);
                TableUtils.createTableIfNotExists(connectionSource2, Subward.class);

            }
            if (oldVersion < 10) {
                TableUtils.createTableIfNotExists(connectionSource2, DataCaptureSubEntities.class);

                TableUtils.createTableIfNotExists(connectionSource2, WorkType.class);
                TableUtils.createTableIfNotExists(connectionSource2, SubWorkType.class);
            }
            if (oldVersion < 13) {
                // Passing null for the columns reads every column. The query serves only to read
                // the table's column names, and the cursor is closed before any row is fetched.
                Cursor rawResults = database2.query("SubRequestType", null, null, null, null, null, null);

                String[] columnArray = rawResults.getColumnNames();
                rawResults.close();

                SubRequestType.class.getFields();
                boolean containsChannel_id = false;
                for (String s : columnArray) {
                    if (s.equals("channel_id")) {
                        containsChannel_id = true;
                        break;
                    }
                }
                // channel_id is added only when the scan found no column with that name.
                if (!containsChannel_id) {

                    database2.execSQL("ALTER TABLE `SubRequestType` ADD COLUMN channel_id TEXT;");

                }
                // The table is then dropped and rebuilt from the current SubRequestType mapping.
                // All cached sub-request types are discarded, and listeners are told to reload.
                database2.execSQL("DROP TABLE IF EXISTS `SubRequestType`;");
                TableUtils.createTableIfNotExists(connectionSource2, SubRequestType.class);
                UMApp.onDatabaseChanged();
            }
            if (oldVersion < 14) {
                // Drop and recreate brings the table's columns in line with the current class
                // without any ALTER statements. The cost is that every stored row in that table is
                // lost.
                database2.execSQL("DROP TABLE IF EXISTS `SwachtaSurveyQuestions`;");
                TableUtils.createTableIfNotExists(connectionSource2, SwachtaSurveyQuestions.class);
                UMApp.onDatabaseChanged();
            }

            if (oldVersion < 15) {

                database2.execSQL("DROP TABLE IF EXISTS `DataCaptureFields`;");
                TableUtils.createTableIfNotExists(connectionSource2, DataCaptureFields.class);
                UMApp.onDatabaseChanged();
            }
            // Rebuilds two tables at once. Pending GvpPointsInspection and TaskAssignment rows
            // stored on the device are lost in this step.
            if (oldVersion < 17) {

                database2.execSQL("DROP TABLE IF EXISTS `GvpPointsInspection`;");
                TableUtils.createTableIfNotExists(connectionSource2, GvpPointsInspection.class);

                database2.execSQL("DROP TABLE IF EXISTS `TaskAssignment`;");
                TableUtils.createTableIfNotExists(connectionSource2, TaskAssignment.class);
                UMApp.onDatabaseChanged();
            }

            if (oldVersion < 18) {

                // RequestType and SubRequestType are both rebuilt purely from their ORMLite
                // mappings. Upgrading from 12 or earlier therefore rebuilds SubRequestType twice,
                // first in the "< 13" branch and again here.
                database2.execSQL("DROP TABLE IF EXISTS `RequestType`;");
                TableUtils.createTableIfNotExists(connectionSource2, RequestType.class);

                database2.execSQL("DROP TABLE IF EXISTS `SubRequestType`;");
                TableUtils.createTableIfNotExists(connectionSource2, SubRequestType.class);

                UMApp.onDatabaseChanged();
            }
            if (oldVersion < 19) {
                // Office is emptied here, and it is emptied again by the "< 25", "< 26" and "< 27"
                // branches. Its data must be refilled after any upgrade that crosses these
                // versions.
                database2.execSQL("DROP TABLE IF EXISTS `Office`;");
                TableUtils.createTableIfNotExists(connectionSource2, Office.class);
                UMApp.onDatabaseChanged();
            }
            if (oldVersion < 20) {

                // Purely additive: the annexure tables are created only if missing, and no
                // existing rows are touched.
                TableUtils.createTableIfNotExists(connectionSource2, AnnexureARequestModel_DB.class);
                TableUtils.createTableIfNotExists(connectionSource2, AnnexureBRequestModel_DB.class);

            }
            if (oldVersion < 21) {

                // Failures here are logged and swallowed. The later branches still run.
                try {
                    Log.e("devLog", " 21 ");
                    // The drop must come before the create, since createRequestTables uses plain
                    // createTable. Both helpers catch their own exceptions, so this inner catch
                    // mostly sees failures from UMApp.onDatabaseChanged.
                    dropRequestTables();
                    createRequestTables();
                    UMApp.onDatabaseChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (oldVersion < 22) {

                try {
                    Log.e("devLog", " 22 ");
                    // Same rebuild as the "< 21" branch. An upgrade from 20 runs this
                    // drop-and-create three times in a row (branches 21, 22 and 23), and each run
                    // leaves the four tables empty.
                    dropRequestTables();
                    createRequestTables();
                    UMApp.onDatabaseChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (oldVersion < 23) {

                Log.e("devLog", " 23 ");
                // This branch has no inner try, yet both helpers swallow their own errors. Only an
                // exception from UMApp.onDatabaseChanged would reach the outer catch and abort the
                // upgrade.
                dropRequestTables();
                createRequestTables();
                UMApp.onDatabaseChanged();
            }
            if (oldVersion < 24) {
                Log.e("devLog", " 24 ");
                // These two calls go through getConnectionSource() instead of the
                // connectionSource2 parameter that the other branches use.
                TableUtils.createTableIfNotExists(getConnectionSource(), AppendixFiveModel_DB.class);
                TableUtils.createTableIfNotExists(getConnectionSource(), AppendixSixModel_DB.class);
                UMApp.onDatabaseChanged();
            }
            if (oldVersion < 25) {

                database2.execSQL("DROP TABLE IF EXISTS `Office`;");
                TableUtils.createTableIfNotExists(connectionSource2, Office.class);

                // ignoreErrors=true tolerates a missing DataCaptureSubEntities table. The table is
                // then rebuilt empty.
                TableUtils.dropTable(getConnectionSource(), DataCaptureSubEntities.class, true);
                TableUtils.createTableIfNotExists(connectionSource2, DataCaptureSubEntities.class);

                UMApp.onDatabaseChanged();

            }
            if (oldVersion < 26) {

                // DataCaptureFields was also rebuilt in the "< 15" branch, so an upgrade from
                // below 15 recreates it twice.
                TableUtils.dropTable(getConnectionSource(), DataCaptureFields.class, true);
                TableUtils.createTableIfNotExists(connectionSource2, DataCaptureFields.class);

                try {
                    // resetOfficeTableAndRefresh catches every exception itself, so this
                    // surrounding try never sees one. It already calls UMApp.onDatabaseChanged, so
                    // listeners are notified twice in this branch.
                    resetOfficeTableAndRefresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                UMApp.onDatabaseChanged();

            }
            if (oldVersion < 27) {
                Log.e("dbHelper==>>", "" + oldVersion);
                // Office is rebuilt once more. An upgrade from 24 empties it three times (branches
                // 25, 26 and 27), and this line plus the next notify listeners twice.
                resetOfficeTableAndRefresh();
                UMApp.onDatabaseChanged();
            }

        } catch (Exception e) {
            // Any exception from a branch is logged and rethrown, so SQLiteOpenHelper does not
            // record the new version and the upgrade runs again on the next open.
            e.printStackTrace();
            Log.e("DBHelperLog==>>", "DBException : " + e.getLocalizedMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Retrieves all of the data, of specified class type , in the database
     *
     * @param entityClass
     * @return List<T>
     * @throws SQLException
     */
    public <T> List<T> queryAll(Class<T> entityClass) throws SQLException {
        // Loads every row of the table into memory and returns an empty list when the table has no
        // rows.
        Dao<T, Integer> dao = getDao(entityClass);
        return dao.queryForAll();
    }

    /**
     * Retrieves list of objects of the given class sorted by descending (or ascending order
     * given by ASCENDING) of the specified column
     *
     * @return List<T>
     * @throws SQLException
     */
    public <T> List<T> queryOrdered(Class<T> entityClass, String column, boolean ASCENDING) throws SQLException {
        Dao<T, Integer> dao = getDao(entityClass); // this is the Data Access Object
        QueryBuilder<T, Integer> queryBuilder = dao.queryBuilder(); // create the query
        // column is a database column name, not a Java field name. When ASCENDING is false, rows
        // come back in descending order of that column.
        queryBuilder.orderBy(column, ASCENDING);
        PreparedQuery<T> preparedQuery = queryBuilder.prepare();
        return dao.query(preparedQuery);
    }

    /**
     * Retrieves particular model from database
     *
     * @return T
     * @throws SQLException
     */
    public <T> T queryById(Class<T> entityClass, Object id) throws SQLException {
        Dao<T, Object> dao = (Dao<T, Object>) getDao(entityClass); // this is the Data Access Object
        // Returns null when no row has that id. The id must match the type of the entity's id
        // field.
        return dao.queryForId(id);
    }

    public <T> List<T> queryWhereEq(Class<T> entityClass, String columnName, String value) throws SQLException {
        Dao<T, Integer> dao = getDao(entityClass); // this is the Data Access Object
        QueryBuilder<T, Integer> queryBuilder = dao.queryBuilder(); // create the
        // query
        Where<T, Integer> w = queryBuilder.where();
        // The value is always passed as a String, whatever the column's type. The result is an
        // empty list when no row matches.
        w.eq(columnName, value);
        PreparedQuery<T> preparedQuery = queryBuilder.prepare();
        return dao.query(preparedQuery);
    }

    public <T> List<T> queryByFields(Class<T> entityClass, Map<String, Object> map) throws SQLException {
        Dao<T, Object> dao = (Dao<T, Object>) getDao(entityClass);
        // All entries of the map must match, because ORMLite joins them with AND. Keys are column
        // names. For example, {ward_id=3, status=1} returns only rows with both values.
        return dao.queryForFieldValues(map);
    }

    /**
     * Loads every matching row and returns the first one, or null when the list is empty. With no
     * orderBy, "first" is whichever row SQLite returns first.
     */
    public <T> T queryFirstByFields(Class<T> clazz, Map<String, Object> map) throws SQLException {
        Dao<T, Object> dao = (Dao<T, Object>) getDao(clazz);
        T model = null;
        List<T> list = dao.queryForFieldValues(map);
        if (list.size() > 0)
            model = list.get(0);
        return model;
    }

    // ------------------------------------------------------------------------------------------
    // Names the callers use for the helpers above (one line each).

    public <T> void save(T entity) throws SQLException { saveOrUpdateEntity(entity); }
    /**
     * This overload takes only the entity, so it picks the DAO from the runtime class, while
     * saveOrUpdate(Class, T) uses the class passed in.
     */
    public <T> void saveOrUpdate(T entity) throws SQLException { saveOrUpdateEntity(entity); }
    public <T> void createOrUpdate(T entity) throws SQLException { saveOrUpdateEntity(entity); }
    /**
     * update, create and insert all upsert through createOrUpdate. create does not fail on an
     * existing id, and update inserts a row that is missing.
     */
    public <T> void update(T entity) throws SQLException { saveOrUpdateEntity(entity); }
    public <T> void create(T entity) throws SQLException { saveOrUpdateEntity(entity); }
    /**
     * The class-taking create and insert forward to saveOrUpdate(Class, T), so the table comes
     * from entityClass rather than from the entity's runtime class.
     */
    public <T> void create(Class<T> entityClass, T entity) throws SQLException { saveOrUpdate(entityClass, entity); }
    public <T> void insert(T entity) throws SQLException { saveOrUpdateEntity(entity); }
    public <T> void insert(Class<T> entityClass, T entity) throws SQLException { saveOrUpdate(entityClass, entity); }
    /**
     * Same semantics as saveOrUpdateAll: one upsert per element, with no enclosing transaction.
     */
    public <T> void insertAll(Class<T> entityClass, Collection<T> entities) throws SQLException { saveOrUpdateAll(entityClass, entities); }
    public <T> List<T> getAll(Class<T> entityClass) throws SQLException { return queryAll(entityClass); }
    public <T> List<T> queryForAll(Class<T> entityClass) throws SQLException { return queryAll(entityClass); }
    public <T> List<T> getAllOrderedBy(Class<T> entityClass, String column, boolean ascending) throws SQLException { return queryOrdered(entityClass, column, ascending); }
    public <T> T getById(Class<T> entityClass, Object id) throws SQLException { return queryById(entityClass, id); }
    public <T> T findById(Class<T> entityClass, Object id) throws SQLException { return queryById(entityClass, id); }
    /**
     * Returns null when nothing matches the field map.
     */
    public <T> T queryFirst(Class<T> entityClass, Map<String, Object> fields) throws SQLException { return queryFirstByFields(entityClass, fields); }
    public <T> void clearTable(Class<T> entityClass) throws SQLException { deleteAll(entityClass); }
    public <T> int deleteById(Class<T> entityClass, Object id) throws SQLException { return deleteById2(entityClass, id); }
    /**
     * Deletes by id exactly as deleteById does and returns the count of rows removed.
     */
    public <T> int delete(Class<T> entityClass, Object id) throws SQLException { return deleteById2(entityClass, id); }

    /** The saved search filter is the single row with id 1. */
    public void saveSearchFilter(SearchFilter filter) throws SQLException {
        // Forcing id 1 overwrites the single seeded row instead of adding a new one. It also
        // changes the id on the caller's filter object.
        filter.setId(1);
        saveOrUpdate(SearchFilter.class, filter);
    }

    public void saveFilter(SearchFilter filter) throws SQLException { saveSearchFilter(filter); }

    // Offline drafts of the modules (one row each, inserted or updated by id).
    public void saveChallan(MChallan challan) throws SQLException { saveOrUpdateEntity(challan); }
    public void saveAnnexureA(AnnexureARequestModel_DB draft) throws SQLException { saveOrUpdateEntity(draft); }
    public void saveAnnexureBDraft(AnnexureBRequestModel_DB draft) throws SQLException { saveOrUpdateEntity(draft); }
    public void saveAppendixSix(AppendixSixModel_DB draft) throws SQLException { saveOrUpdateEntity(draft); }
    public void saveVbdInspection(VbdInspectionAmcModel_DB draft) throws SQLException { saveOrUpdateEntity(draft); }
    /**
     * Accepts only ManholeInspectionModel_DB. Other entity types are saved through save or
     * saveOrUpdate.
     */
    public void saveRecord(ManholeInspectionModel_DB draft) throws SQLException { saveOrUpdateEntity(draft); }
}
