/*
 * Streams a multipart/form-data request body without buffering the voice data: a fixed prefix
 * holding the text and mode fields and the voice part header, then the caller's voice stream, then
 * the closing boundary. _pos counts the bytes handed out and, together with whether _voice is
 * still set, picks which of the three sources a read draws from. The voice stream is closed and
 * dropped once it reports no more data, and close releases it if reading stops early.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils.http;

import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpBody extends InputStream {

	static final String TAG = "HttpBody";
	static final String CRLF = new String(new byte[] { 0x0D, 0x0A });

	private final String _bound;
	private final String _realBound;

	private final long _prefixLen;
	private final ByteArrayInputStream _beforeVoice;
	private InputStream _voice;

	private long _voiceLen = 0;

	private final long _postfixLen;
	private final ByteArrayInputStream _afterVoice;

	private long _pos;

	public HttpBody(String bound, String text, String mode, InputStream voice) {
		this._voice = voice;
		_bound = bound;
		// Each part starts with CRLF, two dashes, the boundary and CRLF; for boundary "ab" that is
		// 8 bytes, and the closing postfix built below is 10.
		_realBound = CRLF + "--" + this._bound + CRLF;

		StringBuilder sb = new StringBuilder();
		append(sb, "text", text);
		append(sb, "mode", mode);
		sb.append(_realBound);
		sb.append("Content-Disposition: form-data; name=\"voice\"; filename=\"opus.bin\"");
		sb.append(CRLF);
		sb.append("Content-Type: application/octet-stream");
		sb.append(CRLF);
		sb.append(CRLF);
		// getBytes uses the platform default charset, so _prefixLen is the encoded byte count, not
		// the character count.
		byte[] prefix = sb.toString().getBytes();
		_prefixLen = prefix.length;
		_beforeVoice = new ByteArrayInputStream(prefix);

		byte[] postfix = (CRLF + "--" + this._bound + "--" + CRLF).getBytes();
		_afterVoice = new ByteArrayInputStream(postfix);
		_postfixLen = postfix.length;

		_pos = 0;
	}

	private void append(StringBuilder sb, String key, String value) {
		sb.append(_realBound);
		sb.append("Content-Disposition: form-data; name=\"");
		sb.append(key);
		sb.append("\"");
		sb.append(CRLF);
		sb.append(CRLF);
		sb.append(value);
	}

	@Override
	public int available() throws IOException {
		if (_pos < _prefixLen) {
			return _beforeVoice.available();
		}

		if (_voice != null) {
			return _voice.available();
		}

		if (_pos <= _prefixLen + _voiceLen + _postfixLen) {
			return _afterVoice.available();
		}

		return 0;
	}

	@Override
	public int read() throws IOException {
		int rd;
		byte[] b = new byte[1];
		rd = read(b, 0, 1);
		if (rd == 1) {
			// Gives the byte as 0 to 255, or passes -1 through once the postfix is used up.
			rd = b[0] & 0xff;
		}
		return rd;
	}

	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int rd;
		// A ByteArrayInputStream never returns more than what remains, so the prefix phase ends
		// exactly when _pos reaches _prefixLen and no single read mixes prefix and voice bytes.
		if (_pos < _prefixLen) {
			rd = _beforeVoice.read(b, off, len);
			LogBuffer.ONE.i(TAG, "read " + rd + "@" + len + " before voice");
		} else if (_voice != null) {
			rd = _voice.read(b, off, len);
			// A result of 0 or -1 ends the voice; the same call moves straight on to the closing
			// boundary, so the caller does not see an early end of stream.
			if (rd <= 0) {
				_voice.close();
				_voice = null;
				
				rd = _afterVoice.read(b, off, len);
				LogBuffer.ONE.i(TAG, "read " + rd + "@" + len + " after voice");
			} else {
				LogBuffer.ONE.i(TAG, "read " + rd + "@" + len + " in voice");
				this._voiceLen += rd;
			}
		} else {
			rd = _afterVoice.read(b, off, len);
			LogBuffer.ONE.i(TAG, "read " + rd + "@" + len + " after voice");
		}

		if (rd > 0) {
			_pos += rd;
		}

		return rd;
	}

	@Override
	public long skip(long n) throws IOException {
		throw new IOException("not supported skip");
	}

	@Override
	public synchronized void mark(int readlimit) {
	}

	@Override
	public boolean markSupported() {
		return false;
	}

	@Override
	public synchronized void reset() throws IOException {
		throw new IOException("not supported reset");
	}

	@Override
	public void close() throws IOException {
		if (_voice != null) {
			_voice.close();
			_voice = null;
		}
	}

}
