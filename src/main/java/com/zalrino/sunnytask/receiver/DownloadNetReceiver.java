/*
 * Turns connectivity broadcasts into a yes/no network signal for a download callback. Each
 * broadcast looks up the currently active network and reports through onNet whether one is usable.
 * The callback is fixed at construction; when it is null, broadcasts are read but nothing is
 * reported.
 */
package com.zalrino.sunnytask.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalrino.sunnytask.callback.UnitDownLoadCallBack;

public class DownloadNetReceiver extends BroadcastReceiver {
    public static DownloadNetReceiver receiver;
    NetworkInfo.State wifiState = null;
    NetworkInfo.State mobileState = null;
    ConnectivityManager cm;
    AlertDialog dlg;

    NetworkInfo info , info2;

    UnitDownLoadCallBack mCallBack;

    public DownloadNetReceiver(UnitDownLoadCallBack unitDownLoadCallBack){
            mCallBack =  unitDownLoadCallBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network at all (null) and a network that is not available both report false.
        if (networkInfo != null && networkInfo.isAvailable()) {
            if(mCallBack != null) {
                mCallBack.onNet(true);
            }
        } else {
            if(mCallBack != null) {
                mCallBack.onNet(false);
            }
        }
    }
}
