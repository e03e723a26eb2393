// Stand-in for xUtils 2 (com.lidroid.xutils), which is not served by any registry.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * HTTP client: each request runs on a shared thread pool (3 threads unless configured; downloads
 * have their own pool of 3) and reports to its callback on the main thread. The settings are
 * read when a request is made.
 */
public class HttpUtils {
    private static final ThreadPoolExecutor REQUESTS = newPool(3);
    private static final ThreadPoolExecutor DOWNLOADS = newPool(3);

    private int connectTimeout = 15 * 1000;
    private int soTimeout = 15 * 1000;
    private String responseTextCharset = "UTF-8";
    /**
     * Starts at 0, so nothing is retried until configRequestRetryCount is called; xUtils 2 retries
     * 3 times by default.
     */
    private int retryCount = 0;
    private PreferencesCookieStore cookieStore;

    public HttpUtils() {
    }

    public HttpUtils(int connTimeout) {
        // Sets only the connect timeout; xUtils 2's constructor also uses this value as the socket
        // timeout, which here stays at 15 s.
        this.connectTimeout = connTimeout;
    }

    /**
     * The app passes the charset of response texts here.
     */
    public HttpUtils(String charset) {
        this.responseTextCharset = charset;
    }

    public HttpUtils configTimeout(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    /**
     * Charset of response texts whose Content-Type names none.
     */
    public HttpUtils configResponseTextCharset(String charset) {
        this.responseTextCharset = charset;
        return this;
    }

    /**
     * No response is cached here: every request goes to the server, which is what the short
     * expiries the app sets (50 to 500 ms) come down to.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        // xUtils 2 caches GET response texts for this many milliseconds; here the value is
        // ignored.
        return this;
    }

    public HttpUtils configCookieStore(PreferencesCookieStore cookieStore) {
        this.cookieStore = cookieStore;
        return this;
    }

    /**
     * Size of the request pool, shared by every HttpUtils.
     */
    public HttpUtils configRequestThreadPoolSize(int size) {
        if (size > 0) {
            synchronized (REQUESTS) {
                if (size > REQUESTS.getMaximumPoolSize()) {
                    REQUESTS.setMaximumPoolSize(size);
                    REQUESTS.setCorePoolSize(size);
                } else {
                    REQUESTS.setCorePoolSize(size);
                    REQUESTS.setMaximumPoolSize(size);
                }
            }
        }
        return this;
    }

    /**
     * How many more times a refused connection is tried.
     */
    public HttpUtils configRequestRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    /**
     * The callback's result is the response text (also for a callback typed Object). A GET sends
     * the body parameters in the query string.
     */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<>(method, url, params, null, false, false,
                connectTimeout, soTimeout, responseTextCharset, retryCount, cookieStore, callBack);
        REQUESTS.execute(handler);
        return handler;
    }

    /**
     * GETs url into the file target. With autoResume and a partial file, asks only for the rest
     * (Range) and appends it when the server answers 206; with autoRename, renames the file to
     * the name the server gives in Content-Disposition.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<>(HttpRequest.HttpMethod.GET, url, null, new File(target),
                autoResume, autoRename, connectTimeout, soTimeout, responseTextCharset, retryCount,
                cookieStore, callBack);
        DOWNLOADS.execute(handler);
        return handler;
    }

    private static ThreadPoolExecutor newPool(int size) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), runnable -> {
                    Thread thread = new Thread(runnable, "xUtils-http");
                    thread.setDaemon(true);
                    return thread;
                });
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
