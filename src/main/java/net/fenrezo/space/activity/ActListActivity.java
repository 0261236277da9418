/*
 * Shows one of two list fragments in a single container and switches between them with two
 * tab-like text views. initViews binds both tabs and opens the "my" list first. Each tab click
 * goes through onClick to goActListMy or goActListOfficial. Those methods recolour the tabs, reuse
 * the fragment found under its class-name tag or create a new one, and hand it to push. The back
 * key finishes the whole activity rather than unwinding the fragments that push stacks up.
 */
package net.fenrezo.space.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.ActMyListFragment;
import net.fenrezo.space.fragment.ActOfficialListFragment;

public class ActListActivity extends XLBaseActivity {

    TextView mTvMy;
    TextView mTvOfficial;

    /**
     * Replaces whatever is in fragment_container and records the step on the back stack under the
     * same tag that findFragmentByTag later searches for.
     */
    private void push(Fragment fragment, String tag) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
        // Runs the commit at once instead of later on the main thread, so a lookup by tag straight
        // after push already sees the new fragment.
        supportFragmentManager.executePendingTransactions();

    }


    /**
     * The cast is unchecked: the result takes the type of the variable it is assigned to, and it
     * is null when no fragment has that tag.
     */
    protected <T> T findFragmentByTag(String tag) {
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }

    public void finishAct() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled (repeat count 0), and it finishes the activity directly
        // instead of popping the back stack that push fills.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        // Other keys, and repeats of back, are reported as not handled.
        return false;
    }

    public void goActListMy() {
        // The selected tab gets orange text and its selected background, and the other tab is
        // reset to white text; goActListOfficial mirrors this.
        mTvMy.setTextColor(getResources().getColor(R.color.orange_dark));
        mTvMy.setBackgroundResource(R.mipmap.ic_act_left_selected);
        mTvOfficial.setBackgroundResource(R.mipmap.ic_act_right);
        mTvOfficial.setTextColor(getResources().getColor(R.color.white));

        // The tag is the fragment's class name, so an instance still held by the fragment manager
        // is reused rather than rebuilt.
        ActMyListFragment fragment = findFragmentByTag(ActMyListFragment.class.getName());
        if (fragment == null) {
            fragment = ActMyListFragment.newInstance("1");
        }
        push(fragment, ActMyListFragment.class.getName());
    }

    public void goActListOfficial() {
        mTvOfficial.setBackgroundResource(R.mipmap.ic_act_right_selected);
        mTvOfficial.setTextColor(getResources().getColor(R.color.orange_dark));
        mTvMy.setBackgroundResource(R.mipmap.ic_act_left);
        mTvMy.setTextColor(getResources().getColor(R.color.white));

        ActOfficialListFragment fragment = findFragmentByTag(ActOfficialListFragment.class.getName());

        if (fragment == null) {
            fragment = ActOfficialListFragment.newInstance();
        }
        push(fragment, ActOfficialListFragment.class.getName());
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mTvMy = (TextView) bindViewWithClick(R.id.tv_my_act);
        mTvOfficial = (TextView) bindViewWithClick(R.id.tv_offical_act);
        // The "my" list is shown as soon as the views are bound.
        goActListMy();
    }

    @Override
    public void onClick(View v) {
        // The tab ids and the title bar's left image are matched here after the base class has
        // seen the click.
        super.onClick(v);
        if (v.getId() == R.id.tv_my_act) {
            goActListMy();
        } else if (v.getId() == R.id.tv_offical_act) {
            goActListOfficial();
        } else if (v.getId() == R.id.title_left_image) {
            finishAct();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies fragment_container and the two tab views that initViews binds.
        setContentView(R.layout.ac_act_list);
        setStatusBarColor();
    }
}
