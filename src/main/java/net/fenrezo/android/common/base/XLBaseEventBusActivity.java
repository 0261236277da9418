package net.fenrezo.android.common.base;

import android.os.Bundle;

import net.fenrezo.android.common.eventbus.EventBusManager;

/**
 * A screen that receives EventBus events (its @Subscribe methods) from onCreate to onDestroy.
 */
public abstract class XLBaseEventBusActivity extends XLBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusManager.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }
}
