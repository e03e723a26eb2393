/*
 * Immutable grade-and-book-reel pair: the constructor sets all four values and there are no
 * setters, so an instance never changes after creation. GradeID is a String and BookReelID an int.
 */
package com.zalrino.sunnytask.bean;

/**
 * 旧版练习菜单中的一本书：年级加册别，例如“三年级”+“下册”。
 */
public class BookInfo {

    private String GradeID;
    private String GradeName;
    private int BookReelID;
    private String BookReelName;

    public BookInfo(String gradeID, String gradeName, int bookReelID, String bookReelName) {
        GradeID = gradeID;
        GradeName = gradeName;
        BookReelID = bookReelID;
        BookReelName = bookReelName;
    }

    public String getGradeID() {
        return GradeID;
    }

    public String getGradeName() {
        return GradeName;
    }

    public int getBookReelID() {
        return BookReelID;
    }

    public String getBookReelName() {
        return BookReelName;
    }
}
