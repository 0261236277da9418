/*
 * Wraps Glide so callers can load a URL into an ImageView or hand the decoded drawable to an
 * ILoadingCallback, with each request shaped by an ImageOption. Every URL-based entry point
 * funnels through generateRequestBuilder, which picks a Fragment- or Context-bound RequestManager
 * and drops the request when the hosting Activity is destroyed. It then chooses network and
 * disk-cache behaviour and adds a placeholder, an error image, a size override and at most one
 * transformation. The option and transformation providers are static, so all callers share the
 * same instances. Tag-based binders store the requested key on the view so a late result from an
 * earlier request is not shown.
 */
package net.fenrezo.android.core.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

import net.fenrezo.android.core.R;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.image.loader.NetworkDisableLoader;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.core.image.option.ImageOptionProvider;
import net.fenrezo.android.core.image.transform.TransformationProvider;

public class ImageManager {

    /**
     * Shared by every overload that takes no explicit option, and exposed through
     * getCommonProvider.
     */
    private static final ImageOptionProvider mOptionProvider = new ImageOptionProvider();
    private static final TransformationProvider mTransformProvider = new TransformationProvider();
    /**
     * Colour of the placeholder used when an option sets neither a placeholder id nor the
     * no-placeholder flag.
     */
    private static final int LOADING_COLOR = Color.parseColor("#e5e5e5");

    public static void bindImage(Context context, ImageView iv, String url) {
        bindImage(context, iv, url, mOptionProvider.getDefaultOption());
    }

    /**
     * A null builder, from a destroyed Activity or an unhandled network mode, means nothing is
     * loaded and the view keeps its current image.
     */
    public static void bindImage(Context context, ImageView iv, String url, ImageOption option) {
        DrawableRequestBuilder builder = generateRequestBuilder(null, context, null, url, option);
        if (builder != null) {
            builder.into(iv);
        }
    }

    public static void bindImageWithTag(final ImageView view, final String url) {
        DrawableRequestBuilder builder = generateRequestBuilder(null, view.getContext(), null, url, mOptionProvider.getDefaultOption());
        if (builder != null) {
            // Meant for recycled views: the url is stored on the view before the load starts, and
            // setResource shows the result only if the tag still equals this url, so a view
            // rebound to another url in the meantime drops the older image. The tag is written
            // only when a builder exists.
            view.setTag(R.id.image_target_tag, url);
            builder.into(new GlideDrawableImageViewTarget(view) {
                @Override
                protected void setResource(GlideDrawable resource) {
                    String viewUrl = view.getTag(R.id.image_target_tag) != null ? (String) view.getTag(R.id.image_target_tag) : null;
                    if (TextUtils.equals(viewUrl, url)) {
                        view.setImageDrawable(resource);
                    }
                }
            });
        }
    }

    public static void bindImage(Fragment fragment, ImageView iv, String url) {
        bindImage(fragment, iv, url, mOptionProvider.getDefaultOption());
    }

    public static void bindImage(Fragment fragment, ImageView iv, String url, ImageOption option) {
        DrawableRequestBuilder builder = generateRequestBuilder(fragment, null, null, url, option);
        if (builder != null) {
            builder.into(iv);
        }
    }

    /**
     * Uses the view's own context, so the request follows that context's lifecycle rather than a
     * fragment's.
     */
    public static void bindImage(ImageView iv, String url) {
        bindImage(iv.getContext(), iv, url, mOptionProvider.getDefaultOption());
    }

    public static void bindImage(ImageView iv, String url, ImageOption option) {
        bindImage(iv.getContext(), iv, url, option);
    }

    /**
     * Unlike the Fragment overload, the default here is the provider's raw-ratio option rather
     * than its default option.
     */
    public static void loadDrawable(Context context, String url, final ILoadingCallback loadingCallback) {
        loadDrawable(context, url, loadingCallback, mOptionProvider.getRawRatioOption());
    }

    /**
     * The callback is passed twice: to the request builder, where the non-network loaders receive
     * it, and to the target, which reports the final result.
     */
    public static void loadDrawable(Context context, String url, final ILoadingCallback loadingCallback, ImageOption option) {
        DrawableRequestBuilder builder = generateRequestBuilder(null, context, loadingCallback, url, option);
        if (builder != null) {
            builder.into(generateDrawableTarget(loadingCallback));
        }
    }

