/*
 * Builds one score row in code: a horizontal line with the reason on the left and the points on
 * the right, above a one-pixel divider. The constructor creates every view once, and bindData only
 * changes their text, colour and divider visibility, so the same view can be rebound to another
 * score.
 */
package net.fenrezo.space.view.group;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.space.model.re.RE_MyScoreList;

/**
 * One score of a lesson in the score history: what it was given for and the points, with a
 * divider below unless it is the lesson's last.
 */
public class MyLearnScoreContainerView extends LinearLayout {

    private TextView mTvName;
    private TextView mTvScore;
    private View mDivider;

    public MyLearnScoreContainerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DisplayUtil.dip2px(12);
        // 12 dp on the left and right and half that above and below; at a density of 2 that is 24
        // px sideways and 12 px vertically.
        row.setPadding(padding, padding / 2, padding, padding / 2);
        mTvName = new TextView(context);
        mTvName.setTextColor(Color.parseColor("#333333"));
        // Zero width with weight 1 lets the name take all the space the score leaves, so a long
        // name wraps instead of pushing the score out of the row.
        row.addView(mTvName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTvScore = new TextView(context);
        row.addView(mTvScore, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mDivider = new View(context);
        mDivider.setBackgroundColor(Color.parseColor("#E0E0E0"));
        // Height 1 here is one pixel, not one dp, so the line stays equally thin on every density.
        addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void bindData(RE_MyScoreList.WrapperBean.MyScoreRow.DetailListBean score, boolean showDivider) {
        mTvName.setText(score.praiseName);
        // Positive scores get a plus sign, e.g. 5 shows "+5"; zero shows "0" and -3 shows "-3"
        // unchanged.
        mTvScore.setText(score.score > 0 ? "+" + score.score : String.valueOf(score.score));
        // Points given in green, points taken away in red.
        mTvScore.setTextColor(score.score >= 0 ? Color.parseColor("#2E7D32") : Color.parseColor("#D32F2F"));
        mDivider.setVisibility(showDivider ? VISIBLE : GONE);
    }
}
