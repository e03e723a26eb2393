/*
 * Models one student's answer to one question, stored through xUtils database annotations and
 * converted for upload. The answer-taking constructors stamp the record with the current user and
 * task IDs from SharedPreferencesUtil. They accept score and time as text or numbers, converting
 * numbers with String.valueOf. The setHomeworkBean and setOtherHomeworkBean overloads later
 * overwrite answer fields on an existing record without touching the stamped IDs.
 * getUploadHomeworkBean copies a record's answer fields into an UploadHomeworkBean.
 */
package com.zalrino.sunnytask.bean;

import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.List;

public class HomeworkBean {
    /**
     * StudentID : 学生ID TaskID : 任务ID QuestionID : 题目ID ParentID : 题组ID StuAnswer :
     * 学生答案 StuScore : 学生分数，-1代表未评分 SpendTime : 花费时间 IsRight : 是否做对
     * AnswerDate : 答案时间 IsSave : 是否提交
     */
    @Id
    private int id;
    /**
     * Score and time are kept as strings whichever constructor is used; IsRight is an int flag
     * while the other answer fields are text.
     */
    private String StudentID;
    private String TaskID;
    private String QuestionID;
    private String ParentID;
    private String StuAnswer;
    private String StuScore;
    private String SpendTime;
    private int IsRight;
    private String AnswerDate;
    private String IsSave;
    private String Round;
    @Transient
    private List<ReadRecord> readRecordList;

    @Transient
    private List<ReadRecord> minReadRecordList;
    public List<ReadRecord> getMinReadRecordList() {
        return minReadRecordList;
    }

