/*
 * Coordinates one evaluation as a single-threaded state machine. Every event, whether from the
 * recorder, the online paths, the offline engine or the user, is posted to the engine Handler and
 * handled in order. Recorded PCM and its Opus encoding build up in one Store, and each path reads
 * it from its own position, so a path started late still gets all of the audio. _voiceEnded,
 * _httpReady and _onlineError carry state from one event to the next. Success, failure and cancel
 * all end through quit, after which further events are ignored.
 */
package com.altemex.edu.oraleval.sdk.sep15.handlers;

import android.os.Handler;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.intf.IHandler;
import com.altemex.edu.oraleval.sdk.sep15.intf.ISDK;
import com.altemex.edu.oraleval.sdk.sep15.threads.Http;
import com.altemex.edu.oraleval.sdk.sep15.threads.Offline;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.OnlineHostAddressPool;
import com.altemex.edu.oraleval.sdk.sep15.utils.Store;
import com.altemex.edu.oraleval.sdk.sep15.utils.http.HttpConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 一次评测的调度者：录音 (VoiceSource) 存入 Store，同时经私有协议 (OnlinePriv) 送往服务器；
 * 私有协议在非 80 端口上连不上时改用 HTTP (Http)，都失败且配置允许时用离线引擎 (Offline)。
 * 最后把结果或错误交给 ICallback，并结束引擎。
 * 所有事件都在引擎的后台线程上处理。
 */
public class Arbitrator implements IHandler<Arbitrator.ExternalEvents> {
    static final String TAG = "Arbitrator";
    static final int HTTP_READ_TIMEOUT = 10000;

    /**
     * Static reference to the most recently constructed instance.
     */
    public static Arbitrator THIS;

    public enum ExternalEvents {
        exStop, exCancel,
        exVoiceStarted, exVoiceData, exVoiceEnd, exVoiceError,
        exOnlinePrivResult, exOnlinePrivError_dns, exOnlinePrivError_conn, exOnlinePrivError_other,
        exHttpStarted, exHttpDone, exOfflineDone
    }

    private final ISDK _sdk;
    private final OralEvalSDKFactory.StartConfig _cfg;
    private final Handler _h;
    private final Store _store;
    private final VoiceSource _voice;
    private final String _host;
    private OnlinePriv _priv;
    private Http _http;
    private boolean _httpReady;
    /**
     * Count of Opus packs already handed to Http; the next send starts at this index.
     */
    private int _httpSent;
    private Offline _offline;
    private boolean _voiceEnded;
    private boolean _done;
    /**
     * Kept so that if the offline fallback also fails, onError still reports why the online path
     * failed.
     */
    private SDKError _onlineError;

    public Arbitrator(ISDK sdk) {
        THIS = this;
        _sdk = sdk;
        _cfg = sdk.getCfg();
        _h = sdk.getWorkingHandler();
        _store = new Store();
        int port;
        if (sdk.getServer() != null) {
            _host = sdk.getServer();
            port = sdk.getPort();
        } else {
            // Used only when the engine has no fixed server.
            OnlineHostAddressPool.HostAndPort hp = OnlineHostAddressPool.CURRENT();
            _host = hp.host;
            port = hp.port;
        }
        // Recording starts before the online connection is created. Its events are posted to the
        // Handler, and the Store keeps the audio until a path reads it.
        _voice = new VoiceSource(this);
        _voice.start();
        _priv = new OnlinePriv(sdk, _host, port);
    }

    /**
     * 可从任何线程调用：事件转到引擎线程上处理。
     */
    @Override
    public void trigger(final ExternalEvents event, final HashMap<String, Object> param) {
        _h.post(new Runnable() {
            @Override
            public void run() {
                handle(event, param);
            }
        });
    }

