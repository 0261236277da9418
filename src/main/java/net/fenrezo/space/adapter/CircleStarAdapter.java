/*
 * Shows a ranked list of circle members, each row with a rank, avatar, name, role and score.
 * mScoreType decides which score field is shown, and setType can change it at any time, which
 * rebinds every row. The rank comes from the row's adapter position, not from the item.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.CircleStarFragment;
import net.fenrezo.space.model.M_CircleStar;
import net.fenrezo.space.util.CircleUtils;

public class CircleStarAdapter extends EfficientRecyclerAdapter<M_CircleStar> {
    /**
     * Rank images for the first three places, indexed by position minus one.
     */
    @DrawableRes
    private final int[] mRankResArr = new int[]{R.mipmap.ic_rank_1, R.mipmap.ic_rank_2, R.mipmap.ic_rank_3};
    private CircleStarFragment.ScoreType mScoreType;

    public CircleStarAdapter(List<M_CircleStar> list, CircleStarFragment.ScoreType scoreType) {
        super(list);
        mScoreType = scoreType;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_circle_star;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_CircleStar>> getViewHolderClass(int viewType) {
        return ViewHolder.class;
    }

    public void setType(CircleStarFragment.ScoreType type) {
        mScoreType = type;
        notifyDataSetChanged();
    }

    @Override
    public int size() {
        // Reports an empty list instead of delegating when there is no backing list.
        return getObjects() == null ? 0 : super.size();
    }

    public class ViewHolder extends EfficientViewHolder<M_CircleStar> {

        /**
         * Field initializers run after the super constructor, so the holder already has its item
         * view when these lookups happen.
         */
        TextView mTvRank = (TextView) findViewByIdEfficient(R.id.tv_rank_circle_star);
        ImageView mIvHead = (ImageView) findViewByIdEfficient(R.id.iv_head_circle_star);

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void setRank() {
            int rank = getAdapterPosition();
            // Positions 1 to 3 show a medal image and no text; for example, position 2 uses
            // mRankResArr[1]. Higher positions show the number and clear any image left over from
            // a recycled row.
            if (rank <= 3) {
                mTvRank.setText("");
                mTvRank.setCompoundDrawablesWithIntrinsicBounds(0, 0, mRankResArr[rank - 1], 0);
            } else {
                mTvRank.setText(String.valueOf(rank));
                mTvRank.setCompoundDrawables(null, null, null, null);
            }
        }

        private void setScore(M_CircleStar circleStar) {
            String scoreTxt;
            // HEAT and any other type show postScore; only ACTIVATE shows activityScore.
            switch (mScoreType) {
                case HEAT:
                    scoreTxt = circleStar.postScore;
                    break;
                case ACTIVATE:
                    scoreTxt = circleStar.activityScore;
                    break;
                default:
                    scoreTxt = circleStar.postScore;
            }

            setText(R.id.tv_score_circle_star, scoreTxt);
        }

        @Override
        protected void updateView(Context context, M_CircleStar item) {
            setText(R.id.tv_name_circle_star, item.userName);
            setText(R.id.tv_role_circle_star, item.userDescribe);
            setRank();
            setScore(item);

            //头像
            ImageManager.bindImage(mIvHead, item.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
            // A new listener is set on every bind and captures the current item, so a recycled row
            // opens the profile of the user it now shows.
            mIvHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CircleUtils.turnToSpaceActivityFromPhoto(getContext(), item.userId, false);
                }
            });


        }
    }
}
