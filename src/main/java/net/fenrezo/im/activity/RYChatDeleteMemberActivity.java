/*
 * Lets the user pick group members for removal from a list passed in through show, with a name
 * filter, and hands the picked members back to the caller. initParams copies the passed list into
 * a display list, which the search box filters again on each text change. Tapping a row toggles
 * the member's isChecked flag and its place in the checked list, and getIds refreshes the count on
 * the title-bar button as a side effect. The right text button returns the checked list with
 * RESULT_OK only when it is non-empty; otherwise the activity finishes without setting a result.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.GroupChatDetail;
import net.fenrezo.im.util.Api;

//删除成员
public class RYChatDeleteMemberActivity extends XLBaseActivity {

    private EditText mEditText;
    private ListView mListView;
    private CommonAdapter mCommonAdapter;
    /**
     * Intent extra keys; the checked-list key is public so the caller can read the result.
     */
    private static String PARAM_LIST = "PARAM_LIST";
    private static String PARAM_GROUP_ID = "PARAM_GROUP_ID";
    public static String PARAM_CHECKED_LIST = "PARAM_CHECKED_LIST";
    /**
     * mMemberListBeans is the filtered list the adapter shows, mMemberListBeen is the full list
     * from the intent, and mCheckBeans holds the selection in tap order and keeps it across
     * searches.
     */
    private List<GroupChatDetail.MemberListBean> mMemberListBeans = new ArrayList<>();
    private List<GroupChatDetail.MemberListBean> mMemberListBeen;
    private ArrayList<GroupChatDetail.MemberListBean> mCheckBeans = new ArrayList<>();
    private XLActionbarLayout mXLActionbarLayout;
    private String mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_chat_member_list);
    }

    @Override
    protected void initParams() {
        // Copies into the display list so that clearing it while filtering leaves the full list
        // intact.
        if (getIntent() != null) {
            mGroupId = getIntent().getStringExtra(PARAM_GROUP_ID);
            mMemberListBeen = (List<GroupChatDetail.MemberListBean>) getIntent().getSerializableExtra(PARAM_LIST);
            mMemberListBeans.addAll(mMemberListBeen);
        }
    }

    @Override
    protected void initViews() {
        mEditText = bindView(R.id.et_search);
        mListView = bindView(R.id.lv_members);
        mXLActionbarLayout = bindView(R.id.action_bar_member_list);
        mXLActionbarLayout.setTitle("删除成员");
        mXLActionbarLayout.setRightText("");
        // The checkbox state is read from the bean's isChecked on every bind, so it follows the
        // model rather than the recycled row view.
        mCommonAdapter = new CommonAdapter<GroupChatDetail.MemberListBean>(RYChatDeleteMemberActivity.this, mMemberListBeans, R.layout.item_delete_user) {
            @Override
            public void convert(ViewHolder holder, GroupChatDetail.MemberListBean memberListBean) {
                if (!TextUtils.isEmpty(memberListBean.getUserIcon())) {
                    ImageManager.bindImage((ImageView) holder.getView(R.id.iv_delete_head), memberListBean.getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
                }
                if (!TextUtils.isEmpty(memberListBean.getUserName())) {
                    holder.setText(R.id.tv_delete_username, memberListBean.getUserName());
                }
                ((CheckBox) holder.getView(R.id.cb_delete_user)).setChecked(memberListBean.isChecked);
            }
        };
        mListView.setAdapter(mCommonAdapter);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters again on every keystroke, using the trimmed text.
                getSearchResult(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is checked against the filtered list shown at the time of the tap.
                // The checked flag lives on the bean, so it survives filtering, and the contains
                // checks keep mCheckBeans free of duplicates. getIds is called here only for its
                // label update and the log.
                if (position < mMemberListBeans.size()) {
                    GroupChatDetail.MemberListBean memberListBean = mMemberListBeans.get(position);
                    if (memberListBean.isChecked) {
                        if (mCheckBeans.contains(memberListBean)) {
                            mCheckBeans.remove(memberListBean);
                        }
                    } else {
                        if (!mCheckBeans.contains(memberListBean)) {
                            mCheckBeans.add(memberListBean);
                        }
                    }
                    memberListBean.isChecked = !memberListBean.isChecked;
                    mCommonAdapter.notifyDataSetChanged();
                    LogManager.e("memberListBean", "getIds" + getIds());
                }

            }
        });

    }

    /**
     * Sends the checked ids as one comma-separated string; both callbacks are empty.
     */
    private void deleteUser() {
        Api.ready.deleteChatMembers(mGroupId, getIds()).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMessage) {

            }

            @Override
            public void onReqSuccess(RE_Result result) {

            }
        });
    }

    /**
     * Joins the checked user ids with commas and updates the right button label to match. For ids
     * 7 and 9 it returns "7,9" and the label reads 删除(2); an empty selection returns "" and clears
     * the label.
     */
    private String getIds() {
        StringBuilder builder = new StringBuilder();
        if (!CommonUtil.isEmpty(mCheckBeans)) {
            mXLActionbarLayout.setRightText(String.format("删除(%d)", mCheckBeans.size()));
            for (int i = 0; i < mCheckBeans.size(); i++) {
                builder.append(mCheckBeans.get(i).getUserId());
                if (i != mCheckBeans.size() - 1) {
                    builder.append(",");
                }
            }
        } else {
            mXLActionbarLayout.setRightText("");
        }
        return builder.toString();
    }

    /**
     * Rebuilds the display list from the full list with a case-sensitive substring match. A null
     * name counts as "", so an empty query matches everyone, and the contains check drops
     * duplicate entries.
     */
    private void getSearchResult(String s) {
        mMemberListBeans.clear();
        for (GroupChatDetail.MemberListBean memberListBean : mMemberListBeen) {
            if ((memberListBean.getUserName() == null ? "" : memberListBean.getUserName()).contains(s) && !mMemberListBeans.contains(memberListBean)) {
                mMemberListBeans.add(memberListBean);
            }
        }
        mCommonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            if (!CommonUtil.isEmpty(mCheckBeans)) {
                Intent intent = new Intent();
                intent.putExtra(PARAM_CHECKED_LIST, mCheckBeans);
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        }
    }


    /**
     * Starts the screen for a result under the given code; the list travels as a Serializable
     * extra.
     */
    public static void show(Activity activity, ArrayList<GroupChatDetail.MemberListBean> list, String groupId, int code) {
        Intent intent = new Intent(activity, RYChatDeleteMemberActivity.class);
        intent.putExtra(PARAM_LIST, list);
        intent.putExtra(PARAM_GROUP_ID, groupId);
        activity.startActivityForResult(intent, code);
    }
}
