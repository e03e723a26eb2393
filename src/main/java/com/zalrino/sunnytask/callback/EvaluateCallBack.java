package com.zalrino.sunnytask.callback;

import android.content.Context;
import android.util.Log;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK.EndReason;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK.ICallback;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK.OfflineSDKError;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;

/**
 * Adapts the engine's ICallback to MyCallBack, forwarding only audio data, errors and stop; other
 * events are dropped or only logged.
 */
public class EvaluateCallBack implements ICallback {
    private final String TAG="EvaluateCallBack";

    Context context;
    private EvaluateCallBack.MyCallBack myCallBack;
    /**
     * myCallBack is not null-checked here, so a null one fails with NullPointerException on the
     * first forwarded event.
     */
    public EvaluateCallBack(Context context,EvaluateCallBack.MyCallBack myCallBack){
        this.context=context;
        this.myCallBack=myCallBack;
    }
    public interface MyCallBack{
        void onError(IOralEvalSDK engine, SDKError error, OfflineSDKError offlineError);
        void onAudioData(IOralEvalSDK engine, byte[] buffer, int bufferSize, int recordVolume);
        /**
         * evalResult, isRecording and evalErrorJson arrive unchanged from the engine's onStop
         * arguments, in the same order.
         */
        void onStop(IOralEvalSDK engine, String evalResult, boolean isRecording, String evalErrorJson, EndReason stopType);

    }

    @Override
    public void onAudioData(IOralEvalSDK iOralEvalSDK, byte[] bytes, int i, int i1) {
        myCallBack.onAudioData(iOralEvalSDK,bytes,i,i1);
    }

    /**
     * Opus-encoded frames are ignored; only raw audio passes through onAudioData.
     */
    @Override
    public void onOpusData(IOralEvalSDK iOralEvalSDK, byte[] bytes, int i, int i1) {

    }

    /**
     * Volume events are dropped, so callers see volume only through the recordVolume argument of
     * onAudioData.
     */
    @Override
    public void onVolume(IOralEvalSDK iOralEvalSDK, int i) {

    }

    @Override
    public void onError(IOralEvalSDK iOralEvalSDK, SDKError sdkError, OfflineSDKError offlineSDKError) {
        myCallBack.onError(iOralEvalSDK,sdkError,offlineSDKError);
    }

    @Override
    public void onAsyncResult(IOralEvalSDK iOralEvalSDK, String s) {

    }

    @Override
    public void onStart(IOralEvalSDK iOralEvalSDK, int i) {
        // Logged at error level, though only the start is reported and nothing is forwarded.
        Log.e(TAG,"onStart:"+i);

    }

    @Override
    public void onStop(IOralEvalSDK iOralEvalSDK, String s, boolean b, String s1, EndReason endReason) {
        myCallBack.onStop(iOralEvalSDK,s,b,s1,endReason);
    }

    @Override
    public void onCancel() {

    }
}
