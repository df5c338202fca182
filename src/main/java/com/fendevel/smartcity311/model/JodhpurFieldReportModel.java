/*
 * Holds a checklist section: a type string and a list of inner question items, each with title,
 * remark and description that stay editable through setters. The outer object is read-only after
 * construction.
 */
package com.fendevel.smartcity311.model;

import java.util.ArrayList;

/**
 * One section ("type") of the Jodhpur shelter inspection checklist with its questions; each
 * question carries the inspector's remark and description.
 */
public class JodhpurFieldReportModel implements java.io.Serializable {

    private String type;
    private ArrayList<InnerJodhpurFieldReportModel> data;

    /**
     * Leaves type and data null, so a reader of getData() must handle null.
     */
    public JodhpurFieldReportModel() {
    }

    /**
     * Stores the caller's list by reference, so later additions by the caller show up here.
     */
    public JodhpurFieldReportModel(String type, ArrayList<InnerJodhpurFieldReportModel> data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public ArrayList<InnerJodhpurFieldReportModel> getData() {
        return data;
    }

    /** One checklist question with its answers. */
    public class InnerJodhpurFieldReportModel implements java.io.Serializable {
        private String title;
        private String remark;
        private String description;

        /**
         * As a non-static inner class, each item holds a hidden reference to an outer model and is
         * built as outer.new InnerJodhpurFieldReportModel(...). Java serialization of an item also
         * writes that outer model.
         */
        public InnerJodhpurFieldReportModel(String title, String remark, String description) {
            this.title = title;
            this.remark = remark;
            this.description = description;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
