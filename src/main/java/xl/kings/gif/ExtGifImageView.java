/*
 * Extends the GIF view so that a tap swaps a default GIF for a pressed GIF, which swaps back when
 * a loop of the pressed one completes. A loading GIF can also be shown inside a caller-supplied
 * layout with the caller's listener. Each call builds a new GifLoader, so drawables and callbacks
 * are not shared between calls. setLoadingAgain and setLoadingGifOut need an earlier
 * setLoadingGifIn.
 */
package xl.kings.gif;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.MultiCallback;

public class ExtGifImageView extends GifImageView {

    private Activity activity;
    private GifDrawable defaultDrawable;
    private GifDrawable pressedDrawable;

    private MultiCallback defaultCallback;
    private MultiCallback pressedCallback;

    private GifAnimationCompletedListener gifAnimationCompletedListener;
    private GifClickListener gifClickListener;
    public interface GifAnimationCompletedListener {
        void onGifAnimationCompleted();
    }
    public interface GifClickListener {
        void onGifClick(View v);
    }
    private AnimationListener animationListener;

    public ExtGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifAnimationCompletedListener(GifAnimationCompletedListener gifAnimationCompletedListener) {
        this.gifAnimationCompletedListener = gifAnimationCompletedListener;
    }

    public void setGifClickListener(GifClickListener gifClickListener) {
        this.gifClickListener = gifClickListener;
    }

    /**
     * Both GIFs and callbacks load before the null check. If either resource fails, the method
     * returns without changing the image or installing the click handler.
     */
    public void setGifs(int defaultGif, int pressedGif) {
        try {
            GifLoader gifLoader = new GifLoader(getContext());
            defaultDrawable = gifLoader.getGif(defaultGif);
            pressedDrawable = gifLoader.getGif(pressedGif);

            defaultCallback = gifLoader.getCallback(defaultGif);
            pressedCallback = gifLoader.getCallback(pressedGif);

            if (defaultDrawable == null || pressedDrawable == null) {
                return;
            }
            setImageDrawable(defaultDrawable);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setImageDrawable(pressedDrawable);
                    // Clears listeners left by earlier taps so that each tap leaves one listener,
                    // and completion is reported once per loop rather than once per past tap.
                    pressedDrawable.clearAnimationListener();
                    pressedDrawable.addAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationCompleted(int loopNumber) {
                            setImageDrawable(defaultDrawable);
                            if (gifAnimationCompletedListener != null) {
                                gifAnimationCompletedListener.onGifAnimationCompleted();
                            }
                        }
                    });
                    // Runs at once on the tap, before the pressed animation ends, while completion
                    // is reported separately.
                    if(gifClickListener != null){
                        gifClickListener.onGifClick(v);
                    }
                }
            });

            // Registers this view with each MultiCallback and installs it on its drawable, so
            // frame invalidations reach the view through the callback.
            defaultCallback.addView(this);
            defaultDrawable.setCallback(defaultCallback);

            pressedCallback.addView(this);
            pressedDrawable.setCallback(pressedCallback);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private boolean isHave;
    private boolean isDrak;
    private GifDrawable loadingDrawable;
    RelativeLayout rl_gif;

    public void setLoadingAgain() {
        rl_gif.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the layout for setLoadingAgain and setLoadingGifOut before loading. A failed load
     * returns after the layout is stored but before anything is shown.
     */
    public void setLoadingGifIn(int redID, RelativeLayout mrl_gif, AnimationListener mAnimationListener) {
        rl_gif = mrl_gif;
        GifLoader gifLoader = new GifLoader(getContext());
        GifDrawable gif = gifLoader.getGif(redID);
        if (gif == null) {
            return;
        }
        loadingDrawable = gif;
        loadingDrawable.clearAnimationListener();
        // Restarts the loading GIF from its first frame. Listeners were cleared first, so only
        // mAnimationListener hears it complete.
        loadingDrawable.reset();
        loadingDrawable.addAnimationListener(mAnimationListener);
        this.setImageDrawable(loadingDrawable);
        rl_gif.setVisibility(View.VISIBLE);
    }

    /**
     * Same as the three-argument form, but it leaves rl_gif and its visibility untouched.
     */
    public void setLoadingGifIn(int redID, AnimationListener mAnimationListener) {
        GifLoader gifLoader = new GifLoader(getContext());
        GifDrawable gif = gifLoader.getGif(redID);
        if (gif == null) {
            return;
        }
        loadingDrawable = gif;
        loadingDrawable.clearAnimationListener();
        loadingDrawable.reset();
        loadingDrawable.addAnimationListener(mAnimationListener);
        this.setImageDrawable(loadingDrawable);
    }

    /**
     * Needs rl_gif and loadingDrawable from an earlier setLoadingGifIn. Hides the layout and
     * detaches listeners so that a hidden loader reports nothing further.
     */
    public void setLoadingGifOut() {
        rl_gif.setVisibility(View.GONE);
        loadingDrawable.clearAnimationListener();
    }

}
