/*
 * Survey question stored by ORMLite and mapped to JSON by Gson through @SerializedName. It holds
 * the question's title, type and server id, the offered answers, and fields recording the chosen
 * answer, marks and a checked id. The two answer lists go into single columns as Java-serialized
 * blobs, which requires AnswersBean to be Serializable.
 */
package com.fendevel.smartcity311.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable
public class SwachtaSurveyQuestions implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    @SerializedName("survey_type")
    private String surveyType;

    @DatabaseField
    @SerializedName("title")
    private String title;

    @DatabaseField(columnName = "send_title")
    @Expose
    @SerializedName("send_title")
    private String send_title;

    @DatabaseField
    @SerializedName("_id")
    private String _id;

    /**
     * DataType.SERIALIZABLE writes the whole ArrayList as one byte column. Changing AnswersBean's
     * fields can make rows saved earlier unreadable, because Java serialization checks class
     * compatibility.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    @Expose
    @SerializedName("answers")
    private ArrayList<AnswersBean> answers = new ArrayList<>();

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    @Expose
    @SerializedName("send_answer")
    private ArrayList<AnswersBean> send_answers = new ArrayList<>();

    /**
     * The empty-string defaults make an unanswered question read "" rather than null, unless Gson
     * or ORMLite loads an explicit null.
     */
    @DatabaseField(columnName = "finalanswer")
    @Expose
    @SerializedName("finalanswer")
    private String finalanswer = "";

    @DatabaseField(columnName = "finalmarks")
    @Expose
    @SerializedName("finalmarks")
    private String finalmarks = "";

    /**
     * Primitive int, so a fresh object, or JSON that lacks the key, gives 0.
     */
    @DatabaseField(columnName = "checkedId")
    @Expose
    @SerializedName("checkedId")
    private int checkedId = 0;

    @DatabaseField(columnName = "finalsendanswer")
    @Expose
    @SerializedName("finalsendanswer")
    private String finalsendanswer = "";

    public String getSurveyType() {
        return surveyType;
    }

    public void setSurveyType(String surveyType) {
        this.surveyType = surveyType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public ArrayList<AnswersBean> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<AnswersBean> answers) {
        this.answers = answers;
    }

    public String getFinalanswer() {
        return finalanswer;
    }

    public void setFinalanswer(String finalanswer) {
        this.finalanswer = finalanswer;
    }

    public String getFinalmarks() {
        return finalmarks;
    }

    public void setFinalmarks(String finalmarks) {
        this.finalmarks = finalmarks;
    }

    public int getCheckedId() {
        return checkedId;
    }

    public void setCheckedId(int checkedId) {
        this.checkedId = checkedId;
    }

    public String getSend_title() {
        return send_title;
    }

    public void setSend_title(String send_title) {
        this.send_title = send_title;
    }

    public ArrayList<AnswersBean> getSend_answers() {
        return send_answers;
    }

    public void setSend_answers(ArrayList<AnswersBean> send_answers) {
        this.send_answers = send_answers;
    }

    public String getFinalsendanswer() {
        return finalsendanswer;
    }

    public void setFinalsendanswer(String finalsendanswer) {
        this.finalsendanswer = finalsendanswer;
    }

    /**
     * Static nested, so it serializes without an outer instance. It must stay Serializable because
     * the enclosing lists are stored as serialized blobs.
     */
    public static class AnswersBean implements Serializable{

        @SerializedName("title")
        private String title;


        @SerializedName("mark")
        private String mark;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMark() {
            return mark;
        }

        public void setMark(String mark) {
            this.mark = mark;
        }
    }
}
