/*
 * Starts an evaluation engine from a context, a StartConfig and a callback, and holds the per-run
 * configuration. start records the offline working directory in a static field and then constructs
 * the engine. Arbitrator later reads the config for the text, service type, timeout and offline
 * fallback.
 */
package com.altemex.edu.oraleval.sdk.sep15;

import android.content.Context;

/**
 * 创建评测引擎。
 */
public class OralEvalSDKFactory {

    /**
     * 离线引擎的工作目录，start 时设为应用私有目录下的 oraleval。
     */
    public static String OFFLINE_SDK_WORKING_DIR;

    /**
     * 开始录音和评测；结果经 cb 送回。
     */
    public static IOralEvalSDK start(Context cxt, StartConfig cfg, IOralEvalSDK.ICallback cb) {
        // Example: a files dir of "/data/x/files" gives "/data/x/files/oraleval".
        OFFLINE_SDK_WORKING_DIR = cxt.getFilesDir().getAbsolutePath() + "/oraleval";
        return new OralEvalSDK(cxt, cfg, cb);
    }

    /**
     * 一次评测的参数。
     */
    public static class StartConfig {
        /**
         * The text to evaluate, fixed at construction; Arbitrator passes it to the HTTP connection
         * and to the offline engine.
         */
        private final String oralText;
        private String uid;
        private boolean vadEnable = true;
        private int vadAfterMs = 3000;
        private int vadBeforeMs = 3000;
        private boolean mp3Audio;
        private float scoreAdjuest = 1.0f;
        /**
         * Passed to both the HTTP connection and Offline.start.
         */
        private String serviceType = "A";
        /**
         * When false, an online failure is reported through onError instead of running the offline
         * engine.
         */
        private boolean useOfflineWhenFailedToConnectToServer = false;
        private boolean bufferLog = false;
        /**
         * When true, Arbitrator calls onAsyncResult with the result address before calling onStop.
         */
        private boolean asyncRecognize = false;
        /**
         * In milliseconds and used as the HTTP connect timeout; the read timeout is fixed in
         * Arbitrator and cannot be set here.
         */
        private int connectTimeout = 3000;

        public StartConfig(String oralText) {
            this.oralText = oralText;
        }

        public String getOralText() {
            return oralText;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setVadEnable(boolean vadEnable) {
            this.vadEnable = vadEnable;
        }

        public void setVadAfterMs(int vadAfterMs) {
            this.vadAfterMs = vadAfterMs;
        }

        public void setVadBeforeMs(int vadBeforeMs) {
            this.vadBeforeMs = vadBeforeMs;
        }

        public void setMp3Audio(boolean mp3Audio) {
            this.mp3Audio = mp3Audio;
        }

        public void setScoreAdjuest(float scoreAdjuest) {
            this.scoreAdjuest = scoreAdjuest;
        }

        public String getServiceType() {
            return serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public boolean is_useOfflineWhenFailedToConnectToServer() {
            return useOfflineWhenFailedToConnectToServer;
        }

        public void set_useOfflineWhenFailedToConnectToServer(boolean b) {
            this.useOfflineWhenFailedToConnectToServer = b;
        }

        public boolean isBufferLog() {
            return bufferLog;
        }

        public boolean isAsyncRecognize() {
            return asyncRecognize;
        }

        /**
         * 连接服务器的超时，毫秒。
         */
        public int getConnectTimeout() {
            return connectTimeout;
        }
    }
}
