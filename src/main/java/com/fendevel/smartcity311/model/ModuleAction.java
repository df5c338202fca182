/*
 * Describes a module action or field by code and name, with required, editable and visible flags.
 * Further ModuleAction entries nest under fields to form a tree.
 */
package com.fendevel.smartcity311.model;

import java.util.List;

public class ModuleAction {
    private String code;
    /**
     * The flags are primitives, so any flag not set reads false.
     */
    private boolean is_required;
    private String name;
    private boolean is_editable;
    private boolean is_visible;
    /**
     * Child entries of the same type; null until setFields is called, so code walking the tree
     * must handle a missing list.
     */
    private List<ModuleAction> fields;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean is_required() {
        return is_required;
    }

    public void setIs_required(boolean is_required) {
        this.is_required = is_required;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean is_editable() {
        return is_editable;
    }

    public void setIs_editable(boolean is_editable){
        this.is_editable = is_editable;
    }
    public boolean is_visible() {
        return is_visible;
    }

    public void setIs_visible(boolean is_visible){
        this.is_visible = is_visible;
    }

    public List<ModuleAction> getFields() {
        return fields;
    }

    public void setFields(List<ModuleAction> fields) {
        this.fields = fields;
    }
}
