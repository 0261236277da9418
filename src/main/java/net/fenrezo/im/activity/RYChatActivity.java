/*
 * Hosts a RongIM conversation for the private or group chat named by the launching intent's data
 * URI, and adds a title bar, a can't-chat banner and a column of upload progress rows around it.
 * handleIntent reads the target id, title and conversation type from the URI and adds a
 * ConversationFragment. initViews then fills the title, either from the intent or from the local
 * contact store on a background task. For groups the title also comes from the server member-count
 * query, whose callback this activity implements itself. While the activity is resumed,
 * group-notification events from the RxBus rerun that query, and as upload delegate it adds one
 * row per upload task and sends each finished video resource into the conversation.
 */
package net.fenrezo.im.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.im.R;
import net.fenrezo.im.event.MessageEvent;
import net.fenrezo.im.model.RE_IsSpaceFriend;
import net.fenrezo.im.model.ReQueryGroupMemberCount;
import net.fenrezo.im.model.contact.ContactGroupChat;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.model.message.VideoMessage;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.helper.contact.ContactManger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Implements ReqCallBack so that loadData can pass itself as the callback for the group
 * member-count request.
 */
public class RYChatActivity extends XLBaseActivity implements IUploadDelegate, ReqCallBack<ReQueryGroupMemberCount> {

    /**
     * Request code for the group management screen; onActivityResult matches it to refresh the
     * title on info changes, or to finish when the user quit the group.
     */
    private static final int REQUEST_GROUP_MANAGE = 1001;

    /**
     * Read from the IS_FRIEND extra; when false, bindDatas runs the friendship check that may show
     * the can't-chat banner.
     */
    private boolean mIsFrind;
    private String mTargetId;
    private String mTitle;
    private ImageView mTitleRightImageView;
    private Conversation.ConversationType mConversationType;
    private XLActionbarLayout mXLActionbarLayout;
    /**
     * Fallback title set per conversation type in handleIntent: the group-chat text for GROUP, the
     * generic chat text for every other type.
     */
    private String mDefaultTitle = "";

    /**
     * Held from onResume to onPause so that onPause unregisters exactly the observable that
     * onResume registered.
     */
    private Observable<MessageEvent> mMessageEventObservable;

    /**
     * Banner views are bound lazily on first show by updateCantChatView and stay null until then.
     */
    private View mLlCanntChat;
    private TextView mTvCanntChatTip;

    /**
     * In-flight member-count request; loadData cancels a still-running one before starting the
     * next.
     */
    private XLCall mRefreshTitleTask;

    /**
     * Progress rows shared with the upload framework: addView appends and returns this list,
     * removeView takes rows out, and delegateModels exposes it. Created in initViews.
     */
    private List<IUploadViewDelegate> mProgressUploadViews;
    private LinearLayout mLlUploadHolder;

    private static final int TITLE_LENGTH = 12;

