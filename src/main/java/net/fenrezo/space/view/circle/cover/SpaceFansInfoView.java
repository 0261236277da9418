/*
 * Shows up to three labelled counts in a row of text views, each filled by a pluggable Item
 * strategy, with divider children shown only between visible items. Callers pick the strategies
 * with configItem and then call bindData with a space record. bindData binds the first configured
 * views, hides the rest and recomputes the dividers. The fans and attention strategies make their
 * view tappable and keep the bound record so a tap can open the matching list screen; the other
 * strategies only set text.
 */
package net.fenrezo.space.view.circle.cover;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.FocusOnActivity;
import net.fenrezo.space.model.re.Re_Space;

public class SpaceFansInfoView extends LinearLayout {
    private static final String LINE_TAG = "line";
    /**
     * Number of text views built in initView; configItem caps the strategy count to this, so
     * bindData never indexes past mTvCollection.
     */
    private static final int COUNT = 3;


    /**
     * How many entries of mItemHandler bindData uses; it stays zero until configItem is called, so
     * an unconfigured view hides all three items.
     */
    private int mItemSize = 0;

    private Item[] mItemHandler;
    private TextView[] mTvCollection;

    public SpaceFansInfoView(Context context) {
        super(context);
        initView(context);
    }

    public SpaceFansInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpaceFansInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.space_view_fans_info, this);

        mTvCollection = new TextView[]{
                setItemClickable((TextView) findViewById(R.id.tv_one)),
                setItemClickable((TextView) findViewById(R.id.tv_two)),
                setItemClickable((TextView) findViewById(R.id.tv_three)),
        };
    }

    private TextView setItemClickable(TextView tv) {
        UIUtils.trySetRippleBg(tv, R.drawable.selector_white_gray);
        // Views start unclickable; only strategies that set a click listener make them tappable
        // again, since setOnClickListener turns clickable on.
        tv.setClickable(false);
        return tv;
    }


    // Hides all divider lines, then shows each divider that sits between two visible items
    private void updateLine() {
        // Take children item, line, item, line, item with the middle item GONE. The first item
        // sets isVisible, both lines are hidden and the second is remembered, and the last item
        // shows that second line, leaving one divider. A divider after the last visible item stays
        // hidden, and untagged children give the string "null" and count as items.
        int childCount = getChildCount();
        View lastLine = null;
        boolean isVisible = false;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (CommonUtil.equals(LINE_TAG, String.valueOf(child.getTag()))) {
                child.setVisibility(GONE);
                lastLine = child;

            } else if (child.getVisibility() == VISIBLE) {
                if (isVisible && lastLine != null) {
                    lastLine.setVisibility(VISIBLE);
                }

                isVisible = true;
            }

        }
    }


    public void bindData(Re_Space.WrapperBean spaceBean) {
        int index = 0;

        for (; index < mItemSize; index++) {
            // Disabling first keeps a click listener left by an earlier clickable strategy from
            // firing; FansItem and AttentionItem enable the view again.
            mTvCollection[index].setEnabled(false);
            mTvCollection[index].setVisibility(VISIBLE);
            mItemHandler[index].bindData(mTvCollection[index], spaceBean);
        }
        // index carries on from the first loop, so with two strategies configured only the third
        // view is hidden.
        for (; index < COUNT; index++) {
            mTvCollection[index].setVisibility(GONE);

        }
        updateLine();
    }

    /**
     * A call with no arguments gives an empty array and so zero items, as null does; more than
     * three strategies keep only the first three, and the array is stored as given.
     */
    public void configItem(Item... item) {
        mItemSize = 0;
        mItemHandler = null;
        if (item == null) {
            return;
        }
        mItemHandler = item;
        mItemSize = mItemHandler.length;
        if (mItemSize > COUNT) {
            mItemSize = COUNT;
        }
    }


    public abstract static class Item {

        /**
         * The private constructor limits subclasses to the nested ones below; callers get
         * instances from the static factories.
         */
        private Item() {
        }

        abstract void bindData(TextView tv, Re_Space.WrapperBean spaceBean);

        /**
         * Adds two non-breaking spaces and the count, reformatted by toMillionCount and coloured
         * black, after the label, then parses the whole string as HTML.
         */
        void setCount(TextView tv, String text, String count) {
            tv.setText(HtmlUtil.fromHtml(text + "&nbsp&nbsp"
                    + HtmlUtil.wrapColor(ConvertUtil.toMillionCount(count), "#000000")));
        }

        public static Item student() {
            return new StudentItem();
        }

        public static Item teacher() {
            return new TeacherItem();
        }

        public static Item dynamic() {
            return new DynamicItem();
        }

        public static Item fans() {
            return new FansItem();
        }

        public static Item attention() {
            return new AttentionItem();
        }
    }


    private final static class DynamicItem extends Item {

        @Override
        void bindData(TextView tv, Re_Space.WrapperBean spaceBean) {
            setCount(tv, "动态", spaceBean.getDcount());
        }
    }

    private final static class FansItem extends Item implements OnClickListener {

        /**
         * Record from the latest bindData, read on tap; an instance bound to several views keeps
         * only the last one.
         */
        private Re_Space.WrapperBean spaceBean;

        @Override
        void bindData(TextView tv, Re_Space.WrapperBean spaceBean) {
            setCount(tv, "粉丝", spaceBean.getFcount());
            tv.setEnabled(true);
            tv.setOnClickListener(this);
            this.spaceBean = spaceBean;


        }

        @Override
        public void onClick(View v) {
            //跳转到粉丝详情
            FocusOnActivity.startByFans(v.getContext(), spaceBean.getFcount(), spaceBean.getId(), spaceBean.getCreateUserId());
        }
    }

    //关注
    private final static class AttentionItem extends Item implements OnClickListener {

        private Re_Space.WrapperBean spaceBean;

        @Override
        void bindData(TextView tv, Re_Space.WrapperBean spaceBean) {
            setCount(tv, "关注", spaceBean.getAttentionCount());
            tv.setEnabled(true);
            tv.setOnClickListener(this);
            this.spaceBean = spaceBean;
        }

        @Override
        public void onClick(View v) {
            FocusOnActivity.startByFocus(v.getContext(), spaceBean.getAttentionCount(), spaceBean.getId(), spaceBean.getCreateUserId());
        }
    }

    private final static class StudentItem extends Item {

        @Override
        void bindData(TextView tv, Re_Space.WrapperBean spaceBean) {
            setCount(tv, "学生", spaceBean.getStudentNumber());
        }
    }

    private final static class TeacherItem extends Item {

        @Override
        void bindData(TextView tv, Re_Space.WrapperBean spaceBean) {
            setCount(tv, "教师", spaceBean.getTeacherNumber());
        }
    }
}
