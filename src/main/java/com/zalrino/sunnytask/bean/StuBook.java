/*
 * A read-only pair of book ID and name; no setters, so the fields are only read here.
 */
package com.zalrino.sunnytask.bean;

/**
 * 学生的课本
 */
public class StuBook {

    private String BookID;
    private String BookName;

    public String getBookID() {
        return BookID;
    }

    public String getBookName() {
        return BookName;
    }
}
