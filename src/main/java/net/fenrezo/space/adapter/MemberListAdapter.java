/*
 * Binds UserInfo rows for member pick lists: a circular avatar, the name, role, team, a check box
 * mirroring the check flag and a certification icon. Once a key is set through setKey, names are
 * rendered with every match highlighted by highlight. The check box only displays state, and taps
 * reach the row's item click listener.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.UserInfo;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SearchViewBaseAdapterImp;

public class MemberListAdapter extends EfficientRecyclerAdapter<UserInfo> {

    /**
     * Avatar option: circle filter, white border of 0 dp, and a gray circle while the image loads.
     */
    private ImageOption mCircleOption = new ImageOption();
    /**
     * Search key shared by all rows; null or empty shows plain names.
     */
    private String mKey;
    protected SearchViewBaseAdapterImp.OnDataStatusListener<UserInfo> mOnDataStatusListener;

    public MemberListAdapter(List<UserInfo> dataList, SearchViewBaseAdapterImp.OnDataStatusListener<UserInfo> onDataStatusListener) {
        // Uses the item_selector_manage row layout, with MemberListViewHolder instantiated by the
        // base adapter from its class.
        super(R.layout.item_selector_manage, MemberListViewHolder.class, dataList);
        mOnDataStatusListener = onDataStatusListener;
        mCircleOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        mCircleOption.setBorderColor(Color.WHITE);
        mCircleOption.setBorderPX(DisplayUtil.dip2px(0f));
        mCircleOption.setLoadingDrawableId(R.mipmap.avatar_circle_gray);
    }

    /**
     * Takes effect at the next bind; it does not refresh the list itself.
     */
    public void setKey(String key) {
        mKey = key;
    }

    public class MemberListViewHolder extends EfficientViewHolder<UserInfo> {

        private CheckBox mCheckBox;
        private ImageView mImageView;
        private TextView mTextViewName;
        private TextView mTextViewDuty;
        private TextView mTextViewGroup;
        private ImageView mCertIcon;

        public MemberListViewHolder(View itemView) {
            super(itemView);
            // Each view is looked up once, when the holder is built.
            mCheckBox = (CheckBox) findViewByIdEfficient(R.id.ck_member_check);
            mImageView = (ImageView) findViewByIdEfficient(R.id.iv_member_icon);
            mTextViewName = (TextView) findViewByIdEfficient(R.id.tv_member_name);
            mTextViewDuty = (TextView) findViewByIdEfficient(R.id.tv_member_position);
            mTextViewGroup = (TextView) findViewByIdEfficient(R.id.tv_member_group);
            mCertIcon = (ImageView) findViewByIdEfficient(R.id.iv_member_cert_icon);
        }

        @Override
        protected void updateView(Context context, UserInfo data) {
            // The avatar is loaded with the shared circle option.
            ImageManager.bindImage(context, mImageView, data.getUserIcon(), mCircleOption);
            // Every literal occurrence of the key is wrapped in a font tag and the escaped name is
            // parsed as HTML. For example, "Li Lei" with key "Lei" becomes "Li <font
            // color='#4285f4'>Lei</font>".
            if (!TextUtils.isEmpty(mKey)) {
                mTextViewName.setText(Html.fromHtml(
                        highlight(data.getUserName(), mKey, "#4285f4")
                ));
            } else {
                mTextViewName.setText(data.getUserName());
            }
            mTextViewDuty.setText(data.getUserRole());
            mTextViewGroup.setText(data.getUserTeam());
            mCheckBox.setChecked(data.isCheck());
            // Not focusable or clickable, so taps go to the row and its click handler flips the
            // flag.
            mCheckBox.setFocusable(false);
            mCheckBox.setClickable(false);
            // Shows or hides the certification icon from CommonUtil.isOne on getIsCert, together
            // with the small icon.
            CircleUtils.bindCert(CommonUtil.isOne(data.getIsCert()), data.getSmallIcon(), mCertIcon);
        }
    }

    /** The escaped name with every literal occurrence of the key wrapped in a font tag of the colour. */
    static String highlight(String name, String key, String color) {
        // key must be non-empty; updateView calls this only when mKey is non-empty.
        StringBuilder sb = new StringBuilder();
        int start = 0;
        int index;
        // The search resumes after each match, so matches never overlap: "aaa" with key "aa" marks
        // the first two characters and leaves the last "a" plain.
        while ((index = name.indexOf(key, start)) >= 0) {
            // Text between matches is escaped, so markup inside a name shows as literal text.
            sb.append(TextUtils.htmlEncode(name.substring(start, index)));
            sb.append(String.format("<font color='%s'>%s</font>", color, TextUtils.htmlEncode(key)));
            start = index + key.length();
        }
        // Appends the tail after the last match; with no match the whole name is escaped and
        // returned.
        sb.append(TextUtils.htmlEncode(name.substring(start)));
        return sb.toString();
    }
}
