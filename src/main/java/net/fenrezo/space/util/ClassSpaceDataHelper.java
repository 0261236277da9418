/*
 * Loads and changes one class's members, join applications, join code and review setting through
 * the server API, and keeps the latest results in fields for callers to read. Most public
 * operations queue a blocking request on a single-thread executor; quitClass and resetStudentPwd
 * use XLExecutor.DEFAULT instead. Each result is reported through RollCall as an operation id
 * constant and a success flag. The application list is changed only on the UI thread, while the
 * member lists, class code and isCheck are written on the worker thread. Callers start an
 * operation and read the getters once the matching callback arrives.
 */
package net.fenrezo.space.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.ReClassMember;
import net.fenrezo.space.model.ServerClassStudent;
import net.fenrezo.space.model.ServerClassTeacher;
import net.fenrezo.space.model.ServerJoinClassRecord;
import net.fenrezo.space.model.SpaceStudent;
import net.fenrezo.space.model.SpaceTeacher;
import net.fenrezo.space.model.re.REGetJoinClassRecord;
import net.fenrezo.space.model.re.ReGetClassCode;
import net.fenrezo.space.model.re.ReModifyClassCode;

/*
 * 班级空间模块的Data
 * 请求在子线程中同步执行, 结果通过 RollCall 在主线程回调
 * */
public class ClassSpaceDataHelper {

    /**
     * May be null, in which case callBack drops results.
     */
    private RollCall mRollCall;

    /**
     * One thread runs queued tasks one at a time in submit order, so two operations on this queue
     * never overlap.
     */
    private ExecutorService mExecutorService;

    /**
     * Operation ids passed to RollCall.rollCall to say which request finished.
     */
    public static final int OBTAIN_CLASS_MEMBER = 1;
    public static final int GET_JOIN_CLASS_RECORD = 2;
    public static final int GET_CLASS_CODE = 3;
    public static final int MODIFY_CLASS_CODE = 4;
    public static final int CHECK_JOIN_CLASS = 5;
    public static final int MODIFY_CLASS_CHECK = 6;
    public static final int RESET_STUDENT_PWD = 7;
    public static final int QUIT_STUDENT = 8;

    /**
     * Every class-scoped request uses this id; quitClass instead uses the student's own class id.
     */
    private final String classId;
    private String schoolId;


    //班级成员和老师
    private List<SpaceStudent> mSpaceStudents;
    private List<SpaceTeacher> mSpaceTeachers;


    /**
     * Pending join applications; null until the first successful record fetch, and changed only on
     * the UI thread.
     */
    private List<SpaceStudent> mApplys;

    //入班口令和 是否审核
    private String classCode;
    /**
     * True only when the server reports isCheck as exactly 1; setCheck can also change it locally.
     */
    private boolean isCheck;

    //空间类型
    public String spaceType;

    public ClassSpaceDataHelper(String classId, RollCall mRollCall) {
        this.mExecutorService = Executors.newSingleThreadExecutor();
        this.classId = classId;
        this.mRollCall = mRollCall;
    }

