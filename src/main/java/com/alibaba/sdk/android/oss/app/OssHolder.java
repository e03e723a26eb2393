/*
 * Lazily builds one process-wide OSS client and turns object keys into path-style URLs. getOss
 * creates the client on its first call and reads the endpoint at that moment. getObjectUrl reuses
 * the stored endpoint, so it is only meaningful after at least one getOss call.
 */
package com.alibaba.sdk.android.oss.app;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;

import java.net.URI;
import java.util.Collections;

/**
 * 应用共用的 OSS 客户端。对象按路径方式访问: endpoint/bucket/key。
 */
public class OssHolder {
    /**
     * endpoint 由系统属性 oss.endpoint 指定。
     */
    static final String DEFAULT_ENDPOINT = "http://oss.example";
    public static final String BUCKET = "sunnytask";
    static final String ACCESS_KEY_ID = "YOUR_ACCESS_KEY_ID";
    static final String ACCESS_KEY_SECRET = "YOUR_ACCESS_KEY_SECRET";

    private static OSS oss;
    private static String endpoint;

    /**
     * Synchronized so that concurrent first calls build only one client. Later calls return that
     * client and ignore the context they pass.
     */
    public static synchronized OSS getOss(Context context) {
        if (oss == null) {
            endpoint = System.getProperty("oss.endpoint", DEFAULT_ENDPOINT);
            ClientConfiguration conf = new ClientConfiguration();
            // 自定义域名默认当作绑定了 bucket 的 CNAME；列入排除表并打开路径方式，地址才带 bucket
            conf.setCustomCnameExcludeList(Collections.singletonList(URI.create(endpoint).getHost()));
            conf.setPathStyleAccessEnable(true);
            // The client is given only the application context, never the caller's own context, so
            // the shared instance does not keep an Activity alive.
            oss = new OSSClient(context.getApplicationContext(), endpoint,
                    new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET), conf);
        }
        return oss;
    }

    /**
     * 对象的访问地址 (getOss 之后可用)。
     */
    public static String getObjectUrl(String key) {
        // Example: key "7/u1/q3.jpg" gives the endpoint followed by "/sunnytask/7/u1/q3.jpg".
        return endpoint + "/" + BUCKET + "/" + key;
    }
}
