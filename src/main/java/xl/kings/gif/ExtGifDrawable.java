/*
 * Wraps a GIF resource as a drawable that plays at normal speed with its loop count set to 0xFFFF.
 */
package xl.kings.gif;

import android.content.res.Resources;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class ExtGifDrawable extends GifDrawable {
    public static final int loops = 0xFFFF;

    public ExtGifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        super(res, id);
        setSpeed(1.0f);
        setLoopCount(loops);
    }
}
