/*
 * Serializable data holder for one inspection tied to a selectedStp and selectedWard: date and
 * time, lab name and address, an observation text, ten numeric test readings and a list of images.
 * Each of these text and numeric values has an o_ counterpart under the "Old data" group, so one
 * object can carry a current set and an earlier set side by side. All fields are public and also
 * have plain getters and setters, so both routes read and write the same storage. No method
 * checks, converts or compares values.
 */
package com.fendevel.smartcity311.model;

import com.fendevel.smartcity311.network.result.InnerImage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance also serializes selectedStp, selectedWard and the InnerImage
 * list, so it succeeds only if those objects are serializable too; null references serialize
 * without trouble.
 */
public class AMCStpDetails implements Serializable {

    /**
     * Null until set. Neither this, selectedWard nor listImagePaths has an o_ counterpart, so only
     * the text and numeric values keep an earlier copy.
     */
    public AMCStpList.StpDetail selectedStp;

    public Ward selectedWard;

    /**
     * Held as free text with no format enforced here; the getter returns whatever string was
     * stored, or null if nothing was.
     */
    public String date_of_inspaction;

    public String time_of_inspaction;

    public String lab_name;

    public String lab_address;

    public String obervation;

    /**
     * The numeric readings are primitive doubles that start at 0.0, so an unset reading cannot be
     * told apart from a measured 0.0 by value alone.
     */
    public double ph;

    public double bod;

    public double cod;

    public double tds;

    public double tss;

    public double chlorine;

    public double nitrogen;

    public double phosphorous;

    public double fecal_chloroform;

    public double alkalinity;

    /**
     * Null until set. setListImagePaths stores the given list reference itself, so later changes
     * through the caller's list, or through getListImagePaths, change this object's images.
     */
    public ArrayList<InnerImage> listImagePaths;


    //Old data
    public String o_date_of_inspaction;
    /**
     * Each o_ field pairs with the field of the same name without the prefix, one to one for all
     * fifteen text and numeric values. Each is read and written independently of its pair; nothing
     * here copies current values into them.
     */
    public String o_time_of_inspaction;
    public String o_lab_name;
    public String o_lab_address;
    public String o_obervation;
    public double o_ph;
    public double o_bod;
    public double o_cod;
    public double o_tds;
    public double o_tss;
    public double o_chlorine;
    public double o_nitrogen;
    public double o_phosphorous;
    public double o_fecal_chloroform;
    public double o_alkalinity;

    /**
     * Accessor names follow the field names exactly, spelling and underscores included, such as
     * getDate_of_inspaction and getObervation.
     */
    public double getAlkalinity() {
        return alkalinity;
    }

    public void setAlkalinity(double alkalinity) {
        this.alkalinity = alkalinity;
    }

    public String getDate_of_inspaction() {
        return date_of_inspaction;
    }

    public void setDate_of_inspaction(String date_of_inspaction) {
        this.date_of_inspaction = date_of_inspaction;
    }

    public String getTime_of_inspaction() {
        return time_of_inspaction;
    }

    public void setTime_of_inspaction(String time_of_inspaction) {
        this.time_of_inspaction = time_of_inspaction;
    }


    public String getLab_name() {
        return lab_name;
    }

    public void setLab_name(String lab_name) {
        this.lab_name = lab_name;
    }

    public String getLab_address() {
        return lab_address;
    }

    public void setLab_address(String lab_address) {
        this.lab_address = lab_address;
    }

    public String getObervation() {
        return obervation;
    }

    public void setObervation(String obervation) {
        this.obervation = obervation;
    }

    public double getPh() {
        return ph;
    }

    public void setPh(double ph) {
        this.ph = ph;
    }

    public double getBod() {
        return bod;
    }

    public void setBod(double bod) {
        this.bod = bod;
    }

    public double getCod() {
        return cod;
    }

    public void setCod(double cod) {
        this.cod = cod;
    }

    public double getTds() {
        return tds;
    }

    public void setTds(double tds) {
        this.tds = tds;
    }

    public double getTss() {
        return tss;
    }

    public void setTss(double tss) {
        this.tss = tss;
    }

