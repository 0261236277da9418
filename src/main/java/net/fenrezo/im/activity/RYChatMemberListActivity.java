/*
 * Shows a group's members in a list that filters by name as the user types, and opens a private
 * chat with a member when a row is tapped. show() passes the members as a serializable extra.
 * initParams copies them into a full list and a second, displayed list. initViews relies on
 * initParams having filled both lists first: it reads the full list's size for the title and hands
 * the displayed list to the adapter. Each keystroke rebuilds the displayed list from the full one
 * and notifies the adapter.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.GroupChatDetail;
import net.fenrezo.im.util.helper.XLRongYunHelper;

public class RYChatMemberListActivity extends XLBaseActivity {

    /**
     * Extra keys read by initParams; show() writes the member list under PARAM_LIST.
     */
    private static String PARAM_GROUP_ID = "PARAM_GROUP_ID";
    private static String PARAM_LIST = "PARAM_LIST";
    private String mGroupId;
    private ListView mListView;
    private CommonAdapter mCommonAdapter;
    /**
     * Full member list as received through the intent; the shown code never changes it, and every
     * search filters from it.
     */
    private List<GroupChatDetail.MemberListBean> mMemberListBeen;
    /**
     * Displayed subset, and the same list object the adapter was built with, so it is changed in
     * place and never reassigned.
     */
    private List<GroupChatDetail.MemberListBean> mMemberListBeans = new ArrayList<>();
    private EditText mEditText;
    private XLActionbarLayout mXLActionbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_chat_member_list);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
        }
    }


    /**
     * Joins member user ids with commas and no trailing separator, e.g. ids 7, 9 and 12 give
     * "7,9,12"; a null or empty list gives an empty string.
     */
    private String getIds() {
        StringBuilder sb = new StringBuilder();
        if (!CommonUtil.isEmpty(mMemberListBeen)) {
            for (int i = 0; i < mMemberListBeen.size(); i++) {
                sb.append(mMemberListBeen.get(i).getUserId());
                if (i != mMemberListBeen.size() -1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    /**
     * The list is put as a Serializable extra, which is why initParams reads it back with
     * getSerializableExtra and a cast.
     */
    public static void show(Activity context, ArrayList<GroupChatDetail.MemberListBean> memberListBean) {
        Intent intent = new Intent(context, RYChatMemberListActivity.class);
        intent.putExtra(PARAM_LIST, memberListBean);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {

        if (getIntent() != null) {
            mGroupId = getIntent().getStringExtra(PARAM_GROUP_ID);
            mMemberListBeen = (List<GroupChatDetail.MemberListBean>) getIntent().getSerializableExtra(PARAM_LIST);
            // The displayed list starts with every member; both lists hold the same bean objects.
            mMemberListBeans.addAll(mMemberListBeen);
        }
    }

    @Override
    protected void initViews() {
        mEditText = bindView(R.id.et_search);
        mListView = bindView(R.id.lv_members);
        mXLActionbarLayout = bindView(R.id.action_bar_member_list);
        // The count comes from the full list, so the title keeps showing the total while a search
        // narrows the rows.
        mXLActionbarLayout.setTitle(String.format("群成员\t(%d)", mMemberListBeen.size()));
        mCommonAdapter = new CommonAdapter<GroupChatDetail.MemberListBean>(this, mMemberListBeans, R.layout.item_read_user) {
            @Override
            public void convert(ViewHolder holder, GroupChatDetail.MemberListBean item) {
                // Rows are recycled, so a missing icon or name is cleared explicitly; otherwise
                // the avatar or name of a previously bound member would remain. The role label is
                // hidden on every row.
                if (!TextUtils.isEmpty(item.getUserIcon())) {
                    ImageManager.bindImage((ImageView) holder.getView(R.id.iv_user_head), item.getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
                } else {
                    ((ImageView) holder.getView(R.id.iv_user_head)).setImageDrawable(null);
                }
                if (!TextUtils.isEmpty(item.getUserName())) {
                    holder.setText(R.id.tv_username, item.getUserName());
                } else {
                    holder.setText(R.id.tv_username, "");
                }
                holder.setVisible(R.id.tv_user_role, false);
            }
        };
        mListView.setAdapter(mCommonAdapter);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed text is used, so typing only spaces behaves like an empty search, which
                // matches every name and restores the full list.
                getSearchResult(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against positions outside the displayed list.
                if (position < mMemberListBeans.size()) {
                    GroupChatDetail.MemberListBean bean = mMemberListBeans.get(position);
                    XLRongYunHelper.startPrivateChat(RYChatMemberListActivity.this, bean.getUserId(), bean.getUserName());
                }
            }
        });
    }

    /**
     * Case-sensitive substring match on the user name, with a null name treated as empty, so such
     * members only appear for an empty keyword. The contains check keeps a bean the full list
     * holds twice, by equals, to one row. Example: names "Anna", "Ann", "Bob" with keyword "Ann"
     * leave Anna and Ann, in their original order.
     */
    private void getSearchResult(String keyword) {
        mMemberListBeans.clear();
        for (GroupChatDetail.MemberListBean bean : mMemberListBeen) {
            if ((bean.getUserName() == null ? "" : bean.getUserName()).contains(keyword) && !mMemberListBeans.contains(bean)) {
                mMemberListBeans.add(bean);
            }
        }
        mCommonAdapter.notifyDataSetChanged();
    }
}
