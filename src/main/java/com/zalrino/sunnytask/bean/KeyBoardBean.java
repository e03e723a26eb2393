/*
 * Mutable key: a label and a selection flag kept as a String, so selection is checked by comparing
 * text, e.g. against "1", and both start null.
 */
package com.zalrino.sunnytask.bean;

/**
 * 填空题英文键盘的一个键，isSelector 为 "1" 时是选中的键
 */
public class KeyBoardBean {
    private String name;
    private String isSelector;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsSelector() {
        return isSelector;
    }

    public void setIsSelector(String isSelector) {
        this.isSelector = isSelector;
    }
}
