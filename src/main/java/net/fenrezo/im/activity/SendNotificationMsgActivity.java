/*
 * Lists the notification messages the current user has sent (message type "3") in a paged
 * RecyclerView, and lets the user open, delete one, or clear all of them through Api.ready. Paging
 * uses a cursor of mSendTime and mSortIndex taken from the last loaded item; pull-to-refresh,
 * error reload and every onResume after the first reset the cursor to null and reload from the
 * start, while load-more keeps it. Server results are merged into mArrayList, which the adapter
 * renders, and refreshEmpty switches the screen between its empty and filled looks after each
 * change.
 */
package net.fenrezo.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.SendNotificationAdapter;
import net.fenrezo.im.model.GetMessageList;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.view.PopupMenuWindow;

public class SendNotificationMsgActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {


    private LoadingIndicatorView mLoadingIndicatorView;
    private View mViewShadow;

    /**
     * Retry from the loading indicator's error state: shows loading again and restarts paging from
     * the first page.
     */
    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        mSendTime = null;
        mSortIndex = null;
        getSendMessage(true);
    }

    private XRecyclerView mXRecyclerView;
    private SendNotificationAdapter mAdapter;
    private ArrayList<MessageList> mArrayList;
    /**
     * Paging cursor: with both null the server request starts from the first page; after each
     * non-empty page they hold the last item's send time and sort index.
     */
    private String mSendTime;
    private String mSortIndex;
    private View mViewRoot;
    /**
     * False until the first onResume, which uses XRecyclerView.refresh(); later resumes reload the
     * list directly instead.
     */
    private boolean mFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_send_notification_msg);
        setStatusBarColor();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SendNotificationMsgActivity.class));
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        mXRecyclerView = bindView(R.id.rv_notification_msg);
        mLoadingIndicatorView = bindView(R.id.loadingIndicatorView);
        mArrayList = new ArrayList<>();
        mAdapter = new SendNotificationAdapter(mArrayList);
        mXRecyclerView.setAdapter(mAdapter);
        mLoadingIndicatorView.readyForWork(SendNotificationMsgActivity.this, mXRecyclerView);
        mViewShadow = bindView(R.id.shadow_send_msg);
        mViewRoot = bindView(R.id.rl_root);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(manager);
        mXRecyclerView.setRefreshListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                mSendTime = null;
                mSortIndex = null;
                getSendMessage(true);
            }
        });
        mXRecyclerView.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                getSendMessage(false);
            }
        });
        mAdapter.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener<MessageList>() {
            @Override
            public void onLongItemClick(EfficientAdapter<MessageList> adapter, View view, final MessageList object, int position) {
                if (object == null) {
                    return;
                }
                PopupMenuWindow popupMenuWindow = new PopupMenuWindow(SendNotificationMsgActivity.this, new PopupMenuWindow.OnPopupMenuWindowSelectedCallbackListener() {
                    @Override
                    public void onSelected(int position) {
                        if (position == 2) {
                            deleteMessage(object.getMessageId(), "3", object);
                        }
                    }
                }, "", "", "", 0, "删除", -1, "", 0, "取消", -1);
                popupMenuWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        });
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<MessageList>() {
            @Override
            public void onItemClick(EfficientAdapter<MessageList> adapter, View view, MessageList object, int position) {
                // Items whose message type is "-1" cannot be opened; all others go to the detail
                // screen with their id and type.
                if (object == null || object.getMessageType().equals("-1")) {
                    return;
                } else {
                    NotificationDetailActivity.show(SendNotificationMsgActivity.this, object.getMessageId(), object.getMessageType());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            showClearMessageConfirm(v);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        RedEnvelopeUtils.getRedEnvelope(this, 15);
        // First resume goes through the recycler's own refresh path; every later resume (e.g. back
        // from the detail screen) resets the cursor and reloads page one so changes show up.
        if (!mFlag) {
            mXRecyclerView.refresh();
            mFlag = true;
        } else {
            mSendTime = null;
            mSortIndex = null;
            getSendMessage(true);
        }
    }

    /**
     * Sends a null id with last argument 1, unlike deleteMessage's id with 0; on success the local
     * list is emptied without re-fetching.
     */
    private void clearSendMessage() {
        Api.ready.deleteMessage(null, "3", 1).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                mArrayList.clear();
                refreshEmpty(true);
            }

            @Override
            public void onReqFailed(String errorMessage) {
                ToastUtil.shortShow(SendNotificationMsgActivity.this, "清空失败");
            }
        });
    }

    /**
     * On success the item is removed by object reference, so the MessageList passed in must be the
     * same instance held in mArrayList; removing the last one switches the screen to its empty
     * look.
     */
    public void deleteMessage(String id, String type, final MessageList messageList) {
        Api.ready.deleteMessage(id, type, 0).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                mArrayList.remove(messageList);
                if (CommonUtil.isEmpty(mArrayList)) {
                    refreshEmpty(true);
                } else {
                    refreshEmpty(false);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                ToastUtil.shortShow(SendNotificationMsgActivity.this, "删除失败");
            }
        });
    }

    /**
     * flag true means refresh (replace the list), false means load more (append); the caller must
     * reset the cursor to null before a refresh.
     */
    public void getSendMessage(final boolean flag) {
        String tagType = null;
        // The tag is sent only when CommonUtil.isNewTime accepts the current mSendTime; it joins
        // "3" and the logged-in user id with "@".
        if (CommonUtil.isNewTime(mSendTime)) {
            tagType = "3" + "@" + LoginManager.getInstance().getUserId();
        }
        Api.ready.getMessageList(tagType, "3", mSendTime, mSortIndex).request(new ReqCallBack<GetMessageList>() {
            @Override
            public void onReqSuccess(GetMessageList getMessageList) {
                mLoadingIndicatorView.success();
                mXRecyclerView.refreshComplete();
                ArrayList<MessageList> messageLists = getMessageList.getMessageList();
                // On refresh the old items are cleared before the empty check, so an empty first
                // page leaves an empty list and the cursor unchanged.
                if (flag) {
                    mXRecyclerView.refreshComplete();
                    if (!CommonUtil.isEmpty(mArrayList)) {
                        mArrayList.clear();
                    }
                    if (CommonUtil.isEmpty(messageLists)) {
                        refreshEmpty(true);
                        return;
                    } else {
                        refreshEmpty(false);
                    }
                } else {
                    mXRecyclerView.loadMoreComplete();
                    // An empty load-more page marks the end of the list and returns before the
                    // cursor is touched.
                    if (CommonUtil.isEmpty(getMessageList.getMessageList())) {
                        mXRecyclerView.noMoreLoading();
                        return;
                    }
                }
                // The cursor advances to the last item of this page: with 20 items size is 19, and
                // mSendTime and mSortIndex come from element 19.
                int size = messageLists.size() - 1;
                mArrayList.addAll(messageLists);
                mSendTime = messageLists.get(size).getSendTime();
                mSortIndex = messageLists.get(size).getSortIndex();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                // On failure both refresh and load-more spinners are stopped, and the indicator
                // shows its error state, whose retry lands in onErrorReLoadData.
                mXRecyclerView.refreshComplete();
                if (!flag) {
                    mXRecyclerView.loadMoreComplete();
                }
                mLoadingIndicatorView.error();
            }
        });
    }

    /**
     * true empties the adapter, hides the shadow and uses a white background; false shows the
     * shadow over the global background colour.
     */
    private void refreshEmpty(boolean flag) {
        if (flag) {
            mAdapter.emptyRecyclerView();
        }
        mViewShadow.setVisibility(flag ? View.GONE : View.VISIBLE);
        mViewRoot.setBackgroundColor(flag ? getResources().getColor(R.color.white) : getResources().getColor(R.color.global_bg));
    }

    /**
     * Only a confirmed choice clears the list; dismissing or cancelling leaves it untouched.
     */
    private void showClearMessageConfirm(View view) {
        new XLAlertPopup.Builder(this, view).setTitle("确认清空").setContent("清空后内容将无法恢复，是否确认清空？")
                .setNegativeText("取消").setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
            @Override
            public void onClick(View v, boolean confirmed) {
                if (confirmed) {
                    clearSendMessage();
                }
            }
        }).build().show();
    }
}