    private void handle(ExternalEvents event, HashMap<String, Object> p) {
        // quit sets this flag, so events that are already queued are dropped. One such event is
        // the exVoiceEnd the recorder sends after quit has stopped it.
        if (_done) {
            LogBuffer.ONE.i(TAG, "ignore " + event + " after end");
            return;
        }
        LogBuffer.ONE.i(TAG, "handle " + event);
        switch (event) {
            case exVoiceStarted:
                _sdk.cb().onStart(_sdk, (Integer) p.get("session"));
                break;
            case exVoiceData: {
                byte[] pcm = (byte[]) p.get("pcm");
                // Stored twice: as PCM for the offline engine and as Opus for HTTP.
                _store.pcm.append(pcm);
                _store.opus.encodeAppend(pcm, _sdk);
                _sdk.cb().onAudioData(_sdk, pcm, 0, pcm.length);
                _sdk.cb().onVolume(_sdk, (Integer) p.get("volume"));
                // Does nothing until the HTTP connection is ready.
                sendHttpVoice();
            }
            break;
            case exStop:
                // Only ends the recording; the result is requested when the recorder reports
                // exVoiceEnd.
                _voice.stop();
                break;
            case exVoiceEnd:
                // 语音全部在 Store 中了，可以取结果
                _voiceEnded = true;
                // Only one path is active at a time. If HTTP is still connecting, nothing happens
                // here: exHttpStarted sees _voiceEnded and finishes the job. In the same way,
                // onlineFailed runs the offline engine later.
                if (_priv != null) {
                    _priv.trigger(OnlinePriv.ExternalEvents.eGetResult, null);
                } else if (_httpReady) {
                    stopHttp();
                } else if (_offline != null) {
                    runOffline();
                }
                break;
            case exVoiceError:
                fail((SDKError) p.get("error"), IOralEvalSDK.OfflineSDKError.NOERROR);
                break;
            case exCancel:
                // Quits first, so no other callback follows onCancel.
                quit();
                _sdk.cb().onCancel();
                break;
            case exOnlinePrivResult:
                // The async result address is delivered before onStop.
                if (_cfg.isAsyncRecognize()) {
                    _sdk.cb().onAsyncResult(_sdk, (String) p.get("online_result_url"));
                }
                succeed((String) p.get("result"), (String) p.get("url"), false);
                break;
            case exOnlinePrivError_dns:
            case exOnlinePrivError_conn:
                quitPriv();
                _onlineError = (SDKError) p.get("error");
                // 非 80 端口连不上，可能被防火墙挡住，改走 HTTP
                if (Boolean.TRUE.equals(p.get("port"))) {
                    startHttp();
                } else {
                    onlineFailed();
                }
                break;
            case exOnlinePrivError_other:
                quitPriv();
                _onlineError = (SDKError) p.get("error");
                onlineFailed();
                break;
            case exHttpStarted:
                if (_http.isConnected()) {
                    _httpReady = true;
                    sendHttpVoice();
                    if (_voiceEnded) {
                        stopHttp();
                    }
                } else {
                    // The connect error is read from Http's result map.
                    _onlineError = (SDKError) _http.getResult().get(Http.K_SDK_EXCEPTION);
                    quitHttp();
                    onlineFailed();
                }
                break;
            case exHttpDone: {
                Map<String, Object> r = _http.getResult();
                quitHttp();
                if (r.get(Http.K_HTTP_RESULT) != null) {
                    succeed((String) r.get(Http.K_HTTP_RESULT), (String) r.get(Http.K_URL), false);
                } else {
                    if (r.get(Http.K_SDK_EXCEPTION) != null) {
                        _onlineError = (SDKError) r.get(Http.K_SDK_EXCEPTION);
                    } else {
                        // Example: with no result and no exception, a code of 500 gives a Server
                        // error with errno 500, and a missing code gives -1.
                        Object code = r.get(Http.K_HTTP_CODE);
                        _onlineError = new SDKError(SDKError.Category.Server, code == null ? -1 : (Integer) code,
                                new RuntimeException("http error:" + r.get(Http.K_HTTP_ERROR)));
                    }
                    onlineFailed();
                }
            }
            break;
            case exOfflineDone: {
                // A null result counts as failure. The error reported is still the online one,
                // with the offline engine's own error passed alongside it.
                Map<String, Object> r = _offline.getResult();
                if (r.get(Offline.K_RESULT) != null) {
                    succeed((String) r.get(Offline.K_RESULT), null, true);
                } else {
                    fail(_onlineError, (IOralEvalSDK.OfflineSDKError) r.get(Offline.K_ERROR));
                }
            }
            break;
            default:
                LogBuffer.ONE.w(TAG, "unhandled event:" + event);
        }
    }

