/*
 * Caches Glide bitmap transformations per parameter set, so repeated requests for the same circle
 * crop, rounded corners, color filter or watermark get the same instance. Each public getter
 * builds a string key from its arguments and asks getTransformation for a live cached instance.
 * Only on a miss does it construct a new one and store it with putTransformation. All getters
 * share one map, and a distinct prefix for each kind keeps their keys apart.
 */
package net.fenrezo.android.core.image.transform;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

import com.bumptech.glide.load.Transformation;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class TransformationProvider {


    private static final String CIRCLE_KEY = "CIRCLE";
    private static final String ROUND_KEY = "ROUND";
    private static final String COLOR_FILTER_KEY = "COLOR_FILTER_KEY";
    private static final String WATER_MARK_COLOR_FILTER_KEY = "WATER_MARK_COLOR_FILTER_KEY";
    private static final String WATER_MARK_KEY = "WATER_MARK_KEY";

    // 变换器的引用采用WeakReference,以便可以被GC回收
    // 这样，基本可以实现复用有效的单例的变换器，直至变换器不被使用
    private HashMap<String, WeakReference<Transformation>> mTransformProvider = new HashMap<>(5);

    public Transformation getCircleTransformation(Context context, int width, int height) {
        // The key is the prefix followed by the arguments as decimal text separated by "x", e.g.
        // width 100 and height 200 give "CIRCLE100x200".
        String key = CIRCLE_KEY + width + "x" + height;
        Transformation transformation = getTransformation(key);
        // On a hit the passed Context is not used, so the returned instance may have been built
        // with an earlier caller's context.
        if (transformation == null) {
            transformation = new CropCircleTransformation(context, width, height);
            putTransformation(key, transformation);
        }
        return transformation;
    }

    public Transformation getColorFilterTransformation(Context context, @ColorInt int color) {
        // The color int is appended as signed decimal text, so opaque white (-1) gives
        // "COLOR_FILTER_KEY-1".
        String key = COLOR_FILTER_KEY + color;
        Transformation transformation = getTransformation(key);
        if (transformation == null) {
            transformation = new ColorFilterTransformation(context, color);
            putTransformation(key, transformation);
        }
        return transformation;
    }

    public Transformation getRoundTransformation(Context context, int radius, RoundedCornersTransformation.CornerType cornerType) {
        String key = ROUND_KEY + radius + cornerType;
        Transformation transformation = getTransformation(key);
        if (transformation == null) {
            transformation = new RoundedCornersTransformation(context, radius, 0, cornerType);
            putTransformation(key, transformation);
        }
        return transformation;
    }


    public Transformation getWaterMarkColorFilterTransformation(Context context, @DrawableRes int waterMarkImage, int watermarkGravity, @ColorInt int color) {
        // The numbers are appended with no separator, so gravity 5, image 7 and color -1 give
        // "WATER_MARK_COLOR_FILTER_KEY57-1".
        String key = WATER_MARK_COLOR_FILTER_KEY + watermarkGravity + waterMarkImage + color;
        Transformation transformation = getTransformation(key);
        if (transformation == null) {
            transformation = new WatermarkColorFilterTransformation(context, waterMarkImage, watermarkGravity, color);
            putTransformation(key, transformation);
        }
        return transformation;
    }

    public Transformation getWatermarkTransformation(Context context, @DrawableRes int waterMarkImage, int watermarkGravity) {
        String key = WATER_MARK_KEY + watermarkGravity + waterMarkImage;
        Transformation transformation = getTransformation(key);
        if (transformation == null) {
            transformation = new WatermarkTransformation(context, waterMarkImage, watermarkGravity);
            putTransformation(key, transformation);
        }
        return transformation;
    }


    /**
     * Returns null both when the key was never stored and when its weak referent has been
     * collected; in the second case the stale entry stays in the map until putTransformation
     * overwrites it.
     */
    private Transformation getTransformation(String key) {
        return mTransformProvider.containsKey(key) && mTransformProvider.get(key).get() != null ? mTransformProvider.get(key).get() : null;
    }

    /**
     * Replaces any previous entry for the key, so the map holds at most one reference per key.
     */
    private void putTransformation(String key, Transformation transformation) {
        mTransformProvider.put(key, new WeakReference<>(transformation));
    }
}
