/*
 * Plays one file path through a fresh IjkMediaPlayer each time the video is opened, tracking two
 * states: where the player is now and where the caller wants it to be. A start() made while the
 * player is still preparing only sets the wanted state, and the prepared callback acts on it. The
 * surface is attached whenever it exists, whether it appears before or after the player, and
 * detached when it goes away.
 */
package net.fenrezo.android.media.video.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video view over an ijkplayer IMediaPlayer: setVideoPath opens the file and start() plays it as
 * soon as it is prepared. A player error leaves the view idle.
 */
public class IjkVideoView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "IjkVideoView";

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private String mPath;
    private IMediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    /**
     * mCurrentState follows the player's callbacks; mTargetState holds the caller's last request
     * and decides whether playback begins once preparing ends.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setVideoPath(String path) {
        mPath = path;
        openVideo();
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    private void openVideo() {
        if (mPath == null) {
            return;
        }
        // Any previous player is released first, so the view has one native player at a time;
        // mTargetState survives this step, so a pending start still applies to the new player.
        release();
        mMediaPlayer = new IjkMediaPlayer();
        mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mCurrentState = STATE_PREPARED;
                if (mTargetState == STATE_PLAYING) {
                    start();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                mCurrentState = STATE_PLAYBACK_COMPLETED;
                mTargetState = STATE_PLAYBACK_COMPLETED;
                // The listener is read at completion time, so one set after setVideoPath still
                // fires.
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                mCurrentState = STATE_ERROR;
                mTargetState = STATE_ERROR;
                // Returning true reports the error as handled by this view.
                return true;
            }
        });
        try {
            mMediaPlayer.setDataSource(mPath);
            // Without a surface yet, the player prepares anyway and gets its display later in
            // surfaceCreated.
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
        } catch (Exception e) {
            Log.w(TAG, "Unable to open " + mPath, e);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
        }
    }

    /**
     * True only in PREPARED, PLAYING, PAUSED or PLAYBACK_COMPLETED, and only while a player
     * exists.
     */
    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        // The wanted state is set even when the player is not ready, so a start() called during
        // preparing plays as soon as onPrepared runs.
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /** Opens the video again, e.g. after its player was released. */
    public void resume() {
        // A new player opens the same path from the beginning, and it plays on its own only if the
        // wanted state is still PLAYING.
        openVideo();
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            // stop() is skipped in the idle and error states, where nothing was started; release
            // always follows.
            if (mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            // Unlike release(), this clears the wanted state, so a later resume() does not start
            // playing by itself.
            mTargetState = STATE_IDLE;
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }
}
