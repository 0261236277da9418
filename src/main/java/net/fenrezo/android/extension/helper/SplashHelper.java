/*
 * Fetches the splash image description for the screen's resolution class and caches the image
 * under SPLASH_PATH, named by the MD5 of its URL plus the URL's extension. initSplashImg then
 * builds the screen. If the cached file already exists, it shows it, deletes every other file in
 * the folder and fades it in. Otherwise it shows school and person names taken from the login or
 * settings data, fading and then sliding the bottom layer. bindAnimView must run before
 * getSplashImage, because initSplashImg uses mImageView, and the set's end listener reports to
 * SplashAnimListener.
 */
package net.fenrezo.android.extension.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.ExtensionApi;
import net.fenrezo.android.extension.R;

public class SplashHelper {

    /**
     * The IMAGE_ codes are what getImageType picks and getSplashImage sends to the server.
     */
    private static final int SCREEN_1080 = 1080;
    private static final int IMAGE_720 = 3;
    private static final int IMAGE_2K = 4;
    private static final int IMAGE_1080 = 5;
    /**
     * Ends with a slash, and the format strings add another one; java.io.File collapses the
     * doubled separator, so mFile's path matches the paths listed in deleteExpirationFile.
     */
    private static final String SPLASH_PATH = CacheFileUtils.getDownLoadsRootPath() + "/splash/";  // 闪屏存放路径

    private LinearLayout mLinearLayout;
    private TextView mTextViewSchool;
    private TextView mTextViewName;
    private ObjectAnimator mTransXAnimator;
    private ObjectAnimator mAlphaAnimator;

    private int mIdResId;
    private File mFile;
    private ImageView mImageView;
    private AnimatorSet mAnimatorSet = new AnimatorSet();

    private SplashAnimListener mSplashAnimListener;

