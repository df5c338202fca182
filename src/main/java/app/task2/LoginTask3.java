/*
 * Logs a user in through the API and, on success, writes the returned session, profile, feature
 * flags and reference data into preferences and the local database. doInBackground unpacks 22
 * positional strings, the credentials followed by upgrade values, and forwards them to the login
 * call. saveLoginData then stores each nonzero upgrade counter and the user fields. It also
 * replaces every reference table whose list the reply includes, and a reply that leaves a list out
 * leaves that table as it was.
 */
package app.task2;

import android.content.Context;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.BeatUpgrade;
import com.fendevel.smartcity311.model.Checklist;
import com.fendevel.smartcity311.model.DataCapture;
import com.fendevel.smartcity311.model.DataCaptureSubEntities;
import com.fendevel.smartcity311.model.Department;
import com.fendevel.smartcity311.model.Designation;
import com.fendevel.smartcity311.model.Dustbin;
import com.fendevel.smartcity311.model.GvpPoints;
import com.fendevel.smartcity311.model.IssueChannel;
import com.fendevel.smartcity311.model.IssuePriority;
import com.fendevel.smartcity311.model.IssueStatus;
import com.fendevel.smartcity311.model.IssueTag;
import com.fendevel.smartcity311.model.LeaveType;
import com.fendevel.smartcity311.model.Parking;
import com.fendevel.smartcity311.model.RequestType;
import com.fendevel.smartcity311.model.RequestTypeOptions;
import com.fendevel.smartcity311.model.StfPoliceStation;
import com.fendevel.smartcity311.model.SubDepartment;
import com.fendevel.smartcity311.model.SubRequestType;
import com.fendevel.smartcity311.model.SubRequestTypeChannel;
import com.fendevel.smartcity311.model.TaskCategory;
import com.fendevel.smartcity311.model.TaskStatus;
import com.fendevel.smartcity311.model.TaskSubCategory;
import com.fendevel.smartcity311.model.Toilet;
import com.fendevel.smartcity311.model.UserRole;
import com.fendevel.smartcity311.model.Ward;
import com.fendevel.smartcity311.model.Zone;
import com.fendevel.smartcity311.network.result.LoginResult;

