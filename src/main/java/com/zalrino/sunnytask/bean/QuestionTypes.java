/*
 * Maps server question-type codes to enum constants and holds the fixed key layouts for the answer
 * keyboards. getType resolves a code string by exact, case-sensitive name match, so "Y20" gives
 * Y20 while "y20" or an empty string gives OTHER. The static lists are unmodifiable, so any
 * attempt to change a layout at runtime throws. Each keyboard list mixes keys that type a
 * character with labels for control keys such as case toggle, space, delete and save.
 */
package com.zalrino.sunnytask.bean;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 题型代码（服务器的 QuestionModel），以及答题用的键盘内容
 */
public enum QuestionTypes {
    /** 只看图片的题 */
    D1,
    /** 单词跟读 */
    M37,
    /** 拍照作答 */
    Y20,
    /** 朗读录音 */
    Y21,
    /** 朗读录音（汉字+拼音） */
    Y22,
    /** 数学键盘填空：整数、分数 */
    S23,
    /** 数学键盘填空：单个数 */
    S24,
    /** 数学键盘填空：带分数 */
    S25,
    /**
     * The Y, S and M families numbered 1 to 19 have no per-code description, but getType matches
     * them by exact name like every other constant.
     */
    Y1, S1, M1,
    Y2, S2, M2,
    Y3, S3, M3,
    Y4, S4, M4,
    Y5, S5, M5,
    Y6, S6, M6,
    Y7, S7, M7,
    Y8, S8, M8,
    Y9, S9, M9,
    Y10, S10, M10,
    Y11, S11, M11,
    Y12, S12, M12,
    Y13, S13, M13,
    Y14, S14, M14,
    Y15, S15, M15,
    Y16, S16, M16,
    Y17, S17, M17,
    Y18, S18, M18,
    Y19, S19, M19,
    /** 不认识的题型代码 */
    OTHER;

    /**
     * 题型代码对应的题型，不认识的代码（含 null）得 OTHER
     */
    public static QuestionTypes getType(String model) {
        // A null code skips the scan and falls through to OTHER instead of throwing.
        if (model != null) {
            // This is a linear scan over all constants, about sixty of them, done on every call.
            for (QuestionTypes type : values()) {
                // OTHER is skipped, so the literal code "OTHER" still ends up at the fallback
                // below with the same result.
                if (type != OTHER && type.name().equals(model)) {
                    return type;
                }
            }
        }
        // Reached for null and for every unmatched code, so callers never get null back.
        return OTHER;
    }

    /**
     * 答案存在大题上的题型：虽有小题（朗读的句子），作答记录只存大题
     */
    public static final List<String> SaveBigQueList = Collections.unmodifiableList(Arrays.asList(
            Y20.name(), Y21.name(), Y22.name()));

    /** 英文键盘：小写 */
    public static final List<String> KBLowlerArrayList = Collections.unmodifiableList(Arrays.asList(
            "a", "b", "c", "d", "e", "f", "g", "h",
            "i", "j", "k", "l", "m", "n", "o", "p",
            "q", "r", "s", "t", "u", "v", "w", "x",
            "y", "z", "'", "大写", "符号", "空格", "delete", "保存"));

    /** 英文键盘：大写 */
    public static final List<String> KBCapitalData = Collections.unmodifiableList(Arrays.asList(
            "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z", "'", "小写", "符号", "空格", "delete", "保存"));

    /** 符号键盘；x²、x³ 只显示不输入 */
    public static final List<String> KBSymbolArrayList = Collections.unmodifiableList(Arrays.asList(
            ",", ".", "?", "!", "'", ":", ";", "-",
            "+", "×", "÷", "=", "(", ")", "/", "%",
            "<", ">", "x²", "x³", "空格", "字母", "delete", "保存"));

    /** 数学键盘：数字 */
    public static final List<String> KBNumberArrayList = Collections.unmodifiableList(Arrays.asList(
            "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "0",
            ".", "+", "-", "×", "÷",
            "=", "符号", "字母", "delete", "确定"));
}
