// Stand-in for the speech-evaluation server of the OralEval SDK (com.altemex.edu.oraleval.sdk.sep15):
// its private TCP protocol on 127.0.0.1:8085 (see privprotocol/Request.java) and its HTTP fallback
// POST /eval/opus on port 80. It takes the text and the Opus audio, keeps the audio as a WAV file at
// http://primary-host.example/eval/audio/<id>.wav, and scores the reading from that audio: the share
// of 20 ms frames loud enough to be speech, 0 to 100.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class SpeechServer {

    static final int PORT = 8085;
    /** Paths served on port 80: the fallback /eval/opus and the kept audio under /eval/audio/. */
    static final String PATH = "/eval/";
    static final String HOST_URL = "http://primary-host.example";
    static final String AUDIO_PATH = "/eval/audio/";
    static final int SAMPLE_RATE = 16000;
    /** 20 ms of 16 kHz mono. */
    static final int FRAME_SAMPLES = 320;
    /** RMS level from which a 20 ms frame counts as speech (about -36 dB of full scale). */
    static final double SPEECH_RMS = 500;
    /** The longest Opus frame, 120 ms. */
    static final int MAX_FRAME_SAMPLES = SAMPLE_RATE * 120 / 1000;

    // the private protocol: services, attributes and result codes
    static final int START = 1;
    static final int VOICE = 2;
    static final int STOP = 16;
    static final int ASYNC_STOP = 224;
    static final int ATTR_TEXT = 24;
    static final int ATTR_VOICE = 30;
    static final int ATTR_RESULT = 40;
    static final int ATTR_AUDIO_URL = 41;
    static final int OK = 0;
    /** The text has nothing the engine can read (no letter at all). */
    static final int UNKNOWN_WORD = 57350;

    /** audio URL -> WAV */
    private static final Map<String, byte[]> audio = new HashMap<>();
    private static final List<Double> scores = new ArrayList<>();
    private static ServerSocket listener;
    /** stop() closed the port; reset() opens it again */
    private static boolean stopped;
    private static boolean httpDown;

    private SpeechServer() {
    }

    /** Listens on 127.0.0.1:8085; does nothing while already listening. */
    public static synchronized void start() {
        if (listener != null) {
            return;
        }
        try {
            listener = new ServerSocket();
            listener.setReuseAddress(true);
            listener.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
        } catch (IOException e) {
            throw new IllegalStateException("speech server failed to start", e);
        }
        ServerSocket socket = listener;
        daemon(() -> {
            try {
                while (true) {
                    Socket client = socket.accept();
                    daemon(() -> serve(client), "speech-session");
                }
            } catch (IOException e) {
                // closed by stop()
            }
        }, "speech-server");
        System.out.println("Speech server listening on 127.0.0.1:" + PORT);
    }

    /**
     * Closes the TCP port, so connections are refused and the SDK falls back to HTTP; with http,
     * /eval/opus also drops each request unanswered, so the server is unreachable. reset() undoes it.
     */
    public static synchronized void stop(boolean http) {
        httpDown = http;
        if (listener != null) {
            try {
                listener.close();
            } catch (IOException ignored) {
                // already closed
            }
            listener = null;
            stopped = true;
        }
    }

    /** Forgets the kept audio and scores, and listens again after stop(). */
    public static synchronized void reset() {
        audio.clear();
        scores.clear();
        httpDown = false;
        if (stopped) {
            stopped = false;
            start();
        }
    }

    /** The WAV kept at this audio URL (16 kHz, 16-bit mono), or null. */
    public static synchronized byte[] audio(String url) {
        return audio.get(url);
    }

    /** The scores given since the last reset, oldest first. */
    public static synchronized List<Double> scores() {
        return new ArrayList<>(scores);
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    // ---------------------------------------------------------------- the private TCP protocol

    /** One connection: a start, voice packets, a stop; each start and stop gets one answer. */
    private static void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            OutputStream out = s.getOutputStream();
            String text = null;
            String url = null;
            ByteArrayOutputStream voice = new ByteArrayOutputStream();
            while (true) {
                int bodyLen;
                try {
                    bodyLen = in.readInt();
                } catch (EOFException e) {
                    return;
                }
                int service = in.readInt();
                byte[] body = new byte[bodyLen];
                in.readFully(body);
                Map<Integer, byte[]> attrs = attributes(body);
                switch (service) {
                    case START:
                        text = new String(attrs.getOrDefault(ATTR_TEXT, new byte[0]), StandardCharsets.UTF_8);
                        if (!readable(text)) {
                            out.write(packet(UNKNOWN_WORD, 0, null));
                            return;
                        }
                        url = newAudioUrl();
                        out.write(packet(OK, ATTR_AUDIO_URL, url));
                        break;
                    case VOICE:
                        voice.write(attrs.getOrDefault(ATTR_VOICE, new byte[0]));
                        break;
                    case STOP:
                    case ASYNC_STOP:
                        out.write(packet(OK, ATTR_RESULT, evaluate(text, url, voice.toByteArray())));
                        break;
                    default:
                        System.out.println("[speech] unknown service " + service);
                }
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** Attributes of a body: int16 code, int32 length, value; a code 0 ends them. */
    private static Map<Integer, byte[]> attributes(byte[] body) {
        Map<Integer, byte[]> attrs = new HashMap<>();
        ByteBuffer bb = ByteBuffer.wrap(body);
        while (bb.remaining() >= 2) {
            int code = bb.getShort() & 0xffff;
            if (code == 0) {
                break;
            }
            byte[] value = new byte[bb.getInt()];
            bb.get(value);
            attrs.put(code, value);
        }
        return attrs;
    }

    /** An answer: head (body length, code), then the one attribute if any, then the end mark. */
    private static byte[] packet(int code, int attr, String value) {
        byte[] v = value == null ? null : value.getBytes(StandardCharsets.UTF_8);
        int bodyLen = 2 + (v == null ? 0 : 6 + v.length);
        ByteBuffer bb = ByteBuffer.allocate(8 + bodyLen);
        bb.putInt(bodyLen).putInt(code);
        if (v != null) {
            bb.putShort((short) attr).putInt(v.length).put(v);
        }
        bb.putShort((short) 0);
        return bb.array();
    }

    // ---------------------------------------------------------------- HTTP on port 80

    /** POST /eval/opus (multipart text, mode, voice) and GET /eval/audio/<id>.wav; null drops the request. */
    static StubServer.Reply route(StubServer.Req r) {
        if (r.path.equals("/eval/opus") && "POST".equals(r.method)) {
            synchronized (SpeechServer.class) {
                if (httpDown) {
                    return null;
                }
            }
            String text = r.params.getOrDefault("text", "");
            if (!readable(text)) {
                return new StubServer.Reply(422, "text/plain; charset=utf-8", "unknown word".getBytes(StandardCharsets.UTF_8));
            }
            String url = newAudioUrl();
            byte[] voice = r.files.getOrDefault("voice", new byte[0]);
            StubServer.Reply reply = new StubServer.Reply(200, "application/json; charset=utf-8",
                    evaluate(text, url, voice).getBytes(StandardCharsets.UTF_8));
            reply.headers.put("session-id", url);
            return reply;
        }
        byte[] wav = r.path.startsWith(AUDIO_PATH) ? audio(HOST_URL + r.path) : null;
        return wav == null
                ? new StubServer.Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8))
                : new StubServer.Reply(200, "audio/wav", wav);
    }

    // ---------------------------------------------------------------- scoring

    private static boolean readable(String text) {
        return text.codePoints().anyMatch(Character::isLetter);
    }

    private static String newAudioUrl() {
        return HOST_URL + AUDIO_PATH + UUID.randomUUID() + ".wav";
    }

    /**
     * Decodes the frames (each a 2-byte little-endian length and the Opus data), keeps the audio
     * at url, and returns the result JSON with one line for the text.
     */
    static String evaluate(String text, String url, byte[] frames) {
        // The text takes no part in the score: two readings that are equally loud score alike
        // whatever they say, whereas an evaluation engine rates the audio against the text.
        short[] pcm = decode(frames);
        int total = pcm.length / FRAME_SAMPLES;
        int speech = 0;
        for (int f = 0; f < total; f++) {
            double sum = 0;
            for (int i = f * FRAME_SAMPLES; i < (f + 1) * FRAME_SAMPLES; i++) {
                sum += (double) pcm[i] * pcm[i];
            }
            if (Math.sqrt(sum / FRAME_SAMPLES) >= SPEECH_RMS) {
                speech++;
            }
        }
        double score = total == 0 ? 0 : Math.round(1000.0 * speech / total) / 10.0;
        synchronized (SpeechServer.class) {
            audio.put(url, wav(pcm));
            scores.add(score);
        }
        JsonObject line = new JsonObject();
        line.addProperty("text", text);
        line.addProperty("score", score);
        JsonArray lines = new JsonArray();
        lines.add(line);
        JsonObject result = new JsonObject();
        result.addProperty("version", "stub-1.0");
        result.add("lines", lines);
        System.out.println("[speech] " + total + " frames, " + speech + " with speech: " + result);
        return result.toString();
    }

    private static short[] decode(byte[] frames) {
        int count = 0;
        for (int pos = 0; pos + 2 <= frames.length; pos += 2 + frameLength(frames, pos)) {
            count++;
        }
        short[] pcm = new short[count * MAX_FRAME_SAMPLES];
        int size = 0;
        try {
            OpusDecoder decoder = new OpusDecoder(SAMPLE_RATE, 1);
            for (int pos = 0; pos + 2 <= frames.length; pos += 2 + frameLength(frames, pos)) {
                int len = Math.min(frameLength(frames, pos), frames.length - pos - 2);
                size += decoder.decode(frames, pos + 2, len, pcm, size, MAX_FRAME_SAMPLES, false);
            }
        } catch (OpusException e) {
            throw new IllegalStateException("bad Opus frame", e);
        }
        return Arrays.copyOf(pcm, size);
    }

    private static int frameLength(byte[] frames, int pos) {
        return (frames[pos] & 0xff) | (frames[pos + 1] & 0xff) << 8;
    }

    /** 16 kHz 16-bit mono PCM in a WAV file. */
    private static byte[] wav(short[] pcm) {
        ByteBuffer bb = ByteBuffer.allocate(44 + pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.length * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.length * 2);
        for (short s : pcm) {
            bb.putShort(s);
        }
        return bb.array();
    }
}
