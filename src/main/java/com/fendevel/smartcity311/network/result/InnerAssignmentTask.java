/*
 * Holds one assignment task as a mutable, serializable bean: its identity, location, category,
 * priority and status, people records, comments, images, officer selection and nested subtasks.
 * Almost every member is a getter or setter over a single field. A few derive or rewrite values
 * instead: getDate turns created_at seconds into a Date, getAssignedTo builds a display name from
 * the assigned record, and setWardName and setZoneName replace null or the text "null" with
 * placeholder names. Two inner classes are attached to a task: OfficerDetails keeps department and
 * role selection state that defaults to "all selected", and TaskImageDetails wraps a second list
 * of images.
 */
package com.fendevel.smartcity311.network.result;

import com.fendevel.smartcity311.UMApp;
import com.fendevel.smartcity311.model.Department;
import com.fendevel.smartcity311.model.SubDepartment;
import com.fendevel.smartcity311.model.UserRole;
import com.fendevel.smartcity311.model.Viewer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Nothing here runs on construction or checks fields against each other, and each setter writes
 * only its own field. Paired values such as status_code and status_name, or priority_code and
 * priority_name, therefore stay consistent only if callers set both.
 */
public class InnerAssignmentTask implements Serializable {

    private String _id;
    private String name;
    /**
     * Kept as a boxed Boolean, so it stays null until set. isClosed() reports false while it is
     * still null.
     */
    private Boolean closed;
    private InnerUser user;
    private InnerUser user_info;
    private InnerUser assigned_by_user_info;
    private InnerUser assigned_to_user_info;
    private InnerUser assigned_user_info;
    private List<InnerUser> assigned_user_infos;
    private Date offlineDate;
    private InnerImage image_url;
    private ArrayList<InnerImage> image_files;
    /**
     * These primitive coordinates default to 0.0 when never set, so an unset location reads the
     * same as a real point at 0,0.
     */
    private double latitude, longitude;
    private int priority_code;
    private String priority_name;
    private int status_code;
    private String status_name;
    private String address;
    private String zone_id;
    private String zone_name;
    private String ward_id;
    private String ward_name;
    /**
     * getDate reads this as whole seconds since the Unix epoch.
     */
    private int created_at;
    private String subcat_name;
    private String subcat_id;
    private String cat_name;
    private String cat_id;
    private int last_updated_at;
    private int due_date;
    private String description;
    private String parent_id;
    /**
     * getAssignedTo takes its name parts from this record's user info.
     */
    private InnerAssigned assigned;
    private ArrayList<Department> departments;
    private ArrayList<String> userIds;
    private ArrayList<String> departmentIds;
    private ArrayList<Viewer> viewers;
    private int comments_count;
    private int completed;
    private int progress;
    /**
     * Subtasks are the same type, so tasks can nest to any depth. Each subtask keeps its own
     * parent_id and main_parent_id, and nothing in this class fills those in when subtasks are
     * set.
     */
    private ArrayList<InnerAssignmentTask> subtasks;
    /**
     * Defaults to false, as does isHeader; each changes only through setSelected or setHeader.
     */
    private boolean isSelected;
    private ArrayList<String> officerRoles;
    /**
     * Starts as false rather than null. setBookmarked accepts null, though, so isBookmarked can
     * still return null afterwards.
     */
    private Boolean is_bookmarked = false;
    private List<InnerComment> comments;
    private List<InnerComment> latest_comments;
    private String department_name;
    private String department_id;
    private String sub_department_name;
    private String sub_department_id;
    private boolean isHeader;
    private boolean is_reallocated;
    private String errorMessage;
    private String title;
    /**
     * Null until setOfficerDetails is called. OfficerDetails is a non-static inner class, so
     * creating one needs an enclosing task, as in task.new OfficerDetails().
     */
    private OfficerDetails officerDetails;
    private String assignType;
    /**
     * Held apart from the int due_date, and neither setter updates the other field.
     */
    private Date dueDateObj;
    private String main_parent_id;

    public InnerAssignmentTask() {
    }

    public String getAddress() {
        return address;
    }

    public String getAssignType() {
        return assignType;
    }

    public InnerAssigned getAssigned() {
        return assigned;
    }

    public InnerUser getAssignedByUserInfo() {
        return assigned_by_user_info;
    }

