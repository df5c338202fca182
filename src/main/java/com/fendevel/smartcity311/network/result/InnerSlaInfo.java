/*
 * Holds two strings, assigned and sla, with getters and setters; both stay null until set in code
 * or filled from matching keys.
 */
package com.fendevel.smartcity311.network.result;

import java.io.Serializable;

public class InnerSlaInfo implements Serializable
{
    private String assigned;
    private String sla;

    public String getAssigned() {
        return this.assigned;
    }

    public String getSla() {
        return this.sla;
    }

    public void setAssigned(String assigned) {
        this.assigned = assigned;
    }

    public void setSla(String sla) {
        this.sla = sla;
    }
}
