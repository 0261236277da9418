/*
 * Reports how an image send turned out to the activity that started it, and can chain a text
 * message to the same target once the image has gone. If the image fails, the loading dialog is
 * dismissed and a toast is shown. If it succeeds with no text set, the activity gets RESULT_OK and
 * finishes. If text is set, that finish waits for the text send's own callbacks.
 * setTextMessageContent must be called before onSuccess fires to have any effect, and release
 * drops the activity so later callbacks skip all UI work.
 */
package net.fenrezo.im.model.message.messageCallback;

import android.app.Activity;
import android.text.TextUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ToastUtil;

public class SendImageCallBack extends RongIMClient.SendImageMessageCallback {


    /**
     * Receives the dialog dismissal, the toast and the result. It becomes null after release, so
     * every callback checks it before use.
     */
    private XLBaseActivity mXLBaseActivity;

    /**
     * Optional text sent after the image. Null or empty means no follow-up, since
     * TextUtils.isEmpty treats both the same.
     */
    private String mTextMessageContent;
    private String mTargetId;//发送给对方的id。
    private Conversation.ConversationType mConversationType;//会话的类型

    public SendImageCallBack(XLBaseActivity xlBaseActivity, String targetId, Conversation.ConversationType conversationType) {
        this.mXLBaseActivity = xlBaseActivity;
        this.mTargetId = targetId;
        this.mConversationType = conversationType;
    }


    @Override
    public void onAttached(Message message) {

    }


    @Override
    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
        if (mXLBaseActivity != null) {
            mXLBaseActivity.dismissLoadingDlg();
            ToastUtil.toastBottom(mXLBaseActivity, "发送失败");//（消息）
        }
    }

    @Override
    public void onProgress(Message message, int i) {
    }

    @Override
    public void onSuccess(Message message) {
        if (!TextUtils.isEmpty(mTextMessageContent)) {
            TextMessage textMessage = TextMessage.obtain(mTextMessageContent);
            // Wraps the text for the same target id and conversation type given to the
            // constructor.
            final Message imageMessage = Message.obtain(mTargetId, mConversationType, textMessage);
            // The text is also passed as the second argument. The activity finishes only in this
            // nested onSuccess, so a failed text leaves it open with a toast even though the image
            // was already sent.
            RongIM.getInstance().sendMessage(imageMessage, mTextMessageContent, null, new IRongCallback.ISendMediaMessageCallback() {
                @Override
                public void onAttached(Message message) {
                }

                @Override
                public void onSuccess(Message message) {
                    if (mXLBaseActivity != null) {
                        mXLBaseActivity.dismissLoadingDlg();
                        mXLBaseActivity.setResult(Activity.RESULT_OK);
                        mXLBaseActivity.finish();
                    }
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    if (mXLBaseActivity != null) {
                        mXLBaseActivity.dismissLoadingDlg();
                        ToastUtil.toastBottom(mXLBaseActivity, "发送失败");//（消息）
                    }
                }

                @Override
                public void onCanceled(Message message) {
                }

                @Override
                public void onProgress(Message message, int i) {
                }
            });
        } else {
            // No follow-up text, so the image success alone completes the flow.
            if (mXLBaseActivity != null) {
                mXLBaseActivity.dismissLoadingDlg();
                mXLBaseActivity.setResult(Activity.RESULT_OK);
                mXLBaseActivity.finish();
            }
        }
    }

    /**
     * Call this when the activity goes away. Pending callbacks then neither touch nor keep the
     * finished activity.
     */
    public void release() {
        mXLBaseActivity = null;
    }

    public void setTextMessageContent(String textMessageContent) {
        mTextMessageContent = textMessageContent;
    }
}
