/*
 * Plays an mp3 from a bound URL through the shared XLSlowVoicePlayer at a chosen rate, showing a
 * ripple animation and an optional "playing" drawable while it runs. A click calls play(), which
 * shows a toast and returns when no URL is bound or a start is still buffering, stops playback if
 * this view is playing, and otherwise marks buffering, starts the player with this view as its
 * listener and stops the shared MediaRecordUtil. The player's start and stop callbacks update
 * mIsPlaying and mIsBuffing, forward to the optional RecordListener, and post messages to
 * AnimationHandler. AnimationHandler swaps the drawable and starts or stops the ripple.
 */
package net.fenrezo.android.media.audio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.media.XLSlowVoicePlayer;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.RippleBackground;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.audio.MediaRecordUtil;

public class AudioImageIconView extends FrameLayout implements XLSlowVoicePlayer.XLMp3PlayerListener
{
    private ImageView mImageView;

    /**
     * Idle drawable from the imageResource attribute, restored on stop; when null the image is
     * left as it is.
     */
    private Drawable mImageDrawable;

    /**
     * Shown while playing; when null the start message only starts the ripple and leaves the image
     * unchanged.
     */
    private Drawable mPlayingImageDrawable;

    private RippleBackground mRippleBackground;

    private String mAudioUrl;

    private RecordListener mRecordListener;

    /**
     * Set together with mAudioUrl in bindData, so it has a value whenever play() gets past its
     * empty-URL check.
     */
    private float mRate;

    private boolean mIsPlaying;

    /**
     * True from the playMp3 call until either player callback arrives; while set, clicks only show
     * a toast.
     */
    private boolean mIsBuffing;

    private AnimationHandler mHandler;

    /**
     * Message codes handled by AnimationHandler.handleMessage; any other code is ignored.
     */
    private static final int CODE_STOP_ANIMATION = 1;
    private static final int CODE_START_ANIMATION = 2;

    public AudioImageIconView(Context context)
    {
        this(context, null);
    }

    public AudioImageIconView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AudioImageIconView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Must run before the attributes are applied, because setting the idle drawable below
        // needs mImageView to exist.
        initView(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioImageIconView);
        mImageDrawable = typedArray.getDrawable(R.styleable.AudioImageIconView_imageResource);
        mPlayingImageDrawable = typedArray.getDrawable(R.styleable.AudioImageIconView_playingImageResource);
        typedArray.recycle();
        if (mImageDrawable != null)
        {
            mImageView.setImageDrawable(mImageDrawable);
        }

