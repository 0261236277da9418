/*
 * Shows whether a question was answered correctly by coloring the whole view green or red, and
 * offers a tappable solution link when a solution video URL or text exists. bindData drives both
 * parts. The solution dialog is created lazily from the values of the latest bind.
 */
package net.fenrezo.android.ui.question.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.question.solution.SolutionDialog;

public class QuestionAnswerResultView extends LinearLayout {

    public QuestionAnswerResultView(Context context) {
        this(context, null);
    }

    public QuestionAnswerResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private TextView mTvResult;
    private TextView mTvSolution;
    private SolutionDialog mSolutionDialog;

    /**
     * The link is hidden only when both the URL and the content are null or empty. Either one
     * alone is enough to show it.
     */
    private void bindSolution(String solutionVideoUrl, String solutionContent) {
        if (TextUtils.isEmpty(solutionVideoUrl) && TextUtils.isEmpty(solutionContent)) {
            mTvSolution.setVisibility(GONE);
            return;
        }

        mTvSolution.setVisibility(VISIBLE);
        // Clearing the cached dialog makes the next click build a new one from these arguments
        // instead of reusing one built for earlier data.
        mSolutionDialog = null;
        mTvSolution.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first click after each bind and then reused.
                if (mSolutionDialog == null) {
                    mSolutionDialog = new SolutionDialog(solutionVideoUrl, solutionContent, getContext());
                }
                mSolutionDialog.show();
            }
        });
    }


    private void initView() {
        setOrientation(VERTICAL);

        // This neutral background is replaced by green or red once bindData calls showCorrect.
        setBackgroundColor(getResources().getColor(R.color.global_bg));
        View.inflate(getContext(), R.layout.view_question_answer_result, this);

        mTvResult = (TextView) findViewById(R.id.tv_result_answer_view);
        mTvSolution = (TextView) findViewById(R.id.tv_solution_answer_view);
        UIUtils.trySetRippleBg(mTvSolution);
    }

    private void showCorrect(boolean isCorrect) {
        // isCorrect sets the background, the result text and its color, and the icon drawn at the
        // start of the text.
        setBackgroundColor(getResources().getColor(isCorrect ? R.color.bg_answer_right_green : R.color.bg_answer_wrong_red));
        mTvResult.setText(isCorrect ? "回答正确" : "回答错误");
        mTvResult.setTextColor(getResources().getColor(isCorrect ? R.color.green_23c865 : R.color.red_f03c3c));
        mTvResult.setCompoundDrawablesWithIntrinsicBounds(isCorrect ? R.mipmap.ic_green_right_transparent : R.mipmap.ic_red_wrong_transparent, 0, 0, 0);
    }

    public void bindData(boolean isCorrect, String solutionVideoUrl,
                         String solutionContent) {
        showCorrect(isCorrect);
        bindSolution(solutionVideoUrl, solutionContent);
    }


}
