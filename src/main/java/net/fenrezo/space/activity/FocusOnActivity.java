/*
 * Shows either the fans list or the followed list of a space in a search-style screen, chosen by
 * the type extra. The two start methods differ only in the type they put, alongside a count, the
 * space id and a creator user id. initParams reads these extras, and initViews hands them to a
 * FocusOnListAdapter before the base setup runs. For the fans list of a space whose id starts with
 * "5:" or "6:", a help icon appears; tapping it opens an alert built from the adapter's area and
 * default count.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.FocusOnListAdapter;

public class FocusOnActivity extends SearchBaseActivity {
    public static final String PARAM_FANS_TYPE = "PARAM_FANS_TYPE";
    public static final String PARAM_FANS_COUNT = "PARAM_FANS_COUNT";
    public static final String PARAM_CREATE_USER = "PARAM_CREATE_USER";
    public static final String PARAM_TYPE_FANS = "PARAM_TYPE_FANS";
    public static final String PARAM_TYPE_FOCUS = "PARAM_TYPE_FOCUS";
    /**
     * Defaults to the followed list, but is overwritten from the bundle whenever extras exist,
     * even if the type extra is absent.
     */
    private String mType = PARAM_TYPE_FOCUS;
    private String mFansCount;
    private String mSpaceId;
    private String userId;

    public static void startByFans(Context cxt, String fansCount, String spaceId, String createUserId) {
        Intent intent = new Intent(cxt, FocusOnActivity.class);
        intent.putExtra(PARAM_FANS_TYPE, PARAM_TYPE_FANS);
        intent.putExtra(PARAM_FANS_COUNT, fansCount);
        intent.putExtra("space_id", spaceId);
        intent.putExtra(PARAM_CREATE_USER, createUserId);
        cxt.startActivity(intent);
    }

    public static void startByFocus(Context cxt, String focusCount, String spaceId, String createUserId) {
        Intent intent = new Intent(cxt, FocusOnActivity.class);
        intent.putExtra(PARAM_FANS_TYPE, PARAM_TYPE_FOCUS);
        intent.putExtra(PARAM_FANS_COUNT, focusCount);
        intent.putExtra("space_id", spaceId);
        intent.putExtra(PARAM_CREATE_USER, createUserId);
        cxt.startActivity(intent);
    }

    @Override
    protected void initParams() {
        super.initParams();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mType = bundle.getString(PARAM_FANS_TYPE);
                mFansCount = bundle.getString(PARAM_FANS_COUNT);
                mSpaceId = bundle.getString("space_id");
                userId = bundle.getString(PARAM_CREATE_USER);
            }
        }
    }

    @Override
    protected void initViews() {
        // The adapter is created from the values initParams read and assigned before
        // super.initViews() runs.
        mSearchViewBaseAdapter = new FocusOnListAdapter(this, this, mSpaceId, mFansCount,mType,userId);
        super.initViews();
        setStatusBarColor();
        // 空间id前缀为 "5:" 或 "6:" 的粉丝列表显示说明按钮
        String idPre = mSpaceId.substring(0, 2);
        boolean isUserSpace = "5:".equals(idPre) || "6:".equals(idPre);
        // Both conditions must hold. For example, the followed list of a "5:..." space or the fans
        // list of a "7:..." space shows no icon.
        if (PARAM_TYPE_FANS.equals(mType) && isUserSpace) {
            mActionBarContactUser.getTitleRightImageView().setVisibility(View.VISIBLE);
            mActionBarContactUser.getTitleRightImageView().setImageResource(R.mipmap.ic_font_wenhao);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; only the right image is handled here.
        super.onClick(v);
        if (v.getId() == R.id.title_right_image){
            // This cast holds because initViews always assigns a FocusOnListAdapter, and the
            // adapter's area and default count fill the message.
            FocusOnListAdapter adapter = (FocusOnListAdapter) mSearchViewBaseAdapter;
            String message=String.format("%s所有教师、学生、家长、各级教育单位 %s 人为默认关注，此处不显示",adapter.mArea,adapter.mDefaultCount);
            new XLAlertPopup.Builder(this, rootView.getRootView())
                    .setTitle("粉丝说明")
                    .setContent(message)
                    .setPositiveText("我知道了").build().show();
        }
    }
}
