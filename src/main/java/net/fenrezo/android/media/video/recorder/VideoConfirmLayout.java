/*
 * Shows a looping playback of a video file with two text labels, over a grey background. The
 * constructor inflates the layout and takes optional left and right label text from XML
 * attributes. If the hosting Context is a View.OnClickListener, it receives the clicks of both
 * labels. show() makes the view visible and starts a path through bindData(), which fades an
 * overlay view out over 500 ms; each time playback completes, the fade runs again and playback
 * restarts. hide, pause, resume and release forward lifecycle calls to the player.
 */
package net.fenrezo.android.media.video.recorder;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenrezo.android.media.R;
import net.fenrezo.android.media.video.player.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoConfirmLayout extends FrameLayout {

    private IjkVideoView mVideoView;

    private AlphaAnimation mAlphaAnimation;
    private View mAlphaView;

    public VideoConfirmLayout(Context context) {
        this(context, null);
    }

    public VideoConfirmLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoConfirmLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.Grey_700));
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_video_confirm, this, true);
        TextView leftText = (TextView) view.findViewById(R.id.tv_video_leftText);
        TextView rightText = (TextView) view.findViewById(R.id.tv_video_rightText);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VideoConfirmLayout);
            String leftStr = ta.getString(R.styleable.VideoConfirmLayout_xlLeftText);
            // A missing or empty attribute keeps the text already set by the inflated layout.
            if (!TextUtils.isEmpty(leftStr)) {
                leftText.setText(leftStr);
            }

            String rightStr = ta.getString(R.styleable.VideoConfirmLayout_xlRightText);
            if (!TextUtils.isEmpty(rightStr)) {
                rightText.setText(rightStr);
            }
            ta.recycle();
        }

        // The listener is attached only when the Context implements it; otherwise no click
        // listener is set here.
        if (context instanceof OnClickListener) {
            OnClickListener listener = (OnClickListener) context;
            leftText.setOnClickListener(listener);
            rightText.setOnClickListener(listener);
        }

        mVideoView = (IjkVideoView) view.findViewById(R.id.vv_video_player);

        mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        // fillAfter keeps the overlay at alpha 0 once the 500 ms run ends, instead of snapping
        // back to opaque.
        mAlphaAnimation.setFillAfter(true);
        mAlphaAnimation.setDuration(500);

        mAlphaView = view.findViewById(R.id.view_video_alpha);

        // Loop playback, fading the overlay out again on each restart
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                mAlphaView.startAnimation(mAlphaAnimation);
                mVideoView.start();
            }
        });
    }

    public void bindData(String path) {
        // Restarting the animation makes the overlay opaque again, so each new video starts
        // covered and is revealed over 500 ms.
        mAlphaView.startAnimation(mAlphaAnimation);
        mVideoView.setVideoPath(path);
        mVideoView.start();
    }

    public void hide() {
        mVideoView.pause();
        setVisibility(GONE);
    }

    public void pause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    public void release() {
        // The callback is cleared first so it cannot restart playback during or after
        // stopPlayback().
        mVideoView.setOnCompletionListener(null);
        mVideoView.stopPlayback();
    }

    public void resume() {
        // The guard skips the call when the player is already playing.
        if (!mVideoView.isPlaying()) {
            mVideoView.resume();
            mVideoView.start();
        }
    }

    public void show(String path) {
        // Visibility is set before bindData() so the fade plays on a shown view.
        setVisibility(VISIBLE);
        bindData(path);
    }

}
