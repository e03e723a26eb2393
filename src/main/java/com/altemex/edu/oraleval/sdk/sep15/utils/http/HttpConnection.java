/*
 * Sends one voice evaluation request as a streamed multipart POST and collects the reply. Calls
 * must follow the order newInstance, setVoice, connect, repeated tick until it returns 0 or less,
 * flush, then getResponse and close, because tick and flush use the _body and _out that setVoice
 * and connect create. The session id is sent as a header and, with hyphens removed, also serves as
 * the multipart boundary.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class HttpConnection {

	static final String _URL_ = "http://_HOST_TBR_/eval/opus";

	/**
	 * Keys of the map returned by getResponse.
	 */
	public final static Integer PLAY_URL = 0x1;
	public final static Integer EVAL_RESULT = 0x2;
	public final static Integer ERROR = 0x3;
	public final static Integer CODE = 0x4;


	private String _appkey;
	private String _deviceid;
	private String _text;
	private String _mode;
	private String _sessionId;
	private String _bound;

	private int _conTimeout;
	private int _readTimeout;

	private HttpURLConnection _conn;
	private OutputStream _out;
	private HttpBody _body;

	public static HttpConnection newInstance(int conTimeout, int readTimeout, String deviceid,
			String appkey, String text, String mode, String sessionid) throws IOException {
		HttpConnection con = new HttpConnection();
		con._bound = sessionid.replaceAll("-", "");
		con._text = text;
		con._mode = mode;
		con._conTimeout = conTimeout;
		con._readTimeout = readTimeout;
		con._deviceid = deviceid;
		con._appkey = appkey;
		con._sessionId = sessionid;
		return con;
	}

	public void setVoice(InputStream s) {
		_body = new HttpBody(_bound, _text, _mode, s);
	}

	public void connect(String host) throws IOException {
		_conn = (HttpURLConnection) new URL(_URL_.replace("_HOST_TBR_", host)).openConnection();
		_conn.setConnectTimeout(_conTimeout);
		_conn.setReadTimeout(_readTimeout);
		_conn.setDoOutput(true);
		// Chunked streaming lets the body be sent as it is read, with no Content-Length needed in
		// advance.
		_conn.setChunkedStreamingMode(1);
		_conn.setRequestProperty("session-id", _sessionId);
		_conn.setRequestProperty("device-id", _deviceid);
		_conn.setRequestProperty("appkey", _appkey);
		
		_conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + _bound);
		
		_conn.connect();
		
		_out = _conn.getOutputStream();
	}


	public HttpBody getBody() {
		return _body;
	}

	public int tick(int maxSize) throws IOException {
		return tick(new byte[maxSize]);
	}

	/**
	 * Copies at most buf.length body bytes to the connection per call and returns that count, or
	 * -1 once the closing boundary has been sent.
	 */
	public int tick(byte[] buf) throws IOException {
		int rd = _body.read(buf);
		if (rd > 0) {
			_out.write(buf, 0, rd);
		}
		return rd;
	}

	/**
	 * CODE is always set; PLAY_URL holds the response session-id header only on HTTP 200; the body
	 * goes under EVAL_RESULT when it starts with '{' and under ERROR otherwise, so an empty body
	 * becomes an empty ERROR string.
	 */
	public HashMap<Integer, Object> getResponse() throws IOException {
		HashMap<Integer, Object> ret = new HashMap<Integer, Object>(4);
		ret.put(CODE, _conn.getResponseCode());

		if (HttpURLConnection.HTTP_OK == _conn.getResponseCode()) {
			String sessid = _conn.getHeaderField("session-id");
			if (!TextUtils.isEmpty(sessid)) {
				ret.put(PLAY_URL, sessid);
			}
		}

		InputStream is;
		
		// HttpURLConnection throws here for error status codes, and then only the code, with no
		// body, is returned.
		try {
			is = _conn.getInputStream();
			if (is == null) {
				return ret;
			}
		} catch (Exception e) {
			return ret;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream(2048);
		byte[] pack = new byte[1024];
		while (true) {
			int rd = is.read(pack);
			if (rd > 0) {
				baos.write(pack, 0, rd);
			}
			if (rd <= 0) {
				break;
			}
		}

		String result = new String(baos.toByteArray());
		if (!result.startsWith("{")) {
			ret.put(ERROR, result);
		} else {
			ret.put(EVAL_RESULT, result);
		}

		try {
			is.close();
		} catch (Exception e) {
		}

		return ret;
	}

	public void close() throws IOException {
		// Each release step has its own try so that a failure in one does not skip the others.
		try {
			_out.close();
		} catch (Exception e) {
		}
		try {
			_body.close();
		} catch (Exception e) {
		}
		try {
			_conn.disconnect();
		} catch (Exception e) {
		}
		_out = null;
		_body = null;
		_conn = null;
	}

	public void flush() {
		try {
			_out.close();
		} catch (Exception e) {
		}
	}
	
}
