/*
 * Lists pending check entries, each with avatar, name and description, and reports the user's
 * agree or deny tap for a row's entry through an OnApproveListener. Rows are bound by the inner
 * ViewHolder, which looks up its views and replaces both click listeners on every bind.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_CircleRegisterDetail;

public class CircleActAuditAdapter extends EfficientRecyclerAdapter<M_CircleRegisterDetail.CheckBean> {

    /**
     * One option object shared by every row, so all avatars show the default head drawable while
     * loading.
     */
    private ImageOption mDefaultOption = new ImageOption();
    private OnApproveListener mListener;

    public CircleActAuditAdapter(List<M_CircleRegisterDetail.CheckBean> objects, OnApproveListener listener) {
        super(objects);
        mListener = listener;
        mDefaultOption.setLoadingDrawableId(R.mipmap.ic_default_head);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_circle_act_audit;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_CircleRegisterDetail.CheckBean>> getViewHolderClass(int viewType) {
        return ViewHolder.class;
    }

    @Override
    public int size() {
        // Reports zero when no backing list is set, so the superclass size is only asked for when
        // a list exists.
        return getObjects() == null ? 0 : super.size();
    }

    /**
     * Implemented by the screen that owns the list; the adapter only forwards the tapped row's
     * entry and does no approval itself.
     */
    public interface OnApproveListener {
        void onAgree(M_CircleRegisterDetail.CheckBean item);

        void onDeny(M_CircleRegisterDetail.CheckBean item);
    }

    public class ViewHolder extends EfficientViewHolder<M_CircleRegisterDetail.CheckBean> {
        ImageView mIvIcon;
        TextView mTvName;
        TextView mTvDescribe;
        TextView mTvDeny;
        TextView mTvAgree;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        @Override
        protected void updateView(Context context, M_CircleRegisterDetail.CheckBean item) {
            // The fields are reassigned on every bind from findViewByIdEfficient, so they always
            // point into the current itemView.
            mIvIcon = (ImageView) findViewByIdEfficient(R.id.iv_icon_circle_act_audit);
            mTvName = (TextView) findViewByIdEfficient(R.id.tv_name_circle_act_audit);
            mTvDescribe = (TextView) findViewByIdEfficient(R.id.tv_describe_circle_act_audit);
            mTvDeny = (TextView) findViewByIdEfficient(R.id.tv_deny_circle_act_audit);
            mTvAgree = (TextView) findViewByIdEfficient(R.id.tv_agree_circle_act_audit);

            mTvName.setText(item.realName);

            mTvDescribe.setText(item.userDescribe);

            ImageManager.bindImage(mIvIcon, item.icon, mDefaultOption);

            // Listeners are set anew on each bind, so a recycled row reports the entry it
            // currently shows, not the one it was created for; a null listener makes taps do
            // nothing.
            mTvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onAgree(item);
                    }
                }
            });

            mTvDeny.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onDeny(item);
                    }
                }
            });
        }
    }
}
