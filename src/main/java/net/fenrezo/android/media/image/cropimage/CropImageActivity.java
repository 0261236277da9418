/*
 * Lets the user crop one image file and returns the crop's file path to the caller. A static show
 * overload starts the activity with the source path under the "paths" extra and, optionally, an
 * aspect ratio. initParams reads these back, and onCreate loads the bitmap into the
 * ClipImageLayout. The OK button triggers saveCrop, which clips and writes a JPEG off the main
 * thread, then finishes with RESULT_OK and the path under PARAM_CROP_IMAGE. Cancelling, a failed
 * load or a failed save ends the activity without that result.
 */
package net.fenrezo.android.media.image.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.media.R;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 裁剪图片
 */
public class CropImageActivity extends XLBaseActivity implements View.OnClickListener {
    /**
     * Extra key under which the caller receives the saved crop's path in the result intent.
     */
    public static final String PARAM_CROP_IMAGE = "PARAM_CROP_IMAGE";
    private static final String PARAM_RATIO = "PARAM_RATIO";
    private String paths;
    /**
     * Handed to ClipImageLayout.setRatio; it is 1.0f when the launching intent carries no
     * PARAM_RATIO extra.
     */
    private float ratio;
    private ClipImageLayout mClipImageLayout = null;
    // 裁剪结果的保存路径
    private String path;

    /**
     * Loads the source through BitmapUtil.getDegreeBitmap with the current screen width and
     * height. A null return makes onCreate show a toast and finish.
     */
    private Bitmap createBitmap(String path) {
        int screenWidth = DisplayUtil.getScreenWidth();
        int screenHeight = DisplayUtil.getScreenHeight();
        return BitmapUtil.getDegreeBitmap(path, screenWidth, screenHeight);
    }

    public static void show(Activity from, String path, float ratio, int reqCod) {
        Intent intent = new Intent();
        intent.putExtra("paths", path);
        intent.putExtra(PARAM_RATIO, ratio);
        show(from, reqCod, intent, CropImageActivity.class);
    }

    /**
     * Puts no ratio extra, so initParams falls back to a ratio of 1.0f.
     */
    public static void show(Activity from, String path, int reqCod) {
        Intent intent = new Intent();
        intent.putExtra("paths", path);
        show(from, reqCod, intent, CropImageActivity.class);
    }

    public static void show(Fragment from, String path, int reqCod) {
        Intent intent = new Intent();
        intent.putExtra("paths", path);
        show(from, reqCod, intent, CropImageActivity.class);
    }

    private void saveCrop() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                Bitmap bitmap = mClipImageLayout.clip();
                // path is assigned only here. Once a file has been written, a later call still
                // clips but emits the earlier path without saving the new bitmap.
                if (TextUtils.isEmpty(path)) {
                    path = CacheFileUtils.getNewFile("/jpgs", ".jpg").getPath();
                    BitmapUtil.saveBitmap(path, bitmap, Bitmap.CompressFormat.JPEG, 500);
                }
                // Runs on the io scheduler; the result callback below runs on the main thread,
                // where setResult and finish are called.
                subscriber.onNext(path);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String path) {
                        Intent intent = new Intent();
                        intent.putExtra(PARAM_CROP_IMAGE, path);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
    }


    @Override
    protected void initParams() {
        Intent data = getIntent();
        if (data != null) {
            paths = data.getStringExtra("paths");
            // This key must match the one written by the show overloads.
            ratio = data.getFloatExtra(PARAM_RATIO, 1.0f);
        }
    }

    @Override
    protected void initViews() {
        mClipImageLayout = (ClipImageLayout) bindView(R.id.clipImageLayout);
        bindViewWithClick(R.id.okBtn);
        bindViewWithClick(R.id.cancleBtn);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.okBtn) {
            saveCrop();
        } else if (id == R.id.cancleBtn) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_crop_image_layout);

        Bitmap bitmap = createBitmap(paths);
        if (bitmap != null) {
            mClipImageLayout.setRatio(ratio);
            mClipImageLayout.setImageBitmap(bitmap);
        } else {
            // When the image cannot be loaded, the activity ends without calling setResult.
            showToast("图片加载失败");
            finish();
        }
    }

}
