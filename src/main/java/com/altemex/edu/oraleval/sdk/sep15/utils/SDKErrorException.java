/*
 * Wraps an SDKError as a checked exception whose message is the error's toString and whose cause
 * is error.exp.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils;

import com.altemex.edu.oraleval.sdk.sep15.SDKError;

/**
 * 携带 SDKError 的异常。
 */
public class SDKErrorException extends Exception {
    public final SDKError error;

    public SDKErrorException(SDKError error) {
        super(String.valueOf(error), error.exp);
        this.error = error;
    }
}
