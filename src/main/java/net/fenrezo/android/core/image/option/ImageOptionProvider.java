/*
 * Builds a fixed set of preconfigured ImageOption instances once, in the constructor, and keeps
 * them in a SparseArray keyed by the integer option constants. Each public getter looks up one key
 * through getLoaderOption and returns the stored instance itself. A caller that mutates a returned
 * option therefore changes it for every later caller of the same getter. Corner radii and border
 * widths are converted from dp to pixels once, at construction, through XLLibCoreUtils.dip2px.
 */
package net.fenrezo.android.core.image.option;

import android.graphics.Color;
import android.support.annotation.IntDef;
import android.util.SparseArray;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fenrezo.android.core.R;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.image.ImageTools;
import net.fenrezo.android.core.image.transform.RoundedCornersTransformation;

public class ImageOptionProvider {
    public static final int SHAPE_ROUND_OPTION = 1;
    public static final int SHAPE_TOP_ROUND_OPTION = 2;
    public static final int SHAPE_CIRCLE_OPTION = 3;
    public static final int RAW_RATIO_OPTION = 4;
    public static final int VIDEO_OPTION = 5;
    public static final int CACHE_SOURCE_OPTION = 6;
    public static final int FADE_OPTION = 7;
    public static final int VIDEO_FADE_OPTION = 8;

    /**
     * DEFAULT_OPTION sits far above the others and LOCAL_CACHE_OPTION takes 0, so neither clashes
     * with the keys 1 to 8.
     */
    public static final int DEFAULT_OPTION = 3300;
    public static final int LOCAL_CACHE_OPTION = 0;
    /**
     * Filled only in the constructor and not changed afterwards by any code in this class.
     */
    private SparseArray<ImageOption> mOptionPool = new SparseArray<>(9);

    /**
     * IntDef limits callers of getLoaderOption to these constants at lint time only; with SOURCE
     * retention nothing is checked at run time.
     */
    @IntDef(flag = true,
            value = {
                    SHAPE_ROUND_OPTION,
                    SHAPE_TOP_ROUND_OPTION,
                    SHAPE_CIRCLE_OPTION,
                    RAW_RATIO_OPTION,
                    VIDEO_OPTION,
                    CACHE_SOURCE_OPTION,
                    FADE_OPTION,
                    DEFAULT_OPTION,
                    VIDEO_FADE_OPTION,
                    LOCAL_CACHE_OPTION

            })
    @Retention(RetentionPolicy.SOURCE)
    public @interface UsefulOption {

    }

    public ImageOptionProvider() {
        //只加载本地
        ImageOption option = new ImageOption();
        // Marks this option for local-only loading and turns off center crop, so the image keeps
        // its own proportions.
        option.setLoadNetWorkEnum(ImageOption.LoadNetWorkEnum.Local);
        option.setCenterCrop(false);
        // Keys are appended in ascending order (0, 1, 2 up to 8, then 3300), which lets
        // SparseArray.append add each entry at the end instead of searching for an insert
        // position.
        mOptionPool.append(LOCAL_CACHE_OPTION, option);

        //圆角
        option = new ImageOption();
        // setRound already selects the Round filter; the radius is 5 dp in pixels for the current
        // screen.
        option.setRound(RoundedCornersTransformation.CornerType.ALL, XLLibCoreUtils.dip2px(5.0F));
        mOptionPool.append(SHAPE_ROUND_OPTION, option);

        //特殊圆角
        option = new ImageOption();
        option.setRound(RoundedCornersTransformation.CornerType.TOP, XLLibCoreUtils.dip2px(8.0F));
        option.setFilterEnum(ImageOption.FilterEnum.Round);
        mOptionPool.append(SHAPE_TOP_ROUND_OPTION, option);

        //圆头像
        option = new ImageOption();
        // Circle avatars get a white border one dp wide, converted to pixels, plus a loading
        // drawable.
        option.setFilterEnum(ImageOption.FilterEnum.Circle);
        option.setBorderColor(Color.WHITE);
        option.setBorderPX(XLLibCoreUtils.dip2px(1.0F));
        option.setLoadingDrawableId(R.mipmap.avatar_circle_gray);
        mOptionPool.append(SHAPE_CIRCLE_OPTION, option);

        //原始尺寸
        option = new ImageOption();
        option.setCenterCrop(false);
        mOptionPool.append(RAW_RATIO_OPTION, option);

        // The same drawable serves as both loading and error image; setWaterMark then selects the
        // WaterMark filter with the icon centered.
        option = new ImageOption(R.mipmap.gray_xl_video_background);
        option.setErrorDrawableId(R.mipmap.gray_xl_video_background);
        //视频
        option.setWaterMark(R.mipmap.gray_video_icon, ImageTools.CENTER);
        mOptionPool.append(VIDEO_OPTION, option);


        option = new ImageOption();
        // Source caching is the only setting that differs from a default ImageOption.
        option.setCacheSource(true);
        mOptionPool.append(CACHE_SOURCE_OPTION, option);

        //设置过滤器
        option = new ImageOption();
        option.setFilterEnum(ImageOption.FilterEnum.ColorFilter);
        option.setFilterColor(Color.GRAY);
        mOptionPool.append(FADE_OPTION, option);

        option = new ImageOption();
        option.setFilterEnum(ImageOption.FilterEnum.WaterMarkColorFilter);
        option.setWaterMark(R.mipmap.gray_video_icon, ImageTools.CENTER);
        option.setFilterColor(Color.GRAY);
        mOptionPool.append(VIDEO_FADE_OPTION, option);

        //默认
        mOptionPool.append(DEFAULT_OPTION, new ImageOption());
    }

    /**
     * SparseArray.get returns null for a key that was never appended; every public getter passes a
     * constant that the constructor registered.
     */
    private ImageOption getLoaderOption(@UsefulOption int optionNum) {
        return mOptionPool.get(optionNum);
    }

    public ImageOption getCacheSourceOption() {
        return getLoaderOption(CACHE_SOURCE_OPTION);
    }

    public ImageOption getCircleAvatarOption() {
        return getLoaderOption(SHAPE_CIRCLE_OPTION);
    }

    public ImageOption getDefaultOption() {
        return getLoaderOption(DEFAULT_OPTION);
    }

    public ImageOption getFadeOption() {
        return getLoaderOption(FADE_OPTION);
    }

    public ImageOption getLocalCacheOption() {
        return getLoaderOption(LOCAL_CACHE_OPTION);
    }

    public ImageOption getRawRatioOption() {
        return getLoaderOption(RAW_RATIO_OPTION);
    }

    public ImageOption getRoundOption() {
        return getLoaderOption(SHAPE_ROUND_OPTION);
    }

    public ImageOption getTopRoundOption() {
        return getLoaderOption(SHAPE_TOP_ROUND_OPTION);
    }

    public ImageOption getVideoFadeOption() {
        return getLoaderOption(VIDEO_FADE_OPTION);
    }

    public ImageOption getVideoOption() {
        return getLoaderOption(VIDEO_OPTION);
    }
}