    /**
     * 加文字间距
     */
    private String applyLetterSpacing(String text) {
        // Example: "ABC" becomes "A B C", and an empty string stays empty.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            builder.append(text.charAt(i));
            if (i + 1 < text.length()) {
                builder.append(" ");
            }
        }
        return builder.toString();
    }

    /**
     * 计算文字大小
     */
    private void calculateTextSize(TextView textView) {
        Paint paint = textView.getPaint();
        float textSize = textView.getTextSize();
        // Shrinks the text one pixel at a time, re-measuring each step, until it fits in the
        // screen width minus 40 px.
        while (paint.measureText(textView.getText().toString()) > DisplayUtil.getScreenWidth() - 40) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, --textSize);
        }
    }

    /**
     * 删除过期图片
     */
    private void deleteExpirationFile() {
        File filePath = new File(SPLASH_PATH);
        if (filePath.isDirectory()) {
            // listFiles is re-read on every pass, and i is stepped back after a delete so the file
            // that moved into index i is checked. Example: [a, keep, b] deletes a, keeps keep at
            // index 0, deletes b, then ends with [keep].
            for (int i = 0; i < filePath.listFiles().length; i++) {
                File file = filePath.listFiles()[i];
                if (!TextUtils.equals(file.getPath(), mFile.getPath())) {
                    file.delete();
                    i--;
                }
            }
        }

    }

    /**
     * 下载闪屏图片
     */
    private void downloadImage(String imageUrl) {
        String fileName = String.format("%s/%s.%s", SPLASH_PATH, MD5Util.md5(imageUrl), XLFileExtension.getFileExtension(imageUrl));
        XLApiManager.ready().downloadFile(imageUrl, fileName, false, null);
    }

    /**
     * 初始化闪屏
     */
    private void initSplashImg(boolean isDisplay) {
        List<Animator> animatorList = new ArrayList<>(2);
        // mFile is null after a failed request or an empty image URL.
        boolean isExistImage = mFile != null && mFile.exists();
        String schoolName = "";
        String personName = "";
        if (isExistImage) {
            if (mTextViewSchool != null) {
                mTextViewSchool.setVisibility(View.GONE);
            }
            if (mLinearLayout != null) {
                // isDisplay from the server only decides the bottom layer on the image path.
                mLinearLayout.setVisibility(isDisplay ? View.VISIBLE : View.GONE); // 显示底部浮层
            }
            int bottomHeight = mImageView.getResources().getDimensionPixelSize(R.dimen.splash_bottom_height);
            // Decode height is the screen height minus the bottom layer; if that is not positive,
            // 1920 is used.
            int defaultResidueH = DisplayUtil.getScreenHeight() - bottomHeight;
            if (defaultResidueH <= 0) {
                defaultResidueH = 1920;
            }
            mImageView.setImageBitmap(BitmapUtil.getBitmapFromFile(mFile, DisplayUtil.getScreenWidth(), defaultResidueH));
            // 删除非同一张背景图片
            deleteExpirationFile();
            if (mAlphaAnimator != null) {
                animatorList.add(mAlphaAnimator);
            }
        } else {
            // Parent accounts use the child's school and name plus a parent suffix, while others
            // use their own school and name plus a teacher suffix for teachers. If either value is
            // missing, the bottom layer is hidden and the name stays empty.
            if (LoginManager.getInstance().isParent()) {
                if (!TextUtils.isEmpty(SettingUtil.getChildSchoolName()) && !TextUtils.isEmpty(SettingUtil.getChildName())) {
                    schoolName = SettingUtil.getChildSchoolName();
                    personName = String.format("%s家长", SettingUtil.getChildName());
                } else {
                    if (mLinearLayout != null) {
                        mLinearLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(LoginManager.getInstance().getSchoolName()) && !TextUtils.isEmpty(LoginManager.getInstance().getUserName())) {
                    personName = LoginManager.getInstance().isTeacher() ? String.format("%s老师", LoginManager.getInstance().getUserName()) : LoginManager.getInstance().getUserName();
                    schoolName = LoginManager.getInstance().getSchoolName();
                } else {
                    if (mLinearLayout != null) {
                        mLinearLayout.setVisibility(View.GONE);
                    }

                }
            }
            // With a missing name, no text, image resource or animator is set, so only the start
            // call below runs.
            if (!TextUtils.isEmpty(schoolName)) {
                if (!TextUtils.isEmpty(personName)) {
                    if (mTextViewSchool != null) {
                        mTextViewSchool.setText(applyLetterSpacing(schoolName));
                        calculateTextSize(mTextViewSchool);
                    }
                    if (mTextViewName != null) {
                        mTextViewName.setText(applyLetterSpacing(personName));
                        calculateTextSize(mTextViewName);
                    }
                    // An id of 0 means no text-mode background was set, and the image view keeps
                    // its current content.
                    if (mIdResId != 0) {
                        mImageView.setImageResource(mIdResId);
                    }
                    if (mAlphaAnimator != null) {
                        animatorList.add(mAlphaAnimator);
                    }
                    if (mTransXAnimator != null) {
                        animatorList.add(mTransXAnimator);
                    }
                }
            }
        }
        if (!animatorList.isEmpty()) {
            // playSequentially runs the fade first, then the slide.
            mAnimatorSet.playSequentially(animatorList);
        }
        // Started whether or not any animators were added.
        mAnimatorSet.start();
    }

    /**
     * 绑定没有文字 只有图片动画
     */
    public void bindAnimView(final ImageView imageView) {
        this.mImageView = imageView;
        mAlphaAnimator = AnimUtil.generateAlphaAnimator(mImageView, 1000, 0, 1);
        // Clearing first keeps a repeated bind from stacking end callbacks.
        mAnimatorSet.removeAllListeners();
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mSplashAnimListener != null) {
                    mSplashAnimListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * 绑定有文字   图片     动画
     */
    public void bindAnimView(final ImageView imageView, LinearLayout linearLayout, TextView textViewSchool, TextView textViewName) {
        this.mTextViewSchool = textViewSchool;
        this.mTextViewName = textViewName;
        this.mLinearLayout = linearLayout;
        // Created after mLinearLayout is assigned, because the animator targets that view.
        mTransXAnimator = AnimUtil.generateTranslationXAnim(mLinearLayout, DisplayUtil.dip2px(300.0F), 0);
        mTransXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Reveals a hidden bottom layer on the slide's first frame, so it becomes visible
                // only as the slide plays.
                if (mLinearLayout != null && mLinearLayout.getVisibility() == View.GONE) {
                    mLinearLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Delegates last so the image view, fade animator and end listener are set up as in the
        // image-only case.
        bindAnimView(imageView);
    }

    /**
     * 根据屏幕识别图片类型
     */
    public Integer getImageType() {
        Integer imageType;
        int screenWidth = DisplayUtil.getScreenWidth();
        // Example: a width of 720 picks IMAGE_720, exactly 1080 picks IMAGE_1080, and 1440 picks
        // IMAGE_2K.
        if (screenWidth < SCREEN_1080) {
            imageType = IMAGE_720;
        } else if (screenWidth == SCREEN_1080) {
            imageType = IMAGE_1080;
        } else {
            imageType = IMAGE_2K;
        }
        return imageType;
    }

    /**
     * 获取闪屏
     */
    public void getSplashImage() {
        ExtensionApi.ready.getSplashImage(getImageType())
                .request(new ReqCallBack<RE_SplashImage>() {

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // On failure the text splash is built with the bottom layer allowed.
                        mFile = null;
                        initSplashImg(true);
                    }

                    @Override
                    public void onReqSuccess(RE_SplashImage result) {
                        if (TextUtils.isEmpty(result.imageUrl)) {
                            mFile = null;
                        } else {
                            // Uses the same naming scheme as downloadImage, so a later response
                            // with the same URL finds the file already cached.
                            mFile = new File(String.format("%s/%s.%s", SPLASH_PATH, MD5Util.md5(result.imageUrl), XLFileExtension.getFileExtension(result.imageUrl)));
                            if (!mFile.exists()) {
                                // The download is started and initSplashImg is called right after,
                                // so the image appears only if the file already exists at that
                                // check.
                                downloadImage(result.imageUrl);
                            }
                        }
                        initSplashImg(result.isDisplay);
                    }
                });
    }

    /**
     * 设置 IdRes
     */
    public void setIdResId(int idResId) {
        mIdResId = idResId;
    }


    /**
     * 设置动画监听器
     */
    public void setSplashAnimListener(SplashAnimListener splashAnimListener) {
        mSplashAnimListener = splashAnimListener;
    }


    public interface SplashAnimListener {
        void onAnimationEnd();
    }

    /**
     * Server reply: imageUrl, which may be empty, and isDisplay, which is passed to initSplashImg
     * on the image path.
     */
    public static class RE_SplashImage extends RE_Result {

        /**
         * 图片url
         */
        public String imageUrl;
        /**
         * 是否展示底部浮层
         */
        public boolean isDisplay;

    }
}
