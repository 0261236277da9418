/*
 * Shows one invitation message and lets the user accept or decline it. The message either arrives
 * as the JSON notify param invitationBean, which is used when no inboxId is given, or is fetched
 * by inviteDetail using functionType and inboxId. Code 251 sends the answer through addChief with
 * the spaceId taken from the message parameters, and code 301 sends it through doFamilyInvite. On
 * success both hide the answer areas and show a joined or denied image. Retries from the loading
 * indicator come back to onErrorReLoadData, which repeats whichever load path initViews took.
 */
package net.fenrezo.xueleed.common.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.im.model.GetMessageList;
import net.fenrezo.im.model.message.MessageContent;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.HtmlFormatUtils;
import net.fenrezo.xueleed.R;
import net.fenrezo.xueleed.common.util.Api;

public class InviteDetailActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {


    /**
     * Keys for the notify params and for the space id inside the message's parameters map.
     */
    private static final String TYPE_INBOXID = "inboxId";
    private static final String TYPE_SPACE_ID = "spaceId";
    private static final String TYPE_FUNTYPE = "functionType";
    /**
     * Sent as the type argument of both invite calls, and compared again on success to choose the
     * joined or denied image.
     */
    private static final String TYPE_AGREE = "1";
    private static final String TYPE_DENY = "0";

    private XLActionbarLayout mXLActionbarLayout;
    private ImageView mIvHead;
    private ImageView mIvResult;
    private TextView mTvName;
    private TextView mTvTime;
    private TextView mTvInfo;
    private LoadingIndicatorView mLoadingIndicator;
    private View mSlAgree;
    private View mSlDeny;