        // The no-argument Handler binds to the Looper of the thread that constructs the view, so
        // animation messages run there.
        mHandler = new AnimationHandler(this);
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                play();
            }
        });
    }

    private void initView(Context context)
    {
        View rootView = LayoutInflater.from(context).inflate(R.layout.ripple_image_view, this, true);
        mRippleBackground = (RippleBackground) rootView.findViewById(R.id.ripple_background);
        mImageView = (ImageView) rootView.findViewById(R.id.ripple_image);
    }

    public void bindData(String url)
    {
        bindData(url, 1.0F);
    }

    /**
     * A null or empty URL is ignored, which keeps the previously bound URL and rate.
     */
    public void bindData(String url, float rate)
    {
        if (!TextUtils.isEmpty(url))
        {
            mAudioUrl = url;
            mRate = rate;
        }
    }

    @Override
    public void onXLMp3PlayerStarted()
    {
        mIsBuffing = false;
        mIsPlaying = true;

        // View changes go through mHandler so they run on the handler's Looper thread, whichever
        // thread delivers this callback.
        mHandler.sendEmptyMessage(CODE_START_ANIMATION);
        if (mRecordListener != null)
        {
            mRecordListener.onStarted(this);
        }

    }

    @Override
    public void onXLMp3PlayerStopped()
    {
        mIsPlaying = false;
        mIsBuffing = false;

        mHandler.sendEmptyMessage(CODE_STOP_ANIMATION);

        if (mRecordListener != null)
        {
            mRecordListener.onStopped(this);
        }
    }

    public void play()
    {
        if (TextUtils.isEmpty(mAudioUrl))
        {
            ToastUtil.shortShow(getContext(), "无效音频文件");
            return;
        }

        if (mIsBuffing)
        {
            ToastUtil.shortShow(getContext(), "正在缓冲中...");
            return;
        }

        // stop() returns true only if this view was playing, so a click during playback stops it;
        // a click while idle starts the player and then stops any recording in progress.
        if (!stop())
        {
            mIsBuffing = true;
            XLSlowVoicePlayer.getInstance().playMp3(getContext(), mAudioUrl, mRate, this);
            MediaRecordUtil.getInstance().stop();
        }
    }

    /**
     * Translates Gravity bits into RelativeLayout rules on the image, so the image's parent in the
     * inflated layout must be a RelativeLayout or the cast fails. Example: RIGHT|CENTER_VERTICAL
     * sets ALIGN_PARENT_RIGHT and CENTER_VERTICAL. A subject of 0 clears the other four rules, so
     * earlier calls leave no conflicting rules behind. Without horizontal or vertical bits the
     * image falls back to left and top.
     */
    public void setGravity(int gravity)
    {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, horizontal == Gravity.RIGHT || horizontal == Gravity.CENTER_HORIZONTAL ? 0 : RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, horizontal == Gravity.RIGHT ? RelativeLayout.TRUE : 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, horizontal == Gravity.CENTER_HORIZONTAL ? RelativeLayout.TRUE : 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, vertical == Gravity.BOTTOM || vertical == Gravity.CENTER_VERTICAL ? 0 : RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, vertical == Gravity.BOTTOM ? RelativeLayout.TRUE : 0);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, vertical == Gravity.CENTER_VERTICAL ? RelativeLayout.TRUE : 0);
        mImageView.setLayoutParams(layoutParams);
    }

    public void setRecordListener(RecordListener recordListener)
    {
        mRecordListener = recordListener;
    }

    /**
     * Applied at once on the caller's thread through the handler's reference, not queued as a
     * message.
     */
    public void setRippleRadius(int radius)
    {
        mHandler.setRippleRadius(radius);
    }

    /**
     * Returns false and does nothing when not playing, including while a start is still buffering;
     * mIsBuffing is left unchanged.
     */
    public boolean stop()
    {
        boolean stopped = false;
        if (mIsPlaying)
        {
            XLSlowVoicePlayer.getInstance().stop();
            mHandler.sendEmptyMessage(CODE_STOP_ANIMATION);
            mIsPlaying = false;
            stopped = true;
        }
        return stopped;
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep the view alive.
     */
    public static class AnimationHandler extends Handler
    {
        WeakReference<AudioImageIconView> mAudioImageIconView;

        public AnimationHandler(AudioImageIconView audioImageIconView)
        {
            mAudioImageIconView = new WeakReference<>(audioImageIconView);
        }

        public void handleMessage(Message msg)
        {
            // Once the view has been collected, messages are dropped.
            AudioImageIconView audioImageIconView = mAudioImageIconView.get();
            if (audioImageIconView != null)
            {
                switch (msg.what)
                {
                    case AudioImageIconView.CODE_STOP_ANIMATION:
                        if (audioImageIconView.mRippleBackground != null)
                        {
                            audioImageIconView.mRippleBackground.stopRippleAnimation();
                        }
                        if (audioImageIconView.mImageDrawable != null)
                        {
                            audioImageIconView.mImageView.setImageDrawable(audioImageIconView.mImageDrawable);
                        }
                        break;
                    case CODE_START_ANIMATION:
                        if (audioImageIconView.mRippleBackground != null)
                        {
                            audioImageIconView.mRippleBackground.startRippleAnimation();
                        }
                        if (audioImageIconView.mPlayingImageDrawable != null)
                        {
                            audioImageIconView.mImageView.setImageDrawable(audioImageIconView.mPlayingImageDrawable);
                        }
                    default:
                        break;
                }
            }
        }

        public void setRippleRadius(int radius)
        {
            if (mAudioImageIconView != null && mAudioImageIconView.get() != null)
            {
                mAudioImageIconView.get().mRippleBackground.setRippleRadius(radius);
            }
        }
    }


}
