/*
 * Shows a question's solution text and optional video in a themed dialog that closes on an outside
 * touch or a tap on the solution area. onCreate inflates the layout, passes the video URL and text
 * to ViewQuestionSolution, then makes the dialog the click handler for its two feedback buttons
 * and the video container. A feedback tap dismisses the dialog and tells FeedbackListener whether
 * the negative button was pressed; a video tap dismisses it and, when a URL is set, plays the
 * video full screen.
 */
package net.fenrezo.android.ui.question.solution;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.android.ui.R;

public class SolutionDialog extends Dialog implements View.OnClickListener {

    /**
     * 自定义点赞、dislike回调
     *
     * @see #setFeedbackClickListener(FeedbackListener)
     */
    public interface FeedbackListener {
        void onFeedbackBtnClicked(boolean isNegative);
    }

    private FeedbackListener mFeedbackListener;
    private String videoUrl;
    private String solution;
    private Context mContext;
    private ViewQuestionSolution mSolutionView;

    public SolutionDialog(String videoUrl, String solution, Context context) {
        // The themed constructor runs first; the fields are set afterwards, which is still before
        // onCreate reads them.
        this(context, R.style.SolutionDialog);
        this.videoUrl = videoUrl;
        this.solution = solution;
        this.mContext = context;
    }

    /**
     * Used alone, this leaves videoUrl and solution null, so the view hides both its video and
     * text sections.
     */
    public SolutionDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_solution);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        mSolutionView = (ViewQuestionSolution) findViewById(R.id.frameLayout_magicWork_solution);
        mSolutionView.show(videoUrl,solution);
        // Replaces the view's own listeners on the buttons and the video container, so those taps
        // reach onClick here.
        mSolutionView.setClickListener(this);
        //点击解析区域的空白处关闭对话框
        mSolutionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setFeedbackClickListener(FeedbackListener listener) {
        this.mFeedbackListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Positive reports isNegative false and negative reports true; the listener is optional.
        if (id == R.id.questionSolution_positive) {
            dismiss();
            if (mFeedbackListener != null) {
                mFeedbackListener.onFeedbackBtnClicked(false);
            }
        } else if (id == R.id.questionSolution_negative) {
            dismiss();
            if (mFeedbackListener != null) {
                mFeedbackListener.onFeedbackBtnClicked(true);
            }
        }else if(id == R.id.solution_videoContainer){
            //播放解析视频
            dismiss();
            // The dialog is dismissed before the URL check, so a tap with no video still closes
            // it.
            if (TextUtils.isEmpty(videoUrl)) {
                return;
            }
            XLVideoActivity.configPlayer(mContext)
                    .setFullScreenOnly(true)
                    .play(videoUrl);
        }
    }
}
