/*
 * Checks that photo and recorded answers of zhouqi's task 5104 end up in ObjectStore and in the
 * answers AppHost.answer reads back. Media is registered as the MediaStore provider, so the
 * camera's output URI and a gallery pick both resolve to file paths. The test writes the photo
 * into that file itself and returns the result with receiveResult. Recording writes nothing under
 * Robolectric, so speak fills the recorder's output file between the record and finish clicks, and
 * the assertions compare uploads with those bytes.
 */
package com.zalrino.sunnytask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.activity.TaskDetailActivity;
import com.zalrino.sunnytask.utils.FileUtils;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.ObjectStore;
import stubserver.StubServer;

/**
 * Photo and recorded answers (Y20, Y21, Y22) uploaded to the object store, as zhouqi, whose task
 * "第四课 写话与朗读" is new.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadAnswerTest {

    private AppHost host;
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty files map and
     * URIs numbered from 1.
     */
    private final Media media = new Media();

    @Before
    public void setUp() {
        host = new AppHost(false);
        StubServer.reset();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // attachInfo gives the provider a context and the MediaStore authority before it is
        // registered, so the app's resolver calls on media URIs reach it.
        media.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        // Any data source prepares with a 1000 ms duration and no delay, so a recorded file can be
        // played back.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void photoAndRecordingsAreUploadedAndHandedIn() throws Exception {
        TaskDetailActivity task = host.openTask("zhouqi", "第四课 写话与朗读");

        // Y20: the camera takes a 640x480 photo held sideways; the page turns it upright.
        View y20 = host.page(task, 0);
        y20.findViewById(R.id.tlakphoto).performClick();
        // Item 1 of the chooser dialog opens the camera, as the action asserted below shows; the
        // gallery test picks item 0.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        host.step();
        Intent camera = host.lastOutside();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // files gains entries only through Media.call, so the EXTRA_OUTPUT URI maps to the path
        // the app registered. Writing the photo there before receiveResult acts as the camera
        // saving it.
        Files.write(new File(media.files.get(output)).toPath(), sidewaysPhoto());
        shadowOf(task).receiveResult(camera, Activity.RESULT_OK, null);
        host.waitFor("photo uploaded", 10000, () -> AppHost.textOf(y20).contains("很棒哦~"));

        // Y21: two takes, merged into one recording.
        View y21 = host.page(task, 1);
        y21.findViewById(R.id.record).performClick();
        byte[] first = speak(1);
        y21.findViewById(R.id.record).performClick();
        // The second record click ends the first take, which is uploaded under question 7402
        // before the next take starts.
        host.waitFor("first take uploaded", 10000, () -> ObjectStore.object("http://oss.example/sunnytask/5104/1005/7402.amr") != null);
        y21.findViewById(R.id.record).performClick();
        byte[] second = speak(2);
        y21.findViewById(R.id.finish).performClick();
        host.waitFor("takes uploaded", 10000, () -> AppHost.textOf(y21).contains("很棒哦~"));
        // The merge keeps the first take whole and appends the second without its 6-byte #!AMR\n
        // header: 1606 + 1606 - 6 = 3206 bytes.
        byte[] merged = new byte[first.length + second.length - 6];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 6, merged, first.length, second.length - 6);
        // Playing it back plays the merged file.
        y21.findViewById(R.id.play).performClick();
        host.step();
        String played = FileUtils.getRecordFilePathString("7402", "510410053.amr");
        // Playback uses the file under the record folder for question 7402, and its bytes must
        // equal the merge built above.
        assertEquals(DataSource.toDataSource(played), shadowOf(MediaPlayerUtil.getInstance()).getDataSource());
        assertTrue(MediaPlayerUtil.getInstance().isPlaying());
        assertArrayEquals(merged, Files.readAllBytes(new File(played).toPath()));

        // Y22: one take.
        View y22 = host.page(task, 2);
        y22.findViewById(R.id.record).performClick();
        byte[] only = speak(3);
        y22.findViewById(R.id.finish).performClick();
        host.waitFor("take uploaded", 10000, () -> AppHost.textOf(y22).contains("很棒哦~"));

        host.handIn();

        // The camera photo is 640x480 with orientation 6. The stored JPEG is 240 by 320: upright,
        // and half of 480 by 640.
        BufferedImage photo = ImageIO.read(new ByteArrayInputStream(stored("7401")));
        assertEquals(240, photo.getWidth());
        assertEquals(320, photo.getHeight());
        assertArrayEquals(merged, stored("7402"));
        assertArrayEquals(only, stored("7403"));
    }

    @Test
    public void aRedonePhotoFromTheGalleryIsUploadedAndPosted() throws Exception {
        TaskDetailActivity task = host.openTask("zhouqi", "第四课 写话与朗读");
        // Hand the task in unanswered: every page is wrong.
        host.page(task, 2);
        TaskDetailActivity redo = host.handInAndRedo(3);

        View y20 = host.page(redo, 0);
        y20.findViewById(R.id.tlakphoto).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        host.step();
        Intent gallery = host.lastOutside();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "homework.jpg");
        picked.getParentFile().mkdirs();
        Files.write(picked.toPath(), sidewaysPhoto());
        // Scanning through Media.call gives the picked file a content URI, which the gallery
        // result carries as its data.
        Uri uri = media.call("scan_file", picked.getPath(), null).getParcelable(Intent.EXTRA_STREAM);
        shadowOf(redo).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));

        host.waitFor("posted", 10000, () -> AppHost.task("5104").has("Redone"));
        assertEquals("[\"7401\"]", AppHost.task("5104").get("Redone").toString());
        assertTrue(AppHost.textOf(y20).contains("很棒哦~"));
        // Unlike the camera photo, the gallery photo is stored byte for byte as picked, and the
        // server lists 7401 under Redone.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), ObjectStore.object("http://oss.example/sunnytask/5104/1005/7401.jpg"));
    }

    /** The object kept at the URL that the stand-in holds as the question's answer. */
    private static byte[] stored(String questionId) {
        // The URL is the answer AppHost.answer returns for the question. A missing object fails
        // with that URL instead of a bare null comparison.
        String url = AppHost.answer("5104", questionId).get("Answer").getAsString();
        byte[] object = ObjectStore.object(url);
        if (object == null) {
            throw new AssertionError("nothing stored at " + url);
        }
        return object;
    }

    /**
     * The microphone: writes what MediaRecorder (which records nothing under Robolectric) would
     * have written to its output file, an AMR-NB file of 50 frames of 12.2 kbit/s.
     */
    private static byte[] speak(int take) throws IOException {
        ByteArrayOutputStream amr = new ByteArrayOutputStream();
        // Six header bytes, then 50 frames of one 0x3C byte and 31 payload bytes: 6 + 50 × 32 =
        // 1606 bytes.
        amr.write("#!AMR\n".getBytes("US-ASCII"));
        for (int frame = 0; frame < 50; frame++) {
            amr.write(0x3C);
            byte[] bits = new byte[31];
            // Payload bytes are take*16 + frame%16, so take 1 uses 16 to 31, take 2 uses 32 to 47
            // and take 3 uses 48 to 63. A swapped or missing take therefore changes the bytes
            // compared later.
            Arrays.fill(bits, (byte) (take * 16 + frame % 16));
            amr.write(bits);
        }
        byte[] bytes = amr.toByteArray();
        // The file goes to the path the app gave MediaRecorder, so speak is called after a record
        // click has started the take.
        Files.write(new File(shadowOf(MediaPlayerUtil.recorder).getOutputPath()).toPath(), bytes);
        return bytes;
    }

    /** A 640x480 JPEG whose Exif orientation says it is to be turned 90 degrees. */
    private static byte[] sidewaysPhoto() throws IOException {
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.GREEN);
        g.fillRect(0, 0, 640, 480);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        byte[] plain = jpeg.toByteArray();
        // APP1 "Exif": a big-endian TIFF header and one IFD entry, Orientation (0x0112) = 6.
        byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
                'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0,
                0, 0, 0, 0};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The Exif segment goes right after the JPEG's two-byte start-of-image marker, ahead of
        // every other segment.
        out.write(plain, 0, 2);
        out.write(exif);
        out.write(plain, 2, plain.length - 2);
        return out.toByteArray();
    }

    /**
     * The device's media store: a file the app hands to the camera is scanned in under a content
     * URI, and a query on that URI gives back the file's path.
     */
    static class Media extends ContentProvider {
        final Map<Uri, String> files = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // Each call numbers a new URI by the map size, so the first file is .../media/1 and
            // the second .../media/2. The method name and extras are ignored.
            Uri uri = Uri.parse("content://media/external/images/media/" + (files.size() + 1));
            files.put(uri, path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever columns are asked for, the cursor holds one DATA row with the path
            // registered for the URI, or null if none was.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{files.get(uri)});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports image/jpeg.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts, deletes and updates do nothing; files changes only through call.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
