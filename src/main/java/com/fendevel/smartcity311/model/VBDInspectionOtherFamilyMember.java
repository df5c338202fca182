package com.fendevel.smartcity311.model;

import java.io.Serializable;

/**
 * One other member of an inspected household (VBD inspection owner step), kept in
 * VbdInspectionAmcModel and offered in the patient spinners of the test and positive-case steps.
 * Stored and parsed under the key "phone": the screens rename the server's "mobile_number" to
 * "phone" before parsing a fetched family list.
 */
public class VBDInspectionOtherFamilyMember implements Serializable {

    private String name = "";
    private String phone;
    private String age = "";
    private String gender = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * The spinners show the member by name.
     */
    @Override
    public String toString() {
        return name;
    }
}
