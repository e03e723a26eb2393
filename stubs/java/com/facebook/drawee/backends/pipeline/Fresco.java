// Stand-in for Fresco's entry point (com.facebook.fresco): the real library can't run under
// Robolectric (Fresco.initialize fails on a class android-all 15 lacks, and it ships native
// code). Images are handed to Universal-Image-Loader, which the application initializes itself.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;

public class Fresco {
    private static final ImagePipeline imagePipeline = new ImagePipeline();

    private Fresco() {
    }

    /** Nothing to set up: loading goes through the ImageLoader singleton. */
    public static void initialize(Context context) {
    }

    public static ImagePipeline getImagePipeline() {
        return imagePipeline;
    }

    /**
     * Works without initialize, unlike Fresco, whose builder supplier is only set by initialize.
     */
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
