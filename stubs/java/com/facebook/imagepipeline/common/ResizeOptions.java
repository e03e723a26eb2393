// Stand-in for Fresco's ResizeOptions: Fresco can't run under Robolectric.
// The decode size that SimpleDraweeView passes on to Universal-Image-Loader.
package com.facebook.imagepipeline.common;

public class ResizeOptions {
    public final int width;
    public final int height;

    /**
     * No size check here, unlike Fresco, which rejects a width or height that is not above 0.
     */
    public ResizeOptions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
