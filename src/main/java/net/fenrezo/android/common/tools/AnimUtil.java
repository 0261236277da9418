/*
 * Builds ready-to-start property animators for common view effects: alpha fades, color changes,
 * endless rotation, a scale bounce, a toast-style fade in and out, and a horizontal shake. Several
 * overloads fill in default values or durations and then delegate to a varargs version that passes
 * its keyframes straight to ObjectAnimator. Every method returns an animator that has not been
 * started, so the caller starts or cancels it. ViewWrapper exposes a view's layout width and
 * height as getter and setter pairs, so an animator can drive layout size.
 */
package net.fenrezo.android.common.tools;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.AnimatorRes;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * only for property animation
 */
public class AnimUtil {

    public static ObjectAnimator generateAlphaAnimator(View view, long duration, float... value) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, value);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * The resource must inflate to an objectAnimator, or the cast fails. ArgbEvaluator
     * interpolates packed ARGB ints channel by channel, so the animated values are colors, not
     * plain numbers.
     */
    public static ObjectAnimator generateColorAnimator(Context context, @AnimatorRes int resId, Object currentView) {
        ObjectAnimator currentAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(context, resId);
        currentAnimator.setTarget(currentView);
        currentAnimator.setEvaluator(new ArgbEvaluator());
        return currentAnimator;
    }

    /**
     * A linear interpolator keeps the speed constant across repeats, so there is no easing pause
     * at each loop boundary. Because the repeat count is infinite, the caller has to cancel the
     * animator.
     */
    public static ObjectAnimator generateRotateAnim(View view, float fromDegrees, float toDegrees, long duration) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.ROTATION, fromDegrees, toDegrees);
        anim.setDuration(duration);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        return anim;
    }

    public static AnimatorSet generateScaleAnim(View view) {
        // Default bounce: grows to 1.3, dips to 0.9 and settles at 1.0 within 600 ms.
        return generateScaleAnim(view, 1.0f, 1.3f, 0.9f, 1.0f);
    }

    /**
     * The X and Y animators get the same keyframes and duration and are played together, so the
     * view scales evenly on both axes.
     */
    public static AnimatorSet generateScaleAnim(View view, float... value) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, value);
        scaleX.setDuration(600);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, value);
        scaleY.setDuration(600);
        List<Animator> animators = new ArrayList<>(2);
        animators.add(scaleX);
        animators.add(scaleY);
        animatorSet.playTogether(animators);
        return animatorSet;
    }

    /**
     * Fades in over 300 ms, holds for delay ms, then fades out over 300 ms, so the total time is
     * 600 + delay ms. After that the view is set to GONE.
     */
    public static AnimatorSet generateToastAnim(final View view, long delay) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator appear = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        appear.setDuration(300);

        ObjectAnimator disappear = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
        disappear.setDuration(300);
        disappear.setStartDelay(delay);
        disappear.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        animatorSet.playSequentially(appear, disappear);
        return animatorSet;
    }

    public static ObjectAnimator generateTranslationXAnim(View view) {
        // Uses 10 dp converted to pixels as the shake amplitude.
        return generateTranslationXAnim(view, DisplayUtil.dip2px(10));
    }

    public static ObjectAnimator generateTranslationXAnim(View view, int px) {
        // Nine keyframes alternate between +px and -px and end at 0. That gives 8 segments of
        // about 62.5 ms each within the 500 ms duration, and the view finishes back at its resting
        // offset.
        return generateTranslationXAnim(view, px, -px, px, -px, px, -px, px, -px, 0);
    }

    public static ObjectAnimator generateTranslationXAnim(View view, float... value) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, value);
        animator.setDuration(500);
        return animator;
    }

    public static ObjectAnimator generateTranslationYAnim(View view, float... value) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, value);
        animator.setDuration(500);
        return animator;
    }


    public static class ViewWrapper {

        /**
         * Sentinel returned by the getters when there is no view or no layout params. The setters
         * ignore it, so passing a "not set" value back is a no-op.
         */
        private static final int VALUE_NOT_SET = -3301;
        private View mTarget;

        public ViewWrapper(View target) {
            mTarget = target;
        }

        public int getHeight() {
            if (mTarget == null || mTarget.getLayoutParams() == null) {
                return VALUE_NOT_SET;
            }
            return mTarget.getLayoutParams().height;
        }

        public int getWidth() {
            if (mTarget == null || mTarget.getLayoutParams() == null) {
                return VALUE_NOT_SET;
            }
            return mTarget.getLayoutParams().width;
        }

        public void setHeight(int height) {
            // Changing LayoutParams alone does not resize the view, so requestLayout is needed for
            // the new height to take effect.
            if (height == VALUE_NOT_SET || mTarget == null || mTarget.getLayoutParams() == null) {
                return;
            }
            mTarget.getLayoutParams().height = height;
            mTarget.requestLayout();
        }

        public void setWidth(int width) {
            if (width == VALUE_NOT_SET || mTarget == null || mTarget.getLayoutParams() == null) {
                return;
            }
            mTarget.getLayoutParams().width = width;
            mTarget.requestLayout();
        }
    }
}
