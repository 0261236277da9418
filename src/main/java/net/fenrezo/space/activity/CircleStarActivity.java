/*
 * Shows a heat ranking of stars for a class or school. The static show helpers start it with a
 * range type (1, 2 or 3) and an id. initParams reads these, and initViews sets the title and
 * places a CircleStarFragment built from the id into fl_star_rank.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.CircleStarFragment;

public class CircleStarActivity extends XLBaseActivity {
    public static final String PARAM_RANGE_TYPE = "PARAM_RANGE_TYPE";
    public static final String PARAM_RANGE_ID = "PARAM_RANGE_ID";

    private final String[] mPageTitleArray = {"热度Top10", "活跃Top10"};

    XLActionbarLayout mXLActionbar;

    private int mRangeType;
    private static String mTittle;
    private String mSpaceId;

    /**
     * Replace swaps out any fragment already in the container; commitAllowingStateLoss lets the
     * commit run even after state was saved, at the cost of that change not being restored.
     */
    private void push(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_star_rank, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    public static void showClassStar(Context context, String classId) {
        Intent intent = new Intent(context, CircleStarActivity.class);
        intent.putExtra(PARAM_RANGE_TYPE, 1);
        intent.putExtra(PARAM_RANGE_ID, classId);
        context.startActivity(intent);
    }

    public static void showSchoolStar(Context context, String schoolId) {
        Intent intent = new Intent(context, CircleStarActivity.class);
        intent.putExtra(PARAM_RANGE_TYPE, 2);
        intent.putExtra(PARAM_RANGE_ID, schoolId);
        context.startActivity(intent);
    }

    public static void showTeacherStar(Context context, String schoolId) {
        Intent intent = new Intent(context, CircleStarActivity.class);
        intent.putExtra(PARAM_RANGE_TYPE, 3);
        intent.putExtra(PARAM_RANGE_ID, schoolId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_star);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        // A missing range type defaults to 2, the school range.
        mRangeType = getIntent().getIntExtra(PARAM_RANGE_TYPE, 2);
        mSpaceId = getIntent().getStringExtra(PARAM_RANGE_ID);
    }

    @Override
    protected void initViews() {
        mXLActionbar = bindView(R.id.xlab_circle_star);
        // Only type 2 gets the school title; types 1 and 3, including the teacher entry, get the
        // class title.
        if (mRangeType == 2) {
            mTittle = "学校之星热度榜";
        } else {
            mTittle = "班级之星热度榜";
        }
        mXLActionbar.setTitle(mTittle);

        // The fragment always gets HEAT_TYPE_HEAT, whatever range type was passed.
        push(CircleStarFragment.newInstance(CircleStarFragment.HEAT_TYPE_HEAT, mSpaceId), CircleStarFragment.class.getName());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back arrow closes the screen after the base class handles the click.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

}
