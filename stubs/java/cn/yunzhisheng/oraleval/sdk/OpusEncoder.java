// Stand-in for the speech SDK's native Opus encoder (cn.yunzhisheng.oraleval.sdk.OpusEncoder, a JNI
// library): hands each 20 ms frame to the pure-Java Concentus encoder (io.github.jaredmdobson:concentus).
package cn.yunzhisheng.oraleval.sdk;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusException;

public class OpusEncoder {
    static final int SAMPLE_RATE = 16000;
    // 20 ms of 16 kHz mono: 320 samples, 640 bytes
    static final int FRAME_SAMPLES = 320;

    private io.github.jaredmdobson.concentus.OpusEncoder encoder;

    public OpusEncoder() {
        try {
            encoder = new io.github.jaredmdobson.concentus.OpusEncoder(SAMPLE_RATE, 1, OpusApplication.OPUS_APPLICATION_VOIP);
        } catch (OpusException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Encodes one frame of 640 bytes of 16-bit little-endian PCM into out; returns the frame length.
     */
    public int encode(byte[] pcm, byte[] out) {
        short[] samples = new short[FRAME_SAMPLES];
        for (int i = 0; i < FRAME_SAMPLES; i++) {
            samples[i] = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
        }
        try {
            return encoder.encode(samples, 0, FRAME_SAMPLES, out, 0, out.length);
        } catch (OpusException e) {
            throw new IllegalStateException(e);
        }
    }

    public void destory() {
        encoder = null;
    }
}
