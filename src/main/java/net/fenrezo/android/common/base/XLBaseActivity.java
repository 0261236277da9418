/*
 * Gives each screen shared plumbing: registration in ActivityCollector, view binding, click
 * routing, one reusable loading dialog, toasts and status bar colouring. A subclass calls
 * setContentView(int) from onCreate. After the layout is in place, that call fixes rootView and
 * creates the ButterKnife binding that onDestroy later releases. One ProgressDialog field is
 * shared by every displayLoadingDlg overload (each ends in the four-argument form), by
 * dismissLoadingDlg, by showOpenApiErrorToast and by onDestroy. Toasts go through runOnUiThread,
 * so worker threads may request them.
 */
package net.fenrezo.android.common.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.component.BaseSingleClickListener;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.StatusBarUtil;

/**
 * Base of the app's screens. setContentView(int) binds the views (ButterKnife), then runs
 * initParams, initViews and bindDatas in that order. Every screen is kept in ActivityCollector from
 * onCreate to onDestroy. Clicks of views bound with bindViewWithClick, and of title bar buttons,
 * come to onClick.
 */
public abstract class XLBaseActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * setContentView sets this to the layout's own top view inside android.R.id.content, or to the
     * content frame itself when the frame has no child. It stays null until setContentView runs;
     * getRootView covers that case.
     */
    protected View rootView;

    /**
     * Replaced by a new instance only when the current dialog isn't showing, so these methods keep
     * at most one loading dialog visible at a time.
     */
    private ProgressDialog progressDlg;
    /**
     * Stays null when setContentView(int) was never called, which is why onDestroy checks it
     * before unbinding.
     */
    private Unbinder mUnBinder;

    /**
     * Starts the class for a result; the intent keeps its extras.
     */
    public static void show(Activity from, int requestCode, Intent intent, Class<?> cls) {
        // setClass replaces any component already in the intent, so the caller's extras, action
        // and flags travel while the target is always cls. The result arrives in from's
        // onActivityResult with requestCode.
        intent.setClass(from, cls);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * The result goes to the fragment.
     */
    public static void show(Fragment from, int requestCode, Intent intent, Class<?> cls) {
        // Fragment.startActivityForResult delivers the result to this fragment's onActivityResult.
        // The fragment must be attached, so that getActivity() gives a context for setClass.
        intent.setClass(from.getActivity(), cls);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy. A subclass overriding either method must call
        // super, or the screen is never listed or stays listed.
        ActivityCollector.addActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // Example: with a layout whose root is a LinearLayout, content holds that LinearLayout as
        // child 0, so rootView becomes it. If content has no children, or is null, rootView takes
        // content itself.
        rootView = content != null && content.getChildCount() > 0 ? content.getChildAt(0) : content;
        // The binding comes after super.setContentView, so the annotated views already exist and
        // the three hooks below may use the bound fields.
        mUnBinder = ButterKnife.bind(this);
        // These hooks run inside setContentView. A second setContentView call therefore rebinds,
        // replaces mUnBinder and runs all three hooks again.
        initParams();
        initViews();
        bindDatas();
    }

    protected abstract void initParams();

    protected abstract void initViews();

    /**
     * Loads the screen's data; runs after initViews.
     */
    public void bindDatas() {
    }

    /**
     * The screen's content view, to anchor popups on.
     */
    public View getRootView() {
        // The window's decor view serves as the fallback, so callers get a view even before
        // setContentView.
        return rootView != null ? rootView : getWindow().getDecorView();
    }

    protected <T extends View> T bindView(int id) {
        // This is an unchecked cast: the caller's target type decides T. A wrong type therefore
        // shows up as a ClassCastException at the caller's assignment, not here.
        return (T) findViewById(id);
    }

    protected <T extends View> T bindViewWithClick(int id) {
        View view = findViewById(id);
        // An unknown id returns null and sets no listener. Otherwise clicks arrive in onClick,
        // which is empty here, so subclasses override it.
        if (view != null) {
            view.setOnClickListener(this);
        }
        return (T) view;
    }

    protected <T extends View> T bindViewWithSingleClick(int id, BaseSingleClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return (T) view;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * For views given this screen as their touch listener; consumes nothing.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    protected void jumpTo(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void displayLoadingDlg() {
        displayLoadingDlg(R.string.notify_Loading);
    }

    public void displayLoadingDlg(@StringRes int id) {
        displayLoadingDlg(getString(id));
    }

    public void displayLoadingDlg(String msg) {
        displayLoadingDlg(msg, true, true);
    }

    public void displayLoadingDlg(String msg, DialogInterface.OnDismissListener dismissListener) {
        displayLoadingDlg(msg, true, true, dismissListener);
    }

    public void displayLoadingDlg(String msg, boolean cancelable, boolean indeterminate) {
        displayLoadingDlg(msg, cancelable, indeterminate, null);
    }

    /**
     * While a dialog is showing only its message changes.
     */
    protected void displayLoadingDlg(String msg, boolean cancelable, boolean indeterminate,
                                     DialogInterface.OnDismissListener dismissListener) {
        // Once the screen is finishing no dialog is created, because its window is going away.
        if (isFinishing()) {
            return;
        }
        // Example: displayLoadingDlg("A"), then displayLoadingDlg("B", false, false, l) while A
        // still shows, only changes the text to B. The cancelable, indeterminate and listener
        // arguments of the second call are ignored.
        if (progressDlg != null && progressDlg.isShowing()) {
            progressDlg.setMessage(msg);
        } else {
            // A dialog that was already dismissed is dropped here, and its dismiss listener is not
            // carried over to the new one.
            progressDlg = new ProgressDialog(this);
            progressDlg.setMessage(msg);
            progressDlg.setIndeterminate(indeterminate);
            progressDlg.setCancelable(cancelable);
            if (dismissListener != null) {
                progressDlg.setOnDismissListener(dismissListener);
            }
            progressDlg.show();
        }
    }

    public void dismissLoadingDlg() {
        if (progressDlg != null && progressDlg.isShowing()) {
            // cancel fires any cancel listener and then dismisses, so an OnDismissListener passed
            // to displayLoadingDlg still runs.
            progressDlg.cancel();
        }
    }

    public void showToast(@StringRes final int id) {
        // runOnUiThread runs at once when called on the UI thread and posts otherwise, so a
        // callback thread may call this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(XLBaseActivity.this, id, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(XLBaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Closes the loading dialog and shows the server's message, or the general failure text when
     * there is none.
     */
    public void showOpenApiErrorToast(String msg) {
        dismissLoadingDlg();
        // TextUtils.isEmpty treats null and "" alike, so both show R.string.alert_load_fail.
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        } else {
            showToast(R.string.alert_load_fail);
        }
    }

    /**
     * Colours the status bar with the theme's colorPrimaryDark.
     */
    public void setStatusBarColor() {
        TypedValue value = new TypedValue();
        // With resolveRefs true, a colour reference is followed to its value in value.data. If the
        // theme has no colorPrimaryDark, the bar is left unchanged.
        if (getTheme().resolveAttribute(R.attr.colorPrimaryDark, value, true)) {
            setStatusBarColor(value.data);
        }
    }

    public void setStatusBarColor(int color) {
        StatusBarUtil.setColor(this, color);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed before teardown.
        if (progressDlg != null && progressDlg.isShowing()) {
            progressDlg.dismiss();
        }
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }
        // Removal comes before super.onDestroy, mirroring the registration after super.onCreate.
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
