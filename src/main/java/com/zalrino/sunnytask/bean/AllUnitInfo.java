/*
 * Read-only container for one deserialized payload: lists of units, grades, book reels and
 * editions, each element a nested static class. No class here has setters or constructors taking
 * values, so fields are set only by reflective deserialization and stay null, or 0 for ints, when
 * the data omits them. Units carry their own question lists, giving a two-level unit-to-question
 * structure.
 */
package com.zalrino.sunnytask.bean;

import java.util.ArrayList;

/**
 * 旧版练习的单元数据（GetUnitsByMOD / ByBookID / ByWhere 的 Data）：
 * 单元及题目、可选年级、册别和版本。
 */
public class AllUnitInfo {

    /**
     * Getters return the stored lists themselves, so changes made through them alter this object.
     */
    private ArrayList<UnitInfo> UnitList;
    private ArrayList<GradeInfo> GradeList;
    private ArrayList<BookReelInfo> BookReelList;
    private ArrayList<EditionInfo> EditionList;

    public ArrayList<UnitInfo> getUnitList() {
        return UnitList;
    }

    public ArrayList<GradeInfo> getGradeList() {
        return GradeList;
    }

    public ArrayList<BookReelInfo> getBookReelList() {
        return BookReelList;
    }

    public ArrayList<EditionInfo> getEditionList() {
        return EditionList;
    }

    /** 单元 */
    public static class UnitInfo {
        /**
         * UnitID, BookReelID and EditionID are ints while GradeID and QuestionID are Strings, so
         * compare each with the matching kind of equality.
         */
        private int UnitID;
        private String UnitName;
        private String KeyWord;
        /**
         * Null when the unit arrives without a question list.
         */
        private ArrayList<QuestionInfo> QuestionList;

        public int getUnitID() {
            return UnitID;
        }

        public String getUnitName() {
            return UnitName;
        }

        public String getKeyWord() {
            return KeyWord;
        }

        public ArrayList<QuestionInfo> getQuestionList() {
            return QuestionList;
        }
    }

    /** 单元下的题目 */
    public static class QuestionInfo {
        private String QuestionID;
        private String QuestionTitle;

        public String getQuestionID() {
            return QuestionID;
        }

        public String getQuestionTitle() {
            return QuestionTitle;
        }
    }

    /** 年级 */
    public static class GradeInfo {
        private String GradeID;
        private String GradeName;

        public String getGradeID() {
            return GradeID;
        }

        public String getGradeName() {
            return GradeName;
        }
    }

    /** 册别（上册/下册） */
    public static class BookReelInfo {
        private int BookReelID;
        private String BookReelName;

        public int getBookReelID() {
            return BookReelID;
        }

        public String getBookReelName() {
            return BookReelName;
        }
    }

    /** 教材版本 */
    public static class EditionInfo {
        private int EditionID;
        private String EditionName;

        public int getEditionID() {
            return EditionID;
        }

        public String getEditionName() {
            return EditionName;
        }
    }
}
