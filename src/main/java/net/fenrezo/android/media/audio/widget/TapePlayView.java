/*
 * A clip button for one audio URL. It shows a duration label and a sound icon, and starts or stops
 * playback through the shared XLAudioController singleton when clicked. It follows the
 * controller's listener callbacks, showing a spinner while preparing and an animation while
 * playing. mIsPlaying is changed only by onMediaStart, onMediaPause, onMediaStop and stopPlay, and
 * the click handler reads it to choose between play and release. Its width can be scaled to the
 * clip's length as a share of the parent's width, waiting for layout if the parent is not yet
 * measured.
 */
package net.fenrezo.android.media.audio.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.audio.MediaRecordUtil;

public class TapePlayView extends LinearLayout implements XLAudioController.IXLAudioListener {

    private TextView textView;
    private ImageView imageView;
    private ProgressBar progressBar;
    private String url;
    private boolean mIsPlaying;
    private int mMinWidth;

    public TapePlayView(Context context) {
        this(context, null);
    }

    public TapePlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        innitView(context);
    }

    /**
     * Integer division truncates, then the result is raised to at least 1: 999 ms gives 0 and then
     * 1, while 2500 ms gives 2.
     */
    private int transToSeconds(int timeInMills) {
        return Math.max(timeInMills / 1000, 1);
    }


    /**
     * Duration is in milliseconds; zero or negative gives an empty label, and 2500 gives the label
     * 2".
     */
    public void bindData(int duration, String urlAudio, boolean autoPlay) {
        String text = duration > 0 ? transToSeconds(duration) + "\"" : "";
        bindData(text, urlAudio, autoPlay);
    }

    /**
     * The long is narrowed to int before conversion; this variant never auto-plays.
     */
    public void bindData(long duration, String urlAudio) {
        String text = duration > 0 ? transToSeconds((int) duration) + "\"" : "";
        setText(text);
        setUrl(urlAudio);
        resetSoundIcon();
    }

    public void bindData(String text, String urlAudio) {
        bindData(text, urlAudio, false);
    }

    public void bindData(String text, String urlAudio, boolean autoPlay) {
        setText(text);
        setUrl(urlAudio);
        resetSoundIcon();
        // The listener is set before prepare so the controller's callbacks for this URL come to
        // this view.
        if (autoPlay) {
            XLAudioController.getInstance().setListener(this);
            XLAudioController.getInstance().prepare(urlAudio);
        }
    }

    void innitView(Context context) {
        setBackgroundResource(R.drawable.circle_blue_selector);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        // The minimum width is kept for resizeWidth, which never goes below it.
        mMinWidth = DisplayUtil.dip2px(80);
        int paddingH = DisplayUtil.dip2px(12);
        int paddingRight = DisplayUtil.dip2px(6);
        int paddingV = DisplayUtil.dip2px(4);
        setPadding(paddingH, paddingV, paddingRight, paddingV);
        View view = LayoutInflater.from(context).inflate(R.layout.view_tap_play, this, true);
        textView = (TextView) view.findViewById(R.id.textView_tape_play);
        imageView = (ImageView) view.findViewById(R.id.imageView_tap_play);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_tap_play);
        resetSoundIcon();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The controller is a singleton, so the listener is set again on every click in
                // case another view claimed it.
                XLAudioController.getInstance()
                        .setListener(TapePlayView.this);
                // mIsPlaying turns true only in onMediaStart, so a click while still preparing
                // takes the play branch again.
                if (mIsPlaying) {
                    XLAudioController.getInstance().release();
                    // The UI is reset here directly instead of waiting for a stop callback.
                    onMediaStop();
                } else {
                    XLAudioController.getInstance().play(url);
                    //播放的时候停止录音
                    MediaRecordUtil.getInstance().stop();
                }
            }
        });
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    @Override
    public void onMediaPause() {
        mIsPlaying = false;
        resetSoundIcon();
    }

    @Override
    public void onMediaPrepared() {
        imageView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    @Override
    public void onMediaPreparing() {
        imageView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onMediaStart() {
        imageView.setImageResource(R.drawable.sound_playing_animation);
        // The cast needs sound_playing_animation to be an AnimationDrawable resource.
        AnimationDrawable ad = (AnimationDrawable) imageView.getDrawable();
        ad.start();
        mIsPlaying = true;
    }

    @Override
    public void onMediaStop() {
        mIsPlaying = false;
        imageView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        resetSoundIcon();
    }

    @Override
    public void onMediaTimeUpdate(int currentTime, int totalTime) {

    }

    public void resetSoundIcon() {
        // A still frame stands for the idle state and replaces any running animation.
        imageView.setImageResource(R.mipmap.tape_play_animation_3);
    }

    public void resizeWidth(float percent, int parentWidth) {
        // The share is capped at 1 and then raised to the minimum: 0.25 of 1000 px gives 250, and
        // 0.05 gives 50, which is raised to 80dp.
        int pw = (int) (parentWidth * Math.min(percent, 1));
        pw = Math.max(pw, mMinWidth);
        // The cast needs LinearLayout.LayoutParams, so the parent must be a LinearLayout.
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.width = pw;
        setLayoutParams(layoutParams);
        setVisibility(VISIBLE);
    }

    public void resizeWidth(int duration) {
        // A full minute fills the parent; 15000 ms gives a share of 0.25.
        resizeWidth(duration, 60000);
    }

    public void resizeWidth(final int duration, final int totalDuration) {
        int pw = getParentWidth();
        // Float division keeps 30000 / 60000 at 0.5 instead of truncating to 0.
        final float percent = (float) duration / totalDuration;
        // The view stays hidden until a width is applied, and resizeWidth(float, int) shows it
        // again.
        setVisibility(GONE);
        if (pw == 0) {
            // 宽度未测量时，等布局完成后再调整
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself so the resize runs only once.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    resizeWidth(percent, getParentWidth());
                }
            });
        } else {
            resizeWidth(percent, pw);
        }
    }

    private int getParentWidth() {
        // Returns 0 when the view is detached or its parent is not a View, which sends resizeWidth
        // down the deferred path.
        return getParent() instanceof View ? ((View) getParent()).getWidth() : 0;
    }

    public void setText(String textString) {
        textView.setText(textString);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void stopPlay() {
        if (mIsPlaying) {
            mIsPlaying = false;
        }
        // Unlike onMediaStop, this leaves the spinner and icon visibility as they are.
        resetSoundIcon();
        XLAudioController.getInstance().release();
    }
}
