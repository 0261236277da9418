/*
 * Loads one notification by id and type, then fills the detail screen and, for the sender, the
 * reader lists. bindDatas asks the server through Api, switches the loading indicator to success
 * or error, and hands the result to showNotification. A retry from the indicator calls bindDatas
 * again. showNotification rebuilds the attachment rows, and when the reply carries a read or
 * unread count it shows both counts and loads the read list. loadUsers fetches one list at a time
 * and uses a counter so that only the newest reply fills mLlUsers.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.resourceselect.helper.FileIntentUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.model.Notification;
import net.fenrezo.im.model.ReadUserList;
import net.fenrezo.im.util.Api;

/**
 * One notification: sender, time, title, text, attachments and voices (a tap opens them). The
 * sender of a notification also sees who has read it and who has not (the server gives the counts
 * only to the sender); a tap on either count lists those people.
 */
public class NotificationDetailActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    /**
     * Extra keys shared by show and initParams, which must use the same strings.
     */
    private static final String PARAM_MESSAGE_ID = "PARAM_MESSAGE_ID";
    private static final String PARAM_MESSAGE_TYPE = "PARAM_MESSAGE_TYPE";
    /**
     * The values loadUsers sends as the list type and compares to mark which count is selected.
     */
    private static final String READ = "1";
    private static final String UNREAD = "0";

    private String mMessageId;
    private String mMessageType;
    private LoadingIndicatorView mLoadingIndicatorView;
    private TextView mTvRead;
    private TextView mTvUnread;
    private LinearLayout mLlUsers;
    /**
     * Counts loadUsers calls. Each reply compares its own number with this value to tell whether
     * it is still the newest.
     */
    private int mUsersRequest;

    /** From a receiver's context the screen opens in a new task. */
    public static void show(Context context, String messageId, String messageType) {
        Intent intent = new Intent(context, NotificationDetailActivity.class);
        intent.putExtra(PARAM_MESSAGE_ID, messageId);
        intent.putExtra(PARAM_MESSAGE_TYPE, messageType);
        // A context that is not an Activity cannot start an activity without
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_notification_detail);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        mMessageId = getIntent().getStringExtra(PARAM_MESSAGE_ID);
        mMessageType = getIntent().getStringExtra(PARAM_MESSAGE_TYPE);
    }

    @Override
    protected void initViews() {
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        // Registers this activity as the indicator's listener, which is how a failed load reaches
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, findViewById(R.id.sv_notification_detail));
        mTvRead = bindViewWithClick(R.id.tv_notification_read);
        mTvUnread = bindViewWithClick(R.id.tv_notification_unread);
        mLlUsers = bindView(R.id.ll_notification_users);
    }

    @Override
    public void bindDatas() {
        mLoadingIndicatorView.loading();
        Api.ready.getMessageDetail(mMessageId, mMessageType).request(new ReqCallBack<Notification>() {
            @Override
            public void onReqSuccess(Notification result) {
                mLoadingIndicatorView.success();
                showNotification(result);
            }

            @Override
            public void onReqFailed(String errorMessage) {
                // An empty error message is replaced by the generic load-failure string.
                mLoadingIndicatorView.error(TextUtils.isEmpty(errorMessage) ? getString(R.string.alert_load_fail) : errorMessage);
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    private void showNotification(Notification notification) {
        ImageManager.bindImage((ImageView) findViewById(R.id.iv_notification_detail_head), notification.getIcon(),
                ImageManager.getCommonProvider().getCircleAvatarOption());
        ((TextView) findViewById(R.id.tv_notification_detail_name)).setText(notification.getName());
        ((TextView) findViewById(R.id.tv_notification_detail_time)).setText(
                DateTimeUtil.longToDateStr(notification.getMessageTime(), "yyyy-MM-dd HH:mm"));
        TextView title = bindView(R.id.tv_notification_detail_title);
        title.setText(notification.getTitle());
        // The title row is hidden when the title is null or empty.
        title.setVisibility(TextUtils.isEmpty(notification.getTitle()) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_notification_detail_content)).setText(notification.getMessageContent());
        LinearLayout resources = bindView(R.id.ll_notification_detail_resources);
        // Clearing first keeps a reload from adding the rows twice.
        resources.removeAllViews();
        // Voices come first, each name with the voice prefix, then the other resources with no
        // prefix.
        addResourceRows(resources, notification.getVoices(), "[语音] ");
        addResourceRows(resources, notification.getResources(), "");
        // Only the sender gets counts, so either count being non-null marks this user as the
        // sender. When both are null the reader section is hidden.
        boolean isSender = notification.getReadCount() != null || notification.getUnReadCount() != null;
        findViewById(R.id.ll_notification_readers).setVisibility(isSender ? View.VISIBLE : View.GONE);
        if (isSender) {
            mTvRead.setText(String.format("已读(%d)", ConvertUtil.toInt(notification.getReadCount())));
            mTvUnread.setText(String.format("未读(%d)", ConvertUtil.toInt(notification.getUnReadCount())));
            // The read list is loaded first, and its count is marked selected.
            loadUsers(READ);
        }
    }

    private void addResourceRows(LinearLayout parent, final List<M_Resource> list, String prefix) {
        // A null or empty list adds no rows.
        if (CommonUtil.isEmpty(list)) {
            return;
        }
        for (final M_Resource resource : list) {
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.item_notification_resource, parent, false);
            row.setText(prefix + resource.getFilename());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row opens its own resource, which is captured as final for the
                    // listener.
                    FileIntentUtils.showFile(NotificationDetailActivity.this, resource.getUrl(), null, v);
                }
            });
            parent.addView(row);
        }
    }

    /** type READ or UNREAD; the chosen count is marked selected. */
    private void loadUsers(String type) {
        mTvRead.setSelected(READ.equals(type));
        mTvUnread.setSelected(UNREAD.equals(type));
        // Example: tapping Unread and then Read gives requests 2 and 3. If reply 2 arrives late,
        // the counter already reads 3, so that reply is dropped.
        final int request = ++mUsersRequest;
        Api.ready.getReadOrUnReadUser(mMessageId, type, "1").request(new ReqCallBack<ReadUserList>() {
            @Override
            public void onReqSuccess(ReadUserList result) {
                if (request != mUsersRequest) {
                    return;
                }
                // The old rows are removed before the new ones are added, and an empty reply
                // leaves the list blank.
                mLlUsers.removeAllViews();
                if (CommonUtil.isEmpty(result.getUserList())) {
                    return;
                }
                for (ReadUserList.ReadUser user : result.getUserList()) {
                    View row = LayoutInflater.from(NotificationDetailActivity.this).inflate(R.layout.item_read_user, mLlUsers, false);
                    ImageManager.bindImage((ImageView) row.findViewById(R.id.iv_user_head), user.getUserIcon(),
                            ImageManager.getCommonProvider().getCircleAvatarOption());
                    ((TextView) row.findViewById(R.id.tv_username)).setText(user.getUserName());
                    ((TextView) row.findViewById(R.id.tv_user_role)).setText(user.getRoleName());
                    mLlUsers.addView(row);
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                // A failure only shows a toast and leaves the current rows in place.
                showOpenApiErrorToast(errorMessage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The title bar's back image closes the screen, and the two counts switch the list.
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_notification_read) {
            loadUsers(READ);
        } else if (id == R.id.tv_notification_unread) {
            loadUsers(UNREAD);
        }
    }
}