    public double getChlorine() {
        return chlorine;
    }

    public void setChlorine(double chlorine) {
        this.chlorine = chlorine;
    }

    public double getNitrogen() {
        return nitrogen;
    }

    public void setNitrogen(double nitrogen) {
        this.nitrogen = nitrogen;
    }

    public double getPhosphorous() {
        return phosphorous;
    }

    public void setPhosphorous(double phosphorous) {
        this.phosphorous = phosphorous;
    }

    public double getFecal_chloroform() {
        return fecal_chloroform;
    }

    public void setFecal_chloroform(double fecal_chloroform) {
        this.fecal_chloroform = fecal_chloroform;
    }

    public AMCStpList.StpDetail getSelectedStp() {
        return selectedStp;
    }

    public void setSelectedStp(AMCStpList.StpDetail selectedStp) {
        this.selectedStp = selectedStp;
    }

    public Ward getSelectedWard() {
        return selectedWard;
    }

    public void setSelectedWard(Ward selectedWard) {
        this.selectedWard = selectedWard;
    }

    public ArrayList<InnerImage> getListImagePaths() {
        return listImagePaths;
    }

    public void setListImagePaths(ArrayList<InnerImage> listImagePaths) {
        this.listImagePaths = listImagePaths;
    }

    //old data getter and setter


    public String getO_date_of_inspaction() {
        // Old-value accessors mirror the current ones with O_ after get or set; for example,
        // getO_ph reads o_ph while getPh reads ph.
        return o_date_of_inspaction;
    }

    public void setO_date_of_inspaction(String o_date_of_inspaction) {
        this.o_date_of_inspaction = o_date_of_inspaction;
    }

    public String getO_time_of_inspaction() {
        return o_time_of_inspaction;
    }

    public void setO_time_of_inspaction(String o_time_of_inspaction) {
        this.o_time_of_inspaction = o_time_of_inspaction;
    }

    public String getO_lab_name() {
        return o_lab_name;
    }

    public void setO_lab_name(String o_lab_name) {
        this.o_lab_name = o_lab_name;
    }

    public String getO_lab_address() {
        return o_lab_address;
    }

    public void setO_lab_address(String o_lab_address) {
        this.o_lab_address = o_lab_address;
    }

    public String getO_obervation() {
        return o_obervation;
    }

    public void setO_obervation(String o_obervation) {
        this.o_obervation = o_obervation;
    }

    public double getO_ph() {
        return o_ph;
    }

    public void setO_ph(double o_ph) {
        this.o_ph = o_ph;
    }

    public double getO_bod() {
        return o_bod;
    }

    public void setO_bod(double o_bod) {
        this.o_bod = o_bod;
    }

    public double getO_cod() {
        return o_cod;
    }

    public void setO_cod(double o_cod) {
        this.o_cod = o_cod;
    }

    public double getO_tds() {
        return o_tds;
    }

    public void setO_tds(double o_tds) {
        this.o_tds = o_tds;
    }

    public double getO_tss() {
        return o_tss;
    }

    public void setO_tss(double o_tss) {
        this.o_tss = o_tss;
    }

    public double getO_chlorine() {
        return o_chlorine;
    }

    public void setO_chlorine(double o_chlorine) {
        this.o_chlorine = o_chlorine;
    }

    public double getO_nitrogen() {
        return o_nitrogen;
    }

    public void setO_nitrogen(double o_nitrogen) {
        this.o_nitrogen = o_nitrogen;
    }

    public double getO_phosphorous() {
        return o_phosphorous;
    }

    public void setO_phosphorous(double o_phosphorous) {
        this.o_phosphorous = o_phosphorous;
    }

    public double getO_fecal_chloroform() {
        return o_fecal_chloroform;
    }

    public void setO_fecal_chloroform(double o_fecal_chloroform) {
        this.o_fecal_chloroform = o_fecal_chloroform;
    }

    public double getO_alkalinity() {
        return o_alkalinity;
    }

    public void setO_alkalinity(double o_alkalinity) {
        this.o_alkalinity = o_alkalinity;
    }

}
