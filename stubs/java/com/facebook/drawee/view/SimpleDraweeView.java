// Stand-in for Fresco's SimpleDraweeView: Fresco can't run under Robolectric. An ImageView whose
// image URI or controller is handed to Universal-Image-Loader (ImageLoader.displayImage).
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class SimpleDraweeView extends ImageView {
    private final GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchy();
    private PipelineDraweeController controller;

    /**
     * Fresco attributes in the layout, such as a placeholder image, are not read into the
     * hierarchy, unlike Fresco's view, which builds its hierarchy from them; here placeholders
     * come only from setPlaceholderImage calls.
     */
    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    public PipelineDraweeController getController() {
        return controller;
    }

    /** Replaces any earlier request with a plain one for the URI. */
    @Override
    public void setImageURI(Uri uri) {
        setController(new PipelineDraweeController(ImageRequestBuilder.newBuilderWithSource(uri).build()));
    }

    public void setController(PipelineDraweeController controller) {
        this.controller = controller;
        ImageRequest request = controller == null ? null : controller.getImageRequest();
        if (request == null) {
            ImageLoader.getInstance().cancelDisplayTask(this);
            return;
        }
        final ResizeOptions resize = request.getResizeOptions();
        ImageViewAware target = resize == null ? new ImageViewAware(this) : new ImageViewAware(this) {
            // Decode no larger than the requested size.
            @Override
            public int getWidth() {
                return resize.width;
            }

            @Override
            public int getHeight() {
                return resize.height;
            }
        };
        ImageLoader.getInstance().displayImage(toLoaderUri(request.getSourceUri()), target, placeholderOptions());
    }

    /** The placeholder shows while loading, for an empty URI and on failure, as Fresco keeps it. */
    private DisplayImageOptions placeholderOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true);
        if (hierarchy.getPlaceholderResId() != 0) {
            int id = hierarchy.getPlaceholderResId();
            builder.showImageOnLoading(id).showImageForEmptyUri(id).showImageOnFail(id);
        } else if (hierarchy.getPlaceholderDrawable() != null) {
            builder.showImageOnLoading(hierarchy.getPlaceholderDrawable())
                    .showImageForEmptyUri(hierarchy.getPlaceholderDrawable())
                    .showImageOnFail(hierarchy.getPlaceholderDrawable());
        }
        return builder.build();
    }

    /** Fresco's res://package/id becomes the loader's drawable://id; other schemes pass as they are. */
    private static String toLoaderUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("res".equals(uri.getScheme())) {
            return "drawable://" + uri.getLastPathSegment();
        }
        return uri.toString();
    }
}
