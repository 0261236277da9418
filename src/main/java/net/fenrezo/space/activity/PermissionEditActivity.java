/*
 * Edits which role types are allowed for each activity type of a space or school circle and saves
 * the choice to the server. start packs a ManageConfig and a permission type into the intent.
 * initParams picks the space or schoolCircle list from the config, and initViews adds one
 * PermissionEditItemView per entry, passing it that entry's config list. savePermConfig later
 * reads the checked state from those same lists, joins each into a role-type string and posts a
 * map keyed by activity type. Success reports RESULT_OK and closes; failure shows a toast and
 * keeps the screen open.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_ActConfig;
import net.fenrezo.space.model.M_Space;
import net.fenrezo.space.model.ManageConfig;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.view.PermissionEditItemView;

/**
 * 1、获取PermissionEditActivity.start传入的参数
 * 2、解析参数并生成视图对象
 * 3、将更改后的参数传给服务端，调用接口保存，
 * 4、保存成功后设置结果并关闭自己
 *
 */
public class PermissionEditActivity extends XLBaseActivity {

    /**
     * Extra key for the serialized ManageConfig; it is public so other classes can use the same
     * key.
     */
    public static final String PARAM_MANAGE_CONFIG = "PARAM_MANAGE_CONFIG";

    private static final String PARAM_PERM_TYPE = "PARAM_PERM_TYPE";

    /**
     * Permission type values: initParams reads the space list only for SPACE and the school circle
     * list for any other value.
     */
    public static final String SPACE = "space";
    public static final String SCHOOL_CIRCLE = "schoolCircle";

    private LinearLayout mLinearLayout;
    private ArrayList<M_Space> mSpaceArray;

    private String mSpaceId;
    private String mSpaceType;
    private String mPermType;


    public static void start(Activity owner, ManageConfig manageConfig, String permType, int requestCode) {
        Intent intent = new Intent(owner, PermissionEditActivity.class);
        intent.putExtra(PARAM_MANAGE_CONFIG, manageConfig);
        intent.putExtra(PARAM_PERM_TYPE, permType);
        owner.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_edit);
    }

    /**
     * Joins the role types of entries whose isChecked is "1" into a comma-separated string; the
     * count guard puts commas only between items. Example: roles A, B, C with A and C checked give
     * "A,C"; no checked entries give "".
     */
    public String dealPermConfig(ArrayList<M_ActConfig> permConfig) {
        int count = 0;
        StringBuilder builder = new StringBuilder();
        for (M_ActConfig actConfig : permConfig) {
            if (actConfig.getIsChecked().equals("1")) {
                if (count > 0) {
                    builder.append(",");
                }
                count++;
                builder.append(actConfig.getRoleType());
            }
        }

        return builder.toString();
    }

    //初始化参数
    @Override
    protected void initParams() {
        // Starts empty so initViews and savePermConfig have a list to iterate even when the intent
        // has no extras or no ManageConfig.
        mSpaceArray = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                ManageConfig manageConfig = (ManageConfig) extras.getSerializable(PARAM_MANAGE_CONFIG);
                mPermType = extras.getString(PARAM_PERM_TYPE);
                if (manageConfig != null) {
                    if (manageConfig.getPermConfigDTO() != null) {
                        if (mPermType.equals(SPACE)) {
                            mSpaceArray = manageConfig.getPermConfigDTO().getSpace();
                        } else {
                            mSpaceArray = manageConfig.getPermConfigDTO().getSchoolCircle();
                        }
                    } else {
                        // A config without permission data yields no item views and an empty save
                        // map.
                        mSpaceArray = new ArrayList<>();
                    }
                    // The id is sent with the save request and the type is passed to each item
                    // view.
                    mSpaceId = manageConfig.getId();
                    mSpaceType = manageConfig.getType();
                }
            }
        }
    }

    //初始化视图容器
    @Override
    protected void initViews() {
        mLinearLayout = (LinearLayout) bindView(R.id.ll_permission_edit);
        for (M_Space space : mSpaceArray) {
            PermissionEditItemView itemView = new PermissionEditItemView(this);
            itemView.initData(space.getActType(), space.getActTypeName(), space.getActConfig(), mSpaceType);
            mLinearLayout.addView(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            savePermConfig();
        }
    }

    public void savePermConfig() {
        HashMap<String, String> map = new HashMap<>();
        // One map entry per activity type; a repeated activity type keeps only the last entry's
        // string.
        for (M_Space space : mSpaceArray) {
            map.put(space.getActType(), dealPermConfig(space.getActConfig()));
        }

        // The map is sent with the id and permission type read in initParams.
        Api.ready.savePermConfig(mSpaceId, mPermType, map).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                // RESULT_OK goes back to the activity that called start, with no data intent.
                PermissionEditActivity.this.setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.shortShow(PermissionEditActivity.this, "编辑权限失败");
            }
        });
    }
}