    public static void loadDrawable(Fragment fragment, String url, final ILoadingCallback loadingCallback) {
        DrawableRequestBuilder builder = generateRequestBuilder(fragment, null, loadingCallback, url, mOptionProvider.getDefaultOption());
        if (builder != null) {
            builder.into(generateDrawableTarget(loadingCallback));
        }
    }

    public static void loadDrawable(Fragment fragment, String url, final ILoadingCallback loadingCallback, ImageOption option) {
        DrawableRequestBuilder builder = generateRequestBuilder(fragment, null, loadingCallback, url, option);
        if (builder != null) {
            builder.into(generateDrawableTarget(loadingCallback));
        }
    }

    /**
     * Goes straight to Glide with a resource id and skips generateRequestBuilder, so no option,
     * placeholder or destroyed-Activity check applies.
     */
    public static void loadGif(Context context, @DrawableRes int drawableResId, ImageView imageView) {
        Glide.with(context).load(drawableResId).asGif().into(imageView);
    }

    /**
     * Uses the same tag slot as bindImageWithTag, keyed by the resource id as a string, so
     * whichever call last wrote the tag decides which result is shown.
     */
    public static void loadImageWithTag(Context context, @DrawableRes final int imageRes, final ImageView view) {
        view.setTag(R.id.image_target_tag, String.valueOf(imageRes));
        Glide.with(context).load(imageRes).into(new GlideDrawableImageViewTarget(view) {
            @Override
            protected void setResource(GlideDrawable resource) {
                String viewImageRes = view.getTag(R.id.image_target_tag) != null ? (String) view.getTag(R.id.image_target_tag) : null;
                if (TextUtils.equals(viewImageRes, String.valueOf(imageRes))) {
                    view.setImageDrawable(resource);
                }
            }
        });
    }

    /**
     * Turns a Glide result into ILoadingCallback calls: a failed load, a null drawable, or a null
     * or zero-byte bitmap all map to onFail. Bitmaps report the drawable with its bitmap, and GIFs
     * report only their first frame. A drawable of any other type reaches neither callback.
     */
    private static SimpleTarget generateDrawableTarget(final ILoadingCallback loadingCallback) {
        return new SimpleTarget<GlideDrawable>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                loadingCallback.onFail();
            }

