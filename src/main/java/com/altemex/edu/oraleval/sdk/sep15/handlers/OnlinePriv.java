/*
 * Runs one online evaluation session over a non-blocking TCP socket with a private binary
 * protocol: it resolves the host, connects, sends a start request, streams the stored voice
 * packets, then sends a stop request and reads the result. An EasyFlow state machine sets the
 * order of steps (dnsing, connecting, starting, sendingVoice, gettingResult, stopped). An Android
 * Handler created through the parent SDK polls the socket with delayed messages instead of
 * blocking. Each state's enter callback sends the first message of its polling loop, which repeats
 * at a fixed interval until success, a timeout counted in intervals, or an error stored in the
 * Context and fired as a failure event. Every failure event leads to stopped, which reports the
 * stored error or the result to Arbitrator.THIS.
 */
package com.altemex.edu.oraleval.sdk.sep15.handlers;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import au.com.ds.ef.EasyFlow;
import au.com.ds.ef.EventEnum;
import au.com.ds.ef.FlowBuilder;
import au.com.ds.ef.StateEnum;
import au.com.ds.ef.StatefulContext;
import au.com.ds.ef.call.ContextHandler;

import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.intf.IHandler;
import com.altemex.edu.oraleval.sdk.sep15.intf.ISDK;
import com.altemex.edu.oraleval.sdk.sep15.intf.MessageProcessor;
import com.altemex.edu.oraleval.sdk.sep15.privprotocol.Attribute;
import com.altemex.edu.oraleval.sdk.sep15.privprotocol.Request;
import com.altemex.edu.oraleval.sdk.sep15.privprotocol.Response;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.SDKErrorException;
import com.altemex.edu.oraleval.sdk.sep15.utils.Store;
import com.altemex.edu.oraleval.sdk.sep15.utils.Utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import static au.com.ds.ef.FlowBuilder.on;
import static com.altemex.edu.oraleval.sdk.sep15.handlers.OnlinePriv.Events.*;
import static com.altemex.edu.oraleval.sdk.sep15.handlers.OnlinePriv.ExternalEvents.eGetResult;

//私有协议
public class OnlinePriv implements IHandler<OnlinePriv.ExternalEvents> {
    /**
     * Negative error codes for this handler, carried as the code of Network-category SDKErrors so
     * the stage that failed can be told apart.
     */
    public static final int CONNECT_FAIL = -1;

    public static final int SEND_START_FAIL = -2;

    public static final int SEND_VOICE_FAIL = -3;

    public static final int SEND_STOP_FAIL = -4;

    /**
     * Read once from the config in the constructor; when true, the start response also supplies a
     * result URL, the reported result becomes the AsyncResult_Code marker, and the stop request
     * uses a different service code.
     */
    private boolean isAsyncRecognize;

    public static final int READ_START_FAIL = -5;

    public static final int READ_STOP_FAIL = -6;

    /**
     * Delivers the polling messages; all socket reads and writes after construction happen in its
     * MessageProcessor or in the state callbacks it triggers.
     */
    Handler _adrH;
    /**
     * Once set, by entering stopped or by quit, queued delayed messages still arrive but are
     * dropped, and external events are ignored.
     */
    boolean _adrHStopped = false;
    EasyFlow<Context> _sm;
    Context _cxt;
    /**
     * Retry counters, one per polling loop; each counts elapsed intervals and is multiplied by
     * that loop's interval to get the milliseconds waited so far.
     */
    int _dnsCheckTime = 0;
    int _connectCheckTime = 0;
    int _startCheckTime = 0;
    int _stopCheckTime = 0;
    /**
     * Polling intervals in milliseconds passed to sendEmptyMessageDelayed.
     */
    static final int DNS_CHECK_INTERVAL = 50;
    static final int CONNECT_CHECK_INTERVAL = 100;
    static final int NETWORK_READ_INTERVAL = 200;
    static final int NETWORK_WRITE_INTERVAL = 350;

    /**
     * Message codes handled by the MessageProcessor below, one per polling loop.
     */
    static final int MSG_STOP = 1;
    static final int MSG_CHECK_DNS = 2;
    static final int MSG_CHECK_CONNECT = 3;
    static final int MSG_CHECK_START = 4;
    static final int MSG_CHECK_RESULT = 5;
    static final int MSG_SEND_VOICE = 6;
    static final int MSG_CONTINUE_STOP = 7;

    private String _host;
    private int _port;

