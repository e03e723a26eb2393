// Stand-in for Fresco's ImagePipeline: Fresco can't run under Robolectric. Images are kept by
// Universal-Image-Loader, so clearing the pipeline's caches clears that loader's caches.
package com.facebook.imagepipeline.core;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImagePipeline {

    public void clearMemoryCaches() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    public void clearDiskCaches() {
        ImageLoader.getInstance().clearDiskCache();
    }

    public void clearCaches() {
        clearMemoryCaches();
        clearDiskCaches();
    }
}
