/*
 * Drives the native offline evaluator oralEdu on its own handler thread. start packs mode and text
 * into a map for MSG_START, sendVoice posts PCM chunks for recognize, stop posts MSG_STOP, and
 * quit posts MSG_QUIT and waits for the thread to end. The stopped flag and the _status map hold
 * the shared state. Any return code that oralEdu.getError maps to something other than NOERROR is
 * stored under K_ERROR and forces stopped to true; once an error is stored, MSG_STOP does nothing.
 * After a clean stop the evaluator's result is put under K_RESULT.
 */
package com.altemex.edu.oraleval.sdk.sep15.threads;

import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import cn.yunzhisheng.oralEdu;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Offline extends ThreadGetterHandler {
    static final int MSG_START = 1;
    static final int MSG_STOP = 2;
    static final int MSG_SEND_VOICE = 3;
    static final int MSG_QUIT = 4;
    public static final String K_RESULT = "result";
    public static final String K_ERROR = "error";
    /**
     * Starts true so that the first MSG_START is accepted; a MSG_START that arrives while a
     * session is running is ignored.
     */
    private boolean stopped = true;
    public static final String TAG = "Offline-Thread";
    public Offline() {
        super(new AutoStartHandlerThread("offline"));
        this._ht = this.getThread();
    }

    public void start(String serviceType, String text) {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("mode", serviceType);
        p.put("text", text);
        obtainMessage(MSG_START, p).sendToTarget();
    }

    public void sendVoice(List<byte[]> pcm) {
        obtainMessage(MSG_SEND_VOICE, pcm).sendToTarget();
    }

    public void stop() {this.sendEmptyMessage(MSG_STOP);}
    public void quit() {
        sendEmptyMessage(MSG_QUIT);
        boolean interrupted = false;
        // Keeps joining until the thread has ended; an interrupt only ends one wait attempt, and
        // any other exception ends the wait altogether.
        while (true) {
            try {
                _ht.join();
                break;
            }catch (InterruptedException e) {
                interrupted = true;
            }catch (Exception e) {
                //by pass
                break;
            }
        }
        // Restores the caller's interrupt status that join cleared.
        if (interrupted)
            Thread.currentThread().interrupt();
        _ht = null;
    }

    public void handleMessage(Message msg) {
        LogBuffer.ONE.i(TAG, "to handle " + msg.what);
        switch(msg.what) {
            case MSG_START:
                if(!stopped)break;
                Map<String, String> p = (Map<String, String>)msg.obj;
                int r = oralEdu.start(p.get("mode"), p.get("text"), OralEvalSDKFactory.OFFLINE_SDK_WORKING_DIR);
                // stopped becomes false only if no K_ERROR is stored, so an error left from an
                // earlier session also blocks a new start, since this class never removes it.
                tryAddError(r);
                if(!hasError())
                    stopped = false;
                break;
            case MSG_STOP:
                if(hasError())break;
                r = oralEdu.stop();
                // Cleared before the result code is checked, so safeClose will not call the native
                // stop a second time even when this stop failed.
                stopped = true;
                tryAddError(r);
                if(!hasError())
                    _status.put(K_RESULT, oralEdu.getResult());
                break;
            case MSG_SEND_VOICE:
                List<byte[]> v = (List<byte[]>)msg.obj;
                try {
                    if(v == null) {
                        // A null list is recorded as error code -4, mapped through
                        // oralEdu.getError like a native code.
                        tryAddError(-4);
                        break;
                    }
                    // Stops feeding at the first chunk after an error is stored, and the remaining
                    // chunks of the list are dropped.
                    for(byte[] b : v) {
                        r = oralEdu.recognize(b, b.length);
                        Log.i("Offline-Thread", "Store.THIS.pcm.packCount():r:" + r);
                        tryAddError(r);
                        if(hasError())
                            break;
                    }
                }catch(Exception e){
                    // Exceptions are only logged; nothing is put into _status, so getResult does
                    // not show them.
                    LogBuffer.ONE.e(TAG, "MSG_SEND_VOICE:", e);
                }
                break;
            case MSG_QUIT:
                safeClose();
                _ht.quit();
                break;
            default:
                LogBuffer.ONE.w(TAG, "unhandled message:" + msg.what);
        }
    }

    private boolean hasError() {
        return(_status.containsKey(K_ERROR));
    }

    /**
     * Every native return code passes through here; a failure overwrites any earlier K_ERROR and
     * forces the stopped state.
     */
    private void tryAddError(int r) {
        IOralEvalSDK.OfflineSDKError err = oralEdu.getError(r);
        if(err != IOralEvalSDK.OfflineSDKError.NOERROR) {
            LogBuffer.ONE.e(TAG, "offline error :" + err);
            _status.put(K_ERROR, err);
            stopped = true;
        }
    }
    /**
     * Calls the native stop only while a session is running.
     */
    private void safeClose() {
        if(!stopped)
            oralEdu.stop();
    }
    ConcurrentHashMap<String, Object> _status = new ConcurrentHashMap<String, Object>(3);
    private HandlerThread _ht;
    public Map<String, Object> getResult() { return _status;}
}
