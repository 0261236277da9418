/*
 * Slides up a panel listing members in a five-column grid where taps toggle selection, a counter
 * shows unselected and selected totals, and a confirm button hands the selection to
 * SelectCallBack. bindData loads members with selections cleared and shows the panel; the arrow,
 * the confirm button or a caller hides it through showOrHidden. Both directions run one
 * ValueAnimator over heights from 0 to mTargetHeight, turned into a scroll offset, while a bitmap
 * snapshot stands in for the live content. AnimationCallBack sees each height and the end of a
 * hide.
 */
package net.fenrezo.space.view.group;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.ViewCaptureUtil;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.GroupChildMemberBean;

public class SelectGroupMemberView extends RelativeLayout implements View.OnClickListener {

    public static final int NUM_COLUMN = 5;
    private List<GroupChildMemberBean> mSpaceStudents = new ArrayList<>();
    /**
     * Chosen beans in tap order, kept in step with each bean's isSelected flag; confirm passes
     * this same list, which the next bindData clears.
     */
    private List<GroupChildMemberBean> mSelectedStudents = new ArrayList<>();

    private TextView mTextView;
    private Button mButton;
    private RecyclerView mRecyclerView;
    private ImageView mImageView;
    private ImageView mIvProjection;
    private View mProjectionContent;

    private SelectGroupAdapter mSelectGroupAdapter;
    private ValueAnimator valueAnimator;
    /**
     * Header height plus three grid rows; the content panel is fixed to it, and the animation
     * slides across exactly this distance.
     */
    private int mTargetHeight;

    private SelectCallBack mSelectCallBack;
    private AnimationCallBack mAnimationCallBack;
    /**
     * The state the panel is moving to, set at the start of showOrHidden rather than when the
     * animation ends.
     */
    private boolean mIsShow;


    public SelectGroupMemberView(Context context) {
        this(context, null);
    }

