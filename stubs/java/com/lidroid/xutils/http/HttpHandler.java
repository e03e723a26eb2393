// Stand-in for xUtils 2 (com.lidroid.xutils), which is not served by any registry.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One request made by HttpUtils over HttpURLConnection. It runs on a pool thread; every callback
 * is posted to the main looper, and none but onCancelled arrives after cancel().
 */
public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
    }

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final int connectTimeout;
    private final int soTimeout;
    private final String charset;
    private final int retryCount;
    private final PreferencesCookieStore cookieStore;
    private final RequestCallBack<T> callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private State state = State.WAITING;
    private volatile HttpURLConnection connection;
    private long lastStep = -1;

    /**
     * Made by HttpUtils: target is null for send() (the result is the response text) and the
     * file to write for download() (the result is that file).
     */
    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, File target,
                       boolean autoResume, boolean autoRename, int connectTimeout, int soTimeout,
                       String charset, int retryCount, PreferencesCookieStore cookieStore,
                       RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.connectTimeout = connectTimeout;
        this.soTimeout = soTimeout;
        this.charset = charset;
        this.retryCount = retryCount;
        this.cookieStore = cookieStore;
        this.callBack = callBack;
    }

    public synchronized State getState() {
        return state;
    }

    /**
     * Stops a request that has not finished; its callback then gets onCancelled only.
     */
    public void cancel() {
        synchronized (this) {
            if (state == State.SUCCESS || state == State.FAILURE || state == State.CANCELLED) {
                return;
            }
            state = State.CANCELLED;
        }
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
        mainHandler.post(callBack::onCancelled);
    }

    @Override
    public void run() {
        if (!moveTo(State.STARTED)) {
            return;
        }
        deliver(callBack::onStart);
        try {
            ResponseInfo<T> info = new ResponseInfo<>(execute());
            if (moveTo(State.SUCCESS)) {
                deliver(() -> callBack.onSuccess(info));
            }
        } catch (HttpException e) {
            failed(e);
        } catch (IOException | RuntimeException e) {
            failed(new HttpException(e));
        }
    }

    private synchronized boolean moveTo(State next) {
        if (state == State.CANCELLED) {
            return false;
        }
        state = next;
        return true;
    }

    private void deliver(Runnable event) {
        mainHandler.post(() -> {
            if (getState() != State.CANCELLED) {
                event.run();
            }
        });
    }

    private void failed(HttpException e) {
        if (moveTo(State.FAILURE)) {
            deliver(() -> callBack.onFailure(e, e.getMessage()));
        }
    }

    /**
     * A refused connection is tried again up to retryCount times: nothing was sent then.
     */
    @SuppressWarnings("unchecked")
    private T execute() throws IOException, HttpException {
        for (int attempt = 0; ; attempt++) {
            try {
                return (T) (target == null ? sendOnce() : downloadOnce());
            } catch (ConnectException e) {
                if (attempt >= retryCount || getState() == State.CANCELLED) {
                    throw e;
                }
            }
        }
    }

    private String sendOnce() throws IOException, HttpException {
        String address = url;
        boolean withBody = method == HttpRequest.HttpMethod.POST;
        if (!withBody && params != null && !params.bodyParams.isEmpty()) {
            // HttpURLConnection would turn a GET with a body into a POST.
            address += (address.indexOf('?') < 0 ? "?" : "&") + formEncoded();
        }
        HttpURLConnection conn = open(address);
        if (withBody) {
            writeBody(conn);
        }
        int code = responseCode(conn);
        if (code >= 300) {
            throw statusError(conn, code);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                checkCancelled();
                bytes.write(buffer, 0, n);
            }
        }
        return new String(bytes.toByteArray(), responseCharset(conn));
    }

    private File downloadOnce() throws IOException, HttpException {
        long start = autoResume && target.isFile() ? target.length() : 0;
        HttpURLConnection conn = open(url);
        if (start > 0) {
            conn.setRequestProperty("Range", "bytes=" + start + "-");
        }
        int code = responseCode(conn);
        if (code == 416 && start > 0) {
            throw new HttpException(code, "maybe the file has downloaded completely");
        }
        if (code >= 300) {
            throw statusError(conn, code);
        }
        boolean append = start > 0 && code == HttpURLConnection.HTTP_PARTIAL;
        if (!append) {
            start = 0;
        }
        long length = conn.getContentLengthLong();
        long total = length < 0 ? -1 : start + length;
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        long done;
        try (InputStream in = conn.getInputStream();
             OutputStream out = new FileOutputStream(target, append)) {
            done = copy(in, out, total, start, false);
        }
        if (total < 0) {
            long size = done;
            deliver(() -> callBack.onLoading(size, size, false));
        }
        File result = target;
        String name = autoRename ? fileName(conn.getHeaderField("Content-Disposition")) : null;
        if (name != null && !name.equals(target.getName())) {
            File renamed = new File(target.getAbsoluteFile().getParentFile(), name);
            if (!renamed.exists() && target.renameTo(renamed)) {
                result = renamed;
            }
        }
        return result;
    }

    private HttpURLConnection open(String address) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(soTimeout);
        conn.setRequestMethod(method.name());
        if (cookieStore != null) {
            String cookie = cookieStore.getCookieHeader(conn.getURL());
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
        }
        connection = conn;
        checkCancelled();
        return conn;
    }

    /**
     * Sends the body entity, else the parameters as multipart/form-data when one is a file,
     * else as application/x-www-form-urlencoded.
     */
    private void writeBody(HttpURLConnection conn) throws IOException {
        List<Object> parts = new ArrayList<>();
        String type;
        if (params != null && params.bodyEntity != null) {
            ByteArrayOutputStream entity = new ByteArrayOutputStream();
            params.bodyEntity.writeTo(entity);
            parts.add(entity.toByteArray());
            type = params.contentType != null ? params.contentType
                    : params.bodyEntity.getContentType() != null ? params.bodyEntity.getContentType().getValue() : null;
        } else if (params != null && params.hasFile()) {
            String boundary = "xUtils" + UUID.randomUUID().toString().replace("-", "");
            for (Map.Entry<String, Object> param : params.bodyParams) {
                StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(param.getKey()).append('"');
                if (param.getValue() instanceof File) {
                    File file = (File) param.getValue();
                    String mime = URLConnection.guessContentTypeFromName(file.getName());
                    head.append("; filename=\"").append(file.getName()).append("\"\r\n")
                            .append("Content-Type: ").append(mime == null ? "application/octet-stream" : mime);
                    parts.add(bytes(head.append("\r\n\r\n").toString()));
                    parts.add(file);
                } else {
                    head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
                    parts.add(bytes(head.toString()));
                    parts.add(bytes(param.getValue() == null ? "" : (String) param.getValue()));
                }
                parts.add(bytes("\r\n"));
            }
            parts.add(bytes("--" + boundary + "--\r\n"));
            type = "multipart/form-data; boundary=" + boundary;
        } else {
            parts.add(bytes(params == null ? "" : formEncoded()));
            type = "application/x-www-form-urlencoded; charset=UTF-8";
        }
        long total = 0;
        for (Object part : parts) {
            total += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
        }
        if (type != null) {
            conn.setRequestProperty("Content-Type", type);
        }
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(total);
        try (OutputStream out = conn.getOutputStream()) {
            long done = 0;
            for (Object part : parts) {
                try (InputStream in = part instanceof File ? new FileInputStream((File) part)
                        : new ByteArrayInputStream((byte[]) part)) {
                    done = copy(in, out, total, done, true);
                }
            }
        }
    }

    private String formEncoded() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> param : params.bodyParams) {
            if (param.getValue() instanceof File) {
                continue;
            }
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=');
            if (param.getValue() != null) {
                form.append(URLEncoder.encode((String) param.getValue(), "UTF-8"));
            }
        }
        return form.toString();
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private long copy(InputStream in, OutputStream out, long total, long done, boolean uploading)
            throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            checkCancelled();
            out.write(buffer, 0, n);
            done += n;
            deliverProgress(total, done, uploading);
        }
        return done;
    }

    /**
     * Reports progress only when the percentage (or, with no known total, each 64 KiB) moves on,
     * so the count of calls does not depend on how the bytes arrive.
     */
    private void deliverProgress(long total, long current, boolean uploading) {
        // Progress is paced by percentage, or by 64 KiB steps, in this stub. In xUtils, onLoading
        // is paced by time instead, at most once per the callback's rate in milliseconds.
        long step = total > 0 ? current * 100 / total : current >> 16;
        if (step != lastStep) {
            lastStep = step;
            deliver(() -> callBack.onLoading(total, current, uploading));
        }
    }

    private int responseCode(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        if (cookieStore != null) {
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    cookieStore.addFromResponse(conn.getURL(), header.getValue());
                }
            }
        }
        if (code < 300) {
            moveTo(State.LOADING);
        }
        return code;
    }

    private static HttpException statusError(HttpURLConnection conn, int code) throws IOException {
        String reason = conn.getResponseMessage();
        InputStream error = conn.getErrorStream();
        if (error != null) {
            error.close();
        }
        return new HttpException(code, reason == null ? "HTTP " + code : code + " " + reason);
    }

    private Charset responseCharset(HttpURLConnection conn) {
        String name = charset;
        String type = conn.getContentType();
        int at = type == null ? -1 : type.toLowerCase().indexOf("charset=");
        if (at >= 0) {
            name = type.substring(at + 8).split(";")[0].trim().replace("\"", "");
        }
        try {
            return Charset.forName(name);
        } catch (RuntimeException e) {
            return Charset.forName(charset);
        }
    }

    private static String fileName(String disposition) {
        int at = disposition == null ? -1 : disposition.toLowerCase().indexOf("filename=");
        if (at < 0) {
            return null;
        }
        String name = disposition.substring(at + 9).split(";")[0].trim().replace("\"", "");
        name = new File(name).getName();
        return name.isEmpty() ? null : name;
    }

    private void checkCancelled() throws IOException {
        if (getState() == State.CANCELLED) {
            throw new IOException("cancelled");
        }
    }
}
