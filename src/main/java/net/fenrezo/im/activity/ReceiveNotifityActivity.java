/*
 * Shows received notification messages fetched page by page from the server. getReceiveNotifity
 * loads one page and uses the send time and sort index of its last item as the cursor for the next
 * page. Pull-to-refresh and the loading indicator's retry both reset the cursor to null and reload
 * from the top. Tapping a row marks it read locally and on the server, then opens its detail. A
 * long press offers deletion through a popup, and deleting the last remaining message closes the
 * screen.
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
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.MessageAllAdapter;
import net.fenrezo.im.model.GetMessageList;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.view.PopupMenuWindow;

public class ReceiveNotifityActivity extends XLBaseActivity implements LoadingIndicatorView.IListener{

    private MessageAllAdapter mAdapter;
    private ArrayList<MessageList> mArrayList;
    private XRecyclerView mXRecyclerView;
    private LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Paging cursor taken from the last loaded message, together with mSortIndex; null for both
     * means the first page.
     */
    private String mSendTime;
    private String mSortIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_receive_notifity_msg);
        setStatusBarColor();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ReceiveNotifityActivity.class));
    }

    /**
     * Called by the loading indicator's retry. The cursor is reset so the reload starts at the
     * first page, like a pull-to-refresh.
     */
    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        mSendTime = null;
        mSortIndex = null;
        getReceiveNotifity(true);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mXRecyclerView = bindView(R.id.rv_receive_msg);
        mLoadingIndicatorView = bindView(R.id.fl_receive_msg);
        // Passes this activity as the indicator's listener, which is how onErrorReLoadData gets
        // called.
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);
        mArrayList = new ArrayList<>();
        mAdapter = new MessageAllAdapter(mArrayList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(layoutManager);
        mXRecyclerView.setAdapter(mAdapter);
        mXRecyclerView.setRefreshListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                mSendTime = null;
                mSortIndex = null;
                getReceiveNotifity(true);
            }
        });
        mXRecyclerView.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more keeps the current cursor, so the next page continues after the last
                // item shown.
                getReceiveNotifity(false);
            }
        });

        // The first load starts here, after both listeners are set.
        mXRecyclerView.refresh();

        mAdapter.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener<MessageList>() {
            @Override
            public void onLongItemClick(EfficientAdapter<MessageList> adapter, View view, final MessageList item, int position) {
                PopupMenuWindow popupWindow = new PopupMenuWindow(ReceiveNotifityActivity.this, new PopupMenuWindow.OnPopupMenuWindowSelectedCallbackListener() {
                    @Override
                    public void onSelected(int index) {
                        // Only selection index 2 deletes. Inbox type "0" is the same value passed
                        // to markRead and getMessageList.
                        if (index == 2) {
                            deleteMessage(item.getInboxId(),"0", item);
                        }
                    }
                }, "", "", "", 0, "删除", -1, "", 0, "取消", -1);
                popupWindow.showAtLocation(ReceiveNotifityActivity.this.rootView, Gravity.BOTTOM, 0, 0);
            }
        });

        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<MessageList>() {
            @Override
            public void onItemClick(EfficientAdapter<MessageList> adapter, View view, MessageList item, int position) {
                // The row is marked read and redrawn before the server call, whose result is
                // ignored because a null callback is passed. A message that is already read skips
                // this and just opens its detail.
                if (CommonUtil.isZero(item.getIsRead())) {
                    item.setIsRead("1");
                    mAdapter.notifyDataSetChanged();
                    Api.ready.markRead(item.getInboxId(), "0").request(null);
                }
                NotificationDetailActivity.show(ReceiveNotifityActivity.this,item.getMessageId(),item.getMessageType());
            }
        });
    }

    /**
     * On success the message is removed from the list by equality. An emptied list closes the
     * screen instead of leaving an empty page. On failure a toast appears and the list is
     * unchanged.
     */
    public void deleteMessage(String inboxId, String inboxType, final MessageList messageList) {
        Api.ready.deleteMessage(inboxId,inboxType,0).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.shortShow(ReceiveNotifityActivity.this, "删除失败");
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                mArrayList.remove(messageList);
                if (CommonUtil.isEmpty(mArrayList)) {
                    finish();
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * reqStartId is "0@" plus the logged-in user id only when CommonUtil.isNewTime accepts the
     * current send-time cursor; otherwise null is sent. A refresh clears the old rows only on
     * success, so they stay visible while the request runs.
     */
    public void getReceiveNotifity(final boolean isRefresh) {
        String reqStartId = null;
        if (CommonUtil.isNewTime(mSendTime)) {
            reqStartId =  "0@" + LoginManager.getInstance().getUserId();
        }
        Api.ready.getMessageList(reqStartId,"0",mSendTime,mSortIndex).request(new ReqCallBack<GetMessageList>() {
            @Override
            public void onReqSuccess(GetMessageList result) {
                mLoadingIndicatorView.success();
                if (isRefresh) {
                    mXRecyclerView.refreshComplete();
                    if (!CommonUtil.isEmpty(mArrayList)) {
                        mArrayList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    mXRecyclerView.loadMoreComplete();
                }
                // An empty page stops further loading. A non-empty page moves the cursor to its
                // last item; e.g. with 20 items, size is 19 and both cursor values come from index
                // 19.
                if (CommonUtil.isEmpty(result.getMessageList())) {
                    mXRecyclerView.noMoreLoading();
                } else {
                    ArrayList<MessageList> list = result.getMessageList();
                    int size = list.size() - 1;
                    mSendTime = list.get(size).getSendTime();
                    mSortIndex = list.get(size).getSortIndex();
                    mArrayList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Ends whichever indicator this request started and shows the error state. The
                // cursor is not changed, so a later load-more asks for the same page again.
                if (isRefresh) {
                    mXRecyclerView.refreshComplete();
                } else {
                    mXRecyclerView.loadMoreComplete();
                }
                mLoadingIndicatorView.error();
            }
        });
    }

}
