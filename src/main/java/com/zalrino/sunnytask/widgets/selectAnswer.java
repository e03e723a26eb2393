/*
 * Holds one small question's answer as two plain int fields, the option the student chose and the
 * correct option, read and written through bean accessors.
 */
package com.zalrino.sunnytask.widgets;

/**
 * 一道小题的作答：selectAnswer 是学生选的选项序号（0 为未答），isAnswer 是正确选项序号
 */
public class selectAnswer {
    private int selectAnswer;
    private int isAnswer;

    public int getSelectAnswer() {
        return selectAnswer;
    }

    public void setSelectAnswer(int selectAnswer) {
        this.selectAnswer = selectAnswer;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }
}
