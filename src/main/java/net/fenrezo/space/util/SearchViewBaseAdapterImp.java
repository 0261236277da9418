package net.fenrezo.space.util;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * 用于搜索框架的接口 用于减轻Activity的职责
 * <p>1. View initContentView()</p>
 * <p>2. void initData() </p>
 * <p>3. void initAdapter() </p>
 * <p>4. void initCheckView(RecyclerView view) , getCheckCount(),获取选中的数量</p>
 * <p>5. boolean onConfirm()</p>
 * <p>6. void onPause();void onResume();boolean isNeedSearch();</p>
 * <p>7. String getCheckedIds();resultCode() </p>
 */

public interface SearchViewBaseAdapterImp<T> {

    View initContentView();

    void initData();

    void initAdapter();

    void initCheckView(RecyclerView view);

    int getCheckCount();

    boolean onConfirm(Intent data);

    void onPause();

    void onResume();

    boolean isNeedSearch();

    String getCheckedIds();

    int getResultCode();

    /**
     * Receives the view that lists checked items and the item whose check state changed.
     */
    void notifyCheckedDataSetChanged(RecyclerView checkedView, T t);

    void notifyDataSetChanged();

    /**
     * 判断数据是否已经更新完毕
     *
     * @return true为完成 false为未完成
     */
    boolean isDataInitCompleted();

    /**
     * 数据状态监听
     */
    interface OnDataStatusListener<T> {

        /**
         * 通知刷新UI     与notifyDataSetChange不同，这个值触发于数据准备完毕，可用来刷新其它UI
         */
        void OnUpdateUI();

        /**
         * 网络请求错误
         */
        void onError();

        /**
         * 在请求开始的时候调用
         */
        void onPrepared();

        /**
         * 搜索返回的listener
         * @param searchResultModels 结果
         * @param isSearch 是否为搜索返回
         */
        void onSearchResult(List<T> searchResultModels, boolean isSearch);

        /**
         * 当选择改变的时候调用
         *
         * @param currentModel 当前选中的数据
         */
        void onCheckedChanged(T currentModel);

        void onDataEmpty(String text);

        /**
         * SearchViewBaseAdapter.onCancel forwards here, but only when a listener was given.
         */
        void onSearchViewCancel();
    }

    String getTitle();

    String getTitleRightText();

    int getTitleColor();

    List<T> getAllModel();

    List<T> getCheckModel();
}