            @Override
            public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (drawable == null) {
                    loadingCallback.onFail();
                } else if (drawable instanceof GlideBitmapDrawable) {
                    Bitmap bitmap = ((GlideBitmapDrawable) drawable).getBitmap();
                    if (bitmap == null || bitmap.getByteCount() == 0) {
                        loadingCallback.onFail();
                    } else {
                        loadingCallback.onSuccess(drawable, bitmap);
                    }
                } else if (drawable instanceof GifDrawable) {
                    Bitmap bitmap = ((GifDrawable) drawable).getFirstFrame();
                    if (bitmap == null || bitmap.getByteCount() == 0) {
                        loadingCallback.onFail();
                    } else {
                        // The bitmap is wrapped in a new GlideBitmapDrawable so onSuccess receives the same drawable
                        // type as in the first branch.
                        GlideBitmapDrawable bitmapDrawable = new GlideBitmapDrawable(null, bitmap);
                        loadingCallback.onSuccess(bitmapDrawable,bitmap);
                    }
                }
            }
        };
    }

    /**
     * A new ColorDrawable per request, so builders never share one placeholder instance.
     */
    private static Drawable generateLoadingDrawable() {
        return new ColorDrawable(LOADING_COLOR);
    }

    /**
     * Returns null, which cancels the caller's load, when the Activity behind the context or
     * fragment is destroyed (checked only on API 17 and up, where isDestroyed exists) or when the
     * option's network mode has no case below. Otherwise it returns a configured builder that has
     * not yet been started.
     */
    private static DrawableRequestBuilder generateRequestBuilder(Fragment fragment, Context context, ILoadingCallback loadingCallback, String url, ImageOption option) {
        RequestManager requestManager;
        // A null url becomes the empty string so that the contains check and Glide's load both
        // receive a String.
        if (url == null) {
            url = "";
        }

        // URLs containing this substring are passed through XLLibCoreUtils.encodeString before
        // loading.
        if (url.contains("mathtex.cgi?")) {
            url = XLLibCoreUtils.encodeString(url);
        }
        if (fragment == null) {
            //有些时候context已经死亡，必须抛异常或者不处理请求
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && context instanceof Activity
                    && ((Activity) context).isDestroyed()) {
                return null;
            }
            requestManager = Glide.with(context);
        } else {
            // context is replaced by the fragment's so that the Wi-Fi check, resource lookup and
            // transformations below have one to use.
            context = fragment.getContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && context instanceof Activity
                    && ((Activity) context).isDestroyed()) {
                return null;
            }
            requestManager = Glide.with(fragment);
        }

        // Default mode, and Wifi mode while Wi-Fi is connected, load normally and cache on disk
        // with ALL when isCacheSource is set. Off Wi-Fi and under Local, the request goes through
        // a NetworkDisableLoader given the callback, with the SOURCE disk cache strategy.
        ImageOption.LoadNetWorkEnum loadNetWorkEnum = option.getLoadNetWorkEnum();
        DrawableRequestBuilder builder;
        if (loadNetWorkEnum == ImageOption.LoadNetWorkEnum.Default) {
            if (option.isCacheSource()) {
                builder = requestManager
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
            } else {
                builder = requestManager
                        .load(url);
            }
        } else {
            switch (loadNetWorkEnum) {
                case Wifi:
                    if (XLLibCoreUtils.isWifiConnected(context)) {
                        if (option.isCacheSource()) {
                            builder = requestManager
                                    .load(url)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL);
                        } else {
                            builder = requestManager
                                    .load(url);
                        }
                    } else {
                        builder = requestManager
                                .using(new NetworkDisableLoader(loadingCallback))
                                .load(url)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    }
                    break;
                case Local:
                    builder = requestManager
                            .using(new NetworkDisableLoader(loadingCallback))
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    break;
                default:
                    // Any other mode leaves no builder, so the method returns null and no callback
                    // fires.
                    builder = null;
                    break;
            }
        }

        if (builder != null) {
            Drawable loadingDrawable = null;
            // An explicit placeholder id wins; otherwise a flat grey placeholder is used unless
            // the option asks for none.
            if (option.getLoadingDrawableId() != ImageOption.VALUE_NOT_SET) {
                // The placeholder id is resolved through the context's resources, which on the
                // fragment path are the fragment's.
                loadingDrawable = context.getResources().getDrawable(option.getLoadingDrawableId());
            } else if (!option.isNoPlaceHolder()) {
                loadingDrawable = generateLoadingDrawable();
            }

            if(loadingDrawable != null){
                builder.placeholder(loadingDrawable);
            }

            if (option.getErrorDrawableId() != ImageOption.VALUE_NOT_SET) {
                builder.error(option.getErrorDrawableId());
            }

            // Size is overridden only when both dimensions are positive; a width of 300 with a
            // height of 0 keeps Glide's own sizing.
            if (option.getWidth() > 0 && option.getHeight() > 0) {
                builder.override(option.getWidth(), option.getHeight());
            }

            // At most one transformation is applied. Default adds centerCrop only when requested,
            // and each other filter sets a single bitmapTransform built by the shared
            // TransformationProvider from the option's parameters.
            ImageOption.FilterEnum filterEnum = option.getFilterEnum();
            if (filterEnum == ImageOption.FilterEnum.Default) {
                if (option.isCenterCrop()) {
                    builder = builder.centerCrop();
                }
            } else {
                switch (filterEnum) {
                    case Circle:
                        builder = builder.bitmapTransform(new Transformation[]{mTransformProvider.getCircleTransformation(context, option.getBorderPX(), option.getBorderColor())});
                        break;
                    case Round:
                        builder = builder.bitmapTransform(new Transformation[]{mTransformProvider.getRoundTransformation(context, option.getRoundCornerPX(), option.getRoundCornerType())});
                        break;
                    case WaterMark:
                        // The watermark is skipped when no resource id is set, and the image is
                        // then loaded unfiltered.
                        if (option.getWaterMarkResId() != ImageOption.VALUE_NOT_SET) {
                            builder = builder.bitmapTransform(new Transformation[]{mTransformProvider.getWatermarkTransformation(context, option.getWaterMarkResId(), option.getWatermarkGravity())});
                        }
                        break;
                    case ColorFilter:
                        builder = builder.bitmapTransform(new Transformation[]{mTransformProvider
                                .getColorFilterTransformation(context, option.getFilterColor())});
                        break;
                    case WaterMarkColorFilter:
                        builder = builder.bitmapTransform(new Transformation[]{mTransformProvider.getWaterMarkColorFilterTransformation(context,
                                option.getWaterMarkResId(), option.getWatermarkGravity(), option.getFilterColor())});
                        break;
                }
            }
        }

        return builder;

    }

    /**
     * Lets callers build options from the same provider that the default overloads use.
     */
    public static ImageOptionProvider getCommonProvider() {
        return mOptionProvider;
    }

}
