/*
 * Lets the user pick class circles and publish a homework share post to them. Route parameters
 * read in initParams fill the post fields. initViews then builds a checkbox list: a parent gets
 * the current child's class, a student gets their own class, and any other role gets a class list
 * fetched from the server. For the server list, classes named in the passed id list are folded
 * into one pre-checked "-1" row and kept aside in mPassClassList. The positive button turns the
 * checked rows into class ids, resolves them back to class objects and publishes the post, and
 * success returns RESULT_OK to the caller.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_PostInfo;
import net.fenrezo.space.model.M_PostShare;
import net.fenrezo.space.model.M_ShareCircle;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.model.RE_GetClasses;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;

public class ShareHomeworkToCircleActivity extends XLBaseActivity {

    /**
     * Id of the synthetic row that stands for every class in mPassClassIds; getPostClassIds
     * expands it back into those ids.
     */
    private static final String ALL_CLASSES_ID = "-1";

    //参数
    private String mTitle;
    private String mContent;
    private String mShareType;
    private String mSourceLoad;
    private String mImageUrl;
    /**
     * Class ids parsed from the classIdsJson parameter. It stays null when the parameter is absent
     * or empty, and then no combined row is added and no filtering happens.
     */
    private List<String> mPassClassIds;
    private String mPid;
    private String mPostShareType;

    private CommonAdapter<M_Class> mAdapter;
    /**
     * Backing list given to the adapter. getPostClassIds and getShareClass read it while rows are
     * added through mAdapter.getObjects(), so both depend on those being the same list.
     */
    private List<M_Class> mClassList = new ArrayList<>();
    /**
     * Server classes whose ids are in mPassClassIds. They are hidden from the list but still
     * needed to resolve ids when posting.
     */
    private List<M_Class> mPassClassList = new ArrayList<>();

    ListView mListView;
    TextView mTvNegative;
    TextView mTvPositive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_homework_to_circle);
    }

    @Override
    protected void initParams() {
        Map<String, String> data = XLRouteHelper.getParam(getIntent());
        if (!CommonUtil.isEmpty(data)) {
            // These text fields arrive URL-encoded, so they are decoded; shareType, sourceLoad and
            // postShareType are used as given.
            mTitle = decodeValue(data.get("title"));
            mContent = decodeValue(data.get("content"));
            mShareType = data.get("shareType");
            mSourceLoad = data.get("sourceLoad");
            mImageUrl = decodeValue(data.get("imageUrl"));
            String classListInfo = data.get("classIdsJson");
            if (!TextUtils.isEmpty(classListInfo)) {
                mPassClassIds = JsonUtil.jsonToArray(classListInfo, String.class);
            }
            mPid = decodeValue(data.get("pidEncoded"));
            mPostShareType = data.get("postShareType");
        }
    }

    /**
     * Returns null or empty input unchanged; otherwise it decodes percent escapes and turns '+'
     * into spaces, so "a%20b+c" becomes "a b c".
     */
    private String decodeValue(String srcData) {
        return TextUtils.isEmpty(srcData) ? srcData : URLDecoder.decode(srcData);
    }

    @Override
    protected void initViews() {
        mListView = (ListView) bindView(R.id.lv_share_choose_circle);
        mTvNegative = (TextView) bindViewWithClick(R.id.tv_negative_btn);
        mTvPositive = (TextView) bindViewWithClick(R.id.tv_positive_btn);

        mAdapter = new CommonAdapter<M_Class>(this, mClassList, R.layout.item_checkbox_textview) {
            @Override
            public void convert(ViewHolder holder, final M_Class m_class) {
                // Only the combined "-1" row shows the divider, which separates it from the
                // individual classes below.
                holder.setVisible(R.id.divider, "-1".equals(m_class.getClassid()));

                holder.setText(R.id.textview, m_class.getDecorateClassName());
                final AppCompatCheckBox checkBox = (AppCompatCheckBox) holder.getView(R.id.checkbox);
                // Views are recycled, so the old listener is removed before setChecked; otherwise
                // restoring this row's state would write into the item the view showed before.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(m_class.isChecked());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        m_class.setChecked(b);
                    }
                });

                // Tapping anywhere on the row toggles the checkbox, which fires the listener above
                // and updates the model.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                });
            }
        };
        mListView.setAdapter(mAdapter);

        bindData();
    }

    /**
     * Parents get one row for the current child's class and students one row for their own class,
     * with no request. If neither applies, or a parent has no current child, the class list is
     * fetched from the server behind a loading dialog.
     */
    private void bindData() {
        M_Class classInfo = null;
        if (LoginManager.getInstance().isParent()) {
            M_Child child = LoginManager.getInstance().getCurChild();
            if (child != null) {
                classInfo = new M_Class();
                classInfo.setClassid(child.getClassId());
                classInfo.setClassname(child.getClassName());
            }
        } else if (LoginManager.getInstance().isStudent()) {
            //学生角色获取班级信息显示
            classInfo = new M_Class();
            classInfo.setClassid(LoginManager.getInstance().getClassId());
            classInfo.setClassname(LoginManager.getInstance().getClassName());
        }

        if (classInfo != null) {
            mAdapter.getObjects().add(classInfo);
            mAdapter.notifyDataSetChanged();
        } else {
            displayLoadingDlg(R.string.notify_Loading);
            // School managers request with "1", others with "0".
            String isMaster = LoginManager.getInstance().isSchoolManager() ? "1" : "0";
            Api.ready.getClasses(isMaster).request(new ReqCallBack<RE_GetClasses>() {
                @Override
                public void onReqSuccess(RE_GetClasses result) {
                    dismissLoadingDlg();
                    // Must run before addAll, because it clears both lists and puts the combined
                    // row first. That row stays at the top since the sort only touches the server
                    // classes.
                    processClassIdResult();
                    mAdapter.getObjects().addAll(getFilteredClassList(result.toMClassList(), mPassClassIds));
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    dismissLoadingDlg();
                    showOpenApiErrorToast(errorMsg);
                }
            });
        }
    }

    /**
     * Filters only when both lists are non-empty: classes in passClassIds move into
     * mPassClassList, and other classes with a user amount of 0 are dropped. The rest are sorted
     * by class type, ascending, and the sort is stable, so equal types keep server order. Example:
     * with pass ids [a, b] and a server list of a, b, c (0 users), d (type 2), e (type 1), the
     * result is [e, d] and mPassClassList is [a, b].
     */
    private List<M_Class> getFilteredClassList(List<M_Class> srcData, List<String> passClassIds) {
        if (!CommonUtil.isEmpty(srcData) && !CommonUtil.isEmpty(passClassIds)) {
            Iterator<M_Class> iterator = srcData.iterator();
            while (iterator.hasNext()) {
                M_Class classInfo = iterator.next();
                if (passClassIds.contains(classInfo.getClassid())) {
                    mPassClassList.add(classInfo);
                    iterator.remove();
                } else if (classInfo.getUserAmount() == 0) {
                    iterator.remove();
                }
            }
        }

        if (!CommonUtil.isEmpty(srcData)) {
            Collections.sort(srcData, new Comparator<M_Class>() {
                @Override
                public int compare(M_Class c1, M_Class c2) {
                    if (c1 != null && c2 != null) {
                        if (c1.getClassType() < c2.getClassType()) {
                            return -1;
                        } else if (c1.getClassType() > c2.getClassType()) {
                            return 1;
                        }
                        return 0;
                    }
                    return 0;
                }
            });
        }
        return srcData;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_positive_btn) {
            share();
        } else if (id == R.id.tv_negative_btn) {
            finish();
        }
    }

    /**
     * If nothing is checked the id list is empty, so a prompt toast is shown and no request is
     * made. On success the analytics event is recorded and the screen closes with RESULT_OK; on
     * failure it stays open so the user can retry.
     */
    private void share() {
        List<String> postClassIds = getPostClassIds();
        if (CommonUtil.isEmpty(postClassIds)) {
            ToastUtil.shortShow(getApplicationContext(), "请选择班级");
            return;
        }
        displayLoadingDlg(R.string.notify_Loading);
        // Only parents send a student id; other roles pass null.
        String studentId = null;
        if (LoginManager.getInstance().isParent()) {
            studentId = LoginManager.getInstance().getIdByRole();
        }
        M_PostInfo postInfo = generatePost(postClassIds);
        Api.ready.publishPost(postInfo, studentId).request(new ReqCallBack<M_SuccessPostInfo>() {
            @Override
            public void onReqSuccess(M_SuccessPostInfo result) {
                dismissLoadingDlg();
                //友盟：注册班级圈事件
                MobclickAgent.onEvent(ShareHomeworkToCircleActivity.this, "circleEvent");
                ToastUtil.shortShow(getApplicationContext(), "分享成功");
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                showOpenApiErrorToast(errorMsg);
            }
        });

    }

    private M_PostInfo generatePost(List<String> postClassIds) {
        // For parents the school is the child's school; for everyone else it is the user's own.
        String scholId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentSchoolId() : LoginManager.getInstance().getSchoolId();

        M_PostInfo postInfo = new M_PostInfo();
        postInfo.setPostType(mShareType);
        postInfo.setTextContent(mTitle);
        postInfo.setAllowEvaluation("1");
        postInfo.setSpace(generateShareCircle(postClassIds));

        M_PostShare postShare = new M_PostShare();
        postShare.setPId(mPid);
        postShare.setContent(mContent);
        postShare.setShareSchoolId(scholId);
        postShare.setIcon(mImageUrl);
        // sourceLoad and type are set only when given, so empty route parameters leave those
        // fields unset on the share object.
        if (!TextUtils.isEmpty(mSourceLoad)) {
            postShare.setSourceLoad(mSourceLoad);
        }
        if (!TextUtils.isEmpty(mPostShareType)) {
            postShare.setType(mPostShareType);
        }
        postInfo.setPostShare(postShare);
        if (LoginManager.getInstance().isParent()) {
            postInfo.setStudentId(LoginManager.getInstance().getIdByRole());
        }
        return postInfo;
    }

    /**
     * Ids with no matching class object are skipped, so a pass id that the server did not return
     * is dropped from the post's target circles.
     */
    private List<M_ShareCircle> generateShareCircle(List<String> postClassIds) {
        List<M_Class> spaceList = new ArrayList<>(postClassIds.size());
        for (String classId : postClassIds) {
            M_Class shareClass = getShareClass(classId);
            if (shareClass != null) {
                spaceList.add(shareClass);
            }
        }
        return CircleUtils.getShareCircles(spaceList);
    }

    /**
     * Looks in mPassClassList before mClassList and returns the first class with an equal id, or
     * null when none matches.
     */
    public M_Class getShareClass(String classid) {
        if (!CommonUtil.isEmpty(mPassClassList)) {
            for (M_Class classInfo : mPassClassList) {
                if (TextUtils.equals(classid, classInfo.getClassid())) {
                    return classInfo;
                }
            }
        }

        if (!CommonUtil.isEmpty(mClassList)) {
            for (M_Class classInfo : mClassList) {
                if (TextUtils.equals(classid, classInfo.getClassid())) {
                    return classInfo;
                }
            }
        }

        return null;
    }


    /**
     * A checked "-1" row adds all of mPassClassIds, and every other checked row adds its own id.
     * With the example above, checking the combined row and d yields [a, b, d].
     */
    private List<String> getPostClassIds() {
        List<String> checkedClassIds = new ArrayList<>();
        for (M_Class classInfo : mClassList) {
            if (classInfo.isChecked()) {
                if (ALL_CLASSES_ID.equals(classInfo.getClassid())) {
                    checkedClassIds.addAll(mPassClassIds);
                } else {
                    checkedClassIds.add(classInfo.getClassid());
                }
            }
        }
        return checkedClassIds;
    }

    /**
     * The combined row is added only when pass ids exist, and it starts checked so the homework
     * classes are selected by default.
     */
    private void processClassIdResult() {
        mClassList.clear();
        mPassClassList.clear();
        if (!CommonUtil.isEmpty(mPassClassIds)) {
            M_Class passClasses = new M_Class();
            passClasses.setClassid(ALL_CLASSES_ID);
            passClasses.setClassname("作业班级圈");
            passClasses.setChecked(true);
            mAdapter.getObjects().add(passClasses);
        }
    }

}
