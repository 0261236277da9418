/*
 * Shows a list of InitSubjectModel textbook rows. When head selection is on, the first row is
 * shown as the textbook in current use and has no action button. In any other row, a model that is
 * not selected shows a three-dot button. Tapping it opens a popup with use and delete options, and
 * the chosen key is posted with the model as a UserInitOperateEvent on the Rx bus. A selected
 * model shows a green check and takes no clicks.
 */
package net.fenrezo.xuelets.app.user.userinit.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.event.UserInitOperateEvent;
import net.fenrezo.xuelets.app.user.userinit.model.InitSubjectModel;

public class UserInitSubjectAdapter extends EfficientRecyclerAdapter<InitSubjectModel> {

    /**
     * Popup keys sent in UserInitOperateEvent. Event subscribers tell delete from use by these
     * values.
     */
    public static final String DELETE = "DELETE";
    public static final String SELECT = "SELECT";
    /**
     * When true, the row bound at position 0 is drawn in "current textbook" mode.
     */
    private boolean isHeadSelect = false;

    public UserInitSubjectAdapter(List<InitSubjectModel> initSubjectList) {
        super(R.layout.item_user_init_subject_select, UserInitSubjectViewHolder.class, initSubjectList);
    }

    /**
     * Only changes the flag. Rows that are already drawn change only when they are bound again.
     */
    public void setHeadSelect(boolean headSelect) {
        isHeadSelect = headSelect;
    }

    public class UserInitSubjectViewHolder extends EfficientViewHolder<InitSubjectModel>
            implements View.OnClickListener {

        TextView mTvInitSubjectGrade;
        TextView mTvInitSubjectIcon;
        TextView mTvInitSubjectName;
        ImageView mOperate;

        public UserInitSubjectViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, InitSubjectModel model) {
            mTvInitSubjectGrade = findViewByIdEfficient(R.id.tv_init_subject_grade);
            mTvInitSubjectIcon = findViewByIdEfficient(R.id.tv_init_subject_icon);
            mTvInitSubjectName = findViewByIdEfficient(R.id.tv_init_subject_name);
            mOperate = findViewByIdEfficient(R.id.tv_init_subject_operate);

            // The icon text is the first character of the subject name.
            mTvInitSubjectIcon.setText(model.getSubjectName().substring(0, 1));

            // Uses the position of the latest bind, so only the row at position 0 switches mode,
            // and only while head selection is on.
            boolean isHeadSelectAndFirst = isHeadSelect && getLastBindPosition() == 0;
            if (!isHeadSelectAndFirst) {
                //普通列表模式
                mTvInitSubjectName.setText(model.getBookName());
                mTvInitSubjectGrade.setText(model.getGradeName());
                // The grade label is shown or hidden per model, so a recycled row never keeps an
                // old row's visibility.
                mTvInitSubjectGrade.setVisibility(model.isVisibilityGrade() ?
                        View.VISIBLE : View.GONE);

                mOperate.setVisibility(View.VISIBLE);
                // A selected model gets no listener, so its check icon opens no popup. A model
                // that is not selected gets this holder as its listener.
                if (model.isSelect()) {
                    mOperate.setOnClickListener(null);
                    mOperate.setImageResource(R.mipmap.icon_right_green_circle);
                } else {
                    mOperate.setOnClickListener(this);
                    mOperate.setImageResource(R.mipmap.ic_3_dot_v_gray);
                }
            } else {
                //当前使用模式
                mTvInitSubjectName.setText(model.getBookName());
                mTvInitSubjectGrade.setText("当前教材");
                mTvInitSubjectGrade.setVisibility(View.VISIBLE);

                mOperate.setVisibility(View.GONE);
            }

            // The model is stored on the button so onClick can get it back from the clicked view.
            mOperate.setTag(model);
        }

        @Override
        public void onClick(final View v) {

            // Reads the model from the tag set in updateView, not from a holder field.
            final InitSubjectModel model = (InitSubjectModel) v.getTag();

            List<KeyValuePair> kvList = new ArrayList<>();
            KeyValuePair selectKeyValuePair = new KeyValuePair(SELECT, "使用教材");
            KeyValuePair deleteKeyValuePair = new KeyValuePair(DELETE, "删除教材");
            kvList.add(selectKeyValuePair);
            kvList.add(deleteKeyValuePair);


            // The popup is anchored to the tapped button and lists use before delete.
            XLMenuPopup.Builder builder = new XLMenuPopup.Builder(getContext(), v);
            builder.setOptionList(kvList)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String key, String name) {

                            // The adapter does not act on the choice itself. It posts the key
                            // (SELECT or DELETE) with the model, and whoever subscribes to
                            // UserInitOperateEvent does the work.
                            RxBusManager.getInstance().post(new UserInitOperateEvent(key, model));
                        }
                    });
            builder.build().show();

        }
    }
}
