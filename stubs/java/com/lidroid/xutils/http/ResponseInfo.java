// Stand-in for xUtils 2 (com.lidroid.xutils), which is not served by any registry.
package com.lidroid.xutils.http;

/**
 * Result of a finished request: the response text for send(), the file for download().
 */
public class ResponseInfo<T> {
    /**
     * Only the result is kept here, where the ResponseInfo in xUtils also carries the status code,
     * headers and content length.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
