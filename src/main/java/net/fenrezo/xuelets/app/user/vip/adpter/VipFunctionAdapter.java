/*
 * Shows a list of VIP service entries in a RecyclerView: the adapter wraps the list given to its
 * constructor, inflates item_vip_center for every view type and builds VipFunctionHolder rows.
 * Each row's updateView puts content in the description text, topContent in the title text and
 * loads picIcon into the icon image.
 */
package net.fenrezo.xuelets.app.user.vip.adpter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.vip.model.ServiceDetailListDTO;

public class VipFunctionAdapter extends
        EfficientRecyclerAdapter<ServiceDetailListDTO.VipFunctionDTO> {

    public VipFunctionAdapter(List<ServiceDetailListDTO.VipFunctionDTO> vipFunctions) {
        super(vipFunctions);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_vip_center;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends ServiceDetailListDTO.VipFunctionDTO>> getViewHolderClass(int viewType) {
        return VipFunctionHolder.class;
    }

    public class VipFunctionHolder extends EfficientViewHolder<ServiceDetailListDTO.VipFunctionDTO> {

        public VipFunctionHolder(View convertView) {
            super(convertView);
        }

        @Override
        protected void updateView(Context context, ServiceDetailListDTO.VipFunctionDTO data) {
            setText(R.id.tv_vipFunction_desc, data.content);
            setText(R.id.tv_vipFunction, data.topContent);
            // picIcon is passed as the image source together with the common provider's
            // circle-avatar display option, so the icon gets the same display settings as round
            // avatars.
            ImageManager.bindImage((ImageView) findViewByIdEfficient(R.id.iv_vipType), data.picIcon
                    , ImageManager.getCommonProvider().getCircleAvatarOption());
        }
    }
}
