/*
 * Renders the answer panel for a question: an optional correct or wrong row, the answer content,
 * the joined knowledge point names, a formatted time and a solution link. bindData fills each
 * section in turn. Each section except the answer content hides itself when its input is null or
 * empty, so callers may leave those fields out. The solution dialog is built on the first click
 * after a bind and reused for later clicks.
 */
package net.fenrezo.android.ui.question.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.M_KnowledgePoint;
import net.fenrezo.android.ui.question.solution.SolutionDialog;

public class QuestionAnswerView extends LinearLayout {

    public QuestionAnswerView(Context context) {
        this(context, null);
    }

    public QuestionAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private TextView mTvResult;
    private MagicImageTextView mTvAnswer;
    private TextView mTvKnowledgePoint;
    private TextView mTvTime;

    private TextView mTvSolution;

    private SolutionDialog mSolutionDialog;

    private View mRlResult;
    private View mLlKnowledgePoint;
    private View mLlTime;

    private void bindAnswerContent(String answerContent) {
        // The content is passed straight on, and unlike the other sections nothing is hidden here.
        mTvAnswer.bindData(answerContent);
    }

    private void bindKnowledgePoint(List<M_KnowledgePoint> knowledgePoints) {
        // When the list is empty, the section is hidden without building a string.
        if (CommonUtil.isEmpty(knowledgePoints)) {
            mLlKnowledgePoint.setVisibility(GONE);
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < knowledgePoints.size(); i++) {
            M_KnowledgePoint kp = knowledgePoints.get(i);
            // Null entries and entries with an empty name are skipped. A list made only of these
            // leaves the string empty, which hides the section below.
            if (kp == null || TextUtils.isEmpty(kp.gettName())) {
                continue;
            }
            // A separator goes before every shown name but the first. For example, names "A" and "B" give "A、B".
            if (sb.length() > 0) {
                sb.append("、");
            }
            sb.append(kp.gettName());
        }

        String result = sb.toString();
        if (!TextUtils.isEmpty(result)) {
            mLlKnowledgePoint.setVisibility(VISIBLE);
            mTvKnowledgePoint.setText(result);
        } else {
            mLlKnowledgePoint.setVisibility(GONE);
        }
    }

    private void bindSolution(String solutionVideoUrl, String solutionContent) {
        // Either a URL or content is enough to show the link.
        if (TextUtils.isEmpty(solutionVideoUrl) && TextUtils.isEmpty(solutionContent)) {
            mTvSolution.setVisibility(GONE);
            return;
        }

        mTvSolution.setVisibility(VISIBLE);
        // Dropping the previous dialog makes the next click build one from this bind's URL and
        // content, which the new listener captures.
        mSolutionDialog = null;
        mTvSolution.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSolutionDialog == null) {
                    mSolutionDialog = new SolutionDialog(solutionVideoUrl, solutionContent, getContext());
                }
                mSolutionDialog.show();
            }
        });
    }

    private void bindTime(Long time) {
        // A null time hides the whole time row. Any non-null value, zero included, is shown after
        // formatting by DateTimeUtil.
        if (time == null) {
            mLlTime.setVisibility(GONE);
        } else {
            mLlTime.setVisibility(VISIBLE);
            mTvTime.setText(DateTimeUtil.formatForClockDecimal(time));
        }
    }

    private void initView() {
        setOrientation(VERTICAL);

        setBackgroundColor(getResources().getColor(R.color.global_bg));
        View.inflate(getContext(), R.layout.view_question_answer, this);

        mTvResult = (TextView) findViewById(R.id.tv_result_answer_view);
        mTvAnswer = (MagicImageTextView) findViewById(R.id.tv_answer_answer_view);
        mTvKnowledgePoint = (TextView) findViewById(R.id.tv_knowledge_point_answer_view);
        mTvTime = (TextView) findViewById(R.id.tv_time_answer_view);
        mTvSolution = (TextView) findViewById(R.id.tv_solution_answer_view);

        mRlResult = findViewById(R.id.rl_result_answer_view);
        mLlKnowledgePoint = findViewById(R.id.ll_knowledge_point_answer_view);
        mLlTime = findViewById(R.id.ll_time_answer_view);
    }

    private void showCorrect(Boolean isCorrect) {
        // isCorrect is a Boolean so that null can mean there is no result. In that case the result
        // row is hidden instead of showing right or wrong.
        if (isCorrect == null) {
            mRlResult.setVisibility(GONE);
            return;
        }

        mRlResult.setVisibility(VISIBLE);
        // isCorrect is known to be non-null here, so unboxing it in these conditions cannot throw.
        mTvResult.setText(isCorrect ? "回答正确" : "回答错误");
        mTvResult.setTextColor(getResources().getColor(isCorrect ? R.color.green_23c865 : R.color.red_f03c3c));
        mTvResult.setCompoundDrawablesWithIntrinsicBounds(isCorrect ? R.mipmap.ic_green_right_lighter : R.mipmap.ic_red_wrong, 0, 0, 0);
    }

    /**
     * Passing null for isCorrect or time, or empty strings or an empty list for the solution and
     * knowledge points, hides the matching section. answerContent is always handed to the answer
     * view.
     */
    public void bindData(Boolean isCorrect, String answerContent, List<M_KnowledgePoint> knowledgePoints,
                         String solutionVideoUrl, String solutionContent, Long time) {
        showCorrect(isCorrect);
        bindAnswerContent(answerContent);
        bindSolution(solutionVideoUrl, solutionContent);
        bindKnowledgePoint(knowledgePoints);
        bindTime(time);
    }


}
