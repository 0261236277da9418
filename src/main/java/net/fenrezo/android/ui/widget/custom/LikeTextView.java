/*
 * Shows a like icon with a count and lets the user toggle it, updating the view at once and
 * sending the change to an IListener one request at a time. A tap, wired up by setListener, runs
 * clickLike, which flips the icon, queues the new state, plays a scale animation and adjusts the
 * count, and then starts a request unless one is in flight. The owner must call doneRequest when a
 * submitLike call finishes; it drops the head of the queue and submits the next queued state, if
 * any. The bindData overloads set state from outside without animating or queueing.
 */
package net.fenrezo.android.ui.widget.custom;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.component.FixedSizeArray;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;

public class LikeTextView extends LinearLayout {

    /**
     * Capacity given to the FixedSizeArray that holds pending like states.
     */
    private static final int MAX_REQUEST_SIZE = 2;
    private ImageView mImageView;
    private TextView mTextView;
    private AnimatorSet mAnimatorSet;
    /**
     * True from startRequest until doneRequest; while set, taps queue their state but do not
     * submit.
     */
    private boolean mIsHttpRequesting;
    private Drawable mLikeDrawable;
    private Drawable mUnLikeDrawable;
    private boolean mIsLiked;
    private FixedSizeArray<Boolean> mRequestQueue;
    /**
     * Upper bound on the displayed and incremented count; Integer.MAX_VALUE unless setMax changes
     * it.
     */
    private int mMax;
    private int clickColor;
    private IListener mListener;
    private int mLikeCount;

    public LikeTextView(Context context) {
        this(context, null);
    }

    public LikeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMax = Integer.MAX_VALUE;
        mRequestQueue = new FixedSizeArray<>(MAX_REQUEST_SIZE);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        View rootView = LayoutInflater.from(context).inflate(R.layout.like_text_view, this, true);
        mImageView = (ImageView) rootView.findViewById(R.id.like_imageView);
        mTextView = (TextView) rootView.findViewById(R.id.like_textView);

