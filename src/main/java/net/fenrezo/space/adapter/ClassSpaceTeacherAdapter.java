/*
 * Shows the teachers of a class space as rows with an avatar, name and role. Tapping the avatar
 * passes the teacher's id to CircleUtils to open that teacher's space.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.SpaceTeacher;
import net.fenrezo.space.util.CircleUtils;

public class ClassSpaceTeacherAdapter extends EfficientRecyclerAdapter<SpaceTeacher> {
    public ClassSpaceTeacherAdapter(List<SpaceTeacher> list) {
        super(R.layout.item_class_space_teacher, ViewHolder.class, list);
    }

    public class ViewHolder extends EfficientViewHolder<SpaceTeacher> {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        ImageView mIvClassSpaceTeacherPhoto;
        TextView mTvTeacherRole;
        TextView mTvTeacherName;

        @Override
        protected void updateView(Context context, final SpaceTeacher object) {
            // The views are looked up again on every bind and stored in the holder fields, which
            // only this method reads.
            mIvClassSpaceTeacherPhoto = (ImageView) findViewByIdEfficient(R.id.iv_class_space_teacher_photo);
            mTvTeacherRole = (TextView) findViewByIdEfficient(R.id.tv_teacher_role);
            mTvTeacherName = (TextView) findViewByIdEfficient(R.id.tv_teacher_name);

            //头像
            ImageManager.bindImage(getContext(), mIvClassSpaceTeacherPhoto, object.getPhoto(), ImageManager.getCommonProvider().getCircleAvatarOption());
            // The listener is replaced on each bind, so a recycled row uses the id of the teacher
            // it now shows.
            mIvClassSpaceTeacherPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CircleUtils.turnToSpaceActivityFromPhoto(getContext(), object.getId(), false);
                }
            });
            //名字
            mTvTeacherName.setText(object.getName());
            //角色

            mTvTeacherRole.setText(CommonUtil.isOne(object.getIsCharge()) ? "班主任" : object.getRole());
        }
    }
}
