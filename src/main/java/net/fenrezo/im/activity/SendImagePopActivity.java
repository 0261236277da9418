/*
 * Shows a confirmation screen for sending the shared image at RYShareActivity.mUrl to one
 * conversation, then sends it through RongIM as an ImageMessage with optional typed text. It is
 * opened with either a ContactBaseUser plus conversation type, or a MessageList; initParams copies
 * whichever arrived into the shared icon, title, role and target-id fields, and initViews reads
 * those fields to fill the header. initViews also creates the SendImageCallBack that the send
 * button hands to RongIM, and finish releases that callback.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.FileUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.im.R;
import net.fenrezo.im.model.contact.ContactBaseUser;
import net.fenrezo.im.model.message.MessageContent;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.model.message.messageCallback.SendImageCallBack;
import net.fenrezo.im.util.HtmlFormatUtils;
import net.fenrezo.im.util.helper.contact.ContactManger;

public class SendImagePopActivity extends XLBaseActivity {

    /**
     * Intent extra keys shared by the two show overloads and initParams, which reads them back.
     */
    private static final String PARAM_TYPE = "PARAM_TYPE";
    private static final String PARAM_USER = "PARAM_USER";
    /**
     * Request code both show overloads pass to startActivityForResult, so callers can match the
     * result in onActivityResult.
     */
    public static final int REQ_CODE_SHARE = 100;
    private static final String PARAM_MESSAGE = "PARAM_MESSAGE";

    private Conversation.ConversationType mConversationType;
    private ContactBaseUser mContactBaseUser;
    private ImageView mImageViewHead;
    private ImageView mImageViewContent;
    private TextView mTextViewDuty;
    private TextView mTextViewName;
    private TextView mTextViewSend;
    private TextView mTextViewCancel;
    private EditText mEditText;
    private String mIcon;
    private String mTargetId;
    /**
     * Only filled on the contact path; when the activity is opened with a MessageList it stays
     * null and the name row shows the HTML title list instead.
     */
    private String mTittle;
    private String mRole;
    private SendImageCallBack mSendImageCallBack;
    /**
     * Non-null only when opened through show(Activity, MessageList); initParams checks it first to
     * choose which extras to read.
     */
    private MessageList mMessageList;
    private ArrayList<MessageContent> mMessageContents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_send_image);
    }

    public static void show(Activity activity, ContactBaseUser contactBaseUser, Conversation.ConversationType mConversationType) {
        Intent intent = new Intent();
        intent.setClass(activity, SendImagePopActivity.class);
        intent.putExtra(PARAM_USER, contactBaseUser);
        intent.putExtra(PARAM_TYPE, mConversationType);
        activity.startActivityForResult(intent, REQ_CODE_SHARE);
    }

    public static void show(Activity activity, MessageList list) {
        Intent intent = new Intent();
        intent.setClass(activity, SendImagePopActivity.class);
        intent.putExtra(PARAM_MESSAGE, list);
        activity.startActivityForResult(intent, REQ_CODE_SHARE);
    }


    /**
     * The callback is released after super.finish and nulled, so a second finish call does not
     * release it again.
     */
    @Override
    public void finish() {
        super.finish();
        if (mSendImageCallBack != null) {
            mSendImageCallBack.release();
            mSendImageCallBack = null;
        }
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    /**
     * The MessageList extra takes precedence: the contact and type extras are read only when it is
     * absent, and in that case the target id is the contact's user id instead of the list's
     * message id.
     */
    @Override
    protected void initParams() {
        mMessageList = (MessageList) getIntent().getSerializableExtra(PARAM_MESSAGE);
        if (mMessageList != null) {
            mConversationType = mMessageList.getConversationType();
            mIcon = mMessageList.getIcon();
            mMessageContents = mMessageList.getTitle();
            mTargetId = mMessageList.getMessageId();
        } else {
            mContactBaseUser = (ContactBaseUser) getIntent().getSerializableExtra(PARAM_USER);
            mConversationType = (Conversation.ConversationType) getIntent().getSerializableExtra(PARAM_TYPE);
            if (mContactBaseUser != null) {
                mIcon = mContactBaseUser.getUserIcon();
                mTittle = mContactBaseUser.getUserName();
                mRole = mContactBaseUser.getRoleName();
                mTargetId = mContactBaseUser.getUserId();
            }

        }
    }

    /**
     * Needs initParams to have run first, because mConversationType is dereferenced here and
     * mTargetId is passed to ContactManger and to the callback.
     */
    @Override
    protected void initViews() {
        mImageViewHead = (ImageView) bindView(R.id.iv_sendUser_head);
        mImageViewContent = (ImageView) bindView(R.id.iv_sendUser_content);
        mTextViewName = (TextView) bindView(R.id.tv_sendUser_name);
        mTextViewDuty = (TextView) bindView(R.id.tv_sendUser_duty);
        mTextViewSend = (TextView) bindViewWithClick(R.id.tv_sendUser_ok);
        mTextViewCancel = (TextView) bindViewWithClick(R.id.tv_sendUser_cancel);
        mEditText = (EditText) bindView(R.id.et_sendUser_content);
        // Private chats show the contact's icon as a circular avatar, while every other type gets
        // a fixed group icon chosen by whether ContactManger treats the target as a parent group.
        if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
            ImageManager.bindImage(mImageViewHead, mIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        } else {
            if (ContactManger.getInstance().isParentGroup(mTargetId)) {
                mImageViewHead.setImageResource(R.mipmap.icon_parent_group_chat_default);
            } else {
                mImageViewHead.setImageResource(R.mipmap.icon_other_group_chat);
            }
        }
        ImageManager.bindImage(mImageViewContent, RYShareActivity.mUrl);
        // An empty or absent title list means the contact path, so the plain name and an optional
        // role line are shown; the role view is hidden when the role is empty.
        if (CommonUtil.isEmpty(mMessageContents)) {
            mTextViewName.setText(mTittle);
            if (!TextUtils.isEmpty(mRole)) {
                mTextViewDuty.setVisibility(View.VISIBLE);
                mTextViewDuty.setText(mRole);
            } else {
                mTextViewDuty.setVisibility(View.GONE);
            }
        } else {
            mTextViewName.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(mMessageList.getTitle())));
        }
        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray, mTextViewCancel, mTextViewSend);
        // Built once here with the target and type; onClick only sets its text before each send.
        mSendImageCallBack = new SendImageCallBack(this, mTargetId, mConversationType);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sendUser_cancel) {
            finish();
        } else if (id == R.id.tv_sendUser_ok) {
            displayLoadingDlg("发送中...");
            String mFileName = FileUtil.getFileFullNameByUrl(RYShareActivity.mUrl);
            // RYShareActivity.mUrl is used as a local file path here, and the same Uri serves as
            // both arguments of ImageMessage.obtain.
            Uri mUri = Uri.fromFile(new File(RYShareActivity.mUrl));
            ImageMessage message = ImageMessage.obtain(mUri, mUri);
            // The typed text goes onto the callback rather than the image message, so it is
            // attached to the callback before sendImageMessage starts.
            mSendImageCallBack.setTextMessageContent(mEditText.getText().toString());
            if (message != null) {
                RongIM.getInstance().sendImageMessage(mConversationType, mTargetId,
                        message, mFileName, null, mSendImageCallBack);
            }
        }
    }


}
