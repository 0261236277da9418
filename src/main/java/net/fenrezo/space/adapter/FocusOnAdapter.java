/*
 * Renders a list of users or spaces with an avatar, a name (highlighted against a search key when
 * one is set), an optional group or duty label, a certification badge and a follow-state button.
 * Each row is bound by the inner view holder, which reads the adapter's key and shared image
 * options. Tapping the avatar or name opens that entry's space. Tapping the button either follows
 * at once or opens a one-item menu, then a confirmation popup, before unfollowing. Both follow and
 * unfollow requests rewrite the item's attention status in place, post a fan-count change event
 * and refresh the whole adapter.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.FansCountChangeEvent;
import net.fenrezo.space.model.FansUserInfo;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SearchViewBaseAdapterImp;

public class FocusOnAdapter extends EfficientRecyclerAdapter<FansUserInfo> {

    /**
     * Search key used for highlighting names; an empty or null key shows the plain name, and rows
     * only pick up a new key when they are rebound.
     */
    private String mKey;
    /**
     * One image option shared by every row, configured once in the constructor: circular crop,
     * white border of dip2px(0) width, and a gray circle avatar while loading.
     */
    private ImageOption mCircleOption = new ImageOption();
    private SearchViewBaseAdapterImp.OnDataStatusListener<FansUserInfo> mOnDataStatusListener;
    private Context mContext;

    public FocusOnAdapter(List<FansUserInfo> models, SearchViewBaseAdapterImp.OnDataStatusListener<FansUserInfo> pOnDataStatusListener, Context pContext) {
        super(R.layout.item_focus_on, FocusOnViewHolder.class, models);
        mContext = pContext;
        mOnDataStatusListener = pOnDataStatusListener;
        mCircleOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        mCircleOption.setBorderColor(0xFFFFFFFF);
        mCircleOption.setBorderPX(DisplayUtil.dip2px(0));
        mCircleOption.setLoadingDrawableId(R.mipmap.avatar_circle_gray);
    }

    public void setKey(String key) {
        mKey = key;
    }

    /**
     * Status "-1" only shows a toast. Otherwise a non-empty user id is preferred, passed with
     * false; the entry's own id is passed with true only when the user id is empty.
     */
    private void turnToSpace(FansUserInfo pFansUserInfo) {
        if (pFansUserInfo.getAttentionStatus().equals("-1")) {
            ToastUtil.shortShow(mContext, "暂无权限访问");
        } else {
            if (!TextUtils.isEmpty(pFansUserInfo.getUserId())) {
                CircleUtils.turnToSpaceActivityFromPhoto(mContext, pFansUserInfo.getUserId(), false);
            } else {
                CircleUtils.turnToSpaceActivityFromPhoto(mContext, pFansUserInfo.getId(), true);
            }
        }
    }


    /**
     * Non-static inner class, so it can read mKey, mCircleOption and turnToSpace and can call
     * notifyDataSetChanged on the enclosing adapter.
     */
    public class FocusOnViewHolder extends EfficientViewHolder<FansUserInfo> {


        private ImageView mImageView;
        private TextView mTextViewName;
        private TextView mTextViewGroup;
        private TextView mTextViewStatus;
        private ImageView mImageViewIcon;

        /**
         * Key of the single menu option; onMenuClick compares the returned action against it
         * before opening the confirmation.
         */
        public static final String DELETE_ATTENTION = "DELETE_ATTENTION";

        public FocusOnViewHolder(View itemView) {
            super(itemView);
            mImageView = findViewByIdEfficient(R.id.iv_focus_on_icon);
            mTextViewName = findViewByIdEfficient(R.id.tv_focus_on_name);
            mTextViewGroup = findViewByIdEfficient(R.id.tv_focus_on_group);
            mTextViewStatus = findViewByIdEfficient(R.id.tv_focus_on);
            mImageViewIcon = findViewByIdEfficient(R.id.iv_focus_on_group);
        }

        /**
         * The confirmation text depends on status: for "2" it names the user and also mentions
         * deleting chat records, otherwise it is a generic unfollow prompt. On confirm,
         * delAttention is called and the local status flips 1 to 0 or 2 to 3; the failure branch
         * of delAttention's callback maps those values back.
         */
        private void deleteAttention(View clickView, FansUserInfo model) {
            String content;
            if ("2".equals(model.getAttentionStatus())) {
                content = String.format("确认要取消关注“%s”，同时删除与该好友的聊天记录",
                        model.getUserName());
            } else {
                content = "确定取消关注该空间";
            }
            new XLAlertPopup.Builder(getContext(), clickView)
                    .setTitle("取消关注")
                    .setContent(content)
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isPositive) {
                            if (isPositive) {
                                delAttention(model);
                                if (model.getAttentionStatus().equals("1")) {
                                    model.setAttentionStatus("0");
                                } else if (model.getAttentionStatus().equals("2")) {
                                    model.setAttentionStatus("3");
                                }
                            }
                        }
                    }).build().show();
        }

        /**
         * Builds a menu holding only the unfollow option; the listener receives the chosen key.
         */
        private void showDeletePopWindow(View clickView, XLMenuPopup.IMenuOptionListener listener) {
            List<KeyValuePair> mComplainReasons = new ArrayList<>(1);
            mComplainReasons.add(new KeyValuePair(DELETE_ATTENTION, "取消关注"));

            XLMenuPopup uXLMenuPopup = new XLMenuPopup.Builder(getContext(), clickView)
                    .setOptionList(mComplainReasons)
                    .setMenuOptionListener(listener)
                    .build();
            uXLMenuPopup.show();
        }

        /**
         * An empty id is treated as a personal user and rebuilt from the user id, e.g. user id
         * "123" becomes "8:123". On success a -1 fan-count event is posted. On failure 0 returns
         * to 1 and 3 returns to 2. Either way the whole enclosing adapter is refreshed.
         */
        public void delAttention(final FansUserInfo pFansUserInfo) {
            String id = pFansUserInfo.getId();
            //判断当前的id是否是空间的id还是个人用户的id
            if (TextUtils.isEmpty(id)) {
                id = "8:" + pFansUserInfo.getUserId();
            }
            CircleUtils.deleteAttention(getContext(), id, new CircleUtils.AttentionCallback() {

                @Override
                public void callBack(Object pObject, boolean isSuccess) {
                    if (isSuccess) {
                        RxBusManager.getInstance().post(new FansCountChangeEvent(-1));
                    } else {

                        if (pFansUserInfo.getAttentionStatus().equals("0")) {
                            pFansUserInfo.setAttentionStatus("1");
                        } else if (pFansUserInfo.getAttentionStatus().equals("3")) {
                            pFansUserInfo.setAttentionStatus("2");
                        }
                    }
                    FocusOnAdapter.this.notifyDataSetChanged();
                }
            });
        }

        /**
         * Uses the same id fallback as delAttention. The callback flips 0 to 1 and 3 to 2 without
         * checking isSuccess, then posts a +1 fan-count event and refreshes the enclosing adapter.
         */
        public void saveAttention(final FansUserInfo pFansUserInfo) {
            String id = pFansUserInfo.getId();
            //判断当前的id是否是空间的id还是个人用户的id
            if (TextUtils.isEmpty(id)) {
                id = "8:" + pFansUserInfo.getUserId();
            }
            CircleUtils.saveAttention(getContext(), id, new CircleUtils.AttentionCallback() {

                @Override
                public void callBack(Object pObject, boolean isSuccess) {
                    if (pFansUserInfo.getAttentionStatus().equals("0")) {
                        pFansUserInfo.setAttentionStatus("1");
                    } else if (pFansUserInfo.getAttentionStatus().equals("3")) {
                        pFansUserInfo.setAttentionStatus("2");
                    }
                    RxBusManager.getInstance().post(new FansCountChangeEvent(1));
                    FocusOnAdapter.this.notifyDataSetChanged();
                }
            });
        }


        @Override
        protected void updateView(Context context, final FansUserInfo object) {
            ImageManager.bindImage(mImageView, object.getIcon(), mCircleOption);
            if (!TextUtils.isEmpty(mKey)) {
                // Every occurrence of the key is wrapped in a colored font tag and the rest of the
                // name is escaped. For example, name "张三丰" with key "三" becomes
                // "张<font color='#4258f4'>三</font>丰".
                mTextViewName.setText(Html.fromHtml(MemberListAdapter.highlight(object.getUserName(), mKey, "#4258f4")));
            } else {
                mTextViewName.setText(object.getUserName());
            }
            mTextViewStatus.setVisibility(View.VISIBLE);
            // The group label is blank only for a non-empty id that does not start with "8:". For
            // example, id "8:55" or an empty id shows the duty name, while id "12" shows nothing.
            if (!TextUtils.isEmpty(object.getId()) && !"8:".equals(object.getId().substring(0, 2))) {
                mTextViewGroup.setText("");
            } else {
                mTextViewGroup.setText(object.getDutyName());
            }
            CircleUtils.bindCert(CommonUtil.isOne(object.getIsCert()), object.getSmallIcon(), mImageViewIcon);
            // Preset so that the bounds call below always has a drawable, even when the status
            // matches no branch and the button is hidden.
            Drawable attentionImg = getResources().getDrawable(R.mipmap.blue_people_add);
            Drawable arrowImg = null;
            // This overrides the visibility set above: default entries never show the button, and
            // an unknown status hides it again in the final else.
            mTextViewStatus.setVisibility(object.getIsDefault() == 1 ? View.GONE : View.VISIBLE);
            if ("0".equals(object.getAttentionStatus())) {
                mTextViewStatus.setText("关注");
                mTextViewStatus.setTextColor(getResources().getColor(R.color.color4285f4));
                attentionImg = getResources().getDrawable(R.mipmap.blue_people_add);
            } else if ("1".equals(object.getAttentionStatus())) {
                mTextViewStatus.setText("已关注");
                mTextViewStatus.setTextColor(getResources().getColor(R.color.color757575));
                attentionImg = getResources().getDrawable(R.mipmap.gray_head_true);
                arrowImg = getResources().getDrawable(R.mipmap.ic_add_book_triangle_down);
                // The arrow is sized from the attention icon's minimum width. For example, a 36 px
                // icon gives a 24 px wide arrow, while the arrow keeps its own height.
                arrowImg.setBounds(0, 0, attentionImg.getMinimumWidth() * 2 / 3, arrowImg.getMinimumHeight());
            } else if ("2".equals(object.getAttentionStatus())) {
                mTextViewStatus.setText("互相关注");
                mTextViewStatus.setTextColor(getResources().getColor(R.color.color757575));
                attentionImg = getResources().getDrawable(R.mipmap.gray_double_arrow);
                arrowImg = getResources().getDrawable(R.mipmap.ic_add_book_triangle_down);
                arrowImg.setBounds(0, 0, attentionImg.getMinimumWidth() * 2 / 3, arrowImg.getMinimumHeight());
            } else if ("3".equals(object.getAttentionStatus())) {
                mTextViewStatus.setText("关注");
                mTextViewStatus.setTextColor(getResources().getColor(R.color.color4285f4));
                attentionImg = getResources().getDrawable(R.mipmap.blue_people_add);
            } else {
                mTextViewStatus.setVisibility(View.GONE);
            }
            // setCompoundDrawables draws using each drawable's current bounds, so both drawables
            // need bounds set first or they would not appear.
            attentionImg.setBounds(0, 0, attentionImg.getMinimumWidth(), attentionImg.getMinimumHeight());
            mTextViewStatus.setCompoundDrawables(attentionImg, null, arrowImg, null);

            // Listeners are reassigned on every bind so that recycled views act on the item
            // currently shown, not on an earlier one.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    turnToSpace(object);
                }
            });
            mTextViewName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    turnToSpace(object);
                }
            });
            mTextViewStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Statuses 0 and 3 follow immediately. Statuses 1 and 2 go through the menu
                    // and then the confirmation popup. Any other status does nothing.
                    if (object.getAttentionStatus().equals("0") || object.getAttentionStatus().equals("3")) {
                        saveAttention(object);
                    } else if (object.getAttentionStatus().equals("1") || object.getAttentionStatus().equals("2")) {
                        showDeletePopWindow(v, new XLMenuPopup.IMenuOptionListener() {
                            @Override
                            public void onMenuClick(String action, String combineData) {
                                if (action.equals(DELETE_ATTENTION)) {
                                    deleteAttention(v, object);
                                }

                            }
                        });
                    }
                }
            });
        }
    }
}
