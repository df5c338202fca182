/*
 * Holds one certificate application record that Gson decodes from JSON, and lets the app read and
 * overwrite each field through plain accessors. A single flat class carries fields for several
 * kinds of record (birth, death, marriage, informer, residence and appointment details), and
 * nothing here checks which of them are present. Gson leaves any key missing from the JSON at its
 * default: null for the wrapper and object fields, and 0 for the primitive deathDate. Nested
 * document images are held as InnerImage objects. Implementing Serializable lets a whole instance
 * pass through Java serialization.
 */
package com.fendevel.smartcity311.network.result;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson writes the fields directly by reflection, not through the setters, so any logic added to a
 * setter will not run on parsed data. Java serialization of an instance also writes every
 * InnerImage field, and that succeeds only if InnerImage is Serializable too. No serialVersionUID
 * is declared, so the JVM derives one from the class shape, and adding or removing a field stops
 * older serialized instances from being read back.
 */
public class Certificates implements Serializable {

    @SerializedName("_id")
    private String _id;

    @SerializedName("father_name")
    private String fatherName;

    @SerializedName("gender")
    private String gender;

    @SerializedName("name")
    private String name;

    @SerializedName("name_hi")
    private String nameHi;

    /**
     * Gson parses a nested JSON object into InnerImage here. A missing key or a JSON null leaves
     * the reference null, and the same holds for every other InnerImage field in this class.
     */
    @SerializedName("aadhar_card")
    private InnerImage aadharCard;

    /**
     * Integer fields like this one go through Gson's int reader. A JSON number or a numeric string
     * such as "42" is accepted. A fraction like 4.5, or a value past 2147483647 such as
     * 3000000000, makes the whole parse fail, not just this field.
     */
    @SerializedName("created_at")
    private Integer created_at;

    @SerializedName("place")
    private String place;

    @SerializedName("police_station")
    private String policeStation;

    @SerializedName("village")
    private String village;

    @SerializedName("status_name")
    private String statusName;

    @SerializedName("address")
    private String address;

    /**
     * This is stored as a nullable Integer, but getCertificateType returns a primitive int, so
     * that getter depends on this key having been present.
     */
    @SerializedName("certificate_type")
    private Integer certificateType;

    @SerializedName("residance_type")
    private String residanceType;

    @SerializedName("informer_name")
    private String informer_name;

    @SerializedName("informer_relation")
    private String informer_relation;

    @SerializedName("informer_mobile")
    private String informer_mobile;

    @SerializedName("informer_email")
    private String informer_email;

    @SerializedName("informer_address")
    private String informer_address;

    @SerializedName("aadhar_card_mother")
    private InnerImage aadharCardMother;

    @SerializedName("death_cause_proven")
    private String death_cause_proven;

    @SerializedName("local_address")
    private String local_address;

    @SerializedName("spouse_name")
    private String spouseName;

    @SerializedName("mother_name")
    private String motherName;

    /**
     * The UID values are kept as Strings. A long JSON number such as 123456789012 is therefore
     * stored as its text instead of overflowing an int.
     */
    @SerializedName("father_uid_no")
    private String fatherUidNo;

    @SerializedName("spouse_uid_no")
    private String spouseUidNo;

    @SerializedName("mother_uid_no")
    private String motherUidNo;

    @SerializedName("death_cause_report")
    private InnerImage deathCauseReport;

    @SerializedName("residance_state")
    private String residanceState;

    /**
     * The time is stored as raw text, and the appointment's date is held separately in
     * appointmentDate as an Integer. Nothing here checks that the from time comes before the to
     * time.
     */
    @SerializedName("appointment_to_time")
    private String appointment_to_time;

    @SerializedName("district")
    private String district;

    @SerializedName("deceased_age")
    private Integer deceased_age;

    @SerializedName("death_cause")
    private String death_cause;

    @SerializedName("cremation_place")
    private String cremationPlace;

    @SerializedName("appointment_from_time")
    private String appointment_from_time;

    @SerializedName("samagra_id")
    private String samagra_id;

    @SerializedName("residance_city")
    private String residanceCity;

    @SerializedName("residance_place")
    private String residancePlace;

    @SerializedName("religion")
    private String religion;

    /**
     * Because this is a String, a JSON number such as 123456 is also accepted and stored as its
     * decimal text. Leading zeros survive only if the server sends the value as a string.
     */
    @SerializedName("pincode")
    private String pincode;

