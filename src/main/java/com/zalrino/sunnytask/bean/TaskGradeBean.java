/*
 * Holds one filter choice; Id can only be set through the four-argument constructor, because it
 * has no setter.
 */
package com.zalrino.sunnytask.bean;

/**
 * 学期/科目筛选项。服务器返回 Name、IsCurrent（"1" 为当前学期）；
 * Id 为科目ID，State 为旧版列表的选中标记（"1" 选中）。
 */
public class TaskGradeBean {

    private String Id;
    private String Name;
    private String State;
    private String IsCurrent;

    public TaskGradeBean() {
    }

    /**
     * Builds a local entry, for example a subject choice with State "1" marking it selected.
     */
    public TaskGradeBean(String id, String name, String state, String isCurrent) {
        Id = id;
        Name = name;
        State = state;
        IsCurrent = isCurrent;
    }

    /**
     * Null when the bean was made with the empty constructor and the field was never filled.
     */
    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getIsCurrent() {
        return IsCurrent;
    }

    public void setIsCurrent(String isCurrent) {
        IsCurrent = isCurrent;
    }
}