    /**
     * startTimeout never drops below START_CHECK_MIN; toStart scales the start and result timeouts
     * per started block of 10 text characters.
     */
    static final int START_CHECK_MIN = 1000;
    static final int START_CHECK_PER_10_CHARACTERS = 500;
    static final int RESULT_CHECK_PER_10_CHARACTERS = 1000;

    /**
     * Only eGetResult is handled: the flag lets a running MSG_SEND_VOICE loop fire getResult on
     * its next tick, and the direct trigger moves sendingVoice to gettingResult at once when the
     * machine is already there.
     */
    public void trigger(ExternalEvents event, HashMap<String, Object> param) {
        if (_adrHStopped) {
            LogBuffer.ONE.i(TAG, "ignore evternal event:" + event);
        } else {
            LogBuffer.ONE.i(TAG, "to handle evternal event:" + event);
            if (eGetResult.equals(event)) {
                _cxt.needResult(true);
                _cxt.safeTrigger(getResult);
            } else {
                LogBuffer.ONE.w(TAG, "unhandled event:" + event);
            }
        }
    }


    /**
     * Closes the socket and silences the handler without advancing the state machine, so no result
     * or error is reported to Arbitrator afterwards.
     */
    public void quit() {
        _adrHStopped = true;
        _cxt.deinit();
    }

    static final String TAG = "OnlinePriv";

    /**
     * Static reference to the most recently constructed instance.
     */
    public static OnlinePriv THIS;

