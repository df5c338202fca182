/*
 * Parses a paged list of file tracking history entries, each recording a move between departments
 * and designations, with the acting user's details nested inside. The fields carry no
 * @SerializedName, so Gson matches JSON keys to the snake_case field names directly. Each nested
 * type has its own objectFromData, which builds a new Gson and parses a JSON string into that type
 * alone, so a caller can parse a whole response or just one entry, user or avatar. Primitive
 * fields read as 0 or false when their keys are absent, which cannot be told apart from a real
 * zero.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.Gson;

import java.util.List;

public class FileTrackingHistoryResult {

    private InnerError error;
    /**
     * The paging values are primitives, so a response missing them reads as page 0 and total_pages
     * 0 rather than null; nothing here checks that page stays within total_pages.
     */
    private int page;
    private int per_page;
    private boolean success;
    private int total_count;
    private int total_pages;
    private List<FileTrackingHistoriesBean> file_tracking_histories;

    /**
     * Creates a fresh Gson on each call and maps the whole string onto this class. A null string
     * gives null, malformed JSON throws JsonSyntaxException, and JSON whose keys do not match
     * leaves every field at its default.
     */
    public static FileTrackingHistoryResult objectFromData(String str) {

        return new Gson().fromJson(str, FileTrackingHistoryResult.class);
    }

    public InnerError getError() {
        return error;
    }

    public int getPage() {
        return page;
    }

    public int getPer_page() {
        return per_page;
    }


    public int getTotal_count() {
        return total_count;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public List<FileTrackingHistoriesBean> getFile_tracking_histories() {
        return file_tracking_histories;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public void setFile_tracking_histories(List<FileTrackingHistoriesBean> file_tracking_histories) {
        this.file_tracking_histories = file_tracking_histories;
    }

    /**
     * One history entry; being static, Gson and objectFromData can create it without an outer
     * result.
     */
    public static class FileTrackingHistoriesBean {
        /**
         * Parses a JSON string holding just one entry object, using its own Gson instance. Unknown
         * keys are ignored, and missing ones leave their defaults.
         */
        public static FileTrackingHistoriesBean objectFromData(String str) {

            return new Gson().fromJson(str, FileTrackingHistoriesBean.class);
        }

        /**
         * Parsed as an int, so a JSON number with a fraction or beyond the int range makes the
         * parse fail.
         */
        private int created_at;
        private String department_id;
        private String department_name;
        private String designation;
        private String designation_master_id;
        /**
         * Typed as Object, so Gson yields a String, a Double for any number, a map or list for
         * nested JSON, or null; callers must check the type before casting.
         */
        private Object file_tracking_num;
        /**
         * The old_ fields sit beside department_id, department_name, designation and
         * designation_master_id, so one entry holds both the prior and the new assignment; nothing
         * here checks that they differ.
         */
        private String old_department_id;
        private String old_department_name;
        private String old_designation;
        private String old_designation_master_id;
        private String remark;
        /**
         * Kept as the raw string from the server; no set of allowed values is enforced here.
         */
        private String status;
        private String user_id;
        /**
         * Nested user object parsed into UserInfoBean; null when the key is absent or its value is
         * null.
         */
        private UserInfoBean user_info;

        public int getCreated_at() {
            return created_at;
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

        public String getDesignation_master_id() {
            return designation_master_id;
        }

        public Object getFile_tracking_num() {
            return file_tracking_num;
        }

        public String getOld_department_id() {
            return old_department_id;
        }

        public String getOld_department_name() {
            return old_department_name;
        }

        public String getOld_designation() {
            return old_designation;
        }

        public String getOld_designation_master_id() {
            return old_designation_master_id;
        }

        public String getRemark() {
            return remark;
        }

        public String getStatus() {
            return status;
        }

        public String getUser_id() {
            return user_id;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public void setCreated_at(int created_at) {
            this.created_at = created_at;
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

        public void setDesignation_master_id(String designation_master_id) {
            this.designation_master_id = designation_master_id;
        }

        public void setFile_tracking_num(Object file_tracking_num) {
            this.file_tracking_num = file_tracking_num;
        }

        public void setOld_department_id(String old_department_id) {
            this.old_department_id = old_department_id;
        }

        public void setOld_department_name(String old_department_name) {
            this.old_department_name = old_department_name;
        }

        public void setOld_designation(String old_designation) {
            this.old_designation = old_designation;
        }

        public void setOld_designation_master_id(String old_designation_master_id) {
            this.old_designation_master_id = old_designation_master_id;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setUser_info(UserInfoBean user_info) {
            this.user_info = user_info;
        }

        /**
         * User details nested in a history entry, which can also be parsed alone through its own
         * objectFromData.
         */
        public static class UserInfoBean {
            public static UserInfoBean objectFromData(String str) {

                return new Gson().fromJson(str, UserInfoBean.class);
            }

            private String alternate_email;
            /**
             * Nested object holding two image strings, original and thumb, parsed into
             * AvatarUrlBean; null when the key is absent.
             */
            private AvatarUrlBean avatar_url;
            private String designation;
            private String device_token;
            private String email;
            private String first_name;
            private String gender;
            private String last_name;
            private String mobile_number;
            /**
             * The platform and user_role codes are kept as ints; a missing key reads as 0, and the
             * class gives no meaning to any value.
             */
            private int platform;
            /**
             * Typed as Object like file_tracking_num, so the value's runtime type depends on the
             * JSON sent.
             */
            private Object rwa_office_id;
            /**
             * Read from the rwa_varified key and exposed through isRwa_varified; a missing key
             * reads as false.
             */
            private boolean rwa_varified;
            private int user_role;
            private String _id;

            public String getAlternate_email() {
                return alternate_email;
            }

            public AvatarUrlBean getAvatar_url() {
                return avatar_url;
            }

            public String getDesignation() {
                return designation;
            }

            public String getDevice_token() {
                return device_token;
            }

            public String getEmail() {
                return email;
            }

            public String getFirst_name() {
                return first_name;
            }

            public String getGender() {
                return gender;
            }

            public String getLast_name() {
                return last_name;
            }

            public String getMobile_number() {
                return mobile_number;
            }

            public int getPlatform() {
                return platform;
            }

            public Object getRwa_office_id() {
                return rwa_office_id;
            }

            public boolean isRwa_varified() {
                return rwa_varified;
            }

            public int getUser_role() {
                return user_role;
            }

            public String get_id() {
                return _id;
            }

            public void setAlternate_email(String alternate_email) {
                this.alternate_email = alternate_email;
            }

            public void setAvatar_url(AvatarUrlBean avatar_url) {
                this.avatar_url = avatar_url;
            }

            public void setDesignation(String designation) {
                this.designation = designation;
            }

            public void setDevice_token(String device_token) {
                this.device_token = device_token;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public void setFirst_name(String first_name) {
                this.first_name = first_name;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public void setLast_name(String last_name) {
                this.last_name = last_name;
            }

            public void setMobile_number(String mobile_number) {
                this.mobile_number = mobile_number;
            }

            public void setPlatform(int platform) {
                this.platform = platform;
            }

            public void setRwa_office_id(Object rwa_office_id) {
                this.rwa_office_id = rwa_office_id;
            }

            public void setRwa_varified(boolean rwa_varified) {
                this.rwa_varified = rwa_varified;
            }

            public void setUser_role(int user_role) {
                this.user_role = user_role;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            /**
             * Pair of image strings; objectFromData here parses a JSON object holding just
             * original and thumb.
             */
            public static class AvatarUrlBean {
                public static AvatarUrlBean objectFromData(String str) {

                    return new Gson().fromJson(str, AvatarUrlBean.class);
                }

                private String original;
                private String thumb;

                public String getOriginal() {
                    return original;
                }

                public String getThumb() {
                    return thumb;
                }

                public void setOriginal(String original) {
                    this.original = original;
                }

                public void setThumb(String thumb) {
                    this.thumb = thumb;
                }
            }
        }
    }
}
