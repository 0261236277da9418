/*
 * Edits a list of child groups. Each row holds an editable name, a delete icon and a nested
 * four-column grid of members ending in an "add" tile. Name edits are written straight back into
 * the bound bean as the user types. Deleting a child group, adding a member and deleting a member
 * are reported to the IGroupOperator given at construction; member deletion and leader changes
 * also change the bean locally first. Each row's nested GroupMemberAdapter copies the bound bean's
 * groupMembers whenever that row shows members, and the leader toggle keeps both lists in the same
 * order.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.GroupChildMemberBean;
import net.fenrezo.space.model.LearnGroupChildBean;

public class LearnGroupChildAddAdapter extends EfficientRecyclerAdapter<LearnGroupChildBean> {

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.space_item_learn_groupchild_add;
    }

    /**
     * This one flag covers every row. Change it only through setDeleteChildVisible, which also
     * schedules the refresh that applies it.
     */
    private boolean mDeleteChildVisible=true;
    @Override
    public Class<? extends EfficientViewHolder<? extends LearnGroupChildBean>> getViewHolderClass(int viewType) {
        return LearnGroupChildAddViewHolder.class;
    }

    public interface IGroupOperator {
        void deleteGroupChild(LearnGroupChildBean learnGroupChildBean, int position);

        void addGroupMember(LearnGroupChildBean learnGroupChildBean, View targetContainer);

        void deleteGroupMember(GroupChildMemberBean member);
    }

    /**
     * The row layout and holder class come from the two overrides above, so the constructor passes
     * only the data list.
     */
    public LearnGroupChildAddAdapter(@NonNull List<LearnGroupChildBean> datas, @NonNull IGroupOperator groupOperator) {
        super(datas);
        mIGroupOperator = groupOperator;
    }

    @NonNull
    private IGroupOperator mIGroupOperator;

    /**
     * The bean's leader is cleared before the operator is told, so the operator already sees a
     * group without a leader.
     */
    private void deleteGroupChild(LearnGroupChildBean learnGroupChildBean, int position) {
        learnGroupChildBean.clearLeader();
        mIGroupOperator.deleteGroupChild(learnGroupChildBean, position);
    }

    private void addGroupMember(LearnGroupChildBean learnGroupChildBean, View targetContainer) {

        mIGroupOperator.addGroupMember(learnGroupChildBean, targetContainer);

    }

    /**
     * The leader flag is cleared and the member is taken out of the bean before notifyItemChanged
     * runs. The rebound row then shows the lower count, and switches to the empty "add" frame if
     * the group is now empty. The operator is notified last.
     */
    private void deleteGroupMember(GroupMemberAdapter adapter, LearnGroupChildBean learnGroupChildBean, GroupChildMemberBean memberBean) {
        memberBean.setIsLeader(false);
        learnGroupChildBean.groupMembers.remove(memberBean);
        notifyItemChanged(indexOf(learnGroupChildBean));
        mIGroupOperator.deleteGroupMember(memberBean);
    }


    public class LearnGroupChildAddViewHolder extends EfficientViewHolder<LearnGroupChildBean> implements View.OnClickListener, TextWatcher {

        private GroupMemberAdapter mGroupMemberAdapter;
        private EditText mEtGroupChildName;

        /**
         * Listeners are wired once per holder and call getObject() when the event fires, so they
         * act on whatever bean the recycled holder is bound to at that moment.
         */
        public LearnGroupChildAddViewHolder(final View itemView) {
            super(itemView);
            setOnClickListener(R.id.iv_delete_group_child, this);
            UIUtils.trySetRippleBg(findViewByIdEfficient(R.id.iv_delete_group_child));
            setOnClickListener(R.id.ll_add_group_member, this);
            mEtGroupChildName = findViewByIdEfficient(R.id.et_group_child_name);

            mEtGroupChildName.addTextChangedListener(this);
            mEtGroupChildName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus with an empty name only shows a toast. The empty name stays in
                    // the bean, and focus is not pulled back.
                    if (!hasFocus) {
                        LearnGroupChildBean childBean = getObject();
                        if (childBean != null) {
                            if (TextUtils.isEmpty(childBean.groupChildName)) {
                                ToastUtil.toastBottom(v.getContext(), "小组名称不能为空");
                            }
                        }
                    }
                }
            });

            // Each holder owns one nested member adapter on a four-column grid. The footer reuses
            // the member layout with the name hidden, and its photo serves as the "add member"
            // button.
            RecyclerView recyclerView = findViewByIdEfficient(R.id.xrv_group_member);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 4));
            mGroupMemberAdapter = new GroupMemberAdapter();
            recyclerView.setAdapter(mGroupMemberAdapter);

            View footView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.space_item_group_member_leader, recyclerView, false);
            footView.findViewById(R.id.tv_member_name).setVisibility(View.GONE);
            ImageView addPhoto = footView.findViewById(R.id.iv_photo);
            addPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole row view is passed as the target container, the same as for the
                    // ll_add_group_member click.
                    LearnGroupChildAddAdapter.this.addGroupMember(getObject(), itemView);
                }
            });
            addPhoto.setImageResource(R.mipmap.img_add_goup_member);
            mGroupMemberAdapter.setFootView(footView);
        }

        @Override
        protected void updateView(Context context, LearnGroupChildBean learnGroupChildBean) {
            // Setting the EditText text fires the TextWatcher below, which writes the trimmed text
            // back into the bean that getObject() returns.
            setText(R.id.et_group_child_name, learnGroupChildBean.groupChildName);
            if (learnGroupChildBean.isChildNameFocus()) {
                findViewByIdEfficient(R.id.et_group_child_name).requestFocus();
            }
            setText(R.id.tv_group_child_member_amount, String.format("(%s人)", learnGroupChildBean.getMemberNum()));

            setVisible(R.id.iv_delete_group_child, mDeleteChildVisible);
            // The nested adapter is refreshed only when the group has members. In the empty case
            // the list frame is hidden but may still hold the members of a bean bound earlier.
            if (learnGroupChildBean.getMemberNum() <= 0) {
                setVisible(R.id.frame_add_group_member, true);
                setVisible(R.id.frame_group_member_list, false);
            } else {
                setVisible(R.id.frame_add_group_member, false);
                setVisible(R.id.frame_group_member_list, true);
                mGroupMemberAdapter.setLearnGroupChildBean(learnGroupChildBean);
            }
        }

        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == R.id.iv_delete_group_child) {
                // The position is taken from getAdapterPosition when the click happens and passed
                // on unchecked.
                deleteGroupChild(getObject(), getAdapterPosition());
            } else if (vId == R.id.ll_add_group_member) {
                addGroupMember(getObject(), getView());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * The stored name is always trimmed, so typing "  " stores an empty name, which the focus
         * check above then reports.
         */
        @Override
        public void afterTextChanged(Editable s) {
            LearnGroupChildBean learnGroupChildBean = getObject();
            if (learnGroupChildBean != null) {
                learnGroupChildBean.groupChildName = mEtGroupChildName.getText().toString().trim();
            }

        }
    }

    /**
     * Calling with the current value does nothing. Otherwise the flag changes at once, but
     * notifyDataSetChanged is handed to XLExecutor.runOnUiThread with 400 as its second argument,
     * so rows show the old visibility until that runs.
     */
    public void setDeleteChildVisible(boolean visible) {
        if (visible != mDeleteChildVisible) {
            mDeleteChildVisible = visible;
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            },400);

        }
    }

    /**
     * This is an inner, non-static class, so its holders can reach the outer adapter's
     * deleteGroupMember. Its item list is its own, refilled from the bean's groupMembers by
     * updateUI.
     */
    public class GroupMemberAdapter extends HeadFootRecyclerAdapter<GroupChildMemberBean> {

        @Override
        public int getLayoutResId(int viewType) {
            return R.layout.space_item_group_member_leader;
        }

        @Override
        public Class<? extends EfficientViewHolder<? extends GroupChildMemberBean>> getViewHolderClass(int viewType) {
            return GroupMemberViewHolder.class;
        }

        private LearnGroupChildBean mLearnGroupChildBean;

        /**
         * It starts empty. Contents arrive only through setLearnGroupChildBean.
         */
        public GroupMemberAdapter() {
            super(new ArrayList<>());
        }

        public void setLearnGroupChildBean(LearnGroupChildBean learnGroupChildBean) {
            mLearnGroupChildBean = learnGroupChildBean;
            updateUI();
        }

        /**
         * This toggles leadership. The old flag is read before clearLeader, so tapping the current
         * leader leaves the group without one, and tapping anyone else makes that member the only
         * leader. The member is then moved to the front of both the adapter list and the bean
         * list. Example: with [A, B, C], tapping C at position 2 marks C as leader, and both lists
         * become [C, A, B].
         */
        private void setLeader(GroupChildMemberBean childMemberBean, int adapterPosition) {
            final boolean isLeader = childMemberBean.isLeader();
            mLearnGroupChildBean.clearLeader();
            childMemberBean.setIsLeader(!isLeader);
            if (adapterPosition != 0) {
                move(adapterPosition, 0);
                mLearnGroupChildBean.groupMembers.add(0, mLearnGroupChildBean.groupMembers.remove(adapterPosition));
            }
            notifyDataSetChanged();
        }

        /**
         * The list is replaced, not merged: clear first so members of a previously bound bean do
         * not remain.
         */
        private void updateUI() {
            clear();
            addAll(mLearnGroupChildBean.groupMembers);
        }

        public class GroupMemberViewHolder extends EfficientViewHolder<GroupChildMemberBean> implements View.OnClickListener {

            public GroupMemberViewHolder(View itemView) {
                super(itemView);
                findViewByIdEfficient(R.id.ll_member_container).setOnClickListener(this);
            }

            @Override
            protected void updateView(Context context, GroupChildMemberBean memberBean) {
                // The avatar is loaded into the circular-avatar style from the common image
                // provider.
                ImageManager.bindImage(getContext(), (ImageView) findViewByIdEfficient(R.id.iv_photo), memberBean.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());

                setText(R.id.tv_member_name, memberBean.userName);
                setVisible(R.id.iv_leader, memberBean.isLeader());
            }

            @Override
            public void onClick(View v) {
                int vId = v.getId();
                if (vId == R.id.ll_member_container) {
                    onMemberActionMoreClick(v);
                }
            }


            /**
             * Opens a drop-down with "delete member" and "set/cancel leader" actions. Each action
             * runs first and then dismisses the popup.
             */
            private void onMemberActionMoreClick(View v) {
                new XLPopup.Builder(v.getContext(), v)
                        .setLayout(R.layout.pop_group_member_action_more)
                        .setPopupCallback(new XLPopup.IPopupCallback() {
                            @Override
                            public void onLoad(View popView, final PopupWindow popupWindow) {
                                // The popup takes focus and keeps the soft keyboard hidden, so the
                                // name EditText's keyboard does not stay up over it.
                                popupWindow.setFocusable(true);
                                popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                popView.findViewById(R.id.tv_delete_member).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onDeleteMemberClick();
                                        popupWindow.dismiss();
                                    }
                                });

                                TextView tvSetLeader = popView.findViewById(R.id.tv_set_leader);
                                tvSetLeader.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        onSetLeaderClick();
                                        popupWindow.dismiss();
                                    }
                                });

                                // The label reflects the member's current state, matching the
                                // toggle done by setLeader.
                                tvSetLeader.setText(getObject().isLeader() ? "取消组长" : "设为组长");
                            }

                        }).setReMeasure(true)
                        .setShiftX(50)
                        .build()
                        .showAsDropDown();
            }

            private void onDeleteMemberClick() {
                // Passes this row's nested adapter and its bound child group, so the outer adapter
                // can update the bean and refresh the row.
                deleteGroupMember(GroupMemberAdapter.this, mLearnGroupChildBean, getObject());
            }

            private void onSetLeaderClick() {
                setLeader(getObject(), getAdapterPosition());
            }
        }
    }
}
