/*
 * Mutable link cell held in four Strings that start null and change only through setters; type is
 * compared as text, so a new cell is not the one waiting to be linked until setType("1") runs.
 */
package com.zalrino.sunnytask.bean;

/**
 * 连线题的一个输入格：name 是连上的内容，realAnswer 是正确答案，type 为 "1" 表示当前待连的格
 */
public class M9_InputBean {
    private String name;
    private String type;
    private String realAnswer;
    /** 该格对应小题的题目ID */
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setId(String id) {
        this.id = id;
    }
}
