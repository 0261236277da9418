/*
 * Lists achievements in a header/footer recycler adapter, completed ones first, with a section
 * title above the first completed item and above the first incomplete item. The constructor and
 * onAchievesChange sort mAchieves in place and rebuild mTitleHolders. The inner AchieveViewHolder
 * reads both when binding, matching its item's index against each title's position. Titles are
 * therefore only correct after onAchievesChange has run on the current list.
 */
package net.fenrezo.xuelets.app.user.achieve.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.achieve.model.Achieve;

public class AchieveAdapter extends HeadFootRecyclerAdapter<Achieve> {
    private List<Achieve> mAchieves;
    private List<TitleHolder> mTitleHolders = new ArrayList<>();

    public AchieveAdapter(List<Achieve> achieves) {
        super(R.layout.item_title_achieve, AchieveViewHolder.class, achieves);
        mAchieves = achieves;
        // Sorts and builds the titles before any item is bound.
        onAchievesChange();
    }

    /**
     * Example: 3 of 5 complete gives a completed title at 0 and an incomplete title at 3 showing
     * 2. With none complete, a single title sits at 0. With all 5 complete, the second title's
     * position is 5, which matches no item index.
     */
    private void initTitleHolder() {
        int completeNum = 0;
        for (Achieve achieve : mAchieves) {
            if (achieve.isComplete()) {
                ++completeNum;
            }
        }

        // Clearing first keeps repeated calls from stacking duplicate titles.
        mTitleHolders.clear();
        if (completeNum != 0) {
            mTitleHolders.add(new TitleHolder(0, String.format("已获 (%d)", completeNum)));
            mTitleHolders.add(new TitleHolder(completeNum, String.format("未获 (%d)", mAchieves.size() - completeNum)));
        } else {
            mTitleHolders.add(new TitleHolder(0, String.format("未获 (%d)", mAchieves.size())));
        }
    }

    /**
     * Puts completed items first. Two items in the same state compare as 0, and Collections.sort
     * is stable, so each group keeps its prior order; the title positions rely on this grouping.
     */
    private void sortAchieves() {
        Collections.sort(mAchieves, new Comparator<Achieve>() {
            @Override
            public int compare(Achieve o1, Achieve o2) {
                int result = 0;
                if (o1.isComplete() != o2.isComplete()) {
                    if (!o1.isComplete()) {
                        result = 1;
                    } else if (!o2.isComplete()) {
                        result = -1;
                    }
                }

                return result;
            }
        });
    }

    /**
     * Call after the list or any completion flag changes. If CommonUtil.isEmpty reports the list
     * empty, nothing is re-sorted and the old titles stay.
     */
    public void onAchievesChange() {
        if (!CommonUtil.isEmpty(mAchieves)) {
            sortAchieves();
            initTitleHolder();
        }
    }

    /**
     * Inner, non-static class, so binding can read the adapter's mAchieves and mTitleHolders.
     */
    public class AchieveViewHolder extends EfficientViewHolder<Achieve> {
        ImageView mIvAchieveMedal;
        TextView mTvAchieveName;
        TextView mTvCompleteTime;
        TextView mTvAchieveContent;
        ImageView mIvAchieveShowFlag;
        TextView mTitle;

        RelativeLayout mRelativeLayout;


        public AchieveViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * indexOf matches by identity, since Achieve doesn't override equals. The loop shows the
         * first title positioned at this index and hides the view otherwise. With no titles, the
         * view's visibility is left as it was.
         */
        private void initTitle(Achieve achieve) {
            for (TitleHolder titleHolder : mTitleHolders) {
                int position = mAchieves.indexOf(achieve);
                if (titleHolder.position == position) {
                    mTitle.setVisibility(View.VISIBLE);
                    mTitle.setText(titleHolder.title);
                    break;
                } else {
                    mTitle.setVisibility(View.GONE);
                }
            }
        }

        private void initView(Achieve achieve) {
            // Both branches set alpha and date visibility, so a reused holder never keeps another
            // item's state.
            if (achieve.isComplete()) {
                mRelativeLayout.setAlpha(1);
                String dateStr = DateTimeUtil.longToDateStr(achieve.getCreateTime(), "yyyy-MM-dd");
                mTvCompleteTime.setText(dateStr);
                mTvCompleteTime.setVisibility(View.VISIBLE);
            } else {
                mRelativeLayout.setAlpha(0.7f);
                mTvCompleteTime.setVisibility(View.GONE);
            }
            mTvAchieveName.setText(achieve.getTitle());
            mTvAchieveContent.setText(achieve.getSummary());

            if (achieve.isShowStatus()) {
                mIvAchieveShowFlag.setVisibility(View.VISIBLE);
            } else {
                mIvAchieveShowFlag.setVisibility(View.GONE);
            }

            // A failed load falls back to the default achievement image.
            ImageManager.loadDrawable(getContext(), achieve.getBigIcon(), new ILoadingCallback() {
                @Override
                public void onSuccess(Drawable resource, Bitmap bitmap) {
                    mIvAchieveMedal.setImageBitmap(bitmap);
                }

                @Override
                public void onFail() {
                    mIvAchieveMedal.setImageResource(R.mipmap.icon_defualt_achieve_middle);
                }
            });
        }

        /**
         * Views are looked up before initTitle and initView run, because both use these fields.
         */
        @Override
        protected void updateView(Context context, Achieve achieve) {
            mIvAchieveMedal = findViewByIdEfficient(R.id.iv_achieve_medal);
            mTvAchieveName = findViewByIdEfficient(R.id.tv_achieve_name);
            mTvCompleteTime = findViewByIdEfficient(R.id.tv_complete_time);
            mTvAchieveContent = findViewByIdEfficient(R.id.tv_achieve_content);
            mIvAchieveShowFlag = findViewByIdEfficient(R.id.iv_achieve_show_flag);
            mTitle = findViewByIdEfficient(R.id.tv_achieve_title);
            mRelativeLayout = findViewByIdEfficient(R.id.rv_achieve);
            initTitle(achieve);
            initView(achieve);
        }
    }

    /**
     * Title text plus the mAchieves index of the item it appears above.
     */
    private class TitleHolder {
        int position;
        String title;

        public TitleHolder(int position, String title) {
            this.position = position;
            this.title = title;
        }
    }
}
