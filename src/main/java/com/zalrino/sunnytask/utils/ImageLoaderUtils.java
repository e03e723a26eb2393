/*
 * Static helpers that point a Fresco SimpleDraweeView at a network URL, an app resource or a local
 * file. loadImg prefers a file already stored under a per-unit question image path and falls back
 * to the network. Network and resource loads set a placeholder drawable, while file loads clear it
 * and request a 50×50 decode.
 */
package com.zalrino.sunnytask.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.king.sunnytaskstu.R;

import java.io.File;

public class ImageLoaderUtils {

    //加载网络图片
    public static void loadNetImg(SimpleDraweeView simpleDraweeView, String imgUrl) {
        // The URL passes through QuestionUtil.encodeUrl before parsing. The placeholder is set
        // before setImageURI so it shows while the image loads.
        Uri uri = Uri.parse(QuestionUtil.encodeUrl(imgUrl));
        simpleDraweeView.getHierarchy().setPlaceholderImage(R.drawable.s_defult);
        simpleDraweeView.setImageURI(uri);
    }

    //加载网络图片
    public static void loadNetOption(SimpleDraweeView simpleDraweeView, String imgUrl,int resId) {
        Uri uri = Uri.parse(QuestionUtil.encodeUrl(imgUrl));
        GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
        // Same as loadNetImg except that the caller chooses the placeholder resource.
        hierarchy.setPlaceholderImage(resId);
        simpleDraweeView.setImageURI(uri);
    }

    //加载本地图片
    public static void loadLoacalImg(SimpleDraweeView simpleDraweeView, int relID) {
        Uri uri = Uri.parse("res://com.king.sunnytaskstu/" + relID);
        simpleDraweeView.getHierarchy().setPlaceholderImage(R.drawable.s_defult);
        simpleDraweeView.setImageURI(uri);
    }

    //加载文件图片
    public static void loadFileImg(SimpleDraweeView simpleDraweeView, String path) {
        Uri uri = Uri.parse("file://" + path);
        int width = 50;
        int height = 50;

        // ResizeOptions asks the pipeline to decode at about 50×50 pixels, and setOldController
        // lets the view reuse its current controller.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(width, height)).build();
        PipelineDraweeController controller = (PipelineDraweeController) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setOldController(simpleDraweeView.getController())).setImageRequest(request).build();
        simpleDraweeView.getHierarchy().setPlaceholderImage(null);//设置加载的中间过程图片
        simpleDraweeView.setController(controller);
        simpleDraweeView.setImageURI(uri);
    }

    public static void loadImg(SimpleDraweeView simpleDraweeView, String unitId, String imgUrl) {
        // The file name is the text after the last "/", e.g. ".../b/q1.png" gives q1.png. A URL
        // without "/" uses the whole string, because lastIndexOf returns -1 and substring starts
        // at 0. A null imgUrl throws NullPointerException.
        String path = FileUtils.getQuesImgFilePath(unitId, imgUrl.substring(imgUrl.lastIndexOf("/") + 1, imgUrl.length()));
        // An empty path and a missing file both fall back to the network load.
        if (!StringUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                ImageLoaderUtils.loadFileImg(simpleDraweeView, file.getAbsolutePath());
            } else {
                ImageLoaderUtils.loadNetImg(simpleDraweeView, imgUrl);
            }
        } else {
            ImageLoaderUtils.loadNetImg(simpleDraweeView, imgUrl);
        }
    }
}
