/*
 * Carries one student's result for one question, with every value held as text, matching the
 * sample record in the comment.
 */
package com.zalrino.sunnytask.bean;

public class QuestionInfo {


    /**
     * QuestionTitle : 如果培养得法，每个人都具有较好的通过考试的能力。
     * IsFinish : false
     * QuestionScore : 20
     * StuTaskID : 16
     * TrueName : TestStu
     * SubmitDate : 2014-08-01 17:49:31
     * SpendTime : 0:15:57
     * StuScore : 20

     */

    private String QuestionTitle;
    /**
     * IsFinish is a String, so code compares text such as "false" rather than testing a boolean.
     */
    private String IsFinish;
    private String QuestionScore;
    private String StuTaskID;
    private String TrueName;
    private String SubmitDate;
    /**
     * SpendTime here is clock-style text such as "0:15:57" per the sample, not a plain number as
     * HomeworkBean's constructors produce; QuestionScore and StuScore are likewise numbers written
     * as text, e.g. "20".
     */
    private String SpendTime;
    private String StuScore;

    public String getQuestionTitle() {
        return QuestionTitle;
    }

    public void setQuestionTitle(String QuestionTitle) {
        this.QuestionTitle = QuestionTitle;
    }

    public String getIsFinish() {
        return IsFinish;
    }

    public void setIsFinish(String IsFinish) {
        this.IsFinish = IsFinish;
    }

    public String getQuestionScore() {
        return QuestionScore;
    }

    public void setQuestionScore(String QuestionScore) {
        this.QuestionScore = QuestionScore;
    }

    public String getStuTaskID() {
        return StuTaskID;
    }

    public void setStuTaskID(String StuTaskID) {
        this.StuTaskID = StuTaskID;
    }

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String TrueName) {
        this.TrueName = TrueName;
    }

    public String getSubmitDate() {
        return SubmitDate;
    }

    public void setSubmitDate(String SubmitDate) {
        this.SubmitDate = SubmitDate;
    }

    public String getSpendTime() {
        return SpendTime;
    }

    public void setSpendTime(String SpendTime) {
        this.SpendTime = SpendTime;
    }

    public String getStuScore() {
        return StuScore;
    }

    public void setStuScore(String StuScore) {
        this.StuScore = StuScore;
    }
}
