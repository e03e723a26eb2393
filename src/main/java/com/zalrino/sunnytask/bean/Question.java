/*
 * Data holder for one question, filled from the server payload and then changed by the answering
 * page. The lowercase fields start at Java defaults (false, 0, null) on every instance and track
 * answering. Sub-questions are further Question objects in SmallQuestions, so a parent and its
 * children share this type and can nest. Three nested classes carry the choice options, the
 * standard blank answers and the submitted answer; every getter returns the stored object itself,
 * so edits through a returned list change this question.
 */
package com.zalrino.sunnytask.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一道题（或大题下的小题），字段名即服务器JSON的键名；小写开头的字段是页面答题时的本地状态，不来自服务器
 */
public class Question {
    /** 题目ID */
    private String QuestionID;
    /** 大题ID，小题才有 */
    private String ParentID;
    /** 大题题干，听力小题列表上方显示 */
    private String ParentName;
    /** 题型，如 M1、S23、Y20、D1 */
    private String QuestionModel;
    private String QuestionTitle;
    private String QuestionContent;
    /** 第二内容（拼音、算式等） */
    private String SecondContent;
    /** 答案（D1为答案图片） */
    private String QuestionAnswer;
    /**
     * Media addresses are stored as received; a question without image or audio keeps null here.
     */
    private String ImgUrl;
    private String Mp3Url;
    /** 音频时长，秒 */
    private int Mp3Time;
    /**
     * A String here, while AllUnitInfo.UnitInfo holds UnitID as an int, so matching the two needs
     * a conversion.
     */
    private String UnitID;
    /** 序号，选项字母由它得出 */
    private int Sort;
    /** 至少跟读遍数 */
    private int Round;
    /** 已跟读遍数 */
    private int DoTimes;
    /** 本题分数按此均分：答对得 100/MinQueCount */
    private int MinQueCount;
    /** 奖励分 */
    private int Award;
    /** 错误率，百分数 */
    private String WrongRate;
    /** 是否拆分成小题判分 */
    private String IsSplit;
    /**
     * Named like the nested SelectList class; Java keeps field and type names apart, so
     * List<SelectList> still refers to the nested class.
     */
    private List<SelectList> SelectList;
    /**
     * Declared as ArrayList, so setBlankAnswer accepts only ArrayList instances, unlike the
     * List-typed fields.
     */
    private ArrayList<BlankAnswerInfo> BlankAnswer;
    /**
     * Same type as the parent, so nesting can go deeper; null when the payload has no
     * sub-questions.
     */
    private List<Question> SmallQuestions;
    /**
     * Null until the payload or setStuAnswer supplies one.
     */
    private StuAnswerInfo StuAnswer;
    /**
     * Null until the payload or setReadRecordList supplies it.
     */
    private List<ReadRecord> ReadRecordList;

    /** 以下为本地答题状态 */
    private boolean done;
    /**
     * done and finish are independent flags; setting one never changes the other, nor save.
     */
    private boolean finish;
    private boolean save;
    /**
     * Starts false like every flag here, so each must be set explicitly by the page.
     */
    private boolean questionWorkOK;
    /**
     * False by default, so a fresh instance is not clickable until setLayoutClickable(true) runs.
     */
    private boolean layoutClickable;
    /**
     * Kept as an int and read through isRight despite the is-prefix; 0 until setRight runs.
     */
    private int right;
    /**
     * highScore and onceTimeScore are floats starting at 0, separate from the int scores in
     * MyVoice.
     */
    private float highScore;
    private float onceTimeScore;
    private String currScoreUrl;
    /**
     * A String here, while MyVoice keeps m2Time as an int, so copying between them needs parsing.
     */
    private String m2Time;
    /** 拖拽/连线时的选中标记 "0"/"1" */
    private String type;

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

    public String getParentName() {
        return ParentName;
    }

    public void setParentName(String parentName) {
        ParentName = parentName;
    }

    public String getQuestionModel() {
        return QuestionModel;
    }

    public void setQuestionModel(String questionModel) {
        QuestionModel = questionModel;
    }

    public String getQuestionTitle() {
        return QuestionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        QuestionTitle = questionTitle;
    }

    public String getQuestionContent() {
        return QuestionContent;
    }

    public void setQuestionContent(String questionContent) {
        QuestionContent = questionContent;
    }

    public String getSecondContent() {
        return SecondContent;
    }

    public void setSecondContent(String secondContent) {
        SecondContent = secondContent;
    }

