/*
 * Wraps one Android MediaPlayer, registers itself for all of its callbacks, and passes buffering,
 * prepare, completion and seek events to one XLMediaPlayerListener and the prepared duration to an
 * AudioListener. A source is loaded with setPath, which prepares while blocking, or setUrl, which
 * prepares in the background. start() then plays it and launches a Timer whose task reads position
 * and duration and posts them through a Handler as onTimeUpdate calls. stop() tears the player
 * down and builds a fresh one through init, while release() drops it for good.
 */
package net.fenrezo.android.common.media;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class XLMediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnTimedTextListener {

    public interface AudioListener {
        void updateAudioDuration(int duration);
    }

    public interface XLMediaPlayerListener {
        void onBufferingUpdate(XLMediaPlayer player, int percent);

        void onCompletion(XLMediaPlayer player);

        void onPrepared(XLMediaPlayer player);

        void onSeekComplete(XLMediaPlayer player);

        void onTimeUpdate(int current, int duration);

        void onStoped();
    }

    private MediaPlayer mediaPlayer;
    private XLMediaPlayerListener listener;
    private AudioListener audioListener;
    private String path;
    private String url;

    /**
     * Runs the position polling; it is non-null only between start() and the next stop(),
     * release() or setListener().
     */
    private Timer timer = null;
    /**
     * Bound to the looper of the thread that builds this object, so every onTimeUpdate call runs
     * there rather than on the Timer thread.
     */
    private Handler handler = new Handler();
    /**
     * start() replaces this with a new TimerTask each time, since a cancelled or already scheduled
     * TimerTask cannot be scheduled again.
     */
    private TimerTask task = new TimerTask() {

        @Override
        public void run() {
            update();
        }
    };

    protected XLMediaPlayer() {
        init();
    }

    /**
     * Also run by stop() to replace the released player, so the object can still be used
     * afterwards; any failure here is only logged.
     */
    private void init() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mediaPlayer.setOnTimedTextListener(this);
            }
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setScreenOnWhilePlaying(true);

        } catch (Exception e) {
            Log.e("mediaPlayer", "error", e);
        }
    }

    /**
     * Runs on the Timer thread and reads the values there, then hands them to the Handler so the
     * listener is called on the Handler's thread; the isPlaying check means nothing is sent while
     * paused or after release.
     */
    private void update() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                try {
                    final int position = mediaPlayer.getCurrentPosition();
                    final int duration = mediaPlayer.getDuration();
                    handler.post(new Runnable() {

                        public void run() {
                            if (listener != null) {
                                listener.onTimeUpdate(position, duration);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void finalize() throws Throwable {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }

        super.finalize();
    }

    public XLMediaPlayerListener getListener() {
        return listener;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onBufferingUpdate(this, percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onCompletion(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (listener != null) {
            listener.onPrepared(this);
        }
        if (audioListener != null) {
            audioListener.updateAudioDuration(mp.getDuration());
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (listener != null) {
            listener.onSeekComplete(this);
        }
    }

    @Override
    public void onTimedText(MediaPlayer mp, TimedText text) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    /**
     * Returns true whenever a player exists, whether or not it was playing; the timer keeps
     * running, but update() sends nothing while paused.
     */
    public boolean pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            return true;
        }
        return false;
    }

    /**
     * Leaves mediaPlayer null, so later start(), pause(), setPath() and setUrl() return false;
     * only stop() builds a player again, through init.
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setAudioListener(AudioListener audioListener) {
        this.audioListener = audioListener;
    }

    /**
     * Cancelling the timer stops position updates until start() runs again.
     */
    public void setListener(XLMediaPlayerListener listener) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        this.listener = listener;
    }

    /**
     * Blocks until the local source is prepared; returns true only if a player exists and none of
     * the caught exceptions occurred, and keeps the path even when preparing fails.
     */
    public boolean setPath(String path) {
        this.path = path;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(this.path);
                mediaPlayer.prepare();
                return true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only means the request was accepted; readiness arrives later through onPrepared.
     */
    public boolean setUrl(String url) {
        this.url = url;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(this.url);
                mediaPlayer.prepareAsync();//异步打开，在MediaPlayer.OnPreparedListener接口的onPrepared()方法会被调用
                return true;
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The old task and timer are cancelled first so that only one Timer feeds onTimeUpdate;
     * schedule(task, 9, 9) runs update() 9 ms after this call and every 9 ms after that.
     */
    public boolean start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            if (task != null) {
                task.cancel();
                task = null;
            }
            task = new TimerTask() {

                @Override
                public void run() {
                    update();
                }
            };
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(task, 9, 9);
            return true;
        }
        return false;
    }

    /**
     * The listener stays attached and the stored path and url are kept, but the new player from
     * init has no source, so setPath or setUrl must run before start().
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (listener != null) {
            listener.onStoped();
        }
        init();
    }

}
