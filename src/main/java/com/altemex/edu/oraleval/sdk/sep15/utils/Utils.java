/*
 * Static helpers: getParam wraps one value in a single-entry map, and the WriteInt/ReadInt pairs
 * move a 32-bit int as four big-endian bytes, most significant first, to and from streams or
 * ByteBuffers, with IntfromByte decoding for both readers.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class Utils {

    public static HashMap<String, Object> getParam(Object e, String key) {
        HashMap<String, Object> p = new HashMap<String, Object>();
        p.put(key, e);
        return p;
    }

    /**
     * OutputStream.write keeps only the low 8 bits, so the sign extension of >> on the top byte
     * does no harm; 0x01020304 is written as 01 02 03 04.
     */
    public static void WriteInt(int v, OutputStream s) throws IOException {
        s.write((v & 0xff000000) >> 8*3);
        s.write((v & 0x00ff0000) >> 8*2);
        s.write((v & 0x0000ff00) >> 8*1);
        s.write((v & 0x000000ff) >> 8*0);
    }

    public static void WriteInt(int v, ByteBuffer bb) {
        bb.put((byte) ((v & 0xff000000) >> 8*3));
        bb.put((byte) ((v & 0x00ff0000) >> 8*2));
        bb.put((byte) ((v & 0x0000ff00) >> 8*1));
        bb.put((byte) ((v & 0x000000ff) >> 8*0));
    }

    public static int ReadInt(InputStream stream) throws IOException {
        byte[] b = new byte[4];
        final int ret = stream.read(b, 0, 4);
        // A short read, including -1 at end of stream, raises an exception rather than decoding a
        // partly filled buffer.
        if (ret < 4) {
            throw new IllegalArgumentException("stream return " + ret + " at trying read 4 bytes");
        }

        return IntfromByte(b, 0);
    }

    public static int ReadInt(ByteBuffer bb) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            b[i] = bb.get();
        }
        return IntfromByte(b, 0);
    }

    /**
     * Each byte is masked with 0xff so negative bytes add no sign bits; bytes FF 00 00 01 give
     * 0xFF000001. offset+3 must lie inside b.
     */
    public static int IntfromByte(byte[] b, int offset) {
    	int r = (b[offset + 0] & 0xff) << 8*3;
    	r |= (b[offset + 1] & 0xff) << 8*2;
    	r |= (b[offset + 2] & 0xff) << 8*1;
        r |= (b[offset + 3] & 0xff) << 8*0;
        return r;
    }

}
