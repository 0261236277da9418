/*
 * Single-line comment input bar: an EditText and a send image button inflated into this layout.
 * The button is enabled while there is text or a resource flag is set. Both the button and the
 * keyboard's send action go through sendCommend, which passes the text to the IAction from
 * setAction as CMD_SEND. Tapping the layout refocuses the input and shows the keyboard.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.component.IAction;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.ui.R;

public class SingleCommentWindowView extends RelativeLayout implements View.OnClickListener {
    private static final String CMD_SEND = "CMD_SEND";
    /**
     * While null, sendCommend does nothing and returns false.
     */
    private IAction mAction;
    private EditText mEditText;
    private ImageView mSendButton;
    /**
     * Changed only through setSendButtonStatus; when true the button stays enabled and blank text
     * may be sent.
     */
    private boolean mHasResource;

    public SingleCommentWindowView(Context context) {
        this(context, null);
    }

    public SingleCommentWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleCommentWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Clears focus from the input only; the RelativeLayout implementation is not called.
     */
    @Override
    public void clearFocus() {
        mEditText.clearFocus();
    }

    public void clearText() {
        mEditText.setText("");
    }

    public void focus() {
        mEditText.requestFocus();
        SoftKeyboardUtil.showInputMethod(mEditText.getContext(), mEditText);
    }

    public void focusDelay() {
        // Runs focus() later, passing a delay argument of 300 to XLExecutor.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                focus();
            }
        }, 300);
    }

    public EditText getEditText() {
        return mEditText;
    }

    void initView(Context context) {
        // With attachToRoot true, inflate returns this view, so the click listener below belongs
        // to this layout and routes to onClick.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_show_edittext_pop, this, true);
        rootView.setOnClickListener(this);
        mEditText = (EditText) rootView.findViewById(R.id.etInput);
        mSendButton = (ImageView) rootView.findViewById(R.id.bt_comment_send);
        mEditText.requestFocus();
        // mHasResource is still false here, so the button starts enabled only if the input already
        // has text.
        setSendButtonStatus(mHasResource);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rechecks the button after each edit; whitespace-only text has a length above
                // zero, so it enables the button.
                setSendButtonStatus(mHasResource);
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // The action is consumed only when the command was actually sent.
                    return sendCommend();
                }
                return false;
            }
        });
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommend();
            }
        });
    }

    @Override
    public void onClick(View v) {
        focus();
    }

    /**
     * Returns true only when the command is dispatched. Example: input "  " with mHasResource
     * false trims to empty, so a toast is shown and false is returned; with mHasResource true the
     * untrimmed "  " is sent.
     */
    boolean sendCommend() {
        if (mAction != null) {
            String content = mEditText.getText().toString();
            if (TextUtils.isEmpty(content.trim()) && !mHasResource) {
                ToastUtil.shortShow(getContext(), "请输入评论内容");
                return false;
            }
            mAction.doCommand(CMD_SEND, content);
            return true;
        }
        return false;
    }

    public void setAction(IAction action) {
        mAction = action;
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    /**
     * Stores the flag for later edits and sends, and recomputes the enabled state at once.
     */
    public void setSendButtonStatus(boolean hasResource) {
        mHasResource = hasResource;
        mSendButton.setEnabled(hasResource || mEditText.length() > 0);
    }
}
