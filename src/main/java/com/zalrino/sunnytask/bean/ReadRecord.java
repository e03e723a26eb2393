/*
 * Holds one local row per read-along attempt, kept in the xUtils database with an integer primary
 * key. The fields mirror the upload payload, and isSave tracks whether the row has already been
 * sent.
 */
package com.zalrino.sunnytask.bean;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 跟读题（M1/M2/M37）的一遍跟读记录，本地存库，提交时随作业上传
 * ReadRecordID : 第几遍 StuID : 学生ID StuTaskID : 任务ID StuAnswer : 录音地址
 * StuScore : 分数 SpendTime : 花费时间 Round : 轮数 ReadDate : 跟读时间
 * ReadSystem : 系统 isSave : 是否已提交 0/1
 */
public class ReadRecord {
    /**
     * xUtils uses this field as the table key, separate from ReadRecordID.
     */
    @Id
    private int id;
    private String ReadRecordID;
    private String StuID;
    private String StuTaskID;
    private String QuestionID;
    private String ParentID;
    /**
     * Holds the recording address as a string; the file is not stored in the row.
     */
    private String StuAnswer;
    /**
     * Stored as text even though the constructor takes an int; for example, 85 is stored as "85".
     */
    private String StuScore;
    /**
     * Stored as text, converted from the constructor's int the same way as the score.
     */
    private String SpendTime;
    private int Round;
    private String ReadDate;
    private String ReadSystem;
    /**
     * The constructor never sets this, so a new record starts at 0 and only setIsSave changes it.
     */
    private int isSave;

    /**
     * Needed by the database layer, which builds rows through the no-argument constructor and then
     * fills the fields.
     */
    public ReadRecord() {
    }

    /**
     * Takes score and time as ints but stores them as strings; id and isSave stay at their default
     * of 0.
     */
    public ReadRecord(String readRecordID, String stuID, String stuTaskID, String questionID, String parentID,
                      String stuAnswer, int stuScore, int spendTime, int round, String readDate, String readSystem) {
        ReadRecordID = readRecordID;
        StuID = stuID;
        StuTaskID = stuTaskID;
        QuestionID = questionID;
        ParentID = parentID;
        StuAnswer = stuAnswer;
        // String.valueOf means a negative or zero score is kept exactly as given, for example "0".
        StuScore = String.valueOf(stuScore);
        SpendTime = String.valueOf(spendTime);
        Round = round;
        ReadDate = readDate;
        ReadSystem = readSystem;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReadRecordID() {
        return ReadRecordID;
    }

    public void setReadRecordID(String readRecordID) {
        ReadRecordID = readRecordID;
    }

    public String getStuID() {
        return StuID;
    }

    public void setStuID(String stuID) {
        StuID = stuID;
    }

    public String getStuTaskID() {
        return StuTaskID;
    }

    public void setStuTaskID(String stuTaskID) {
        StuTaskID = stuTaskID;
    }

    public String getQuestionID() {
        return QuestionID;
    }

    public void setQuestionID(String questionID) {
        QuestionID = questionID;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public String getStuAnswer() {
        return StuAnswer;
    }

    public void setStuAnswer(String stuAnswer) {
        StuAnswer = stuAnswer;
    }

    public String getStuScore() {
        return StuScore;
    }

    /**
     * This setter takes the already-formatted string, unlike the constructor, so callers can store
     * any text here.
     */
    public void setStuScore(String stuScore) {
        StuScore = stuScore;
    }

    public String getSpendTime() {
        return SpendTime;
    }

    public void setSpendTime(String spendTime) {
        SpendTime = spendTime;
    }

    public int getRound() {
        return Round;
    }

    public void setRound(int round) {
        Round = round;
    }

    public String getReadDate() {
        return ReadDate;
    }

    public void setReadDate(String readDate) {
        ReadDate = readDate;
    }

    public String getReadSystem() {
        return ReadSystem;
    }

    public void setReadSystem(String readSystem) {
        ReadSystem = readSystem;
    }

    public int getIsSave() {
        return isSave;
    }

    public void setIsSave(int isSave) {
        this.isSave = isSave;
    }
}
