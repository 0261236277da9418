/*
 * Hosts one ActStartOrJoinFragment for the activity type passed to show. initViews builds the
 * fragment for that type, places it in the container, and sets the action-bar title for types "5"
 * and "4".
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
import net.fenrezo.space.fragment.ActStartOrJoinFragment;

public class CircleActMainActivity extends XLBaseActivity {


    XLActionbarLayout mXLActionbarLayout;

    private String mType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_act_list_main);
        setStatusBarColor(getResources().getColor(R.color.color4285f4));
    }


    /**
     * Replaces whatever is in the container. The tag includes the type, so each type's fragment
     * gets its own tag.
     */
    private void push(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container_my, fragment, tag);
        fragmentTransaction.commit();
    }

    public static void show(Context context, String type) {
        Intent intent = new Intent(context, CircleActMainActivity.class);
        intent.putExtra("act_type", type);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void initParams() {
        mType = getIntent().getStringExtra("act_type");

    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xl_my_act_bar);
        ActStartOrJoinFragment actFragment = ActStartOrJoinFragment.newInstance(mType);
        push(actFragment, ActStartOrJoinFragment.class.getName() + mType);
        // mType must be non-null, since equals is called on it. Any type other than "5" or "4"
        // keeps the layout's default title.
        if (mType.equals("5")) {
            mXLActionbarLayout.setTitle("我参加的");
        } else if (mType.equals("4")) {
            mXLActionbarLayout.setTitle("我发起的");
        }
    }
}