    /**
     * Returns the literal "Unassigned" when assigned or its user info is null. Otherwise the two
     * formatted parts are joined by "%s%s" with no separator, so any spacing between the names has
     * to come from UMApp.formatNamePart.
     */
    public String getAssignedTo() {
        if (getAssigned() != null && getAssigned().getUserInfo() != null){
            // Only the first name is trimmed. A null first name gives an empty part.
            String first = getAssigned().getUserInfo().getFirst_name();
            return String.format("%s%s", UMApp.formatNamePart(first == null ? null : first.trim()), UMApp.formatNamePart((getAssigned().getUserInfo().getLast_name())));
        }
        else return "Unassigned";
    }

    public InnerUser getAssignedToUserInfo() {
        return assigned_to_user_info;
    }

    public InnerUser getAssignedUserInfo() {
        return assigned_user_info;
    }

    public List<InnerUser> getAssignedUserInfos() {
        return assigned_user_infos;
    }

    /**
     * Calls getUser() twice with no null check, so a null user throws NullPointerException. A null
     * first or last name is concatenated as the text "null", e.g. first "Asha" with a null last
     * name gives "Asha null".
     */
    public String getAuthor() {
        return getUser().getFirst_name() + " " + getUser().getLast_name();
    }

    public String getCatId() {
        return cat_id;
    }

    public String getCatName() {
        return cat_name;
    }


    public List<InnerComment> getComments() {
        return comments;
    }

    public int getCommentsCount() {
        return comments_count;
    }

    public int getCreatedAt() {
        return created_at;
    }

    /**
     * The 1000L makes the multiplication long, which avoids int overflow for realistic timestamps.
     * For example, created_at = 60 gives a Date 60000 ms after the epoch, and the default 0 gives
     * the epoch itself.
     */
    public Date getDate() {
        return new Date(getCreatedAt() * 1000L);
    }

    public String getDepartmentId() {
        return department_id;
    }

    public ArrayList<String> getDepartmentIds() {
        return departmentIds;
    }

    public String getDepartmentName() {
        return department_name;
    }

    public ArrayList<Department> getDepartments() {
        return departments;
    }

    public String getDescription() {
        return description;
    }

    public int getDueDate() {
        return due_date;
    }

