/*
 * Models one verification record: its own ids and int timestamps, a police station name, three
 * photo URL sizes, and the linked issue with a nested user profile and avatar. No field carries an
 * annotation, so Gson matches each JSON key to a field name letter for letter, and the static
 * nested beans give the shape of the object tree it fills. None of these classes implements
 * Serializable, so they cannot go through Java serialization as they are.
 */
package com.fendevel.smartcity311.network.result;

public class InnerStfVerification {

    /**
     * action_taken_date, created_at and updated_at are ints, so a JSON number that is not a whole
     * value within int range makes parsing fail. A missing key leaves 0.
     */
    private int action_taken_date;
    private String app_master_id;
    private int created_at;
    /**
     * issue and issue_id are filled from separate keys, and nothing here keeps issue.get_id()
     * equal to issue_id.
     */
    private IssueBean issue;
    private String issue_id;
    private PhotoUrlBean photo_url;
    private String police_station_name;
    private int updated_at;
    /**
     * The leading underscore matches the "_id" key exactly, and get_id and set_id keep that
     * spelling.
     */
    private String _id;

    public int getAction_taken_date() {
        return action_taken_date;
    }

    public String getApp_master_id() {
        return app_master_id;
    }

    public int getCreated_at() {
        return created_at;
    }

    public IssueBean getIssue() {
        return issue;
    }

    public String getIssue_id() {
        return issue_id;
    }

    public PhotoUrlBean getPhoto_url() {
        return photo_url;
    }

    public String getPolice_station_name() {
        return police_station_name;
    }

    public int getUpdated_at() {
        return updated_at;
    }

    public String get_id() {
        return _id;
    }

    public void setAction_taken_date(int action_taken_date) {
        this.action_taken_date = action_taken_date;
    }

    public void setApp_master_id(String app_master_id) {
        this.app_master_id = app_master_id;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public void setIssue(IssueBean issue) {
        this.issue = issue;
    }

    public void setIssue_id(String issue_id) {
        this.issue_id = issue_id;
    }

    public void setPhoto_url(PhotoUrlBean photo_url) {
        this.photo_url = photo_url;
    }

    public void setPolice_station_name(String police_station_name) {
        this.police_station_name = police_station_name;
    }

    public void setUpdated_at(int updated_at) {
        this.updated_at = updated_at;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * Three renditions of one photo as URL strings, each left null when its key is missing. The
     * class is static, so it can be created without an enclosing InnerStfVerification instance.
     */
    public static class PhotoUrlBean {

        private String medium;
        private String original;
        private String thumb;

        public String getMedium() {
            return medium;
        }

        public String getOriginal() {
            return original;
        }

        public String getThumb() {
            return thumb;
        }

        public void setMedium(String medium) {
            this.medium = medium;
        }

        public void setOriginal(String original) {
            this.original = original;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }

    /**
     * Summary of the linked issue, also static so it can be built on its own. statutary_authority
     * keeps that spelling because Gson pairs it with the JSON key character for character.
     */
    public static class IssueBean {

        private String issue_number;
        private String statutary_authority;
        private String title;
        private UserInfoBean user_info;
        private String _id;

        public String getIssue_number() {
            return issue_number;
        }

        public String getStatutary_authority() {
            return statutary_authority;
        }

        public String getTitle() {
            return title;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public String get_id() {
            return _id;
        }

        public void setIssue_number(String issue_number) {
            this.issue_number = issue_number;
        }

        public void setStatutary_authority(String statutary_authority) {
            this.statutary_authority = statutary_authority;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUser_info(UserInfoBean user_info) {
            this.user_info = user_info;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        /**
         * User profile nested inside the issue, holding ids, contact fields, role and platform
         * ints, boolean flags and an avatar.
         */
        public static class UserInfoBean {

            private String alternate_email;
            private AvatarUrlBean avatar_url;
            private String designation;
            private String device_token;
            private String email;
            private String first_name;
            private String gender;
            private String last_name;
            private String mobile_number;
            private int platform;
            /**
             * Typed Object, so Gson fills it with whatever shape the JSON holds: a String, a
             * Double for any number, a Map for an object, a List for an array, or null. Callers
             * must check the runtime type before casting.
             */
            private Object rwa_office_id;
            /**
             * rwa_varified keeps that spelling to match its key; a missing key leaves it false.
             */
            private boolean rwa_varified;
            private boolean swachhta_app;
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

            /**
             * Returns the value exactly as Gson decoded it, with no conversion.
             */
            public Object getRwa_office_id() {
                return rwa_office_id;
            }

            public boolean isRwa_varified() {
                return rwa_varified;
            }

            public boolean isSwachhta_app() {
                return swachhta_app;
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

            public void setSwachhta_app(boolean swachhta_app) {
                this.swachhta_app = swachhta_app;
            }

            public void setUser_role(int user_role) {
                this.user_role = user_role;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            /**
             * Two avatar URLs, original and thumb; either stays null when its key is absent.
             */
            public static class AvatarUrlBean {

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