    // 私聊，判断对方是我的什么朋友
    private void disableChatScene() {
        // Only private chats are checked. On request failure the decision rests on local contacts
        // alone, so the banner shows whenever the target is absent from them. On success the
        // banner shows only when the target is absent locally and the server flag isInContacts is
        // not one; for example, absent locally but flag one leaves it hidden.
        if (mConversationType == Conversation.ConversationType.PRIVATE) {
            Api.ready.isSpaceFriend(mTargetId).request(new ReqCallBack<RE_IsSpaceFriend>() {
                @Override
                public void onReqFailed(String errorMessage) {
                    boolean isInContacts = ContactManger.getInstance().isInContact(mTargetId);
                    updateCantChatView(!isInContacts, "对方已不是好友，不能继续聊天");
                }

                @Override
                public void onReqSuccess(RE_IsSpaceFriend result) {
                    boolean isInContacts = ContactManger.getInstance().isInContact(mTargetId);
                    boolean isVisible = !isInContacts && !CommonUtil.isOne(result.isInContacts);
                    updateCantChatView(isVisible, "对方已不是好友，不能继续聊天");
                }
            });
        }
    }


    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId, boolean isFromPush) {
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId)
                .build();

        // For a new intent, the fragment already in the container is removed first, so the new
        // conversation is not added on top of the old one.
        if (isFromPush) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fmConversationFragment = fragmentManager.findFragmentById(R.id.fl_content_ryChat);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fmConversationFragment);
            fragmentTransaction.commit();
        }

        ConversationFragment mConversationFragment = new ConversationFragment();
        mConversationFragment.setUri(uri);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_content_ryChat, mConversationFragment);
        fragmentTransaction.commit();
    }

    /**
     * Returns without touching any state when the intent or its data URI is missing. The last path
     * segment must name a ConversationType: "group" uppercases to GROUP, while an unknown name
     * makes valueOf throw.
     */
    private void handleIntent(Intent intent, boolean isFromPush) {
        if (intent == null || intent.getData() == null) {
            return;
        }

        mIsFrind = intent.getBooleanExtra("IS_FRIEND", false);

        mTargetId = intent.getData().getQueryParameter("targetId");
        mTitle = intent.getData().getQueryParameter("title");
        String lastPath = intent.getData().getLastPathSegment();
        mConversationType = Conversation.ConversationType.valueOf(lastPath.toUpperCase(Locale.getDefault()));

        mDefaultTitle = mConversationType == Conversation.ConversationType.GROUP ? "群聊" : "聊天";

        enterFragment(mConversationType, mTargetId, isFromPush);

        // For a new intent, the views are rebuilt here so the title and the title-bar icon follow
        // the new target; on first launch initParams passes false and initViews runs on its own.
        if (isFromPush) {
            initViews();
        }
    }

    private void loadData() {
        if (mRefreshTitleTask != null && !mRefreshTitleTask.isCanceled()) {
            mRefreshTitleTask.cancel();
        }
        mRefreshTitleTask = Api.ready.queryGroupMemberCount(mTargetId).request(this);
    }

    /**
     * Acts only when the intent carried no title. It sets the default title synchronously so the
     * setTitle that follows in initViews shows something, then looks the target up in the local
     * store in the background. A group yields "name(count)", for example "Maths(30)", with the
     * default title replacing an empty name. A private target yields the user name, a missing
     * record yields the default, and onError also falls back to the default.
     */
    private void onEmptyTitle() {
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = mDefaultTitle;
            new XLTask<String>() {

                @Override
                protected String doInBackground() throws Throwable {
                    if (mConversationType == Conversation.ConversationType.GROUP) {
                        ContactGroupChat group = ContactManger.getInstance().getChatGroupByIdSync(mTargetId, true);
                        if (group != null) {
                            return String.format("%s(%d)", TextUtils.isEmpty(group.getName()) ? mDefaultTitle : group.getName(), group.getUserCount());
                        }
                    } else {
                        ContactUser user = ContactManger.getInstance().getContactUserByIdSync(mTargetId);
                        if (user != null) {
                            return user.getUserName();
                        }
                    }
                    return mDefaultTitle;
                }

                @Override
                protected void onError(Throwable pE) {
                    mTitle = mDefaultTitle;
                    setTitle();
                }

                @Override
                protected void onSuccess(String title) {
                    mTitle = title;
                    setTitle();
                }
            }.execute();
        }
    }

    /**
     * Shows mTitle when it is non-empty. For groups it also starts the member-count query, whose
     * response replaces the text with the server name and count, and asks RongIM for the
     * notification status, which ConnectResult turns into a do-not-disturb icon. Other types get
     * their title drawables cleared.
     */
    private void setTitle() {
        if (!TextUtils.isEmpty(mTitle)) {
            mXLActionbarLayout.setTitleAdjustText(mTitle);
        }
        if (mConversationType == Conversation.ConversationType.GROUP) {
            loadData();
            //查询免打扰状态，据此显示标题图标
            RongIM.getInstance().getConversationNotificationStatus(mConversationType, mTargetId, new ConnectResult(mXLActionbarLayout));
        } else {
            mXLActionbarLayout.getTitleTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * bringToFront lets the banner overlay the conversation fragment in the same container. Hiding
     * is skipped when the banner was never bound.
     */
    private void updateCantChatView(boolean pIsVisible, String pMessage) {
        if (pIsVisible) {
            if (mLlCanntChat == null) {
                mLlCanntChat = bindViewWithClick(R.id.ll_cannt_chat);
                mTvCanntChatTip = bindView(R.id.tv_cannt_chat_tip);
            }
            mLlCanntChat.setVisibility(View.VISIBLE);
            mLlCanntChat.bringToFront();
            mTvCanntChatTip.setText(pMessage);
        } else if (mLlCanntChat != null) {
            mLlCanntChat.setVisibility(View.GONE);
        }
    }

    /**
     * Each upload task gets a 44dp row, tagged with the delegate tag and task id, that is appended
     * both to the holder layout and to the shared list. On success, every resource that
     * VideoMessage.obtain turns into a non-null message gets a local thumbnail path and is sent
     * with its file name and no send callback. The target and type are read when the upload
     * finishes, not when it starts.
     */
    private void uploadResources(String delegateTag, String taskId) {
        ProgressUploadView uploadView = new ProgressUploadView(RYChatActivity.this);
        uploadView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44)));
        uploadView.setDelegateTag(delegateTag);
        uploadView.setTaskId(taskId);
        mLlUploadHolder.addView(uploadView);
        mProgressUploadViews.add(uploadView);
        uploadView.setIUploadSuccessCall(
                new ProgressUploadView.IUploadSuccessCall() {
                    @Override
                    public void uploadSuccess(List<M_Resource> resources) {
                        for (M_Resource resource : resources) {
                            VideoMessage videoMessage = VideoMessage.obtain(resource);
                            if (videoMessage != null) {
                                videoMessage.localThumbPath = UIUtils.getThumbName(resource.getPath());
                                Message message = Message.obtain(mTargetId, mConversationType, videoMessage);
                                RongIM.getInstance().sendMessage(
                                        message,
                                        resource.getFilename(),
                                        null,
                                        (IRongCallback.ISendMessageCallback) null);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Returns the whole shared list after appending the new row, not only the new row.
     */
    @Override
    public List<IUploadViewDelegate> addView(IUploadTask task) {
        uploadResources(task.getDelegateTag(), task.getTaskId());
        return mProgressUploadViews;
    }

    @Override
    public void bindDatas() {
        if (!mIsFrind) {
            disableChatScene();
        }
    }

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        return mProgressUploadViews;
    }

    /**
     * Appends the target id to the class name, so each conversation target yields its own tag.
     */
    @Override
    public String delegateTag() {
        return getClass().getName() + mTargetId;
    }

    @Override
    protected void initParams() {
        handleIntent(getIntent(), false);
    }

    /**
     * The list is created only once, so rows survive the repeated calls that come through
     * handleIntent. The right icon becomes the add-group icon, shown, for a private chat when the
     * user is a teacher. For a group it gets the manage icon but stays hidden until onReqSuccess
     * allows it, and in every other case it is hidden. onEmptyTitle must run before setTitle so
     * that an empty title is already replaced by the default.
     */
    @Override
    protected void initViews() {
        if (mProgressUploadViews == null) {
            mProgressUploadViews = new ArrayList<>();
        }
        mXLActionbarLayout = bindView(R.id.xlab_ryChat);
        mLlUploadHolder = bindView(R.id.ll_upload_holder_chat);
        mTitleRightImageView = mXLActionbarLayout.getTitleRightImageView();
        if (mConversationType == Conversation.ConversationType.PRIVATE && LoginManager.getInstance().isTeacher()) {
            mTitleRightImageView.setImageResource(R.mipmap.ic_add_groupchat);
            mTitleRightImageView.setVisibility(View.VISIBLE);
        } else {
            if (mConversationType == Conversation.ConversationType.GROUP) {
                mTitleRightImageView.setImageResource(R.mipmap.ic_manage_groupchat);
            }
            mTitleRightImageView.setVisibility(View.GONE);

        }

        onEmptyTitle();
        setTitle();
    }

    @Override
    public boolean isDelegate() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes from the management screen are ignored.
        if (requestCode == REQUEST_GROUP_MANAGE) {
            if (resultCode == RYChatManagerActivity.RESULT_CODE_INFO_CHANGED) {
                setTitle();
            } else if (resultCode == RYChatManagerActivity.RESULT_CODE_QUIT) {
                finish();
            }

        }
    }

    /**
     * For a private chat the right icon opens the contact picker, seeded with "myUserId,targetId";
     * for a group it opens the management screen for a result.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            if (mConversationType == Conversation.ConversationType.PRIVATE) {
                SelectContactUserActivity.showAdd(this,
                        LoginManager.getInstance().getUserId() + "," + mTargetId, "", "", true);
            } else if (mConversationType == Conversation.ConversationType.GROUP) {
                RYChatManagerActivity.show(this, mTargetId, REQUEST_GROUP_MANAGE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ry_chat);

        setStatusBarColor();
        // Registration pairs with the unregister and clear in onDestroy.
        IUpload.Fetcher.getInstance().registerFragment(getSupportFragmentManager());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IUpload.Fetcher.getInstance().unRegisterFragment(getSupportFragmentManager());
        IUpload.Fetcher.getInstance().clear();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent, true);
    }

    @Override
    protected void onPause() {
        // Unregisters before super.onPause so no event reaches the activity once it leaves the
        // foreground.
        if (mMessageEventObservable != null) {
            RxBusManager.getInstance().unregister(MessageEvent.class, mMessageEventObservable);
        }
        super.onPause();
    }

    /**
     * A failed member-count query hides the group management icon.
     */
    @Override
    public void onReqFailed(String errorMessage) {
        mTitleRightImageView.setVisibility(View.GONE);
    }

    /**
     * The management icon is shown only when isQuery is one. The title is rebuilt from the server
     * name, or the default when that is empty, plus the count suffix, with "..." as the ellipsis;
     * a count of 15 gives "(15)".
     */
    @Override
    public void onReqSuccess(ReQueryGroupMemberCount result) {
        if (CommonUtil.isOne(result.getIsQuery())) {
            mTitleRightImageView.setVisibility(View.VISIBLE);
        } else {
            mTitleRightImageView.setVisibility(View.GONE);
        }
        String memberCount = String.format("(%d)", ConvertUtil.toInt(result.getMemberCount()));
        String groupChatName = TextUtils.isEmpty(result.getGroupChatName()) ? mDefaultTitle : result.getGroupChatName();
        mXLActionbarLayout.setTitleAdjustText(groupChatName, memberCount, "...");
    }

    @Override
    protected void onResume() {

        // Registers anew on each resume. Only events in non-private conversations whose object
        // name is "RC:GrpNtf" trigger loadData, which refreshes the name and member count.
        mMessageEventObservable = RxBusManager.getInstance().register(MessageEvent.class);
        mMessageEventObservable.subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MessageEvent>() {
                    @Override
                    public void call(MessageEvent pMessageEvent) {
                        if (mConversationType != Conversation.ConversationType.PRIVATE) {
                            if (!TextUtils.isEmpty(pMessageEvent.getObjectName()) && pMessageEvent.getObjectName().equals("RC:GrpNtf")) {
                                loadData();
                            }
                        }
                    }
                });

        super.onResume();
    }

    /**
     * Removes the first row whose task id matches and returns that id, or "" when no row matches.
     * It returns right after remove, so the for-each does not keep iterating a list it has just
     * modified.
     */
    @Override
    public String removeView(String taskId) {
        for (IUploadViewDelegate progressUploadView : mProgressUploadViews) {
            if (progressUploadView.getTaskId().equals(taskId)) {
                mProgressUploadViews.remove(progressUploadView);
                mLlUploadHolder.removeView((View) progressUploadView);
                return taskId;
            }
        }
        return "";
    }

    /**
     * Keeps only a weak reference to the action bar, so a late RongIM callback does not keep the
     * view alive. Success does nothing once the view has been collected, and errors are only
     * logged.
     */
    static class ConnectResult extends RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> {
        WeakReference<XLActionbarLayout> mXLActionbarLayoutRef;

        public ConnectResult(XLActionbarLayout pXLActionbarLayout) {
            mXLActionbarLayoutRef = new WeakReference<>(pXLActionbarLayout);
        }

        @Override
        public void onError(RongIMClient.ErrorCode e) {
            LogManager.e("RongYun", e.getMessage());
        }

        @Override
        public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
            XLActionbarLayout actionbarLayout = mXLActionbarLayoutRef.get();
            if (actionbarLayout != null) {
                if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                    actionbarLayout.getTitleTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.gray_not_alarm, 0);
                } else {
                    actionbarLayout.getTitleTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }

        }
    }
}
