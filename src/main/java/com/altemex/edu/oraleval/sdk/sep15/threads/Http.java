/*
 * Runs one HTTP upload of voice data on its own handler thread, so every connection call happens
 * on that thread in the order it was posted. start stores the connection and posts MSG_START,
 * sendVoice posts chunks, stop posts MSG_STOP and close posts MSG_QUIT. MSG_START connects,
 * attaches a fresh SimpleReadWriteStream as the voice source and pushes the body bytes already
 * pending. MSG_SEND_VOICE appends chunks to that stream and drains it through the connection.
 * MSG_STOP ends the stream, drains the rest, flushes and copies the response fields into _status,
 * which callers read through getResult.
 */
package com.altemex.edu.oraleval.sdk.sep15.threads;

import android.os.HandlerThread;
import android.os.Message;

import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.SimpleReadWriteStream;
import com.altemex.edu.oraleval.sdk.sep15.utils.http.HttpConnection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Http extends ThreadGetterHandler  {

    /**
     * Message codes dispatched by handleMessage; start, stop, sendVoice and close each post one of
     * them.
     */
    static final int MSG_START = 1;
    static final int MSG_STOP = 2;
    static final int MSG_SEND_VOICE = 3;
    static final int MSG_QUIT = 4;
    /**
     * Keys into _status: K_HTTP_CONNECTED holds a Boolean, K_SDK_EXCEPTION an SDKError, and the
     * others hold values copied from the connection's response.
     */
    public static final String K_HTTP_CODE      = "code";
    public static final String K_HTTP_ERROR  = "error";
    public static final String K_HTTP_RESULT = "result";
    public static final String K_SDK_EXCEPTION = "exception";
    public static final String TAG = "HTTP-Thread";
    public static final String K_HTTP_CONNECTED = "isconnected";
    public static final String K_URL = "url";


    public Http(String host){
        super(new AutoStartHandlerThread("http"));
        this._host = host;
        // Kept so that both the MSG_QUIT branch and quit can stop the looper.
        this._ht = this.getThread();
    }

    /**
     * http call is not the asynchronized call, so all calls have to use this Handler.
     * @param msg
     */
    public void handleMessage(Message msg){
        LogBuffer.ONE.i(TAG, "to handle " + msg.what);
        // Scratch buffer for the MSG_STOP and MSG_SEND_VOICE drains; its 1024-byte length caps
        // each tick and is the threshold the send loop compares against.
        byte[] b = new byte[1024];
        int wr;
        switch(msg.what){
        case MSG_START:
            try {
                _con.connect(this._host);
                // Set before the stream setup, so a failure in the later steps lands in the catch,
                // which overwrites it with false.
                _status.put(K_HTTP_CONNECTED, true);
                // A new stream for each start; MSG_SEND_VOICE and MSG_STOP do nothing while this
                // field is still null.
                _voiceRDWR = new SimpleReadWriteStream();
                _con.setVoice(_voiceRDWR);
                int len = _con.getBody().available();
                wr = _con.tick(len);  // copy data to body
                // Any difference between the requested and written counts is handled like a
                // connect failure: error -7 is recorded and the connection closed.
                if(wr != len)
                    throw new RuntimeException("http pre-voice short write:" + wr);
            } catch(Exception exp) {
                // Codes used by this handler: -7 for start, -9 for writing voice, -8 for reading
                // the response.
                _status.put(K_SDK_EXCEPTION, new SDKError(SDKError.Category.Network, -7, exp));
                _status.put(K_HTTP_CONNECTED, false);
                safeClose();
            }
            break;
        case MSG_STOP:
            if(_voiceRDWR == null)
                break;
            // Once the stream is marked ended, later MSG_SEND_VOICE messages stop appending chunks
            // and only drain what is left.
            _voiceRDWR.endWrite();
            wr = 0;
            int totalWr = 0;
            try {
                // Repeats until tick reports zero or fewer bytes written; totalWr only feeds the
                // log line.
                do {
                    wr = _con.tick(b);
                    if(wr > 0)
                        totalWr += wr;
                }while(wr > 0);
                LogBuffer.ONE.i(TAG, "flush " + totalWr + " bytes to http server");
                _con.flush();
            } catch(Exception exp) {
                // A write failure is recorded, but the response is still read below.
                _status.put(K_SDK_EXCEPTION, new SDKError(SDKError.Category.Network, -9, exp));
            }
            try{
                // Each field is copied only when present, because ConcurrentHashMap rejects null
                // values; absent fields leave any earlier value in _status unchanged.
                HashMap<Integer, Object> rst = _con.getResponse();
                if(rst.get(HttpConnection.PLAY_URL) != null) {
                    LogBuffer.ONE.i(TAG, "url:" + rst.get(HttpConnection.PLAY_URL));
                    _status.put(K_URL, rst.get(HttpConnection.PLAY_URL));
                }
                if(rst.get(HttpConnection.CODE) != null) {
                    LogBuffer.ONE.i(TAG, "http status code:" + rst.get(HttpConnection.CODE));
                    _status.put(K_HTTP_CODE, rst.get(HttpConnection.CODE));
                }
                if(rst.get(HttpConnection.ERROR) != null) {
                    LogBuffer.ONE.i(TAG, "error msg:" + rst.get(HttpConnection.ERROR));
                    _status.put(K_HTTP_ERROR, rst.get(HttpConnection.ERROR));
                }
                if(rst.get(HttpConnection.EVAL_RESULT) != null){
                    LogBuffer.ONE.i(TAG, "result:" + rst.get(HttpConnection.EVAL_RESULT));
                    _status.put(K_HTTP_RESULT, rst.get(HttpConnection.EVAL_RESULT));
                }
        } catch(Exception exp) {
            _status.put(K_SDK_EXCEPTION, new SDKError(SDKError.Category.Network, -8, exp));
            }
        break;
        case MSG_SEND_VOICE:
            if(_voiceRDWR == null)
                break;
            // Chunks that arrive after endWrite are dropped, but any data still buffered is
            // drained below.
            if(!_voiceRDWR.isEndWrite()) {
                List<byte[]> voices = (List<byte[]>)msg.obj;
                int totalLen = 0;
                for(byte[] v : voices) {
                    _voiceRDWR.write(v, 0, v.length);
                    totalLen += v.length;
                }
                LogBuffer.ONE.i(TAG, "send " + totalLen + " bytes voices to buffer");
            }
            try{
                // Drains while the stream holds data; a tick that writes less than the 1024-byte
                // buffer ends the loop, so writes of 1024, 1024 and 952 bytes stop after the
                // third, and any rest waits for the next message.
                do {
                    if(!_voiceRDWR.hasData())
                        break;
                    wr = _con.tick(b);
                    if(wr > 0)
                        LogBuffer.ONE.i(TAG, "wrote " + wr + " bytes of voice to http server");
                    if(wr < b.length)
                        break;
                }while(true);
            } catch(Exception exp) {
                _status.put(K_SDK_EXCEPTION, new SDKError(SDKError.Category.Network, -9, exp));
            }
            break;
        case MSG_QUIT:
            // Closes the connection first, then stops the looper; Looper quit drops any messages
            // still queued behind this one.
            safeClose();
            _ht.quit();
            break;
        default:
            LogBuffer.ONE.w(TAG, "unhandled message:" + msg.what);
        }
    }

    /**
     * Exceptions from close are swallowed, so cleanup in the MSG_START catch and in quit cannot
     * throw.
     */
    private void safeClose() {
        try{
            _con.close();
        } catch(Exception exp){}
    }

    /**
     * The connection is assigned on the caller's thread before MSG_START is posted, so the handler
     * sees it when it connects.
     */
    public void start(HttpConnection con) {
        this._con = con;
        sendEmptyMessage(MSG_START);
    }

    public void stop(){
        sendEmptyMessage(MSG_STOP);
    }

    /**
     * Acts at once on the calling thread, unlike close, which queues MSG_QUIT behind the work
     * already posted.
     */
    public void quit() {
        _ht.quit();
        safeClose();
    }

    /**
     * False while the key is absent, that is, until a MSG_START has been handled.
     */
    public boolean isConnected() {
        return Boolean.TRUE.equals(_status.get(K_HTTP_CONNECTED));
    }

    public void sendVoice(List<byte[]> voice) {
        this.obtainMessage(MSG_SEND_VOICE, voice).sendToTarget();
    }

    /**
     * Returns the live map rather than a copy; its values change as the handler thread processes
     * messages.
     */
    public Map<String, Object> getResult() {
        return _status;
    }

    /**
     * Written on the handler thread and read by callers through getResult, hence a concurrent map.
     */
    ConcurrentHashMap<String, Object> _status = new ConcurrentHashMap<String, Object>(3);
    SimpleReadWriteStream _voiceRDWR;
    private final String _host;
    private HandlerThread _ht;
    private HttpConnection _con;

    public void close() {
        // Posts MSG_QUIT, so the connection is closed and the looper stopped on the handler thread
        // after the messages already queued.
        sendEmptyMessage(MSG_QUIT);
    }
}
