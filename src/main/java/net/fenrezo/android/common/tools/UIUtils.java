/*
 * Sets up views: backgrounds from the theme's selectable-item attribute, colour alpha, text
 * cursors, size callbacks and the picture an ImageView shows for a resource. Picture binding
 * chooses by file type: images load through ImageManager, and a local video gets its first frame,
 * saved as a JPEG whose name is the MD5 of the video path. The frame is made on an XLTask away
 * from the main thread, and a view tag makes sure a reused ImageView never shows a frame meant for
 * another video. getViewSize answers at once when the view is measured, else after the next layout
 * pass that gives it a size.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;

import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileHelper;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.image.ImageManager;

/**
 * View helpers shared by the screens.
 */
public class UIUtils {

    /**
     * Gives the view the platform's ripple as background.
     */
    public static void trySetRippleBg(View view) {
        if (view == null) {
            return;
        }
        // One TypedArray is obtained and recycled per call; for many views,
        // generateRippleTypedArray with setRippleBg lets the caller reuse one array and recycle it
        // once.
        TypedArray typedArray = generateRippleTypedArray(view.getContext());
        setRippleBg(view, typedArray);
        typedArray.recycle();
    }

    /**
     * The ripple where the platform has one (Android 5 on), else the given selector drawable.
     */
    public static void trySetRippleBg(View view, @DrawableRes int fallbackRes) {
        if (view == null) {
            return;
        }
        // Before Android 5.0 the given selector drawable is used instead of the theme ripple.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            trySetRippleBg(view);
        } else {
            view.setBackgroundResource(fallbackRes);
        }
    }

    public static void trySetRippleBg(@DrawableRes int fallbackRes, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            trySetRippleBg(view, fallbackRes);
        }
    }

    /**
     * The theme's selectableItemBackground at index 0; the caller recycles it.
     */
    public static TypedArray generateRippleTypedArray(Context context) {
        // Index 0 matches the single attribute requested here.
        return context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
    }

    public static void setRippleBg(View view, TypedArray rippleTypedArray) {
        if (view != null && rippleTypedArray != null) {
            view.setBackground(rippleTypedArray.getDrawable(0));
        }
    }

    /**
     * True when the text, without surrounding blanks, is empty.
     */
    public static boolean isTextViewEmpty(TextView textView) {
        // A null view counts as empty, and so does text of blanks only, such as "  ", which trims
        // to "".
        return textView == null || TextUtils.isEmpty(textView.getText().toString().trim());
    }

    /**
     * The colour with its alpha replaced (0 to 255).
     */
    public static int calcColorWithAlpha(int color, int alpha) {
        // Alpha is clamped, so 300 becomes 255 and -5 becomes 0; red, green and blue are kept.
        return Color.argb(Math.max(0, Math.min(255, alpha)), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Calls back with the view's size once it has been laid out.
     */
    public static void getViewSize(final View view, final IViewSizeListener listener) {
        if (view == null || listener == null) {
            return;
        }
        // A view that is already laid out is answered at once, without registering a listener.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            listener.getSize(view.getWidth(), view.getHeight());
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getWidth() > 0 || view.getHeight() > 0) {
                    // The listener removes itself on the first layout that gives a size, so the
                    // callback runs once; layouts that leave the view at zero size keep it
                    // waiting.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    listener.getSize(view.getWidth(), view.getHeight());
                }
            }
        });
    }

    /**
     * Sets the cursor drawable of an editable text view.
     */
    public static void setCursorDrawable(TextView textView, @DrawableRes int drawableRes) {
        // Android 10 has a public setter; before it the private field is set by reflection, and
        // any failure is ignored, leaving the default cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            textView.setTextCursorDrawable(drawableRes);
            return;
        }
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(textView, drawableRes);
        } catch (Exception ignored) {
        }
    }

    /**
     * Where the thumbnail picture of a local video is kept.
     */
    public static String getThumbName(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        // The MD5 of the path gives one stable file name per video, so the same path always finds
        // the same cached frame.
        return CacheFileUtils.getImageThumbPath() + "/" + MD5Util.md5(videoPath) + ".jpg";
    }

    /**
     * Shows the first frame of a local video; the frame is saved at getThumbName on first use.
     */
    public static void bindLocalVideoThumb(final ImageView imageView, final String videoPath) {
        if (imageView == null || TextUtils.isEmpty(videoPath)) {
            return;
        }
        final String thumbPath = getThumbName(videoPath);
        // A frame saved on an earlier call is loaded directly, without starting background work.
        if (new File(thumbPath).isFile()) {
            ImageManager.bindImage(imageView, thumbPath);
            return;
        }
        // The tag records which video this view waits for; onSuccess compares it, so a view reused
        // for another video before the task ends drops the old frame.
        imageView.setTag(videoPath);
        new XLTask<String>() {
            @Override
            protected String doInBackground() throws Throwable {
                // MINI_KIND asks for a small frame; null when no frame can be read, and then
                // nothing is saved or bound.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                if (bitmap == null) {
                    return null;
                }
                new File(thumbPath).getParentFile().mkdirs();
                java.io.FileOutputStream out = new java.io.FileOutputStream(thumbPath);
                try {
                    // JPEG quality 80; the stream is closed in finally, even when compress throws.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                } finally {
                    out.close();
                }
                return thumbPath;
            }

            @Override
            protected void onSuccess(String result) {
                if (result != null && videoPath.equals(imageView.getTag())) {
                    ImageManager.bindImage(imageView, result);
                }
            }
        }.execute();
    }

    /**
     * Pictures and videos show their picture; other files the icon of their type (the big icons
     * when isBigIcon).
     */
    public static void bindResourceView(ImageView imageView, M_Resource resource, boolean isBigIcon) {
        if (imageView == null || resource == null) {
            return;
        }
        // The local path comes first; without it, CommonUtil.getAvailableStr chooses from the
        // small url and the url.
        String path = !TextUtils.isEmpty(resource.getPath()) ? resource.getPath()
                : CommonUtil.getAvailableStr(resource.getSmallurl(), resource.getUrl());
        String type = XLFileExtension.getFileType(resource.getFiletype(), path);
        if (XLFileExtension.TYPE_IMAGE.equals(type)) {
            ImageManager.bindImage(imageView, path);
        } else if (XLFileExtension.TYPE_VIDEO.equals(type) && !TextUtils.isEmpty(resource.getPath())) {
            bindLocalVideoThumb(imageView, resource.getPath());
        } else if (XLFileExtension.TYPE_VIDEO.equals(type) && !TextUtils.isEmpty(resource.getSmallurl())) {
            ImageManager.bindImage(imageView, resource.getSmallurl());
        } else {
            imageView.setImageResource(isBigIcon ? XLFileHelper.getBigFileIcons(type) : XLFileHelper.getIcons(type));
        }
    }

    public interface IViewSizeListener {
        void getSize(int width, int height);
    }

    public interface ICheckOptionListener {
        void onEditTextChange(String key, String content);

        void onOptionStateChange(String key, boolean checked);

        void clearEditTextFocus();
    }

    public interface IOptionAmountListener {
        void onItemAmountChange(int amount);
    }
}
