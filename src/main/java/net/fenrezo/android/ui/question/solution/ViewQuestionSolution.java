/*
 * Presents a solution as a video thumbnail that plays when tapped and a rich-text body, on the
 * black_alpha background, with two feedback buttons. show stores the URL and content, shows or
 * hides each section by whether its value is empty, then fades the view in; release fades it out
 * and hides it when the fade ends. Button clicks go to the hosting Context if it is an
 * OnClickListener, and setClickListener can later take over the buttons and the video container
 * together.
 */
package net.fenrezo.android.ui.question.solution;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.magictext.MagicImageTextView;

public class ViewQuestionSolution extends LinearLayout {

    private AlphaAnimation mFadeIn;
    /**
     * URL from the latest show call; the default container click reads it.
     */
    private String mVideoUrl;
    private MagicImageTextView mSolutionText;
    private View mSolutionContentView;
    private AlphaAnimation mFadeOut;
    private ImageView mVideoThumb;
    private View mSolutionVideoContainer;
    private View mConfirmBtn;
    private View mNegativeBtn;
    private Context mContext;

    public ViewQuestionSolution(Context context) {
        this(context, null);
    }

    public ViewQuestionSolution(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewQuestionSolution(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so the child views and animations exist before any other
        // method is called.
        initView(context);
    }

    void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_question_solution, this, true);
        setBackgroundResource(R.color.black_alpha);
        mSolutionVideoContainer = view.findViewById(R.id.solution_videoContainer);
        mVideoThumb = (ImageView) view.findViewById(R.id.solution_video);
        mSolutionContentView = view.findViewById(R.id.solution_video_content_container);
        mSolutionText = (MagicImageTextView) view.findViewById(R.id.solution_content);
        mConfirmBtn = view.findViewById(R.id.questionSolution_positive);
        mNegativeBtn = view.findViewById(R.id.questionSolution_negative);

        // Fade-in goes from half to full opacity and fade-out from full to 0.1, each over 300 ms.
        mFadeIn = new AlphaAnimation(0.5f, 1.0f);
        mFadeIn.setDuration(300);
        mFadeOut = new AlphaAnimation(1.0f, 0.1f);
        mFadeOut.setDuration(300);
        mFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation does not keep its faded opacity once it ends, so the view is set
                // to GONE to take it off screen.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        mContext = context;
        // The buttons get a default listener only if the Context implements OnClickListener;
        // otherwise they have none until setClickListener.
        if (mContext instanceof OnClickListener) {
            OnClickListener clickListener = (OnClickListener) mContext;
            mConfirmBtn.setOnClickListener(clickListener);
            mNegativeBtn.setOnClickListener(clickListener);
        }
        //视频播放
        mSolutionVideoContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when no URL is set; show also hides the container in that
                // case.
                if (!TextUtils.isEmpty(mVideoUrl)) {
                    XLVideoActivity.configPlayer(mContext)
                            .setFullScreenOnly(true)
                            .play(mVideoUrl);
                }
            }
        });
    }

    /**
     * Fades out; mFadeOut's end listener then hides the view.
     */
    public void release() {
        startAnimation(mFadeOut);
    }

    /**
     * Also replaces the default video-play listener on the container, so the new listener must
     * handle video taps itself.
     */
    public void setClickListener(OnClickListener listener) {
        mConfirmBtn.setOnClickListener(listener);
        mNegativeBtn.setOnClickListener(listener);
        mSolutionVideoContainer.setOnClickListener(listener);
    }

    public void show(String videoUrl, String content) {
        mVideoUrl = videoUrl;
        if (!TextUtils.isEmpty(videoUrl)) {
            mSolutionVideoContainer.setVisibility(VISIBLE);
            // The thumbnail URL is derived from the video URL and loaded with the common
            // provider's video options.
            String jpgUrl = CommonUtil.getJpgUrlFormVideoUrl(videoUrl);
            ImageManager.bindImage(mVideoThumb, jpgUrl, ImageManager.getCommonProvider().getVideoOption());
        } else {
            mSolutionVideoContainer.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(content)) {
            mSolutionContentView.setVisibility(VISIBLE);
            mSolutionText.bindData(content);
        } else {
            mSolutionContentView.setVisibility(GONE);
        }
        // The view is made visible before the fade starts, so calling show again after release
        // brings it back.
        setVisibility(VISIBLE);
        startAnimation(mFadeIn);
    }
}
