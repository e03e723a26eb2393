/*
 * Runs all evaluation work on one background HandlerThread. The constructor adjusts the start
 * config, sets log buffering, and posts the creation of an Arbitrator onto that thread. stop and
 * cancel post events through the same handler, so they queue behind the Arbitrator's creation, and
 * they act on whatever the static Arbitrator.THIS then holds. Handlers from newHandler share that
 * looper, so their processing runs one message at a time alongside it. Device ID and info are
 * computed once into static fields shared by every instance, and quit followed by join shuts the
 * thread down.
 */
package com.altemex.edu.oraleval.sdk.sep15;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.altemex.edu.oraleval.sdk.sep15.handlers.Arbitrator;
import com.altemex.edu.oraleval.sdk.sep15.intf.ISDK;
import com.altemex.edu.oraleval.sdk.sep15.intf.MessageProcessor;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class OralEvalSDK implements IOralEvalSDK, ISDK {
    /**
     * SERVER and PORT are static and shared by all instances; nothing in this class assigns them,
     * so they stay null and 0 until set elsewhere.
     */
    public static String SERVER = null;
    public static int PORT = 0;
    /**
     * Filled together by getDeviceInfo(Context) on first use, then cached for the rest of the
     * process.
     */
    static String DID;
    static String INFO;
    Handler _handler;
    HandlerThread _ht;
    private Context _cxt;
    private OralEvalSDKFactory.StartConfig _startCfg;
    private ICallback _cb;

    OralEvalSDK(Context cxt, OralEvalSDKFactory.StartConfig cfg, ICallback cb) {
        System.gc();
        // text wrapped in braces disables the offline fallback
        Pattern reg = Pattern.compile("^\\{.*\\}$");
        // The whole text must match: "{abc}" disables the fallback, while "a{b}" or "{a} " does
        // not.
        Matcher regMather = reg.matcher(cfg.getOralText());
        if (regMather.matches()) {
            cfg.set_useOfflineWhenFailedToConnectToServer(false);
        }
        _cxt = cxt;
        _startCfg = cfg;
        _cb = cb;
        _ht = new HandlerThread("OralEvalSDK-BGT");
        // The thread must be started before getLooper, which waits until its looper exists.
        _ht.start();
        _handler = new Handler(_ht.getLooper());
        LogBuffer.SETONE(cfg.isBufferLog());
        // Posted so the Arbitrator is built on the background thread rather than the caller's
        // thread.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                new Arbitrator(OralEvalSDK.this);
            }
        });
    }

    @Override
    public String getServer() {
        return SERVER;
    }

    @Override
    public int getPort() {
        return PORT;
    }

    @Override
    public String getDeviceInfo() {
        if (INFO == null)
            getDeviceInfo(_cxt);
        return INFO;
    }

    @Override
    public void quit() {
        // Cleared first so stop or cancel runnables still queued find null and do nothing.
        Arbitrator.THIS = null;
        // Quitting the looper drops any messages still pending.
        _ht.quit();
    }

    @Override
    public String getDeviceID() {
        if (DID == null)
            getDeviceInfo(_cxt);
        return DID;
    }

    @Override
    public String getAppKey() {
        return "YOUR_APP_KEY";
    }

    @Override
    public ICallback cb() {
        return _cb;
    }

    @Override
    public void join() {
        try {
            // Blocks until the background thread ends, normally after quit; an interrupt just
            // returns early.
            _ht.join();
        } catch (InterruptedException e) {

        }
    }

    @Override
    public Handler newHandler(String name, final MessageProcessor processor) {
        // Every handler uses the same looper as _handler, so no two processors run at once.
        HandlerThread t = _ht;
        Log.i("SDK", "new  " + name + "handler @ t" + t.getId());
        Handler h = new Handler(t.getLooper()) {
            @Override
            public void handleMessage(Message m) {
                processor.handleMessage(m);
            }
        };
        return h;
    }

    @Override
    public Handler getWorkingHandler() {
        return _handler;
    }

    @Override
    public OralEvalSDKFactory.StartConfig getCfg() {
        return _startCfg;
    }

    @Override
    public void stop() {
        try {
            // Skips posting once the thread has ended after quit.
            if (_ht != null && _ht.isAlive())
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (Arbitrator.THIS != null)
                                Arbitrator.THIS.trigger(Arbitrator.ExternalEvents.exStop, null);
                        } catch (Exception e) {
                            LogBuffer.ONE.e("OralEvalSDK", "ERROR-----ERROR---------------", e);
                        }
                    }
                });
        } catch (Exception e) {
            LogBuffer.ONE.e("OralEvalSDK", "ERROR-----ERROR---------------", e);
        }
    }

    @Override
    public void cancel() {
        try {
            if (_ht != null && _ht.isAlive())
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (Arbitrator.THIS != null)
                                Arbitrator.THIS.trigger(Arbitrator.ExternalEvents.exCancel, null);
                        } catch (Exception e) {
                            LogBuffer.ONE.e("OralEvalSDK", "ERROR-----ERROR---------------", e);
                        }
                    }

                });
        } catch (Exception e) {
            LogBuffer.ONE.e("OralEvalSDK", "ERROR-----ERROR---------------", e);
        }
    }

    @Override
    public String getLog() {
        return LogBuffer.ONE.getString();
    }

    private static void getDeviceInfo(Context cxt) {
        WifiManager wm = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        DID = "MAC-" + info.getMacAddress();
        // SDK level follows the model with no space; for brand B, model M, SDK 19, package p it
        // gives "Android 3.6.18 B M19 p ".
        INFO = "Android 3.6.18 " + android.os.Build.BRAND + " " + android.os.Build.MODEL + android.os.Build.VERSION.SDK + " " + cxt.getPackageName() + " ";
        try {
            PackageInfo packageInfo = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0);
            // The trailing space above plus this one give two spaces before the version name.
            INFO += " " + packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure INFO keeps the text without a version name.
            LogBuffer.ONE.e("SDK", "SHOULD NOT SHOWN because we are looking for current package information", e);
        }
    }
}
