// Stand-in for Alibaba Cloud OSS, the object store the app's com.alibaba.sdk.android.oss.app
// classes upload photo and recording answers to (through the real oss-android-sdk): bucket
// "sunnytask" addressed path-style at http://oss.example/sunnytask/<key> on port 80. A PUT keeps
// the object in memory, a GET serves it back.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ObjectStore {

    static final String PATH = "/sunnytask/";

    /** key -> bytes */
    private static final Map<String, byte[]> objects = new HashMap<>();

    private ObjectStore() {
    }

    /** The object kept at this URL (http://oss.example/sunnytask/<key>), or null. */
    public static synchronized byte[] object(String url) {
        int at = url.indexOf(PATH);
        return at < 0 ? null : objects.get(url.substring(at + PATH.length()));
    }

    static synchronized void clear() {
        objects.clear();
    }

    /** PUT /sunnytask/<key> keeps the body and answers with its ETag; GET serves it back. */
    static synchronized StubServer.Reply route(StubServer.Req r) {
        String key = r.path.substring(PATH.length());
        // Every method but PUT is served as a GET, so a DELETE leaves the object in place, whereas
        // OSS removes it.
        if ("PUT".equals(r.method)) {
            byte[] body = r.body == null ? new byte[0] : r.body;
            objects.put(key, body);
            StubServer.Reply reply = new StubServer.Reply(200, "application/xml", new byte[0]);
            reply.headers.put("ETag", "\"" + StubServer.md5(body).toUpperCase(Locale.ROOT) + "\"");
            return reply;
        }
        byte[] bytes = objects.get(key);
        // The content type is always application/octet-stream, whereas OSS returns the type stored
        // with the object.
        return bytes == null
                ? new StubServer.Reply(404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8))
                : new StubServer.Reply(200, "application/octet-stream", bytes);
    }
}
