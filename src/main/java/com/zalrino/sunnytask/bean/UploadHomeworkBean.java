/*
 * Builds the record of one student answer to upload in one of three ways: through its
 * constructors, through static factories that read a Question or a ReadRecord, or by refilling an
 * existing instance with setUploadHomeworkBean. Overloads that take the score and spend time as
 * int turn them into text with String.valueOf, so every instance stores them as Strings. The two
 * Question factories return null for a null question. Both use DateDiff.getCurrentTime() for the
 * answer date: the empty-answer factory always, the other only when the stored date is empty.
 */
package com.zalrino.sunnytask.bean;

import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.StringUtils;

public class UploadHomeworkBean {

    /**题目ID*/
    private String QuestionID;
    /**小题id或者空*/
    private String ParentID;
    /**学生答案*/
    private String StuAnswer;
    /**学生分数*/
    private String StuScore;
    /**花费时间*/
    private String SpendTime;
    /**是否正确*/
    private int IsRight;
    /**日期*/
    private String AnswerDate;

    /**
     * QuestionModel is set only by getNoNullUploadHomeworkBean or this setter; every constructor
     * leaves it null.
     */
    public String getQuestionModel() {
        return QuestionModel;
    }

    public void setQuestionModel(String questionModel) {
        QuestionModel = questionModel;
    }

    /**题型*/
    private String QuestionModel;
    /**是否完成*/
    private String isDone;

    /**轮数*/
    private int Round;

    public String getIsDone() {
        return isDone;
    }

    public void setIsDone(String isDone) {
        this.isDone = isDone;
    }

    /**
     * Round keeps its default 0 unless one of the two round-based constructors or setRound sets
     * it.
     */
    public int getRound() {
        return Round;
    }

