/*
 * Keeps a parent account's list of children and the currently selected child, both in memory and
 * mirrored into SettingUtil: the list as JSON and the selected child's fields as separate
 * settings. LoginWithChild and getChildrenByOpenApi fetch children from the server, pass them
 * through saveChildList, which filters and persists them, and then pick a current child with
 * saveCurChild, usually the first. Most getters first call checkNullAndRecover, which reloads both
 * fields from settings when either is null, so the selection survives a process restart.
 * setNeedLeftSchoolChild has to be set before the list is saved for its filter to apply.
 */
package net.fenrezo.android.common.login;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.login.model.RE_GetChildByParentId;
import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.callback.ReqCallBack;

class ChildManger {
    private List<M_Child> mChildList;
    private M_Child mCurChild;
    /**
     * Filled lazily by getHasChildLimitRights and reset only by clearAll, so saving a new list
     * through saveChildList keeps the old cached value.
     */
    private int mHasChildLimit = -1; // 0表示没有单独禁言孩子，1表示有单独禁言孩子,-1表示未初始化
    /**
     * When false, saveChildList drops every child whose status is zero before storing the list.
     */
    private boolean isNeedLeftSchoolChild;

    /**
     * Posts the failure to the UI thread so the caller can update views directly; callBack is used
     * without a null check and must be non-null.
     */
    private void callBackFail(final String message, final ReqCallBack<RE_Login> callBack) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onReqFailed(message);
            }
        });
    }

    private void callBackFail(RE_Login response, ReqCallBack<RE_Login> callBack) {
        // A null response yields an empty message rather than a NullPointerException.
        String msg = "";
        if (response != null) {
            msg = response.getMessage();
        }

        callBackFail(msg, callBack);
    }

    private void callBackSuccess(final RE_Login response, final ReqCallBack<RE_Login> callBack) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onReqSuccess(response);
            }
        });
    }

    private void checkNullAndRecover() {
        // Either field being null triggers a reload, and when no children are saved the reload
        // finds nothing, so the next getter reads settings again.
        if (mCurChild == null || mChildList == null) {
            recoverChildrenFromSetting();
        }
    }

    private void saveChildList(List<M_Child> list) {

        // The list passed in is filtered in place, so the caller's list loses the same entries,
        // and it must support Iterator.remove.
        if (!isNeedLeftSchoolChild) {
            Iterator<M_Child> iterator = list.iterator();
            while (iterator.hasNext()) {
                M_Child child = iterator.next();
                if (CommonUtil.isZero(child.getStatus())) {
                    iterator.remove();
                }
            }
        }
        // A copy is kept so that later removals through removeCurChild leave the response's list
        // untouched.
        mChildList = new ArrayList<>(list);
        SettingUtil.saveChildren(JsonUtil.objectToJson(mChildList));
    }

    public void LoginWithChild(final String userId, final String password,
                               final String loginSource, final ReqCallBack<RE_Login> callBack) {
        // Both requests run one after the other on XLExecutor.DEFAULT, and the second one uses the
        // token and user id returned by the first.
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                RE_Login re_login = LoginApi.ready.startLogin(userId, password, "2", loginSource).execute().body();

                // A null body or a zero state counts as a failed login, and the server's message,
                // if any, is passed on.
                if (re_login==null || CommonUtil.isZero(re_login.getState())){
                    callBackFail(re_login, callBack);
                    return;
                }
                // Only accounts whose duty id marks them as a parent fetch children, and the
                // user's own id is sent as both userId and parentId.
                if (re_login.getUser() != null && LoginManager.getInstance().isParent(re_login.getUser().getDutyId())) {
                    RE_GetChildByParentId reChild = LoginApi.ready
                            .getChildByParentIdLogin(re_login.getToken(), re_login.getUser().getUserid(), re_login.getUser().getUserid())
                            .execute().body();

                    if (reChild == null || CommonUtil.isZero(reChild.getState())){
                        callBackFail("获取孩子信息失败", callBack);
                        return;
                    }

                    // A parent with no children still logs in successfully, and the in-memory list
                    // is not touched in that case.
                    if (CommonUtil.isEmpty(reChild.getChilds())) {
                        callBackSuccess(re_login, callBack);
                    } else {
                        saveChildList(reChild.getChilds());
                        // Filtering can empty the list, for example when every child has left
                        // school, and then no current child is chosen.
                        if (!CommonUtil.isEmpty(mChildList)) {
                            saveCurChild(mChildList.get(0));
                        }
                        callBackSuccess(re_login, callBack);
                    }

                } else {
                    callBackSuccess(re_login, callBack);
                }
            }
        });
    }

    public void changeCurChild(M_Child curChild) {
        saveCurChild(curChild);
    }

    /**
     * Looks only at the in-memory list without recovering from settings, so it returns false if
     * the list has not been loaded yet.
     */
    public boolean changeCurChild(String curChildId) {
        boolean success;
        M_Child child = getChildById(curChildId);
        if (child == null) {
            success = false;
        } else {
            success = true;
            saveCurChild(child);
        }
        return success;
    }

    /**
     * Only the in-memory object changes; the saved JSON is not rewritten, so a reload from
     * settings brings back the old head image.
     */
    public void changeCurChildIcon(String icon) {
        if (mCurChild != null) {
            mCurChild.setStudentHead(icon);
        }
    }

    /**
     * Clears the list, the selection and the cached limit flag, so the next getHasChildLimitRights
     * call computes it again.
     */
    public void clearAll() {
        mChildList = null;
        SettingUtil.saveChildren("");
        clearCurChild();

        mHasChildLimit = -1;

    }

    public void clearCurChild() {
        mCurChild = null;
        SettingUtil.setChildrenStudentId("");
        SettingUtil.setChildrenStudentName("");
        SettingUtil.setClassId("");
        SettingUtil.setChildrenStudentSchoolId("");
        SettingUtil.setChildSchoolName("");
        SettingUtil.setChildName("");
    }

    /**
     * Linear search by student id that returns null for an empty list or when nothing matches.
     */
    public M_Child getChildById(String studentId) {
        if (!CommonUtil.isEmpty(mChildList)) {
            for (M_Child child : mChildList) {
                if (child.getStudentId().equals(studentId)) {
                    return child;
                }
            }
        }
        return null;
    }

    public int getChildCount() {
        return CommonUtil.isEmpty(mChildList) ? 0 : mChildList.size();
    }

    public String getChildIcon() {
        checkNullAndRecover();
        return mCurChild != null ? mCurChild.getStudentHead() : "";
    }

    public List<M_Child> getChildList() {
        checkNullAndRecover();
        // Hands out a copy so callers cannot change the stored list, and returns null instead of
        // an empty list.
        return CommonUtil.isEmpty(mChildList) ? null : new ArrayList<>(mChildList);
    }

    public String getChildName() {
        checkNullAndRecover();
        return mCurChild != null ? mCurChild.getStudentName() : "";
    }

    public void getChildrenByOpenApi(final String parentId, final String defaultChildId,
                                     final LoginManager.OnGetChildrenCallBack callBack) {
        // The request is asynchronous, and the children are saved inside the callback before the
        // caller is notified.
        LoginApi.ready.getChildByParentId(parentId).request(new ReqCallBack<RE_GetChildByParentId>() {
            @Override
            public void onReqFailed(String errorMsg) {
                if (callBack != null) {
                    callBack.onGetChildren(false, errorMsg, null);
                }
            }

            @Override
            public void onReqSuccess(RE_GetChildByParentId response) {
                if (CommonUtil.isEmpty(response.getChilds())) {
                    if (callBack != null) {
                        callBack.onGetChildren(false, "该家长无孩子", null);
                    }
                } else {
                    saveChildList(response.getChilds());
                    // The default id wins when it is in the filtered list; otherwise the first
                    // child becomes current.
                    M_Child child = getChildById(defaultChildId);
                    if (child != null) {
                        saveCurChild(child);
                    } else if (!CommonUtil.isEmpty(mChildList)) {
                        saveCurChild(mChildList.get(0));
                    }
                    // The callback always reports the first child's id: if defaultChildId matches
                    // the second child, that child becomes current but the first child's id is
                    // passed on.
                    if (callBack != null && mChildList.size() > 0) {
                        callBack.onGetChildren(true, null, mChildList.get(0).getStudentId());
                    } else if (callBack != null) {
                        callBack.onGetChildren(false, "该家长无孩子", null);
                    }
                }
            }
        });
    }

    public String getClassId() {
        checkNullAndRecover();
        return mCurChild != null && !TextUtils.isEmpty(mCurChild.getClassId()) ? mCurChild.getClassId() : "";
    }

    public String getClassName() {
        checkNullAndRecover();
        return mCurChild != null ? mCurChild.getClassName() : "";
    }

    public M_Child getCurChild() {
        checkNullAndRecover();
        return mCurChild;
    }

    public String getCurChildId() {
        checkNullAndRecover();
        return mCurChild != null ? mCurChild.getStudentId() : "";
    }

    public String getCurGradeNum() {
        // Unlike the other getters, this one does not recover from settings and returns "" when no
        // child is loaded.
        return mCurChild == null ? "" : mCurChild.getGradeNum();
    }

    /**
     * 是否含有单独禁言孩子
     */
    public int getHasChildLimitRights() {
        // For example, limitRights values of 0 and 1 cache 1, and values 0 and 0 cache 0; with a
        // null or empty list the value stays -1, so it is computed again on the next call.
        if (mHasChildLimit != -1) {
            return mHasChildLimit;
        }
        if (mChildList == null || mChildList.isEmpty()) {
            return mHasChildLimit;
        }
        mHasChildLimit = 0;

        for (M_Child child : mChildList) {
            if (child == null) {
                continue;
            }
            if (child.getLimitRights() == 1) {
                mHasChildLimit = 1;
                break;
            }
        }
        return mHasChildLimit;
    }

    public String getSchoolId() {
        checkNullAndRecover();
        return mCurChild != null && !TextUtils.isEmpty(mCurChild.getSchoolId()) ? mCurChild.getSchoolId() : "";
    }

    public String getSchoolName() {
        checkNullAndRecover();
        return mCurChild != null ? mCurChild.getSchoolName() : "";
    }

    public boolean recoverChildrenFromSetting() {
        boolean success = false;
        // Succeeds only when the saved JSON parses into a non-empty list; if the saved student id
        // is not in that list, the first child is selected and persisted.
        if (!TextUtils.isEmpty(SettingUtil.getChildren())) {
            mChildList = JsonUtil.jsonToArray(SettingUtil.getChildren(), M_Child.class);
            if (!CommonUtil.isEmpty(mChildList)) {
                mCurChild = getChildById(SettingUtil.getChildrenStudentId());
                if (mCurChild == null) {
                    saveCurChild(mChildList.get(0));
                }
                success = true;
            }
        }
        return success;
    }

    public void removeCurChild() {
        checkNullAndRecover();
        if (!CommonUtil.isEmpty(mChildList)) {
            // Removes the child from memory and rewrites the saved JSON list.
            mChildList.remove(mCurChild);
            SettingUtil.saveChildren(JsonUtil.objectToJson(mChildList));
            // After removal no child is selected; resetToFirst can pick a new one from the
            // remaining list.
            clearCurChild();
        }
    }

    public boolean resetToFirst() {
        boolean success = false;
        // Works only on the in-memory list, without first recovering from settings.
        if (!CommonUtil.isEmpty(mChildList)) {
            saveCurChild(mChildList.get(0));
            success = true;
        }
        return success;
    }

    public void saveCurChild(M_Child child) {
        // child must be non-null; its student name is written under two separate settings keys.
        mCurChild = child;
        SettingUtil.setChildrenStudentId(child.getStudentId());
        SettingUtil.setChildrenStudentName(child.getStudentName());
        SettingUtil.setClassId(child.getClassId());
        SettingUtil.setChildrenStudentSchoolId(child.getSchoolId());
        SettingUtil.setChildSchoolName(child.getSchoolName());
        SettingUtil.setChildName(child.getStudentName());
    }

    public void setNeedLeftSchoolChild(boolean isNeedLeftSchoolChild) {
        this.isNeedLeftSchoolChild = isNeedLeftSchoolChild;
    }


}
