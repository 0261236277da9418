/*
 * Lets the user pick members of a space through the search list inherited from SearchBaseActivity,
 * then sends the checked users to the server and returns them to the caller. The caller passes the
 * space id, an optional type and a member count, and all three go into MemberContactAdapter. The
 * right title button chooses one of two requests by whether the type is empty. Both end the same
 * way: the checked users go into the result intent under PARAM_ADDED_USER_LIST and the screen
 * finishes with RESULT_OK.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.space.adapter.MemberContactAdapter;
import net.fenrezo.space.model.UserInfo;
import net.fenrezo.space.util.Api;

public class ManageContactActivity extends SearchBaseActivity<UserInfo> {

    protected String mSpaceId;
    /**
     * Member count from the caller, 0 when the extra is missing; it is only passed on to the
     * adapter.
     */
    protected int mCount;
    public static final String PARAM_SPACE_ID = "PARAM_SPACE_ID";
    public static final String PARAM_ADDED_USER_LIST = "PARAM_ADDED_USER_LIST";
    public static final String PARAM_SPACE_TYPE = "PARAM_SPACE_TYPE";
    public static final String PARAM_MEMBER_COUNT = "PARAM_MEMBER_COUNT";
    private String mType;

    /**
     * Started for a result. The type may be null, which later selects inviteChief.
     */
    public static void start(Activity context, String mSpaceId, String type, int requestCode, int memberCount) {
        Intent intent = new Intent(context, ManageContactActivity.class);
        intent.putExtra(PARAM_SPACE_ID, mSpaceId);
        intent.putExtra(PARAM_SPACE_TYPE, type);
        intent.putExtra(PARAM_MEMBER_COUNT, memberCount);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        super.initParams();
        Intent intent = getIntent();
        if (intent != null) {
            mSpaceId = intent.getStringExtra(PARAM_SPACE_ID);
            mType = intent.getStringExtra(PARAM_SPACE_TYPE);
            mCount = intent.getIntExtra(PARAM_MEMBER_COUNT, 0);
        }
    }

    @Override
    protected void initViews() {
        // The adapter is built before super.initViews, so it already exists when the base view
        // setup runs. It must also come after initParams, whose values the adapter constructor
        // receives.
        initAdapter();
        super.initViews();
    }

    /**
     * Protected so a subclass can supply a different adapter built from the same fields.
     */
    protected void initAdapter() {
        mSearchViewBaseAdapter = new MemberContactAdapter(this, this, mSpaceId, mType, mCount);
    }


    @Override
    public void onSearchResult(List<UserInfo> list, boolean hasMore) {
        List<UserInfo> checkModels = mSearchViewBaseAdapter.getCheckModel();
        // Keeps checks across searches: any result equal to a user who is already checked is
        // marked checked before the search view shows it. The match relies on UserInfo.equals.
        for (UserInfo info : list) {
            if (checkModels.contains(info)) {
                info.setCheck(true);
            }
        }
        mSearchView.onSearchFromServerResult(list, hasMore);
    }

    @Override
    public void onSearchViewCancel() {
        super.onSearchViewCancel();
        // Redraws the main list after leaving search so the checks made there show up.
        mSearchViewBaseAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onTitleRightClicked() {
        // A non-empty type saves the checked users with that type; a null or empty type sends a
        // chief invite instead.
        if (!TextUtils.isEmpty(mType)) {
            saveManageOrChief();
        } else {
            inviteChief();
        }
    }

    private void inviteChief() {
        Api.ready.inviteChief(mSpaceId, mSearchViewBaseAdapter.getCheckedIds()).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // On failure the server message is shown as a toast and the screen stays open for
                // another try.
                ToastUtil.shortShow(getApplicationContext(), errorMsg);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                Intent intent = getIntent();
                // The cast holds only if getCheckModel returns an ArrayList of Parcelable objects;
                // the launching intent is reused as the result intent.
                intent.putParcelableArrayListExtra(PARAM_ADDED_USER_LIST, (ArrayList<? extends Parcelable>) mSearchViewBaseAdapter.getCheckModel());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void saveManageOrChief() {
        Api.ready.saveManageOrChief(mSpaceId, mSearchViewBaseAdapter.getCheckedIds(), mType).request(new ReqCallBack<RE_Result>() {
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
