// Stand-in for the Baidu map SDK's SDKInitializer: the Baidu SDK is not served.
// Nothing to initialize; no key check runs, so no "permission check error" is ever broadcast.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
