/*
 * Hosts the class-setting step of the user setup: it inflates the shared setup layout and puts a
 * UserInitClassFragment into its container.
 */
package net.fenrezo.xuelets.app.user.userinit.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.fragment.UserInitClassFragment;

public class UserInitSetClassActivity extends XLBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_init_set);

        setStatusBarColor(0xFF2886EE);

    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.ll_user_init_container, UserInitClassFragment.start(), "");
        ft.commit();
        // Runs the committed replace right away, so the fragment is attached by the time initViews
        // returns.
        getSupportFragmentManager().executePendingTransactions();

    }

}