    public void setRound(int round) {
        Round = round;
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

    /**
     * IsRight is an int that defaults to 0; the read-record factory sets it to 1 or 0 from the
     * score.
     */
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
    /**
     * Leaves every String field null and IsRight and Round at 0.
     */
    public UploadHomeworkBean(){
        super();
    }
    public UploadHomeworkBean(String questionID, String parentID,
                              String stuAnswer, String stuScore, String spendTime, int isRight,
                              String answerDate) {
        super();
        QuestionID = questionID;
        ParentID = parentID;
        StuAnswer = stuAnswer;
        StuScore = stuScore;
        SpendTime = spendTime;
        IsRight = isRight;
        AnswerDate = answerDate;
    }
    /**
     * Sets the same fields as the previous constructor, but score and spend time arrive as int and
     * are stored as text, so 85 becomes "85"; isDone stays null in both.
     */
    public UploadHomeworkBean(String questionID, String parentID,
                              String stuAnswer, int stuScore, int spendTime, int isRight,
                              String answerDate) {
        super();
        QuestionID = questionID;
        ParentID = parentID;
        StuAnswer = stuAnswer;
        StuScore = String.valueOf(stuScore);
        SpendTime = String.valueOf(spendTime);
        IsRight = isRight;
        AnswerDate = answerDate;
    }

    /**
     * 作业
      */
    public static UploadHomeworkBean getNoNullUploadHomeworkBean(Question question) {
        UploadHomeworkBean mUploadHomeworkBean = null;
        // Both the question and its stored answer must be non-null; otherwise nothing is built and
        // null is returned, so callers must check the result.
        if (question != null && question.getStuAnswer() != null) {
            mUploadHomeworkBean = new UploadHomeworkBean(question.getQuestionID(), question.getParentID(),question.getStuAnswer().getAnswer(),
                    question.getStuAnswer().getStuScore(),question.getStuAnswer().getSpendTime(),question.getStuAnswer().getIsRight(),
                    question.getStuAnswer().getAnswerDate(), question.getStuAnswer().getIsDone());
            // An empty answer date is replaced with the current time, so a record with no saved
            // date still carries one.
            if (StringUtils.isEmpty(mUploadHomeworkBean.getAnswerDate())) {
                mUploadHomeworkBean.setAnswerDate(DateDiff.getCurrentTime());
            }
            // The question model is copied after construction because no constructor takes it.
            mUploadHomeworkBean.setQuestionModel(question.getQuestionModel());
        }
        return mUploadHomeworkBean;
    }

    public static UploadHomeworkBean getNullUploadHomeworkBean(Question question) {
        UploadHomeworkBean mUploadHomeworkBean = null;
        // Builds a placeholder for an unanswered question: null answer, score and spend time "0",
        // IsRight 0, the current time as date and isDone "1"; a null question yields null.
        if (question != null) {
            mUploadHomeworkBean = new UploadHomeworkBean(question.getQuestionID(), question.getParentID(), null,
                    "0", "0", 0, DateDiff.getCurrentTime(), "1");
        }
        return mUploadHomeworkBean;
    }

    public UploadHomeworkBean(String questionID, String parentID, String stuAnswer, String stuScore,
                              String spendTime, int isRight, String answerDate, String isDone) {
        super();
        QuestionID = questionID;
        ParentID = parentID;
        StuAnswer = stuAnswer;
        StuScore = stuScore;
        SpendTime = spendTime;
        IsRight = isRight;
        AnswerDate = answerDate;
        this.isDone = isDone;
    }

    /**
     * 听读复读构造
     */
    public UploadHomeworkBean(String questionID, String parentID, String stuAnswer,
                              String stuScore, String spendTime, int isRight, String answerDate, int round, int isSave) {
        super();
        QuestionID = questionID;
        ParentID = parentID;
        StuAnswer = stuAnswer;
        StuScore = stuScore;
        SpendTime = spendTime;
        IsRight = isRight;
        AnswerDate = answerDate;
        // isSave is stored in isDone as text, so 1 becomes "1".
        Round = round;
        isDone = String.valueOf(isSave);
    }
    /**
     * Same as the constructor above, except that score and spend time are passed as int and
     * converted by String.valueOf.
     */
    public UploadHomeworkBean(String questionID, String parentID, String stuAnswer,
                              int stuScore, int spendTime, int isRight, String answerDate, int round, int isSave) {
        super();
        QuestionID = questionID;
        ParentID = parentID;
        StuAnswer = stuAnswer;
        StuScore = String.valueOf(stuScore);
        SpendTime = String.valueOf(spendTime);
        IsRight = isRight;
        AnswerDate = answerDate;
        Round = round;
        isDone = String.valueOf(isSave);
    }

    /**
     * 听读复读
     */
    public static UploadHomeworkBean getRecordUploadHomeworkBean(ReadRecord readRecord) {
        UploadHomeworkBean readRecordhomeworkBean = null;
        // A score above 60 marks the answer right (IsRight 1), otherwise wrong (0): 61 gives 1, 60
        // gives 0. The score string must parse as an integer, or Integer.parseInt throws
        // NumberFormatException before any bean is made.
        if (readRecord != null && Integer.parseInt(readRecord.getStuScore()) > 60) {
            readRecordhomeworkBean = new UploadHomeworkBean(readRecord.getQuestionID(),
                    readRecord.getParentID(),
                    readRecord.getStuAnswer(),
                    readRecord.getStuScore(),
                    readRecord.getSpendTime(),
                    1,
                    readRecord.getReadDate(),
                    readRecord.getRound(),
                    readRecord.getIsSave());
        } else if (readRecord != null) {
            // Reached only for a non-null record scoring 60 or less; the arguments match the
            // branch above except IsRight.
            readRecordhomeworkBean = new UploadHomeworkBean(readRecord.getQuestionID(),
                    readRecord.getParentID(),
                    readRecord.getStuAnswer(),
                    readRecord.getStuScore(),
                    readRecord.getSpendTime(),
                    0,
                    readRecord.getReadDate(),
                    readRecord.getRound(),
                    readRecord.getIsSave());
        }
        // A null readRecord skips both branches, so null is returned.
        return readRecordhomeworkBean;
    }

    /**
     * Each overload replaces answer, score, spend time and IsRight together and resets isDone to
     * "0"; question IDs, date, model and Round are untouched. The overloads differ only in whether
     * score and spend time arrive as int.
     */
    public void setUploadHomeworkBean(String stuAnswer, String stuScore, String spendTime, int isRight) {
        // A null answer or score is kept as null, not turned into the text "null".
        this.StuAnswer = stuAnswer;
        this.StuScore = stuScore;
        this.SpendTime = spendTime;
        this.IsRight = isRight;
        this.isDone = "0";
    }

    public void setUploadHomeworkBean(String stuAnswer, int stuScore, String spendTime, int isRight) {
        this.StuAnswer = stuAnswer;
        // String.valueOf turns an int score such as 0 into "0", so the stored score is never null
        // in this overload.
        this.StuScore = String.valueOf(stuScore);
        this.SpendTime = spendTime;
        this.IsRight = isRight;
        this.isDone = "0";
    }

    public void setUploadHomeworkBean(String stuAnswer, String stuScore, int spendTime, int isRight) {
        this.StuAnswer = stuAnswer;
        this.StuScore = stuScore;
        this.SpendTime = String.valueOf(spendTime);
        this.IsRight = isRight;
        this.isDone = "0";
    }

    public void setUploadHomeworkBean(String stuAnswer, int stuScore, int spendTime, int isRight) {
        this.StuAnswer = stuAnswer;
        this.StuScore = String.valueOf(stuScore);
        this.SpendTime = String.valueOf(spendTime);
        this.IsRight = isRight;
        this.isDone = "0";
    }
}
