// Stand-in for the JPush SDK's BasicPushNotificationBuilder: the push SDK is not served.
// Holds the notification style fields that callers set.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    /**
     * The context is ignored, unlike JPush's builder.
     */
    public BasicPushNotificationBuilder(Context context) {
    }
}
