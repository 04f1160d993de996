/*
 * Configures the shared universal-image-loader instance and supplies display options for
 * avatar-style images. init must run once before images are loaded through getInstance. The
 * options from getNewsHeadOptions are built on the first call and then reused.
 */
package com.callerix.library.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载（universal-image-loader）
 */
public class ImageManager {

    private static DisplayImageOptions sNewsHeadOptions;

    public static void init(Context context) {
        // The application context keeps the loader from holding an activity, and three threads
        // download and decode.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPoolSize(3)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static ImageLoader getInstance() {
        return ImageLoader.getInstance();
    }

    /**
     * 头像/分类图标：加载中、无地址、失败时显示灰色占位
     */
    public static DisplayImageOptions getNewsHeadOptions() {
        if (sNewsHeadOptions == null) {
            // One light-grey drawable is shared by the loading, empty-address and failure states.
            ColorDrawable placeholder = new ColorDrawable(0xFFDDDDDD);
            // RGB_565 uses two bytes per pixel instead of four and drops alpha, which halves
            // bitmap memory.
            sNewsHeadOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(placeholder)
                    .showImageForEmptyUri(placeholder)
                    .showImageOnFail(placeholder)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return sNewsHeadOptions;
    }
}
