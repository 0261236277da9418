/*
 * Static helpers for the circle and space screens: they send comment, delete, join, mark and
 * follow requests, build share targets and dialogs, pick tab titles and the fragment for each tab,
 * and style a few views. Most network helpers follow one pattern: show the activity's loading
 * dialog, fire the request, dismiss the dialog in both callbacks, then either notify the caller on
 * success or toast the server message, with a fixed fallback text when it is empty. Space ids
 * carry a short type prefix such as "2:" or "15:". getShareCircles and getFragmentByTittle add
 * these prefixes, and getSpaceName reads them back to label a name. The only shared state is the
 * timestamp used to throttle photo taps.
 */
package net.fenrezo.space.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.config.ReflectConfigManager;
import net.fenrezo.android.common.file.FileTypes;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.share.XLShareActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.ui.widget.custom.CustomMaterialDialog;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.space.constant.SpaceConstant;
import net.fenrezo.space.fragment.ActMyListFragment;
import net.fenrezo.space.fragment.CircleCollectFragment;
import net.fenrezo.space.fragment.CircleFragment;
import net.fenrezo.space.fragment.CircleMediaFragment;
import net.fenrezo.space.fragment.MyScoreFragment;
import net.fenrezo.space.fragment.MySpaceFragment;
import net.fenrezo.space.fragment.SpaceClassApplyFragment;
import net.fenrezo.space.fragment.SpaceClassFragment;
import net.fenrezo.space.fragment.SpaceCreatorInfoFragment;
import net.fenrezo.space.fragment.SpaceFragment;
import net.fenrezo.space.fragment.SpaceResourceFragment;
import net.fenrezo.space.interfaces.IComment;
import net.fenrezo.space.model.M_Evaluation;
import net.fenrezo.space.model.M_ShareCircle;
import net.fenrezo.space.model.M_VoteInfo;
import net.fenrezo.space.model.SendCommentBean;
import net.fenrezo.space.model.re.RE_Attention;
import net.fenrezo.space.model.re.RE_CommentCircle;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.model.re.RE_PraiseUserList;
import net.fenrezo.space.model.re.RE_ShareUrl;
import net.fenrezo.space.model.re.Re_ShortSpace;
import net.fenrezo.space.model.re.Re_Space;

public class CircleUtils {

    /**
     * Time in milliseconds of the last call to turnToSpaceActivityFromPhoto, or -1 before the
     * first one; it is updated on every call, whether or not a screen was opened.
     */
    private static long lastCircle = -1;

