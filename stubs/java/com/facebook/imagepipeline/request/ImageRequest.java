// Stand-in for Fresco's ImageRequest: Fresco can't run under Robolectric.
// The source URI and optional decode size of one image load.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageRequest {
    private final Uri sourceUri;
    private final ResizeOptions resizeOptions;

    ImageRequest(Uri sourceUri, ResizeOptions resizeOptions) {
        this.sourceUri = sourceUri;
        this.resizeOptions = resizeOptions;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    /** null when the image is decoded at the view's size. */
    public ResizeOptions getResizeOptions() {
        return resizeOptions;
    }
}
