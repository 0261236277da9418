package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.space.adapter.ActManageAdapter;
import net.fenrezo.space.util.Api;

import java.util.ArrayList;

/**
 * Picks managers of a circle activity among its registrants, through the shared search screen.
 * On save it posts the checked ids to circle/saveActivityManage and returns the checked users.
 */
public class ManageActivityMemberActivity extends ManageContactActivity {

    /**
     * The post id of the activity takes the place of the space id; selectedCount is the number of
     * managers already listed.
     */
    public static void start(Activity context, String postId, String type, int requestCode, int selectedCount) {
        Intent intent = new Intent(context, ManageActivityMemberActivity.class);
        intent.putExtra(PARAM_SPACE_ID, postId);
        intent.putExtra(PARAM_SPACE_TYPE, type);
        intent.putExtra(PARAM_MEMBER_COUNT, selectedCount);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initAdapter() {
        mSearchViewBaseAdapter = new ActManageAdapter(this, this, mSpaceId, mCount);
    }

    @Override
    protected void onTitleRightClicked() {
        Api.ready.saveActivityManage(mSpaceId, mSearchViewBaseAdapter.getCheckedIds()).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.shortShow(getApplicationContext(), errorMsg);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                Intent intent = getIntent();
                intent.putParcelableArrayListExtra(PARAM_ADDED_USER_LIST, (ArrayList<? extends Parcelable>) mSearchViewBaseAdapter.getCheckModel());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
