/*
 * Variant of the circle feed whose empty icon is settable and whose zero-status beans get a
 * separate layout; all other mapping is inherited.
 */
package net.fenrezo.space.adapter;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_PostDetail;

public class CircleCollectAdapter extends CircleAdapter {

    private int emptyIconRes = R.mipmap.icon_gray_star;

    public CircleCollectAdapter(List<RE_PostDetail.PostDetailBean> objects, String currentSpaceId, String createUserId) {
        super(objects, currentSpaceId, createUserId);
    }

    @Override
    protected int getEmptyIcon() {
        return emptyIconRes;
    }

    @Override
    protected int getMyItemViewType(int position) {
        // Status is tested before the parent mapping, so a bean for which CommonUtil.isZero holds
        // gets view type 1003 and item_circle_delete whatever its own type; 1003 is neither 1001
        // nor 1002, so the parent binds it with CircleViewHolder.
        return CommonUtil.isZero(get(position).getStatus()) ?
                ConvertUtil.toInt("1003") :
                super.getMyItemViewType(position);
    }

    @Override
    protected int getMyLayoutResId(int viewType) {
        return viewType == ConvertUtil.toInt("1003") ?
                R.layout.item_circle_delete : super.getMyLayoutResId(viewType);
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends RE_PostDetail.PostDetailBean>> getMyViewHolderClass(int viewType) {
        return super.getMyViewHolderClass(viewType);
    }

    /**
     * Replaces the parent's essence-based icon choice; the essence text from setIsEssence still
     * applies.
     */
    public void setEmptyIconRes(int emptyIconRes) {
        this.emptyIconRes = emptyIconRes;
    }
}
