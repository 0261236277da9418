/*
 * Contract between the member-selection page and the presenter that supplies its data, texts,
 * adapters and result. The page should set an OnDataStatusListener before initData, because the
 * implementations report readiness only to a listener that is already set. It should also call
 * initContentView before initAdapter.
 */
package net.fenrezo.im.util.helper.contact;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.model.contact.ContactUser;

/**
 * 此接口规定一组方法用于为选择成员页面提供回调处理
 */
public interface SelectContactGroupPresenterImp {

    interface OnDataStatusListener {
        void onPrepared();

        void onError();

        /**
         * Asks the page to refresh its own UI, such as the count in the title, after the selection
         * changes outside the main list.
         */
        void OnUpdateUI();
    }

    void onResume();

    void onPause();

    View initContentView();

    void setOnDataStatusListener(OnDataStatusListener onDataEventListener);

    //加载数据
    void initData();

    boolean isDataInitCompleted();

    int getResultCode();

    //返回页面限制的最大选择人数
    int getMaxCheckCount();

    //获取页面标题
    String getTitle();

    //获取标题颜色
    int getTitleColor();

    //获取标题的右侧文本
    String getTitleRightText();

    //初始化Adapter
    void initAdapter();

    void initCheckView(RecyclerView mXRvSelectedUser);

    void notifyCheckedDataSetChanged(RecyclerView mXRvSelectedUser, ContactStatusChangeEvent event);

    void notifyDataSetChanged();

    //将选择结果写入Intent
    boolean onConfirm(Intent data);

    //获取联系人列表
    List<ContactUser> getContactUsers();

    //已选中用户个数
    int getCheckCount();

    //获取已选中的用户,以逗号分隔
    String getCheckedIds();

    //获取已选中的用户列表
    List<ContactUser> getCheckUsers();

    //获取已选中的用户列表(包含不可操作用户)
    List<ContactUser> getCheckUsersWithUnable();

    //获取已选中的用户数(包含不可操作用户)
    int getCheckedCountWithUnable();

    //获取GroupId
    String getGroupId();
}
