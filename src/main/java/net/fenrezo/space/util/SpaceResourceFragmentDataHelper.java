/*
 * Holds the state behind the "my resources" list: the grade, subject and type filters, the paged
 * resource list, and the filter options loaded from the server. The constructor starts loading the
 * filter options; the get*Pair methods start it again if it has not arrived. refreshResource
 * resets to page 1 and loadMoreResource moves forward, and both go through obtainResource. That
 * request reports back through CallBack, after which the caller reads the sorted list from
 * getResourceDetails. The other methods edit the local list in place after a row changes.
 */
package net.fenrezo.space.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.space.model.ExtType;
import net.fenrezo.space.model.M_Grade;
import net.fenrezo.space.model.SpaceResourceDetail;
import net.fenrezo.space.model.SpaceResourceModel;
import net.fenrezo.space.model.re.ReSpaceResourceList;
import net.fenrezo.space.model.re.ReUserSearchList;

/** 优秀资源分享-我的资源-内容帮助类
 */
public class SpaceResourceFragmentDataHelper {
    private CallBack mCallback;

    public static final String ALL = "ALL";// 当选择全部时,获取资源列表时的gradeId,subjectId,extType为空

    /**
     * Each filter starts at ALL; obtainResource sends "" for ALL and the real id otherwise.
     */
    private String mCurrentGradeId = ALL;
    private String mCurrentSubjectId = ALL;
    private String mCurrentTypeId = ALL;

    private List<M_Grade> mGrades;
    private List<M_Subject> mSubjects;
    private List<ExtType> mResourceTypes;

    private List<SpaceResourceModel> mResourceDetails = new ArrayList<>(); // 资源列表

    /**
     * 1-based page number; it only changes through refreshResource, loadMoreResource and the
     * rollback on failure.
     */
    private int page = 1;

    private static final int PAGE_SIZE = 15;

    /**
     * Set to false when a page comes back empty; only refreshResource sets it back to true.
     */
    private boolean haveNextPage = true;

    /**
     * Keeps the in-flight request handles: the resource request so a new one can cancel it, and
     * the search-list request so duplicate calls can be detected.
     */
    private XLCall mResourceRequest;
    private XLCall mUserSearchRequest;

    /**
     * Loading the filter options starts at construction, so the pickers usually have data by the
     * time they are opened.
     */
    public SpaceResourceFragmentDataHelper(CallBack mCallback) {
        this.mCallback = mCallback;
        obtainUserSearchList();
    }


    public boolean haveNextPage() {
        return haveNextPage;
    }

    /**
     * Wraps each server row in a SpaceResourceModel, keeping the order; an empty rows list gives
     * an empty list.
     */
    private List<SpaceResourceModel> getModel(List<SpaceResourceDetail> rows) {
        List<SpaceResourceModel> models = new ArrayList<>();
        for (SpaceResourceDetail row : rows) {
            models.add(new SpaceResourceModel(row));
        }
        return models;
    }

    /**
     * 获取用户搜索列表接口,获取到的数据存入年级、科目、类型列表
     */
    private void obtainUserSearchList() {
        obtainUserSearchList(false);
    }

    /**
     * 获取用户搜索列表接口,获取到的数据存入年级、科目、类型列表
     *
     * @param isSearchCondition 是否取消正在进行的请求并重新获取
     */
    public void obtainUserSearchList(boolean isSearchCondition) {
        // A request is already running when the field is non-null. With false the call returns and
        // lets that request finish; with true the old request is cancelled and replaced.
        if (mUserSearchRequest != null) {
            if (isSearchCondition) {
                mUserSearchRequest.cancel();
            } else {
                return;
            }
        }

        mUserSearchRequest = Api.ready
                .getUserSearchList()
                .request(new ReqCallBack<ReUserSearchList>() {
                    @Override
                    public void onReqFailed(String errMsg) {
                        // Clearing the handle lets the next call start a new request.
                        mUserSearchRequest = null;
                    }

                    @Override
                    public void onReqSuccess(ReUserSearchList result) {
                        // A success without a wrapper is sent down the failure path, so the three
                        // option lists stay null and later get*Pair calls try again.
                        if (result.wrapper == null) {
                            onReqFailed(result.getMessage());
                        } else {
                            mResourceTypes = result.wrapper.extTypes;
                            mGrades = result.wrapper.grades;
                            mSubjects = result.wrapper.subjects;
                            mUserSearchRequest = null;
                        }
                    }
                });
    }

