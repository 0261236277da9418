/*
 * Hosts the subject/textbook step of the user setup in a UserInitSubjectFragment. The fragment is
 * given the type string read from the launch intent. The back key is handed to the fragment
 * instead of closing the activity.
 */
package net.fenrezo.xuelets.app.user.userinit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.fragment.UserInitSubjectFragment;

public class UserInitSetSubjectActivity extends XLBaseActivity {
    UserInitSubjectFragment mUserInitSubjectFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_init_set);
        setStatusBarColor(0xFF2886EE);

    }

    private static final String PARAM_TYPE = "PARAM_TYPE";
    /**
     * The only value start() ever puts under PARAM_TYPE.
     */
    private static final String PARAM_GET_MAJOR_BOOK = "PARAM_GET_MAJOR_BOOK";

    private String mType;

    @Override
    protected void initParams() {
        // If the activity is launched without PARAM_TYPE, this is null and is passed to the
        // fragment as null.
        mType = getIntent().getStringExtra(PARAM_TYPE);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, UserInitSetSubjectActivity.class);
        intent.putExtra(PARAM_TYPE, PARAM_GET_MAJOR_BOOK);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The fragment is kept in a field because onBackPressed needs it.
        mUserInitSubjectFragment = UserInitSubjectFragment.start(mType);
        ft.replace(R.id.ll_user_init_container, mUserInitSubjectFragment, "");

        ft.commit();
        getSupportFragmentManager().executePendingTransactions();

    }

    /**
     * super is not called, so whether the screen closes depends on how the fragment handles the
     * "onBackPressed" action.
     */
    @Override
    public void onBackPressed() {
        mUserInitSubjectFragment.doAction("onBackPressed", "");
    }

}
