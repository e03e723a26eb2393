/*
 * Records microphone audio on its own thread and hands fixed-size PCM packs to the Arbitrator as
 * events. start spawns the thread, and stop sets a volatile flag that is checked between reads.
 * The thread ends with exVoiceEnd on a normal stop or exVoiceError on any failure, and releases
 * the AudioRecord in both cases.
 */
package com.altemex.edu.oraleval.sdk.sep15.handlers;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.Utils;

import java.util.HashMap;

/**
 * 用 AudioRecord 录音 (16 kHz 单声道 16 bit)，每满 PCM_PACK_LEN 字节交给 Arbitrator 一包。
 * 录音在自己的线程上进行。
 */
public class VoiceSource {
    /**
     * 100 ms 的 PCM，正好 5 个 640 字节的 Opus 帧。
     */
    public static final int PCM_PACK_LEN = 3200;
    static final int SAMPLE_RATE = 16000;
    static final int OPEN_FAIL = -1001;
    static final int READ_FAIL = -1002;
    static final String TAG = "VoiceSource";

    private final Arbitrator _arb;
    /**
     * Volatile so that the recording thread sees a stop requested from the engine thread.
     */
    private volatile boolean _stop = false;

    public VoiceSource(Arbitrator arb) {
        _arb = arb;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, TAG).start();
    }

    /**
     * 停止录音；录音线程收尾后发 exVoiceEnd。
     */
    public void stop() {
        _stop = true;
    }

    private void record() {
        AudioRecord rec = null;
        // This code goes into the SDKError. It is OPEN_FAIL until recording runs and READ_FAIL
        // afterwards, so the errno shows which stage failed.
        int errno = OPEN_FAIL;
        try {
            int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // The buffer holds at least two packs (6400 bytes), or more if the device minimum is
            // larger.
            rec = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, PCM_PACK_LEN * 2));
            // 没有麦克风权限时 AudioRecord 初始化不了
            if (rec.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord not initialized");
            }
            rec.startRecording();
            if (rec.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                throw new IllegalStateException("AudioRecord not recording");
            }
            _arb.trigger(Arbitrator.ExternalEvents.exVoiceStarted, Utils.getParam(rec.getAudioSessionId(), "session"));
            errno = READ_FAIL;
            byte[] pack = new byte[PCM_PACK_LEN];
            int got = 0;
            while (!_stop) {
                // A read may return fewer bytes than asked, so got accumulates them; for example,
                // reads of 1280 and then 1920 bytes fill one pack.
                int rd = rec.read(pack, got, PCM_PACK_LEN - got);
                if (rd < 0) {
                    throw new IllegalStateException("AudioRecord read " + rd);
                }
                got += rd;
                if (got == PCM_PACK_LEN) {
                    HashMap<String, Object> p = Utils.getParam(pack, "pcm");
                    p.put("volume", volume(pack));
                    _arb.trigger(Arbitrator.ExternalEvents.exVoiceData, p);
                    // A fresh array each time, because the previous one now belongs to the engine
                    // thread.
                    pack = new byte[PCM_PACK_LEN];
                    got = 0;
                }
            }
            // 不满一包的尾巴丢弃
            rec.stop();
            // Sent only on a normal stop; a failure sends exVoiceError instead.
            _arb.trigger(Arbitrator.ExternalEvents.exVoiceEnd, null);
        } catch (Exception e) {
            LogBuffer.ONE.e(TAG, "record", e);
            _arb.trigger(Arbitrator.ExternalEvents.exVoiceError,
                    Utils.getParam(new SDKError(SDKError.Category.Device, errno, e), "error"));
        } finally {
            if (rec != null) {
                // Released on both the normal and the failure path.
                rec.release();
            }
        }
    }

    /**
     * 平均振幅换算成 0..100。
     */
    static int volume(byte[] pcm) {
        long sum = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            // Builds a little-endian 16-bit sample; the short cast restores the sign before abs is
            // taken.
            sum += Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)));
        }
        // Example: 1600 samples of magnitude 16384 give a sum of 26,214,400, and 26,214,400 * 100
        // / 1600 / 32768 = 50. The sum is a long because sum * 100 here already exceeds int range.
        return (int) (sum * 100 / (pcm.length / 2) / 32768);
    }
}
