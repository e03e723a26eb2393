/*
 * Caches GIF drawables and MultiCallbacks by resource id, creating each on first request and
 * returning the same object afterwards. The caches belong to the instance, so only callers that
 * share one loader, such as through getInstance, share drawables.
 */
package xl.kings.gif;

import android.content.Context;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

import pl.droidsonroids.gif.MultiCallback;

public class GifLoader {
    /**
     * LruCache counts each entry as one unless sizeOf is overridden, so this value caps the number
     * of drawables, not bytes.
     */
    private static int mMemCacheMaxSize = 10 * 1024 * 1024;

    private static GifLoader loader;

    public static synchronized GifLoader getInstance(Context ctx) {
        if (loader == null) {
            loader = new GifLoader(ctx);
        }
        return loader;
    }

    Map<Integer, MultiCallback> multiCallbacks;
    LruCache<Integer, ExtGifDrawable> mMemLruCache;
    boolean mCacheInit = false;
    private Context context;

    public GifLoader(Context context) {
        initCaches(context);
    }

    /**
     * Returns null when the resource can't be loaded. The failure is only logged and nothing is
     * cached, so the next call tries again.
     */
    public ExtGifDrawable getGif(int resId) {
        ExtGifDrawable gifDrawable = mMemLruCache.get(resId);
        if (gifDrawable == null) {
            try {
                gifDrawable = new ExtGifDrawable(context.getResources(), resId);
                mMemLruCache.put(resId, gifDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return gifDrawable;
    }

    public MultiCallback getCallback(int resId) {
        MultiCallback multiCallback = multiCallbacks.get(resId);
        if (multiCallback == null) {
            try {
                multiCallback = new MultiCallback();
                multiCallbacks.put(resId, multiCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return multiCallback;
    }

    /**
     * mCacheInit is false for a new instance, so the constructor always builds fresh caches and
     * stores the context.
     */
    private void initCaches(Context context) {
        if (!mCacheInit) {
            mMemLruCache = new LruCache<Integer, ExtGifDrawable>(mMemCacheMaxSize);

            multiCallbacks = new HashMap<>();
            mCacheInit = true;

            this.context = context;
        }
    }
}
