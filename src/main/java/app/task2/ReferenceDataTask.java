/*
 * Fetches reference data from the server using the query and flags set on the task, then replaces
 * the matching local database tables and preferences with what came back. doInBackground calls the
 * API client and, on a successful reply, hands it to saveResult. saveResult handles each section
 * in turn: for every list present in the reply it deletes all rows of that model and inserts the
 * new ones, so a section missing from the reply leaves the stored copy untouched. Parent and child
 * tables are cleared together, and children are inserted parent by parent. Jurisdictions go to
 * preferences as JSON, and only when the filter asks for them.
 */
package app.task2;

import android.content.Context;

import com.google.gson.Gson;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.ChallanStatus;
import com.fendevel.smartcity311.model.CheckListCategories;
import com.fendevel.smartcity311.model.DataCapture;
import com.fendevel.smartcity311.model.Designation;
import com.fendevel.smartcity311.model.IssueChannel;
import com.fendevel.smartcity311.model.IssuePriority;
import com.fendevel.smartcity311.model.IssueStatus;
import com.fendevel.smartcity311.model.IssueTag;
import com.fendevel.smartcity311.model.LeaveType;
import com.fendevel.smartcity311.model.MagistrateOffices;
import com.fendevel.smartcity311.model.Parking;
import com.fendevel.smartcity311.model.SubWorkType;
import com.fendevel.smartcity311.model.Subward;
import com.fendevel.smartcity311.model.Subzone;
import com.fendevel.smartcity311.model.SwachtaSurveyQuestions;
import com.fendevel.smartcity311.model.TaskCategory;
import com.fendevel.smartcity311.model.TaskStatus;
import com.fendevel.smartcity311.model.TaskSubCategory;
import com.fendevel.smartcity311.model.UserRole;
import com.fendevel.smartcity311.model.WorkType;
import com.fendevel.smartcity311.network.result.LocalResult;

import java.sql.SQLException;
import java.util.ArrayList;

import app.net.ApiClient;
import app.net.StatusException;
import app.util.Logger;

public class ReferenceDataTask extends ApiTask {

    /**
     * Holds the last reply from the server. It is kept even when the reply reports failure, so
     * callers can inspect it.
     */
    private LocalResult result;
    private String userQuery;
    private boolean includeClosed;
    private boolean includeArchived;
    private boolean forceRefresh;
    private boolean includeDeleted;
    private boolean localOnly;
    /**
     * The request keys passed to the client. saveResult also looks in it for the jurisdictions key
     * before storing jurisdictions.
     */
    private ArrayList<String> jurisdictionFilter;

    public ReferenceDataTask(Context context) {
        super(context, "", null);
    }