    public SelectGroupMemberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectGroupMemberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_select_group_members, this);
        setClickable(true);
        mImageView = (ImageView) findViewById(R.id.iv_selectMember_down);
        mImageView.setOnClickListener(this);
        UIUtils.trySetRippleBg(mImageView);
        mTextView = (TextView) findViewById(R.id.tv_selectMember_count);
        mButton = (Button) findViewById(R.id.bt_selectMember_confirm);
        mButton.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rc_selectMember);
        mRecyclerView.setAdapter(mSelectGroupAdapter = new SelectGroupAdapter(mSpaceStudents));
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), NUM_COLUMN));

        mSelectGroupAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<GroupChildMemberBean>() {
            @Override
            public void onItemClick(EfficientAdapter<GroupChildMemberBean> adapter, View itemView, GroupChildMemberBean groupChildMemberBean, int position) {
                // The list is updated from the flag's old value before the flag flips, so the two
                // stay in step; the whole grid is then redrawn to show the new icon.
                if (groupChildMemberBean.isSelected) {
                    mSelectedStudents.remove(groupChildMemberBean);
                } else {
                    mSelectedStudents.add(groupChildMemberBean);
                }
                groupChildMemberBean.isSelected = !groupChildMemberBean.isSelected;
                mSelectGroupAdapter.notifyDataSetChanged();
                updateText();
            }
        });
        // For a 48 px header and 80 px rows this gives 48 + 3 × 80 = 288 px; longer member lists
        // scroll inside the grid.
        mTargetHeight = getResources().getDimensionPixelOffset(R.dimen.tittle_group_member_height) + 3 * getResources().getDimensionPixelOffset(R.dimen.item_group_member_height);
        mIvProjection = (ImageView) findViewById(R.id.iv_projection);
        mProjectionContent = findViewById(R.id.rl_content);
        if (mProjectionContent.getLayoutParams() == null) {
            mProjectionContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mTargetHeight));
        } else {
            mProjectionContent.getLayoutParams().height = mTargetHeight;
        }
        initAnim();
    }

    //初始化动画
    private void initAnim() {
        valueAnimator = ValueAnimator.ofInt(0, mTargetHeight);
        valueAnimator.setTarget(SelectGroupMemberView.this);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @SuppressWarnings("ResourceType")
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curHeight = (int) animation.getAnimatedValue();
                // With a target of 288, height 0 scrolls to -288, pushing the content a full panel
                // down and out of view; 144 gives -144, and 288 gives 0, fully in place.
                setScrollY(curHeight - mTargetHeight);
                if (mAnimationCallBack != null) {
                    mAnimationCallBack.onAnimationUpdate(curHeight);
                }
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Puts the content at the fully hidden offset before the first update frame.
                setScrollY(-mTargetHeight);
                // Only a show sets alpha to 0, so this fades in over half the run, 200 ms of the
                // 400 ms show.
                if (getAlpha() != 1.0f) {
                    animate().alpha(1.0f).setDuration(animation.getDuration() / 2).setInterpolator(new AccelerateInterpolator()).start();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Puts the live content back in place of the snapshot and drops the bitmap in
                // either direction, but reports onEnd only after a hide.
                mProjectionContent.setVisibility(VISIBLE);
                mIvProjection.setVisibility(GONE);
                mIvProjection.setImageDrawable(null);
                if (!mIsShow) {
                    if (null != mAnimationCallBack) {
                        mAnimationCallBack.onEnd();
                    }
                }
            }
        });
    }

    //清除已选记录
    private void clearSelect(List<GroupChildMemberBean> spaceStudents) {
        for (GroupChildMemberBean groupChildMemberBean : spaceStudents) {
            groupChildMemberBean.isSelected = false;
        }
    }

    private void updateText() {
        // With 12 members and 3 selected this reports 9 unselected and 3 selected.
        mTextView.setText(String.format("未选%d人，已选择%d人", (mSelectGroupAdapter.getObjects().size() - mSelectedStudents.size()), mSelectedStudents.size()));
    }

    public void bindData(List<GroupChildMemberBean> spaceStudents) {
        // Flags are reset on the incoming beans before they are added, so marks from an earlier
        // session don't show as chosen while mSelectedStudents is empty.
        mSelectGroupAdapter.clear();
        mSelectedStudents.clear();
        clearSelect(spaceStudents);
        mSelectGroupAdapter.addAll(spaceStudents);
        updateText();
        mSelectGroupAdapter.notifyDataSetChanged();
        showOrHidden(true);
    }

    public boolean isShow() {
        return mIsShow;
    }

    private static class SelectGroupAdapter extends EfficientRecyclerAdapter<GroupChildMemberBean> {

        SelectGroupAdapter(List<GroupChildMemberBean> list) {
            super(list);
        }

        @Override
        public int getLayoutResId(int viewType) {
            return R.layout.item_group_member;
        }

        @Override
        public Class<? extends EfficientViewHolder<? extends GroupChildMemberBean>> getViewHolderClass(int viewType) {
            return SelectGroupHolder.class;
        }
    }

    public static class SelectGroupHolder extends EfficientViewHolder<GroupChildMemberBean> {

        public SelectGroupHolder(View view) {
            super(view);
        }

        /**
         * The item layout's root must be a GroupItemView, since updateView casts the holder's view
         * to it.
         */
        @Override
        protected void updateView(Context context, GroupChildMemberBean data) {
            ((GroupItemView) getView()).bindData(data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_selectMember_down) {
            //点击下拉
            showOrHidden(false);
        } else if (id == R.id.bt_selectMember_confirm) {
            //点击确定，代表选择了群成员
            if (null != mSelectCallBack) {
                mSelectCallBack.onSelect(mSelectedStudents);
            }
            showOrHidden(false);
        }
    }


    public void setAnimationCallBack(AnimationCallBack animationCallBack) {
        mAnimationCallBack = animationCallBack;
    }

    public void setSelectCallBack(SelectCallBack selectCallBack) {
        mSelectCallBack = selectCallBack;
    }

    public void showOrHidden(boolean isShow) {
        // Calls for the current state are ignored, so hiding an already hidden panel does not run
        // the animator backwards.
        if (mIsShow == isShow) {
            return;
        }
        // Without layout params nothing changes, mIsShow included, so a later call can still show
        // the panel.
        if (getLayoutParams() == null)
            return;
        mIsShow = isShow;
        if (isShow) {
            valueAnimator.setDuration(400);
            // Alpha 0 hides the panel through the 50 ms wait and the start delay until
            // onAnimationStart fades it in.
            setAlpha(0);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 50 ms the content is captured to a bitmap and the still image is
                    // animated instead of the live grid; the slide begins after a further 160 ms.
                    mIvProjection.setImageBitmap(ViewCaptureUtil.createBitmapFromView(mProjectionContent));
                    mProjectionContent.setVisibility(GONE);
                    mIvProjection.setVisibility(VISIBLE);
                    valueAnimator.setStartDelay(160);
                    valueAnimator.start();
                }
            }, 50);
        } else {
            valueAnimator.setDuration(300);
            // Clears the 160 ms show delay so the hide starts at once; reverse runs from the
            // animator's current value back to 0.
            valueAnimator.setStartDelay(0);
            valueAnimator.reverse();
        }
    }

    public interface SelectCallBack {
        void onSelect(List<GroupChildMemberBean> selectedStudents);
    }

    public interface AnimationCallBack {

        /**
         * Receives the animated height, from 0 when hidden up to mTargetHeight when fully shown.
         */
        void onAnimationUpdate(int currentValue);

        void onEnd();
    }
}
