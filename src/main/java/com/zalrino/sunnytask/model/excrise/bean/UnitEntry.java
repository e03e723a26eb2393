/*
 * One unit in the exercise tree, with an int ID, a name, a keyword and nested child units of the
 * same type, so the tree can be any depth.
 */
package com.zalrino.sunnytask.model.excrise.bean;

import java.util.List;

/**
 * 练习单元（GetExerUnitList 的 Data 项），Childs 为子单元。
 */
public class UnitEntry {

    /**
     * An int, so a missing value reads as 0.
     */
    private int UnitID;
    private String UnitName;
    private String KeyWord;
    /**
     * The same type nests recursively, so code that walks the tree must recurse or use a stack.
     */
    private List<UnitEntry> Childs;

    public int getUnitID() {
        return UnitID;
    }

    public String getUnitName() {
        return UnitName;
    }

    public String getKeyWord() {
        return KeyWord;
    }

    public List<UnitEntry> getChilds() {
        return Childs;
    }
}
