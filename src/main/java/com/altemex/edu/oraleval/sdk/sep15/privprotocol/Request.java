/*
 * Serializes private TCP protocol requests. ToBytes encodes a whole request from a service number
 * and a set of attributes. Three static helpers let a caller write a voice packet in place into a
 * ByteBuffer: the head first, the frames next, the tail last, with the lengths patched at the end.
 */
package com.altemex.edu.oraleval.sdk.sep15.privprotocol;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 私有 TCP 协议的请求包。协议 (所有整数均为大端):
 *
 * <pre>
 * 包 = 包头 8 字节 + 包体 BodyLen 字节
 *   包头: int32 BodyLen (包头之后的字节数) | int32 Code
 *         请求中 Code 是服务号，应答中 Code 是结果码
 *   包体: 若干属性，以 int16 0 结束
 *         属性 = int16 代码 (非 0) | int32 长度 n | n 字节 UTF-8 值
 *
 * 服务号:
 *   1   start  属性: 2="opus" 音频格式, 12=用户 id, 13=appkey, 18=设备 id, 19=设备信息,
 *              24=评测文本, 25=服务类型 ("A"), 28=会话 UUID, 29="1"
 *   2   voice  包体只有一个属性 30 (代码 ATTR_VOICE)，值为若干整帧 Opus，
 *              每帧 = uint16 小端帧长 + 帧数据 (16 kHz 单声道，每帧 20 ms = 640 字节 PCM)；
 *              即 [BodyLen][2][00 1E][n][n 字节 Opus][00 00]，一包不超过 1200 字节
 *   16  stop   空包体 (只有结束符 00 00)：语音已发完，请返回结果
 *   224 stop   同 16，异步评测时用
 *
 * 应答 (每个请求 start / stop 各一个，voice 无应答)，包头 Code: 0 成功，
 *   57350 (0xE006) 文本中有无法评测的词，其他值为服务器错误码；包体属性 (Response):
 *   start 的应答: 41=录音 (mp3) 的地址, 异步评测时另有 42=结果的地址
 *   stop 的应答:  40=评测结果 JSON，如 {"version":"..","lines":[{"score":85.0}]}
 * </pre>
 */
public class Request {
    public static final int HEAD_LEN = 8;
    public static final int SERVICE_VOICE = 2;
    public static final int ATTR_VOICE = 30;
    static final int ATTR_END = 0;
    /**
     * 属性头：int16 代码 + int32 长度。
     */
    static final int ATTR_HEAD_LEN = 6;

    private final int _service;
    private final Set<Attribute> _attrs;

    public Request(int service, Set<Attribute> attrs) {
        _service = service;
        _attrs = attrs;
    }

    public byte[] ToBytes() {
        List<byte[]> values = new ArrayList<byte[]>();
        // Starts at 2 for the int16 end marker, and each attribute adds 6 header bytes plus its
        // value. For example, one attribute "opus" gives 2 + 6 + 4 = 12, and a 20-byte packet.
        int bodyLen = 2;
        // Both loops must walk the set in the same order, because values is indexed by position;
        // the set must not change between them.
        for (Attribute a : _attrs) {
            // A null value is sent as a zero-length attribute.
            byte[] v = (a.Value == null ? "" : a.Value).getBytes(StandardCharsets.UTF_8);
            values.add(v);
            bodyLen += ATTR_HEAD_LEN + v.length;
        }
        ByteBuffer bb = ByteBuffer.allocate(HEAD_LEN + bodyLen);
        bb.putInt(bodyLen);
        bb.putInt(_service);
        int i = 0;
        for (Attribute a : _attrs) {
            byte[] v = values.get(i++);
            bb.putShort((short) a.Code);
            bb.putInt(v.length);
            bb.put(v);
        }
        bb.putShort((short) ATTR_END);
        return bb.array();
    }

    /**
     * 写 voice 包的包头和语音属性头，两个长度先写 0，由 setFinalBodyLen 补上。
     */
    public static void putVoiceHeadButLeaveBodyLengthUnknown(ByteBuffer bb) {
        bb.putInt(0);
        bb.putInt(SERVICE_VOICE);
        bb.putShort((short) ATTR_VOICE);
        bb.putInt(0);
    }

    public static void putVoiceTail(ByteBuffer bb) {
        bb.putShort((short) ATTR_END);
    }

    /**
     * 按当前位置补上包体长度和语音属性的长度。
     */
    public static void setFinalBodyLen(ByteBuffer bb) {
        // Call only after putVoiceTail, because end must include the 2-byte end marker. Example:
        // 100 bytes of frames give end 8 + 6 + 100 + 2 = 116, a BodyLen of 108 and an attribute
        // length of 100.
        int end = bb.position();
        bb.putInt(0, end - HEAD_LEN);
        // Offset 10 is the int32 length that follows the 8-byte header and the 2-byte attribute
        // code. Absolute puts leave the position at end.
        bb.putInt(HEAD_LEN + 2, end - HEAD_LEN - ATTR_HEAD_LEN - 2);
    }
}
