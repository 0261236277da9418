package net.fenrezo.android.media.resourceselect.imageloader;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

/**
 * 通用资源选择中图片或视频缩略图加载
 *
 * @see IMediaImageLoader
 * @see LoadCallback
 */

public interface IMediaImageLoader {
    /**
     * 加载资源，用来替换相册默认或者网络选择界面的默认图片
     *
     * @param context
     * @param iv
     * @param resId
     */
    void loadResource(Context context,
                      ImageView iv,
                      @DrawableRes int resId);

    /**
     * Loads the image for key into iv. Unlike loadResource, this takes no Context.
     */
    void loadImage(ImageView iv, String key);

    /**
     * 加载视频缩略图
     *
     * @param iv
     * @param key
     */
    void loadVideoThumb(ImageView iv, String key);

}
