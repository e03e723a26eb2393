/*
 * Holds a recording's audio twice. PCMStore keeps the raw PCM packets, while OpusStore encodes PCM
 * in 640-byte frames, prefixes each Opus frame with a two-byte length, stores it and forwards it
 * to the SDK callback. The constructor publishes the instance as the static THIS, so other code
 * reaches the most recently created Store. OpusStream reads the stored frames in order, only whole
 * frames at a time, and each stream keeps its own index into the shared list. clear releases the
 * encoder and drops both stores.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils;

import cn.yunzhisheng.oraleval.sdk.OpusEncoder;

import com.altemex.edu.oraleval.sdk.sep15.handlers.VoiceSource;
import com.altemex.edu.oraleval.sdk.sep15.intf.ISDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

public class Store {

    /**
     * Passed to get; only PCMStore reacts to it, and only to offline.
     */
    public static enum Consumer{onlinePriv, onlineHttp, offline};
    static final String TAG = "Store";
    public static Store THIS;
    public Store() {
        THIS = this;
        this.pcm = new PCMStore();
        this.opus = new OpusStore();
    }

    /**
     * Leaves pcm and opus null, so any later use of this Store, including a second clear, throws
     * NullPointerException.
     */
    public void clear() {
        opus.encoder.destory();
        opus.encoder = null;
        pcm._pcms = null;
        opus._opus = null;
        this.pcm = null;
        this.opus = null;
    }
    public PCMStore pcm;
    public OpusStore opus;
    public static class PCMStore {
        public PCMStore(){}
        LinkedList<byte[]> _pcms = new LinkedList<byte[]>();

        public void append(byte[] pcm) {
            // Checked only when assertions are enabled; byteCount relies on this packet length.
            assert pcm.length == VoiceSource.PCM_PACK_LEN;
            LogBuffer.ONE.i(TAG, "store " + pcm.length + "pcm");
            _pcms.add(pcm);
        }

        public int byteCount() {
            // Counts every slot at full packet length, including slots that get or free have
            // emptied.
            return _pcms.size() * VoiceSource.PCM_PACK_LEN;
        }

        public int packCount() {
            return _pcms.size();
        }

        public byte[] get(int idx, Consumer consumer){
            byte[] ret = _pcms.get(idx);
            // The offline consumer takes ownership: the slot is nulled after the read so the
            // packet is handed over once, while the list keeps its size so indexes stay stable.
            if(consumer.equals(Consumer.offline))
                _pcms.set(idx, null);
            return ret;
        }

        public void free(int idx) {
            // Replaces the packet with an empty array instead of removing it, so the indexes of
            // later packets do not shift.
            _pcms.set(idx, new byte[0]);
        }
    }

    public static class OpusStore {
        public LinkedList<byte[]> _opus = new LinkedList<byte[]>();
        OpusEncoder encoder;
        int totalByteCount;
        public OpusStore() {
            encoder = new OpusEncoder();
            totalByteCount = 0;
        }
        public void encodeAppend(byte[] pcm, ISDK parent) {
            // Each 640-byte block is encoded on its own into the 1024-byte output buffer.
            assert pcm.length % 640 == 0;
            byte[] output = new byte[1024];
            byte[] input = new byte[640];
            byte[] toAdd;
            int totalLen = 0;
            for(int i=0; i < pcm.length; i += 640) {
                System.arraycopy(pcm, i, input, 0, 640);
                int oneOpusLen = this.encoder.encode(input, output);
                // The prefix is little-endian: an encoded length of 300 (0x012C) gives the bytes
                // 0x2C and 0x01, followed by 300 payload bytes, 302 in all.
                toAdd = new byte[2 + oneOpusLen];
                if(toAdd.length > 0)
                    toAdd[0] = (byte)(oneOpusLen & 0x000000ff);
                if(toAdd.length > 1)
                    toAdd[1] = (byte)((((oneOpusLen & 0x0000ff00)) >> 8 ));
                System.arraycopy(output, 0, toAdd, 2, oneOpusLen);
                totalLen += 2 + oneOpusLen;
                this._opus.add(toAdd);
                // The callback receives the same array that was just stored in _opus.
                parent.cb().onOpusData(parent, toAdd, 0, toAdd.length);
                // Includes the two prefix bytes of each frame, matching what OpusStream returns.
                this.totalByteCount += toAdd.length;
            }
            LogBuffer.ONE.i(TAG, "store " + totalLen + " opus");
        }

        public int byteCount() {
            return this.totalByteCount;
        }

        public int packCount() {return this._opus.size();}
        public byte[] get(int idx, Consumer consumer) {
            return (byte[])_opus.get(idx);
        }

        class OpusStream extends InputStream {
            public OpusStream(Consumer consumer) {
                _com = consumer;
            }

            @Override
            public int available() throws IOException {
                int ava = 0;
                // Sums the frames from the current index to the end, and is recomputed on each
                // call.
                for(int i=this._idx; i < OpusStore.this.packCount(); i++) {
                    ava += OpusStore.this.get(i, this._com).length;
                }
                return ava;
            }
            @Override
            public int read() throws IOException {
                byte[] b = new byte[1];
                int ret = read(b);
                if(ret > 0)
                    ret = b[0] & 0xff;
                else
                    ret = -1;
                return ret;
            }

            /**
             * read next opus package, no split.
             * @param b
             * @param off
             * @param len
             * @return
             */
            @Override
            public int read(byte[] b, int off, int len) {
                byte[] opus;
                int totalLen = 0;
                // With frames of 302 and 150 bytes and len 400, the first is copied, the second
                // does not fit in the 98 bytes left, and the call returns 302 with the index
                // advanced by one.
                while(this._idx < OpusStore.this.packCount()) {
                    opus = OpusStore.this.get(this._idx, this._com);
                    if(len < opus.length) {
                        break;
                    } else {
                        System.arraycopy(opus, 0, b, off, opus.length);
                        off += opus.length;
                        len -= opus.length;
                        totalLen += opus.length;
                        this._idx++;
                    }
                }
                // Returns 0 when frames remain but the next one is larger than len; -1 only when
                // no frames remain.
                if(totalLen == 0 && this._idx >= OpusStore.this.packCount())
                    return -1;
                return totalLen;
            }

            @Override
            public void close() throws IOException {
            }

            /**
             * Index of the next unread frame; it only moves forward past whole frames.
             */
            int _idx = 0;
            private Consumer _com;
        }
    }
}
