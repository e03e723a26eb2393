// Stand-in for the Umeng analytics SDK's MobclickAgent: the real SDK fails under Robolectric
// (VerifyError). An analytics service, so a plain stand-in that only logs what it is told.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void reportError(Context context, Throwable error) {
        Log.w(TAG, "error reported", error);
    }
}
