/*
 * Configures universal-image-loader once and routes Fresco loads for SimpleDraweeView through one
 * private builder, setController. setController turns a file path or URL into an ImageRequest,
 * adds decode-size limits when both dimensions are positive and attaches an optional controller
 * listener. The waterfall variant passes 0x0 so the image is not size-limited, then sets the
 * view's height from the loaded image's ratio. Empty paths or URLs and null views return without
 * touching the view.
 */
package com.mivara.dancelog.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

/**
 * 图片加载：universal-image-loader 的初始化和显示参数，以及 Fresco（SimpleDraweeView）的几种加载方式。
 */
public class ImageLoaderUtils {

    /** 没有占位图和失败图，只做内存和磁盘缓存。 */
    public static final DisplayImageOptions DISPLAY_OPTIONS_NULL = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private ImageLoaderUtils() {
    }

    /** 初始化 universal-image-loader，只在第一次调用时生效。 */
    public static void initImageLoader(Context context) {
        // Later calls return here, so the first caller's configuration stays in force. The
        // application context keeps the singleton from holding an activity.
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        // LIFO queueing loads the most recently requested images first. The 50 MB disk cache names
        // its files by MD5, and DISPLAY_OPTIONS_NULL becomes the default for displays that pass no
        // options.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(DISPLAY_OPTIONS_NULL)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /** 显示本地图片，解码到 width x height 左右以省内存。 */
    public static void loadFile(SimpleDraweeView view, String path, int width, int height) {
        if (view == null || TextUtils.isEmpty(path)) {
            return;
        }
        // The path is wrapped as a file URI for Fresco.
        setController(view, Uri.fromFile(new File(path)), width, height, null);
    }

    /** 显示网络图片，解码到 width x height 左右。 */
    public static void setControllerListener(SimpleDraweeView view, String url, int width, int height) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        setController(view, Uri.parse(url), width, height, null);
    }

    /**
     * 显示网络图片，宽固定为 width，高在图片加载完后按原图比例算出（瀑布流用）。
     */
    public static void setControllerListener(final SimpleDraweeView view, String url, final int width) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                // A zero width would divide by zero below, so such results leave the layout alone.
                if (imageInfo == null || imageInfo.getWidth() <= 0) {
                    return;
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    return;
                }
                params.width = width;
                // Height keeps the source ratio: width 540 with a 1000x1500 image gives
                // 540*1500/1000 = 810.
                params.height = (int) ((float) width * imageInfo.getHeight() / imageInfo.getWidth());
                view.setLayoutParams(params);
            }
        };
        // Zero sizes make setController skip ResizeOptions, so the image is decoded without a size
        // limit.
        setController(view, Uri.parse(url), 0, 0, listener);
    }

    /** 显示一张已经生成好的图（例如二维码）。 */
    public static void setControllerBitmapListener(ImageView view, Bitmap bitmap) {
        if (view != null && bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }

    private static void setController(SimpleDraweeView view, Uri uri, int width, int height,
                                      BaseControllerListener<ImageInfo> listener) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Resizing applies only when both sides are positive; otherwise the image decodes at its
        // own size.
        if (width > 0 && height > 0) {
            builder.setResizeOptions(new ResizeOptions(width, height));
        }
        ImageRequest request = builder.build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(view.getController())
                .setControllerListener(listener)
                .build();
        view.setController(controller);
    }
}
