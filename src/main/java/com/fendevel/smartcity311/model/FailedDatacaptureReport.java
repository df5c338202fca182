/*
 * Pairs a server id with an error message in a serializable object mapped by ORMLite. The database
 * assigns id on insert, and this class has no accessor for it.
 */
package com.fendevel.smartcity311.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class FailedDatacaptureReport implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String serverId;

    @DatabaseField
    private String errorMessage;


    public String getErrorMessage() {
        return errorMessage;
    }

    public String getServerId() {
        return serverId;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