    private void startHttp() {
        try {
            HttpConnection con = HttpConnection.newInstance(_cfg.getConnectTimeout(), HTTP_READ_TIMEOUT, _sdk.getDeviceID(),
                    _sdk.getAppKey(), _cfg.getOralText(), _cfg.getServiceType(), UUID.randomUUID().toString());
            _http = new Http(_host);
            _http.start(con);
            // Http 的消息按序处理，这个任务运行时 START 已处理完
            _http.post(new Runnable() {
                @Override
                public void run() {
                    trigger(ExternalEvents.exHttpStarted, null);
                }
            });
        } catch (Exception e) {
            // Any failure to create or start the connection counts as a network error and goes to
            // the fallback.
            _onlineError = new SDKError(SDKError.Category.Network, -7, e);
            onlineFailed();
        }
    }

    /**
     * 把 Store 中还没发的 Opus 帧交给 Http。
     */
    private void sendHttpVoice() {
        // Returns early when HTTP is not ready or there is nothing new. Example: with 12 packs and
        // 7 already sent, packs 7 to 11 go out in one list and _httpSent ends at 12.
        if (!_httpReady || _httpSent >= _store.opus.packCount()) {
            return;
        }
        List<byte[]> voice = new ArrayList<byte[]>();
        while (_httpSent < _store.opus.packCount()) {
            voice.add(_store.opus.get(_httpSent++, Store.Consumer.onlineHttp));
        }
        _http.sendVoice(voice);
    }

    private void stopHttp() {
        // Flushes the last packs first, so Http has all of the audio before stop.
        sendHttpVoice();
        _http.stop();
        // Posted to Http's queue after stop, so exHttpDone is raised only once stop has been
        // processed.
        _http.post(new Runnable() {
            @Override
            public void run() {
                trigger(ExternalEvents.exHttpDone, null);
            }
        });
    }

    /**
     * 在线评测失败：按配置改用离线引擎，否则报错。
     */
    private void onlineFailed() {
        if (_cfg.is_useOfflineWhenFailedToConnectToServer()) {
            _offline = new Offline();
            _offline.start(_cfg.getServiceType(), _cfg.getOralText());
            // If recording is still running, exVoiceEnd calls runOffline later, because _offline
            // is now set.
            if (_voiceEnded) {
                runOffline();
            }
        } else {
            fail(_onlineError, IOralEvalSDK.OfflineSDKError.NOERROR);
        }
    }

    private void runOffline() {
        List<byte[]> pcm = new ArrayList<byte[]>();
        // Always sends every PCM pack from index 0, so audio recorded before the fallback began is
        // included.
        for (int i = 0; i < _store.pcm.packCount(); i++) {
            pcm.add(_store.pcm.get(i, Store.Consumer.offline));
        }
        _offline.sendVoice(pcm);
        _offline.stop();
        // Uses the same ordering as stopHttp: exOfflineDone fires only after stop has been
        // processed.
        _offline.post(new Runnable() {
            @Override
            public void run() {
                trigger(ExternalEvents.exOfflineDone, null);
            }
        });
    }

    /**
     * 先结束引擎再回调，回调里可以马上开始下一次评测。
     */
    private void succeed(String result, String url, boolean offline) {
        quit();
        _sdk.cb().onStop(_sdk, result, offline, url, IOralEvalSDK.EndReason.UserAction);
    }

    private void fail(SDKError error, IOralEvalSDK.OfflineSDKError offlineError) {
        quit();
        _sdk.cb().onError(_sdk, error, offlineError);
    }

    private void quitPriv() {
        if (_priv != null) {
            try {
                // 构造失败的 OnlinePriv 没有 Context
                _priv.quit();
            } catch (Exception e) {
                LogBuffer.ONE.w(TAG, "quit OnlinePriv", e);
            }
            // Cleared even when quit throws, so later events never reach this connection.
            _priv = null;
        }
    }

    private void quitHttp() {
        if (_http != null) {
            _http.quit();
            _http = null;
            // Reset so that sendHttpVoice stops sending.
            _httpReady = false;
        }
    }

    /**
     * 停止录音，关闭所有连接，释放 Store，结束引擎线程。
     */
    @Override
    public void quit() {
        // Set first so that any event already queued is ignored.
        _done = true;
        _voice.stop();
        quitPriv();
        quitHttp();
        if (_offline != null) {
            _offline.quit();
            _offline = null;
        }
        // Cleared only after all paths have been stopped, so none is still reading it.
        _store.clear();
        _sdk.quit();
    }
}
