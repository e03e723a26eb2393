// Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api): the push SDK is not
// served. A push service, so a plain stand-in: it logs the calls and keeps the notification
// builders it is given; no push ever arrives.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<>();

    private static String alias;

    private JPushInterface() {
    }

    public static void init(Context context) {
        Log.d(TAG, "init");
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    /** Keeps the alias this device would be pushed under. */
    public static void setAlias(Context context, int sequence, String alias) {
        Log.d(TAG, "setAlias " + sequence + " " + alias);
        JPushInterface.alias = alias;
    }

    public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
        builders.put(builderId, builder);
    }
}
