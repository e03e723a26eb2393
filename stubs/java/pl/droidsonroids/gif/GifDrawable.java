// Stand-in for android-gif-drawable's GifDrawable: the library's decoder is native and can't run
// under Robolectric. This one reads the GIF's block structure in Java (screen size, frames and
// their graphic-control delays), draws the first frame decoded by BitmapFactory, and steps
// through the frame delays on the main thread, telling the AnimationListeners at the end of
// each loop. Also has clearAnimationListener(), which the app's ExtGifImageView calls.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends Drawable implements Animatable {
    /** Delay used for a frame whose graphic control extension gives none (or 0). */
    private static final int DEFAULT_DELAY_MS = 100;

    private final int width;
    private final int height;
    private final int[] frameDelays;
    private final Bitmap firstFrame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            advance();
        }
    };

    private float speed = 1.0f;
    /** 0 means loop for ever. */
    private int loopCount;
    private int currentFrame;
    private int loopsDone;
    private boolean running;

    /** Reads the GIF from a raw or drawable resource and starts playing it. */
    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        byte[] bytes;
        try (InputStream in = res.openRawResource(id)) {
            bytes = readAll(in);
        }
        // Only the screen size and frame delays are read, and the file's own loop count is
        // ignored. Playback therefore loops for ever until setLoopCount is called, whereas the
        // library starts from the loop count in the file.
        GifReader reader = new GifReader(bytes);
        width = reader.width;
        height = reader.height;
        frameDelays = reader.frameDelays();
        firstFrame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        start();
    }

    /** Playback speed factor: 2.0f plays twice as fast. */
    public void setSpeed(float factor) {
        // Any factor is taken here, where the library throws IllegalArgumentException for a factor
        // that is not positive or is NaN.
        speed = factor;
    }

    /** Number of loops to play, 0 for ever. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    /** Goes back to the first frame and loop 0 and plays from there. */
    public void reset() {
        stop();
        currentFrame = 0;
        loopsDone = 0;
        invalidateSelf();
        start();
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        scheduleNextFrame();
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public boolean removeAnimationListener(AnimationListener listener) {
        return listeners.remove(listener);
    }

    public void clearAnimationListener() {
        listeners.clear();
    }

    private void scheduleNextFrame() {
        handler.postDelayed(nextFrame, (long) (frameDelays[currentFrame] / speed));
    }

    private void advance() {
        if (!running) {
            return;
        }
        currentFrame++;
        if (currentFrame == frameDelays.length) {
            int finishedLoop = loopsDone++;
            if (loopCount != 0 && loopsDone >= loopCount) {
                // The last frame stays on screen.
                currentFrame = frameDelays.length - 1;
                running = false;
            } else {
                currentFrame = 0;
            }
            for (AnimationListener listener : listeners) {
                listener.onAnimationCompleted(finishedLoop);
            }
        }
        invalidateSelf();
        if (running) {
            scheduleNextFrame();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (firstFrame != null) {
            // The first frame is always drawn, whatever currentFrame is, unlike the library, which
            // draws the frame being played. Here the animation shows only in frame timing and
            // listener calls.
            canvas.drawBitmap(firstFrame, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Walks the GIF blocks: logical screen, extensions, image descriptors, trailer. */
    private static final class GifReader {
        private final byte[] data;
        private int pos;
        final int width;
        final int height;
        private final List<Integer> delays = new ArrayList<>();

        GifReader(byte[] data) throws IOException {
            this.data = data;
            String signature = new String(data, 0, Math.min(6, data.length), StandardCharsets.US_ASCII);
            if (!signature.equals("GIF87a") && !signature.equals("GIF89a")) {
                throw new IOException("not a GIF file");
            }
            pos = 6;
            width = readShort();
            height = readShort();
            int flags = readByte();
            pos += 2; // background colour index, pixel aspect ratio
            skipColorTable(flags);
            readBlocks();
        }

        int[] frameDelays() {
            int[] result = new int[delays.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = delays.get(i);
            }
            return result;
        }

        private void readBlocks() throws IOException {
            int pendingDelay = 0;
            while (true) {
                int block = readByte();
                if (block == 0x21) { // extension
                    int label = readByte();
                    if (label == 0xF9) { // graphic control extension
                        int size = readByte();
                        int start = pos;
                        readByte(); // disposal and transparency flags
                        pendingDelay = readShort() * 10;
                        pos = start + size;
                    }
                    skipSubBlocks();
                } else if (block == 0x2C) { // image descriptor
                    pos += 8; // left, top, width, height
                    int flags = readByte();
                    skipColorTable(flags);
                    readByte(); // LZW minimum code size
                    skipSubBlocks();
                    delays.add(pendingDelay > 0 ? pendingDelay : DEFAULT_DELAY_MS);
                    pendingDelay = 0;
                } else if (block == 0x3B) { // trailer
                    break;
                } else {
                    throw new IOException("bad GIF block 0x" + Integer.toHexString(block) + " at " + (pos - 1));
                }
            }
            if (delays.isEmpty()) {
                throw new IOException("GIF has no frames");
            }
        }

        private void skipColorTable(int flags) {
            if ((flags & 0x80) != 0) {
                pos += 3 * (1 << ((flags & 0x07) + 1));
            }
        }

        private void skipSubBlocks() throws IOException {
            int size;
            while ((size = readByte()) != 0) {
                pos += size;
            }
        }

        private int readByte() throws IOException {
            if (pos >= data.length) {
                throw new IOException("truncated GIF");
            }
            return data[pos++] & 0xFF;
        }

        private int readShort() throws IOException {
            return readByte() | (readByte() << 8);
        }
    }
}
