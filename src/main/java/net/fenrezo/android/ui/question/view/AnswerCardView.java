/*
 * Shows an answer card that slides up from the bottom over an animated backdrop, and slides away
 * again when dismissed. show binds the grid data, hides the soft keyboard and starts both
 * animations, while hide plays the slide-out and reverses the backdrop animator. The view only
 * becomes GONE once the slide-out ends. The mIsShow flag makes a repeated show or hide do nothing
 * until the other one has run. Callers wire the grid, close and submit handlers through
 * bindCallback.
 */
package net.fenrezo.android.ui.question.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.List;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.answercard.CircleNumberGridLayout;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;

public class AnswerCardView extends FrameLayout {
    public AnswerCardView(Context context) {
        this(context, null);
    }

    public AnswerCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private LinearLayout mLLAnswerCard;
    private CircleNumberGridLayout mCircleNumberGridLayout;
    private ImageButton mBtnClose;
    private Button mBtnSubmit;
    private View mFlTop;

    private void init() {
        // Inflates with attachToRoot true, so the returned view is this FrameLayout and the
        // lookups below search its children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_answer_card, this, true);
        mLLAnswerCard = (LinearLayout) view.findViewById(R.id.ll_answer_card);
        mCircleNumberGridLayout = (CircleNumberGridLayout) view.findViewById(R.id.circle_number_answer_card);
        mBtnClose = (ImageButton) view.findViewById(R.id.btn_close_answer_card);
        mBtnSubmit = (Button) view.findViewById(R.id.btn_submit_answer_card);

        mFlTop = view.findViewById(R.id.fl_top_answer_card);
        // The top area starts hidden, and only showTopView reveals it.
        mFlTop.setVisibility(GONE);

        mColorAnimation = AnimUtil.generateColorAnimator(getContext(), R.animator.transparent_halfblack_200, this);
        mBottomInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in);
        // Fill-after keeps the card at its end position once the slide-in finishes instead of
        // snapping back.
        mBottomInAnimation.setFillAfter(true);
        mBottomOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_out);
        mBottomOutAnimation.setFillAfter(true);
        mBottomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding here rather than in hide lets the slide-out play to the end before the
                // whole overlay disappears.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // A click that reaches this view itself dismisses the card the same way as hide.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }


    public void bindCallback(CircleNumberGridLayout.ICircleClickedListener listener, View.OnClickListener closeListener,
                             OnClickListener submitListener) {
        mCircleNumberGridLayout.setOnCircleClickListener(listener);
        mBtnClose.setOnClickListener(closeListener);
        mBtnSubmit.setOnClickListener(submitListener);
    }


    private Animation mBottomInAnimation;
    private Animation mBottomOutAnimation;
    private ObjectAnimator mColorAnimation;

    public void hide() {
        if (mIsShow) {
            mLLAnswerCard.startAnimation(mBottomOutAnimation);
            // Reversing plays the backdrop animator back toward its start while the card slides
            // out.
            mColorAnimation.reverse();
            mIsShow = false;
        }
    }

    public void setSubmitBtnVisible(boolean show) {
        mBtnSubmit.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * True from show until hide, and guards both methods against starting their animations twice.
     */
    private boolean mIsShow;

    /**
     * The context must be an Activity, because it is cast to one to hide the soft keyboard. Any
     * other context throws ClassCastException. A call made while the card is already showing binds
     * nothing, so the grid keeps its earlier data.
     */
    public void show(List<M_CircleNumberGrid> m_circleNumberGrids) {
        if (!mIsShow) {
            mCircleNumberGridLayout.bindData(m_circleNumberGrids);
            SoftKeyboardUtil.hideSoftKeyboard((Activity) getContext());
            setVisibility(VISIBLE);
            mLLAnswerCard.startAnimation(mBottomInAnimation);
            mColorAnimation.start();
            mIsShow = true;
        }
    }

    public void showTopView(boolean show) {
        mFlTop.setVisibility(show ? VISIBLE : GONE);
    }

}
