/*
 * Builder-style launcher where a subclass supplies the target Activity class, callers chain
 * landscape() and requestCode(), and go() starts the target for a result from the Activity or
 * Fragment given to the constructor. initIntent adds the landscape flag, and subclasses can
 * override it to add more extras.
 */
package net.fenrezo.android.common.component;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

public abstract class ActivityStarterCreator {
    public static final String PARAM_IS_LANDSCAPE = "PARAM_IS_LANDSCAPE";
    public static final int DEFAULT_REQUEST_CODE = 3333;
    /**
     * Used when requestCode() is never called, and this value comes back to the host's
     * onActivityResult.
     */
    protected int mRequestCode = DEFAULT_REQUEST_CODE;

    protected boolean mIsLandScape;

    protected Activity mActivity;
    protected Fragment mFragment;

    public ActivityStarterCreator(Activity activity) {
        this.mActivity = activity;
    }

    public ActivityStarterCreator(Fragment fragment) {
        this.mFragment = fragment;
    }

    protected abstract Class<? extends Activity> getIntentClass();

    private void startByActivity() {
        Intent intent = new Intent(mActivity, getIntentClass());
        initIntent(intent);
        mActivity.startActivityForResult(intent, mRequestCode);
    }

    private void startByFragment() {
        Intent intent = new Intent(mFragment.getActivity(), getIntentClass());
        initIntent(intent);
        mFragment.startActivityForResult(intent, mRequestCode);
    }

    public void go() {
        // A Fragment host takes precedence, and otherwise the Activity from the other constructor
        // starts the target.
        if (mFragment == null) {
            startByActivity();
        } else {
            startByFragment();
        }
    }

    protected void initIntent(Intent intent) {
        intent.putExtra(PARAM_IS_LANDSCAPE, mIsLandScape);
    }

    public ActivityStarterCreator landscape() {
        mIsLandScape = true;
        return this;
    }

    public ActivityStarterCreator requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }
}
