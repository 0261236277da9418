/*
 * Base fragment that inflates its layout once and returns the same root view each time its view is
 * recreated, rebinding ButterKnife on every pass. On first creation it calls initParams, initViews
 * and bindDatas in that order; later passes call bindDatas again only when auto refresh is set.
 * onDestroyView detaches the root from its parent so it can be returned again, and onDestroy
 * dismisses the loading dialog and unbinds. It also offers one loading dialog at a time, toasts
 * posted to the UI thread, view lookup helpers and activity navigation.
 */
package net.fenrezo.android.common.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.component.BaseSingleClickListener;

public abstract class XLBaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept through onDestroyView; the bindView helpers dereference it, so they work only after the
     * first onCreateView.
     */
    public View rootView;
    /**
     * True once onCreateView has returned a view; reset only in onDestroy, not in onDestroyView.
     */
    protected boolean mIsViewInitial;

    private ProgressDialog progressDlg;

    private Unbinder mUnBinder;

    /**
     * 是否自动更新，弃用，请按照规范重写生命周期方法进行实现
     */
    private boolean isAutoRefresh = false;

    /**
     * rootView只创建一次，之后复用并重新绑定
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            initParams(getArguments());

            rootView = inflater.inflate(getLayoutId(), container, false);
            mUnBinder = ButterKnife.bind(this, rootView);

            initViews();
            bindDatas();
        } else {
            mUnBinder = ButterKnife.bind(this, rootView);
            if (isAutoRefresh) {
                bindDatas();
            }
        }
        mIsViewInitial = true;
        return rootView;
    }

    protected void initParams(@Nullable Bundle args) {
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    public abstract void bindDatas();

    public abstract boolean doAction(String event, Object data);

    @Deprecated
    public void setAutoRefresh(boolean autoRefresh) {
        isAutoRefresh = autoRefresh;
    }

    protected void displayLoadingDlg(int id) {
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

    protected void displayLoadingDlg(String msg, boolean cancelable, boolean indeterminate, DialogInterface.OnDismissListener dismissListener) {
        // While a dialog is showing only its message changes; cancelable, indeterminate and the
        // listener take effect only when a new dialog is built.
        if (progressDlg != null && progressDlg.isShowing()) {
            progressDlg.setMessage(msg);
        } else {
            // The dialog's context is the activity, so this needs the fragment to be attached.
            progressDlg = new ProgressDialog(getActivity());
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
            // Cancelling also dismisses the dialog, so a dismiss listener given above fires as
            // well.
            progressDlg.cancel();
        }
    }

    protected boolean hideSoftInput(View view) {
        // Needs an attached activity; returns what the input method manager reports about hiding.
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected <T> T bindView(int id) {
        // Unchecked cast to the type the call site expects; a mismatch fails with
        // ClassCastException there.
        return (T) rootView.findViewById(id);
    }

    protected <T> T bindViewWithClick(int id) {
        View view = rootView.findViewById(id);

        if (view != null) {
            // Clicks go to this fragment's onClick, which does nothing until a subclass overrides
            // it.
            view.setOnClickListener(this);
        }
        return (T) view;
    }

    protected <T> T bindViewWithSingleClick(int id, BaseSingleClickListener listener) {

        View view = rootView.findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return (T) view;
    }

    @Override
    public void onClick(View v) {

    }

    protected void turnToActivity(Class<?> clz) {
        Intent i = new Intent(getActivity(), clz);
        // With these flags an existing instance of the target is brought forward and the
        // activities above it are finished instead of a new one being stacked.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

    protected void turnToActivity(Class<?> clz, Bundle data) {
        Intent i = new Intent(getActivity(), clz);
        if (data != null) {
            i.putExtras(data);
        }
        startActivity(i);
    }

    protected void turnToActivityForResult(Class<?> clz, int requestCode, Intent data) {
        // data must not be null; its target class is overwritten with clz.
        data.setClass(getActivity(), clz);
        startActivityForResult(data, requestCode);
    }

    public void showToast(int id) {
        // Posted through runOnUiThread so it can be called from any thread; dropped when the
        // fragment has no activity.
        runOnUiThread(() ->
                Toast.makeText(getContext(), id, Toast.LENGTH_SHORT).show()
        );
    }

    public void showToast(String msg) {
        runOnUiThread(() ->
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show()
        );
    }

    public void showOpenApiErrorToast(String msg) {
        dismissLoadingDlg();
        // Falls back to a generic string resource when msg is null or empty.
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        } else {
            showToast(R.string.alert_load_fail);
        }
    }

    @Override
    public void onDestroy() {
        dismissLoadingDlg();
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }

        mIsViewInitial = false;
        super.onDestroy();
    }

    public final void runOnUiThread(Runnable action) {
        // Does nothing without an activity, so callbacks arriving after detach are silently
        // dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(action);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            // A view can have only one parent, so removing the kept root here lets the next
            // onCreateView return it.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //在指定view中查找子view
    protected <T extends View> T findViewById(View parentView, int id) {
        // The return type is inferred from the call site, so no cast is needed there.
        return parentView.findViewById(id);
    }
}
