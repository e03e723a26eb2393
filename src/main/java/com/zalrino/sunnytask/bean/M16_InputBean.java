/*
 * Mutable state of one cell as five String fields that all start null and change only through
 * setters; type is text, so a fresh cell is not the current one until setType("1") runs.
 */
package com.zalrino.sunnytask.bean;

/**
 * 图文匹配题的一个文字格：sort 是填入的图片字母，realAnswer 是正确字母，type 为 "1" 表示当前待填的格
 */
public class M16_InputBean {
    private String content;
    /**
     * sort holds a letter as a String, not the int Sort used by Question.
     */
    private String sort;
    private String type;
    private String realAnswer;
    /** 该格对应小题的题目ID */
    private String questionId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRealAnswer() {
        return realAnswer;
    }

    public void setRealAnswer(String realAnswer) {
        this.realAnswer = realAnswer;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
}
