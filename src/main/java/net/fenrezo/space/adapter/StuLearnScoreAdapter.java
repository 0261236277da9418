/*
 * Binds each score row to an item that shows a time header, a subject badge with a title, and one
 * child view per score detail. updateView clears the detail container before the three setters
 * run, because a recycled holder still holds the previous row's child views. The day part of the
 * header appears only on the first row of each day, judged by comparing the row's begin time with
 * the previous row in the adapter's data.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_MyScoreList;
import net.fenrezo.space.view.LearnScoreTimeView;
import net.fenrezo.space.view.group.MyLearnScoreContainerView;

/**
 * 类 描 述：成绩列表
 */
public class StuLearnScoreAdapter extends HeadFootRecyclerAdapter<RE_MyScoreList.WrapperBean.MyScoreRow> {

    public StuLearnScoreAdapter(List<RE_MyScoreList.WrapperBean.MyScoreRow> data) {
        super(R.layout.item_class_learn_score, StuLearnScoreViewHolder.class, data);
    }

    public class StuLearnScoreViewHolder extends EfficientViewHolder<RE_MyScoreList.WrapperBean.MyScoreRow> {

        private LinearLayout mLlContainer;
        private LearnScoreTimeView mTimeView;


        /**
         * The container is looked up once here, while the time view is looked up again on each
         * bind in setDateTime.
         */
        public StuLearnScoreViewHolder(View itemView) {
            super(itemView);
            mLlContainer =  findViewByIdEfficient(R.id.ll_container_learn_score);
        }

        @Override
        protected void updateView(Context context, RE_MyScoreList.WrapperBean.MyScoreRow object) {

            mLlContainer.removeAllViews();
            setDateTime(object);
            setClassTitle(object);
            setScoreList(object.detailList);

        }

        private void setClassTitle(RE_MyScoreList.WrapperBean.MyScoreRow object) {
            // The badge shows the subject's first character and the title joins subject and user
            // name with a bar. Without a subject the badge is blanked, which a recycled holder
            // needs, and the title is just the user name.
            if (!TextUtils.isEmpty(object.subjectName)){
                setText(R.id.tv_subject_learn_score, object.subjectName.substring(0, 1));
                setText(R.id.tv_title_learn_score, String.format("%s | %s", object.subjectName, object.userName));
            }else{
                setText(R.id.tv_subject_learn_score, "");
                setText(R.id.tv_title_learn_score, object.userName);
            }
        }

        private void setDateTime(RE_MyScoreList.WrapperBean.MyScoreRow object) {
            mTimeView = findViewByIdEfficient(R.id.rl_time_learn_score);
            // 绑定位置减一即为数据下标
            int dataIndex = getLastBindPosition() - 1;
            // The offset reflects one item placed before the data, so bind position 3 reads data
            // index 2 and compares it with index 1.
            RE_MyScoreList.WrapperBean.MyScoreRow currentScoreRow = getObjects().get(dataIndex);
            boolean showDayTitle = true;

            // Index 0 always shows the day title; any later row hides it when the previous row
            // began on the same day.
            if (dataIndex != 0 && DateTimeUtil.isSameDay(getObjects().get(dataIndex - 1).beginTime, currentScoreRow.beginTime)) {
                showDayTitle = false;
            }

            mTimeView.bindData(object.beginTime, object.endTime, showDayTitle);
        }

        private void setScoreList(List<RE_MyScoreList.WrapperBean.MyScoreRow.DetailListBean> detailList) {
            if(!CommonUtil.isEmpty(detailList)){
                for (int i=0; i< detailList.size(); i++){
                    RE_MyScoreList.WrapperBean.MyScoreRow.DetailListBean scoreBean = detailList.get(i);
                    MyLearnScoreContainerView scoreView = new MyLearnScoreContainerView(getContext());
                    // The second argument is true for every detail except the last; three details
                    // give true, true, false.
                    scoreView.bindData(scoreBean, i != detailList.size() - 1);
                    mLlContainer.addView(scoreView);
                }
            }
        }
    }
}
