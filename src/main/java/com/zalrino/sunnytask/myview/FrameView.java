/*
 * Drives one frame-by-frame background animation through static state shared by every caller.
 * getInstance or playMp3Animantion attaches an animation-list resource to the ImageView and caches
 * its AnimationDrawable. start plays it, and stop or stopAnimation halt it and restore a still
 * image. A setter must run before start, or start does nothing; onDestrory drops both references.
 */
package com.zalrino.sunnytask.myview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.king.sunnytaskstu.R;

@SuppressWarnings("ALL")
public class FrameView extends View {

    static AnimationDrawable mAnimationDrawable;
    static ImageView mImageView;

    public FrameView(Context context) {

        super(context);
    }

    /**
     * The resource must be an animation-list, since the background is cast to AnimationDrawable; a
     * later setter call replaces both cached references without stopping the earlier animation.
     */
    public static void getInstance(ImageView imageView) {
        mImageView = imageView;
        mImageView.setBackgroundResource(R.drawable.frameanimation);
        mAnimationDrawable = (AnimationDrawable) mImageView
                .getBackground();
    }
    public static void playMp3Animantion(ImageView imageView) {
        mImageView = imageView;
        mImageView.setBackgroundResource(R.drawable.play_mp3_animation);
        mAnimationDrawable = (AnimationDrawable) mImageView
                .getBackground();
    }

    public static void start() {
        if (mAnimationDrawable != null) {


            mAnimationDrawable.start();
        }
    }


    /**
     * Differs from stopAnimation only in the still image restored: voice_img3 here, m3_play_btn
     * there.
     */
    public static void stop() {
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
        if (mImageView != null) {
            mImageView.setBackgroundResource(R.drawable.voice_img3);
        }
    }
    public static void stopAnimation() {
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
        if (mImageView != null) {
            mImageView.setBackgroundResource(R.drawable.m3_play_btn);
        }
    }

    /**
     * Afterwards start and both stop methods do nothing until a setter runs again.
     */
    public static void onDestrory() {
        mAnimationDrawable = null;
        mImageView = null;
    }
}
