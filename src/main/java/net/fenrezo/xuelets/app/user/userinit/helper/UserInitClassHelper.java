/*
 * Loads the class list from the server and flattens it into one InitClassModel per grade and class
 * pair, which the UI then filters by grade. Fetches run on a five-thread pool. Each whole fetch
 * holds the helper's own lock, so two fetches never interleave, and every read and rebuild of
 * mClassModels also holds that list's lock. Outcomes reach the optional CallBack on the UI thread.
 */
package net.fenrezo.xuelets.app.user.userinit.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.xuelets.app.user.userinit.model.InitClassModel;
import net.fenrezo.xuelets.app.user.userinit.model.M_Grade;
import net.fenrezo.xuelets.app.user.userinit.model.RE_GetClasses;
import net.fenrezo.xuelets.app.user.util.Api;

public class UserInitClassHelper {
    private UserInitSubjectHelper.CallBack mCallBack;
    /**
     * getType value sent to getClassesSync when loading the class list.
     */
    public final static String IS_GET_ALL_CLASS = "0";//获取全部班级
    public final static int GET_CLASS = 1;
    public final static int UPLOAD = 2;
    private final List<InitClassModel> mClassModels = new ArrayList<>();
    private ExecutorService mExecutors = Executors.newFixedThreadPool(5);
    private List<Future<Boolean>> uploadFutureList;
    private InitClassModel mCurrentModel;


    public void setCallBack(UserInitSubjectHelper.CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * 获取所有班级信息
     */
    public void getClassInfoFromClass() {
        // On failure mClassModels keeps its previous contents and an error is posted; grades with
        // no classes add no models.
        mExecutors.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (UserInitClassHelper.this) {
                    RE_GetClasses reGetClasses = Api.ready.getClassesSync(IS_GET_ALL_CLASS).execute().body();
                    if (reGetClasses == null || CommonUtil.isZero(reGetClasses.getState())) {
                        callBack(false, GET_CLASS);
                        return;
                    }
                    synchronized (mClassModels) {
                        mClassModels.clear();
                        List<M_Grade> grades = reGetClasses.getGrades();
                        for (M_Grade temp : grades) {
                            List<M_Class> classes = temp.getClasses();
                            if (!CommonUtil.isEmpty(classes)) {
                                for (M_Class classesTemp : classes) {
                                    mClassModels.add(new InitClassModel(temp, classesTemp));
                                }
                            }
                        }
                    }
                    callBack(true, GET_CLASS);
                }

            }
        });

    }

    /**
     * Starts with a "-1" entry, which getClassModelByGradeId treats as every grade, then adds one
     * pair per grade name in first-seen order. Duplicates are dropped by name, so two grades with
     * the same name but different ids yield only the first id.
     */
    public List<KeyValuePair> getGradePair() {
        List<KeyValuePair> gradePair = new ArrayList<>();
        List<String> grades = new ArrayList<>();
        gradePair.add(new KeyValuePair("-1", "所有年级"));
        synchronized (mClassModels) {
            for (InitClassModel classModel : mClassModels) {
                if (!grades.contains(classModel.getGradeName())) {
                    grades.add(classModel.getGradeName());
                    gradePair.add(new KeyValuePair(classModel.getGradeId(), classModel.getGradeName()));
                }
            }
        }
        return gradePair;
    }

    /**
     * gradeId must not be null. "-1" returns a copy of all models; any other id returns its
     * matches, which may be an empty list.
     */
    public List<InitClassModel> getClassModelByGradeId(String gradeId) {
        List<InitClassModel> classModelList;
        if (gradeId.equals("-1")) {
            classModelList = getClassModels();
        } else {
            classModelList = new ArrayList<>();
            synchronized (mClassModels) {
                for (InitClassModel classModel : mClassModels) {
                    if (classModel.getGradeId().equals(gradeId)) {
                        classModelList.add(classModel);
                    }
                }
            }
        }
        return classModelList;
    }


    /**
     * The copy is made under the lock, so callers can iterate it while a fetch rebuilds the list.
     */
    public List<InitClassModel> getClassModels() {
        synchronized (mClassModels) {
            return new ArrayList<>(mClassModels);
        }
    }

    /**
     * Reloads the whole list from the server instead of changing mClassModels locally; deleteClass
     * does the same.
     */
    public void addClass(InitClassModel model) {
        getClassInfoFromClass();
    }


    public void editClass(InitClassModel classModel) {
        mCurrentModel = classModel;
    }

    public void deleteClass() {
        getClassInfoFromClass();
    }

    public void clearClass() {
        mCurrentModel = null;
    }

    /**
     * exe 线程 回调
     */
    private void callBack(final boolean isSuccess, final int type) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    if (isSuccess) {
                        mCallBack.onSuccess(type);
                    } else {
                        mCallBack.onError(type);
                    }

                }
            }
        });
    }


}