import app.net.ApiClient;
import app.net.StatusException;
import app.util.AppPreferences;
import app.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginTask3 extends ApiTask {

    /**
     * Set by doInBackground; it is null until a login call returns, and it still holds the reply
     * when isSuccess is false, so callers can inspect a failed login.
     */
    private LoginResult loginResult;

    public LoginTask3(Context context, ResultListener listener) {
        // The progress message comes from the login string resource, so the context must be able
        // to resolve resources.
        super(context, context.getResources().getString(R.string.msg_login), listener);
    }

    /**
     * Called only after a successful login. getUser() and its avatar object are dereferenced
     * without checks. A null there throws up to the generic catch in doInBackground, which returns
     * false while keeping whatever had already been written.
     */
    private void saveLoginData(LoginResult result) {
        AppPreferences prefs = UMApp.getInstance().getPreferences();

        try {
            // Wrapped on its own so that a failure reading the face recognition flag does not stop
            // the rest of the save.
            prefs.setFaceRecEnabled(result.isIs_face_rec_enable());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each upgrade counter is stored only when nonzero, so a 0 in the reply keeps the stored
        // counter. For example, a stored category upgrade of 7 stays 7 when the next reply sends
        // 0.
        if (result.getServerCategoryUpgrade() != 0) {
            prefs.setCategoryUpgradeCount(result.getServerCategoryUpgrade());
        }

        if (result.getServerZoneUpgrade() != 0) {
            prefs.setZoneUpgradeCount(result.getServerZoneUpgrade());
        }

        if (result.getServerDepartmentUpgrade() != 0) {
            prefs.setDepartmentUpgradeCount(result.getServerDepartmentUpgrade());
        }

        if (result.getServerDesignationUpgrade() != 0) {
            prefs.setDesignationUpgradeCount(result.getServerDesignationUpgrade());
        }

        if (result.getServerUpgradeModuleAction() != 0) {
            prefs.setModuleActionUpgradeCount(result.getServerUpgradeModuleAction());
        }

        // The user belongs to another app than the stored one
        if (!prefs.getEffectiveAppId().equals(result.getUser().getAppMasterId())) {
            // This comparison reads preferences before setAppId further down writes the new user's
            // app id, so it sees the value held before this login. Counters saved above this point
            // have already been written when clearData runs.
            UMApp.clearData();
        }

        if (result.getServerIssuestatusUpgrade() != 0) {
            prefs.setIssueStatusUpgradeCount(result.getServerIssuestatusUpgrade());
        }

        if (result.getServerIssuetagUpgrade() != 0) {
            prefs.setIssueTagUpgradeCount(result.getServerIssuetagUpgrade());
        }

        if (result.getServerIssuepriorityUpgrade() != 0) {
            prefs.setIssuePriorityUpgradeCount(result.getServerIssuepriorityUpgrade());
        }

        if (result.getServerLeaveTypeUpgrade() != 0) {
            prefs.setLeaveTypeUpgradeCount(result.getServerLeaveTypeUpgrade());
        }

        if (result.getServerUserRoleUpgrade() != 0) {
            prefs.setUserRoleUpgradeCount(result.getServerUserRoleUpgrade());
        }

        if (result.getServerTaskCategoryUpgrade() != 0) {
            prefs.setTaskCategoryUpgrade(result.getServerTaskCategoryUpgrade());
        }

        if (result.getServerTaskStatusUpgrade() != 0) {
            prefs.setTaskStatusUpgrade(result.getServerTaskStatusUpgrade());
        }

        if (result.getServerChecklistUpgrade() != 0) {
            prefs.setChecklistUpgrade(result.getServerChecklistUpgrade());
        }

        if (result.getServer_dustbin_upgrade() != 0) {
            prefs.setDustbinUpgrade(result.getServer_dustbin_upgrade());
        }

        if (result.getServer_parking_upgrade() != 0) {
            prefs.setParkingUpgrade(result.getServer_parking_upgrade());
        }

        if (result.getServer_data_capture_entity_upgradee() != 0) {
            prefs.setDataCaptureEntityUpgrade(result.getServer_data_capture_entity_upgradee());
        }

        if (result.getServerToiletUpgrade() != 0) {
            prefs.setToiletUpgrade(result.getServerToiletUpgrade());
        }

        if (result.getServer_stf_policestations_upgrade() != 0) {
            prefs.setStfPoliceStationsUpgrade(result.getServer_stf_policestations_upgrade());
        }

        if (result.getServer_gvp_point_upgrade() != 0) {
            prefs.setGvpPointUpgrade(result.getServer_gvp_point_upgrade());
        }

        if (result.getAcl_list_upgrade() != 0) {
            prefs.setAclListUpgrade(result.getAcl_list_upgrade());
        }

        if (result.getServer_beat_upgrade() != 0) {
            prefs.setServerBeatUpgrade(result.getServer_beat_upgrade());
        }

        // From here on, values are written unconditionally, so a false or null in the reply
        // overwrites the stored value.
        prefs.setShowDepartmentWhoIsIn(result.isShowDepartmentWhoIsIn());

        prefs.setGpsAttendanceEnabled(result.isGpsAttendanceEnable());
        prefs.setRoadCheckingEnabled(result.isRoadCheckingEnable());

        prefs.setAllaRenVideo(result.isVideoForAllaRen());
        prefs.setFieldReportVideo(result.isVideoForFieldReport());
        prefs.setRcfVideo(result.isVideoForRcf());
        prefs.setUserId(result.getUser().getId());
        prefs.setUserRole(result.getUser().getUserRole());
        prefs.setEmail(result.getUser().getEmail());
        prefs.setAlternateEmail(result.getUser().getAlternateEmail());
        // The auth token carried in the user object becomes the stored session id.
        prefs.setSessionId(result.getUser().getAuth_token());
        prefs.setFirstName(result.getUser().getFirst_name());
        prefs.setLastName(result.getUser().getLast_name());
        prefs.setDesignation(result.getUser().getDesignation());
        // Only the original-size avatar URL is kept in preferences.
        prefs.setAvatar(result.getUser().getAvatar_url().getOriginal());
        prefs.setZone(result.getUser().getZoneName());
        prefs.setWard(result.getUser().getWardName());
        prefs.setMobileNumber(result.getUser().getMobileNumber());
        prefs.setNewMobileNumber(result.getUser().getNewMobileNumber());
        prefs.setMobileEditedVerified(result.getUser().isPhoneEditedVerified());
        prefs.setMobileVerified(result.isPhoneVerified());
        // Marks the session as logged in through this regular login rather than a social one.
        prefs.setLogged(true);
        prefs.setSocialLogged(false);
        prefs.setAppId(result.getUser().getAppMasterId());
        prefs.setAppName(result.getUser().getAppName());
        // The menu list and the full user object are stored as received, alongside the individual
        // user fields above.
        prefs.setMenuList(result.getMenuList());
        prefs.setUserInfo(result.getUser());
        prefs.setDutyFromTime(result.getDuty_from_time());
        prefs.setDutyToTime(result.getDuty_to_time());
        prefs.setOfficerType(result.getUser().getOfficer_type());
        prefs.setDataCaptureEntitiesIds(result.getData_capture_entitie_ids());
        prefs.setMchallanSections(result.getMchllan_section());
        prefs.setMchallanDepartment(result.getMchllan_department());

        // Assigned offices are replaced only for a non-empty list; a null or empty list keeps the
        // previous offices.
        if (result.getAssigned_offices() != null && result.getAssigned_offices().size() > 0) {
            prefs.setAssignedOffices(result.getAssigned_offices());
        }

        // A null module action value keeps the stored one and only logs a debug line.
        if (result.getModuleWiseAction() != null) {
            prefs.setModuleWiseAction(result.getModuleWiseAction());
        } else
            Logger.debug("Designation is null");

        // Category refresh: all four category-related tables are emptied first. Then categories,
        // their subcategories, one channel row per comma-separated channel id and one option row
        // per option string are written. A SQLException stops only this block, leaving the tables
        // as far as the writes had reached.
        if (result.getCategories() != null) {
            try {
                UMApp.getInstance().getDbHelper().deleteAll(RequestType.class);
                UMApp.getInstance().getDbHelper().deleteAll(SubRequestType.class);
                UMApp.getInstance().getDbHelper().deleteAll(SubRequestTypeChannel.class);
                UMApp.getInstance().getDbHelper().deleteAll(RequestTypeOptions.class);
                UMApp.getInstance().getDbHelper().saveOrUpdateAll(RequestType.class, result.getCategories());
                for (int i = 0; i < result.getCategories().size(); i++) {
                    UMApp.getInstance().getDbHelper().saveOrUpdateAll(SubRequestType.class, result.getCategories().get(i).getSubcategories());
                }

                for (int i = 0; i < result.getCategories().size(); i++) {
                    List<SubRequestType> subRequestTypes = result.getCategories().get(i).getSubcategories();
                    // Categories without a subcategory list are skipped in this loop.
                    if (subRequestTypes != null) {
                        UMApp.getInstance().getDbHelper().saveOrUpdateAll(SubRequestType.class, subRequestTypes);
                        for (int j = 0; j < subRequestTypes.size(); j++) {
                            SubRequestType subRequestType = subRequestTypes.get(j);
                            if (subRequestType != null && subRequestType.getChannelIds() != null) {
                                // Splitting "3,5" yields "3" and "5", each saved as its own
                                // channel row; the parts are not trimmed, so "3, 5" stores " 5".
                                List<String> channels = new ArrayList<>(Arrays.asList(subRequestType.getChannelIds().split(",")));
                                for (int k = 0; k < channels.size(); k++) {
                                    SubRequestTypeChannel subRequestTypeChannel = new SubRequestTypeChannel();
                                    // Each channel row references its subcategory object, so a
                                    // channel is tied to the subcategory it was split from.
                                    subRequestTypeChannel.setSubCategory(subRequestType);
                                    subRequestTypeChannel.setChannelId(channels.get(k));
                                    UMApp.getInstance().getDbHelper().saveOrUpdate(SubRequestTypeChannel.class, subRequestTypeChannel);
                                }
                            }

                            // Each option string becomes one row. For example, options ["Small",
                            // "Large"] give two rows that share the same three ids and differ only
                            // in name.
                            if (subRequestType.getOptions() != null && subRequestType.getOptions().size() > 0) {
                                for (int k = 0; k < subRequestType.getOptions().size(); k++) {
                                    RequestTypeOptions requestTypeOptions = new RequestTypeOptions();
                                    // The sub-category id, category id and record id are stored as
                                    // strings through String.valueOf.
                                    requestTypeOptions.setCat_id(String.valueOf(subRequestType.getSubCategoryId()));
                                    requestTypeOptions.setParent_cat_id(String.valueOf(subRequestType.getCategoryId()));
                                    requestTypeOptions.setParentId(String.valueOf(subRequestType.get_id()));
                                    requestTypeOptions.setName(subRequestType.getOptions().get(k));
                                    UMApp.getInstance().getDbHelper().saveOrUpdate(RequestTypeOptions.class, requestTypeOptions);
                                }
                            }
                        }
                    }
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Both tables are cleared before either is refilled, so wards from an earlier reply do not
        // remain beside the new zones. Wards come from each zone's nested list.
        if (result.getZones() != null) {
            try {
                UMApp.getInstance().getDbHelper().deleteAll(Zone.class);
                UMApp.getInstance().getDbHelper().deleteAll(Ward.class);

                UMApp.getInstance().getDbHelper().saveOrUpdateAll(Zone.class, result.getZones());

                for (int i = 0; i < result.getZones().size(); i++)
                    UMApp.getInstance().getDbHelper().saveOrUpdateAll(Ward.class, result.getZones().get(i).getWards());

            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            // A null zone list leaves both tables unchanged and only logs.
            Logger.debug("getZones is null");
        }

        if (result.getDepartments() != null) {
            try {
                UMApp.getInstance().getDbHelper().deleteAll(Department.class);
                UMApp.getInstance().getDbHelper().deleteAll(SubDepartment.class);

                UMApp.getInstance().getDbHelper().saveOrUpdateAll(Department.class, result.getDepartments());

                // Departments without a subdepartment list are skipped, so only the lists that are
                // present get written.
                for (int i = 0; i < result.getDepartments().size(); i++) {
                    if (result.getDepartments().get(i).getSubdepartments() != null) {
                        UMApp.getInstance().getDbHelper().saveOrUpdateAll(SubDepartment.class, result.getDepartments().get(i).getSubdepartments());
                    }
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            Logger.debug("Department is null");
        }

        // Designations are refreshed only when present; a null list keeps the stored rows and
        // logs.
        if (result.getDesignation() != null) {
            try {
                UMApp.getInstance().getDbHelper().deleteAll(Designation.class);
                UMApp.getInstance().getDbHelper().saveOrUpdateAll(Designation.class, result.getDesignation());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            Logger.debug("Designation is null");
        }


        // The flat lookup tables follow one pattern: when the list is present, every row is
        // deleted and the new list is saved. An empty list therefore empties the table, and a null
        // list leaves it unchanged.
        if (result.getIssuestatus() != null) {
            try {
                UMApp.getInstance().getDbHelper().deleteAll(IssueStatus.class);
                UMApp.getInstance().getDbHelper().saveOrUpdateAll(IssueStatus.class, result.getIssuestatus());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (result.getIssuetag() != null) {
            try {
                UMApp.getInstance().getDbHelper().deleteAll(IssueTag.class);
                UMApp.getInstance().getDbHelper().saveOrUpdateAll(IssueTag.class, result.getIssuetag());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (result.getIssuepriority() != null) {
            try {
                UMApp.getInstance().getDbHelper().deleteAll(IssuePriority.class);
                UMApp.getInstance().getDbHelper().saveOrUpdateAll(IssuePriority.class, result.getIssuepriority());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (result.getLeaveTypeUpgrade() != null) {
            try {
                UMApp.getInstance().getDbHelper().deleteAll(LeaveType.class);
                UMApp.getInstance().getDbHelper().saveOrUpdateAll(LeaveType.class, result.getLeaveTypeUpgrade());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Issue channels are refreshed from the channel upgrade list in the reply; the category
        // channel rows written above live in a separate table.
        if (result.getChannelUpgrade() != null) {
            try {
                UMApp.getInstance().getDbHelper().deleteAll(IssueChannel.class);
                UMApp.getInstance().getDbHelper().saveOrUpdateAll(IssueChannel.class, result.getChannelUpgrade());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (result.getUserRoleUpgrade() != null) {
            try {
                UMApp.getInstance().getDbHelper().deleteAll(UserRole.class);
                UMApp.getInstance().getDbHelper().saveOrUpdateAll(UserRole.class, result.getUserRoleUpgrade());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Task categories and their subcategories are cleared together, and subcategories are
        // taken from each category's nested list.
        if (result.getTaskCategories() != null) {
            try {
                UMApp.getInstance().getDbHelper().deleteAll(TaskCategory.class);
                UMApp.getInstance().getDbHelper().deleteAll(TaskSubCategory.class);

                UMApp.getInstance().getDbHelper().saveOrUpdateAll(TaskCategory.class, result.getTaskCategories());

                for (int i = 0; i < result.getTaskCategories().size(); i++)
                    UMApp.getInstance().getDbHelper().saveOrUpdateAll(TaskSubCategory.class, result.getTaskCategories().get(i).getTaskSubcategories());

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }


        if (result.getTaskStatus() != null) {
            try {
                UMApp.getInstance().getDbHelper().deleteAll(TaskStatus.class);
                UMApp.getInstance().getDbHelper().saveOrUpdateAll(TaskStatus.class, result.getTaskStatus());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (result.getChecklists() != null) {
            try {
                UMApp.getInstance().getDbHelper().deleteAll(Checklist.class);
                UMApp.getInstance().getDbHelper().saveOrUpdateAll(Checklist.class, result.getChecklists());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Toilets follow the same delete-then-save rule, and the failure is confined to this
        // block.
        if (result.getToilets() != null) {
            try {
                UMApp.getInstance().getDbHelper().deleteAll(Toilet.class);
                UMApp.getInstance().getDbHelper().saveOrUpdateAll(Toilet.class, result.getToilets());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // This block and the ones after it catch any Exception rather than only SQLException, so a
        // runtime error here is logged and the remaining tables are still refreshed.
        if (result.getDustbin_upgrade() != null) {
            try {
                UMApp.getInstance().getDbHelper().deleteAll(Dustbin.class);
                UMApp.getInstance().getDbHelper().saveOrUpdateAll(Dustbin.class, result.getDustbin_upgrade());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (result.getParking_upgrade() != null) {
            try {
                UMApp.getInstance().getDbHelper().deleteAll(Parking.class);
                UMApp.getInstance().getDbHelper().saveOrUpdateAll(Parking.class, result.getParking_upgrade());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Sub-entities are written from each data capture entity's nested list; entities without
        // one are skipped.
        if (result.getData_capture_entity_upgrade() != null) {
            try {
                UMApp.getInstance().getDbHelper().deleteAll(DataCapture.class);
                UMApp.getInstance().getDbHelper().deleteAll(DataCaptureSubEntities.class);
                UMApp.getInstance().getDbHelper().saveOrUpdateAll(DataCapture.class, result.getData_capture_entity_upgrade());
                for (int i = 0; i < result.getData_capture_entity_upgrade().size(); i++) {
                    if (result.getData_capture_entity_upgrade().get(i).getDataCaptureSubEntities() != null)
                        UMApp.getInstance().getDbHelper().saveOrUpdateAll(DataCaptureSubEntities.class, result.getData_capture_entity_upgrade().get(i).getDataCaptureSubEntities());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Police stations, GVP points and beats each replace their whole table when present, with
        // errors confined to their own block.
        if (result.getStf_policestations_upgrade() != null) {
            try {
                UMApp.getInstance().getDbHelper().deleteAll(StfPoliceStation.class);
                UMApp.getInstance().getDbHelper().saveOrUpdateAll(StfPoliceStation.class, result.getStf_policestations_upgrade());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result.getGvp_point_upgrade() != null) {
            try {
                UMApp.getInstance().getDbHelper().deleteAll(GvpPoints.class);
                UMApp.getInstance().getDbHelper().saveOrUpdateAll(GvpPoints.class, result.getGvp_point_upgrade());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (result.getBeat_upgrade() != null) {
            try {
                UMApp.getInstance().getDbHelper().deleteAll(BeatUpgrade.class);
                UMApp.getInstance().getDbHelper().saveOrUpdateAll(BeatUpgrade.class, result.getBeat_upgrade());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Expects at least 22 arguments in the fixed order below. They are read before the try, so a
     * shorter array throws out of this method instead of returning false.
     */
    @Override
    protected Boolean doInBackground(String... args) {

        String email = args[0];
        String password = args[1];
        // Positions 2 to 21 are forwarded to the login call unchanged and in the same order.
        String serverCategoryUpgrade = args[2];
        String serverZoneUpgrade = args[3];
        String serverDepartmentUpgrade = args[4];
        String serverDesignationUpgrade = args[5];
        String modulewiseAction = args[6];
        String upgradeForWashroomUpgrade = args[7];
        String serverIssueStatusUpgrade = args[8];
        String serverIssueTagUpgrade = args[9];
        String serverIssuePriorityUpgrade = args[10];
        String serverLeaveTypeUpgrade = args[11];
        String serverUserRoleUpgrade = args[12];
        String serverTaskCategoryUpgrade = args[13];
        String serverTaskStatusUpgrade = args[14];
        String serverChecklistUpgrade = args[15];
        String serverDustbinUpgrade = args[16];
        String server_data_capture_entity_upgradee = args[17];
        String serverToiletUpgrade = args[18];
        String server_stf_policestations_upgrade = args[19];
        String server_gvp_point_upgrade = args[20];
        String acl_list_upgrade = args[21];

        try {
            ApiClient client = new ApiClient();
            // A null reply throws on isSuccess below and is caught as a failure.
            loginResult = client.login(email, password, serverCategoryUpgrade, serverZoneUpgrade, serverDepartmentUpgrade, serverDesignationUpgrade, modulewiseAction
                    , upgradeForWashroomUpgrade, serverIssueStatusUpgrade, serverIssueTagUpgrade, serverIssuePriorityUpgrade, serverLeaveTypeUpgrade, serverUserRoleUpgrade
                    , serverTaskCategoryUpgrade, serverTaskStatusUpgrade, serverChecklistUpgrade, serverDustbinUpgrade, server_data_capture_entity_upgradee,
                    serverToiletUpgrade, server_stf_policestations_upgrade, server_gvp_point_upgrade, acl_list_upgrade);

            // Data is saved before the return, so preferences and tables are written by the time
            // this method reports success.
            if (loginResult.isSuccess()) {
                saveLoginData(loginResult);
            }

            return loginResult.isSuccess();

        } catch (StatusException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Null until a login call has returned; it also stays null when the call itself threw.
     */
    public LoginResult getLoginResult() {
        return loginResult;
    }
}
