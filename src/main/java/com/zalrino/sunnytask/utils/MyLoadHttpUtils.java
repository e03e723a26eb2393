/*
 * Keeps a second shared HttpUtils client with 120-second connect and socket timeouts, separate
 * from the 15-second one in MyHttpUtils. It also holds a static list of HttpHandler<File> objects
 * that callers reach through getHandlers.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.File;
import java.util.ArrayList;

public class MyLoadHttpUtils {
    private static HttpUtils client;
    public static ArrayList<HttpHandler<File>> arrayList;

    public static synchronized HttpUtils getInstence(Context context) {
        if (client == null) {
            client = new HttpUtils(120 * 1000);
            client.configSoTimeout(120 * 1000);
            client.configResponseTextCharset("UTF-8");
            PreferencesCookieStore cookieStore = new PreferencesCookieStore(context);
            cookieStore.clear();
            client.configCookieStore(cookieStore);
           // Building the client replaces arrayList with a new empty list, so handlers added
           // through getHandlers before the first getInstence call are lost.
           arrayList=new ArrayList<>();
        }
        return client;
    }

    /**
     * Creates the list on demand if getInstence has not run yet.
     */
    public static ArrayList<HttpHandler<File>> getHandlers(){
        if(arrayList==null){
            arrayList=new ArrayList<>();
        }
        return arrayList;
    }

}
