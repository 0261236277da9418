/*
 * Shows a LaTeX input toolbar only while the soft keyboard is up and the focused view inside the
 * fragment is a bound MagicImageEditText. Focus changes and keyboard changes both lead to
 * changeToolBarState, which reads the current focus again each time. Bound edit texts get this
 * object as their focus listener, and any listener they already had is kept in a FocusHolder and
 * still called. Tapping the LaTeX button opens the handwriting route, and its result goes into
 * whichever edit text has focus when the result arrives. release must be called to tear down the
 * keyboard listener.
 */
package net.fenrezo.android.ui.tools;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.ui.magictext.LatexInputToolBar;
import net.fenrezo.android.ui.magictext.MagicImageEditText;

public class XLLatexEditUIHelper implements View.OnClickListener, View.OnFocusChangeListener, KeyboardChangeListener.KeyBoardListener {

    public static final int LATEX_CODE_CONTENT = 110;

    private LatexInputToolBar mFlToolBar;
    private Fragment mFragment;
    private Activity mContext;


    /**
     * Subset of the bound edit texts for which the toolbar also offers image choosing.
     */
    private List<MagicImageEditText> mShowChooseImgEdittexts;
    private int requestCode = LATEX_CODE_CONTENT;
    private List<MagicImageEditText> editTexts;

    /**
     * Last keyboard visibility reported by KeyboardChangeListener; false until the first report.
     */
    private boolean isShow;

    public XLLatexEditUIHelper(LatexInputToolBar flToolBar, Activity context, Fragment fragment) {
        mFlToolBar = flToolBar;
        mContext = context;
        mFragment = fragment;
        mFlToolBar.setOperationClickListener(this);
        mShowChooseImgEdittexts = new ArrayList<>();
        editTexts = new ArrayList<>();
        mKeyboardChangeListener = new KeyboardChangeListener(mContext);
        mKeyboardChangeListener.setKeyBoardListener(this);
    }

    private KeyboardChangeListener mKeyboardChangeListener;
    private List<FocusHolder> mFocusHolders = new ArrayList<>();

    /**
     * If nothing or an unbound view has focus, getForceView gives null or a view not in editTexts,
     * so the toolbar is hidden whatever the keyboard state.
     */
    private void changeToolBarState() {
        MagicImageEditText forceView = getForceView();
        if (editTexts.contains(forceView)) {
            mFlToolBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        } else {
            mFlToolBar.setVisibility(View.GONE);
        }
        mFlToolBar.setNeedChooseImage(mShowChooseImgEdittexts.contains(forceView));
    }

    private MagicImageEditText getForceView() {
        View view = mFragment.getView();
        if (view != null) {
            View focusView = view.findFocus();
            if (focusView instanceof MagicImageEditText) {
                return (MagicImageEditText) focusView;
            }
        }
        return null;
    }

    public void bindEditText(MagicImageEditText editText) {
        bindEditTextAdd(editText, false);
    }

    public void bindEditTextAdd(MagicImageEditText editText, boolean needChooseImage) {
        editTexts.add(editText);
        // Skipping this helper itself avoids storing it as its own holder when an edit text is
        // bound twice, which would make onFocusChange call itself without end.
        if (editText.getOnFocusChangeListener() != null && editText.getOnFocusChangeListener() != this) {
            mFocusHolders.add(new FocusHolder(editText, editText.getOnFocusChangeListener()));
        }
        editText.setOnFocusChangeListener(this);
        if (needChooseImage) {
            mShowChooseImgEdittexts.add(editText);
        }
    }

    public void bindEditTextRemove(MagicImageEditText magicLatexEditText) {
        // Only the two lists change; the focus listener set at bind time stays on the view, but
        // changeToolBarState now hides the toolbar whenever it has focus.
        editTexts.remove(magicLatexEditText);
        mShowChooseImgEdittexts.remove(magicLatexEditText);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            String imgPath = data.getStringExtra("LATEX_IMG");
            String latexInputValue = data.getStringExtra("LATEX_FORMULA");
            MagicImageEditText editView = getForceView();
            if (editView != null)
                editView.inputLatex(imgPath, latexInputValue);
        }

    }


    @Override
    public void onClick(View v) {
        if (v == mFlToolBar.mTvInputLatex) {
            //跳转板书
            XLRouteHelper.want("handWrite/handWrite").by(mFragment).requestCode(requestCode).go();
        } else if (v == mFlToolBar.mHideKeyboard) {
            SoftKeyboardUtil.hideSoftKeyboard(mContext);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        changeToolBarState();
        for (FocusHolder focusHolder : mFocusHolders) {
            // Forwards the event to the listener the view had before binding, after the toolbar
            // state has been updated.
            if (focusHolder.mEditText == v) {
                focusHolder.mOnFocusChangeListener.onFocusChange(v, hasFocus);
            }
        }
    }

    private class FocusHolder {
        MagicImageEditText mEditText;
        View.OnFocusChangeListener mOnFocusChangeListener;

        FocusHolder(MagicImageEditText editText, View.OnFocusChangeListener onFocusChangeListener) {
            mEditText = editText;
            mOnFocusChangeListener = onFocusChangeListener;
        }
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        this.isShow = isShow;
        changeToolBarState();
    }

    public void release() {
        mKeyboardChangeListener.destroy();
    }
}
