/*
 * Request parameters for a question or task action. It gathers question, student, school, user and
 * task IDs, a score, time and correctness, the subject, edition, reel and unit that locate a
 * question, and a clear flag. Implementing Serializable lets a filled instance travel as an Intent
 * or Bundle extra.
 */
package com.zalrino.sunnytask.bean;

import java.io.Serializable;

public class SendTaskBean implements Serializable {

    /**
     * QuestionID : 50343
     * StuId : 1
     * SchoolId : 1
     * UserID : 343
     * IsClear : false
     */

    private String QuestionID;
    private String StuId;
    private String SchoolId;
    private String UserID;
    /**
     * Defaults to false until setClear is called.
     */
    private boolean IsClear;
    private String StuTaskID;
    private String StuScore;
    private String SpendTime;
    /**
     * IsRight is text here while HomeworkBean keeps it as an int, so values must be converted when
     * copying between them.
     */
    private String IsRight;

    public String getIsRight() {
        return IsRight;
    }

    public void setIsRight(String isRight) {
        IsRight = isRight;
    }

    public String getUnitId() {
        return UnitId;
    }

    public void setUnitId(String unitId) {
        UnitId = unitId;
    }

    private String UnitId;

    public String getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(String questionId) {
        QuestionId = questionId;
    }

    /**
     * QuestionId is a separate field from QuestionID, each with its own getter and setter; setting
     * one leaves the other unchanged.
     */
    private String QuestionId;

    public String getReel() {
        return Reel;
    }

    public void setReel(String reel) {
        Reel = reel;
    }

    private String Reel;

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    /**
     * Subject, Edition, Reel and UnitId are plain text values that mirror the level names in
     * ERRTaskListBean's subject tree and unit list.
     */
    private String Subject;

    public String getEdition() {
        return Edition;
    }

    public void setEdition(String edition) {
        Edition = edition;
    }

    private String Edition;

    public String getQuestionID() {
        return QuestionID;
    }

    public void setQuestionID(String QuestionID) {
        this.QuestionID = QuestionID;
    }

    public String getSchoolId() {
        return SchoolId;
    }

    public void setSchoolId(String SchoolId) {
        this.SchoolId = SchoolId;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public boolean isClear() {
        return IsClear;
    }

    public void setClear(boolean IsClear) {
        this.IsClear = IsClear;
    }

    public String getStuId() {
        return StuId;
    }

    public void setStuId(String StuId) {
        this.StuId = StuId;
    }

    public String getStuTaskID() {
        return StuTaskID;
    }

    public void setStuTaskID(String stuTaskID) {
        StuTaskID = stuTaskID;
    }

    public String getStuScore() {
        return StuScore;
    }

    public void setStuScore(String stuScore) {
        StuScore = stuScore;
    }

    public String getSpendTime() {
        return SpendTime;
    }

    public void setSpendTime(String spendTime) {
        SpendTime = spendTime;
    }
}