    /**
     * 置顶状态改变
     *
     * @param id
     */
    public void onStickyStatusChange(String id) {
        // Model found, so indexOf is valid; swap moves a sticky model to index 0 and puts the old
        // first item where the model was. A model that is not sticky stays where it is.
        SpaceResourceModel model = getModeById(id);
        if (model != null && model.isSticky()) {
            // 置顶把它放到第一
            Collections.swap(mResourceDetails, 0, mResourceDetails.indexOf(model));
        }
    }

    /**
     * 获得排序后的列表
     *
     * @param list
     * @return
     */
    public static List<SpaceResourceModel> sortResource(List<SpaceResourceModel> list) {
        // Sticky items sort first and all other pairs compare as 0. Collections.sort is stable, so
        // the order inside each group is kept, e.g. [A, B(sticky), C] becomes [B, A, C]. The list
        // passed in is sorted in place.
        Collections.sort(list, new Comparator<SpaceResourceModel>() {
            @Override
            public int compare(SpaceResourceModel model1, SpaceResourceModel model2) {
                int compare = 0;
                if (model1.isSticky() != model2.isSticky()) {
                    if (model1.isSticky()) {
                        compare = -1;
                    } else if (model2.isSticky()) {
                        compare = 1;
                    }
                }
                return compare;
            }
        });
        return list;
    }

    /**
     * Returns true only when the id really changes, so the caller can skip a reload.
     * TextUtils.equals counts two nulls as equal. changeSubject and changeType follow the same
     * rule.
     */
    public boolean changeGrade(String id) {
        boolean isChanged = !TextUtils.equals(mCurrentGradeId, id);
        if (isChanged) {
            // 和之前不相等才切换id
            mCurrentGradeId = id;
        }
        return isChanged;
    }

    public boolean changeSubject(String id) {
        boolean isChanged = !TextUtils.equals(mCurrentSubjectId, id);
        if (isChanged) {
            // 和之前不相等才切换id
            mCurrentSubjectId = id;
        }
        return isChanged;
    }

    public boolean changeType(String id) {
        boolean isChanged = !TextUtils.equals(mCurrentTypeId, id);
        if (isChanged) {
            // 和之前不相等才切换id
            mCurrentTypeId = id;
        }
        return isChanged;
    }

    /**
     * 检查科目，年级是符合当前条件
     */

    public void checkSubjectAndGrade(String id) {
        // Removes the model when it no longer matches the current grade or subject filter; ALL
        // matches any value. The type filter is not checked here.
        SpaceResourceModel model = getModeById(id);
        if (model == null) {
            return;
        }
        boolean isGradeMatch = TextUtils.equals(model.getGradeId(), mCurrentGradeId)
                || TextUtils.equals(ALL, mCurrentGradeId);
        boolean isSubjectMatch = TextUtils.equals(model.getSubjectId(), mCurrentSubjectId)
                || TextUtils.equals(ALL, mCurrentSubjectId);
        if (!isGradeMatch || !isSubjectMatch) {
            mResourceDetails.remove(model);
        }
    }

    /**
     * While the grades are not loaded this starts a fetch and returns an empty list, so the caller
     * must ask again later. Once they are loaded, the list is the ALL entry followed by one pair
     * per grade, in server order.
     */
    public List<KeyValuePair> getGradePair() {
        List<KeyValuePair> gradePairs = new ArrayList<>();
        if (mGrades == null) {
            obtainUserSearchList();
            return gradePairs;
        }
        gradePairs.add(new KeyValuePair(ALL, "全部年级"));
        if (!CommonUtil.isEmpty(mGrades)) {
            for (M_Grade grade : mGrades) {
                gradePairs.add(new KeyValuePair(grade.getGradeId(), grade.getGradeName()));
            }
        }
        return gradePairs;
    }

    /**
     * Gives the "全部年级" label for ALL and the matching grade name otherwise; an id that is not in
     * mGrades gives "". getSubjectText and getTypeText work the same way on their own lists.
     */
    public String getGradeText() {
        if (!TextUtils.equals(ALL, mCurrentGradeId)) {
            for (M_Grade grade : mGrades) {
                if (TextUtils.equals(grade.getGradeId(), mCurrentGradeId)) {
                    return grade.getGradeName();
                }
            }
        } else {
            return "全部年级";
        }
        return "";
    }

    @Nullable
    protected SpaceResourceModel getModeById(String id) {
        for (SpaceResourceModel resourceModel : mResourceDetails) {
            if (TextUtils.equals(id, resourceModel.getId())) {
                return resourceModel;
            }
        }
        return null;
    }

    public List<SpaceResourceModel> getResourceDetails() {
        // Sorts a copy, so the sticky-first order never changes mResourceDetails itself.
        return sortResource(new ArrayList<>(mResourceDetails));
    }