    public String getQuestionAnswer() {
        return QuestionAnswer;
    }

    public void setQuestionAnswer(String questionAnswer) {
        QuestionAnswer = questionAnswer;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getMp3Url() {
        return Mp3Url;
    }

    public void setMp3Url(String mp3Url) {
        Mp3Url = mp3Url;
    }

    public int getMp3Time() {
        return Mp3Time;
    }

    public void setMp3Time(int mp3Time) {
        Mp3Time = mp3Time;
    }

    public String getUnitID() {
        return UnitID;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    /**
     * Round and DoTimes are independent ints; nothing here keeps DoTimes within Round.
     */
    public int getRound() {
        return Round;
    }

    public void setRound(int round) {
        Round = round;
    }

    public int getDoTimes() {
        return DoTimes;
    }

    /**
     * Stores the count as given; incrementing it and any cap at Round are left to the caller.
     */
    public void setDoTimes(int doTimes) {
        DoTimes = doTimes;
    }

    /**
     * An int that is 0 when the payload omits it, so any division by it must guard against zero.
     */
    public int getMinQueCount() {
        return MinQueCount;
    }

    public void setMinQueCount(int minQueCount) {
        MinQueCount = minQueCount;
    }

    public int getAward() {
        return Award;
    }

    public void setAward(int award) {
        Award = award;
    }

    /**
     * WrongRate is text, so a numeric comparison requires parsing it first.
     */
    public String getWrongRate() {
        return WrongRate;
    }

    public void setWrongRate(String wrongRate) {
        WrongRate = wrongRate;
    }

    /**
     * IsSplit is a String flag, compared as text rather than as a boolean.
     */
    public String getIsSplit() {
        return IsSplit;
    }

    public void setIsSplit(String isSplit) {
        IsSplit = isSplit;
    }

    /**
     * Returns the stored list itself; toggling an option's select flag through it updates this
     * question.
     */
    public List<SelectList> getSelectList() {
        return SelectList;
    }

    public void setSelectList(List<SelectList> selectList) {
        SelectList = selectList;
    }

    public ArrayList<BlankAnswerInfo> getBlankAnswer() {
        return BlankAnswer;
    }

    public void setBlankAnswer(ArrayList<BlankAnswerInfo> blankAnswer) {
        BlankAnswer = blankAnswer;
    }

    /**
     * Returns the stored list itself, so changes to a sub-question apply to this question's tree.
     */
    public List<Question> getSmallQuestions() {
        return SmallQuestions;
    }

    /**
     * Replaces the whole list; the children's ParentID values are not changed here.
     */
    public void setSmallQuestions(List<Question> smallQuestions) {
        SmallQuestions = smallQuestions;
    }

    public StuAnswerInfo getStuAnswer() {
        return StuAnswer;
    }

    public void setStuAnswer(StuAnswerInfo stuAnswer) {
        StuAnswer = stuAnswer;
    }

    public List<ReadRecord> getReadRecordList() {
        return ReadRecordList;
    }

    public void setReadRecordList(List<ReadRecord> readRecordList) {
        ReadRecordList = readRecordList;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public boolean isSave() {
        return save;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public boolean isQuestionWorkOK() {
        return questionWorkOK;
    }

    public void setQuestionWorkOK(boolean questionWorkOK) {
        this.questionWorkOK = questionWorkOK;
    }

    public boolean isLayoutClickable() {
        return layoutClickable;
    }

    public void setLayoutClickable(boolean layoutClickable) {
        this.layoutClickable = layoutClickable;
    }

    public int isRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public float getHighScore() {
        return highScore;
    }

    /**
     * Stores the value as given; keeping it the highest of the attempts is up to the caller.
     */
    public void setHighScore(float highScore) {
        this.highScore = highScore;
    }

    public float getOnceTimeScore() {
        return onceTimeScore;
    }

    /**
     * Overwritten on every call, unlike a running maximum.
     */
    public void setOnceTimeScore(float onceTimeScore) {
        this.onceTimeScore = onceTimeScore;
    }

    public String getCurrScoreUrl() {
        return currScoreUrl;
    }

    public void setCurrScoreUrl(String currScoreUrl) {
        this.currScoreUrl = currScoreUrl;
    }

    public String getM2Time() {
        return m2Time;
    }

    public void setM2Time(String m2Time) {
        this.m2Time = m2Time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 选择题的一个选项；IsAnswer 为 1 的是正确选项
     */
    public static class SelectList {
        /**
         * Sort is an int position; IsAnswer is also an int, so correctness is checked numerically
         * against 1.
         */
        private int Sort;
        private String SelectItem;
        private String ImgUrl;
        private int IsAnswer;
        /** 本地：学生是否选了此项 */
        private boolean select;

        public int getSort() {
            return Sort;
        }

        public void setSort(int sort) {
            Sort = sort;
        }

        public String getSelectItem() {
            return SelectItem;
        }

        public void setSelectItem(String selectItem) {
            SelectItem = selectItem;
        }

        public String getImgUrl() {
            return ImgUrl;
        }

        public void setImgUrl(String imgUrl) {
            ImgUrl = imgUrl;
        }

        public int getIsAnswer() {
            return IsAnswer;
        }

        public void setIsAnswer(int isAnswer) {
            IsAnswer = isAnswer;
        }

        /**
         * select starts false, so every option is unselected on a new instance.
         */
        public boolean isSelect() {
            return select;
        }

        /**
         * Changes only this option; clearing the others for a single choice is left to the caller.
         */
        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    /**
     * 填空题的标准答案，多空时用逗号隔开
     */
    public static class BlankAnswerInfo {
        /**
         * Sort is stored as given; nothing here orders the BlankAnswer entries by it.
         */
        private int Sort;
        private String Answer;

        public int getSort() {
            return Sort;
        }

        public void setSort(int sort) {
            Sort = sort;
        }

        public String getAnswer() {
            return Answer;
        }

        public void setAnswer(String answer) {
            Answer = answer;
        }
    }

    /**
     * 学生已提交的作答；StuScore -1 表示待老师评分
     */
    public static class StuAnswerInfo {
        /**
         * IsRight and Award are ints; every other field, including StuScore, SpendTime and IsDone,
         * is a String, so StuScore's -1 arrives as text that must be parsed before comparing.
         */
        private String StudentID;
        private String StuTaskID;
        private String ParentID;
        private String QuestionID;
        private String SpendTime;
        private String Answer;
        private int IsRight;
        private String StuScore;
        private int Award;
        private String Remark;
        private String AnswerDate;
        private String AnswerSystem;
        private String IsDone;

        /**
         * Leaves every field null or 0, for reflective creation.
         */
        public StuAnswerInfo() {
        }

        /**
         * Parameters follow field declaration order; many are adjacent Strings, so swapped
         * arguments still compile, and positions must be matched with care.
         */
        public StuAnswerInfo(String studentID, String stuTaskID, String parentID, String questionID,
                             String spendTime, String answer, int isRight, String stuScore, int award,
                             String remark, String answerDate, String answerSystem, String isDone) {
            StudentID = studentID;
            StuTaskID = stuTaskID;
            ParentID = parentID;
            QuestionID = questionID;
            SpendTime = spendTime;
            Answer = answer;
            IsRight = isRight;
            StuScore = stuScore;
            Award = award;
            Remark = remark;
            AnswerDate = answerDate;
            AnswerSystem = answerSystem;
            IsDone = isDone;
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

        public String getParentID() {
            return ParentID;
        }

        public void setParentID(String parentID) {
            ParentID = parentID;
        }

        public String getQuestionID() {
            return QuestionID;
        }

        public void setQuestionID(String questionID) {
            QuestionID = questionID;
        }

        public String getSpendTime() {
            return SpendTime;
        }

        public void setSpendTime(String spendTime) {
            SpendTime = spendTime;
        }

        public String getAnswer() {
            return Answer;
        }

        public void setAnswer(String answer) {
            Answer = answer;
        }

        public int getIsRight() {
            return IsRight;
        }

        public void setIsRight(int isRight) {
            IsRight = isRight;
        }

        public String getStuScore() {
            return StuScore;
        }

        /**
         * Takes text, so a pending score is set as "-1", not as the int -1.
         */
        public void setStuScore(String stuScore) {
            StuScore = stuScore;
        }

        public int getAward() {
            return Award;
        }

        public void setAward(int award) {
            Award = award;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }

        public String getAnswerDate() {
            return AnswerDate;
        }

        public void setAnswerDate(String answerDate) {
            AnswerDate = answerDate;
        }

        public String getAnswerSystem() {
            return AnswerSystem;
        }

        public void setAnswerSystem(String answerSystem) {
            AnswerSystem = answerSystem;
        }

        public String getIsDone() {
            return IsDone;
        }

        public void setIsDone(String isDone) {
            IsDone = isDone;
        }
    }
}
