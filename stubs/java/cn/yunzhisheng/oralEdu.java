// Stand-in for the speech SDK's native offline evaluator (cn.yunzhisheng.oralEdu, a JNI library):
// there is no offline engine here, so every call reports that the engine is unavailable.
package cn.yunzhisheng;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;

public class oralEdu {
    static final int OK = 0;
    static final int NO_ENGINE = -1;
    static final int NO_VOICE = -4;

    public static int start(String mode, String text, String workingDir) {
        return NO_ENGINE;
    }

    public static int recognize(byte[] pcm, int len) {
        return NO_ENGINE;
    }

    public static int stop() {
        return NO_ENGINE;
    }

    public static String getResult() {
        return null;
    }

    public static IOralEvalSDK.OfflineSDKError getError(int code) {
        switch (code) {
            case OK:
                return IOralEvalSDK.OfflineSDKError.NOERROR;
            case NO_VOICE:
                return IOralEvalSDK.OfflineSDKError.NO_VOICE;
            default:
                return IOralEvalSDK.OfflineSDKError.ENGINE_UNAVAILABLE;
        }
    }
}
