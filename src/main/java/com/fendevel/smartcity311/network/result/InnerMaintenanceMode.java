/*
 * Holds maintenance-mode settings as five plain fields, each with one getter and one setter;
 * nothing is computed or checked, so every value is exactly what was last assigned. Unlike
 * InnerMChallan, the fields carry no serialization annotations, so a reflection-based mapper such
 * as Gson would have to match the snake_case field names, not the camelCase accessor names.
 */
package com.fendevel.smartcity311.network.result;

public class InnerMaintenanceMode {

    

    /**
     * Null until assigned; no accessor substitutes a default, so callers must handle null for each
     * String field.
     */
    private String app_id;
    private String maintenance_message;
    private String maintenance_url;
    /**
     * Defaults to false, so a freshly built instance reports maintenance mode off until
     * setMode(true) is called; isMode returns it unchanged.
     */
    private boolean mode;
    private String scheduled_system_maintenance_message;

    /**
     * 
     * @return
     *     The appId
     */
    public String getAppId() {
        return app_id;
    }

    /**
     * 
     * @param app_id
     *     The app_id
     */
    public void setAppId(String app_id) {
        this.app_id = app_id;
    }

    /**
     * 
     * @return
     *     The maintenanceMessage
     */
    public String getMaintenanceMessage() {
        return maintenance_message;
    }

    /**
     * 
     * @param maintenance_message
     *     The maintenance_message
     */
    public void setMaintenanceMessage(String maintenance_message) {
        this.maintenance_message = maintenance_message;
    }

    /**
     * 
     * @return
     *     The maintenanceUrl
     */
    public String getMaintenanceUrl() {
        return maintenance_url;
    }

    /**
     * 
     * @param maintenance_url
     *     The maintenance_url
     */
    public void setMaintenanceUrl(String maintenance_url) {
        this.maintenance_url = maintenance_url;
    }

    /**
     * 
     * @return
     *     The mode
     */
    public boolean isMode() {
        return mode;
    }

    /**
     * 
     * @param mode
     *     The mode
     */
    public void setMode(boolean mode) {
        this.mode = mode;
    }

    /**
     * 
     * @return
     *     The scheduledSystemMaintenanceMessage
     */
    public String getScheduledSystemMaintenanceMessage() {
        return scheduled_system_maintenance_message;
    }

    /**
     * 
     * @param scheduled_system_maintenance_message
     *     The scheduled_system_maintenance_message
     */
    public void setScheduledSystemMaintenanceMessage(String scheduled_system_maintenance_message) {
        this.scheduled_system_maintenance_message = scheduled_system_maintenance_message;
    }

}
