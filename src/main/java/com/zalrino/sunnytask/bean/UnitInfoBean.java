/*
 * An immutable node value; all three fields are fixed at construction and have no setters.
 */
package com.zalrino.sunnytask.bean;

/**
 * 练习树中一个单元节点的数据：显示名、单元ID和已选题数。
 */
public class UnitInfoBean {

    private String UnitName;
    private String UnitId;
    /**
     * An int count, so an unset count reads as 0 rather than null.
     */
    private int NumSelected;

    public UnitInfoBean(String unitName, String unitId, int numSelected) {
        UnitName = unitName;
        UnitId = unitId;
        NumSelected = numSelected;
    }

    public String getUnitName() {
        return UnitName;
    }

    public String getUnitId() {
        return UnitId;
    }

    public int getNumSelected() {
        return NumSelected;
    }
}
