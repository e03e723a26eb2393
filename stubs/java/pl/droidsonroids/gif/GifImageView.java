// Stand-in for android-gif-drawable's GifImageView: the library's native decoder can't run
// under Robolectric. A plain ImageView that shows a GifDrawable set on it.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        // Only the ImageView constructor runs here, whereas the library's constructor also turns a
        // GIF given by src or background into a GifDrawable.
        super(context, attrs);
    }
}