    /**
     * Order matters: the handler and Context must exist before _sm.start, because entering dnsing
     * may already send messages or fire events. If the Context cannot be built, a Device error
     * -1003 goes to Arbitrator and the constructor returns before the state machine is created.
     */
    public OnlinePriv(final ISDK parent, String host, int port) {
        //Context从参数中初始化
        Log.i(TAG, "new " + OnlinePriv.this.getClass().getSimpleName() + "@ t" + Thread.currentThread().getId());
        _host = host;
        _port = port;
        isAsyncRecognize = parent.getCfg().isAsyncRecognize();
        THIS = this;
        _adrH = parent.newHandler(OnlinePriv.this.getClass().getSimpleName(), new MessageProcessor() {
            @Override
            public void handleMessage(Message msg) {
                if (_adrHStopped) {
                    LogBuffer.ONE.w(TAG, "received message " + msg.what + " after handler stopped");
                    return;
                }
                try {
                    switch (msg.what) {
                        // Fires getResult directly, like eGetResult but without setting the
                        // needResult flag.
                        case MSG_STOP:
                            _cxt.trigger(getResult);
                            return;
                        case MSG_CHECK_DNS: {
                            String d = _cxt.resolvedDns();
                            if (d != null) {
                                _cxt.trigger(dnsOK);
                            } else {
                                // Polls up to 1000 / 50 = 20 times, about one second in total,
                                // before giving up with dnsFailed.
                                if (_dnsCheckTime < 1000 / DNS_CHECK_INTERVAL) {
                                    _adrH.sendEmptyMessageDelayed(MSG_CHECK_DNS, DNS_CHECK_INTERVAL);
                                    ++_dnsCheckTime;
                                } else {
                                    _cxt.setLastError(new SDKError(SDKError.Category.Network, CONNECT_FAIL, new RuntimeException("resolve domain timeout")));
                                    _cxt.trigger(dnsFailed);
                                }
                            }
                        }
                        break;
                        case MSG_CHECK_CONNECT: {
                            boolean b = false;
                            // finishConnect throws when the pending connection has failed, which
                            // ends the session at once instead of waiting for the timeout.
                            try {
                                b = _cxt.isConnected();
                            } catch (Exception ioe) {
                                _cxt.setLastError(new SDKError(SDKError.Category.Network, CONNECT_FAIL, ioe));
                                _cxt.trigger(connectFailed);
                                break;
                            }
                            if (b) {
                                _cxt.trigger(connectOK);
                            } else {
                                // With a 5000 ms connect timeout, retries continue while count *
                                // 100 < 5000, so the 51st check (count 50) reports the timeout.
                                if (_connectCheckTime * CONNECT_CHECK_INTERVAL < parent.getCfg().getConnectTimeout()) {
                                    ++_connectCheckTime;
                                    _adrH.sendEmptyMessageDelayed(MSG_CHECK_CONNECT, CONNECT_CHECK_INTERVAL);
                                } else {
                                    _cxt.setLastError(new SDKError(SDKError.Category.Network, CONNECT_FAIL, new RuntimeException("connect timeout "+_connectCheckTime * CONNECT_CHECK_INTERVAL)));
                                    _cxt.trigger(connectFailed);
                                }
                            }
                        }
                        break;
                        case MSG_CHECK_START: {
                            // Response is filled only when both head and body are fully read;
                            // FillDone false means more polling is needed.
                            Response rsp = new Response();
                            SDKError err = _cxt.toReadStartResponse(rsp);
                            if (err != null) {
                                _cxt.setLastError(err);
                                _cxt.trigger(startFailed);
                                return;
                            }
                            if (rsp.FillDone) {
                                if (rsp.Code == 0) {
                                    _cxt.setURL(rsp.getMp3URL());
                                    if (isAsyncRecognize){
                                        _cxt.setResultURL(rsp.getResultURL());
                                    }
                                    _cxt.trigger(startOK);
                                } else {
                                    // Server code 57350 is reported in the Unknown_word category
                                    // with code -2001; every other nonzero code passes through as
                                    // a Server error.
                                    if(rsp.Code == 57350 ){
                                        _cxt.setLastError(new SDKError(SDKError.Category.Unknown_word, -2001, new RuntimeException("start response error, code:" + rsp.Code)));
                                    }else {
                                        _cxt.setLastError(new SDKError(SDKError.Category.Server, rsp.Code, new RuntimeException("start response error, code:" + rsp.Code)));
                                    }
                                    _cxt.trigger(startFailed);
                                }
                            } else {
                                // With startTimeout 1000 ms the check fails once count * 200
                                // exceeds 1000, i.e. at count 6 (1200 ms).
                                if (_cxt.isStartTimeout(_startCheckTime * NETWORK_READ_INTERVAL)) {
                                    _cxt.setLastError(new SDKError(SDKError.Category.Network, READ_START_FAIL, new RuntimeException("start timeout in " + _startCheckTime * NETWORK_READ_INTERVAL)));
                                    _cxt.trigger(startFailed);
                                } else {
                                    ++_startCheckTime;
                                    _adrH.sendEmptyMessageDelayed(MSG_CHECK_START, NETWORK_READ_INTERVAL);
                                }
                            }
                        }
                        break;
                        case MSG_CHECK_RESULT:
                            //stop命令发出后，服务端可能断开连接而不再返回result，
                            //这时会根据isStopTimeout()报超时错误
                            if (_adrH.hasMessages(MSG_CHECK_START)) {
                                //还没读出start的资源，前面就结束了
                                _adrH.sendEmptyMessageDelayed(MSG_CHECK_RESULT, NETWORK_READ_INTERVAL);
                            } else {
                                // Reuses the head and body buffers that survive between polls, so
                                // a response split across several reads is assembled over several
                                // messages.
                                Response rsp = new Response();
                                SDKError err = _cxt.toReadStopResponse(rsp);
                                if (err != null) {
                                    _cxt.setLastError(err);
                                    _cxt.trigger(getResultFailed);
                                }
                                //按情况触发event
                                if (rsp.FillDone) {
                                    if (rsp.Code == 0) {
                                        // In async mode the server value is replaced by the marker
                                        // string, and the result URL saved from the start response
                                        // is reported alongside it in stopped.
                                        _cxt.setResult(rsp.Value);
                                        if (isAsyncRecognize){
                                            _cxt.setResult(_cxt.AsyncResult_Code);
                                        }
                                        _cxt.trigger(gotResult);
                                    } else {
                                        _cxt.setLastError(new SDKError(SDKError.Category.Server, rsp.Code, new RuntimeException("stop response error, code:" + rsp.Code)));
                                        _cxt.trigger(getResultFailed);
                                    }
                                } else {
                                    // stopTimeout comes from the text length in toStart; for 25
                                    // characters it is 3000 ms, so the 16th retry (3200 ms)
                                    // reports the timeout.
                                    if (_cxt.isStopTimeout(_stopCheckTime * NETWORK_READ_INTERVAL)) {
                                        _cxt.setLastError(new SDKError(SDKError.Category.Network, READ_STOP_FAIL, new RuntimeException("stop timeout in " + _stopCheckTime * NETWORK_READ_INTERVAL)));
                                        _cxt.trigger(getResultFailed);
                                    } else {
                                        ++_stopCheckTime;
                                        _adrH.sendEmptyMessageDelayed(MSG_CHECK_RESULT, NETWORK_READ_INTERVAL);
                                    }
                                }
                            }
                            break;
                        case MSG_SEND_VOICE: {
                            // Each tick writes as many stored packets as the socket accepts; the
                            // loop keeps ticking until an error or until needResult has been set
                            // by trigger.
                            SDKError err = _cxt.toSendVoice();
                            if (err != null) {
                                _cxt.setLastError(err);
                                _cxt.trigger(sendVoiceFailed);
                            } else if (_cxt.isNeedResult()) {
                                _cxt.trigger(getResult);
                            } else {
                                _adrH.sendEmptyMessageDelayed(MSG_SEND_VOICE, NETWORK_WRITE_INTERVAL);
                            }
                        }
                        break;

                        case MSG_CONTINUE_STOP: {
                            // Repeat until the last voice packet and then the whole stop request
                            // have been written.
                            continueStop(_cxt);
                        }
                        break;
                        default:
                            LogBuffer.ONE.e(TAG, "unknown msg " + msg.what);
                    }
                } catch (Exception e) {
                    LogBuffer.ONE.e(TAG, "process message " + msg.what, e);
                }
            }
        });
        try {
            // Creating the Context starts host resolution, so it must happen before dnsing is
            // entered.
            _cxt = new Context(_host, _port);
            _cxt.setIsAsyncRecog(isAsyncRecognize);
        } catch (Exception e) {
            SDKError err = new SDKError(SDKError.Category.Device, -1003, e);
            Arbitrator.THIS.trigger(Arbitrator.ExternalEvents.exOnlinePrivError_other, Utils.getParam(err, "error"));
            return;
        }
        // getResult is accepted only in sendingVoice; each failure event and gotResult finishes in
        // stopped, so stopped's callback is the single exit point.
        _sm = FlowBuilder.<OnlinePriv.Context>from(States.dnsing).transit(
                on(dnsOK).to(States.connecting).transit(
                        on(connectOK).to(States.starting).transit(
                                on(startOK).to(States.sendingVoice).transit(
                                        on(getResult).to(States.gettingResult).transit(
                                                on(gotResult).finish(States.stopped),
                                                on(getResultFailed).finish(States.stopped)
                                        ),
                                        on(sendVoiceFailed).finish(States.stopped)
                                ),
                                on(startFailed).finish(States.stopped)
                        ),
                        on(connectFailed).finish(States.stopped)
                ),
                on(dnsFailed).finish(States.stopped)
        );
        _sm.whenEnter(States.dnsing, new ContextHandler<OnlinePriv.Context>() {
            @Override
            public void call(OnlinePriv.Context ctx) throws Exception {
                LogBuffer.ONE.d(TAG, "SM>>" + States.dnsing.toString());
                // An IPv4 literal is stored synchronously by the Context constructor, so dnsOK can
                // fire without any polling.
                if (ctx.resolvedDns() != null) {
                    ctx.trigger(OnlinePriv.Events.dnsOK);
                } else {
                    _adrH.sendEmptyMessageDelayed(MSG_CHECK_DNS, DNS_CHECK_INTERVAL);
                }
            }
        });
        _sm.whenEnter(States.connecting, new ContextHandler<OnlinePriv.Context>() {
            @Override
            public void call(OnlinePriv.Context ctx) throws Exception {
                LogBuffer.ONE.d(TAG, "SM>>" + States.connecting.toString());
                // toConnect only begins a non-blocking connect; its completion is polled by
                // MSG_CHECK_CONNECT.
                SDKError e = ctx.toConnect();
                if (e != null) {
                    ctx.setLastError(e);
                    ctx.trigger(OnlinePriv.Events.connectFailed);
                } else {
                    _adrH.sendEmptyMessageDelayed(MSG_CHECK_CONNECT, CONNECT_CHECK_INTERVAL);
                }
            }
        });
        _sm.whenEnter(States.starting, new ContextHandler<OnlinePriv.Context>() {
            @Override
            public void call(OnlinePriv.Context ctx) throws Exception {
                LogBuffer.ONE.d(TAG, "SM>>" + States.starting.toString());
                // A fresh random UUID is sent with each start request; toStart also recomputes the
                // start and result timeouts from the text.
                SDKError e = ctx.toStart(parent.getDeviceInfo(), parent.getDeviceID(), parent.getCfg().getUid(), UUID.randomUUID().toString(), parent.getAppKey(), parent.getCfg().getOralText(),parent.getCfg().getServiceType());
                if (e != null) {
                    ctx.setLastError(e);
                    ctx.trigger(OnlinePriv.Events.startFailed);
                } else {
                    _adrH.sendEmptyMessageDelayed(MSG_CHECK_START, NETWORK_READ_INTERVAL);
                }
            }
        });
        _sm.whenEnter(States.sendingVoice, new ContextHandler<OnlinePriv.Context>() {
            @Override
            public void call(OnlinePriv.Context ctx) throws Exception {
                LogBuffer.ONE.d(TAG, "SM>>" + States.sendingVoice.toString());
                // The first voice write waits one write interval, giving the store time to collect
                // packets.
                _adrH.sendEmptyMessageDelayed(MSG_SEND_VOICE, NETWORK_WRITE_INTERVAL);
            }
        });
        _sm.whenEnter(States.gettingResult, new ContextHandler<OnlinePriv.Context>() {
            @Override
            public void call(final Context ctx) throws Exception {
                LogBuffer.ONE.d(TAG, "SM>>" + States.gettingResult.toString());
                //这时候需要将文件中的数据全部的向链接发送完毕
                //发送完毕后发stop命令
                _adrH.removeMessages(MSG_SEND_VOICE);
                try {
                    continueStop(ctx);
                    _adrH.sendEmptyMessageDelayed(MSG_CHECK_RESULT, NETWORK_READ_INTERVAL);
                } catch (Exception e) {
                    ctx.trigger(getResultFailed);
                }
            }
        });
        _sm.whenEnter(States.stopped, new ContextHandler<OnlinePriv.Context>() {
            @Override
            public void call(final OnlinePriv.Context ctx) throws Exception {
                LogBuffer.ONE.d(TAG, "SM>>" + States.stopped.toString());
                // Set before reporting so any message still queued is ignored and no second report
                // is made.
                _adrHStopped = true;
                //最终结果或者错误
                if (ctx.getLastError() != null) {
                    LogBuffer.ONE.e(TAG, "error:" + ctx.getLastError(), ctx.getLastError().exp);
                    HashMap<String, Object> param = Utils.getParam(ctx.getLastError(), "error");
                    param.put("dns", ctx.resolvedDns());
                    // The port flag is true whenever the session did not use port 80.
                    param.put("port", (_port != 80));
                    // The last event picks the Arbitrator error kind: DNS failures and connect
                    // failures each have their own event, all others share
                    // exOnlinePrivError_other.
                    if (ctx.getLastEvent().equals(dnsFailed)) {
                        Arbitrator.THIS.trigger(Arbitrator.ExternalEvents.exOnlinePrivError_dns, param);
                    } else if (ctx.getLastEvent().equals(connectFailed)) {
                        Arbitrator.THIS.trigger(Arbitrator.ExternalEvents.exOnlinePrivError_conn, param);
                    } else {
                        Arbitrator.THIS.trigger(Arbitrator.ExternalEvents.exOnlinePrivError_other, param);
                    }
                } else if (ctx.getResult() == null) {
                    LogBuffer.ONE.e(TAG, "nor error neither result");
                    Arbitrator.THIS.trigger(Arbitrator.ExternalEvents.exOnlinePrivError_other, Utils.getParam(new SDKError(SDKError.Category.Network, CONNECT_FAIL, new RuntimeException("unknown")), "error"));
                } else {
                    LogBuffer.ONE.i(TAG, "result:" + ctx.getResult());
                    HashMap<String, Object> p = Utils.getParam(ctx.getResult(), "result");
                    p.put("url", ctx.getURL());
                    p.put("online_result_url", ctx.getResultURL());
                    p.put("dns", ctx.resolvedDns());
                    p.put("port", (_port != 80));
                    Arbitrator.THIS.trigger(Arbitrator.ExternalEvents.exOnlinePrivResult, p);
                }
            }
        });
        _sm.start(_cxt);
    }

