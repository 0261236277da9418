/*
 * Plays one audio source on a small preview screen through the shared XLAudioController, with one
 * button that toggles playback and a label that shows elapsed time. onCreate registers this
 * activity as the controller's listener and starts playing mAudioUrl, which initParams takes from
 * the launch extras. The controller's callbacks then keep the readiness flag and the button icon
 * in step. Hiding the screen pauses playback, and destroying it releases the controller.
 */
package net.fenrezo.android.media.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.media.R;

public class AudioPreviewActivity extends XLBaseActivity implements View.OnClickListener, XLAudioController.IXLAudioListener {

    /**
     * Starts the preview for a result. FLAG_ACTIVITY_CLEAR_TOP brings an instance already in the
     * task forward and closes the activities above it, instead of stacking a second copy.
     */
    public static void show(Activity activity, int requestCode, String url, String path) {
        Intent i = new Intent(activity, AudioPreviewActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("url", url);
        i.putExtra("path", path);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Same launch without a result, for callers that hold only a Context.
     */
    public static void show(Context context, String url, String path) {
        Intent i = new Intent(context, AudioPreviewActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("url", url);
        i.putExtra("path", path);
        context.startActivity(i);
    }

    private Intent intent;
    private ImageButton btn;
    private TextView time;
    private String mAudioUrl;

    @Override
    protected void initParams() {
        intent = getIntent();
        String url = intent.getStringExtra("url");
        String path = intent.getStringExtra("path");
        // a local path takes precedence over the url
        mAudioUrl = !TextUtils.isEmpty(path) ? path : url;
    }

    @Override
    public void initViews() {
        btn = (ImageButton) bindViewWithClick(R.id.btn);
        time = (TextView) bindView(R.id.time);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            setResult(RESULT_CANCELED);
            finish();

        } else if (id == R.id.btn) {
            // isPrepared is cleared by onMediaPreparing and set by onMediaPrepared, so a tap while
            // loading only shows a toast and never reaches the controller.
            if (!isPrepared) {
                showToast("还在加载中");
            } else {
                // The toggle asks the controller for its playing state instead of keeping a local
                // flag.
                if (XLAudioController.getInstance().isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }

        }
    }

    /**
     * Starts false, so the button does nothing until the controller first reports onMediaPrepared.
     */
    private boolean isPrepared = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_preview_audio);
        // The listener is set before play, so callbacks raised by this first play call can reach
        // this activity.
        XLAudioController.getInstance().setListener(this);
        XLAudioController.getInstance().play(mAudioUrl);
    }

    @Override
    protected void onDestroy() {

        XLAudioController.getInstance().release();

        super.onDestroy();
    }

    @Override
    public void onMediaPause() {

    }

    @Override
    public void onMediaPrepared() {
        isPrepared = true;
    }

    @Override
    public void onMediaPreparing() {
        isPrepared = false;
    }

    @Override
    public void onMediaStart() {
        btn.setImageResource(R.mipmap.ic_audio_pause_big);
    }

    @Override
    public void onMediaStop() {
        btn.setImageResource(R.mipmap.ic_audio_play_big);
    }

    @Override
    public void onMediaTimeUpdate(int progress, int total) {
        String timeStr = "";
        // Hours are padded to two digits by hand, while minutes and seconds use %02d, with
        // progress read as milliseconds; for example 3725000 gives 3725 s, hour "01", mins 2 and
        // secs 5, shown as "01:02:05".
        String hour = progress / 1000 / 60 / 60 + "";
        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        long mins = progress / 1000 / 60 % 60;
        long secs = progress / 1000 % 60;
        timeStr = String.format("%s:%02d:%02d", hour, mins, secs);

        time.setText(timeStr);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This class has no matching resume step, so after the screen returns a tap on the button
        // is needed to play again.
        XLAudioController.getInstance().pause();
    }

    void pause() {
        XLAudioController.getInstance().pause();
        btn.setImageResource(R.mipmap.ic_audio_play_big);
    }

    /**
     * Hands the same mAudioUrl to the controller again, and swaps the icon right away instead of
     * waiting for onMediaStart.
     */
    void play() {
        XLAudioController.getInstance().play(mAudioUrl);
        btn.setImageResource(R.mipmap.ic_audio_pause_big);
    }

}