    public Date getDueDateObj() {
        return dueDateObj;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public ArrayList<InnerImage> getImageFiles() {
        return image_files;
    }

    public InnerImage getImage_url() {
        return image_url;
    }

    public int getLastUpdatedAt() {
        return last_updated_at;
    }

    public List<InnerComment> getLatest_comments() {
        return latest_comments;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Boxes the primitive field, so the result is never null and reads 0.0 when longitude was
     * never set.
     */
    public Double getLongitude() {
        return longitude;
    }

    public String getMainParentId() {
        return main_parent_id;
    }

    public String getName() {
        return name;
    }

    public OfficerDetails getOfficerDetails() {
        return officerDetails;
    }

    public ArrayList<String> getOfficerRoles() {
        return officerRoles;
    }

    public Date getOfflineDate() {
        return offlineDate;
    }

    public String getParent_id() {
        return parent_id;
    }

    public int getPriorityCode() {
        return priority_code;
    }

    public String getPriorityName() {
        return priority_name;
    }

    public int getStatusCode() {
        return status_code;
    }

    public String getStatusName() {
        return status_name;
    }

    public String getSubCatId() {
        return subcat_id;
    }

    public String getSubCatName() {
        return subcat_name;
    }

    public String getSubDepartmentId() {
        return sub_department_id;
    }

    public String getSubDepartmentName() {
        return sub_department_name;
    }

    public ArrayList<InnerAssignmentTask> getSubTasks() {
        return subtasks;
    }

    public String getTitle() {
        return title;
    }

    public InnerUser getUser() {
        return user;
    }

    public ArrayList<String> getUserIds() {
        return userIds;
    }

    public InnerUser getUserInfo() {
        return user_info;
    }

    public ArrayList<Viewer> getViewers() {
        return viewers;
    }

    public String getWardId() {
        return ward_id;
    }

    public String getWardName() {
        return ward_name;
    }

    public String getZoneId() {
        return zone_id;
    }

    public String getZoneName() {
        return zone_name;
    }

    public String get_id() {
        return _id;
    }

    /**
     * May return null if setBookmarked(null) was called, and a caller that unboxes the result
     * would then throw.
     */
    public Boolean isBookmarked() {
        return is_bookmarked;
    }

    /**
     * Returns false if closed was never set.
     */
    public boolean isClosed() {
        return closed != null && closed;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean is_reallocated() {
        return is_reallocated;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAssignType(String assignType) {
        this.assignType = assignType;
    }

    public void setAssigned(InnerAssigned assigned) {
        this.assigned = assigned;
    }

    public void setAssignedByUserInfo(InnerUser assigned_by_user_info) {
        this.assigned_by_user_info = assigned_by_user_info;
    }


    public void setAssignedToUserInfo(InnerUser assigned_to_user_info) {
        this.assigned_to_user_info = assigned_to_user_info;
    }

    public void setAssignedUserInfo(InnerUser assigned_user_info) {
        this.assigned_user_info = assigned_user_info;
    }

    public void setAssignedUserInfos(List<InnerUser> assigned_user_infos) {
        this.assigned_user_infos = assigned_user_infos;
    }

    public void setBookmarked(Boolean is_bookmarked) {
        this.is_bookmarked = is_bookmarked;
    }

    public void setCatId(String cat_id) {
        this.cat_id = cat_id;
    }

    public void setCatName(String cat_name) {
        this.cat_name = cat_name;
    }

    /**
     * The boxed field can no longer be null after this call, so isClosed then reports exactly the
     * argument.
     */
    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setComments(List<InnerComment> comments) {
        this.comments = comments;
    }

    public void setCommentsCount(int comments_count) {
        this.comments_count = comments_count;
    }

    public void setCreatedAt(int created_at) {
        this.created_at = created_at;
    }

    public void setDepartmentId(String department_id) {
        this.department_id = department_id;
    }

    public void setDepartmentIds(ArrayList<String> departmentIds) {
        this.departmentIds = departmentIds;
    }

    public void setDepartmentName(String department_name) {
        this.department_name = department_name;
    }

    public void setDepartments(ArrayList<Department> departments) {
        this.departments = departments;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDueDate(int due_date) {
        this.due_date = due_date;
    }

    public void setDueDateObj(Date dueDateObj) {
        this.dueDateObj = dueDateObj;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public void setImageFiles(ArrayList<InnerImage> image_files) {
        this.image_files = image_files;
    }

    public void setImage_url(InnerImage image_url) {
        this.image_url = image_url;
    }

    public void setIs_reallocated(boolean is_reallocated) {
        this.is_reallocated = is_reallocated;
    }

    public void setLastUpdatedAt(int last_updated_at) {
        this.last_updated_at = last_updated_at;
    }

    public void setLatest_comments(List<InnerComment> latest_comments) {
        this.latest_comments = latest_comments;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * The Double is unboxed into a primitive field, so passing null throws NullPointerException.
     */
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMainParentId(String main_parent_id) {
        this.main_parent_id = main_parent_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOfficerDetails(OfficerDetails officerDetails) {
        this.officerDetails = officerDetails;
    }

    public void setOfficerRoles(ArrayList<String> officerRoles) {
        this.officerRoles = officerRoles;
    }

    public void setOfflineDate(Date offlineDate) {
        this.offlineDate = offlineDate;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public void setPriorityCode(int priority_code) {
        this.priority_code = priority_code;
    }

    public void setPriorityName(String priority_name) {
        this.priority_name = priority_name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStatusCode(int status_code) {
        this.status_code = status_code;
    }

    public void setStatusName(String status_name) {
        this.status_name = status_name;
    }

    public void setSubCatId(String subcat_id) {
        this.subcat_id = subcat_id;
    }

    public void setSubCatName(String subcat_name) {
        this.subcat_name = subcat_name;
    }

    public void setSubDepartmentId(String sub_department_id) {
        this.sub_department_id = sub_department_id;
    }

    public void setSubDepartmentName(String sub_department_name) {
        this.sub_department_name = sub_department_name;
    }

    public void setSubTasks(ArrayList<InnerAssignmentTask> subtasks) {
        this.subtasks = subtasks;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser(InnerUser user) {
        this.user = user;
    }

    public void setUserIds(ArrayList<String> userIds) {
        this.userIds = userIds;
    }

    public void setUserInfo(InnerUser user_info) {
        this.user_info = user_info;
    }

    public void setViewers(ArrayList<Viewer> viewers) {
        this.viewers = viewers;
    }

    public void setWardId(String ward_id) {
        this.ward_id = ward_id;
    }

    /**
     * Both a real null and the four-character text "null" become "No Ward", while "" and any other
     * value are stored unchanged. If this setter is never called, getWardName returns null.
     */
    public void setWardName(String ward_name) {
        if (ward_name != null && !ward_name.equals("null"))
        this.ward_name = ward_name;
        else this.ward_name = "No Ward";
    }

    public void setZoneId(String zone_id) {
        this.zone_id = zone_id;
    }

    /**
     * Same rule as setWardName, with "No Zone" as the placeholder for null or "null".
     */
    public void setZoneName(String zone_name) {
        if (zone_name != null && !zone_name.equals("null"))
        this.zone_name = zone_name;
        else this.zone_name = "No Zone";
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Because it is a non-static inner class, each instance holds a reference to its enclosing
     * task, and Java serialization of an OfficerDetails also writes that task.
     */
    public class OfficerDetails implements Serializable {
        /**
         * Starts null, as do selectedIds, selectedUsers, allDepartments and listUserRole. Callers
         * must set these before iterating over them.
         */
        private HashMap<String, List<SubDepartment>> departmentHashMap;
        private List<String> selectedIds;
        private List<InnerUser> selectedUsers;
        /**
         * departmentString and userRoleStrings start as empty strings, both "all selected" flags
         * start true, and the three id lists start empty. A fresh instance therefore means "every
         * department and role" with nothing chosen.
         */
        private String departmentString = "";
        private boolean isAllDepartmentSelected = true;
        private List<String> subDepartmentIds = new ArrayList<>();
        /**
         * Package-private, like allDepartments, so code in this package can reach the list
         * directly without going through the accessors.
         */
        List<String> departmentIds = new ArrayList<>();

        public List<Department> getAllDepartments() {
            return allDepartments;
        }

        List<Department> allDepartments;

        public void setAllDepartments(List<Department> allDepartments) {
            this.allDepartments = allDepartments;
        }

        public HashMap<String, List<SubDepartment>> getDepartmentHashMap() {
            return departmentHashMap;
        }

        /**
         * Returns the stored list itself, as do the other list getters here, so changes a caller
         * makes to it change this object's state.
         */
        public List<String> getDepartmentIds() {
            return departmentIds;
        }

        public String getDepartmentString() {
            return departmentString;
        }

        public List<UserRole> getListUserRole() {
            return listUserRole;
        }

        public List<String> getListUserRoleCodes() {
            return listUserRoleCodes;
        }

        private List<UserRole> listUserRole;
        private List<String> listUserRoleCodes = new ArrayList<>();



        public List<String> getSelectedIds() {
            return selectedIds;
        }

        public List<InnerUser> getSelectedUsers() {
            return selectedUsers;
        }

        public List<String> getSubDepartmentIds() {
            return subDepartmentIds;
        }

        public String getUserRoleStrings() {
            return userRoleStrings;
        }

        private boolean isAllRoleSelected = true;

        public boolean isAllDepartmentSelected() {
            return isAllDepartmentSelected;
        }

        public boolean isAllRoleSelected() {
            return isAllRoleSelected;
        }

        private String userRoleStrings = "";

        public void setAllDepartmentSelected(boolean allDepartmentSelected) {
            isAllDepartmentSelected = allDepartmentSelected;
        }

        public void setAllRoleSelected(boolean allRoleSelected) {
            isAllRoleSelected = allRoleSelected;
        }

        public void setDepartmentHashMap(HashMap<String, List<SubDepartment>> departmentHashMap) {
            this.departmentHashMap = departmentHashMap;
        }

        /**
         * Replaces the list reference, so later changes to the caller's list show up here. Passing
         * null undoes the empty-list default.
         */
        public void setDepartmentIds(List<String> departmentIds) {
            this.departmentIds = departmentIds;
        }

        public void setDepartmentString(String departmentString) {
            this.departmentString = departmentString;
        }

        public void setListUserRole(List<UserRole> listUserRole) {
            this.listUserRole = listUserRole;
        }

        public void setListUserRoleCodes(List<String> listUserRoleCodes) {
            this.listUserRoleCodes = listUserRoleCodes;
        }

        public void setSelectedIds(List<String> selectedIds) {
            this.selectedIds = selectedIds;
        }

        public void setSelectedUsers(List<InnerUser> selectedUsers) {
            this.selectedUsers = selectedUsers;
        }

        public void setSubDepartmentIds(List<String> subDepartmentIds) {
            this.subDepartmentIds = subDepartmentIds;
        }

        public void setUserRoleStrings(String userRoleStrings) {
            this.userRoleStrings = userRoleStrings;
        }

    }

    /**
     * Keeps its own image list apart from the enclosing task's image_files. Unlike OfficerDetails,
     * it does not implement Serializable.
     */
    public class TaskImageDetails {
        private ArrayList<InnerImage> image_files;

        public ArrayList<InnerImage> getImageFiles() {
            return image_files;
        }

        public void setImageFiles(ArrayList<InnerImage> image_files) {
            this.image_files = image_files;
        }
    }
}