    /**
     * Two phases: first flush the remaining voice until no frame is half written, then write the
     * stop request, rescheduling itself with MSG_CONTINUE_STOP after any partial write.
     * _voiceFlushed keeps phase one from running again, because stopSendVoice sets _lastSendBBDone
     * false and drops the buffer, which is the signal for toStop to build the stop request.
     */
    private void continueStop(Context ctx) throws Exception {
        if (!ctx._voiceFlushed) {
            SDKError err = ctx.toSendVoice();
            if (err != null) {
                ctx.setLastError(err);
                ctx.trigger(getResultFailed);
                return;
            }
            if (!ctx._lastSendBBDone) {
                _adrH.sendEmptyMessageDelayed(MSG_CONTINUE_STOP, NETWORK_WRITE_INTERVAL);
                return;
            }
            ctx.stopSendVoice();
            ctx._voiceFlushed = true;
        }
        if (!ctx.toStop()) {
            _adrH.sendEmptyMessageDelayed(MSG_CONTINUE_STOP, NETWORK_READ_INTERVAL);
        }
    }

    /**
     * Per-session state shared by the state callbacks and the handler messages: socket, partial
     * read and write buffers, timeouts and the values reported at the end.
     */
    static class Context extends StatefulContext {
        /**
         * Holds at most one entry, keyed by host; a concurrent map because the resolving thread
         * writes it while the handler polls it.
         */
        final ConcurrentHashMap<String, InetSocketAddress> _addr = new ConcurrentHashMap<String, InetSocketAddress>(1);
        SocketChannel _sc;
        /**
         * Reused for every voice frame; after the voice phase it is replaced by the stop request
         * bytes.
         */
        ByteBuffer _lastSendBB = ByteBuffer.allocate(1200);
        ByteBuffer _lastRecvBody = null;
        /**
         * Fixed 8-byte response head; Response.setHead reads BodyLen from it.
         */
        ByteBuffer _lastRecvHead = ByteBuffer.wrap(new byte[8]);
        /**
         * True when no frame is left partly written; a false value keeps toSendVoice from building
         * a new frame.
         */
        boolean _lastSendBBDone = true;
        boolean _voiceFlushed = false;
        /**
         * Index in the opus store of the next packet to send; only moves forward.
         */
        int _nextOpusIdx;
        private String _result;
        private String _mp3URL;
        private String _resultURL;
        int stopTimeout;//根据文本长度设定
        private boolean _needResult;
        int startTimeout = START_CHECK_MIN;
        static final String AsyncResult_Code = "AsyncResult_Code";
        static final int RECV_BODY_CHUNK = 4096;

