/*
 * Shows the signed-in user's interactive messages (type "2") as a paged pull-to-refresh list. Each
 * page is fetched with a cursor, mSendTime and mSortIndex, taken from the last message of the
 * previous page, and a refresh clears the cursor first. Every resume triggers a refresh. Tapping a
 * message either toasts its text or marks it read and routes to its target. Long-pressing deletes
 * one message, and the title's right text deletes all of them. Either delete closes the screen
 * once the list is empty.
 */
package net.fenrezo.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.MessageAllAdapter;
import net.fenrezo.im.model.GetMessageList;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.view.PopupMenuWindow;

public class InteractiveMsgActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    private XRecyclerView mXRecyclerView;
    private LoadingIndicatorView mLoadingIndicatorView;
    private MessageAllAdapter mAdapter;
    private ArrayList<MessageList> mArrayList;
    /**
     * Paging cursor copied from the last loaded message. Both fields are null for a first page and
     * are always reset together before a full reload.
     */
    private String mSortIndex;
    private String mSendTime;


    /**
     * Plain launch with no extras; the list loads itself through the refresh in onResume.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, InteractiveMsgActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {

    }


    @Override
    protected void initViews() {

        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        mXRecyclerView = bindView(R.id.rv_interactive);
        mArrayList = new ArrayList<>();
        mAdapter = new MessageAllAdapter(mArrayList);
        mLoadingIndicatorView.readyForWork(this, mXRecyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(layoutManager);

        mXRecyclerView.setRefreshListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the cursor makes getInteractiveMessage fetch from the start instead of
                // after the last loaded item.
                mSendTime = null;
                mSortIndex = null;
                getInteractiveMessage(true);
            }
        });


        mXRecyclerView.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more keeps the current cursor, so the server returns the items after the
                // last one already shown.
                getInteractiveMessage(false);
            }
        });

        mAdapter.setOnItemLongClickListener(new EfficientAdapter.OnItemLongClickListener<MessageList>() {
            @Override
            public void onLongItemClick(EfficientAdapter<MessageList> adapter, View view, final MessageList object, int position) {
                PopupMenuWindow window = new PopupMenuWindow(InteractiveMsgActivity.this, new PopupMenuWindow.OnPopupMenuWindowSelectedCallbackListener() {
                    @Override
                    public void onSelected(int menuItemId) {
                        // Only menu item 2 does anything here; it deletes just the pressed message
                        // (isCleanAll 0), so the success callback removes that single object.
                        if (menuItemId == 2) {
                            deleteMessage(object.getMessageId(), "2", 0, object);
                        }
                    }
                }, "", "", "", 0, "删除", -1, "", 0, "取消", -1);

                window.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }


        });


        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<MessageList>() {
            @Override
            public void onItemClick(EfficientAdapter<MessageList> adapter, View view, final MessageList object, int position) {
                // A message without a function id has no route target, so at most its function
                // message is toasted.
                if (TextUtils.isEmpty(object.getFunctionId())) {
                    if (!TextUtils.isEmpty(object.getFunctionMessage())) {
                        ToastUtil.toastBottom(InteractiveMsgActivity.this, object.getFunctionMessage());
                    }
                } else {
                    //如果未读，进行一次读取
                    if (!CommonUtil.isOne(object.getIsRead())) {
                        Api.ready.markRead(object.getInboxId(), "2").request(null);
                    }


                    Map<String, String> map = object.getParameters();
                    // For types 301 and 251 the parameters are copied into a new map so the
                    // message's own map is not modified. The whole message is then attached as
                    // JSON under "invitationBean".
                    if ("301".equals(object.getFunctionType()) || "251".equals(object.getFunctionType())) {
                        map = new HashMap<>();
                        if (object.getParameters() != null) {
                            map.putAll(object.getParameters());
                        }
                        map.put("invitationBean", JsonUtil.objectToJson(object));
                    }

                    XLRouteHelper.want(object.getFunctionType(), object.getFunctionId(), map).by(InteractiveMsgActivity.this).go();
                }
            }
        });


        mXRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Asks the server to delete one message or, with isCleanAll 1, all of them. Local state
     * changes only on success; an emptied list closes the screen.
     */
    public void deleteMessage(String messageId, String messageType, final int isCleanAll, final MessageList object) {

        Api.ready.deleteMessage(messageId, messageType, isCleanAll).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result re_result) {

                if (isCleanAll == 1) {
                    mArrayList.clear();
                } else {
                    mArrayList.remove(object);
                }
                if (CommonUtil.isEmpty(mArrayList)) {
                    finish();
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.shortShow(InteractiveMsgActivity.this, "删除失败");
                // A failed clear-all refreshes from the server, because onClick has already
                // emptied the list locally.
                if (isCleanAll == 1) {
                    mXRecyclerView.refresh();
                }
            }
        });
    }

    /**
     * Requests the page after the current cursor. On success it either replaces the list (refresh)
     * or appends to it (load more), then advances the cursor to the last item received.
     */
    public void getInteractiveMessage(final boolean refresh) {

        String userData = null;
        // userData is sent only when CommonUtil.isNewTime accepts the current mSendTime; otherwise
        // it stays null.
        if (CommonUtil.isNewTime(mSendTime)) {
            userData = "2@" + LoginManager.getInstance().getUserId();
        }

        Api.ready.getMessageList(userData, "2", mSendTime, mSortIndex).request(new ReqCallBack<GetMessageList>() {
            @Override
            public void onReqSuccess(GetMessageList getMessageList) {


                // Old items are cleared only after a successful response, so a failed refresh
                // keeps the previous list on screen.
                if (refresh) {
                    mXRecyclerView.refreshComplete();
                    if (!CommonUtil.isEmpty(mArrayList)) {
                        mArrayList.clear();
                    }
                } else {
                    mXRecyclerView.loadMoreComplete();
                }


                // An empty page stops further loading and leaves the cursor unchanged.
                if (CommonUtil.isEmpty(getMessageList.getMessageList())) {
                    mXRecyclerView.noMoreLoading();
                } else {
                    mLoadingIndicatorView.success();
                    ArrayList<MessageList> messageList = getMessageList.getMessageList();

                    mArrayList.addAll(messageList);

                    // For example, a 20-item page makes index 19 the source of the next cursor,
                    // and the next load-more asks for items after it.
                    int index = messageList.size() - 1;
                    mSendTime = messageList.get(index).getSendTime();
                    mSortIndex = messageList.get(index).getSortIndex();

                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (refresh) {
                    mXRecyclerView.refreshComplete();
                } else {
                    mXRecyclerView.loadMoreComplete();
                }
                // Both refresh and load-more failures switch the indicator to its error state,
                // whose retry is onErrorReLoadData.
                mLoadingIndicatorView.error();
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // The list is emptied at once, before the server replies. On success the callback then
            // finds it empty and finishes the activity.
            if (!CommonUtil.isEmpty(mArrayList)) {
                deleteMessage(null, "2", 1, null);
                mArrayList.clear();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_interactive_msg);
        setStatusBarColor();

    }

    @Override
    public void onErrorReLoadData() {
        // Retry from the error state: show loading and reload the first page.
        mLoadingIndicatorView.loading();
        mSendTime = null;
        mSortIndex = null;
        getInteractiveMessage(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every return to the screen, so read state and deletions made elsewhere
        // appear.
        mXRecyclerView.refresh();
    }
}