    @SerializedName("deceased_business")
    private String deceased_business;

    /**
     * This is the only primitive field in the class. A missing key or a JSON null leaves it at 0,
     * so 0 cannot be told apart from an absent date.
     */
    @SerializedName("death_date")
    private int deathDate;

    @SerializedName("reg_number")
    private String regNumber;

    /**
     * Gson also accepts a JSON string here through Boolean.parseBoolean: "true" or "TRUE" gives
     * true, and any other text, such as "yes", gives false. An absent key leaves the field null.
     */
    @SerializedName("declaration")
    private Boolean declaration;

    @Expose
    @SerializedName("hospital_name")
    private String hospitalName;

    @SerializedName("hospital_acknowledgment")
    private InnerImage hospitalAcknowledgment;

    /**
     * The numeric-looking values in this group, such as weight, ages and child count, are Strings.
     * No range or format check happens when they are parsed, and a JSON number arrives as its
     * text.
     */
    @SerializedName("birth_weight")
    private String birth_weight;

    @SerializedName("delivery_auspices")
    private String delivery_auspices;

    @SerializedName("delivery_process")
    private String delivery_process;

    @SerializedName("mother_age_at_child_birth")
    private String mother_age_at_child_birth;

    @SerializedName("mother_age_at_marriage")
    private String mother_age_at_marriage;

    @SerializedName("mother_occupation")
    private String mother_occupation;

    @SerializedName("father_occupation")
    private String father_occupation;

    @SerializedName("mother_education")
    private String mother_education;

    @SerializedName("father_education")
    private String father_education;

    @SerializedName("total_surviving_child")
    private String total_surviving_child;

    /**
     * The groom and bride fields come in parallel groom_* and bride_* pairs that are filled
     * independently. Nothing in this class checks that both sides are present.
     */
    @SerializedName("groom_district")
    private String groomDistrict;

    @SerializedName("bride_village")
    private String brideVillage;

    @SerializedName("groom_village")
    private String groomVillage;

    @SerializedName("groom_address")
    private String groomAddress;

    @SerializedName("bride_district")
    private String brideDistrict;

    @SerializedName("bride_pincode")
    private String bridePincode;

    @SerializedName("groom_pincode")
    private String groomPincode;

    @SerializedName("preg_week_time")
    private String preg_week_time;

    @SerializedName("women_pregnant")
    private String women_pregnant;

    @SerializedName("groom_image")
    private InnerImage groomImage;

    @SerializedName("bride_image")
    private InnerImage brideImage;

    @SerializedName("uid_no")
    private String uid_no;

    /**
     * This nullable Integer is read through getBirthDate, which returns an int. In contrast,
     * marriageDate and groomDob have getters that return Integer and pass null through.
     */
    @SerializedName("birth_date")
    private Integer birthDate;

    @SerializedName("groom_dob")
    private Integer groomDob;

    @SerializedName("groom_marital_status")
    private String groomMaritalStatus;

    @SerializedName("bride_marital_status")
    private String brideMaritalStatus;

    @SerializedName("groom_age")
    private String groomAge;

    @SerializedName("bride_age")
    private String brideAge;

    @SerializedName("bride_police_station")
    private String bridePoliceStation;

    @SerializedName("groom_police_station")
    private String groomPoliceStation;

    @SerializedName("marriage_date")
    private Integer marriageDate;

    @SerializedName("marriage_place_address")
    private String marriage_place_address;

    @SerializedName("marriage_kind")
    private String marriageKind;

    @SerializedName("remark")
    private String remark;

    @SerializedName("groom_name")
    private String groomName;

    @SerializedName("groom_father_name")
    private String groomFatherName;

    /**
     * The getter and setter for this field are named getMarriageRegistered and
     * setMarriageRegistered, without the is prefix. JSON binding still uses the
     * is_marriage_registered key no matter how the field or accessors are named.
     */
    @SerializedName("is_marriage_registered")
    private Boolean isMarriageRegistered;

    @SerializedName("marriage_registered_proof")
    private InnerImage marriageRegisteredProof;

    @Expose
    @SerializedName("birth_place_address")
    private String birth_place_address;

    @SerializedName("certificate_receipt")
    private InnerImage certificate_receipt;

    @SerializedName("appointment_date")
    private Integer appointmentDate;

