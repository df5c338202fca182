/*
 * Holds four text values for one connecting-pipe entry: type, diameter, depth to base and
 * condition. Unlike the neighbouring models these fields have no "" default, so each getter
 * returns null until its setter runs.
 */
package com.fendevel.smartcity311.model;

import java.io.Serializable;

public class ConnectingPipeConditionModel implements Serializable {

    private String type , pipeDiameter , depthToBase , conditions;

    public String getConditions() {
        return conditions;
    }

    public String getDepthToBase() {
        return depthToBase;
    }

    public String getPipeDiameter() {
        return pipeDiameter;
    }

    public String getType() {
        return type;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public void setDepthToBase(String depthToBase) {
        this.depthToBase = depthToBase;
    }

    public void setPipeDiameter(String pipeDiameter) {
        this.pipeDiameter = pipeDiameter;
    }

    public void setType(String type) {
        this.type = type;
    }
}
