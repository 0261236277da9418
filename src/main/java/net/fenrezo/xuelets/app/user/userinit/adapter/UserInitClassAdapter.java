/*
 * Binds each InitClassModel to an item_user_init_class row, giving EfficientRecyclerAdapter the
 * layout and the holder class. updateView fills three texts from the model and shows or hides the
 * head-teacher mark, so all the display logic sits in that one method.
 */
package net.fenrezo.xuelets.app.user.userinit.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.model.InitClassModel;

/**
 * The teacher's classes: name (walking classes marked), grade, subjects taught, and whether the
 * teacher is the head teacher.
 */
public class UserInitClassAdapter extends EfficientRecyclerAdapter<InitClassModel> {

    public UserInitClassAdapter(List<InitClassModel> classModels) {
        super(R.layout.item_user_init_class, UserInitClassViewHolder.class, classModels);
    }

    public class UserInitClassViewHolder extends EfficientViewHolder<InitClassModel> {

        public UserInitClassViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Every view is set on every bind, hiding the mark included, so a recycled row never keeps
         * a previous class's values.
         */
        @Override
        protected void updateView(Context context, InitClassModel model) {
            ((TextView) findViewByIdEfficient(R.id.tv_init_class_name)).setText(model.getWalkClassName());
            ((TextView) findViewByIdEfficient(R.id.tv_init_class_grade)).setText(model.getGradeName());
            ((TextView) findViewByIdEfficient(R.id.tv_init_class_subjects)).setText(model.getSubjectAllName());
            View main = findViewByIdEfficient(R.id.tv_init_class_main);
            // GONE rather than INVISIBLE, so the row closes the mark's space when the teacher is
            // not the head teacher.
            main.setVisibility(model.isMain() ? View.VISIBLE : View.GONE);
        }
    }
}
