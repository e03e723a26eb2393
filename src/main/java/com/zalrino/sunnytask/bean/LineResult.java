/*
 * One score as a double with a getter only; toString prints it as LineResult{score=…}.
 */
package com.zalrino.sunnytask.bean;

/**
 * 评测结果中的一行 (一句)。
 */
public class LineResult {
    // 原始得分 0~100
    private double score;

    public double getScore() {
        return score;
    }

    @Override
    public String toString() {
        return "LineResult{score=" + score + "}";
    }
}
