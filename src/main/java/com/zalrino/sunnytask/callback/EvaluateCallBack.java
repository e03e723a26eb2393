/*
 * Adapts the oral evaluation engine's ICallback to the smaller MyCallBack interface supplied at
 * construction. PCM audio data, errors and stop events are passed straight through with their
 * arguments unchanged. Opus data, volume, async results and cancellation are ignored, and start
 * only writes the audio session id to the log.
 */
package com.zalrino.sunnytask.callback;

import android.content.Context;
import android.util.Log;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK.EndReason;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK.ICallback;
import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK.OfflineSDKError;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;

public class EvaluateCallBack implements ICallback {
    private final String TAG="EvaluateCallBack";

    Context context;
    /**
     * Receives each forwarded event and must be non-null before any engine callback arrives, since
     * every forwarding method dereferences it directly.
     */
    private EvaluateCallBack.MyCallBack myCallBack;
    public EvaluateCallBack(Context context,EvaluateCallBack.MyCallBack myCallBack){
        this.context=context;
        this.myCallBack=myCallBack;
    }
    public interface MyCallBack{
        void onError(IOralEvalSDK engine, SDKError error, OfflineSDKError offlineError);
        void onAudioData(IOralEvalSDK engine, byte[] buffer, int offset, int len);
        /**
         * evalResult, offline and url arrive unchanged from the engine's onStop arguments, in the
         * same order.
         */
        void onStop(IOralEvalSDK engine, String evalResult, boolean offline, String url, EndReason stopType);

    }

    @Override
    public void onAudioData(IOralEvalSDK sdk, byte[] pcm, int offset, int len) {
        myCallBack.onAudioData(sdk,pcm,offset,len);
    }

    /**
     * Encoded Opus frames are not forwarded; MyCallBack sees only raw PCM through onAudioData.
     */
    @Override
    public void onOpusData(IOralEvalSDK sdk, byte[] opus, int offset, int len) {

    }

    /**
     * Volume events are dropped.
     */
    @Override
    public void onVolume(IOralEvalSDK sdk, int volume) {

    }

    @Override
    public void onError(IOralEvalSDK sdk, SDKError sdkError, OfflineSDKError offlineSDKError) {
        myCallBack.onError(sdk,sdkError,offlineSDKError);
    }

    /**
     * Async result URLs are discarded; only the url given to onStop reaches MyCallBack.
     */
    @Override
    public void onAsyncResult(IOralEvalSDK sdk, String resultUrl) {

    }

    /**
     * Only logs the audio session id, since MyCallBack has no start hook.
     */
    @Override
    public void onStart(IOralEvalSDK sdk, int audioSessionId) {
        Log.e(TAG,"onStart:"+audioSessionId);

    }

    @Override
    public void onStop(IOralEvalSDK sdk, String result, boolean offline, String url, EndReason endReason) {
        myCallBack.onStop(sdk,result,offline,url,endReason);
    }

    @Override
    public void onCancel() {

    }
}
