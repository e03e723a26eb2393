/*
 * Tests read-aloud pages scored by SpeechServer, with Robolectric standing in for audio playback
 * and the microphone. In setUp, question audio is given a one-second duration and the microphone
 * reads from Tone, a 16 kHz pulsed tone delivered at real-time pace. Each test opens the same
 * task, taps a page's record button, waits until both the server's score count and the page's text
 * show a result, and compares the shown score with shown(n), which maps the server's raw score to
 * the displayed one. The tests then check handed-in answers, error toasts for each failure kind,
 * and how a passing redo is recorded.
 */
package com.zalrino.sunnytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.AudioRecord;
import android.view.View;
import android.view.animation.Animation;

import com.google.gson.JsonObject;
import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.TaskDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.SpeechServer;
import stubserver.StubServer;

/**
 * Read-aloud pages (M1, M2, M37) scored by the speech server, as zhouqi, whose task
 * "Unit 4 跟读" is new.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost(false);
        StubServer.reset();
        // The question audio plays for a second; the microphone hears a tone that sounds for
        // 160 ms of every 320 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowAudioRecord.setSource(new Tone());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void readingEachPageAloudShowsTheServersScoreAndHandsItIn() {
        TaskDetailActivity task = host.openTask("zhouqi", "Unit 4 跟读");
        View m1 = host.page(task, 0);
        m1.findViewById(R.id.img_record_m1).performClick();
        host.waitFor("M1 score", 20000, () -> SpeechServer.scores().size() == 1 && AppHost.textOf(m1).contains("分,"));
        // Kept so it can be compared with the stored StuScore after handing in.
        int m1Score = shown(0);
        assertTrue(AppHost.textOf(m1), AppHost.textOf(m1).contains("[" + m1Score + "分,"));

        // M2 plays and reads each line in turn; the page shows the lines' average.
        View m2 = host.page(task, 1);
        m2.findViewById(R.id.img_record_m1).performClick();
        host.waitFor("M2 score", 40000, () -> SpeechServer.scores().size() == 3 && AppHost.textOf(m2).contains("分,"));
        // M2 makes one server score per line, here scores 1 and 2, and the page shows their
        // integer average; for example 72 and 75 give 73.
        assertTrue(AppHost.textOf(m2), AppHost.textOf(m2).contains("[" + (shown(1) + shown(2)) / 2 + "分,"));

        View m37 = host.page(task, 2);
        m37.findViewById(R.id.img_record_m1).performClick();
        host.waitFor("M37 score", 20000, () -> SpeechServer.scores().size() == 4 && AppHost.textOf(m37).contains("分,"));
        assertTrue(AppHost.textOf(m37), AppHost.textOf(m37).contains("[" + shown(3) + "分,"));

        host.handIn();
        // The M1 answer stores the displayed score, and its Answer field names audio that
        // SpeechServer received.
        JsonObject m1Answer = AppHost.answer("5103", "7301");
        assertEquals(String.valueOf(m1Score), m1Answer.get("StuScore").getAsString());
        assertTrue(SpeechServer.audio(m1Answer.get("Answer").getAsString()) != null);
        // Each M2 line is handed in as its own question, 730201 and 730202.
        assertEquals(String.valueOf(shown(1)), AppHost.answer("5103", "730201").get("StuScore").getAsString());
        // Each line took seconds, under a minute.
        assertEquals("0", AppHost.answer("5103", "730201").get("SpendTime").getAsString());
        assertTrue(SpeechServer.audio(AppHost.answer("5103", "730202").get("Answer").getAsString()) != null);
        assertEquals(String.valueOf(shown(3)), AppHost.answer("5103", "7303").get("StuScore").getAsString());
    }

    @Test
    public void evaluationErrorsAreShownByTheirKind() {
        TaskDetailActivity task = host.openTask("zhouqi", "Unit 4 跟读");
        View m1 = host.page(task, 0);
        // The microphone is not allowed: the original plays, then nothing is recorded.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        m1.findViewById(R.id.img_record_m1).performClick();
        host.waitFor("permission refused", 10000, () -> "请到设置中打开录音权限".equals(AppHost.lastToast()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // No speech server at all: neither its port nor the HTTP fallback answers.
        SpeechServer.stop(true);
        m1.findViewById(R.id.img_record_m1).performClick();
        host.waitFor("network error", 20000, () -> "网络异常，请重试！".equals(AppHost.lastToast()));
        // With no server answering, no score is recorded and the page shows no score text.
        assertTrue(SpeechServer.scores().isEmpty());
        assertFalse(AppHost.textOf(m1), AppHost.textOf(m1).contains("分,"));

        // The microphone stops giving sound in the middle of a reading.
        SpeechServer.reset();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Every read fails, so the recording cannot get any sound.
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        View m37 = host.page(task, 2);
        m37.findViewById(R.id.img_record_m1).performClick();
        // A failed read shows the microphone-permission toast, not the network one.
        host.waitFor("microphone error", 20000, () -> "请先到系统设置开启麦克风权限！".equals(AppHost.lastToast()));
        assertTrue(SpeechServer.scores().isEmpty());
    }

    @Test
    public void aPassingRedoIsPostedAndLeavesTheWrongList() {
        TaskDetailActivity task = host.openTask("zhouqi", "Unit 4 跟读");
        // Hand the task in unread: every page is wrong. (The last page's car first ends its
        // slide; Robolectric would go on animating it on the closed page.)
        View last = host.page(task, 2);
        host.waitFor("car", 10000, () -> {
            Animation slide = last.findViewById(R.id.car_layout).getAnimation();
            return slide == null || slide.hasEnded();
        });
        // Hands in three unread pages, so all three are wrong, then opens the redo of those three.
        TaskDetailActivity redo = host.handInAndRedo(3);
        assertEquals(3, redo.viewPager.getAdapter().getCount());

        View m1 = host.page(redo, 0);
        m1.findViewById(R.id.img_record_m1).performClick();
        // Waits until the redo is recorded on task 5103, which only happens once the redone page
        // has passed.
        host.waitFor("redo kept", 20000, () -> AppHost.task("5103").has("Redone"));
        // Passing needs a displayed score above 60, which from shown means a raw server score
        // above 36.
        assertTrue(shown(0) > 60);
        // Only the question actually redone, 7301, is listed.
        assertEquals("[\"7301\"]", AppHost.task("5103").get("Redone").toString());
        host.waitFor("score", 10000, () -> AppHost.textOf(m1).contains("[" + shown(0) + "分,"));
    }

    /** The score the page shows for the server's n-th score. */
    private static int shown(int n) {
        // Displayed score is ten times the square root of the raw score, truncated; for example
        // raw 49 gives 70 and raw 50 gives 70 (about 70.7).
        return (int) (Math.sqrt(SpeechServer.scores().get(n)) * 10);
    }

    /** 16 kHz 16-bit mono: a 440 Hz tone for 8 frames of 20 ms, then 8 silent ones; read in real time. */
    static class Tone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Counts samples across calls, so the tone's phase and on/off pattern continue from one
         * read to the next.
         */
        private long sample;

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            try {
                // One read returns at most 640 bytes, which is 320 samples or 20 ms at 16 kHz, so
                // sleeping 20 ms keeps delivery near real time.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Caps a read at one 20 ms frame and rounds down to an even byte count so no sample is
            // split; for example size 1001 gives 640 and size 5 gives 4.
            int n = Math.min(size, 640) & ~1;
            for (int i = 0; i < n; i += 2, sample++) {
                // Each 320 samples form one frame; frames 0 to 7 of every 16 carry the tone and 8
                // to 15 are silent, giving 160 ms on and 160 ms off.
                boolean on = (sample / 320) % 16 < 8;
                // Amplitude 8000 stays well inside the 16-bit range.
                short v = on ? (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000.0)) : 0;
                // Samples are written little-endian, low byte first.
                data[offset + i] = (byte) v;
                data[offset + i + 1] = (byte) (v >> 8);
            }
            return n;
        }
    }
}
