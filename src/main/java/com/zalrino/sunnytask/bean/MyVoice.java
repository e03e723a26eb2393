/*
 * Holds one recording result; score and m2Time each accept an int directly or a String routed
 * through toInt, so stored text becomes a rounded int.
 */
package com.zalrino.sunnytask.bean;

/**
 * 跟读题里一句的录音结果：url 录音地址，score 分数，m2Time 用时，type 状态；
 * 分数和用时也可按服务器或本地库里的字符串设置（空串为0）
 */
public class MyVoice {
    private String url;
    private int score;
    private int m2Time;
    private String type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setScore(String score) {
        this.score = toInt(score);
    }

    public int getM2Time() {
        return m2Time;
    }

    public void setM2Time(int m2Time) {
        this.m2Time = m2Time;
    }

    public void setM2Time(String m2Time) {
        this.m2Time = toInt(m2Time);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** "85"、"85.0" 都得 85 */
    private static int toInt(String value) {
        // Null and whitespace-only input also give 0, not only the empty string.
        if (value == null || value.trim().isEmpty()) {
            return 0;
        }
        // Parses as float, then rounds half up: "84.5" gives 85 and "84.4" gives 84; non-numeric
        // text throws NumberFormatException.
        return Math.round(Float.parseFloat(value.trim()));
    }
}