    @SerializedName("reporter_aadhar_card")
    private InnerImage reporter_aadhar_card;

    /**
     * The four habit-duration fields are Integers, so each follows the int parsing rules noted at
     * created_at and reads as null when the server omits it.
     */
    @SerializedName("smoking_habit_years")
    private Integer smokingHabitYears;

    @SerializedName("tobacco_habit_years")
    private Integer tobacco_habit_years;

    @SerializedName("alcohol_habit_years")
    private Integer alcohol_habit_years;

    @SerializedName("betelnut_habit_years")
    private Integer betelnut_habit_years;

    @SerializedName("therapy_type")
    private String therapy_type;

    /**
     * Each object-typed getter returns the stored reference itself, with no copy, so the caller
     * and this record share the same InnerImage.
     */
    public InnerImage getAadharCard() {
        return aadharCard;
    }

    public InnerImage getAadharCardMother() {
        return aadharCardMother;
    }

    public String getAddress() {
        return address;
    }

    public Integer getAlcohol_habit_years() {
        return alcohol_habit_years;
    }

    public Integer getAppointmentDate() {
        return appointmentDate;
    }

    public Integer getBetelnut_habit_years() {
        return betelnut_habit_years;
    }

    /**
     * This auto-unboxes the Integer birthDate, so it throws NullPointerException when birth_date
     * was missing or null in the JSON. There is no Integer-returning getter that would let a
     * caller test for null first.
     */
    public int getBirthDate() {
        return birthDate;
    }

    public String getBirth_place_address() {
        return birth_place_address;
    }

    public String getBirth_weight() {
        return birth_weight;
    }

    public String getBrideAge() {
        return brideAge;
    }

    public String getBrideDistrict() {
        return brideDistrict;
    }

    public InnerImage getBrideImage() {
        return brideImage;
    }

    public String getBrideMaritalStatus() {
        return brideMaritalStatus;
    }

    public String getBridePincode() {
        return bridePincode;
    }

    public String getBridePoliceStation() {
        return bridePoliceStation;
    }

    public String getBrideVillage() {
        return brideVillage;
    }

    /**
     * This unboxes certificateType in the same way, so it throws NullPointerException when
     * certificate_type was absent or set to null.
     */
    public int getCertificateType() {
        return certificateType;
    }

    public InnerImage getCertificate_receipt() {
        return certificate_receipt;
    }

    public Integer getCreated_at() {
        return created_at;
    }

    public String getCremationPlace() {
        return cremationPlace;
    }

    public InnerImage getDeathCauseReport() {
        return deathCauseReport;
    }

    /**
     * This returns 0 when death_date was missing, because the field is a primitive int.
     */
    public int getDeathDate() {
        return deathDate;
    }

    public String getDeath_cause() {
        return death_cause;
    }

    public String getDeath_cause_proven() {
        return death_cause_proven;
    }

    public Integer getDeceased_age() {
        return deceased_age;
    }

    public String getDeceased_business() {
        return deceased_business;
    }

    /**
     * The result has three states: true, false, or null when the key was absent. Using it directly
     * in a condition unboxes it and throws on null.
     */
    public Boolean getDeclaration() {
        return declaration;
    }

    public String getDelivery_auspices() {
        return delivery_auspices;
    }

    public String getDelivery_process() {
        return delivery_process;
    }

