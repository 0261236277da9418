/*
 * Screen that only inflates the activity_my_space_manage layout in onCreate; its parameter and
 * view setup hooks do nothing, so no data is loaded or bound.
 */
package net.fenrezo.space.activity;

import android.os.Bundle;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.app.space.R;

public class MySpaceManage extends XLBaseActivity {

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_space_manage);

    }
}
