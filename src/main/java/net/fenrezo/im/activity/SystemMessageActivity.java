/*
 * Shows the signed-in user's system messages in a list that supports pull-to-refresh and
 * load-more, paging by the send time and sort index of the last loaded message. A refresh (pull,
 * error retry, or the refresh requested on each onResume) clears that cursor and refills the list
 * from the first page. Load-more sends the cursor and appends the next page to mArrayList, which
 * the adapter shares. Tapping an item either toasts its function message or, after the parent-side
 * checks, marks it read and routes to its target. Long-press deletes one message, the title button
 * clears them all, and any successful deletion that leaves the list empty finishes the activity.
 */
package net.fenrezo.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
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

/**
 * Implements LoadingIndicatorView.IListener so the indicator's retry action calls back into
 * onErrorReLoadData.
 */
public class SystemMessageActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    private static final String CORRECT_STATUS = "correctStatus";
    /**
     * PARAM_STUDENT_COMMUCATE and PARAM_STUDENT_DO_HOMEWORK are function-type values used by the
     * item click handler, which swaps the first for the second under one condition.
     */
    private static final String PARAM_STUDENT_COMMUCATE = "120";
    private static final String PARAM_STUDENT_DO_HOMEWORK = "1201";
    private static final String PARAM_WORK_SUBMITED = "workSubmited";

    private XRecyclerView mXRecyclerView;
    private LoadingIndicatorView mLoadingIndicatorView;
    private ArrayList<MessageList> mArrayList;
    private MessageAllAdapter mAdapter;
    /**
     * mSendTime and mSortIndex together form the paging cursor: null asks for the first page, and
     * each successful non-empty response moves them to the last item received.
     */
    private String mSendTime = null; //上一次加载数据的最后一条消息的推送时间
    private String mSortIndex = null; //上一次加载数据的最后一条消息的排序码
    /**
     * Read once in initParams; when true, an item tap only goes ahead if the message's studentId
     * matches the currently selected child.
     */
    private boolean isParent;

    /**
     * Needs no extras because the activity loads everything from the server for the logged-in
     * user.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SystemMessageActivity.class));
    }

    @Override
    protected void initParams() {
        isParent = LoginManager.getInstance().isParent();
    }

    @Override
    protected void initViews() {
        mXRecyclerView = bindView(R.id.rv_system_message);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);

        mArrayList = new ArrayList<>();
        mAdapter = new MessageAllAdapter(mArrayList);
        mXRecyclerView.setAdapter(mAdapter);
        // Registers this activity as the indicator's listener, together with the list view the
        // indicator manages.
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(linearLayoutManager);
        mXRecyclerView.setRefreshListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the cursor first makes the request fetch the first page, and passing
                // true makes the response replace the list instead of being appended to it.
                mSendTime = null;
                mSortIndex = null;
                getSystemMessage(true);
            }
        });
        //加载更多
        mXRecyclerView.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Keeps the current cursor so the next page continues after the last message
                // already loaded.
                getSystemMessage(false);
            }
        });

        //长按
        mAdapter.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener<MessageList>() {

            @Override
            public void onLongItemClick(EfficientAdapter<MessageList> adapter, View view, final MessageList object, int position) {
                // Only selection index 2 leads to an action here: deleting this single message
                // (isCleanAll 0), which is removed locally once the server confirms.
                new PopupMenuWindow(SystemMessageActivity.this,
                        new PopupMenuWindow.OnPopupMenuWindowSelectedCallbackListener() {

                            @Override
                            public void onSelected(int index) {
                                switch (index) {
                                    case 2:
                                        //删除
                                        deleteMessage(object.getMessageId(), "1", 0, object);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, "", "", "", 0, "删除", -1, "", 0, "取消", -1)
                        .showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        });

        //单击
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<MessageList>() {
            @Override
            public void onItemClick(EfficientAdapter<MessageList> adapter, View view, MessageList item, int position) {
                // An item with no function id has no route, so at most its function message is
                // toasted; an empty message shows nothing.
                if (TextUtils.isEmpty(item.getFunctionId())) {
                    if (!TextUtils.isEmpty(item.getFunctionMessage())) {
                        ToastUtil.shortShow(SystemMessageActivity.this, item.getFunctionMessage());
                    }
                } else {
                    Map<String, String> parameters = item.getParameters();
                    // An empty parameter map makes the tap do nothing, not even mark the message
                    // read.
                    if (!parameters.isEmpty()) {
                        //家长查看
                        if (isParent) {
                            //家长查看详情，若没有studentId则不跳转
                            if (TextUtils.isEmpty(parameters.get("studentId"))) {
                                return;
                            }

                            //判断是否为当前选中的学生，如果不是，Toast提示默认切换至当前学生方可查看，并中断此次的查看事件
                            if (!LoginManager.getInstance().getChildrenStudentId().equals(parameters.get("studentId"))) {
                                String promptMsg = String.format("请选择%s后查看该消息详情", parameters.get("studentName"));
                                ToastUtil.toastBottom(SystemMessageActivity.this, promptMsg, Toast.LENGTH_SHORT);
                                return;
                            }
                        }
                        // Marks the message read on the server with no callback, so neither the
                        // local item's read flag nor the list is updated here.
                        if (!CommonUtil.isOne(item.getIsRead())) {
                            Api.ready.markRead(item.getInboxId(), "1")
                                    .request(null);
                        }
                        //学生沟通
                        if (PARAM_STUDENT_COMMUCATE.equals(item.getFunctionType())
                                && CommonUtil.isZero(item.getParameters().get(PARAM_WORK_SUBMITED))) {
                            // When the type is PARAM_STUDENT_COMMUCATE and the work-submitted
                            // parameter reads as zero, the item's type is rewritten before
                            // routing, so the route helper opens the PARAM_STUDENT_DO_HOMEWORK
                            // destination; the change stays on the list item for later taps.
                            item.setFunctionType(PARAM_STUDENT_DO_HOMEWORK);
                        }

                        // Routes by function type and id and hands the whole parameter map to the
                        // destination.
                        XLRouteHelper.want(item.getFunctionType(), item.getFunctionId(), parameters)
                                .by(SystemMessageActivity.this)
                                .go();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The left title image closes the screen; the right title text clears all messages (null
        // id, isCleanAll 1), but only while the list holds something.
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text && !CommonUtil.isEmpty(mArrayList)) {
            //全部清空
            deleteMessage(null, "1", 1, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_system_message);
        setStatusBarColor();
    }

    //删除消息
    public void deleteMessage(final String messageId, String messageType, final int isCleanAll, final MessageList message) {
        // isCleanAll picks between removing one message by messageId (0) and clearing everything
        // (1). On success the local list mirrors the server and an emptied list closes the
        // activity, since nothing is left to show; on failure only a toast appears and the list is
        // left unchanged.
        Api.ready.deleteMessage(messageId, messageType, isCleanAll).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                if (isCleanAll == 1) {
                    mArrayList.clear();
                } else {
                    // Removes the long-pressed item from the shared list; List.remove(Object)
                    // matches by equals.
                    mArrayList.remove(message);
                }
                if (CommonUtil.isEmpty(mArrayList)) {
                    finish();
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.shortShow(SystemMessageActivity.this, "删除失败");
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        mSendTime = null;
        mSortIndex = null;
        getSystemMessage(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the list to refresh on every resume, including when the user returns from a routed
        // detail screen.
        mXRecyclerView.refresh();
    }

    //获取系统消息
    public void getSystemMessage(final boolean refresh) {

        //获取正确的消息ownerId，新增的才需要传
        String ownerId = null;
        // ownerId is sent only when CommonUtil.isNewTime accepts the current send-time cursor, and
        // null is passed otherwise. The value is "1@" followed by the user id, so user id 42 gives
        // "1@42".
        if (CommonUtil.isNewTime(mSendTime)) {
            ownerId = 1 + "@" + LoginManager.getInstance().getUserId();
        }
        Api.ready.getMessageList(ownerId, "1", mSendTime, mSortIndex).request(new ReqCallBack<GetMessageList>() {
            @Override
            public void onReqSuccess(GetMessageList result) {
                // A refresh stops the refresh animation and drops the old items before the new
                // page is added; a load-more stops its own animation and keeps the old items so
                // the page is appended.
                if (refresh) {
                    mXRecyclerView.refreshComplete();
                    if (!CommonUtil.isEmpty(mArrayList)) {
                        mArrayList.clear();
                    }
                } else {
                    mXRecyclerView.loadMoreComplete();
                }
                mLoadingIndicatorView.success();

                // An empty page marks the end of the data and leaves the cursor where it was;
                // after a refresh this leaves the list empty.
                if (CommonUtil.isEmpty(result.getMessageList())) {
                    mXRecyclerView.noMoreLoading();
                } else {
                    //加入adapter
                    ArrayList<MessageList> list = result.getMessageList();

                    // The last item of the page becomes the cursor: a page of 20 items stores the
                    // sort index and send time of item 19, so the next load-more continues after
                    // it.
                    int lastItemIndex = list.size() - 1;

                    mArrayList.addAll(list);
                    mSortIndex = list.get(lastItemIndex).getSortIndex();
                    mSendTime = list.get(lastItemIndex).getSendTime();
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {

                // A failure stops whichever animation is running and switches the indicator to its
                // error state, leaving the list and the cursor untouched.
                if (refresh) {
                    mXRecyclerView.refreshComplete();
                } else {
                    mXRecyclerView.loadMoreComplete();
                }
                mLoadingIndicatorView.error();
            }
        });
    }
}
