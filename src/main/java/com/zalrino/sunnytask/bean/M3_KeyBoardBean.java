/*
 * Mutable key or letter cell: three Strings starting null and a canInput flag that starts false,
 * so a new cell is marked not fillable until setCanInput(true) runs.
 */
package com.zalrino.sunnytask.bean;

/**
 * 键盘上的一个键，或拼写题里的一个字母格（realAnswer 是该格的正确字母，canInput 表示可填）
 */
public class M3_KeyBoardBean {
    private String name;
    private String type;
    private String realAnswer;
    /**
     * A primitive boolean, so canInput is never null, unlike the String fields.
     */
    private boolean canInput;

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

    public boolean isCanInput() {
        return canInput;
    }

    public void setCanInput(boolean canInput) {
        this.canInput = canInput;
    }
}
