/*
 * Describes one field of a report form: its caption, type, sort position, visibility, whether it
 * may be edited, deleted or filled from the gallery, and any dropdown choices. Alongside the
 * payload-named fields it carries draftValue, a camel-case value read and written only through its
 * accessors.
 */
package com.fendevel.smartcity311.network.result;

import java.io.Serializable;
import java.util.ArrayList;

public class InnerReportFormDef implements Serializable {
    private static final long serialVersionUID = 1L;

    private String _id;
    /**
     * Held as int, so an unset sort_order reads as 0 and ties with any explicit zero.
     */
    private int sort_order;
    private String caption;
    private boolean is_allow_edit;
    private boolean is_allow_delete;
    private boolean is_allow_from_gallery;
    private String field_type;

    private boolean is_hidden;
    /**
     * Declared as ArrayList rather than List, so setDropdownOptions accepts only an ArrayList; the
     * field is null until set.
     */
    private ArrayList<InnerDropdownCaption> dropdown_options;

    private String draftValue;

    public String getId() {
        return _id;
    }

    public int getSortOrder() {
        return sort_order;
    }

    public String getCaption() {
        return caption;
    }

    public boolean IsAllowEdit() {
        return is_allow_edit;
    }

    public boolean IsAllowDelete() {
        return is_allow_delete;
    }

    public boolean IsAllowFromGallery() {
        return is_allow_from_gallery;
    }

    public boolean isHidden() {
        return is_hidden;
    }

    public String getFieldType() {
        return field_type;
    }

    public ArrayList<InnerDropdownCaption> getDropdownOptions() {
        return dropdown_options;
    }

    public String getDraftValue() {
        return draftValue;
    }

    public void setId(String id) {
        this._id = id;
    }

    public void setSortOrder(int sort_order) {
        this.sort_order = sort_order;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setIsAllowEdit(boolean is_allow_edit) {
        this.is_allow_edit = is_allow_edit;
    }

    public void setIsAllowDelete(boolean is_allow_delete) {
        this.is_allow_delete = is_allow_delete;
    }

    public void setIsAllowFromGallery(boolean is_allow_from_gallery) {
        this.is_allow_from_gallery = is_allow_from_gallery;
    }

    public void setIsHidden(boolean is_hidden) {
        this.is_hidden = is_hidden;
    }

    public void setFieldType(String field_type) {
        this.field_type = field_type;
    }

    public void setDropdownOptions(ArrayList<InnerDropdownCaption> dropdown_options) {
        this.dropdown_options = dropdown_options;
    }

    public void setDraftValue(String draftValue) {
        this.draftValue = draftValue;
    }

}