    /**
     * Sections are independent: each one is guarded by a null check and replaced as a whole. The
     * seven database sections before task categories let SQLException propagate to doInBackground,
     * which skips every section after the failing one. The later sections catch it locally, so a
     * failing table there does not stop the rest.
     */
    private void saveResult(LocalResult result) throws SQLException {
        // Unlike the other sections, designations also require a non-empty list, so an empty list
        // keeps the existing rows instead of clearing the table.
        if(result.getDesignation() != null && result.getDesignation().size() > 0) {
            UMApp.getInstance().getDbHelper().deleteAll(Designation.class);
            // save designation
            UMApp.getInstance().getDbHelper().insertAll(Designation.class, result.getDesignation());
        }

        // Module-wise actions are stored in preferences rather than the database.
        if(result.getModuleWiseAction() != null) {
           UMApp.getInstance().getPreferences().setModuleWiseAction(result.getModuleWiseAction());
        }
        else {
            Logger.debug("Designation is null");

        }

        if(result.getIssuestatus() != null) {
            UMApp.getInstance().getDbHelper().deleteAll(IssueStatus.class);
            // save issue status
            UMApp.getInstance().getDbHelper().insertAll(IssueStatus.class, result.getIssuestatus());
        }

        if(result.getIssuetag() != null) {
            UMApp.getInstance().getDbHelper().deleteAll(IssueTag.class);
            // save issue tag
            UMApp.getInstance().getDbHelper().insertAll(IssueTag.class, result.getIssuetag());
        }

        if(result.getIssuepriority() != null) {
            UMApp.getInstance().getDbHelper().deleteAll(IssuePriority.class);
            // save issue priority
            UMApp.getInstance().getDbHelper().insertAll(IssuePriority.class, result.getIssuepriority());
        }

        if(result.getChannels() != null) {
            UMApp.getInstance().getDbHelper().deleteAll(IssueChannel.class);
            // save issue channels
            UMApp.getInstance().getDbHelper().insertAll(IssueChannel.class, result.getChannels());
        }

        if(result.getLeaveType() != null) {
            UMApp.getInstance().getDbHelper().deleteAll(LeaveType.class);
            // save leave types
            UMApp.getInstance().getDbHelper().insertAll(LeaveType.class, result.getLeaveType());
        }

        if(result.getUserRoleUpgrade() != null) {
            UMApp.getInstance().getDbHelper().deleteAll(UserRole.class);
            // save user roles
            UMApp.getInstance().getDbHelper().insertAll(UserRole.class, result.getUserRoleUpgrade());
        }

        if(result.getTaskCategory() != null) {


            // Both the category and subcategory tables are cleared first, so subcategories of
            // categories no longer sent do not remain. Subcategories are then inserted from each
            // category's nested list; for example, 3 categories give one category insert plus 3
            // subcategory inserts.
            try {
                UMApp.getInstance().getDbHelper().deleteAll(TaskCategory.class);
                UMApp.getInstance().getDbHelper().deleteAll(TaskSubCategory.class);

                // save task category
                UMApp.getInstance().getDbHelper().insertAll(TaskCategory.class, result.getTaskCategory());
                for(int i=0;i<result.getTaskCategory().size();i++)
                {
                    UMApp.getInstance().getDbHelper().insertAll(TaskSubCategory.class, result.getTaskCategory().get(i).getTaskSubcategories());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

        // From here on, a database error is printed and the next section still runs.
        if(result.getTaskStatus() != null) {

            try {
                UMApp.getInstance().getDbHelper().deleteAll(TaskStatus.class);
                UMApp.getInstance().getDbHelper().insertAll(TaskStatus.class, result.getTaskStatus());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if( result.getChallanStatus() != null ) {
            try {
                UMApp.getInstance().getDbHelper().deleteAll(ChallanStatus.class);
                UMApp.getInstance().getDbHelper().insertAll(ChallanStatus.class, result.getChallanStatus());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if(result.getMagistrateOffices() != null) {

            try {
                UMApp.getInstance().getDbHelper().deleteAll(MagistrateOffices.class);
                UMApp.getInstance().getDbHelper().insertAll(MagistrateOffices.class, result.getMagistrateOffices());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if(result.getParkings() != null) {
            try {
                UMApp.getInstance().getDbHelper().deleteAll(Parking.class);
                UMApp.getInstance().getDbHelper().insertAll(Parking.class, result.getParkings());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }


        if(result.getData_capture_entities() != null) {
            try {
                UMApp.getInstance().getDbHelper().deleteAll(DataCapture.class);
                UMApp.getInstance().getDbHelper().insertAll(DataCapture.class, result.getData_capture_entities());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Subzones and their wards follow the same parent-child pattern as task categories: clear
        // both tables, insert the subzones, then insert each subzone's wards.
        if(result.getSubzones() != null) {


            try {
                UMApp.getInstance().getDbHelper().deleteAll(Subzone.class);
                UMApp.getInstance().getDbHelper().deleteAll(Subward.class);

                // save subzones and their wards
                UMApp.getInstance().getDbHelper().insertAll(Subzone.class, result.getSubzones());
                for(int i=0;i<result.getSubzones().size();i++)
                {
                    UMApp.getInstance().getDbHelper().insertAll(Subward.class, result.getSubzones().get(i).getWards());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Work types and their subcategories are replaced the same way, with the subcategories
        // taken from each work type.
        if (result.getWork_types() != null) {

            try {
                UMApp.getInstance().getDbHelper().deleteAll(WorkType.class);
                UMApp.getInstance().getDbHelper().deleteAll(SubWorkType.class);

                // save work types and their subcategories
                UMApp.getInstance().getDbHelper().insertAll(WorkType.class, result.getWork_types());
                for(int i=0;i<result.getWork_types().size();i++)
                {
                    UMApp.getInstance().getDbHelper().insertAll(SubWorkType.class, result.getWork_types().get(i).getSubcategories());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

        // Jurisdictions are not written to the database. They are serialized to a JSON string with
        // Gson and saved in preferences, and only when the filter contains the jurisdictions
        // request key from the string resources.
        if (result.getJuridictions() != null
                && jurisdictionFilter.contains(context.getString(R.string.request_jurisdictions))) {
            Gson gson = new Gson();
            String JurisdictionMsg = gson.toJson (result.getJuridictions());
            UMApp.getInstance().getPreferences().setJurisdictionList(JurisdictionMsg);
        }

        if(result.getSwachta_survey_questions() != null) {

            try {
                UMApp.getInstance().getDbHelper().deleteAll(SwachtaSurveyQuestions.class);
                UMApp.getInstance().getDbHelper().insertAll(SwachtaSurveyQuestions.class, result.getSwachta_survey_questions());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if( result.getChecklist_categories() != null){

            try {
                UMApp.getInstance().getDbHelper().deleteAll(CheckListCategories.class);
                UMApp.getInstance().getDbHelper().insertAll(CheckListCategories.class, result.getChecklist_categories());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ApiClient client = new ApiClient();
            // The flags are passed by position, and the client takes includeDeleted and localOnly
            // before forceRefresh, unlike the order of the fields.
            result = client.fetchLocalData(userQuery, includeClosed, includeArchived,
                    includeDeleted, localOnly, forceRefresh, jurisdictionFilter);

            // Local storage is refreshed only for a successful reply; a failed reply is still kept
            // in result.
            if (result.isSuccess()) {
                saveResult(result);
            }
            // This line is reached only if saveResult finished without throwing. A SQLException
            // from the unguarded sections lands in the catch below and returns false, even though
            // the server call succeeded.
            return result != null && result.isSuccess();
        } catch (StatusException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public LocalResult getResult() {
        return result;
    }

    public void setUserQuery(String userQuery) {
        this.userQuery = userQuery;
    }

    /**
     * The constructor passes no listener, so callers attach one here before executing the task.
     */
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setIncludeClosed(boolean includeClosed) {
        this.includeClosed = includeClosed;
    }

    public void setLocalOnly(boolean localOnly) {
        this.localOnly = localOnly;
    }

    public void setIncludeDeleted(boolean includeDeleted) {
        this.includeDeleted = includeDeleted;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setIncludeArchived(boolean includeArchived) {
        this.includeArchived = includeArchived;
    }

    public void setJurisdictionFilter(ArrayList<String> jurisdictionFilter) {
        this.jurisdictionFilter = jurisdictionFilter;
    }
}
