/*
 * Opens a list of the user's own circle posts, either ones they liked or ones they commented on,
 * as chosen by the caller. The launcher puts the list kind into the Intent, and initParams reads
 * it back into mFromType. initViews then uses that value for the action bar title and hands it to
 * the CircleCollectFragment that fills the container, so initViews depends on initParams having
 * run first.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.CircleCollectFragment;

public class CircleCollectActivity extends XLBaseActivity {

    /**
     * Any value other than CircleCollectFragment.FROM_PRAISE gets the "commented" title, but the
     * fragment still receives the value unchanged.
     */
    public static void start(Context context, int from) {
        Intent intent = new Intent(context, CircleCollectActivity.class);
        intent.putExtra("COLLECT_FROM", from);
        context.startActivity(intent);
    }

    /**
     * Holds the list kind from the COLLECT_FROM extra; it is read by both the title choice and the
     * fragment factory.
     */
    private int mFromType;

    @Override
    protected void initParams() {
        // A missing extra falls back to FROM_COMMENT, which takes the "commented" title branch
        // below.
        mFromType = getIntent().getIntExtra("COLLECT_FROM", CircleCollectFragment.FROM_COMMENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_collect);
    }

    @Override
    protected void initViews() {
        XLActionbarLayout actionBar = (XLActionbarLayout) findViewById(R.id.circle_collect_action_bar);
        // FROM_PRAISE: posts the user liked; otherwise posts the user commented on
        if (mFromType == CircleCollectFragment.FROM_PRAISE) {
            actionBar.setTitle("我点赞的");
        } else {
            actionBar.setTitle("我评论的");
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_circle_collect_container, CircleCollectFragment.newInstance(mFromType), "");
        transaction.commit();
        // Runs the committed replace at once instead of on a later main-loop pass, so the fragment
        // is attached by the time initViews returns.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the left title image is handled here; other clicks go no further than the base
        // class.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
