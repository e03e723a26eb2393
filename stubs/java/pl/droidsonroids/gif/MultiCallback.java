// Stand-in for android-gif-drawable's MultiCallback: the library's native decoder can't run
// under Robolectric. Forwards one drawable's invalidations and scheduling to every view added.
package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MultiCallback implements Drawable.Callback {
    /**
     * Views are held strongly and never dropped, whereas the library holds its callbacks through
     * weak references and drops the cleared ones.
     */
    private final List<View> views = new ArrayList<>();

    public void addView(View view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        for (View view : views) {
            view.invalidateDrawable(who);
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        for (View view : views) {
            view.scheduleDrawable(who, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        for (View view : views) {
            view.unscheduleDrawable(who, what);
        }
    }
}
