/*
 * Mutable set of image-loading settings: placeholder and error drawables, target size, one filter
 * kind with its parameters (corner radius and type, watermark, color, circle border), a network
 * policy, cropping and source caching. Ids and sizes left alone keep VALUE_NOT_SET, and the other
 * fields keep their initializers. Readers must therefore check for -1 before using an id or a
 * size. Only one FilterEnum is held at a time. setRound and setWaterMark each switch it as a side
 * effect, so whichever filter-changing setter runs last decides the filter.
 */
package net.fenrezo.android.core.image.option;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import net.fenrezo.android.core.image.ImageTools;
import net.fenrezo.android.core.image.transform.RoundedCornersTransformation;

public class ImageOption {
    /**
     * Sentinel meaning a drawable id, width, height or watermark resource was never set.
     */
    public static final int VALUE_NOT_SET = -1;

    private int mLoadingDrawableId = VALUE_NOT_SET; // 加载中图片资源ID
    private int mErrorDrawableId = VALUE_NOT_SET; // 出错时显示图片资源ID
    private int mWidth = VALUE_NOT_SET; // 图片宽
    private int mHeight = VALUE_NOT_SET; // 图片高
    private boolean mNoPlaceHolder; // 不显示占位符

    /**
     * Defaults are 10 px on all corners; setRound is the only setter that changes these two
     * fields, and it also selects the Round filter.
     */
    private int mRoundCornerPX = 10;
    private RoundedCornersTransformation.CornerType mRoundCornerType = RoundedCornersTransformation.CornerType.ALL;

    //图片来源的权限控制
    private LoadNetWorkEnum mLoadNetWorkEnum = LoadNetWorkEnum.Default; // 加载获取图片资源方式

    //过滤器的类型
    private FilterEnum mFilterEnum = FilterEnum.Default;

    @ColorRes
    private int mFilterColor;

    //是否裁剪
    private boolean mIsCenterCrop = true;

    //是否缓存源文件
    private boolean mIsCacheSource;

    /************************************
     * 水印
     *************************************/
    @DrawableRes
    private int mWaterMarkResId = VALUE_NOT_SET;

    private int mWatermarkGravity = ImageTools.CENTER;// 水印位置

    /************************************
     * 圆形头像
     *************************************/
    private int mBorderColor = -1;
    /**
     * Both border fields start at -1, the same value as VALUE_NOT_SET, until setBorderColor or
     * setBorderPX replaces them.
     */
    private int mBorderPX = -1;


    public ImageOption() {

    }

    /**
     * Shorthand for setting only the loading placeholder; every other field keeps its default.
     */
    public ImageOption(@DrawableRes int loadingDrawableId) {
        mLoadingDrawableId = loadingDrawableId;
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public int getBorderPX() {
        return mBorderPX;
    }

    public int getErrorDrawableId() {
        return mErrorDrawableId;
    }

    public int getFilterColor() {
        return mFilterColor;
    }

    public FilterEnum getFilterEnum() {
        return mFilterEnum;
    }

    public int getHeight() {
        return mHeight;
    }

    public LoadNetWorkEnum getLoadNetWorkEnum() {
        return mLoadNetWorkEnum;
    }

    public int getLoadingDrawableId() {
        return mLoadingDrawableId;
    }

    public int getRoundCornerPX() {
        return mRoundCornerPX;
    }

    public RoundedCornersTransformation.CornerType getRoundCornerType() {
        return mRoundCornerType;
    }

    public int getWaterMarkResId() {
        return mWaterMarkResId;
    }

    public int getWatermarkGravity() {
        return mWatermarkGravity;
    }

    public int getWidth() {
        return mWidth;
    }

    public boolean isCacheSource() {
        return mIsCacheSource;
    }

    public boolean isCenterCrop() {
        return mIsCenterCrop;
    }

    public boolean isNoPlaceHolder() {
        return mNoPlaceHolder;
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
    }

    public void setBorderPX(int borderPX) {
        mBorderPX = borderPX;
    }

    public void setCacheSource(boolean cacheSource) {
        mIsCacheSource = cacheSource;
    }

    public void setCenterCrop(boolean centerCrop) {
        mIsCenterCrop = centerCrop;
    }

    public void setErrorDrawableId(int errorDrawableId) {
        mErrorDrawableId = errorDrawableId;
    }

    public void setFilterColor(int filterColor) {
        mFilterColor = filterColor;
    }

    public void setFilterEnum(FilterEnum filterEnum) {
        mFilterEnum = filterEnum;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setLoadNetWorkEnum(LoadNetWorkEnum loadNetWorkEnum) {
        mLoadNetWorkEnum = loadNetWorkEnum;
    }

    public void setLoadingDrawableId(int loadingDrawableId) {
        mLoadingDrawableId = loadingDrawableId;
    }

    public void setNoPlaceHolder(boolean noPlaceHolder) {
        mNoPlaceHolder = noPlaceHolder;
    }

    /**
     * The filter is switched first and the corner data stored after. A later setFilterEnum call
     * can still replace Round while the corner values stay stored.
     */
    public void setRound(RoundedCornersTransformation.CornerType cornerType, int px) {
        setFilterEnum(FilterEnum.Round);
        mRoundCornerType = cornerType;
        mRoundCornerPX = px;
    }

    /**
     * Like setRound, this overwrites whatever filter was set before, such as ColorFilter or
     * WaterMarkColorFilter, with WaterMark. It then stores the resource and the gravity.
     */
    public void setWaterMark(@DrawableRes int waterMarkResId, int gravity) {
        setFilterEnum(FilterEnum.WaterMark);
        mWaterMarkResId = waterMarkResId;
        mWatermarkGravity = gravity;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    /**
     * Exactly one value is held per option; Default is the initial one.
     */
    public enum FilterEnum {
        Round,
        Circle,
        WaterMark,
        ColorFilter,
        WaterMarkColorFilter,
        Default
    }

    /**
     * Default is the initial policy for every new option.
     */
    public enum LoadNetWorkEnum {
        Wifi, // 只在wifi下加载图片资源
        Local, // 加载本地图片资源, sdCard or cache
        Default // 默认策略
    }
}
