/*
 * Wraps one MP3Recorder in a process-wide singleton that drives a small status machine.
 * setRecordSource moves it to INITIALIZED, prepare to PREPARED, start (after a record-audio
 * permission request) to STARTED, stop to STOPPING, and release back to IDLE. When prepare, start
 * or stop is called in a status that does not allow it, the listener gets an error code and a log
 * line is written; no exception is thrown. While recording, one timer reports elapsed time each
 * second and can stop at a maximum time, and a second timer polls the volume every 100 ms. The
 * listener is held weakly, and each callback checks that it is still present first.
 */
package net.fenrezo.android.media.audio;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.android.common.permission.XLPermissionHelper;

public class MediaRecordUtil {

    /**
     * Sent by prepare when it is throttled or in the wrong status, and by startRecord when the
     * recorder does not start or throws.
     */
    public static final int ERROR_PREPARE_FAILED = 1;
    /**
     * Sent by startRecord and stop when the current status does not allow them.
     */
    public static final int ERROR_STATUS = 2;

    public interface RecorderStatusListener {
        void recordKeepTime(long time);

        void onStatusChange(RecordStatus status);

        void onVolume(int volume);

        void onError(int errorCode);
    }

    /**
     * Status moves IDLE, INITIALIZED, PREPARED, STARTED, STOPPING, and prepare also accepts
     * STOPPING, so a new take can go straight back to PREPARED.
     */
    public enum RecordStatus {
        /**
         * 空闲
         */
        IDLE,

        /**
         * 已初始化
         */
        INITIALIZED,

        /**
         * 准备录音完成
         */
        PREPARED,

        /**
         * 开始录音
         */
        STARTED,

        /**
         * 暂停录音
         */
        PAUSEED,

        /**
         * 录音停止中
         */
        STOPPING

    }


    /**
     * Created eagerly. Its constructor makes the recorder and a main-looper handler, so one
     * recorder is reused by every screen that uses this class.
     */
    private static MediaRecordUtil instance = new MediaRecordUtil();
    /**
     * The singleton holds its listener only weakly, so it does not keep a registered activity
     * reachable.
     */
    private WeakReference<RecorderStatusListener> mListenerWeakReference;
    private Timer mMaxTimer;
    private RecordStatus mRecordStatus = RecordStatus.IDLE;

    private long mRecordKeepTime;
    private long mRecordMaxTime;
    private MP3Recorder mRecorder;
    /**
     * Zero means no successful prepare since creation or the last release; otherwise it throttles
     * prepare to once per second.
     */
    private long mLastPrepareTime;
    private long mStartTime;
    private long mEndTime;
    /**
     * Starts as "", becomes null after release and "" after clearFilePath.
     */
    private String mFilePath = "";

    public Timer mVolumeTimer;
    /**
     * Lets the max-time and elapsed-time tasks run on the main thread. The volume task does not
     * use it, so onVolume arrives on that Timer's own thread.
     */
    private Handler mHandler;