    public String getDistrict() {
        return district;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getFather_education() {
        return father_education;
    }

    public String getFather_occupation() {
        return father_occupation;
    }

    public String getGender() {
        return gender;
    }

    public String getGroomAddress() {
        return groomAddress;
    }

    public String getGroomAge() {
        return groomAge;
    }

    public String getGroomDistrict() {
        return groomDistrict;
    }

    /**
     * This returns the Integer as it is, so null passes through to the caller, unlike
     * getBirthDate.
     */
    public Integer getGroomDob() {
        return groomDob;
    }

    public String getGroomFatherName() {
        return groomFatherName;
    }

    public InnerImage getGroomImage() {
        return groomImage;
    }

    public String getGroomMaritalStatus() {
        return groomMaritalStatus;
    }

    public String getGroomName() {
        return groomName;
    }

    public String getGroomPincode() {
        return groomPincode;
    }

    public String getGroomPoliceStation() {
        return groomPoliceStation;
    }

    public String getGroomVillage() {
        return groomVillage;
    }

    public InnerImage getHospitalAcknowledgment() {
        return hospitalAcknowledgment;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getInformer_address() {
        return informer_address;
    }

    public String getInformer_email() {
        return informer_email;
    }

    public String getInformer_mobile() {
        return informer_mobile;
    }

    public String getInformer_name() {
        return informer_name;
    }

    public String getInformer_relation() {
        return informer_relation;
    }

    public String getLocal_address() {
        return local_address;
    }

    /**
     * This reads isMarriageRegistered and may return null. Comparing it with Boolean.TRUE avoids
     * the NullPointerException that unboxing a null would throw.
     */
    public Boolean getMarriageRegistered() {
        return isMarriageRegistered;
    }

    public InnerImage getMarriageRegisteredProof() {
        return marriageRegisteredProof;
    }

    public String getMarriage_place_address() {
        return marriage_place_address;
    }

    public Integer getMarriageDate() {
        return marriageDate;
    }

    public String getMarriageKind() {
        return marriageKind;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getMotherUidNo() {
        return motherUidNo;
    }

    public String getMother_age_at_child_birth() {
        return mother_age_at_child_birth;
    }

    public String getMother_age_at_marriage() {
        return mother_age_at_marriage;
    }

    public String getMother_education() {
        return mother_education;
    }

    public String getMother_occupation() {
        return mother_occupation;
    }

    public String getName() {
        return name;
    }

    public String getNameHi() {
        return nameHi;
    }

    public String getPincode() {
        return pincode;
    }

    public String getPlace() {
        return place;
    }

    public String getPoliceStation() {
        return policeStation;
    }

    public String getPreg_week_time() {
        return preg_week_time;
    }

    public String getReligion() {
        return religion;
    }

    /**
     * This is an alias of getRemark; both return the same remark field.
     */
    public String getRemarks() {
        return remark;
    }

    public InnerImage getReporter_aadhar_card() {
        return reporter_aadhar_card;
    }

    public String getResidanceCity() {
        return residanceCity;
    }

    public String getResidancePlace() {
        return residancePlace;
    }

    public String getResidanceState() {
        return residanceState;
    }

    public String getResidanceType() {
        return residanceType;
    }

    public String getSamagra_id() {
        return samagra_id;
    }

    public Integer getSmokingHabitYears() {
        return smokingHabitYears;
    }

    public String getSpouseName() {
        return spouseName;
    }

    public String getSpouseUidNo() {
        return spouseUidNo;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getTherapy_type() {
        return therapy_type;
    }

    public Integer getTobacco_habit_years() {
        return tobacco_habit_years;
    }

    public String getTotal_surviving_child() {
        return total_surviving_child;
    }

    public String getUid_no() {
        return uid_no;
    }

    public String getVillage() {
        return village;
    }

    public String getWomen_pregnant() {
        return women_pregnant;
    }

    public String get_id() {
        return _id;
    }

    /**
     * The setters store the given value as it is, with no null check or validation. Null is
     * allowed for every reference-typed field.
     */
    public void setAadharCard(InnerImage aadharCard) {
        this.aadharCard = aadharCard;
    }

    public void setAadharCardMother(InnerImage aadharCardMother) {
        this.aadharCardMother = aadharCardMother;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlcohol_habit_years(Integer alcohol_habit_years) {
        this.alcohol_habit_years = alcohol_habit_years;
    }

    public void setAppointmentDate(Integer appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    /**
     * The string is kept unparsed, so any format the caller passes is stored and returned
     * unchanged.
     */
    public void setAppointment_from_time(String appointment_from_time) {
        this.appointment_from_time = appointment_from_time;
    }

    public void setAppointment_to_time(String appointment_to_time) {
        this.appointment_to_time = appointment_to_time;
    }

    public void setBetelnut_habit_years(Integer betelnut_habit_years) {
        this.betelnut_habit_years = betelnut_habit_years;
    }

    /**
     * Two overloads write the same Integer field: this one autoboxes its int, and the one below
     * also accepts null. A literal null argument resolves to the Integer overload, because an int
     * parameter cannot take null.
     */
    public void setBirthDate(int birthDate) {
        this.birthDate = birthDate;
    }

    /**
     * Passing null here makes a later getBirthDate() call throw on unboxing.
     */
    public void setBirthDate(Integer birthDate) {
        this.birthDate = birthDate;
    }

    public void setBirth_place_address(String birth_place_address) {
        this.birth_place_address = birth_place_address;
    }

    public void setBirth_weight(String birth_weight) {
        this.birth_weight = birth_weight;
    }

    public void setBrideAge(String brideAge) {
        this.brideAge = brideAge;
    }

    public void setBrideDistrict(String brideDistrict) {
        this.brideDistrict = brideDistrict;
    }

    public void setBrideImage(InnerImage brideImage) {
        this.brideImage = brideImage;
    }

    public void setBrideMaritalStatus(String brideMaritalStatus) {
        this.brideMaritalStatus = brideMaritalStatus;
    }

    public void setBridePincode(String bridePincode) {
        this.bridePincode = bridePincode;
    }

    public void setBridePoliceStation(String bridePoliceStation) {
        this.bridePoliceStation = bridePoliceStation;
    }

    public void setBrideVillage(String brideVillage) {
        this.brideVillage = brideVillage;
    }

    /**
     * This is overloaded like setBirthDate: both forms store into the Integer certificateType.
     */
    public void setCertificateType(int certificateType) {
        this.certificateType = certificateType;
    }

    /**
     * This accepts null, after which getCertificateType() throws NullPointerException.
     */
    public void setCertificateType(Integer certificateType) {
        this.certificateType = certificateType;
    }

    public void setCertificate_receipt(InnerImage certificate_receipt) {
        this.certificate_receipt = certificate_receipt;
    }

    public void setCreated_at(Integer created_at) {
        this.created_at = created_at;
    }

    public void setCremationPlace(String cremationPlace) {
        this.cremationPlace = cremationPlace;
    }

    public void setDeathCauseReport(InnerImage deathCauseReport) {
        this.deathCauseReport = deathCauseReport;
    }

    /**
     * Only an int form exists, matching the primitive field. The only way to mark the date as
     * absent is therefore 0.
     */
    public void setDeathDate(int deathDate) {
        this.deathDate = deathDate;
    }

    public void setDeath_cause(String death_cause) {
        this.death_cause = death_cause;
    }

    public void setDeath_cause_proven(String death_cause_proven) {
        this.death_cause_proven = death_cause_proven;
    }

    public void setDeceased_age(Integer deceased_age) {
        this.deceased_age = deceased_age;
    }

    public void setDeceased_business(String deceased_business) {
        this.deceased_business = deceased_business;
    }

    public void setDeclaration(Boolean declaration) {
        this.declaration = declaration;
    }

    public void setDelivery_auspices(String delivery_auspices) {
        this.delivery_auspices = delivery_auspices;
    }

    public void setDelivery_process(String delivery_process) {
        this.delivery_process = delivery_process;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public void setFather_education(String father_education) {
        this.father_education = father_education;
    }

    public void setFather_occupation(String father_occupation) {
        this.father_occupation = father_occupation;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGroomAddress(String groomAddress) {
        this.groomAddress = groomAddress;
    }

    public void setGroomAge(String groomAge) {
        this.groomAge = groomAge;
    }

    public void setGroomDistrict(String groomDistrict) {
        this.groomDistrict = groomDistrict;
    }

    public void setGroomDob(Integer groomDob) {
        this.groomDob = groomDob;
    }

    public void setGroomFatherName(String groomFatherName) {
        this.groomFatherName = groomFatherName;
    }

    public void setGroomImage(InnerImage groomImage) {
        this.groomImage = groomImage;
    }

    public void setGroomMaritalStatus(String groomMaritalStatus) {
        this.groomMaritalStatus = groomMaritalStatus;
    }

    public void setGroomName(String groomName) {
        this.groomName = groomName;
    }

    public void setGroomPincode(String groomPincode) {
        this.groomPincode = groomPincode;
    }

    public void setGroomPoliceStation(String groomPoliceStation) {
        this.groomPoliceStation = groomPoliceStation;
    }

    public void setGroomVillage(String groomVillage) {
        this.groomVillage = groomVillage;
    }

    public void setHospitalAcknowledgment(InnerImage hospitalAcknowledgment) {
        this.hospitalAcknowledgment = hospitalAcknowledgment;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setInformer_address(String informer_address) {
        this.informer_address = informer_address;
    }

    public void setInformer_email(String informer_email) {
        this.informer_email = informer_email;
    }

    public void setInformer_mobile(String informer_mobile) {
        this.informer_mobile = informer_mobile;
    }

    public void setInformer_name(String informer_name) {
        this.informer_name = informer_name;
    }

    public void setInformer_relation(String informer_relation) {
        this.informer_relation = informer_relation;
    }

    public void setLocal_address(String local_address) {
        this.local_address = local_address;
    }

    /**
     * This writes isMarriageRegistered. The parameter name drops the is prefix, so the assignment
     * needs no this qualifier.
     */
    public void setMarriageRegistered(Boolean marriageRegistered) {
        isMarriageRegistered = marriageRegistered;
    }

    public void setMarriageRegisteredProof(InnerImage marriageRegisteredProof) {
        this.marriageRegisteredProof = marriageRegisteredProof;
    }

    public void setMarriage_place_address(String marriage_place_address) {
        this.marriage_place_address = marriage_place_address;
    }

    public void setMarriageDate(Integer marriageDate) {
        this.marriageDate = marriageDate;
    }

    public void setMarriageKind(String marriageKind) {
        this.marriageKind = marriageKind;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public void setMotherUidNo(String motherUidNo) {
        this.motherUidNo = motherUidNo;
    }

    public void setMother_age_at_child_birth(String mother_age_at_child_birth) {
        this.mother_age_at_child_birth = mother_age_at_child_birth;
    }

    public void setMother_age_at_marriage(String mother_age_at_marriage) {
        this.mother_age_at_marriage = mother_age_at_marriage;
    }

    public void setMother_education(String mother_education) {
        this.mother_education = mother_education;
    }

    public void setMother_occupation(String mother_occupation) {
        this.mother_occupation = mother_occupation;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameHi(String nameHi) {
        this.nameHi = nameHi;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setPoliceStation(String policeStation) {
        this.policeStation = policeStation;
    }

    public void setPreg_week_time(String preg_week_time) {
        this.preg_week_time = preg_week_time;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    /**
     * This is an alias of setRemark. Either call overwrites the same remark field, so whichever
     * call runs last wins.
     */
    public void setRemarks(String remark) {
        this.remark = remark;
    }

    public void setReporter_aadhar_card(InnerImage reporter_aadhar_card) {
        this.reporter_aadhar_card = reporter_aadhar_card;
    }

    public void setResidanceCity(String residanceCity) {
        this.residanceCity = residanceCity;
    }

    public void setResidancePlace(String residancePlace) {
        this.residancePlace = residancePlace;
    }

    public void setResidanceState(String residanceState) {
        this.residanceState = residanceState;
    }

    public void setResidanceType(String residanceType) {
        this.residanceType = residanceType;
    }

    public void setSamagra_id(String samagra_id) {
        this.samagra_id = samagra_id;
    }

    public void setSmokingHabitYears(Integer smokingHabitYears) {
        this.smokingHabitYears = smokingHabitYears;
    }

    public void setSpouseName(String spouseName) {
        this.spouseName = spouseName;
    }

    public void setSpouseUidNo(String spouseUidNo) {
        this.spouseUidNo = spouseUidNo;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setTherapy_type(String therapy_type) {
        this.therapy_type = therapy_type;
    }

    public void setTobacco_habit_years(Integer tobacco_habit_years) {
        this.tobacco_habit_years = tobacco_habit_years;
    }

    public void setTotal_surviving_child(String total_surviving_child) {
        this.total_surviving_child = total_surviving_child;
    }

    public void setUid_no(String uid_no) {
        this.uid_no = uid_no;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public void setWomen_pregnant(String women_pregnant) {
        this.women_pregnant = women_pregnant;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * This pairs with getAppointment_from_time; both return the raw strings taken from the JSON.
     */
    public String getAppointment_to_time() {
        return appointment_to_time;
    }

    public String getAppointment_from_time() {
        return appointment_from_time;
    }

    public String getRegNumber() {
        return regNumber;
    }

    public String getFatherUidNo() {
        return fatherUidNo;
    }

    /**
     * This gives the same result as getRemarks, since both read remark.
     */
    public String getRemark(){
        return remark;
    }

    /**
     * This has the same effect as setRemarks, since both write remark.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRegNumber(String regNumber) {
        this.regNumber = regNumber;
    }

    public void setFatherUidNo(String fatherUidNo) {
        this.fatherUidNo = fatherUidNo;
    }
}