    public void setMinReadRecordList(List<ReadRecord> minReadRecordList) {
        this.minReadRecordList = minReadRecordList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<ReadRecord> getReadRecordList() {
        return readRecordList;
    }

    public void setReadRecordList(List<ReadRecord> readRecordList) {
        this.readRecordList = readRecordList;
    }

    public String getQuestionModel() {
        return QuestionModel;
    }

    public void setQuestionModel(String questionModel) {
        QuestionModel = questionModel;
    }

    /**
     * Filled only through its setter; no constructor sets it, and getUploadHomeworkBean copies it
     * across separately.
     */
    private String QuestionModel;

    public String getRound() {
        return Round;
    }

    public void setRound(String round) {
        Round = round;
    }

    /**
     * Leaves every field at its default and, unlike the other constructors, does not read
     * SharedPreferencesUtil.
     */
    public HomeworkBean() {
    }

    public HomeworkBean(String questionID, String parentID,
                        String stuAnswer, String stuScore, String spendTime,
                        int isRight, String answerDate, String isSave) {
        // StudentID and TaskID come from the stored preferences at construction time, so a record
        // built after the user or task changes carries the new IDs.
        StudentID = SharedPreferencesUtil.getUserID();
        TaskID = SharedPreferencesUtil.getStuTaskID();
        QuestionID = questionID;
        ParentID = parentID;
        StuAnswer = stuAnswer;
        StuScore = stuScore;
        SpendTime = spendTime;
        IsRight = isRight;
        AnswerDate = answerDate;
        IsSave = isSave;
    }

    public HomeworkBean(String questionID, String parentID, String stuAnswer,
                        int stuScore, String spendTime, int isRight, String answerDate,
                        String isSave) {
        StudentID = SharedPreferencesUtil.getUserID();
        TaskID = SharedPreferencesUtil.getStuTaskID();
        QuestionID = questionID;
        ParentID = parentID;
        StuAnswer = stuAnswer;
        // An int score becomes its decimal text, e.g. 20 becomes "20" and -1 becomes "-1".
        StuScore = String.valueOf(stuScore);
        SpendTime = spendTime;
        IsRight = isRight;
        AnswerDate = answerDate;
        IsSave = isSave;
    }

    public HomeworkBean(String questionID, String parentID, String stuAnswer,
                        int stuScore, int spendTime, int isRight, String answerDate,
                        String isSave) {
        StudentID = SharedPreferencesUtil.getUserID();
        TaskID = SharedPreferencesUtil.getStuTaskID();
        QuestionID = questionID;
        ParentID = parentID;
        StuAnswer = stuAnswer;
        StuScore = String.valueOf(stuScore);
        // Both score and time arrive as ints here, e.g. spendTime 95 is stored as "95".
        SpendTime = String.valueOf(spendTime);
        IsRight = isRight;
        AnswerDate = answerDate;
        IsSave = isSave;
    }

    /**
     * Only this constructor sets Round; the others leave it null.
     */
    public HomeworkBean(String questionID, String parentID,
                        String stuAnswer, String stuScore, String spendTime,
                        int isRight, String answerDate, String isSave, String round) {
        StudentID = SharedPreferencesUtil.getUserID();
        TaskID = SharedPreferencesUtil.getStuTaskID();
        QuestionID = questionID;
        ParentID = parentID;
        StuAnswer = stuAnswer;
        StuScore = stuScore;
        SpendTime = spendTime;
        IsRight = isRight;
        AnswerDate = answerDate;
        IsSave = isSave;
        Round = round;
    }


    public String getStudentID() {
        return StudentID;
    }

    public void setStudentID(String studentID) {
        StudentID = studentID;
    }

    public String getTaskID() {
        return TaskID;
    }

    public void setTaskID(String taskID) {
        TaskID = taskID;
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

    public void setStuScore(String stuScore) {
        StuScore = stuScore;
    }

    public String getSpendTime() {
        return SpendTime;
    }

    public void setSpendTime(String spendTime) {
        SpendTime = spendTime;
    }

    public int getIsRight() {
        return IsRight;
    }

    public void setIsRight(int isRight) {
        IsRight = isRight;
    }

    public String getAnswerDate() {
        return AnswerDate;
    }

    public void setAnswerDate(String answerDate) {
        AnswerDate = answerDate;
    }

    public String getIsSave() {
        return IsSave;
    }

    public void setIsSave(String isSave) {
        IsSave = isSave;
    }

    /**
     * Updates only the answer, score, time, correctness and save flag; IDs, AnswerDate and Round
     * keep their values.
     */
    public void setHomeworkBean(String stuAnswer, int stuScore,
                                String spendTime, int isRight, String isSave) {
        StuAnswer = stuAnswer;
        StuScore = String.valueOf(stuScore);
        SpendTime = spendTime;
        IsRight = isRight;
        IsSave = isSave;
    }

    /**
     * A float time is stored with String.valueOf, so 12f becomes "12.0" rather than "12", unlike
     * the String overload.
     */
    public void setHomeworkBean(String stuAnswer, int stuScore,
                                float spendTime, int isRight, String isSave) {
        StuAnswer = stuAnswer;
        StuScore = String.valueOf(stuScore);
        SpendTime = String.valueOf(spendTime);
        IsRight = isRight;
        IsSave = isSave;
    }

    public void setHomeworkBean(String stuAnswer, String stuScore,
                                String spendTime, int isRight, String isSave) {
        StuAnswer = stuAnswer;
        StuScore = stuScore;
        SpendTime = spendTime;
        IsRight = isRight;
        IsSave = isSave;
    }

    /**
     * Also replaces the question and parent IDs and the answer date, but leaves StudentID, TaskID
     * and Round as they were.
     */
    public void setOtherHomeworkBean(String questionID, String parentID,
                                     String stuAnswer, String stuScore, String spendTime,
                                     int isRight, String answerDate, String isSave) {
        QuestionID = questionID;
        ParentID = parentID;
        StuAnswer = stuAnswer;
        StuScore = stuScore;
        SpendTime = spendTime;
        IsRight = isRight;
        AnswerDate = answerDate;
        IsSave = isSave;
    }

    public void setOtherHomeworkBean(String questionID, String parentID, String stuAnswer,
                                     int stuScore, float spendTime, int isRight, String answerDate,
                                     String isSave) {
        QuestionID = questionID;
        ParentID = parentID;
        StuAnswer = stuAnswer;
        StuScore = String.valueOf(stuScore);
        SpendTime = String.valueOf(spendTime);
        IsRight = isRight;
        AnswerDate = answerDate;
        IsSave = isSave;
    }

    /**
     * Reads from the bean passed in, not from this object, and returns null when that argument is
     * null; StudentID, TaskID, Round and the read record lists are not handed to
     * UploadHomeworkBean here.
     */
    public UploadHomeworkBean getUploadHomeworkBean(
            HomeworkBean homeworkBean) {
        UploadHomeworkBean uploadHomeworkBean = null;
        if (homeworkBean != null) {
            uploadHomeworkBean = new UploadHomeworkBean(
                    homeworkBean.getQuestionID(), homeworkBean.getParentID(),
                    homeworkBean.getStuAnswer(), homeworkBean.getStuScore(),
                    homeworkBean.getSpendTime(), homeworkBean.getIsRight(),
                    homeworkBean.getAnswerDate(), homeworkBean.getIsSave());
            uploadHomeworkBean.setQuestionModel(homeworkBean.getQuestionModel());
        }
        return uploadHomeworkBean;
    }
}
