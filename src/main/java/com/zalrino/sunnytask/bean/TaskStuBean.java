/*
 * Holds one student task record as eleven String fields, each read and written only through a
 * plain getter and setter pair with no checks or conversion. No field is derived from another, so
 * values such as the remaining time or score are kept exactly as given.
 */
package com.zalrino.sunnytask.bean;

public class TaskStuBean {

    /**
     * Every field is a String, including dates, scores and the remaining time, so any parsing or
     * comparison is left to the caller.
     */
    private String CreateDate;
    private String UnitIDs;
    private String RemainTime;
    private String SubjectID;
    private String TaskID;
    private String TaskTitle;
    private String TaskType;
    private String Deadline;
    private String StuScore;
    private String StuTaskState;
    private String StuTaskID;

    /**
     * The only constructor takes no arguments, so each field stays null until its setter is
     * called.
     */
    public TaskStuBean() {
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String cd) {
        CreateDate = cd;
    }


    public String getUnitIDs() {
        return UnitIDs;
    }

    public void setUnitIDs(String units) {
        UnitIDs = units;
    }

    public String getRemainTime() {
        return RemainTime;
    }

    public void setRemainTime(String rt) {
        RemainTime = rt;
    }

    public String getSubjectID() {
        return SubjectID;
    }

    public void setSubjectID(String subid) {
        SubjectID = subid;
    }

    public String getTaskID() {
        return TaskID;
    }

    public void setTaskID(String taskid) {
        TaskID = taskid;
    }

    public String getTaskTitle() {
        return TaskTitle;
    }

    public void setTaskTitle(String title) {
        TaskTitle = title;
    }

    public String getTaskType() {
        return TaskType;
    }

    public void setTaskType(String taskType) {
        TaskType = taskType;
    }


    public String getDeadline() {
        return Deadline;
    }

    public void setDeadline(String dl) {
        Deadline = dl;
    }

    public String getStuScore() {
        return StuScore;
    }

    public void setStuScore(String ss) {
        StuScore = ss;
    }

    public String getStuTaskState() {
        return StuTaskState;
    }

    public void setStuTaskState(String staskstate) {
        StuTaskState = staskstate;
    }

    public String getStuTaskID() {
        return StuTaskID;
    }

    public void setStuTaskID(String staskid) {
        StuTaskID = staskid;
    }
}