    /**
     * Null until loaded: it comes from the notify param on the local path, or from the first
     * fetched entry on the inboxId path.
     */
    private MessageList mMessage;
    private String inboxId;
    /**
     * Route value used as the request type for the fetch, and, together with the message's own
     * functionType, to pick the invite call.
     */
    private String funType;
    /**
     * Set only for code 251, from the message parameters, either in setActionBarTitle or after the
     * fetch.
     */
    private String spaceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_detail);
        setStatusBarColor(getResources().getColor(R.color.color757575));
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Either mMessage is given here, or inboxId and funType are; initViews picks the path by
        // whether inboxId is empty.
        mMessage = getJsonNotifyParam("invitationBean", MessageList.class);
        inboxId = getNotifyParam(TYPE_INBOXID);
        funType = getNotifyParam(TYPE_FUNTYPE);
    }


    /**
     * Fills the header views from mMessage: only the first title entry's text is shown, and the
     * content list is turned into an HTML string before Html.fromHtml renders it.
     */
    private void bindData() {
        // On the notification path a retry calls this again with whatever mMessage holds.
        if (mMessage == null) {
            mLoadingIndicator.error();
            return;
        }
        ImageManager.bindImage(mIvHead, mMessage.getIcon());
        if (!CommonUtil.isEmpty(mMessage.getTitle())) {
            mTvName.setText(mMessage.getTitle().get(0).getContext());
        }
        mTvTime.setText(DateTimeUtil.friendlyTime2(mMessage.getMessageTime()));
        mTvInfo.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(mMessage.getContent())));
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.xlab_notify);
        mLoadingIndicator = bindView(R.id.liv_invite);
        mIvHead = bindView(R.id.iv_head_invite);
        mTvName = bindView(R.id.tv_name_invite);
        mTvTime = bindView(R.id.tv_time_invite);
        mTvInfo = bindView(R.id.tv_info_invite);
        mIvResult = bindView(R.id.iv_result_invite);
        bindViewWithClick(R.id.btn_agree_invite);
        bindViewWithClick(R.id.btn_deny_invite);
        mSlAgree = bindViewWithClick(R.id.sl_agree_invite);
        mSlDeny = bindViewWithClick(R.id.sl_deny_invite);
        // This activity is the listener, so a retry from the error state lands in
        // onErrorReLoadData.
        mLoadingIndicator.readyForWork(this, bindView(R.id.rl_invite));

        if (TextUtils.isEmpty(inboxId)) {
            bindData();
            // The title comes from the local message's code; with no message the title is null.
            setActionBarTitle(mMessage == null ? null : mMessage.getFunctionType());
        } else {
            getMessageDetail(funType, inboxId);
            // mMessage is still null here, so spaceId is filled in by the fetch callback instead.
            setActionBarTitle(funType);
        }
    }

    /**
     * Only 251 and 301 get a title; any other code, or none, sets a null title. Before the message
     * is there, the space id is left for the fetch to set.
     */
    private void setActionBarTitle(String funcType) {
        String title = null;
        if ("251".equals(funcType)) {
            if (mMessage != null) {
                spaceId = mMessage.getParameters().get(TYPE_SPACE_ID);
            }
            title = "邀请主创成员";
        } else if ("301".equals(funcType)) {
            title = "邀请家长";
        }

        mXLActionbarLayout.setTitle(title);
    }

    @Override
    public void onClick(View v) {
        // A click is matched against both codes: funType covers the fetched path and msgType
        // covers the local one. For example, a local message with functionType 301 and no funType
        // route param goes to doFamilyInvite.
        String msgType = mMessage == null ? null : mMessage.getFunctionType();
        switch (v.getId()) {
            case R.id.btn_agree_invite:
                if ("251".equals(funType) || "251".equals(msgType)) {
                    doChiefInvite(spaceId, TYPE_AGREE, getNotifyId());
                } else if ("301".equals(funType) || "301".equals(msgType)) {
                    doFamilyInvite(getNotifyId(), TYPE_AGREE);
                }
                break;
            case R.id.btn_deny_invite:
                if ("251".equals(funType) || "251".equals(msgType)) {
                    doChiefInvite(spaceId, TYPE_DENY, getNotifyId());
                } else if ("301".equals(funType) || "301".equals(msgType)) {
                    doFamilyInvite(getNotifyId(), TYPE_DENY);
                }

                break;
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    /**
     * 邀请家长接口
     */
    private void doFamilyInvite(String notifyId, final String type) {
        // The dialog is dismissed in both callbacks.
        displayLoadingDlg(R.string.notify_sending);
        Api.ready.doFamilyInvite(notifyId, type).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // Hides the answer areas with INVISIBLE, which keeps their layout space, and shows
                // the result image.
                mSlAgree.setVisibility(View.INVISIBLE);
                mSlDeny.setVisibility(View.INVISIBLE);
                mIvResult.setVisibility(View.VISIBLE);

                // Only acceptance shows a toast; declining just swaps the image.
                if (TYPE_AGREE.equals(type)) {
                    ToastUtil.shortShow(InviteDetailActivity.this, "已加入");
                    mIvResult.setImageResource(R.mipmap.ic_invite_joined);
                } else {
                    mIvResult.setImageResource(R.mipmap.ic_invite_denied);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showOpenApiErrorToast(errorMsg);
            }
        });
    }

    /**
     * 邀请主创成员接口
     */
    public void doChiefInvite(String sourceId, final String type, String notifyId) {
        // The argument order differs from doFamilyInvite: the space id comes first, then the
        // answer type, then the notify id.
        displayLoadingDlg(R.string.notify_sending);
        Api.ready.addChief(sourceId, type, notifyId).request(new ReqCallBack<RE_Result>() {

            @Override
            public void onReqSuccess(RE_Result result) {
                // Same success handling as doFamilyInvite, so keep the two in step.
                dismissLoadingDlg();
                mSlAgree.setVisibility(View.INVISIBLE);
                mSlDeny.setVisibility(View.INVISIBLE);
                mIvResult.setVisibility(View.VISIBLE);
                if (TYPE_AGREE.equals(type)) {
                    ToastUtil.shortShow(InviteDetailActivity.this, "已加入");
                    mIvResult.setImageResource(R.mipmap.ic_invite_joined);
                } else {
                    mIvResult.setImageResource(R.mipmap.ic_invite_denied);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showOpenApiErrorToast(errorMsg);
            }
        });
    }

    /**
     * 专门针对该消息
     */
    public void getMessageDetail(String messageType, String messageId) {
        Api.ready.inviteDetail(messageType, messageId)
                .request(new ReqCallBack<GetMessageList>() {
                    @Override
                    public void onReqSuccess(GetMessageList result) {

                        // Only the first entry is used; an empty list shows the error state.
                        ArrayList<MessageList> messageList = result.getMessageList();
                        if (CommonUtil.isEmpty(messageList)) {
                            mLoadingIndicator.error();
                        } else {
                            mMessage = messageList.get(0);
                            // A retry after the error state must show the content again.
                            mLoadingIndicator.success();
                            ImageManager.bindImage(mIvHead, mMessage.getIcon());
                            if (!CommonUtil.isEmpty(mMessage.getTitle())) {
                                mTvName.setText(mMessage.getTitle().get(0).getContext());
                            }
                            // Sets spaceId here because setActionBarTitle ran before the message
                            // existed on this path.
                            if ("251".equals(mMessage.getFunctionType())) {
                                spaceId = mMessage.getParameters().get(TYPE_SPACE_ID);
                            }
                            // Repeats bindData's rendering for the fetched message.
                            mTvTime.setText(DateTimeUtil.friendlyTime2(mMessage.getMessageTime()));
                            mTvInfo.setText(Html.fromHtml(HtmlFormatUtils.getListToHtml(mMessage.getContent())));
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Retry sends the request again.
                        mLoadingIndicator.error();
                    }
                });
    }

    /**
     * Opened from a push, the route carries no notifyId; the fetched message's functionId is it.
     */
    @Override
    protected String getNotifyId() {
        String notifyId = super.getNotifyId();
        // The fallback applies only when the route id is empty and a message is loaded; otherwise
        // the route value is returned, even if it is empty.
        return TextUtils.isEmpty(notifyId) && mMessage != null ? mMessage.getFunctionId() : notifyId;
    }

    @Override
    public void onErrorReLoadData() {
        if (TextUtils.isEmpty(inboxId)) {
            bindData();
        } else {
            getMessageDetail(funType, inboxId);
        }
    }
}
