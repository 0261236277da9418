/*
 * Row view that inflates rl_space_members into itself and shows a title, remark, content text,
 * edit icon and a flow layout of member names. Title, remark, content, icon and content color come
 * from the SpaceItemRelativeView XML attributes and are applied once in initView; setTitleContent
 * and initData change the content and member list later. Clicks on the content text and edit icon
 * go to the hosting context.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.widget.custom.XLFlowLayout;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_Musers;

public class SpaceItemRelativeView extends RelativeLayout {
    private Context mContext;

    @SuppressWarnings("FieldCanBeLocal")
    private TextView mTextViewTitle;
    @SuppressWarnings("FieldCanBeLocal")
    private TextView mTextViewContent;
    @SuppressWarnings("FieldCanBeLocal")
    private TextView mTextViewRemark;

    @SuppressWarnings("FieldCanBeLocal")
    private ImageView mImageViewEdit;

    @SuppressWarnings("FieldCanBeLocal")
    private XLFlowLayout mXLFlowLayout;

    private String mTitleText;
    private String mTitleRemark;
    private String mTitleContent;
    private Drawable mDrawable;
    private int contentColor;



    public SpaceItemRelativeView(Context context) {
        this(context, null);
    }

    public SpaceItemRelativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpaceItemRelativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With no attributes, each value takes its default: null strings and drawable, and black
        // for the content color.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpaceItemRelativeView, 0, 0);
        if (a != null) {
            mTitleText = a.getString(R.styleable.SpaceItemRelativeView_titleNameText);
            mTitleRemark = a.getString(R.styleable.SpaceItemRelativeView_titleRemark);
            mTitleContent = a.getString(R.styleable.SpaceItemRelativeView_contentText);
            mDrawable = a.getDrawable(R.styleable.SpaceItemRelativeView_headImage);
            contentColor = a.getColor(R.styleable.SpaceItemRelativeView_addMemberTextColor, Color.BLACK);
            // All values are copied into fields before recycle, since the TypedArray must not be
            // read after it.
            a.recycle();
        }
        // Runs after the attributes are read, because initView applies them.
        initView(context);
    }


    private void initView(Context context) {
        mContext = context;
        // Passing true attaches the layout to this view and returns this view, so the lookups
        // below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.rl_space_members, this, true);
        mTextViewRemark = ((TextView) view.findViewById(R.id.tv_title_remark));
        mTextViewTitle = (TextView) view.findViewById(R.id.tv_title);
        mTextViewContent = (TextView) view.findViewById(R.id.tv_hide);
        mImageViewEdit = (ImageView) view.findViewById(R.id.iv_pen_edit);
        mXLFlowLayout = (XLFlowLayout) view.findViewById(R.id.fl_text_member);
        UIUtils.trySetRippleBg(mImageViewEdit);
        mImageViewEdit.setImageDrawable(mDrawable);
        if (!TextUtils.isEmpty(mTitleText)) {
            mTextViewTitle.setText(mTitleText);
        }
        // Empty or missing content hides the view; setTitleContent later sets text but does not
        // make it visible again.
        if (!TextUtils.isEmpty(mTitleContent)) {
            mTextViewContent.setText(mTitleContent);
        } else {
            mTextViewContent.setVisibility(GONE);
        }


        // Only a color value of 0, fully transparent, skips this; the black default always
        // applies.
        if (contentColor != 0) {
            mTextViewContent.setTextColor(contentColor);
        }
        if (!TextUtils.isEmpty(mTitleRemark)) {
            mTextViewRemark.setText(mTitleRemark);
        }
    }

    public ImageView getImageViewEdit() {
        return mImageViewEdit;
    }

    public TextView getTextViewContent() {
        return mTextViewContent;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only when the view is inflated from XML, so a view built in code gets no listeners
        // here. The context must implement View.OnClickListener, or the cast throws
        // ClassCastException.
        mTextViewContent.setOnClickListener((View.OnClickListener) mContext);
        mImageViewEdit.setOnClickListener((View.OnClickListener) mContext);
    }

    /*** 重新设置内容文本 */
    public void setTitleContent(String content) {
        mTextViewContent.setText(content);
    }

    /**
     * 重新给数据
     *
     * @param useIcon false 时在名字前显示头像图标
     */
    public void initData(ArrayList<M_Musers> values, boolean useIcon) {
        // Earlier names are removed first, so each call replaces the list, and an empty list
        // leaves it blank. Each name gets its own 12sp TextView, and all share one wrap-content
        // params object.
        mXLFlowLayout.removeAllViews();
        boolean empty = CommonUtil.isEmpty(values);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!empty) {
            for (M_Musers mUsers : values) {
                TextView textView = new TextView(mContext);
                textView.setTextSize(12);
                textView.setText(mUsers.getUserName());
                if (!useIcon) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.gray_man_head_tool);
                    // setCompoundDrawables draws nothing without bounds, so they are set to the
                    // drawable's minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textView.setCompoundDrawables(drawable, null, null, null);
                }
                mXLFlowLayout.addView(textView, params);
            }
        }
    }

}
