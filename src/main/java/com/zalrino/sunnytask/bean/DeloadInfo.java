/*
 * Row type for a local table of download states, looked up by its path string and updated through
 * setters.
 */
package com.zalrino.sunnytask.bean;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 题目音频的下载状态，本地存库，按 urlString（本地保存路径）查找
 * tag : 0 未下载 1 下载中 2 已下载 3 下载失败
 */
public class DeloadInfo {
    @Id
    private int id;
    private String urlString;
    private int tag;

    public DeloadInfo() {
    }

    public DeloadInfo(String urlString, int tag) {
        this.urlString = urlString;
        this.tag = tag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
