// Stand-in for xUtils 2 (com.lidroid.xutils), which is not served by any registry.
package com.lidroid.xutils.http.client;

/**
 * Holds the request methods the app uses.
 */
public final class HttpRequest {

    public enum HttpMethod {
        /**
         * Only GET and POST exist here, where the HttpMethod in xUtils also has PUT, DELETE, HEAD
         * and other verbs.
         */
        GET, POST
    }

    private HttpRequest() {
    }
}
