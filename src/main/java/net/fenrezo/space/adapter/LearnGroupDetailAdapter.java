/*
 * Shows child groups read-only. Each row shows the group name with its member count above a
 * four-column grid of member avatars, with a marker on the leader. All holder and adapter classes
 * are static and have no click handling. Each row's member grid is refilled from the bean every
 * time the row is bound.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.GroupChildMemberBean;
import net.fenrezo.space.model.LearnGroupChildBean;

public class LearnGroupDetailAdapter extends EfficientRecyclerAdapter<LearnGroupChildBean> {


    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.space_item_learn_group_detail;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends LearnGroupChildBean>> getViewHolderClass(int viewType) {
        return LearnGroupDetailViewHolder.class;
    }

    public static class LearnGroupDetailViewHolder extends EfficientViewHolder<LearnGroupChildBean> {
        private GroupMemberDetailAdapter mMemberDetailAdapter;

        public LearnGroupDetailViewHolder(View itemView) {
            super(itemView);

            // Each holder builds its own nested grid and adapter once, and reuses them across
            // rebinds.
            RecyclerView mRecyclerView = findViewByIdEfficient(R.id.xrv_group_member);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setLayoutManager(new GridLayoutManager(mRecyclerView.getContext(), 4));
            mMemberDetailAdapter = new GroupMemberDetailAdapter();
            mRecyclerView.setAdapter(mMemberDetailAdapter);
        }

        @Override
        protected void updateView(Context context, LearnGroupChildBean learnGroupChildBean) {
            // There are two spaces before the count, so a group named "A" with 3 members shows "A
            // (3人)".
            setText(R.id.tv_group_child_name, String.format("%s  (%s人)", learnGroupChildBean.groupChildName, learnGroupChildBean.getMemberNum()));
            // The list is cleared first so a recycled holder never shows an earlier group's
            // members. A group with zero members leaves the grid empty.
            mMemberDetailAdapter.clear();
            if (learnGroupChildBean.getMemberNum() > 0) {
                mMemberDetailAdapter.addAll(learnGroupChildBean.groupMembers);
            }
        }
    }

    public static class GroupMemberDetailAdapter extends EfficientRecyclerAdapter<GroupChildMemberBean> {

        @Override
        public int getLayoutResId(int viewType) {
            return R.layout.space_item_group_member_leader;
        }

        @Override
        public Class<? extends EfficientViewHolder<? extends GroupChildMemberBean>> getViewHolderClass(int viewType) {
            return GroupMemberDetailViewHolder.class;
        }

    }

    public static class GroupMemberDetailViewHolder extends EfficientViewHolder<GroupChildMemberBean> {

        public GroupMemberDetailViewHolder(View itemView) {
            super(itemView);

            TextView textView = findViewByIdEfficient(R.id.tv_member_name);
            // This removes any compound drawables from the name view of the member layout, so only
            // the plain name text is shown.
            textView.setCompoundDrawables(null, null, null, null);

        }

        @Override
        protected void updateView(Context context, GroupChildMemberBean memberBean) {
            ImageManager.bindImage(getContext(), ((ImageView) findViewByIdEfficient(R.id.iv_photo)), memberBean.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
            setText(R.id.tv_member_name, memberBean.userName);
            setVisible(R.id.iv_leader, memberBean.isLeader());
        }

    }

}
