/*
 * Holds two pairs of measurements as text: length with camber, and lengthRhs with camberRhs. All
 * four start as "" and are stored unparsed, so an unset value reads as empty rather than as zero.
 */
package com.fendevel.smartcity311.model;

import java.io.Serializable;

public class ChainageWiseCamberModel implements Serializable {

    private String length  = "" , camber = "" , lengthRhs = "" , camberRhs = "";

    public String getCamber() {
        return camber;
    }

    public String getCamberRhs() {
        return camberRhs;
    }

    public String getLength() {
        return length;
    }

    public String getLengthRhs() {
        return lengthRhs;
    }

    public void setCamber(String camber) {
        this.camber = camber;
    }

    public void setCamberRhs(String camberRhs) {
        this.camberRhs = camberRhs;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setLengthRhs(String lengthRhs) {
        this.lengthRhs = lengthRhs;
    }
}
