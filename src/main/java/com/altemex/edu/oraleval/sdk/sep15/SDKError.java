/*
 * Immutable error value made of a category, a number and an optional cause, all printed together
 * by toString.
 */
package com.altemex.edu.oraleval.sdk.sep15;

/**
 * 评测出错：类别、错误码和原因。
 */
public class SDKError {

    public enum Category {
        // 麦克风 (权限) 错误
        Device,
        // 网络错误
        Network,
        // 服务器返回的错误码
        Server,
        // 文本中有无法评测的词
        Unknown_word
    }

    public final Category category;
    /**
     * For Device errors this is VoiceSource's open or read failure code; for HTTP failures it is
     * the status code, or -1 when none was received.
     */
    public final int errno;
    public final Throwable exp;

    public SDKError(Category category, int errno, Throwable exp) {
        this.category = category;
        this.errno = errno;
        this.exp = exp;
    }

    @Override
    public String toString() {
        return "SDKError{" + category + ", " + errno + ", " + exp + "}";
    }
}
