/*
 * Carries a maintenance-status response: a success flag, a message, an error, a per-app list of
 * InnerMaintenanceMode entries and one global entry. All access is plain get and set.
 */
package com.fendevel.smartcity311.network.result;

import java.util.List;

public class MaintenanceResult {

    private boolean success;
    private String message;
    private InnerError error;
    private List<InnerMaintenanceMode> apps;
    /**
     * The global entry is held apart from the per-app list, and it is read through getMGlobal.
     */
    private InnerMaintenanceMode m_global;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public InnerError getError() {
        return error;
    }

    public void setError(InnerError error) {
        this.error = error;
    }

    public List<InnerMaintenanceMode> getApps() {
        return apps;
    }

    public void setApps(List<InnerMaintenanceMode> apps) {
        this.apps = apps;
    }

    public InnerMaintenanceMode getMGlobal() {
        return m_global;
    }

    public void setMGlobal(InnerMaintenanceMode m_global) {
        this.m_global = m_global;
    }

    /**
     * The text includes success, message, error and apps; m_global is not part of it.
     */
    @Override
    public String toString() {
        return "MaintenanceResult{" +
                "success=" + success +
                ", message='" + message + '\'' +
                ", error=" + error +
                ", apps=" + apps +
                '}';
    }
}
