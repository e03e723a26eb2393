/*
 * A read-only book item whose int BookID reads as 0 when the field is never filled; there are no
 * setters.
 */
package com.zalrino.sunnytask.bean.execrise;

/**
 * 练习教材（GetExerBookList 的 Data 项）。
 */
public class BookEntry {

    private int BookID;
    private String BookName;
    private String BookCover;

    public int getBookID() {
        return BookID;
    }

    public String getBookName() {
        return BookName;
    }

    public String getBookCover() {
        return BookCover;
    }
}
