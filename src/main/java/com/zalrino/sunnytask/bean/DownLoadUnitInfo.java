/*
 * Four read-only strings for one unit package; with no setters or value constructor, they are
 * filled only by reflective deserialization.
 */
package com.zalrino.sunnytask.bean;

/**
 * 单元资源包信息（GetUnitResourceList 的 Data 项）：单元ID、显示名、zip 地址和 MD5。
 */
public class DownLoadUnitInfo {

    private String UnitID;
    private String KeyWord;
    private String Url;
    private String MD5;

    public String getUnitID() {
        return UnitID;
    }

    public String getKeyWord() {
        return KeyWord;
    }

    public String getUrl() {
        return Url;
    }

    public String getMD5() {
        return MD5;
    }
}
