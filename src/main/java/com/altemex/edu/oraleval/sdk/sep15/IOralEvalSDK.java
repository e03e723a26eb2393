/*
 * Defines the evaluation engine's public face: the handle returned by OralEvalSDKFactory.start,
 * the end reasons and offline error codes it reports, and the callback set that delivers recording
 * start, audio, volume, and the final result or error. Arbitrator drives these callbacks.
 */
package com.altemex.edu.oraleval.sdk.sep15;

/**
 * 评测引擎对外接口：由 OralEvalSDKFactory.start 得到，录音立即开始。
 */
public interface IOralEvalSDK {

    /**
     * 停止录音，取评测结果；结果经 ICallback.onStop 或 onError 送回。
     */
    void stop();

    /**
     * 放弃本次评测，只回调 onCancel。
     */
    void cancel();

    String getLog();

    /**
     * 评测结束的原因。
     */
    enum EndReason {
        /**
         * The only value; Arbitrator passes it with every result.
         */
        UserAction
    }

    /**
     * 离线引擎 (cn.yunzhisheng.oralEdu) 的错误。
     */
    enum OfflineSDKError {
        NOERROR, ENGINE_UNAVAILABLE, NO_VOICE
    }

    /**
     * 所有回调都在引擎的后台线程上调用。
     */
    interface ICallback {
        /**
         * 麦克风已打开。
         */
        void onStart(IOralEvalSDK sdk, int audioSessionId);

        /**
         * 一包 PCM (16 kHz, mono, 16 bit little-endian)。
         */
        void onAudioData(IOralEvalSDK sdk, byte[] pcm, int offset, int len);

        /**
         * 一帧 Opus：2 字节小端长度加帧数据。
         */
        void onOpusData(IOralEvalSDK sdk, byte[] opus, int offset, int len);

        /**
         * 音量 0..100。
         */
        void onVolume(IOralEvalSDK sdk, int volume);

        /**
         * Arbitrator passes NOERROR whenever the offline engine did not run. In that case error
         * comes from either the recorder or the online path.
         */
        void onError(IOralEvalSDK sdk, SDKError error, OfflineSDKError offlineError);

        /**
         * 异步评测时，结果的地址。
         */
        void onAsyncResult(IOralEvalSDK sdk, String resultUrl);

        /**
         * @param result  评测结果 JSON
         * @param offline 结果是否来自离线引擎
         * @param url     录音在服务器上的地址 (离线时为 null)
         */
        void onStop(IOralEvalSDK sdk, String result, boolean offline, String url, EndReason reason);

        /**
         * Carries no engine argument; Arbitrator calls it only after the engine has already quit.
         */
        void onCancel();
    }
}