    /**
     * Restyles an action-bar text view as a fixed 64 by 30 dp button, 15 dp from the right edge,
     * vertically centred, with 14 sp text. The layout params are cast to
     * RelativeLayout.LayoutParams, so the view's parent must be a RelativeLayout or the cast
     * throws ClassCastException. The params are changed and then set back on the view so the new
     * size and rule take effect.
     */
    public static void circlePostActionBarStyle(TextView action, Context context) {
        action.setBackgroundResource(R.drawable.selector_circle_action_bar_text);
        action.setTextColor(context.getResources().getColorStateList(R.color.color_circle_action_bar_text));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) action.getLayoutParams();
        layoutParams.height = DisplayUtil.dip2px(30);
        layoutParams.width = DisplayUtil.dip2px(64);
        layoutParams.rightMargin = DisplayUtil.dip2px(15);
        action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        action.setLayoutParams(layoutParams);
    }

    /**
     * Picks the tag under which a circle fragment is registered. Educational accounts always get
     * the SpaceFragment tag and a selected target gets the MySpaceFragment tag, so neither varies
     * per target. Otherwise the tag joins the target id, the CircleFragment class name and the
     * caller's tag: "7" and "x" give "7", then the class name, then "x". A null target id counts
     * as empty, while a null tag is appended as the text "null" by string concatenation.
     */
    public static String circlePostGetDelegateTag(String targetId, boolean targetSelected, String tag) {
        if (LoginManager.getInstance().isEducational()) {
            return SpaceFragment.class.getName();
        }

        if (targetSelected) {
            return MySpaceFragment.class.getName();
        } else {
            return (targetId == null ? "" : targetId) + CircleFragment.class.getName() + tag;
        }
    }

    //评论圈子
    public static void commentCircle(final XLBaseActivity baseActivity, SendCommentBean comment, final IComment iComment) {
        // The files list decides the path. With no files, the comment is posted directly and
        // iComment is driven from the result. With files, it is queued as an upload task and this
        // method never calls iComment.
        if (CommonUtil.isEmpty(comment.files)) {
            commentCircleNoFile(baseActivity, comment, iComment);
        } else {
            commentCircleWithFiles(baseActivity, comment);
        }
    }

    /**
     * Upload callback for comments with attachments: it rebuilds the comment request from the bean
     * stored under the "comment" extra and the images list the task hands in. The key must match
     * the param name set in commentCircleWithFiles; otherwise extras.get returns null and reading
     * postId throws.
     */
    private static class Call implements IUploadCall<RE_CommentCircle> {

        @Override
        public XLCall<RE_CommentCircle> setResource(HashMap<String, Object> extras, List<M_Resource> images, List<M_Resource> attaches) {
            SendCommentBean commentBean = (SendCommentBean) extras.get("comment");
            return Api.ready.commentCircle(commentBean.postId, commentBean.content, commentBean.evaluationId, commentBean.evadUserId, commentBean.studentId, images);
        }
    }

    /**
     * Queues the comment as a background upload. The bean's files become the task's first list,
     * and the bean itself rides along as the "comment" param that Call reads back. The task is
     * keyed by the activity class name followed by the post id.
     */
    private static void commentCircleWithFiles(XLBaseActivity baseActivity, SendCommentBean comment) {
        IUploadTask.Builder builder = new IUploadTask.Builder();
        builder.<M_Resource>firstList(comment.files)
                .param("comment", comment);
        builder.setIUploadCall(new Call());
        IUpload.Fetcher.getInstance().addTask(baseActivity.getClass().getName() + comment.postId, builder.build());
    }

    private static void commentCircleNoFile(final XLBaseActivity baseActivity, SendCommentBean comment, final IComment iComment) {
        // The loading dialog is dismissed in both callbacks. A failure with an empty message falls
        // back to a fixed comment-failed toast.
        baseActivity.displayLoadingDlg("正在提交评论...");
        Api.ready.commentCircle(comment.postId, comment.content, comment.evaluationId, comment.evadUserId, comment.studentId, comment.files)
                .request(new ReqCallBack<RE_CommentCircle>() {
                    @Override
                    public void onReqSuccess(RE_CommentCircle result) {
                        baseActivity.dismissLoadingDlg();

                        CircleUtils.onCommentSuccess(baseActivity, result, iComment);
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {
                        baseActivity.dismissLoadingDlg();
                        if (TextUtils.isEmpty(errorMessage)) {
                            baseActivity.showToast("评论失败");
                        } else {
                            baseActivity.showToast(errorMessage);
                        }
                    }
                });
    }

    /**
     * Hands the new comment from the response to the caller first, then calls
     * RedEnvelopeUtils.requestRedEnvelope with the fixed code 18. The result must be non-null, or
     * getComment throws.
     */
    public static void onCommentSuccess(XLBaseActivity baseActivity, RE_CommentCircle result, IComment iComment) {
        iComment.handleComment(result.getComment());
        RedEnvelopeUtils.requestRedEnvelope(baseActivity, 18);
    }

    //删除圈子
    public static void deleteCircle(final XLBaseActivity baseActivity, String evaluationId, final IComment iComment) {
        baseActivity.displayLoadingDlg("正在删除...");
        // Parent accounts send the current child's id from getChildrenStudentId, and every other
        // role sends null. deleteComment and praiseUser take the id from getIdByRole instead.
        String childStudentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentId() : null;

        Api.ready.deleteCircle(evaluationId, childStudentId).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                baseActivity.dismissLoadingDlg();
                baseActivity.showToast("删除成功");
                // iComment is told only after the success toast; on failure it is never called.
                iComment.handleDeleteCircle();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                baseActivity.dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMessage)) {
                    baseActivity.showToast("删除失败");
                } else {
                    baseActivity.showToast(errorMessage);
                }
            }
        });
    }

    //删除评论
    public static void deleteComment(final XLBaseActivity baseActivity, final M_Evaluation evaluation, final IComment iComment) {
        baseActivity.displayLoadingDlg("正在删除评论...");
        String childStudentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;

        // The comment is identified by both the evaluation's host id and its comment id. On
        // success, the same evaluation object is passed unchanged to handleDeleteComment.
        Api.ready.unComment(evaluation.getHostId(), evaluation.getCommentId(), childStudentId).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                baseActivity.dismissLoadingDlg();
                iComment.handleDeleteComment(evaluation);
            }

            @Override
            public void onReqFailed(String errorMessage) {
                baseActivity.dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMessage)) {
                    baseActivity.showToast("删除评论失败");
                } else {
                    baseActivity.showToast(errorMessage);
                }
            }
        });
    }

    /**
     * Success-only notification used by join, deleteRegisterComment and setMark; it carries no
     * data and is never called on failure.
     */
    public interface Callback {
        void callBack();
    }

    /**
     * Registers for the item with the given id. The callback runs after the dialog is dismissed on
     * success. Failures show a bottom toast through ToastUtil rather than the activity toast, with
     * a fixed text when the server sends none.
     */
    public static void join(final XLBaseActivity baseActivity, String id, final Callback callback) {
        baseActivity.displayLoadingDlg("正在加载中...");
        Api.ready.addRegister(id).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                baseActivity.dismissLoadingDlg();
                callback.callBack();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                baseActivity.dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = "操作失败";
                }
                ToastUtil.toastBottom(baseActivity, errorMessage);
            }
        });
    }

    /**
     * Withdraws the registration with the given id. Unlike join, it shows a success toast before
     * running the callback, and it reports failures through the activity toast.
     */
    public static void deleteRegisterComment(final XLBaseActivity baseActivity, String id, final Callback callBack) {
        baseActivity.displayLoadingDlg("正在退出活动...");
        Api.ready.deleteRegister(id).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                baseActivity.dismissLoadingDlg();
                baseActivity.showToast("退出活动成功");
                callBack.callBack();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                baseActivity.dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMessage)) {
                    baseActivity.showToast("操作失败");
                } else {
                    baseActivity.showToast(errorMessage);
                }
            }
        });
    }

    /**
     * Builds an outside share for a post: it fetches the share base url, appends the post id,
     * picks a thumbnail and opens the share screen. The loading dialog is shown and dismissed only
     * when the activity is an XLBaseActivity, so other activities get no progress feedback.
     */
    public static void shareOffsite(final Activity activity, final String sharePerson, final RE_PostDetail.PostDetailBean.PostInfoBean postInfo) {
        if (activity instanceof XLBaseActivity) {
            ((XLBaseActivity) activity).displayLoadingDlg();
        }
        Api.ready.getShareUrl().request(new ReqCallBack<RE_ShareUrl>() {
            @Override
            public void onReqSuccess(RE_ShareUrl result) {
                if (activity instanceof XLBaseActivity) {
                    ((XLBaseActivity) activity).dismissLoadingDlg();
                }
                // A missing wrapper, or a postUrl that URLUtil.isValidUrl rejects, is routed into
                // onReqFailed. That method shows the fixed share-link-failed toast and ignores the
                // empty message passed in.
                if (result.wrapper == null || !URLUtil.isValidUrl(result.wrapper.postUrl)) {
                    onReqFailed("");
                    return;
                }

                // The post id is appended with no separator, so postUrl must already end with
                // whatever the id needs; a base ending in "/post/" and id "42" gives a url ending
                // in "/post/42".
                String url = String.format("%s%s", result.wrapper.postUrl, postInfo.getPostId());
                // The first resource with a small url supplies the thumbnail. When none has one,
                // the wrapper's icon url is used instead.
                String imageUrl = getFirstThumbnail(postInfo.getResources());

                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = result.wrapper.iconUrl;
                }

                String title = String.format("%s分享了一条动态", sharePerson);
                // An empty text body becomes a single space rather than an empty string.
                String content = TextUtils.isEmpty(postInfo.getTextContent()) ? " " : postInfo.getTextContent();

                XLShareActivity.want(activity)
                        .title(title)
                        .content(content)
                        .imageUrl(imageUrl)
                        .url(url)
                        .go();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                if (activity instanceof XLBaseActivity) {
                    ((XLBaseActivity) activity).dismissLoadingDlg();
                }
                ToastUtil.toastBottom(activity, "获取分享链接失败");
            }
        });
    }

    /**
     * Returns the small url of the first resource, in list order, whose small url is non-empty.
     * Returns "" when CommonUtil.isEmpty reports the list empty or every small url is empty.
     */
    private static String getFirstThumbnail(List<M_Resource> resources) {
        if (!CommonUtil.isEmpty(resources)) {
            for (M_Resource resource : resources) {
                if (!TextUtils.isEmpty(resource.getSmallurl())) {
                    return resource.getSmallurl();
                }
            }
        }
        return "";
    }

    /**
     * Shows the given names as a read-only list in a dialog with a single finish button. Nothing
     * happens when the list is empty.
     */
    public static void showShare(XLBaseActivity xlBaseActivity, List<String> options) {
        if (CommonUtil.isEmpty(options)) {
            return;
        }

        View contentView = View.inflate(xlBaseActivity, R.layout.dialog_space_share_list, null);
        ListView lvShareOptions = (ListView) contentView.findViewById(R.id.list_shares);
        // The cast requires the list's parent in dialog_space_share_list to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lvShareOptions.getLayoutParams();

        // The list grows 36 dp per option but is capped at half the screen height, beyond which it
        // scrolls. At 3 px per dp on a 1920 px screen, the cap is 960 px: 5 options give 540 px,
        // while 10 would give 1080 px and are cut to 960.
        int maxHeight = (int) (xlBaseActivity.getResources().getDisplayMetrics().heightPixels * 0.5);
        int minHeight = DisplayUtil.dip2px(36) * options.size();

        layoutParams.height = (minHeight <= maxHeight ? minHeight : maxHeight);
        lvShareOptions.setLayoutParams(layoutParams);

        lvShareOptions.setAdapter(new CommonAdapter<String>(xlBaseActivity, options, R.layout.item_share) {
            @Override
            public void convert(ViewHolder holder, String circleName) {
                holder.setText(R.id.tv_circle_share, circleName);
            }
        });

        final CustomMaterialDialog dialog = new CustomMaterialDialog(xlBaseActivity);
        dialog.setView(contentView).setPositiveButton("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Converts the user's classes into share targets, each with a prefixed space id chosen by
     * class type and a name from getSpaceName. For class id "42", a type accepted by
     * CommonUtil.isOne gives "15:42", which getSpaceName labels with the walking-class prefix. Any
     * other type gives "1:42", which keeps the plain class name because getSpaceName has no case
     * for "1:". No classes gives an empty list.
     */
    public static List<M_ShareCircle> getShareCircles(List<M_Class> classes) {
        List<M_ShareCircle> circles = new ArrayList<>();
        if (!CommonUtil.isEmpty(classes)) {
            for (M_Class classInfo : classes) {
                M_ShareCircle circle = new M_ShareCircle();

                String classType = classInfo.getClassType() + "";
                if (CommonUtil.isOne(classType)) {//走班制班级
                    circle.setSpaceId("15:" + classInfo.getClassid());
                } else {//非走班制班级
                    circle.setSpaceId("1:" + classInfo.getClassid());
                }
                // The name is derived from the id set just above, so the prefix chosen there
                // decides the label.
                circle.setSpaceName(getSpaceName(circle.getSpaceId(), classInfo.getClassname()));
                circles.add(circle);
            }
        }

        return circles;
    }

    /**
     * Builds share targets for a post. A non-empty default space id wins and yields exactly one
     * target; otherwise there is one target per selected class, in the HashMap's unspecified
     * iteration order. Class ids are used as stored, so they must already carry their prefix for
     * getSpaceName to label them. With an empty default id, the map must be non-null.
     */
    public static List<M_ShareCircle> getShareCircles(String defaultSpaceId, String defaultSpaceName, HashMap<String, M_Class> selectedClass) {
        List<M_ShareCircle> circles = new ArrayList<>();

        if (TextUtils.isEmpty(defaultSpaceId)) {
            for (String key : selectedClass.keySet()) {
                M_Class classInfo = selectedClass.get(key);
                M_ShareCircle circle = new M_ShareCircle();
                circle.setSpaceId(classInfo.getClassid());
                circle.setSpaceName(getSpaceName(classInfo.getClassid(), classInfo.getClassname()));
                circles.add(circle);
            }
        } else {
            M_ShareCircle circle = new M_ShareCircle();
            circle.setSpaceId(defaultSpaceId);
            circle.setSpaceName(getSpaceName(defaultSpaceId, defaultSpaceName));
            circles.add(circle);
        }
        return circles;
    }

    /**
     * Fills the share-range label. No selection clears it, one selection shows that space's name,
     * and more shows one name plus the count of the rest: three selected classes give the name
     * followed by "其它2个圈子". HashMap order is unspecified, so which class is named is not fixed.
     * The empty case sets "" directly, so getSpaceName never sees the empty class id.
     */
    public static void setShareRange(HashMap<String, M_Class> selectedClass, TextView tvShareRange) {
        String className = "";
        String classId = "";
        // keeps the last entry of the map as the one shown by name
        for (String key : selectedClass.keySet()) {
            className = selectedClass.get(key).getClassname();
            classId = selectedClass.get(key).getClassid();
        }
        if (selectedClass.size() == 1) {
            tvShareRange.setText(getSpaceName(classId, className));
        } else if (selectedClass.size() == 0) {
            tvShareRange.setText("");
        } else {
            tvShareRange.setText(String.format("%s,其它%s个圈子", getSpaceName(classId, className), selectedClass.size() - 1));
        }
    }

    @NonNull
    @Size
    public static String[] getSpaceTittlesInMainCircle(@NonNull Re_ShortSpace.SpaceBean spaceBean, Context context) {
        // The new-post title always comes first, so the result is never empty. Two more titles are
        // added only when the space is the user's own Person space.
        String spaceTittleNew = context.getString(R.string.circle_name_post_new);
        List<String> options = new ArrayList<>(3);
        options.add(spaceTittleNew);
        if (CommonUtil.equals("Person", spaceBean.getType()) && SpaceUtils.isSelfSpace(spaceBean)) {
            // Switching on a String throws NullPointerException when getIid returns null, so a
            // self Person space must carry an iid.
            switch (spaceBean.getIid()) {
                case "STUDENT"://添加学校圈和班级圈
                    options.add(context.getString(R.string.circle_name_school));
                    options.add(context.getString(R.string.circle_name_class));
                    break;
                case "PARENT"://判断当前孩子是否在读
                    // A child counts as having left only when a current child exists and
                    // CommonUtil.isZero accepts its status. With no current child, the school and
                    // class titles are still added.
                    boolean isChildLeft = null != LoginManager.getInstance().getCurChild() && CommonUtil.isZero(LoginManager.getInstance().getCurChild().getStatus());
                    if (!isChildLeft) {
                        options.add(context.getString(R.string.circle_name_school));
                        options.add(context.getString(R.string.circle_name_class));
                    }
                    break;
                case "TEACHER"://教师圈
                    options.add(context.getString(R.string.circle_name_school));
                    options.add(context.getString(R.string.circle_name_teacher));

                    break;
                default:
                    break;
            }
        }
        // The result holds one or three titles, in the order they were added.
        return options.toArray(new String[options.size()]);
    }

    /**
     * Starts from the locally chosen title array, then adds or removes the work title to match the
     * space's work visibility flag. The flag therefore overrides the resource array in both
     * directions.
     */
    public static String[] getSpaceTittles(Re_Space.WrapperBean bean, Context context) {
        String[] tittles = getSpaceTitlesFromLocal(bean, context);


        // Arrays.asList returns a fixed-size list, so the titles are copied into an ArrayList
        // before the work title can be removed or appended.
        List<String> tittleList = new ArrayList<>(Arrays.asList(tittles));
        String tittleResource = context.getResources().getString(R.string.circle_name_work);

        //根据空间权限对作业进行加减处理
        if (tittleList.contains(tittleResource) && !CommonUtil.isOne(bean.getWorkVisiable())) {
            tittleList.remove(tittleResource);
        } else if (!tittleList.contains(tittleResource) && CommonUtil.isOne(bean.getWorkVisiable())) {
            // An added work title goes at the end, after every title from the array.
            tittleList.add(tittleResource);
        }

        return tittleList.toArray(new String[tittleList.size()]);
    }

    /**
     * Chooses the tab-title array from the space type and the user's role or relation to the
     * space. Some cases fall through to the tittles_yun array after the switch: types with no
     * case, and Class or WalkingClass spaces seen by a user who is not a school manager, the
     * remark2 user, a teacher or a student.
     */
    private static String[] getSpaceTitlesFromLocal(Re_Space.WrapperBean bean, Context context) {
        switch (bean.getType()) {
            case "Research":
            case "Team":
                // Research and Team spaces share one rule: users found in the space's musers or
                // cusers lists get the full title set, and everyone else gets the reduced one.
                if (isSpaceManger(bean))
                    return context.getResources().getStringArray(R.array.tittles_research);
                else
                    return context.getResources().getStringArray(R.array.tittles_research_else);

            case "Education":
                return context.getResources().getStringArray(R.array.tittles_edu);
            case "SchoolSpace":
                // The school-manager check comes before the space-manager check, so a user who is
                // both gets the school-manager titles.
                if (LoginManager.getInstance().isSchoolManager())
                    return context.getResources().getStringArray(R.array.tittles_school_manager);
                else if (isSpaceManger(bean))
                    return context.getResources().getStringArray(R.array.tittles_school_space_manager);
                else
                    return context.getResources().getStringArray(R.array.tittles_school);

            case "Class":
                // The class owner is found by comparing the current user id with remark2;
                // getUserId must be non-null here or equals throws.
                if (LoginManager.getInstance().isSchoolManager()
                        || LoginManager.getInstance().getUserId().equals(bean.getRemark2()))
                    return context.getResources().getStringArray(R.array.tittles_class_manager);
                else if (LoginManager.getInstance().isTeacher())
                    return context.getResources().getStringArray(R.array.tittles_class_teacher);
                else if (LoginManager.getInstance().isStudent())
                    return context.getResources().getStringArray(R.array.tittles_class_student);
                break;
            case "WalkingClass":
                if (LoginManager.getInstance().isSchoolManager()
                        || LoginManager.getInstance().getUserId().equals(bean.getRemark2()))
                    return context.getResources().getStringArray(R.array.tittles_walk_class_manager);
                else if (LoginManager.getInstance().isTeacher())
                    return context.getResources().getStringArray(R.array.tittles_walk_class_teacher);
                else if (LoginManager.getInstance().isStudent())
                    return context.getResources().getStringArray(R.array.tittles_class_student);
                break;

            case "Person":
                // Every branch of both inner switches returns, so the Person case never falls
                // through into YunCloudTeach.
                if (SpaceUtils.isSelfSpace(bean)) {
                    //个人圈子
                    switch (bean.getIid()) {
                        case "TEACHER":
                            return context.getResources().getStringArray(R.array.tittles_teacher_self);

                        case "STUDENT":
                            return context.getResources().getStringArray(R.array.tittles_student_self);

                        case "PARENT":
                            // This uses the same left-child test as getSpaceTittlesInMainCircle;
                            // here a child who has left switches the parent to the leave titles.
                            boolean isChildLeft = null != LoginManager.getInstance().getCurChild() && CommonUtil.isZero(LoginManager.getInstance().getCurChild().getStatus());
                            if (isChildLeft) {
                                return context.getResources().getStringArray(R.array.tittles_parent_leave);
                            } else {
                                return context.getResources().getStringArray(R.array.tittles_parent_self);
                            }

                        case "EDUCATION_STAFF":
                            return context.getResources().getStringArray(R.array.tittles_edu_member_self);

                        default:
                            return context.getResources().getStringArray(R.array.tittles_yun);
                    }

                } else {
                    switch (bean.getIid()) {
                        case "TEACHER":
                            return context.getResources().getStringArray(R.array.tittles_teacher_person_space_else);
                        case "STUDENT":
                            return context.getResources().getStringArray(R.array.tittles_student_else);
                        case "PARENT":
                            return context.getResources().getStringArray(R.array.tittles_parent_else);
                        case "EDUCATION_STAFF":
                            return context.getResources().getStringArray(R.array.tittles_edu_member_else);
                        default:
                            return context.getResources().getStringArray(R.array.tittles_yun);
                    }
                }

            case "YunCloudTeach":
                return context.getResources().getStringArray(R.array.tittles_yun);

            case "Interest":
                if (isSpaceManger(bean))
                    return context.getResources().getStringArray(R.array.tittles_interest);
                else
                    return context.getResources().getStringArray(R.array.tittles_interest_else);

            case "Teacher":
                return context.getResources().getStringArray(R.array.tittles_teacher_else);

            case "Famous":
                if (isSpaceManger(bean))
                    return context.getResources().getStringArray(R.array.tittles_famous);
                else
                    return context.getResources().getStringArray(R.array.tittles_famous_else);

            // SchoolCircle repeats the SchoolSpace rule, except that ordinary users get
            // tittles_school_circle.
            case "SchoolCircle":
                if (LoginManager.getInstance().isSchoolManager())
                    return context.getResources().getStringArray(R.array.tittles_school_manager);
                else if (isSpaceManger(bean))
                    return context.getResources().getStringArray(R.array.tittles_school_space_manager);
                else
                    return context.getResources().getStringArray(R.array.tittles_school_circle);
            default:
                break;
        }

        return context.getResources().getStringArray(R.array.tittles_yun);
    }

    /**
     * Asks the IM contact manager, reached by class and method name through ReflectConfigManager,
     * whether the space is in the contact list. A null result counts as false; a non-null one is
     * unboxed as a Boolean.
     */
    public static boolean isInContact(String spaceId) {
        Object contactManager = ReflectConfigManager.staticInvoke("net.fenrezo.im.util.helper.contact.ContactManger", "getInstance");
        Object result = ReflectConfigManager.invoke("net.fenrezo.im.util.helper.contact.ContactManger", "isInContact", contactManager, spaceId);
        return null != result && (boolean) result;
    }

    /**
     * Decorates a space name from the first two characters of its id. "2:", "3:", "13" and "15"
     * add a circle-type prefix, "8:" replaces the name with the personal-space text, and anything
     * else returns the name unchanged; for example, ("3:42", "A") gives "教师圈 - A". The id must be
     * non-null and at least two characters long, or substring throws.
     */
    public static String getSpaceName(String spaceId, String originName) {
        String resultName = originName;
        switch (spaceId.substring(0, 2)) {
            //学校圈
            case "2:":
                resultName = String.format("学校圈 - %s", originName);
                break;
            case "8:":
                resultName = "个人空间";
                break;
            case "3:":
                resultName = String.format("教师圈 - %s", originName);
                break;
            // "13" and "15" are matched without a colon, so any id starting with those two digits
            // takes that label.
            case "13":
                resultName = String.format("工作圈 - %s", originName);
                break;
            //走班制班级
            case "15":
                resultName = String.format("走班制班级 - %s", originName);
                break;
            default:
                break;
        }
        return resultName;
    }

    /**
     * Loads one page of users who liked a post or comment. A null list view means an initial load:
     * a loading dialog is shown, and on success a new dialog with its own pull list is built. A
     * non-null list view means a refresh or load-more from that dialog, and the page is merged
     * into its adapter. The tag is the paging cursor, null for the first page.
     */
    public static void praiseUser(final XLBaseActivity baseActivity, final VPullListView praiseListView, final String postId, final String evaluationId,
                                  final String commentId, final String tag, final boolean isRefresh) {
        if (null == praiseListView) {
            baseActivity.displayLoadingDlg("加载中...");
        }

        String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;

        Api.ready.praiseUser(postId, commentId, tag, studentId).request(new ReqCallBack<RE_PraiseUserList>() {
            @Override
            public void onReqSuccess(RE_PraiseUserList result) {
                baseActivity.dismissLoadingDlg();
                // A null result returns right after the loading dialog is dismissed, before the
                // list completion calls below.
                if (result == null) {
                    return;
                }
                if (!CommonUtil.isEmpty(result.getUserList())) {
                    showPraiseUser(baseActivity, praiseListView, postId, evaluationId, commentId, result.getUserList(), isRefresh);
                } else {
                    // An empty page means different things. With no cursor, there is nothing to
                    // show, so a toast appears and no dialog opens. With a cursor, the list has
                    // reached its end, so further load-more is locked.
                    if (TextUtils.isEmpty(tag)) {
                        baseActivity.showToast("没有点赞数据");
                    } else {
                        if (praiseListView != null) {
                            praiseListView.lockLoadMore();
                        }
                    }
                }
                // Each response to a pull list ends its pending state. A refresh completes and
                // re-enables load-more, undoing any earlier lock; a load-more simply completes.
                if (praiseListView != null) {
                    if (isRefresh) {
                        praiseListView.onRefreshComplete();
                        praiseListView.unLockLoadMore();
                    } else {
                        praiseListView.onLoadMoreComplete(false);
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                baseActivity.dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMessage)) {
                    baseActivity.showToast("数据加载失败");
                } else {
                    baseActivity.showToast(errorMessage);
                }
                if (praiseListView != null) {
                    if (isRefresh) {
                        praiseListView.onRefreshComplete();
                    } else {
                        praiseListView.onLoadMoreComplete(false);
                    }
                }
            }
        });
    }

    /**
     * Either builds the like-list dialog from a first page or merges a later page into an existing
     * list. The dialog's refresh and load-more listeners call praiseUser again with the dialog's
     * own list, so their results reach the else branch here.
     */
    private static void showPraiseUser(final XLBaseActivity baseActivity,
                                       final VPullListView praiseListView,
                                       final String postId,
                                       final String evaluationId,
                                       final String commentId,
                                       final List<RE_PraiseUserList.UserListBean> praiseUserList,
                                       final boolean isRefresh) {
        if (null == praiseListView) {
            View contentView = View.inflate(baseActivity, R.layout.dialog_praise_user_list, null);
            final VPullListView vlvPraiseList = (VPullListView) contentView.findViewById(R.id.vlv_praise_list);
            vlvPraiseList.unLockLoadMore();
            vlvPraiseList.unLockRefresh();

            // This uses the same sizing rule as showShare, with 60 dp rows capped at half the
            // screen height. The cast requires the list's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vlvPraiseList.getLayoutParams();
            int maxHeight = (int) (baseActivity.getResources().getDisplayMetrics().heightPixels * 0.5);
            int minHeight = DisplayUtil.dip2px(60) * praiseUserList.size();

            layoutParams.height = (minHeight <= maxHeight ? minHeight : maxHeight);

            vlvPraiseList.setAdapter(new CommonAdapter<RE_PraiseUserList.UserListBean>(baseActivity, praiseUserList, R.layout.item_praise_user) {
                @Override
                public void convert(ViewHolder holder, RE_PraiseUserList.UserListBean userBean) {
                    // Empty fields are skipped, so their views keep whatever they last showed.
                    if (null != userBean) {
                        if (!TextUtils.isEmpty(userBean.getIcon())) {
                            ImageView ivPraiseHead = holder.getView(R.id.iv_praise_head);
                            ImageManager.bindImage(ivPraiseHead, userBean.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
                        }
                        if (!TextUtils.isEmpty(userBean.getRealName())) {
                            holder.setText(R.id.tv_praise_username, userBean.getRealName());
                        }
                        if (!TextUtils.isEmpty(userBean.getUserDesc())) {
                            holder.setText(R.id.tv_praise_class, userBean.getUserDesc());
                        }
                        if (!TextUtils.isEmpty(userBean.getCreateTime())) {
                            holder.setText(R.id.tv_praise_time, DateTimeUtil.friendlyTime1(userBean.getCreateTime()));
                        }
                    }
                }
            });

            vlvPraiseList.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
                @Override
                public void onLoadMore() {
                    // The cursor for the next page is the create time of the last entry in the
                    // list this dialog was built with.
                    CircleUtils.praiseUser(baseActivity, vlvPraiseList, postId, evaluationId, commentId, praiseUserList.get(praiseUserList.size() - 1).getCreateTime(), false);
                }

                @Override
                public void onRefresh() {
                    CircleUtils.praiseUser(baseActivity, vlvPraiseList, postId, evaluationId, commentId, null, true);
                }
            });

            final CustomMaterialDialog dialog = new CustomMaterialDialog(baseActivity);
            View btnPraiseOk = contentView.findViewById(R.id.btn_praise_ok);
            btnPraiseOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The response can arrive after the activity has begun finishing, and in that case the
            // dialog is not shown.
            if (!baseActivity.isFinishing()) {
                dialog.setView(contentView).show();
            }
        } else {
            // A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter,
            // so the CommonAdapter is unwrapped here; the list must have been set up by the dialog
            // branch above. A refresh replaces the rows, while a load-more appends them.
            CommonAdapter<RE_PraiseUserList.UserListBean> adapter = (CommonAdapter<RE_PraiseUserList.UserListBean>) ((HeaderViewListAdapter) praiseListView.getAdapter()).getWrappedAdapter();

            if (isRefresh) {
                adapter.getObjects().clear();
            }
            adapter.getObjects().addAll(praiseUserList);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Callback for the attention requests. It receives the raw response object, and in this class
     * it is only called with success set to true, since failures end in a toast instead.
     */
    public interface AttentionCallback {
        void callBack(Object object, boolean success);
    }

    /**
     * Key of the single menu entry, which lets the listener tell the picked option apart.
     */
    public static final String DELETE_ATTENTION = "DELETE_ATTENTION";

    public static void showDeleteAttentionPopWindow(Context context, View anchor, XLMenuPopup.IMenuOptionListener listener) {
        List<KeyValuePair> optionList = new ArrayList<>(1);
        KeyValuePair pair = new KeyValuePair(DELETE_ATTENTION, "取消关注");
        optionList.add(pair);

        XLMenuPopup menuPopup = new XLMenuPopup.Builder(context, anchor).setOptionList(optionList).setMenuOptionListener(listener).build();
        menuPopup.show();
    }

    /**
     * Follows the target with the given id. The caller is told first, and the IM contact list is
     * refreshed only when the response reports attention status "1".
     */
    public static void saveAttention(final Context context, String id, final AttentionCallback callback) {
        Api.ready.saveAttention(id).request(new ReqCallBack<RE_Attention>() {
            @Override
            public void onReqSuccess(RE_Attention result) {
                callback.callBack(result, true);
                if ("1".equals(result.getAttentionStatus())) {
                    refreshContactList();
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = "关注失败";
                }
                ToastUtil.toastBottom(context, errorMessage);
            }
        });
    }

    /**
     * Unfollows the target and, after telling the caller, always refreshes the IM contact list.
     */
    public static void deleteAttention(final Context context, String id, final AttentionCallback callback) {
        Api.ready.delAttention(id).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                callback.callBack(result, true);
                refreshContactList();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = "操作失败";
                }
                ToastUtil.toastBottom(context, errorMessage);
            }
        });
    }

    /**
     * Calls refreshContactList on the IM contact manager through reflection, using the instance
     * returned by its static getInstance.
     */
    public static void refreshContactList(){
        Object contactManager = ReflectConfigManager.staticInvoke("net.fenrezo.im.util.helper.contact.ContactManger", "getInstance");
        ReflectConfigManager.invoke("net.fenrezo.im.util.helper.contact.ContactManger", "refreshContactList", contactManager);
    }

    // 0: text only, 1: two pictures, 2: more pictures, 3: the vote itself has a file
    public static int getVoteItemType(List<M_VoteInfo> options, M_Resource file) {
        boolean hasFile = false;
        // A vote-level file with a url wins outright and gives the big-image type. Only without
        // one are the options scanned, stopping at the first option whose file has a url. If some
        // option has a file, exactly two options give the two-image type and any other count the
        // small-image type; three options with one picture give VOTE_TYPE_SMALL_IMAGE.
        if (file == null || TextUtils.isEmpty(file.getUrl())) {
            for (M_VoteInfo option : options) {
                if (option.getFile() != null && !TextUtils.isEmpty(option.getFile().getUrl())) {
                    hasFile = true;
                    break;
                }
            }
            if (!hasFile) {
                return SpaceConstant.VOTE_TYPE_TEXT;
            } else {
                return options.size() == 2 ? SpaceConstant.VOTE_TYPE_TWO_IMAGE : SpaceConstant.VOTE_TYPE_SMALL_IMAGE;
            }
        } else {
            return SpaceConstant.VOTE_TYPE_BIG_IMAGE;
        }
    }

    /**
     * Treats the user as managing the space when their user id is in its musers or cusers list.
     * Null lists count as empty, and a null space is never managed.
     */
    private static boolean isSpaceManger(Re_ShortSpace.SpaceBean spaceBean) {
        if (spaceBean != null) {
            List<String> cusers = spaceBean.getCusers();
            List<String> musers = spaceBean.getMusers();
            if (cusers == null) {
                cusers = new ArrayList<>();
            }
            if (musers == null) {
                musers = new ArrayList<>();
            }
            return musers.contains(LoginManager.getInstance().getUserId()) || cusers.contains(LoginManager.getInstance().getUserId());
        }
        return false;
    }

    /**
     * Sends setMark with the id and name. The callback runs only on success; failures give a
     * bottom toast with a fixed fallback text.
     */
    public static void setMark(final XLBaseActivity baseActivity, String id, String name, final Callback callback) {
        baseActivity.displayLoadingDlg("正在加载中...");
        Api.ready.setMark(id, name).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                baseActivity.dismissLoadingDlg();
                callback.callBack();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                baseActivity.dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = "操作失败";
                }
                ToastUtil.toastBottom(baseActivity, errorMessage);
            }
        });
    }

    /**
     * Maps a circle range constant to its display name. Any value without a case falls to the
     * school-circle name.
     */
    public static String getCirNameByType(int type) {
        String cirName;
        switch (type) {
            case SpaceConstant.CIRCLE_RANGE_MY:
                cirName = "个人动态";
                break;
            //班级圈
            case SpaceConstant.CIRCLE_RANGE_CLASS:
                cirName = "班级圈";
                break;
            case SpaceConstant.CIRCLE_RANGE_TEACHER:
                cirName = "教师圈";
                break;
            //活动圈
            case SpaceConstant.CIRCLE_RANGE_ACTIVITY:
                cirName = "活动圈";
                break;
            //学校圈
            default:
                cirName = "学校圈";
                break;
        }
        return cirName;
    }

    /**
     * Builds the fragment for a tab title by comparing it with each title string resource in turn,
     * so the first match decides and an unmatched title gets a default CircleFragment. Most circle
     * tabs reuse CircleFragment with a different space id and mode string. The last flag is true
     * only for the new-post tab.
     */
    public static XLBaseFragment getFragmentByTittle(String tittle, Re_ShortSpace.SpaceBean spaceBean, Context context, boolean isSchoolManager) {
        XLBaseFragment fragment;

        if (tittle.equals(context.getString(R.string.circle_name_post_new))) {
            fragment = CircleFragment.newInstance(spaceBean.getId(), spaceBean.getName(), "0", spaceBean.getType(), spaceBean.getCreateUserId(), isSchoolManager, true);
        } else if (tittle.equals(context.getString(R.string.circle_name_post))) {
            fragment = CircleFragment.newInstance(spaceBean.getId(), spaceBean.getName(), "0", spaceBean.getType(), spaceBean.getCreateUserId(), isSchoolManager, false);
        } else if (tittle.equals(context.getString(R.string.circle_name_essence))) {//精选
            fragment = CircleFragment.newInstance(spaceBean.getId(), "", "2", spaceBean.getType(), spaceBean.getCreateUserId(), isSchoolManager, false);
        } else if (tittle.equals(context.getString(R.string.circle_name_teacher))) {//教师圈
            // The teacher and school tabs ignore the space's own id. They build one from the
            // user's school id with the "3:" or "2:" prefix, which getSpaceName also labels.
            fragment = CircleFragment.newInstance("3:" + LoginManager.getInstance().getSchoolId(), LoginManager.getInstance().getSchoolName(), "0", spaceBean.getType(), spaceBean.getCreateUserId(), isSchoolManager, false);
        } else if (tittle.equals(context.getString(R.string.circle_name_school_post))) {
            fragment = CircleFragment.newInstance(spaceBean.getId(), LoginManager.getInstance().getSchoolName(), "0", spaceBean.getType(), spaceBean.getCreateUserId(), isSchoolManager, false);
        } else if (tittle.equals(context.getString(R.string.circle_name_school))) {
            fragment = CircleFragment.newInstance("2:" + LoginManager.getInstance().getSchoolId(), LoginManager.getInstance().getSchoolName(), "0", spaceBean.getType(), spaceBean.getCreateUserId(), isSchoolManager, false);
        } else if (tittle.equals(context.getString(R.string.circle_name_class))) {
            String spaceId = spaceBean.getId();
            String spaceName = spaceBean.getName();
            //处理家长和学生进入的是双重空间的情况
            if ((LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent()) && spaceBean.getType().equals("Person")) {
                spaceId = "1:" + LoginManager.getInstance().getClassId();
                spaceName = LoginManager.getInstance().getClassName();
            }
            fragment = CircleFragment.newInstance(spaceId, spaceName, "1", spaceBean.getType(), spaceBean.getCreateUserId(), isSchoolManager, false);
        } else if (tittle.equals(context.getString(R.string.circle_name_work))) {
            // The work tab wraps the space id in a "13:" prefix, so space "42" opens the circle
            // for "13:42".
            fragment = CircleFragment.newInstance("13:" + spaceBean.getId(), spaceBean.getName(), "0", spaceBean.getType(), spaceBean.getCreateUserId(), isSchoolManager, false);
        } else if (tittle.equals(context.getString(R.string.circle_name_act))) {
            // Person spaces and all other spaces pass different fixed first arguments to
            // ActMyListFragment.
            if (spaceBean.getType().equals("Person")) {
                fragment = ActMyListFragment.newInstance("1", spaceBean.getId());
            } else {
                fragment = ActMyListFragment.newInstance("6", spaceBean.getId());
            }
        } else if (tittle.equals(context.getString(R.string.circle_name_photo))) {
            fragment = CircleMediaFragment.newInstance(spaceBean.getId());
        } else if (tittle.equals(context.getString(R.string.circle_name_member))) {
            fragment = SpaceClassFragment.newInstance(spaceBean.getId(), spaceBean.getType());
        } else if (tittle.equals(context.getString(R.string.circle_name_score))) {
            fragment = MyScoreFragment.newInstance();
        } else if (tittle.equals(context.getString(R.string.circle_name_apply))) {
            fragment = SpaceClassApplyFragment.newInstance(spaceBean.getId());
        } else if (tittle.equals(context.getString(R.string.circle_name_info))) {
            // The info tab needs the full wrapper bean. Any other bean is logged, and the tab
            // falls back to a default CircleFragment.
            if (spaceBean instanceof Re_Space.WrapperBean) {
                return SpaceCreatorInfoFragment.newInstance((Re_Space.WrapperBean) spaceBean);
            } else {
                LogManager.e("SpaceCreatorInfoFragment need Re_Space.WrapperBean");
            }
            fragment = CircleFragment.newInstance();
        } else if (tittle.equals(context.getString(R.string.circle_name_resource))) {
            fragment = SpaceResourceFragment.newInstance();
        } else if (tittle.equals(context.getString(R.string.circle_name_collect))) {
            fragment = CircleCollectFragment.newInstance(1);
        } else {
            fragment = CircleFragment.newInstance();
        }
        return fragment;
    }

    /**
     * Finds the paging time for the next circle page by scanning backwards from the last item and
     * skipping may-interest entries. The first other item ends the scan: a normal post gives its
     * post info's create time, an interest item its own create time, and any other type leaves
     * null. An empty list gives "", and a list holding only skipped items gives null.
     */
    public static String getTimeLine(List<RE_PostDetail.PostDetailBean> circleContent) {
        if (CommonUtil.isEmpty(circleContent)) {
            return "";
        }
        String timeLine = null;
        for (int i = circleContent.size() - 1; i >= 0; i--) {
            RE_PostDetail.PostDetailBean postDetail = circleContent.get(i);
            if (postDetail.getType() == SpaceConstant.LIST_TYPE_MAY_INTEREST) {
                continue;
            }
            if (postDetail.getType() == SpaceConstant.LIST_TYPE_NORMAL) {
                timeLine = postDetail.getPostInfo().getCreateTime();
            } else if (postDetail.getType() == SpaceConstant.LIST_TYPE_INTEREST) {
                timeLine = postDetail.getCreateTime();
            }
            Log.d("CircleUtils", "getTimeLine " + timeLine + "-------" + i);
            break;
        }
        return timeLine;
    }

    /**
     * Resolves the target space for a post and sets its label. A missing id or name falls back to
     * the user's personal space, with id "8:" plus the user id and type "8". Otherwise the type
     * comes from SpaceUtils and the label from getSpaceName, except the user's own "8:" id, which
     * is labelled directly. Another user's "8:" id also gets the personal-space text, through
     * getSpaceName.
     */
    public static M_Class getSelectSpace(String spaceId, String name, TextView tvSelectClass) {
        M_Class selectClass = new M_Class();
        if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(name)) {
            selectClass.setClassid(String.format("%s%s", "8:", LoginManager.getInstance().getUserId()));
            selectClass.setClassname("个人空间");
            selectClass.setType("8");
            tvSelectClass.setText("个人空间");
        } else {
            selectClass.setClassid(spaceId);
            selectClass.setClassname(name);
            selectClass.setType(SpaceUtils.getSpaceTypeById(spaceId));
            if (CommonUtil.equals("8:" + LoginManager.getInstance().getUserId(), spaceId)) {
                tvSelectClass.setText("个人空间");
            } else {
                tvSelectClass.setText(getSpaceName(spaceId, name));
            }
        }
        return selectClass;
    }

    /**
     * Returns the first resource whose file type FileTypes accepts as an image. Returns null for
     * an empty list or when none is an image.
     */
    public static M_Resource getFirstImage(List<M_Resource> resources) {
        if (CommonUtil.isEmpty(resources)) {
            return null;
        }
        for (M_Resource resource : resources) {
            if (FileTypes.isFileImage(resource.getFiletype())) {
                return resource;
            }
        }
        return null;
    }

    /**
     * Opens the member detail screen for a photo tap unless the account is educational or the
     * previous call was at most 500 ms ago. The timestamp is updated on every call, including
     * skipped ones. After one opened tap, taps arriving 300 ms apart are each skipped until a gap
     * longer than 500 ms.
     */
    public static void turnToSpaceActivityFromPhoto(Context context, String studentId, boolean isOtherSpace) {
        if ((lastCircle == -1 || System.currentTimeMillis() - lastCircle > 500) && !LoginManager.getInstance().isEducational()) {
            SpaceMemberDetailActivity.show(context, studentId, isOtherSpace);
        }
        lastCircle = System.currentTimeMillis();
    }

    /**
     * Shows a certification badge. When certified, it starts loading the image and makes the view
     * visible at once, before loading finishes; otherwise it clears and hides the view. A null
     * view is ignored.
     */
    public static void bindCert(boolean isCertified, final String url, final ImageView iv) {
        if (iv != null) {
            if (isCertified) {
                ImageManager.loadDrawable(iv.getContext(), url, new ILoadingCallback() {
                    @Override
                    public void onFail() {
                        // A failed load clears the image but leaves the view visible.
                        iv.setImageDrawable(null);
                    }

                    @Override
                    public void onSuccess(Drawable drawable, Bitmap resource) {
                        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
                        final float dest_h = layoutParams.height;
                        final float dest_w = layoutParams.width;
                        final float resource_h = resource.getHeight();
                        final float resource_w = resource.getWidth();
                        // A bitmap with no height or width is ignored, leaving the view's previous
                        // image in place.
                        if (resource_h <= 0 || resource_w <= 0) {
                            return;
                        }
                        // Layout sizes of zero or below, which include MATCH_PARENT and
                        // WRAP_CONTENT, cannot serve as targets, so the bitmap is shown unscaled.
                        if (dest_h <= 0 || dest_w <= 0) {
                            iv.setImageBitmap(resource);
                            return;
                        }
                        // The smaller of the two ratios keeps the whole bitmap inside the view at
                        // its aspect ratio. A view 20 px high and 40 px wide with an 80 by 80
                        // bitmap gives 0.25 and 0.5, so 0.25 is used and the badge is drawn at 20
                        // by 20.
                        float scale = dest_h / resource_h;
                        float scale_w = dest_w / resource_w;
                        if (scale > scale_w) {
                            scale = scale_w;
                        }
                        Matrix matrix = new Matrix();
                        iv.setScaleType(ImageView.ScaleType.MATRIX);
                        matrix.postScale(scale, scale);
                        iv.setImageMatrix(matrix);
                        iv.setImageBitmap(resource);
                    }
                });
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setImageDrawable(null);
                iv.setVisibility(View.GONE);
            }
        }
    }
}