        // Without attributes the drawables stay null and clickColor stays 0. The text margin is
        // applied only when positive and the text size only when non-zero, so the layout's own
        // values remain otherwise.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LikeTextView);
            mLikeDrawable = ta.getDrawable(R.styleable.LikeTextView_likedImage);
            mUnLikeDrawable = ta.getDrawable(R.styleable.LikeTextView_unLikedImage);
            int padding = ta.getDimensionPixelSize(R.styleable.LikeTextView_likeImagePadding, 0);
            int marginLeft = ta.getDimensionPixelSize(R.styleable.LikeTextView_likeTextMarginLeft, 0);
            int textSize = ta.getDimensionPixelSize(R.styleable.LikeTextView_likeTextSize, 0);
            clickColor = ta.getColor(R.styleable.LikeTextView_clickColor, getResources().getColor(R.color.color1567f0));
            ta.recycle();
            mImageView.setPadding(padding, padding, padding, padding);
            if (marginLeft > 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
                layoutParams.leftMargin = marginLeft;
                mTextView.setLayoutParams(layoutParams);
            }
            if (textSize != 0) {
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }

    }

    /**
     * The flag is set before the early returns, so it stays true until doneRequest even if nothing
     * was submitted. The count sent is the current one when the request starts, not the one when
     * its state was queued.
     */
    private void startRequest() {
        mIsHttpRequesting = true;

        if (mListener == null) {
            return;
        }

        //检查请求队列 ( 自己做自己的事 )
        Boolean isLiked = mRequestQueue.getFirst();
        if (isLiked == null) {
            return;
        }
        mListener.submitLike(isLiked, mLikeCount);
    }

    /**
     * Posted so the hit rect is read after layout; it is grown by 8dp on each side and handed to
     * this layout as a TouchDelegate, replacing any earlier one. At density 2, where 8dp is 16
     * pixels, a 40 by 20 pixel text rect becomes a 72 by 52 touch area.
     */
    private void updateTextViewHotspot() {
        mTextView.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                mTextView.getHitRect(rect);

                int extraSpace = DisplayUtil.dip2px(8);
                rect.inset(-extraSpace, -extraSpace);

                TouchDelegate delegate = new TouchDelegate(rect, mTextView);
                setTouchDelegate(delegate);
            }
        });
    }

    /**
     * The count is styled as clickable only with a positive count and a listener; otherwise its
     * background is cleared and it gets a fixed color.
     */
    public void bindData(IListener listener, boolean isLiked, int like, View.OnClickListener onClickListener) {
        bindData(listener, isLiked, like);
        if (like > 0 && onClickListener != null) {
            mTextView.setOnClickListener(onClickListener);
            mTextView.setTextColor(clickColor);
            mTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_gray_selector));
        } else {
            mTextView.setBackgroundDrawable(null);
            mTextView.setTextColor(getResources().getColor(R.color.color757575));
        }
    }

    public void bindData(IListener listener, boolean isLiked, int like) {
        // Negative counts are stored and shown as 0; a null listener keeps the existing one.
        bindData(isLiked, like <= 0 ? 0 : like);
        if (listener != null) {
            setListener(listener);
        }
    }

    /**
     * Sets state directly, with no animation and nothing queued.
     */
    public void bindData(boolean isLiked, int like) {
        mLikeCount = like;
        setLiked(isLiked);
        refreshText(like);
    }

    /**
     * 先人一步改变自己,并且处理自己的请求队列
     */
    public void clickLike() {
        setLiked(!mIsLiked);

        // The queued value is the state after the flip, e.g. liking then quickly unliking queues
        // true then false.
        mRequestQueue.add(mIsLiked);

        if (mAnimatorSet == null) {
            mAnimatorSet = AnimUtil.generateScaleAnim(this);
        } else {
            // Canceling first lets rapid taps restart the animation from the beginning.
            mAnimatorSet.cancel();
        }
        mAnimatorSet.start();

        if (mIsLiked) {
            // Likes stop counting at mMax, but unliking always subtracts one, so the stored count
            // can go below 0 while refreshText shows 0.
            if (mLikeCount < mMax) {
                mLikeCount += 1;
            }
        } else {
            mLikeCount -= 1;
        }
        refreshText(mLikeCount);
    }

    public void doneRequest() {
        mIsHttpRequesting = false;

        // Removes the state just submitted, which startRequest read with getFirst without removing
        // it.
        mRequestQueue.removeFirst();

        if (mRequestQueue.size() > 0) {
            //严格限制请求只有 1 次在进行
            startRequest();
        }
    }

    void refreshText(int likeCount) {
        // Clamps only the display: with mMax 99 and a count of 150 the text reads 99.
        likeCount = likeCount >= mMax ? mMax : likeCount;

        String text;
        if (likeCount > 0) {
            text = String.valueOf(likeCount);
        } else {
            text = "0";
        }

        mTextView.setText(text);
        updateTextViewHotspot();
    }

    /**
     * Only stores the drawables; the icon changes on the next setLiked or bindData.
     */
    public void setLikeIcon(int liked, int unliked) {
        mLikeDrawable = getResources().getDrawable(liked);
        mUnLikeDrawable = getResources().getDrawable(unliked);
    }

    public void setLiked(boolean liked) {
        mIsLiked = liked;
        mImageView.setImageDrawable(liked ? mLikeDrawable : mUnLikeDrawable);
    }

    public void setListener(IListener listener) {
        mListener = listener;
        // clickLike runs first, so the request sends the already toggled state and count.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLike();
                if (!mIsHttpRequesting) {
                    startRequest();
                }
            }
        });
    }

    public void setMax(int max) {
        this.mMax = max;
    }

    public void setTextPadding(int start, int top, int end, int bottom) {
        mTextView.setPadding(start, top, end, bottom);
    }

    public interface IListener {
        void submitLike(boolean likeOrCancel, int likeCount);
    }
}
