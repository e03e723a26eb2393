// Stand-in for the Baidu location SDK's LocationClient: the Baidu SDK is not served, and the
// device's location is a setting here. start() delivers one fix on the main thread, read from
// the system properties stub.location.province, stub.location.city and stub.location.district;
// an unset or empty property gives null for that part, which callers take as "no fix".
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The address parts are filled whether or not setIsNeedAddress(true) was set,
                // unlike the Baidu SDK, which returns an address only when asked.
                BDLocation location = new BDLocation(setting("stub.location.province"),
                        setting("stub.location.city"), setting("stub.location.district"));
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /** Drops a fix that start() has not delivered yet. */
    public void stop() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    private static String setting(String name) {
        String value = System.getProperty(name, "");
        return value.isEmpty() ? null : value;
    }
}
