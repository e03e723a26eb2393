// Stand-in for Fresco's PipelineDraweeControllerBuilder: Fresco can't run under Robolectric.
// Builds a controller that only carries the image request for SimpleDraweeView.
package com.facebook.drawee.backends.pipeline;

import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {
    private ImageRequest imageRequest;

    PipelineDraweeControllerBuilder() {
    }

    /** The old controller holds no resources here, so there is nothing to reuse. */
    public PipelineDraweeControllerBuilder setOldController(PipelineDraweeController oldController) {
        return this;
    }

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest imageRequest) {
        this.imageRequest = imageRequest;
        return this;
    }

    public PipelineDraweeController build() {
        return new PipelineDraweeController(imageRequest);
    }
}
