/*
 * Records a voice clip on a screen with one controller button that cycles through four WorkStatus
 * stages. RECORD starts a take through the shared MediaRecordUtil, RECORD_ING stops it,
 * RECORD_COMPLETE plays the file back through XLMediaPlayerHelper, and RECORD_PLAY stops playback.
 * The recorder's status callbacks move the stage into recording and then to complete, or back to
 * RECORD for a take under one second. The player's callbacks drive the time label during playback.
 * updateUI maps the stage to the button icon and to which of the tip, time and action views are
 * shown, and upload returns the MP3 path and its duration with result code 1.
 */
package net.fenrezo.android.media.audio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.File;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.CacheFileUtils;
import net.fenrezo.android.common.media.XLMediaPlayer;
import net.fenrezo.android.common.media.XLMediaPlayerHelper;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.media.R;

/**
 * 在自定义布局上录制音频.
 */
public class RecordAudioActivity extends XLBaseActivity implements XLMediaPlayer.XLMediaPlayerListener, MediaRecordUtil.RecorderStatusListener {

    /**
     * Keys of the result intent set on upload; ARG_TIME carries mTotalTime in milliseconds.
     */
    public static final String ARG_PATH = "ARG_PATH";
    public static final String ARG_TIME = "ARG_TIME";
    /**
     * onActivityResult forwards a result code of 1 for this request straight to the caller and
     * finishes.
     */
    public static final int OPEN_SELECT_AUDIO = 22;
    /**
     * Maximum length in seconds; 0 means no limit.
     */
    public static final String PARAM_MAX_TIME = "PARAM_MAX_TIME";

    private Handler handler = new Handler();

    private Long createdTime = System.currentTimeMillis();
    private long counter = 0;
    private boolean canselect = false;

    private View action_view;
    private ImageView image;
    private TextView time, select_audio;

    /**
     * Turns milliseconds into HH:MM:SS; for example 3725000 becomes 3725 s, hour 1, minute
     * (3725-3600)/60 = 2 and second 5, shown as "01:02:05".
     */
    private void convertToTime(long currentTime) {
        currentTime = currentTime / 1000;
        int hour = (int) currentTime / 3600;
        int minute = (int) (currentTime - hour * 3600) / 60;
        int second = (int) (currentTime % 60);
        time.setText(String.format("%02d:%02d:%02d", hour, minute, second));
    }

    private WorkStatus mCurrentWorkStatus = WorkStatus.RECORD;

    private ImageButton mBtnController;
    private TextView mTvTip;

    @Override
    public void finish() {
        super.finish();
        // The fade is applied on every way out: close, a tap on the outer layout, and upload.
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    /**
     * With the Fragment variant, the result goes to the fragment's onActivityResult.
     */
    public static void show(Fragment fragment, int requestCode, boolean canSelect) {
        Intent i = new Intent();
        i.putExtra("canselect", canSelect);
        i.setClass(fragment.getActivity(), RecordAudioActivity.class);
        fragment.startActivityForResult(i, requestCode);
    }

    public static void show(Activity activity, int requestCode, boolean canSelect) {
        Intent i = new Intent();
        i.putExtra("canselect", canSelect);
        XLBaseActivity.show(activity, requestCode, i, RecordAudioActivity.class);
    }

    public static void show(Activity activity, int requestCode, boolean canSelect, long maxTime) {
        Intent i = new Intent();
        i.putExtra("canselect", canSelect);
        i.putExtra(PARAM_MAX_TIME, maxTime);
        XLBaseActivity.show(activity, requestCode, i, RecordAudioActivity.class);
    }

    @Override
    protected void initParams() {
        canselect = getIntent().getBooleanExtra("canselect", false);
        // The default 0 turns off both the recorder's automatic stop and the ten-second warning.
        mMaxTimeSeconds = getIntent().getLongExtra(PARAM_MAX_TIME, 0);
    }

    private long mMaxTimeSeconds;

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.rl_record_all);
        select_audio = (TextView) bindViewWithClick(R.id.select_audio);
        mBtnController = (ImageButton) bindViewWithClick(R.id.btn);
        image = (ImageView) bindView(R.id.image);
        mTvTip = (TextView) bindView(R.id.text);
        time = (TextView) bindViewWithClick(R.id.time);
        bindViewWithClick(R.id.close);
        bindViewWithClick(R.id.reset);
        bindViewWithClick(R.id.upload);
        bindView(R.id.info_pan);
        action_view = bindView(R.id.action_view);
        select_audio.setVisibility(canselect ? View.VISIBLE : View.GONE);