    public List<KeyValuePair> getResourceTypePair() {
        List<KeyValuePair> typePairs = new ArrayList<>();
        if (mResourceTypes == null) {
            obtainUserSearchList();
            return typePairs;
        }
        typePairs.add(new KeyValuePair(ALL, "全部类型"));
        if (!CommonUtil.isEmpty(mResourceTypes)) {
            for (ExtType extType : mResourceTypes) {
                typePairs.add(new KeyValuePair(extType.getExtType(), extType.getExtTypeName()));
            }
        }
        return typePairs;
    }

    public List<KeyValuePair> getSubjectPair() {
        List<KeyValuePair> subjectPairs = new ArrayList<>();
        if (mSubjects == null) {
            obtainUserSearchList();
            return subjectPairs;
        }
        subjectPairs.add(new KeyValuePair(ALL, "全部科目"));
        if (!CommonUtil.isEmpty(mSubjects)) {
            for (M_Subject subject : mSubjects) {
                subjectPairs.add(new KeyValuePair(subject.getSubjectId(), subject.getSubjectName()));
            }
        }
        return subjectPairs;
    }

    public String getSubjectText() {
        if (!TextUtils.equals(ALL, mCurrentSubjectId)) {
            for (M_Subject subject : mSubjects) {
                if (TextUtils.equals(subject.getSubjectId(), mCurrentSubjectId)) {
                    return subject.getSubjectName();
                }
            }
        } else {
            return "全部科目";
        }
        return "";
    }

    public String getTypeText() {
        if (!TextUtils.equals(ALL, mCurrentTypeId)) {
            for (ExtType type : mResourceTypes) {
                if (TextUtils.equals(type.getExtType(), mCurrentTypeId)) {
                    return type.getExtTypeName();
                }
            }
        } else {
            return "全部类型";
        }
        return "";
    }

    public void loadMoreResource() {
        // The page number goes up before the request; if the request fails, onReqFailed moves it
        // back.
        page++;
        obtainResource();
    }

    public void obtainResource() {
        // Cancels the earlier request so only the latest filter or page request is left running.
        if (mResourceRequest != null) {
            mResourceRequest.cancel();
        }

        String gradeId = TextUtils.equals(ALL, mCurrentGradeId) ? "" : mCurrentGradeId;
        String subjectId = TextUtils.equals(ALL, mCurrentSubjectId) ? "" : mCurrentSubjectId;
        String typeId = TextUtils.equals(ALL, mCurrentTypeId) ? "" : mCurrentTypeId;
        // Remembers the page this request was made for, so the callback can tell whether page
        // changed in the meantime.
        final int requestPage = page;
        mResourceRequest = Api.ready
                .spaceResourceList(gradeId, subjectId, typeId, page, PAGE_SIZE)
                .request(new ReqCallBack<ReSpaceResourceList>() {
                    @Override
                    public void onReqFailed(String errMsg) {
                        // Rolls the page back only if nothing moved it and it is above 1. Example:
                        // page 3 fails, page goes back to 2, and the next loadMoreResource asks
                        // for 3 again. If refreshResource has already set page to 1, nothing is
                        // changed.
                        if (page == requestPage && requestPage > 1) {
                            page = requestPage - 1;
                        }
                        ToastUtil.toastBottom(XLApp.get().getApplicationContext(), TextUtils.isEmpty(errMsg) ? "获取失败" : errMsg);
                        if (mCallback != null) {
                            mCallback.error();
                        }
                    }

                    @Override
                    public void onReqSuccess(ReSpaceResourceList result) {
                        // An empty page is taken as the end of the list, but the callback still
                        // fires so the UI can stop loading.
                        if (result.wrapper == null || CommonUtil.isEmpty(result.wrapper.rows)) {
                            // 没有返回数据,视为没有下一页
                            haveNextPage = false;
                        } else {
                            // Appends to the list without checking for duplicates, so a page that
                            // is fetched twice appears twice.
                            mResourceDetails.addAll(getModel(result.wrapper.rows));
                        }
                        if (mCallback != null) {
                            mCallback.callbackResourceList();
                        }
                    }
                });
    }

    public void refreshResource() {
        page = 1;
        haveNextPage = true;
        // Clearing before the request makes the list empty until page 1 arrives.
        mResourceDetails.clear();
        obtainResource();
    }

    public void removeById(String id) {
        for (SpaceResourceModel model : mResourceDetails) {
            if (TextUtils.equals(id, model.getId())) {
                // The loop exits right after the removal; going on iterating after changing the
                // list would throw ConcurrentModificationException.
                mResourceDetails.remove(model);
                break;
            }
        }
    }

    public interface CallBack {
        void callbackResourceList();

        void error();
    }
}
