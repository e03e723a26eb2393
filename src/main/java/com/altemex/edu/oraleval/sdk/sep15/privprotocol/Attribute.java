/*
 * One immutable code-and-text pair of a private-protocol packet body; Request encodes this layout
 * and Response decodes it.
 */
package com.altemex.edu.oraleval.sdk.sep15.privprotocol;

/**
 * 私有协议包体中的一项：代码和文本值 (编码见 Request)。
 */
public class Attribute {
    public final int Code;
    public final String Value;

    public Attribute(int code, String value) {
        Code = code;
        Value = value;
    }
}
