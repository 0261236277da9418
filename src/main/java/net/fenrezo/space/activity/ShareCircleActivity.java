/*
 * Publishes a share post to the user's class space, quoting content that may come from a
 * notification. initParams reads the shared item's pId, content and post type from notification
 * parameters, and the type falls back to "4". bindDatas takes the school id from the logged-in
 * user and shows the quoted content. Tapping the title's right text builds an M_PostInfo from the
 * typed text, the quoted item and the class space, then publishes it behind a loading dialog. On
 * success the new post goes back to the caller with RESULT_OK.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_PostInfo;
import net.fenrezo.space.model.M_PostInfoList;
import net.fenrezo.space.model.M_PostShare;
import net.fenrezo.space.model.M_ShareCircle;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.util.Api;

public class ShareCircleActivity extends XLBaseNotifyActivity {
    private TextView mTv_share;
    private EditText mEt_share;
    private String mSchoolID;

    /**
     * pId, content and mShareType are filled only when the screen is opened from a notification;
     * otherwise pId and content stay null and are sent that way.
     */
    private String pId;
    private String content;
    private String mShareType;

    private void share() {
        displayLoadingDlg(R.string.notify_Loading);

        // A student id is sent only for parent accounts, taken from the role-specific id; other
        // roles send null.
        String studentId = null;
        if (LoginManager.getInstance().isParent()) {
            studentId = LoginManager.getInstance().getIdByRole();
        }


        Api.ready.publishPost(generatePost(), studentId).request(new ReqCallBack<M_SuccessPostInfo>() {
            @Override
            public void onReqSuccess(M_SuccessPostInfo result) {
                // Records an analytics event before returning the result.
                MobclickAgent.onEvent(ShareCircleActivity.this, "circleEvent");
                M_PostInfoList newPost = result.getPostDetail();
                showToast("分享成功");
                Intent intent = new Intent();
                // The published post's detail goes back to the caller under this key.
                intent.putExtra("ARG_NEW_CIRCLE_POST", newPost);
                setResult(RESULT_OK, intent);
                ShareCircleActivity.this.finish();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
                // The loading dialog is closed only here; on success the screen finishes instead.
                ShareCircleActivity.this.dismissLoadingDlg();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_share_circle);
        ShareCircleActivity.this.setStatusBarColor();
    }


    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            pId = getNotifyParam("pId");
            content = getNotifyParam("content");
            mShareType = getNotifyParam("type");
        }

        // A missing type, which includes every launch not from a notification, falls back to "4".
        if (TextUtils.isEmpty(mShareType)) {
            mShareType = "4";
        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        M_User user = LoginManager.getInstance().getLoginInfo().getUser();
        if (user != null) {
            // Students and parents both take the user's school id; other roles leave mSchoolID
            // null.
            if (LoginManager.getInstance().isStudent()) {
                mSchoolID = user.getSchoolId();
            } else if (LoginManager.getInstance().isParent()) {
                mSchoolID = user.getSchoolId();
            }
        }
        mTv_share.setText(content);
    }

    @Override
    protected void initViews() {
        mEt_share = (EditText) bindView(R.id.et_fill_share_circle);
        mTv_share = (TextView) bindView(R.id.tv_share);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.title_right_text) {
            share();
        }
    }

    private M_PostInfo generatePost() {
        // Trimmed, so text made only of spaces is sent as an empty string.
        final String shareString = mEt_share.getText().toString().trim();


        final M_PostInfo post = new M_PostInfo();
        post.setPostType(mShareType);
        post.setTextContent(shareString);
        // Every share uses evaluation flag "1" and an empty vote end time.
        post.setAllowEvaluation("1");
        post.setVoteEndTime("");
        post.setSpace(generateShareSpace());

        M_PostShare postShare = new M_PostShare();
        postShare.setPId(pId);
        postShare.setContent(content);
        postShare.setShareSchoolId(mSchoolID);
        post.setPostShare(postShare);

        // Parents attach the student id to the post too, matching the studentId argument used in
        // share.
        if (LoginManager.getInstance().isParent()) {
            post.setStudentId(LoginManager.getInstance().getIdByRole());
        }

        return post;
    }

    /**
     * Always a single target, the logged-in user's class, with its id prefixed by "1:"; class id
     * 42 gives space id "1:42".
     */
    private List<M_ShareCircle> generateShareSpace() {
        final List<M_ShareCircle> shareSpaces = new ArrayList<>(1);
        final M_ShareCircle sc = new M_ShareCircle();
        sc.setSpaceName(LoginManager.getInstance().getClassName());
        sc.setSpaceId("1:" + LoginManager.getInstance().getClassId());

        shareSpaces.add(sc);
        return shareSpaces;
    }


}