        private boolean isAsyncRecog = false;

        /**
         * An IPv4-looking host is stored at once; anything else is resolved on a new thread, since
         * building an InetSocketAddress from a hostname performs a blocking lookup.
         */
        Context(final String host, final int port) {
            super("cOnlinePriv");
            if (IP4.matcher(host).matches()) {
                _addr.put(host, new InetSocketAddress(host, port));
            } else {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            _addr.put(host, new InetSocketAddress(host, port));
                        } catch (Exception e) {
                            LogBuffer.ONE.e(TAG, "resolve dns", e);
                        }
                    }
                }).start();
            }
        }

        public boolean isAsyncRecog() {
            return isAsyncRecog;
        }

        public void setIsAsyncRecog(boolean isAsyncRecog) {
            this.isAsyncRecog = isAsyncRecog;
        }

        SDKError lastError;

        public SDKError getLastError() {
            return lastError;
        }

        public void setLastError(SDKError lastError) {
            this.lastError = lastError;
        }

        static Pattern IP4 = Pattern.compile("([0-9.]+){4}");

        /**
         * Returns the textual IP of the single stored address, or null when none is stored yet or
         * the lookup left it unresolved: getAddress is then null and the exception is swallowed.
         */
        String resolvedDns() {
            try {
                if (_addr.size() > 0) {
                    for (InetSocketAddress d : _addr.values()) {
                        return d.getAddress().getHostAddress();
                    }
                }
            } catch (Exception e) {

            }
            return null;
        }

        /**
         * One non-blocking write; returns true only when the buffer is drained, otherwise the
         * buffer's position remembers where the next attempt resumes.
         */
        public static boolean tryFullWrite(ByteChannel chan, ByteBuffer bb) throws IOException {
            int wr = chan.write(bb);
            if (wr > 0) {
                LogBuffer.ONE.i(TAG, "wrote " + wr + " bytes to network as required " + bb.limit());
            }
            return (bb.limit() == bb.position());
        }

        /**
         * One non-blocking read; true only when the buffer is full. At end of stream read returns
         * -1, so it stays false and the caller polls until its timeout.
         */
        public boolean tryFullRead(ByteChannel chan, ByteBuffer bb) throws IOException {
            int rd = chan.read(bb);
            if (rd > 0) {
                LogBuffer.ONE.i(TAG, "read " + rd + " bytes from network");
            }
            return (bb.limit() == bb.position());
        }

        /**
         * Keeps _lastRecvBody across calls and doubles its capacity, capped at bodyLen, each time
         * it fills. For bodyLen 10000: 4096, then 8192, then 10000. For bodyLen 0 the empty buffer
         * counts as full and returns true at once.
         */
        private boolean tryReadBody(int bodyLen) throws IOException {
            if (bodyLen < 0) {
                throw new IOException("invalid body length " + bodyLen);
            }
            if (_lastRecvBody == null) {
                _lastRecvBody = ByteBuffer.allocate(Math.min(bodyLen, RECV_BODY_CHUNK));
            }
            while (tryFullRead(_sc, _lastRecvBody)) {
                if (_lastRecvBody.capacity() >= bodyLen) {
                    return true;
                }
                int cap = (int) Math.min((long) bodyLen, _lastRecvBody.capacity() * 2L);
                ByteBuffer grown = ByteBuffer.allocate(cap);
                _lastRecvBody.flip();
                grown.put(_lastRecvBody);
                _lastRecvBody = grown;
            }
            return false;
        }

        /**
         * Strictly greater, so a wait exactly equal to the timeout still gets one more poll.
         */
        boolean isStartTimeout(int duration) {
            return duration > startTimeout;
        }

        boolean isStopTimeout(int duration) {
            return duration > stopTimeout;
        }

        /**
         * Returns null both on success and when data is still incomplete; the caller tells these
         * apart with rsp.FillDone.
         */
        SDKError toReadStopResponse(Response rsp) {
            try {
                if (tryFullRead(_sc, _lastRecvHead)) {
                    rsp.setHead(_lastRecvHead.array());
                    if (tryReadBody(rsp.BodyLen)) {
                        byte[] body = _lastRecvBody.array();
                        rsp.setBody(body);
                    }
                }
            } catch (Exception ioe) {
                return new SDKError(SDKError.Category.Network, READ_STOP_FAIL, ioe);
            }
            return null;
        }

        /**
         * After a complete start response both buffers are reset so the stop response is read from
         * its own head.
         */
        SDKError toReadStartResponse(Response rsp) {
            try {
                if (tryFullRead(_sc, _lastRecvHead)) {
                    rsp.setHead(_lastRecvHead.array());
                    if (tryReadBody(rsp.BodyLen)) {
                        byte[] body = _lastRecvBody.array();
                        rsp.setBody(body);
                        _lastRecvHead.clear();
                        _lastRecvBody = null;
                    }
                }
            } catch (Exception ioe) {
                return new SDKError(SDKError.Category.Network, READ_START_FAIL, ioe);
            }
            return null;
        }


        /**
         * First finishes any half-written frame, then packs stored packets into new frames for as
         * long as each frame is written in full. A packet is added only while it is strictly
         * smaller than the space left: with packets of 400 bytes, 1182 becomes 782, then 382, and
         * the third packet waits for the next frame.
         */
        SDKError toSendVoice() {
            try {
                if (!_lastSendBBDone) {
                    _lastSendBBDone = tryFullWrite(_sc, _lastSendBB);
                }
                // packCount is read again on every pass, so packets stored meanwhile are included.
                while (_lastSendBBDone && _nextOpusIdx < Store.THIS.opus.packCount()) {
                    int leftSpace = 1182;
                    _lastSendBB.clear();
                    Request.putVoiceHeadButLeaveBodyLengthUnknown(_lastSendBB);
                    while (_nextOpusIdx < Store.THIS.opus.packCount()) {
                        byte[] opus = Store.THIS.opus.get(_nextOpusIdx, Store.Consumer.onlinePriv);
                        if (leftSpace > opus.length) {
                            _lastSendBB.put(opus);
                            leftSpace -= opus.length;
                            _nextOpusIdx++;
                        } else {
                            break;
                        }
                    }
                    Request.putVoiceTail(_lastSendBB);
                    Request.setFinalBodyLen(_lastSendBB);
                    _lastSendBB.flip();
                    _lastSendBBDone = tryFullWrite(_sc, _lastSendBB);
                }
            } catch (Exception ioe) {
                return new SDKError(SDKError.Category.Network, SEND_VOICE_FAIL, ioe);
            }
            return null;
        }

        /**
         * Leaves the flag false with no buffer, the combination toStop uses to know it must build
         * the stop request.
         */
        void stopSendVoice() {
            //bb will never be needed
            _lastSendBBDone = false;
            _lastSendBB = null;
        }

        /**
         * Returns true once the stop request is fully written, and returns true at once if nothing
         * is pending. A failed write is rethrown as SDKErrorException instead of being returned.
         */
        boolean toStop() throws SDKErrorException {
            //此时有一种可能是由最后一次发送的数据还没有发送完毕
            if (!_lastSendBBDone) {
                try {
                    int wr;
                    if (_lastSendBB == null) {
                        int serviceCode = 16;
                        // Service code 16 in normal mode, 224 in async mode.
                        if(isAsyncRecog){
                            serviceCode = 224;
                        }
                        Request req = new Request(serviceCode, new HashSet<Attribute>());
                        byte[] load = req.ToBytes();
                        _lastSendBB = ByteBuffer.wrap(load);
                    }

                    wr = _sc.write(_lastSendBB);

                    if (wr != _lastSendBB.limit()) {
                        LogBuffer.ONE.w(TAG, "short wrote for stop:" + wr);
                        _lastSendBBDone = false;
                    } else {
                        _lastSendBBDone = true;
                    }
                } catch (Exception ioe) {
                    throw new SDKErrorException(new SDKError(SDKError.Category.Network, SEND_STOP_FAIL, ioe));
                }
            }
            return _lastSendBBDone;
        }


        /**
         * Sends the start request in one write; a partial write is reported as SEND_START_FAIL
         * rather than retried. appKey is added after the logging loop, so it is not logged. A null
         * uid falls back to the device ID.
         */
        SDKError toStart(String deviceInfo, String _deviceID, String uid, String uuid, String appKey, String text, String serviceType) {
            Set<Attribute> attrs = new HashSet<Attribute>(10);
            attrs.add(new Attribute(2, "opus"));
            attrs.add(new Attribute(19, deviceInfo));
            attrs.add(new Attribute(18, _deviceID));
            if (uid != null) {
                attrs.add(new Attribute(12, uid));
            } else {
                attrs.add(new Attribute(12, _deviceID));//未填写是使用设备唯一id，而不是统一id
            }
            attrs.add(new Attribute(29, "1"));
            attrs.add(new Attribute(24, text));
            attrs.add(new Attribute(25, serviceType));
            attrs.add(new Attribute(28, uuid));
            for (Attribute attr : attrs) {
                LogBuffer.ONE.i(TAG, String.format("%x:%s", attr.Code, attr.Value));
            }
            attrs.add(new Attribute(13, appKey));
            try {
                Request req = new Request(1, attrs);
                byte[] load = req.ToBytes();
                int wr = _sc.write(ByteBuffer.wrap(load));
                if (wr != load.length) {
                    return new SDKError(SDKError.Category.Network, SEND_START_FAIL, new RuntimeException("short write for start:" + wr));
                }
            } catch (Exception ioe) {
                return new SDKError(SDKError.Category.Network, SEND_START_FAIL, ioe);
            }
            // Blocks of 10 characters, rounded up: 25 characters give 3 blocks, so startTimeout
            // becomes 1500 ms and stopTimeout 3000 ms; 12 characters give 1000 ms, which does not
            // raise startTimeout above the minimum.
            int newOne = ((text.length() + 9) / 10) * START_CHECK_PER_10_CHARACTERS;
            if (newOne > startTimeout) {
                startTimeout = newOne;
            }
            stopTimeout = ((text.length() + 9) / 10) * RESULT_CHECK_PER_10_CHARACTERS;
            return null;
        }

        /**
         * Connects to the first stored address; dnsing guarantees one exists before connecting is
         * entered.
         */
        SDKError toConnect() {
            try {
                _sc = SocketChannel.open();
                _sc.configureBlocking(false);
                for (SocketAddress addr : _addr.values()) {
                    _sc.connect(addr);//异步，未必连得通
                    break;
                }
            } catch (Exception ioe) {
                return new SDKError(SDKError.Category.Network, CONNECT_FAIL, ioe);
            }
            return null;
        }

        /**
         * false while the connect is still pending; throws if it has failed.
         */
        boolean isConnected() throws IOException {
            return _sc.finishConnect();
        }


        public void needResult(boolean b) {
            this._needResult = b;
        }

        public boolean isNeedResult() {
            return _needResult;
        }

        /**
         * Can be called more than once; close failures are ignored and the socket reference is
         * cleared.
         */
        public void deinit() {
            if (_sc != null) {
                try {
                    _sc.close();
                } catch (Exception e) {
                }
                _sc = null;
            }
        }

        void setResult(String result) {
            this._result = result;
        }

        String getResult() {
            return _result;
        }

        public void setURL(String mp3URL) {
            this._mp3URL = mp3URL;
        }

        public String getURL() {
            return _mp3URL;
        }

        public String getResultURL() {
            return _resultURL;
        }

        public void setResultURL(String _resultURL) {
            this._resultURL = _resultURL;
        }
    }

    /**
     * Events callers may send through trigger.
     */
    public enum ExternalEvents {
        eGetResult
    }

    public enum States implements StateEnum {
        dnsing, connecting, starting, sendingVoice, gettingResult, stopped
    }

    /**
     * Internal events, fired only by the handler messages and the state callbacks.
     */
    public enum Events implements EventEnum {
        dnsFailed, dnsOK, connectFailed, connectOK, startOK, startFailed, sendVoiceFailed, getResult, gotResult, getResultFailed
    }
}
