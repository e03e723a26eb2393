/*
 * Decodes one private-protocol reply. setHead reads the body length and result code from the
 * 8-byte header. setBody then walks the attributes, keeping the result, the recording URL and the
 * result URL, and skipping any other code.
 */
package com.altemex.edu.oraleval.sdk.sep15.privprotocol;

import com.altemex.edu.oraleval.sdk.sep15.utils.Utils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * 私有协议的应答包，格式见 Request。
 */
public class Response {
    public static final int ATTR_RESULT = 40;
    public static final int ATTR_MP3_URL = 41;
    public static final int ATTR_RESULT_URL = 42;

    public int BodyLen;
    public int Code;
    /**
     * 包体已读完。
     */
    public boolean FillDone;
    /**
     * 评测结果 (属性 40)。
     */
    public String Value;
    private String _mp3URL;
    private String _resultURL;

    public void setHead(byte[] head) {
        BodyLen = Utils.IntfromByte(head, 0);
        Code = Utils.IntfromByte(head, 4);
    }

    public void setBody(byte[] body) {
        ByteBuffer bb = ByteBuffer.wrap(body);
        // Stops at the end marker or when fewer than 2 bytes remain; FillDone is set in either
        // case.
        while (bb.remaining() >= 2) {
            // Masked so the code is read as unsigned.
            int code = bb.getShort() & 0xffff;
            if (code == Request.ATTR_END) {
                break;
            }
            byte[] v = new byte[bb.getInt()];
            bb.get(v);
            String s = new String(v, StandardCharsets.UTF_8);
            if (code == ATTR_RESULT) {
                Value = s;
            } else if (code == ATTR_MP3_URL) {
                _mp3URL = s;
            } else if (code == ATTR_RESULT_URL) {
                _resultURL = s;
            }
        }
        FillDone = true;
    }

    public String getMp3URL() {
        return _mp3URL;
    }

    public String getResultURL() {
        return _resultURL;
    }
}
