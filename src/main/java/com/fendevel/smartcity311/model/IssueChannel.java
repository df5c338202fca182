/*
 * Stores one issue channel as a table row with a name, an app master id, the server's _id and a
 * filter flag. ORMLite maps each annotated field to a column of a table named after the class.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class IssueChannel {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String app_master_id;

    /**
     * This server-side id is exposed as getServerId and setServerId, and it is separate from the
     * generated local id above.
     */
    @DatabaseField
    private String _id;

    /**
     * A newly constructed channel starts out filtered. A loaded row takes its stored column value
     * instead.
     */
    @DatabaseField
    private boolean filtered = true;

    public String getAppMasterId() {
        return app_master_id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getServerId() {
        return _id;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public void setAppMasterId(String app_master_id) {
        this.app_master_id = app_master_id;
    }

    public void setFiltered(boolean isFiltered) {
        filtered = isFiltered;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServerId(String _id) {
        this._id = _id;
    }

}
