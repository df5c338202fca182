/*
 * Holds a head-count response that groups users by department, designation, zone and group, each
 * grouping a list of InnerTotalCount, alongside officer and user attendance lists, a list of user
 * strings and two totals. No field is annotated, so each JSON key is the field's own snake_case
 * name, while the accessors mix camelCase and snake_case names. Each grouping entry can carry its
 * own user lists and counters. None of the lists is initialised, so any key the response omits
 * reads back as null.
 */
package com.fendevel.smartcity311.network.result;

import java.util.List;

public class WhosInResult {
    /**
     * Gson binds fields, not accessors. Renaming getDepartmentWiseUserCount is harmless, but
     * renaming this field changes the JSON key it is read from.
     */
    private List<InnerTotalCount>department_wise_user_count;
    private List<InnerTotalCount>designation_wise_user_count;
    private List<InnerAttendance> officers;
    private List<InnerAttendance>users;
    private List<InnerTotalCount> zone_wise_user_count;
    private List<InnerTotalCount>group_wise_user_count;
    private InnerError error;
    /**
     * This top-level final_users is a list of plain strings, unlike the final_users inside
     * InnerTotalCount, which holds InnerAttendance objects.
     */
    private List<String>final_users;
    private boolean success;
    /**
     * total_users and total_count come from separate keys and are never computed from the lists,
     * so they need not equal users.size() or any other list length.
     */
    private int total_users;
    private int total_count;

    public List<InnerTotalCount> getDepartmentWiseUserCount() {
        return department_wise_user_count;
    }

    public List<InnerTotalCount> getDesignation_wise_user_count() {
        return designation_wise_user_count;
    }

    public InnerError getError() {
        return error;
    }

    public List<String> getFinal_users() {
        return final_users;
    }

    public List<InnerTotalCount> getGroup_wise_user_count() {
        return group_wise_user_count;
    }

    public List<InnerAttendance> getOfficers() {
        return officers;
    }

    public int getTotalUsers() {
        return total_users;
    }

    public int getTotal_count() {
        return total_count;
    }

    public List<InnerAttendance> getUsers() {
        return users;
    }

    public List<InnerTotalCount> getZoneWiseUserCount() {
        return zone_wise_user_count;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setDepartmentWiseUserCount(List<InnerTotalCount> department_wise_user_count) {
        this.department_wise_user_count = department_wise_user_count;
    }

    public void setDesignation_wise_user_count(List<InnerTotalCount> designation_wise_user_count) {
        this.designation_wise_user_count = designation_wise_user_count;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public void setFinal_users(List<String> final_users) {
        this.final_users = final_users;
    }

    public void setGroup_wise_user_count(List<InnerTotalCount> group_wise_user_count) {
        this.group_wise_user_count = group_wise_user_count;
    }

    public void setOfficers(List<InnerAttendance> officers) {
        this.officers = officers;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotalUsers(int total_users) {
        this.total_users = total_users;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public void setUsers(List<InnerAttendance> users) {
        this.users = users;
    }

    public void setZoneWiseUserCount(List<InnerTotalCount> zone_wise_user_count) {
        this.zone_wise_user_count = zone_wise_user_count;
    }

    /**
     * As a non-static inner class, building one with new needs an enclosing instance, as in
     * result.new InnerTotalCount(), and the new object keeps a hidden reference to that
     * WhosInResult.
     */
    public class InnerTotalCount {
        /**
         * The same type serves all four grouping lists, so any field the response leaves out for
         * an entry stays null, or 0 for the int counters.
         */
        private List<InnerAttendance>users;
        private List<InnerAttendance> final_users;
        private int total_users;
        private int total_group_users;
        private String department;
        private String department_name;
        private String department_id;
        private String designation;
        private String group_name;
        private String zone_id;
        private String zone_name;
        /**
         * total, total_users and total_group_users are independent counters filled from their own
         * keys; nothing here derives one from another.
         */
        private int total;
        private String user_role;

        public String getDepartment() {
            return department;
        }

        public String getDepartment_id() {
            return department_id;
        }

        public String getDepartment_name() {
            return department_name;
        }

        public String getDesignation() {
            return designation;
        }

        public List<InnerAttendance> getFinal_users() {
            return final_users;
        }

        public String getGroup_name() {
            return group_name;
        }

        public int getTotal() {
            return total;
        }

        public int getTotal_group_users() {
            return total_group_users;
        }

        public int getTotal_users() {
            return total_users;
        }

        public String getUserRole() {
            return user_role;
        }

        public List<InnerAttendance> getUsers() {
            return users;
        }

        public String getZoneId() {
            return zone_id;
        }

        public String getZoneName() {
            return zone_name;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public void setDepartment_id(String department_id) {
            this.department_id = department_id;
        }

        public void setDepartment_name(String department_name) {
            this.department_name = department_name;
        }

        public void setDesignation(String designation) {
            this.designation = designation;
        }

        public void setFinal_users(List<InnerAttendance> final_users) {
            this.final_users = final_users;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setTotal_group_users(int total_group_users) {
            this.total_group_users = total_group_users;
        }

        public void setTotal_users(int total_users) {
            this.total_users = total_users;
        }

        public void setUserRole(String user_role) {
            this.user_role = user_role;
        }

        public void setUsers(List<InnerAttendance> users) {
            this.users = users;
        }

        public void setZoneId(String zone_id) {
            this.zone_id = zone_id;
        }

        public void setZoneName(String zone_name) {
            this.zone_name = zone_name;
        }
    }
}