    /**
     * Posts to the UI thread, so RollCall always runs there even though the request ran on a
     * worker.
     */
    private void callBack(final int OPERATION_ID, final boolean RESULT) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRollCall != null) {
                    mRollCall.rollCall(OPERATION_ID, RESULT);
                }
            }
        });
    }

    /**
     * A null return means failure (no body, or a state that CommonUtil.isZero accepts); returning
     * this means success, and callers turn that into the boolean result.
     */
    private ClassSpaceDataHelper getClassCodeSync() {
        ReGetClassCode body = Api.ready.getClassCode(classId).execute().body();
        if (body == null || CommonUtil.isZero(body.getState())) {
            return null;
        }

        classCode = body.getWrapper().getCode();
        isCheck = body.getWrapper().getIsCheck() == 1;

        return this;
    }

    /**
     * Fetches the applications and then the class code in one task, so GET_JOIN_CLASS_RECORD
     * reports success only if both requests succeed; the application list may already be refreshed
     * when the second request fails.
     */
    private ClassSpaceDataHelper getJoinClassRecordSync() {
        REGetJoinClassRecord body = Api.ready.getJoinClassRecord(classId).execute().body();
        if (body == null || CommonUtil.isZero(body.getState())) {
            return null;
        }

        List<ServerJoinClassRecord> wrapper = body.getWrapper();
        // Built on the worker thread into a local list so the UI thread only has to copy it.
        final List<SpaceStudent> applys = new ArrayList<>();
        for (ServerJoinClassRecord item : wrapper) {
            applys.add(new SpaceStudent(item));
        }
        // The same list object is cleared and reused on the UI thread, so a list obtained earlier
        // from getApplys reflects the refresh.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mApplys == null) {
                    mApplys = new ArrayList<>();
                } else {
                    mApplys.clear();
                }
                mApplys.addAll(applys);
            }
        });

        ReGetClassCode reGetClassCodeBody = Api.ready.getClassCode(classId).execute().body();
        if (reGetClassCodeBody == null || CommonUtil.isZero(reGetClassCodeBody.getState())) {
            return null;
        }

        classCode = reGetClassCodeBody.getWrapper().getCode();
        isCheck = reGetClassCodeBody.getWrapper().getIsCheck() == 1;

        return this;
    }

    /**
     * Requests a new join code; on a failure that has a body, the server's message is shown as a
     * toast. Only classCode is updated here, never isCheck.
     */
    private ClassSpaceDataHelper modifyClassCodeSync() {
        ReModifyClassCode body = Api.ready.modifyClassCode(classId).execute().body();
        if (body == null || CommonUtil.isZero(body.getState())) {
            if (body != null) {
                showToastErrorMessage(body.getMessage());
            }
            return null;
        }

        classCode = body.getWrapper().getClassCode();

        return this;
    }

    /**
     * Reads the school id from the login state on each call. Both member lists are reused, cleared
     * and refilled, so earlier references to them see the new contents.
     */
    private ClassSpaceDataHelper obtainClassMemberSync() {
        schoolId = LoginManager.getInstance().getSchoolId();
        ReClassMember body = Api.ready.classMember(classId, schoolId).execute().body();
        if (body == null || CommonUtil.isZero(body.getState())) {
            return null;
        }

        List<ServerClassStudent> studentList = body.getStudentList();
        if (mSpaceStudents == null) {
            mSpaceStudents = new ArrayList<>();
        } else {
            mSpaceStudents.clear();
        }
        for (ServerClassStudent item : studentList) {
            SpaceStudent spaceStudent = new SpaceStudent(item);
            // spaceType is a public field copied into each student at fetch time, so it must be
            // set before obtainClassMember for it to take effect.
            spaceStudent.setSpaceType(spaceType);
            spaceStudent.setClassId(classId);
            mSpaceStudents.add(spaceStudent);
        }


        List<ServerClassTeacher> teacherList = body.getTeacherList();
        if (mSpaceTeachers == null) {
            mSpaceTeachers = new ArrayList<>();
        } else {
            mSpaceTeachers.clear();
        }
        for (ServerClassTeacher teacher : teacherList) {
            mSpaceTeachers.add(new SpaceTeacher(teacher));
        }

        return this;
    }

    /**
     * For each comma-separated id, removes the first application with a matching apply id; unknown
     * ids are ignored. Example: "11,13" on applications 11, 12, 13 leaves only 12.
     */
    private void removeApplyAfterCheck(String checkIds) {
        if (TextUtils.isEmpty(checkIds)) {
            return;
        }
        String[] ids = checkIds.split(",");

        for (String id : ids) {
            Iterator<SpaceStudent> iterator = mApplys.iterator();
            while (iterator.hasNext()) {
                SpaceStudent item = iterator.next();
                if (id.equals(item.getApplyId())) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Approves or rejects every pending application in one request. Application ids 11, 12, 13 are
     * joined into "11,12,13". With no applications it returns at once and no callback fires.
     */
    public void checkAllJoinClass(boolean pass) {
        if (CommonUtil.isEmpty(mApplys)) {
            return;
        }
        StringBuilder applyIds = new StringBuilder();

        for (SpaceStudent item : mApplys) {
            // Adds a comma before every id except the one at index 0.
            if (mApplys.indexOf(item) != 0) {
                applyIds.append(",");
            }
            applyIds.append(item.getApplyId());
        }

        checkJoinClass(applyIds.toString(), pass);
    }

    /**
     * pass maps to status "2" and reject to "3". On success, removing the processed applications
     * from mApplys is posted to the UI thread before the CHECK_JOIN_CLASS callback is posted.
     */
    public void checkJoinClass(final String applyIds, final boolean pass) {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                RE_Result body = Api.ready.checkJoinClass(applyIds, pass ? "2" : "3").execute().body();
                boolean result = body != null && !CommonUtil.isZero(body.getState());

                if (result) {
                    XLExecutor.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeApplyAfterCheck(applyIds);
                        }
                    });
                }
                callBack(CHECK_JOIN_CLASS, result);
            }
        });
    }

    /**
     * Returns 0 for both a null and an empty list.
     */
    public int getApplyCount() {
        return CommonUtil.isEmpty(mApplys) ? 0 : mApplys.size();
    }

    /**
     * Returns the live list, which later refreshes and removals change in place; it is null before
     * the first successful fetch.
     */
    public List<SpaceStudent> getApplys() {
        return mApplys;
    }

    public String getClassCode() {
        return classCode;
    }

    public void getJoinClassRecord() {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                ClassSpaceDataHelper dataHelper = getJoinClassRecordSync();

                callBack(GET_JOIN_CLASS_RECORD, dataHelper != null);
            }
        });
    }

    public List<SpaceStudent> getSpaceStudents() {
        return mSpaceStudents;
    }

    public List<SpaceTeacher> getSpaceTeachers() {
        return mSpaceTeachers;
    }

    public boolean isCheck() {
        return isCheck;
    }


    /**
     * Sends 1 to turn review on and 0 to turn it off. isCheck is not updated here; setCheck does
     * that.
     */
    public void modifyClassCheck(final boolean check) {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                RE_Result body = Api.ready.modifyClassCheck(classId, check ? 1 : 0).execute().body();
                boolean result = body != null && !CommonUtil.isZero(body.getState());
                callBack(MODIFY_CLASS_CHECK, result);
            }
        });
    }

    public void modifyClassCode() {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                ClassSpaceDataHelper dataHelper = modifyClassCodeSync();

                callBack(MODIFY_CLASS_CODE, dataHelper != null);
            }
        });
    }

    public void obtainClassMember() {
        mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                ClassSpaceDataHelper dataHelper = obtainClassMemberSync();

                callBack(OBTAIN_CLASS_MEMBER, dataHelper != null);
            }
        });
    }

    /**
     * Runs on XLExecutor.DEFAULT rather than the helper's queue, so it is not ordered with the
     * other operations. It does not remove the student from mSpaceStudents.
     */
    public void quitClass(final SpaceStudent spaceStudent) {
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                RE_Result body = Api.ready.quitFromWalkingClass(spaceStudent.getClassId(), spaceStudent.getId()).execute().body();
                boolean result = body != null && !CommonUtil.isZero(body.getState());
                callBack(QUIT_STUDENT, result);
            }
        });

    }

    /**
     * Like quitClass, it runs outside the helper's queue and reports through RESET_STUDENT_PWD.
     */
    public void resetStudentPwd(final SpaceStudent spaceStudent) {
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                RE_Result body = Api.ready.resetPassword(spaceStudent.getId()).execute().body();
                boolean result = body != null && !CommonUtil.isZero(body.getState());
                callBack(RESET_STUDENT_PWD, result);
            }
        });
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }


    /**
     * Posts the toast to the UI thread using the application context, so it can be called from the
     * worker thread.
     */
    public void showToastErrorMessage(final String errorMessage) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.shortShow(XLApp.get(), errorMessage);
            }
        });
    }

    /**
     * operationId is one of the constants above; result is true when the request succeeded.
     */
    public interface RollCall {
        void rollCall(int operationId, boolean result);
    }
}
