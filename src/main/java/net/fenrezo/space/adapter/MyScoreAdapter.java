/*
 * Shows per-subject score entries: position 0 uses a header layout and the other positions use an
 * item layout, both bound by ScoreMyViewHolder. When the list is empty, the base adapter shows an
 * empty layout bound by ScoreMyEmptyViewHolder, with getEmptyItem as its entry. Every row, the
 * header included, binds the same score fields from its entry, and the header also opens
 * MyScoreActivity when its record text is tapped.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.EmptyRecyclerViewAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.MyScoreActivity;
import net.fenrezo.space.model.re.Re_MyTotalPraise;
import net.fenrezo.space.util.LearnGroupUtil;

public class MyScoreAdapter extends EmptyRecyclerViewAdapter<Re_MyTotalPraise.WrapperBean.SubjectScoreDTO> {
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_NORMAL = 1;

	public MyScoreAdapter(List<Re_MyTotalPraise.WrapperBean.SubjectScoreDTO> dataList) {
		super(dataList);
	}

	@Override
	protected int getMyItemViewType(int position) {
		// Only position 0 gets the header type; every other position uses the normal type.
		return position == 0 ? TYPE_HEADER : TYPE_NORMAL;
	}

	@Override
	protected int getMyLayoutResId(int viewType) {
		return viewType == TYPE_HEADER ? R.layout.header_my_score : R.layout.item_my_score;
	}

	@Override
	protected Class<? extends EfficientViewHolder<? extends Re_MyTotalPraise.WrapperBean.SubjectScoreDTO>> getMyViewHolderClass(int viewType) {
		// One holder class serves both view types and branches on getItemViewType.
		return ScoreMyViewHolder.class;
	}

	@Override
	protected int getEmptyLayoutResId() {
		return R.layout.item_empty_no_circle;
	}

	@Override
	protected Class<? extends EfficientViewHolder<? extends Re_MyTotalPraise.WrapperBean.SubjectScoreDTO>> getEmptyViewHolderClass() {
		return ScoreMyEmptyViewHolder.class;
	}

	@Override
	protected Re_MyTotalPraise.WrapperBean.SubjectScoreDTO getEmptyItem() {
		// A placeholder entry flagged as the empty-data item.
		Re_MyTotalPraise.WrapperBean.SubjectScoreDTO item = new Re_MyTotalPraise.WrapperBean.SubjectScoreDTO();
		item.setIsDataEmpty(true);
		return item;
	}

	public static class ScoreMyViewHolder extends EfficientViewHolder<Re_MyTotalPraise.WrapperBean.SubjectScoreDTO> {

		public ScoreMyViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		protected void updateView(Context context, Re_MyTotalPraise.WrapperBean.SubjectScoreDTO model) {
			if (getItemViewType() == TYPE_HEADER) {
				// Looked up and given a new click listener on every bind of the header.
				TextView recordCTV = (TextView) findViewByIdEfficient(R.id.tv_record_score);
				UIUtils.trySetRippleBg(recordCTV);
				recordCTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MyScoreActivity.show(getContext());
					}
				});
			}

			// todayMyScore 5 gives "+ 5"; the same pattern is used for the group's score today.
			setText(R.id.tv_score_my_today, String.format("+ %d", model.todayMyScore));
			// Passes the label, the score and 9999 as the limit to formatPlus, which writes into
			// the view.
			LearnGroupUtil.formatPlus((TextView) findViewByIdEfficient(R.id.tv_score_my), "我的：", model.myScore, 9999);

			LearnGroupUtil.formatPlus((TextView) findViewByIdEfficient(R.id.tv_score_group), "小组：", model.groupScore, 9999);
			setText(R.id.tv_score_group_today, String.format("+ %d", model.todayGroupScore));

			// Shows only the first character of the subject name, for example "Math" gives "M"; a
			// null or empty name gives "".
			setText(R.id.tv_score_subject, TextUtils.isEmpty(model.subjectName) ? "" : model.subjectName.substring(0, 1));
		}

	}

	public static class ScoreMyEmptyViewHolder extends EfficientViewHolder<Re_MyTotalPraise.WrapperBean.SubjectScoreDTO> {

		public ScoreMyEmptyViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		protected void updateView(Context context, Re_MyTotalPraise.WrapperBean.SubjectScoreDTO model) {
			// Ignores the model and always shows the same image and text.
			setImageResource(R.id.iv_empty, R.mipmap.ic_no_score);
			setText(R.id.tv_empty_desc, "你还没有获得任何评分，加油咯~");
		}

	}
}
