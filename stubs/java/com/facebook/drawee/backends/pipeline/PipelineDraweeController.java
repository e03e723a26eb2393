// Stand-in for Fresco's PipelineDraweeController: Fresco can't run under Robolectric.
// Holds the image request that SimpleDraweeView hands to Universal-Image-Loader.
package com.facebook.drawee.backends.pipeline;

import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeController {
    private final ImageRequest imageRequest;

    public PipelineDraweeController(ImageRequest imageRequest) {
        this.imageRequest = imageRequest;
    }

    public ImageRequest getImageRequest() {
        return imageRequest;
    }
}