        // Asks for the permission up front with no callback; start asks again before it records.
        XLPermissionHelper.requestRecordAudioPermission(select_audio, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OPEN_SELECT_AUDIO && resultCode == 1) {
            setResult(1, data);
            finish();
        }
    }

    @Override
    public void onBufferingUpdate(XLMediaPlayer mp, int percent) {

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.reset) {
            reset();

        } else if (viewId == R.id.btn) {
            // For RECORD, changeWork does not change the stage itself. The stage moves only when
            // onStatusChange receives STARTED, which can come after the permission prompt, so this
            // updateUI redraws the current stage.
            changeWork();
            updateUI();

        } else if (viewId == R.id.select_audio) {

        } else if (viewId == R.id.close) {
            finish();

        } else if (viewId == R.id.upload) {
            // A take counts only if its file exists. The result carries its path and mTotalTime
            // with result code 1.
            if (CacheFileUtils.isExists(mp3File.getPath())) {
                Intent i = new Intent();
                i.putExtra(ARG_PATH, mp3File.getPath());
                i.putExtra(ARG_TIME, mTotalTime);
                setResult(1, i);
                finish();

            } else {
                showToast("请先录音");
            }

        } else if (viewId == R.id.rl_record_all) {
            finish();

        }
    }

    /**
     * Each tap moves one step: record, stop recording, play, stop playing.
     */
    private void changeWork() {
        switch (mCurrentWorkStatus) {
            case RECORD:
                startRecord();
                break;

            case RECORD_ING:
                completeRecord();
                break;

            case RECORD_COMPLETE:
                playRecord();
                break;

            case RECORD_PLAY:
                stopPlayRecord();
                break;
        }
    }

    @Override
    public void onCompletion(XLMediaPlayer mp) {
        // When playback finishes, the screen returns to RECORD_COMPLETE.
        stopPlayRecord();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_record_audio);

        initRecorder();

        // Draws the initial RECORD stage and deletes nothing yet, because mp3File is still null.
        reset();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the shared recorder is released. The listener is then cleared
        // explicitly as well.
        stopPlayRecord();
        release();
        mMediaRecordUtil.setRecorderStatusListener(null);
        super.onDestroy();
    }

    @Override
    public void onError(int errorCode) {
        // Only ERROR_PREPARE_FAILED shows a toast; ERROR_STATUS is ignored here.
        if (errorCode == MediaRecordUtil.ERROR_PREPARE_FAILED) {
            toast("录音还未准备完毕，请稍后");
        }
    }


    @Override
    public void onPrepared(XLMediaPlayer mp) {
        // Playback starts only once the player reports it is prepared, not in playRecord.
        mTvTip.setText("");
        XLMediaPlayerHelper.getInstance().startMedia();
    }

    @Override
    public void onSeekComplete(XLMediaPlayer mp) {

    }

    @Override
    public void onStatusChange(MediaRecordUtil.RecordStatus status) {
        switch (status) {
            case STARTED:
                mCurrentWorkStatus = WorkStatus.RECORD_ING;
                updateUI();
                break;
            case STOPPING:
                // Duration here is wall-clock time from start to stop, not the tick count. A take
                // under 1000 ms, for example 800 ms, returns to RECORD with mTotalTime 0; longer
                // takes keep their duration.
                if (mMediaRecordUtil.getTotalDuration() < 1000) {
                    toast("录音时间过短");
                    mCurrentWorkStatus = WorkStatus.RECORD;
                    mTotalTime = 0;
                } else {
                    mCurrentWorkStatus = WorkStatus.RECORD_COMPLETE;
                    mTotalTime = mMediaRecordUtil.getTotalDuration();
                }
                updateUI();
                break;
        }
    }

    @Override
    public void onStoped() {
        // After the player stops, the label goes back from the playback position to the total
        // recorded length.
        mCurrentWorkStatus = WorkStatus.RECORD_COMPLETE;
        convertToTime(mTotalTime);
        updateUI();
    }

    @Override
    public void onTimeUpdate(int current, int duration) {
        // During playback the label shows the player's current position, read as milliseconds.
        convertToTime(current);

    }

    @Override
    public void onVolume(int volume) {
    }

    @Override
    public void recordKeepTime(long time) {
        convertToTime(time);
        if (mMaxTimeSeconds != 0) {
            // Warns exactly once with ten seconds left, because time moves in whole seconds; with
            // a 60 s limit, (60000 - 50000) / 1000 = 10 only when time is 50000.
            if ((mMaxTimeSeconds * 1000 - time) / 1000 == 10) {
                ToastUtil.shortShow(this, "还可以再说10秒");
            }
        }
    }

    enum WorkStatus {
        RECORD,
        RECORD_ING,
        RECORD_COMPLETE,
        RECORD_PLAY
    }

    private short[] mBuffer;
    private File tempFile = null;
    private File mp3File = null;
    private DataOutputStream output = null;
    private MediaRecordUtil mMediaRecordUtil;
    private boolean isRecording = false;
    private boolean isSaved = false;
    private long mTotalTime = 0;

    private void completeRecord() {
        // The stage change arrives later through onStatusChange(STOPPING).
        mMediaRecordUtil.stop();
    }

    private void initRecorder() {
        mMediaRecordUtil = MediaRecordUtil.getInstance();
        mMediaRecordUtil.setRecorderStatusListener(this);
    }

    private void playRecord() {
        XLMediaPlayerHelper.getInstance().setMediaListener(this);
        XLMediaPlayerHelper.getInstance().setMediaPath(mp3File.getPath());

        // The stage is set at once, while the sound starts later in onPrepared.
        mCurrentWorkStatus = WorkStatus.RECORD_PLAY;
        updateUI();
    }

    private void release() {
        mMediaRecordUtil.release();
    }

    /**
     * Stops playback and deletes the last file, then returns to RECORD. It does not stop a take
     * that is still in progress.
     */
    private void reset() {
        XLMediaPlayerHelper.getInstance().stopMedia();

        if (mp3File != null && mp3File.exists()) {
            mp3File.delete();
        }

        mCurrentWorkStatus = WorkStatus.RECORD;
        updateUI();
    }

    /**
     * Each take gets a new file under "/records". Setting the source resets the recorder to
     * INITIALIZED before prepare and start, and prepare fails if the previous prepare was less
     * than a second ago, which shows up as onError.
     */
    private void startRecord() {
        if (Environment.getExternalStorageDirectory().exists()) {
            mp3File = CacheFileUtils.getNewFile("/records", ".mp3");
            mMediaRecordUtil.setRecordSource(mp3File);
            // Converts the limit from seconds to milliseconds, for example 60 to 60000.
            mMediaRecordUtil.setRecordMaxTime(mMaxTimeSeconds * 1000);
            mMediaRecordUtil.prepare();
            mMediaRecordUtil.start(image);

        } else {
            Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
        }
    }


    private void stopPlayRecord() {
        XLMediaPlayerHelper.getInstance().stopMedia();
        // Sets RECORD_COMPLETE even when nothing was playing, as happens when this runs from
        // onDestroy.
        mCurrentWorkStatus = WorkStatus.RECORD_COMPLETE;
        updateUI();
    }

    private Toast mToast;

    private void toast(String string) {
        // Cancels the previous toast so a new message replaces it instead of queueing behind it.
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(this, string, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * RECORD hides the time and action views and resets the label to 00:00:00. RECORD_COMPLETE
     * shows the total recorded length, and RECORD_PLAY leaves the label to the player's time
     * updates.
     */
    private void updateUI() {
        switch (mCurrentWorkStatus) {
            case RECORD:
                mBtnController.setImageResource(R.mipmap.ic_audio_record);
                image.setVisibility(View.GONE);
                time.setVisibility(View.GONE);
                action_view.setVisibility(View.GONE);
                mTvTip.setText("点击录音");
                mTvTip.setVisibility(View.VISIBLE);
                convertToTime(0);
                break;

            case RECORD_ING:
                mBtnController.setImageResource(R.mipmap.ic_audio_stop);
                mTvTip.setVisibility(View.GONE);
                time.setVisibility(View.VISIBLE);
                action_view.setVisibility(View.GONE);
                break;

            case RECORD_COMPLETE:
                time.setVisibility(View.VISIBLE);
                mBtnController.setImageResource(R.mipmap.ic_audio_start);
                action_view.setVisibility(View.VISIBLE);
                convertToTime(mTotalTime);
                break;

            case RECORD_PLAY:
                time.setVisibility(View.VISIBLE);
                mBtnController.setImageResource(R.mipmap.ic_audio_stop);
                action_view.setVisibility(View.VISIBLE);

                break;
        }
    }
}
