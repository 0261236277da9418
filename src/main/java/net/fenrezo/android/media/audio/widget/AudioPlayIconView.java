/*
 * A play/pause icon that plays a bound URL through the shared XLAudioController singleton and
 * shows a progress bar while the controller prepares. A click stops and releases any playback or
 * preparation already running on the controller and registers this view as its listener. It then
 * releases again if this view was playing, or else starts mAudioUrl. Controller callbacks show
 * mPlayDrawable while playing and mPauseDrawable otherwise, and keep mIsPlaying. pause(), resume()
 * and release() let a host drive the controller; each does nothing until a non-empty URL has been
 * bound.
 */
package net.fenrezo.android.media.audio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.media.R;

public class AudioPlayIconView extends FrameLayout implements XLAudioController.IXLAudioListener
{
    private String mId;
    /**
     * Gate for pause(), resume() and release(); false until bindData gets a non-empty URL.
     */
    private boolean mIsUrlValidate;
    private ImageView mPlayImageView;
    private ProgressBar mProgressBar;
    private String mAudioUrl;
    private IListener mListener;
    private Drawable mPlayDrawable;
    private Drawable mPauseDrawable;
    /**
     * Set by onMediaStart, cleared by onMediaPause and onMediaStop, or overwritten by
     * refreshState.
     */
    private boolean mIsPlaying;
    /**
     * Set when pause() actually pauses, so resume() restarts even after onMediaPause has cleared
     * mIsPlaying; onMediaStop and resume() clear it.
     */
    private boolean mIsPausedByHost;

    public AudioPlayIconView(Context context)
    {
        this(context, null);
    }

    public AudioPlayIconView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AudioPlayIconView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(final Context context, AttributeSet attrs)
    {
        View rootView = LayoutInflater.from(context).inflate(R.layout.audio_play_icon_view, this, true);

        mPlayImageView = (ImageView) rootView.findViewById(R.id.audioPlay_icon);

        mProgressBar = (ProgressBar) rootView.findViewById(R.id.audioPlay_progressBar);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioPlayIconView);
        mPlayDrawable = typedArray.getDrawable(R.styleable.AudioPlayIconView_playIconDrawable);
        mPauseDrawable = typedArray.getDrawable(R.styleable.AudioPlayIconView_pauseIconDrawable);
        typedArray.recycle();

        // Needs mProgressBar to be found first, since setImageDrawable hides it.
        setImageDrawable(mPlayDrawable, mPauseDrawable);

        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (TextUtils.isEmpty(mAudioUrl))
                {
                    ToastUtil.shortShow(context, "无效录音文件");
                    return;
                }

                // Captured before the controller is touched, so the branch below uses this view's
                // state at the moment of the click.
                final boolean wasPlaying = mIsPlaying;
                // Playback started from any view is stopped first, because the controller is one
                // shared instance.
                if (XLAudioController.getInstance().isPlaying() || XLAudioController.getInstance().isPreparing())
                {
                    XLAudioController.getInstance().stop();
                    XLAudioController.getInstance().release();
                }

                XLAudioController.getInstance().setListener(AudioPlayIconView.this);
                // Clicking while playing stops and releases with no restart, so the icon acts as a
                // stop toggle; clicking while idle starts mAudioUrl.
                if (wasPlaying)
                {
                    XLAudioController.getInstance().release();
                }
                else
                {
                    XLAudioController.getInstance().play(mAudioUrl);
                }
            }
        });
    }

    public void bindData(String url)
    {
        // An empty URL hides the view and keeps whatever mAudioUrl was bound before.
        mIsUrlValidate = !TextUtils.isEmpty(url);
        if (!mIsUrlValidate)
        {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        mAudioUrl = url;
    }

    public void bindData(String url, Drawable playDrawable, Drawable pausedrawable)
    {
        // The drawables are applied even when the URL turns out to be empty and the view is
        // hidden.
        setImageDrawable(playDrawable, pausedrawable);
        bindData(url);
    }

    @Override
    public void onMediaPause()
    {
        mProgressBar.setVisibility(GONE);
        mPlayImageView.setImageDrawable(mPauseDrawable);
        mIsPlaying = false;
    }

    @Override
    public void onMediaPrepared()
    {
        mPlayImageView.setVisibility(VISIBLE);
        mPlayImageView.setImageDrawable(mPlayDrawable);
        mProgressBar.setVisibility(GONE);
    }

    @Override
    public void onMediaPreparing()
    {
        mPlayImageView.setVisibility(GONE);
        mProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onMediaStart()
    {
        mProgressBar.setVisibility(GONE);
        mPlayImageView.setImageDrawable(mPlayDrawable);
        mIsPlaying = true;
    }

    @Override
    public void onMediaStop()
    {
        mProgressBar.setVisibility(GONE);
        mPlayImageView.setImageDrawable(mPauseDrawable);
        mPlayImageView.setVisibility(VISIBLE);
        // A stop cancels any host pause, so a later resume() does not restart playback.
        mIsPausedByHost = false;
        if (mIsPlaying)
        {
            mIsPlaying = false;
        }
    }

    @Override
    public void onMediaTimeUpdate(int time, int duration)
    {

    }

    public void pause()
    {
        if (!mIsUrlValidate)
        {
            return;
        }

        if (mIsPlaying)
        {
            mIsPausedByHost = true;
            XLAudioController.getInstance().pause();
        }
    }

    /**
     * Lets a host sync the icon with external state; the view is repainted only when the value
     * actually changes.
     */
    public void refreshState(boolean isPlaying)
    {
        if (mIsPlaying != isPlaying)
        {
            mIsPlaying = isPlaying;
            mPlayImageView.setImageDrawable(mIsPlaying ? mPlayDrawable : mPauseDrawable);
        }
    }

    public void release()
    {
        if (!mIsUrlValidate)
        {
            return;
        }
        XLAudioController.getInstance().release();
    }

    public void resume()
    {
        if (!mIsUrlValidate)
        {
            return;
        }

        // Example: the host calls pause() during playback, so onMediaPause clears mIsPlaying but
        // mIsPausedByHost stays true, and this call resumes via the controller's no-argument
        // play().
        if (mIsPlaying || mIsPausedByHost)
        {
            mIsPausedByHost = false;
            XLAudioController.getInstance().play();
        }
    }

    public void setAudioId(String id)
    {
        mId = id;
    }

    /**
     * Always resets to the pause drawable and hides the progress bar, whatever the current
     * playback state.
     */
    public void setImageDrawable(Drawable playDrawable, Drawable pauseDrawable)
    {
        mPlayDrawable = playDrawable;
        mPauseDrawable = pauseDrawable;
        mProgressBar.setVisibility(GONE);
        mPlayImageView.setImageDrawable(mPauseDrawable);
    }

    public void setListener(IListener listener)
    {
        mListener = listener;
    }

    public interface IListener
    {

        void onClick(String url, boolean isPlaying);
    }
}
