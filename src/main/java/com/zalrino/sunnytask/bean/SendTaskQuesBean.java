/*
 * Builds the body of a wrong-question submit request. Every field is a string, flags included, so
 * values such as IsRight go out exactly as the caller sets them. When a question is judged by its
 * sub-questions, each one becomes a QuesBean in SplitAnswerList with its own question, parent and
 * flag values.
 */
package com.zalrino.sunnytask.bean;

import java.util.List;

/**
 * 错题提交（加入错题本、错题重做、答对清除）的请求体，字段名即JSON键名；没设的字段不发送
 */
public class SendTaskQuesBean {
    private String QuestionID;
    private String ParentID;
    private String SchoolId;
    private String UserID;
    private String StudentID;
    private String StuTaskID;
    /**
     * A string rather than a boolean; the server-side value format is whatever the caller passes.
     */
    private String IsRight;
    /**
     * Also a string flag; it is set at this level and again on each QuesBean.
     */
    private String IsSplit;
    /** 拆分判分的小题 */
    private List<QuesBean> SplitAnswerList;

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

    public String getSchoolId() {
        return SchoolId;
    }

    public void setSchoolId(String schoolId) {
        SchoolId = schoolId;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getStudentID() {
        return StudentID;
    }

    public void setStudentID(String studentID) {
        StudentID = studentID;
    }

    public String getStuTaskID() {
        return StuTaskID;
    }

    public void setStuTaskID(String stuTaskID) {
        StuTaskID = stuTaskID;
    }

    public String getIsRight() {
        return IsRight;
    }

    public void setIsRight(String isRight) {
        IsRight = isRight;
    }

    public String getIsSplit() {
        return IsSplit;
    }

    public void setIsSplit(String isSplit) {
        IsSplit = isSplit;
    }

    public List<QuesBean> getSplitAnswerList() {
        return SplitAnswerList;
    }

    /**
     * The list reference is stored as given, so later changes by the caller show up in this bean.
     */
    public void setSplitAnswerList(List<QuesBean> splitAnswerList) {
        SplitAnswerList = splitAnswerList;
    }

    /**
     * 一道小题的对错
     */
    public static class QuesBean {
        private String QuestionID;
        private String ParentID;
        private String IsRight;
        private String IsSplit;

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

        public String getIsRight() {
            return IsRight;
        }

        public void setIsRight(String isRight) {
            IsRight = isRight;
        }

        public String getIsSplit() {
            return IsSplit;
        }

        public void setIsSplit(String isSplit) {
            IsSplit = isSplit;
        }
    }
}
