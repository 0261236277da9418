/*
 * Plays audio from a URL through a single process-wide controller that owns at most one
 * MediaPlayer at a time. init must run before getInstance returns anything other than null.
 * prepare throws away any existing player, builds a new one and starts an asynchronous prepare.
 * onPrepared then either waits for a later play() or starts playback at once, depending on
 * mIsPlayAfterPrepared. mPlayerStatus tracks the state, and every public method consults it. A
 * Timer checks every 500 ms and, while the state is playing, posts the current position and
 * duration to the single weakly held listener through a Handler. A listener that is replaced or
 * detached receives onMediaStop.
 */
package net.fenrezo.android.common.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.android.common.tools.CommonUtil;

public class XLAudioController implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

    public static interface IXLAudioListener {

        void onMediaStart();

        void onMediaPrepared();

        void onMediaPreparing();

        void onMediaPause();

        void onMediaStop();

        void onMediaTimeUpdate(int currentPosition, int duration);

    }

    public enum PlayerStatus {
        idle,
        preparing,
        prepared,
        playing,
        pause,
        done
    }

    /**
     * Null until init is first called, so getInstance returns null before that.
     */
    private static XLAudioController ourInstance;

    private MediaPlayer mMediaPlayer;
    private PlayerStatus mPlayerStatus = PlayerStatus.idle;

    /**
     * Held weakly so the controller does not keep a listener alive. Every callback is guarded by
     * CommonUtil.isRefNotNull before get() is used.
     */
    private WeakReference<IXLAudioListener> mIListener;
    private AudioManager mAudioManager;
    private Context mContext;
    //当前播放地址
    private String mUrl;
    //在准备完成后是否自动播放
    private boolean mIsPlayAfterPrepared = false;

    private Handler   mUpdateHandler;
    private Timer     mUpdateTimer;
    private TimerTask mUpdateTimerTask;

    /**
     * The context is kept for the life of the singleton and is used for toasts and for looking up
     * the audio service.
     */
    private XLAudioController(Context applicationContext) {
        this.mContext = applicationContext;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public static XLAudioController getInstance() {
        return ourInstance;
    }

    /**
     * Only the first call creates the instance. Later calls, even with a different context, change
     * nothing.
     */
    public static void init(Context applicationContext) {
        if (ourInstance == null) {
            ourInstance = new XLAudioController(applicationContext);
        }
    }


    /**
     * Called only from prepare, right after release, so the previous player and timer have already
     * been torn down. This controller is registered as both the prepared and the completion
     * listener.
     */
    private void readyForPlay() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);

        startUpdateProgress();
    }


    private void startUpdateProgress() {
        if (mUpdateTimer == null) {
            // The no-argument Handler binds to the Looper of the calling thread. Progress
            // callbacks therefore run on the thread that called prepare.
            mUpdateHandler = new Handler();

            mUpdateTimer = new Timer();
            mUpdateTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread. It skips posting entirely unless playback is
                    // active.
                    if (mPlayerStatus != PlayerStatus.playing) {
                        return;
                    }

                    mUpdateHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checks again on the Handler thread, because release may have cleared
                            // the player or changed the state after the post.
                            if (mMediaPlayer != null && mPlayerStatus == PlayerStatus.playing
                                    && CommonUtil.isRefNotNull(mIListener)) {
                                mIListener.get()
                                        .onMediaTimeUpdate(mMediaPlayer.getCurrentPosition(), mMediaPlayer.getDuration());
                            }
                        }
                    });
                }
            };

            // No initial delay and a 500 ms period give about two progress updates per second
            // while playing.
            mUpdateTimer.schedule(mUpdateTimerTask, 0, 500);
        }
    }

    public void checkAudioMute() {
        int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Only warns with a toast. Playback still starts even at volume 0.
        if (streamVolume <= 0) {
            Toast.makeText(mContext, "当前音量太低，请调高音量", Toast.LENGTH_LONG)
                    .show();
        }
    }

    public PlayerStatus getPlayerStatus() {
        return mPlayerStatus;
    }

    public boolean isPlaying() {
        return mPlayerStatus == PlayerStatus.playing;
    }

    public boolean isPreparing() {
        return mPlayerStatus == PlayerStatus.preparing;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (CommonUtil.isRefNotNull(mIListener)) {
            mIListener.get()
                    .onMediaStop();
        }
        // The state becomes done after the listener has been told. A later play(url) with the same
        // URL then calls start on this same player instead of preparing again.
        mPlayerStatus = PlayerStatus.done;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (CommonUtil.isRefNotNull(mIListener)) {
            mIListener.get()
                    .onMediaPrepared();
        }
        // The state is set to prepared before the optional play(), so play() takes the start
        // branch instead of the branch that only sets the flag.
        mPlayerStatus = PlayerStatus.prepared;
        if (mIsPlayAfterPrepared) {
            play();
        }
    }


    public void pause() {
        // Does nothing when there is no player. Otherwise it pauses in whatever state the player
        // is in and records pause.
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            mPlayerStatus = PlayerStatus.pause;
            if (CommonUtil.isRefNotNull(mIListener)) {
                mIListener.get()
                        .onMediaPause();
            }
        }
    }

    public void play() {
        // With no player, the last recorded URL is replayed through play(url), which prepares with
        // auto-start. After a failed prepare mUrl is null, so nothing happens.
        if (mMediaPlayer == null) {
            if (!TextUtils.isEmpty(mUrl)) {
                play(mUrl);
            }
        } else if (mPlayerStatus == PlayerStatus.preparing) {
            // While preparing, only the flag is set, and onPrepared starts playback when
            // preparation finishes.
            mIsPlayAfterPrepared = true;
        } else {
            checkAudioMute();
            mMediaPlayer.start();
            mPlayerStatus = PlayerStatus.playing;
            if (CommonUtil.isRefNotNull(mIListener)) {
                mIListener.get()
                        .onMediaStart();
            }
        }
    }

    public void play(String url) {
        // Example: while playing or paused with the same URL, this resumes through play(). With a
        // different URL, or when the state is idle or preparing, it prepares again with
        // auto-start.
        boolean isNeedPrepare = mPlayerStatus == PlayerStatus.idle || mPlayerStatus == PlayerStatus.preparing;

        if (!isNeedPrepare && !TextUtils.isEmpty(mUrl) && mUrl.equals(url)) {
            play();
        } else {
            prepare(url, true);
        }
    }

    public void prepare(String url) {
        prepare(url, false);
    }

    public void prepare(String url, boolean isStartPlay) {
        // An empty or null URL leaves the current player and its state untouched.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(mContext, "无效播放地址", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // The flag is set before the new player exists, so onPrepared reads the value meant for
        // this URL.
        mIsPlayAfterPrepared = isStartPlay;
        // Tears down the old player and timer first, which also notifies the current listener with
        // onMediaStop.
        release();
        readyForPlay();
        try {
            // The state is set before setDataSource. On IOException the new player is dropped, the
            // state returns to idle and mUrl is cleared.
            mPlayerStatus = PlayerStatus.preparing;
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
            // mUrl is recorded only after setDataSource and prepareAsync return without throwing.
            mUrl = url;
            if (CommonUtil.isRefNotNull(mIListener)) {
                mIListener.get()
                        .onMediaPreparing();
            }
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.release();
            mMediaPlayer = null;
            // readyForPlay has just created the timer, so it is non-null here.
            mUpdateTimer.cancel();
            mUpdateTimer = null;
            mPlayerStatus = PlayerStatus.idle;
            mUrl = null;
            if (CommonUtil.isRefNotNull(mIListener)) {
                mIListener.get()
                        .onMediaStop();
            }
        }
    }

    public void release() {
        // Does nothing when there is no player, so the state is left as it was.
        if (mMediaPlayer != null) {
            if (CommonUtil.isRefNotNull(mIListener)) {
                mIListener.get()
                        .onMediaStop();
            }

            // The callbacks are detached before release so that the discarded player cannot call
            // back into this controller.
            mMediaPlayer.stop();
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.release();
            mMediaPlayer = null;

            if (mUpdateTimer != null) {
                mUpdateTimer.cancel();
            }
            if (mUpdateTimerTask != null) {
                mUpdateTimerTask.cancel();
            }
            if (mUpdateHandler != null) {
                mUpdateHandler.removeCallbacksAndMessages(null);
            }
            mUpdateTimer = null;
            mUpdateTimerTask = null;
            mUpdateHandler = null;

            mPlayerStatus = PlayerStatus.idle;
        }
    }

    //指定 listener触发的release操作
    public void releaseByTrigger(IXLAudioListener listener) {
        // Releases only when the given listener equals the current one. A call from any other
        // listener does nothing.
        if (mIListener != null && mIListener.get() != null && mIListener.get()
                .equals(listener)) {
            release();
        }
    }

    public void seekTo(int msec) {
        // Ignored when there is no player or while it is still preparing.
        if (mMediaPlayer != null && mPlayerStatus != PlayerStatus.preparing) {
            mMediaPlayer.seekTo(msec);
        }
    }

    public void setListener(IXLAudioListener listener) {
        boolean isListenerNotNull = CommonUtil.isRefNotNull(mIListener);

        // A null argument detaches the current listener and sends it onMediaStop. Playback itself
        // is not stopped.
        if (listener == null) {
            if (isListenerNotNull) {
                mIListener.get()
                        .onMediaStop();
            }
            mIListener = null;
        } else {
            if (isListenerNotNull) {
                // Registering the same listener again returns without any callback. A different
                // listener makes the old one receive onMediaStop before the new one is stored
                // weakly.
                if (mIListener.get()
                        .equals(listener)) {
                    return;
                } else {
                    mIListener.get()
                            .onMediaStop();
                }
            }
            mIListener = new WeakReference<>(listener);
        }
    }

    /**
     * Stops without releasing the player and returns the state to idle so the url is prepared again.
     */
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            // Because the state becomes idle, the next play(url) goes through prepare even for the
            // same URL.
            mPlayerStatus = PlayerStatus.idle;

            if (CommonUtil.isRefNotNull(mIListener)) {
                mIListener.get()
                        .onMediaStop();
            }
        }
    }

}