    private MediaRecordUtil() {
        mRecorder = new MP3Recorder();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static MediaRecordUtil getInstance() {
        return instance;
    }

    private boolean isListenerNotNull() {
        return mListenerWeakReference != null && mListenerWeakReference.get() != null;
    }

    /**
     * Stores the new status first and then notifies the listener synchronously, so the listener
     * reads the new value.
     */
    private void changeStatus(RecordStatus recordStatus) {
        mRecordStatus = recordStatus;
        if (isListenerNotNull()) {
            mListenerWeakReference.get().onStatusChange(mRecordStatus);
        }
    }

    /**
     * Both tasks share one Timer, so stopMaxTimer cancels them together, and the null check stops
     * a second call from scheduling another set. The max-time task fires once, after
     * mRecordMaxTime ms, and posts stop to the main thread; a value of zero or less schedules no
     * such task. Elapsed time counts ticks, not the clock: it is reset to 0, then gains 1000 per
     * tick starting one second in, so the third tick reports 3000.
     */
    private void startMaxTimer() {
        if (mMaxTimer == null) {
            mMaxTimer = new Timer();

            if (mRecordMaxTime > 0) {
                mMaxTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                MediaRecordUtil.this.stop();
                            }
                        });
                    }
                }, mRecordMaxTime);
            }

            mRecordKeepTime = 0;
            mMaxTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            MediaRecordUtil.this.mRecordKeepTime += 1000;
                            if (isListenerNotNull()) {
                                mListenerWeakReference.get().recordKeepTime(MediaRecordUtil.this.mRecordKeepTime);
                            }
                        }
                    });

                }
            }, 1000, 1000);
        }
    }

    private void stopMaxTimer() {
        if (mMaxTimer != null) {
            mMaxTimer.cancel();
            mMaxTimer = null;
        }
    }

    public int getVolume() {
        return mRecorder.getVolume();
    }

    /**
     * startRecord sets mEndTime equal to mStartTime, so this stays 0 until stop records the end
     * time, and release sets both back to 0.
     */
    public long getTotalDuration() {
        return mEndTime - mStartTime;
    }

    public String getFilePath() {
        return mFilePath;
    }

    /**
     * 暂停录音，尚未实现
     */
    public void pause() {
        throw new RuntimeException("pause method is unrealized");
    }

    /**
     * Succeeds only from INITIALIZED or STOPPING, and only if no successful prepare happened in
     * the last 1000 ms. For example, a prepare at t=5000 and another at t=5600 makes the second
     * fail with ERROR_PREPARE_FAILED even in a valid status. It changes only the status and does
     * not touch the recorder.
     */
    public void prepare() {
        if ((mLastPrepareTime == 0 || System.currentTimeMillis() - mLastPrepareTime >= 1000) &&
                (mRecordStatus == RecordStatus.INITIALIZED || mRecordStatus == RecordStatus.STOPPING)) {
            mLastPrepareTime = System.currentTimeMillis();
            changeStatus(RecordStatus.PREPARED);
        } else {
            if (isListenerNotNull()) {
                mListenerWeakReference.get().onError(ERROR_PREPARE_FAILED);
            }
            Log.d("MediaRecordUtil", "prepare error , now status" + mRecordStatus);
        }

    }

    /**
     * The listener is cleared first, so the stop and the IDLE change made here are not reported.
     * Recording is stopped only if it is in STARTED, and the recorder object is kept for later
     * use.
     */
    public void release() {
        mListenerWeakReference = null;

        if (mRecordStatus == RecordStatus.STARTED) {
            stop();
        }
        mFilePath = null;

        mStartTime = 0;
        mEndTime = 0;
        mLastPrepareTime = 0;

        changeStatus(RecordStatus.IDLE);
    }

    public void setRecordMaxTime(long recordMaxTime) {
        mRecordMaxTime = recordMaxTime;
    }

    /**
     * Accepted in any status. It always resets the status to INITIALIZED, so a prepare is needed
     * again before start.
     */
    public void setRecordSource(File file) {
        if (mRecorder == null) {
            mRecorder = new MP3Recorder();
        }
        mRecorder.setOutputFile(file.getPath());
        mFilePath = file.getPath();
        changeStatus(RecordStatus.INITIALIZED);
    }

    public void setRecordSource(String filePath) {
        setRecordSource(new File(filePath));
    }


    /**
     * Passing null drops the current listener.
     */
    public void setRecorderStatusListener(RecorderStatusListener listener) {
        if (listener == null) {
            mListenerWeakReference = null;
        } else {
            mListenerWeakReference = new WeakReference<>(listener);
        }
    }

    /**
     * Recording starts only if the permission callback reports success; a denial reports nothing
     * to the listener. The callback may run after this method returns, and startRecord is
     * synchronized on its own.
     */
    public synchronized void start(View view) {
        XLPermissionHelper.requestRecordAudioPermission(view, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    startRecord();
                }
            }
        });
    }

    /**
     * Requires PREPARED, otherwise ERROR_STATUS. Any exception from the recorder becomes
     * ERROR_PREPARE_FAILED and leaves the status unchanged.
     */
    private synchronized void startRecord() {
        if (mRecordStatus == RecordStatus.PREPARED) {
            mStartTime = System.currentTimeMillis();
            mEndTime = mStartTime;
            try {
                // A false result is reported as ERROR_PREPARE_FAILED, and the status stays
                // PREPARED without starting the timers.
                if (!mRecorder.start()) {
                    if (isListenerNotNull()) {
                        mListenerWeakReference.get().onError(ERROR_PREPARE_FAILED);
                    }
                    return;
                }
                // The elapsed timer is scheduled before STARTED is announced, and volume polling
                // begins only after the announcement.
                startMaxTimer();
                changeStatus(RecordStatus.STARTED);
                startTimer();
            } catch (Exception e) {
                e.printStackTrace();
                if (isListenerNotNull()) {
                    mListenerWeakReference.get().onError(ERROR_PREPARE_FAILED);
                }
            }


        } else {
            if (isListenerNotNull()) {
                mListenerWeakReference.get().onError(ERROR_STATUS);
            }
            Log.d("MediaRecordUtil", "start error , now status" + mRecordStatus);
        }


    }


    /**
     * Polls volume every 100 ms, starting at once. The null check keeps a single polling task.
     */
    private void startTimer() {
        if (mVolumeTimer == null) {
            mVolumeTimer = new Timer();
            mVolumeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isListenerNotNull()) {
                        mListenerWeakReference.get().onVolume(getVolume());
                    }
                }
            }, 0, 100);
        }
    }

    private void stopTimer() {
        if (mVolumeTimer != null) {
            mVolumeTimer.cancel();
            mVolumeTimer = null;
        }
    }


    /**
     * Valid only from STARTED. It stamps the end time, stops the recorder, cancels both timers and
     * then announces STOPPING, so listeners reading getTotalDuration at that point see the final
     * value.
     */
    public void stop() {
        if (mRecordStatus == RecordStatus.STARTED) {
            mEndTime = System.currentTimeMillis();
            mRecorder.stop();
            stopMaxTimer();
            stopTimer();
            changeStatus(RecordStatus.STOPPING);
        } else {
            if (isListenerNotNull()) {
                mListenerWeakReference.get().onError(ERROR_STATUS);
            }
            Log.d("MediaRecordUtil", "stop error , now status" + mRecordStatus);
        }
    }


    public MP3Recorder getMp3Recorder() {
        return mRecorder;
    }

    public long getRecordMaxTime() {
        return mRecordMaxTime;
    }

    public void clearFilePath() {
        mFilePath = "";
    }
}
