/*
 * Keeps the user's current choice of subject, grade, class, edition and book, together with the
 * lists those choices are picked from, and loads the lists from the server. Every request runs on
 * one single-thread executor, so fetches and uploads never overlap and run in the order they were
 * queued; each id a request needs is read when the task is queued. Results reach the UI thread
 * through callBack, which calls the supplied CallBack with one of the public type codes. On the UI
 * side, the cached lists are turned into KeyValuePair lists for pickers, entries are selected by
 * id, and InitClassModel or InitSubjectModel objects are built for the upload methods.
 */
package net.fenrezo.xuelets.app.user.userinit.helper;

import android.content.Context;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.app.user.userinit.model.Edition;
import net.fenrezo.xuelets.app.user.userinit.model.InitClassModel;
import net.fenrezo.xuelets.app.user.userinit.model.InitSubjectModel;
import net.fenrezo.xuelets.app.user.userinit.model.M_Book;
import net.fenrezo.xuelets.app.user.userinit.model.M_Grade;
import net.fenrezo.xuelets.app.user.userinit.model.RE_GetClasses;
import net.fenrezo.xuelets.app.user.userinit.model.RE_GetCourses;
import net.fenrezo.xuelets.app.user.userinit.model.ReEdition;
import net.fenrezo.xuelets.app.user.userinit.model.ReGetMaterials;
import net.fenrezo.xuelets.app.user.util.Api;

public class UserInitAddHelper {

    private Context mContext;
    // select item
    @Nullable
    private M_Subject mSelectSubject;
    @Nullable
    private M_Grade mSelectGrade;
    @Nullable
    private M_Book mSelectBook;
    /**
     * Type codes passed to CallBack.onSuccess or onError, so one callback can tell which request
     * finished.
     */
    public static final int GET_CLASS_GRADE = 1;
    public static final int GET_METERIAL = 2;
    public static final int UPLOAD_CLASS_DELETE = 3;
    public static final int UPLOAD_CLASS_UPDATE = 4;
    public static final int UPLOAD_SUBJECT_DELETE = 5;
    public static final int UPLOAD_SUBJECT_UPDATE = 6;
    /**
     * Values sent as the getType argument of getClassesSync; GET_ALL is also sent to
     * getCoursesSync.
     */
    private static final String GET_ALL = "1";
    private static final String GET_SCHOOL = "0";
    private static final String GET_WITHOUT_ADD = "2";
    /**
     * One worker thread: an edition fetch queued by selectGrade finishes before a materials fetch
     * queued later by selectEdition starts.
     */
    private Executor mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Must be non-null, because callBack dereferences it without a check.
     */
    private UserInitSubjectHelper.CallBack mCallBack;
    /**
     * Unlike the list fields these are not volatile; in this class they are written only by the
     * public select, set and clear methods, never by executor tasks.
     */
    private M_Class mSelectClass;
    private Edition mSelectEdition;

    public UserInitAddHelper(Context context, UserInitSubjectHelper.CallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    }


    // Written on the executor thread and read on the UI thread.
    private volatile List<M_Grade> mGrades;
    private volatile List<M_Subject> mSubjects;
    private volatile List<M_Book> mBooks;

    private volatile List<Edition> mEditions;


    /**
     * Last models built by buildClassModel and buildSubjectModel, handed out by getClassModel and
     * getCurrentSubjectModel.
     */
    private InitClassModel mCurrentClassModel;
    private InitSubjectModel mCurrentSubjectModel;
    private UserInitSubjectHelper mUserInitSubjectHelper = new UserInitSubjectHelper();

    public M_Subject getSelectSubject() {
        return mSelectSubject;
    }

    /**
     * Returns true only when id matches a loaded grade other than the current one. It returns
     * false when no grades are loaded, when that grade is already selected, or when nothing
     * matches, and in those cases the selection is unchanged. id must not be null, since id.equals
     * is called on it.
     */
    public boolean selectGrade(String id) {
        if (CommonUtil.isEmpty(mGrades)) {
            return false;
        }
        if (mSelectGrade != null && id.equals(mSelectGrade.getGradeId())) {
            return false;
        }

        M_Grade grade = null;
        for (M_Grade temp : mGrades) {
            if (id.equals(temp.getGradeId())) {
                mSelectGrade = temp;
                grade = temp;
                break;
            }
        }
        if (grade != null) {
            // With a subject already chosen, picking a new grade queues an edition fetch for the
            // new subject and grade pair.
            if (mSelectSubject != null) {
                getEditionFromServer();
            }
            return true;
        }
        return false;
    }


    /**
     * Replaces the subject list with the selected grade's own subjects; with no grade selected the
     * current list stays.
     */
    public void changeSubjectsByGrade() {

        if (mSelectGrade != null) {
            mSubjects = mSelectGrade.getSubjects();
        }
    }

    public void clearSubjects() {
        mSubjects = null;
    }

    public M_Class getSelectClass() {
        return mSelectClass;
    }

    public void setSelectClass(M_Class selectClass) {
        mSelectClass = selectClass;
    }

    public void clearClass() {
        mSelectClass = null;
    }

    /**
     * Fetches grades with GET_ALL on the executor but posts no callback; it only fills mGrades,
     * and only if mGrades is empty.
     */
    public void getGradeFromSever() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getClassGradeSync();
            }
        });
    }


    public void clearGrade() {
        mSelectGrade = null;
    }


    /**
     * A subject and a grade must both be selected, otherwise this throws NullPointerException
     * before anything is queued.
     */
    private void getEditionFromServer() {
        // The selected subject and grade are read when the fetch is queued, so a later clear on
        // the UI thread can't reach the executor thread.
        final String subjectId = mSelectSubject.getSubjectId();
        final String gradeId = mSelectGrade.getGradeId();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {

                ReEdition reEdition = Api.ready.getEditionBySubjectGrade(subjectId, gradeId).execute().body();
                // On failure the previous mEditions stays. On success the list is only stored; in
                // both cases no callback is posted.
                if (!isHttpSuccess(reEdition)) {
                    toastErrorMessage(reEdition);
                    return;
                }
                mEditions = new ArrayList<>(reEdition.getEditions());
            }
        });

    }

    public void clearEdition() {
        mSelectEdition = null;
        mEditions = null;
    }

    public Edition getSelectEdition() {
        return mSelectEdition;
    }


    public void clearBook() {
        mSelectBook = null;
        mBooks = null;
    }

    @Nullable
    public M_Grade getSelectGrade() {
        return mSelectGrade;
    }

    @Nullable
    public M_Book getSelectBook() {
        return mSelectBook;
    }

    /**
     * Subjects are fetched before grades in the same task. A failed subject fetch still lets
     * grades load, but GET_CLASS_GRADE is then reported as an error, because success needs both
     * lists to be non-empty.
     */
    public void getClassSubjectAndGradeFromServer() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getSubjectSync();
                // GET_WITHOUT_ADD only matters when mGrades is empty; grades cached by an earlier
                // GET_ALL fetch are reused as they are.
                getClassGradeSync(UserInitAddHelper.GET_WITHOUT_ADD);
                callBack(GET_CLASS_GRADE, !CommonUtil.isEmpty(mSubjects) && !CommonUtil.isEmpty(mGrades));
            }
        });
    }


    public void getSubjectAndGradeFromServer() {

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getSubjectSync();
                getClassGradeSync();
                callBack(GET_CLASS_GRADE, !CommonUtil.isEmpty(mSubjects) && !CommonUtil.isEmpty(mGrades));
            }
        });
    }


    /**
     * Always returns a new list, empty when no grades are loaded, so callers never get null.
     */
    public List<KeyValuePair> getGradePair() {
        List<KeyValuePair> gradePair;
        if (CommonUtil.isEmpty(mGrades)) {
            gradePair = new ArrayList<>();
        } else {
            gradePair = new ArrayList<>();
            for (M_Grade temp : mGrades) {
                gradePair.add(new KeyValuePair(temp.getGradeId(), temp.getGradeName()));
            }
        }

        return gradePair;
    }


    public List<KeyValuePair> getClassPair() {
        List<KeyValuePair> classPair = new ArrayList<>();
        if (mSelectGrade == null) {
            return classPair;
        }
        List<M_Class> classes = mSelectGrade.getClasses();
        if (CommonUtil.isEmpty(classes)) {
            return classPair;
        }

        for (M_Class temp : classes) {
            classPair.add(new KeyValuePair(temp.getClassid(), temp.getClassname()));
        }
        return classPair;
    }

    /**
     * Returns null when the subject or grade is missing. It returns an empty list when both are
     * chosen but no books are loaded, so null and empty mean different things.
     */
    public List<KeyValuePair> getBookPair() {
        List<KeyValuePair> bookPair = null;
        if (mSelectSubject == null || mSelectGrade == null) {
            return bookPair;
        }
        bookPair = new ArrayList<>();
        if (CommonUtil.isEmpty(mBooks)) {
            return bookPair;
        }
        for (M_Book book : mBooks) {
            bookPair.add(new KeyValuePair(book.getBookid(), book.getBookname()));
        }
        return bookPair;
    }

    public List<KeyValuePair> getEditionPair() {
        List<KeyValuePair> editionPareList = new ArrayList<>();
        if (CommonUtil.isEmpty(mEditions)) {
            return editionPareList;
        }
        for (Edition edition : mEditions) {
            editionPareList.add(new KeyValuePair(edition.getEditionId(), edition.getName()));
        }
        return editionPareList;
    }


    public List<KeyValuePair> getSubjectPair() {
        List<KeyValuePair> subjectPair = null;
        if (CommonUtil.isEmpty(mSubjects)) {
            subjectPair = new ArrayList<>();
        } else {
            subjectPair = new ArrayList<>();
            for (M_Subject temp : mSubjects) {
                subjectPair.add(new KeyValuePair(temp.getSubjectId(), temp.getSubjectName()));
            }
        }
        return subjectPair;
    }


    /**
     * Picks the first subject with this id; an unknown id or an empty list leaves the previous
     * subject selected.
     */
    public void selectSubject(String id) {
        if (CommonUtil.isEmpty(mSubjects)) {
            return;
        }
        for (M_Subject subject : mSubjects) {
            if (id.equals(subject.getSubjectId())) {
                mSelectSubject = subject;
                break;
            }
        }

    }


    public void selectClass(String id) {
        if (mSelectGrade == null || CommonUtil.isEmpty(mSelectGrade.getClasses())) {
            return;
        }
        List<M_Class> classes = mSelectGrade.getClasses();

        // The loop has no break, so if several classes share the id the last one wins; no match
        // leaves mSelectClass unchanged.
        for (M_Class mClass : classes) {
            if (id.equals(mClass.getClassid())) {
                mSelectClass = mClass;
            }
        }
    }


    public void selectBook(String id) {
        if (CommonUtil.isEmpty(mBooks)) {
            return;
        }
        // As in selectClass, the last book with a matching id wins and an unknown id keeps the
        // previous book.
        for (M_Book book : mBooks) {
            if (id.equals(book.getBookid())) {
                mSelectBook = book;
            }
        }
    }

    public void selectEdition(String id) {
        if (CommonUtil.isEmpty(mEditions)) {
            return;
        }

        // Each edition with a matching id is selected and queues its own materials fetch, so
        // duplicate ids queue one fetch per match. getMaterialsFromServer needs the subject and
        // grade to be set already.
        for (Edition edition : mEditions) {
            if (edition.getEditionId().equals(id)) {
                mSelectEdition = edition;
                getMaterialsFromServer();
            }
        }
    }

    /**
     * Takes the ids of the subject, grade and edition that were selected when the fetch was queued.
     */
    private void getMaterialSync(String subjectId, String gradeId, String editionId) {
        ReGetMaterials res = Api.ready.getBooksBySubjectGradeEdition(subjectId,
                gradeId,
                editionId)
                .execute()
                .body();
        // Success replaces mBooks and reports GET_METERIAL. Failure keeps the old books, shows the
        // server message if a response arrived, and reports an error.
        if (isHttpSuccess(res)) {
            mBooks = new ArrayList<>(res.getBooks());
            callBack(GET_METERIAL, true);
        } else {
            toastErrorMessage(res);
            callBack(GET_METERIAL, false);
        }
    }

    /**
     * The three ids are read here on the calling thread, so later selection changes do not alter
     * the queued request; subject, grade and edition must all be non-null.
     */
    private void getMaterialsFromServer() {
        final String subjectId = mSelectSubject.getSubjectId();
        final String gradeId = mSelectGrade.getGradeId();
        final String editionId = mSelectEdition.getEditionId();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getMaterialSync(subjectId, gradeId, editionId);
            }
        });
    }

    public InitClassModel getClassModel() {
        return mCurrentClassModel;
    }

    /**
     * 获取年纪信息
     */
    private void getClassGradeSync(String getType){
        // mGrades is never cleared in this class, so after one successful non-empty fetch, later
        // calls send no request whatever getType is.
        if (CommonUtil.isEmpty(mGrades)) {
            RE_GetClasses reGetClasses = Api.ready.getClassesSync(getType).execute().body();
            if (!isHttpSuccess(reGetClasses)) {
                toastErrorMessage(reGetClasses);
                return;
            }
            mGrades = new ArrayList<>();
            mGrades.addAll(reGetClasses.getGrades());
        }

    }
    private void getClassGradeSync() {
        getClassGradeSync(GET_ALL);
    }

    /**
     * 获取科目信息
     */
    private void getSubjectSync() {
        // Fetches only while mSubjects is empty. After clearSubjects sets it to null, the next
        // call reloads the full GET_ALL list, replacing any per-grade list set by
        // changeSubjectsByGrade.
        if (CommonUtil.isEmpty(mSubjects)) {
            RE_GetCourses reGetCourses = Api.ready.getCoursesSync(GET_ALL).execute().body();
            if (!isHttpSuccess(reGetCourses)) {
                toastErrorMessage(reGetCourses);
                return;
            }
            mSubjects = new ArrayList<>();
            mSubjects.addAll(reGetCourses.getSubjects());
        }
    }

    /**
     * Checkbox index i must match position i in mSubjects, and mSubjects must be non-null; checked
     * subjects are copied in list order. The main flag is set only when a class is selected, and
     * is true when CommonUtil.isZero rejects its isManager value.
     */
    public InitClassModel buildClassModel(CheckBoxHelper checkBoxHelper) {
        mCurrentClassModel = new InitClassModel();
        mCurrentClassModel.setClass(mSelectClass);
        mCurrentClassModel.setGrade(mSelectGrade);
        if (mSelectClass!=null) {
            mCurrentClassModel.setMain(!CommonUtil.isZero(mSelectClass.getIsManager()));
        }
        List<M_Subject> classSubjects = new ArrayList<>();
        for (int i = 0; i < mSubjects.size(); i++) {
            if (checkBoxHelper.isCheck(i)){
                classSubjects.add(mSubjects.get(i));
            }
        }
        mCurrentClassModel.setClassSubject(classSubjects);
        return mCurrentClassModel;
    }

    /**
     * Copies whatever is selected; any selection that is still null leaves the matching fields of
     * the new model unset.
     */
    public InitSubjectModel buildSubjectModel() {
        mCurrentSubjectModel = new InitSubjectModel();
        if (mSelectGrade != null) {
            mCurrentSubjectModel.setGradeName(mSelectGrade.getGradeName());
        }
        if (mSelectBook != null) {
            mCurrentSubjectModel.setBookName(mSelectBook.getBookname());
            mCurrentSubjectModel.setBookId(mSelectBook.getBookid());
        }

        if (mSelectSubject != null) {
            mCurrentSubjectModel.setSubjectId(mSelectSubject.getSubjectId());
            mCurrentSubjectModel.setSubjectName(mSelectSubject.getSubjectName());
        }
        return mCurrentSubjectModel;
    }

    /**
     * A null body counts as failure, as does a state that CommonUtil.isZero accepts.
     */
    private boolean isHttpSuccess(RE_Result res) {
        return res != null && !CommonUtil.isZero(res.getState());
    }

    /**
     * Posts the message to the UI thread, where toasts must be shown; a null response shows
     * nothing and leaves only the error callback.
     */
    private void toastErrorMessage(final RE_Result res) {
        if (res != null) {
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.shortShow(mContext, res.getMessage());
                }
            });
        }
    }

    /**
     * 更新教辅信息
     *
     * @param model
     * @param isRemove
     */
    public void updateBook(final InitSubjectModel model, final boolean isRemove, final ArrayList<InitSubjectModel> list) {
        // The model's select flag is set before the request, to true only when CommonUtil.isEmpty
        // accepts list. For an update the flag picks the value sent: an empty list sends "1", a
        // list with one entry sends "0".
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                model.setSelect(CommonUtil.isEmpty(list));
                RE_Result reResult;
                if (!isRemove) {
                    reResult = Api.ready.modifyMainMaterial(model.getBookId(), model.isSelect() ? "1" : "0").execute().body();
                } else {
                    // Removal ignores the select flag and sends the book id with "0".
                    reResult = Api.ready.deleteMaterial(model.getBookId(), "0").execute().body();
                }

                final int type = isRemove ? UPLOAD_SUBJECT_DELETE : UPLOAD_SUBJECT_UPDATE;
                if (reResult == null || CommonUtil.isZero(reResult.getState())) {
                    toastErrorMessage(reResult);
                    callBack(type, false);
                    return;
                }
                // The model is marked uploaded only after the server confirms; on failure it keeps
                // its earlier flag.
                model.setUpdateLoad(true);
                callBack(type, true);
            }
        });
    }

    /**
     * Both outcomes are delivered on the UI thread, so callers may touch views in onSuccess and
     * onError.
     */
    private void callBack(final int type, final boolean isSuccess) {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    mCallBack.onSuccess(type);
                } else {
                    mCallBack.onError(type);
                }
            }
        });
    }

    /**
     * 上传class更新
     * @param model
     * @param isRemove
     */
    public void uploadClass(final InitClassModel model, final boolean isRemove) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RE_Result reResult;
                if (!isRemove) {
                    // Adding sends the class id with the model's subject ids. Deleting sends the
                    // class id with "0", where uploadVirtualClass sends "1".
                    reResult = Api.ready.teacherAddClassSync(model.getClassId(), model.getSubjectIds()).execute().body();
                } else {
                    reResult = Api.ready.deleteTeacherClass(model.getClassId(), "0").execute().body();
                }

                final int type = isRemove ? UPLOAD_CLASS_DELETE : UPLOAD_CLASS_UPDATE;
                if (reResult == null || CommonUtil.isZero(reResult.getState())) {
                    toastErrorMessage(reResult);
                    callBack(type, false);
                    return;
                }
                model.setUpload(true);
                callBack(type, true);
            }
        });
    }

    /**
     * 编辑 modifyVirtualClass  新建 createVirtualCalss  删除虚拟班级是deleteTeacherClass
     * @param model
     * @param isRemove
     * @param className
     * @param isEdit
     */
    public void uploadVirtualClass(final InitClassModel model, final boolean isRemove, final String className, final boolean isEdit) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RE_Result reResult;
                // isEdit is checked first, so it takes precedence over isRemove for the request,
                // while the callback type below follows isRemove alone.
                if (isEdit) {
                    reResult = Api.ready.modifyVirtualClass(model.getClassId(), model.getGradeId(), model.getSubjectIds(), className).execute().body();
                } else if (!isRemove) {
                    reResult = Api.ready.createVirtualCalss(model.getGradeId(), model.getSubjectIds(), className).execute().body();
                } else {
                    reResult = Api.ready.deleteTeacherClass(model.getClassId(), "1").execute().body();
                }

                final int type = isRemove ? UPLOAD_CLASS_DELETE : UPLOAD_CLASS_UPDATE;
                if (reResult == null || CommonUtil.isZero(reResult.getState())) {
                    toastErrorMessage(reResult);
                    callBack(type, false);
                    return;
                }
                model.setUpload(true);
                callBack(type, true);
            }
        });
    }

    public InitSubjectModel getCurrentSubjectModel() {
        return mCurrentSubjectModel;
    }

    /**
     * Returns the live list, which changeSubjectsByGrade, clearSubjects or a fetch may later
     * replace.
     */
    public List<M_Subject> getSubjects() {
        return mSubjects;
    }

    /**
     * 初始化编辑界面 selectItem 再去调用update 的更新
     * @param classModel
     * @return
     */
    public CheckBoxHelper setInitClassModel(InitClassModel classModel) {
        // Restores the grade and class from the model and narrows mSubjects to that grade's
        // subjects. If the model has no grade, the current mSubjects stays and must be non-null.
        this.mSelectGrade = classModel.getGrade();
        this.mSelectClass = classModel.getClasses();

        changeSubjectsByGrade();
        List<M_Subject> classSubject = classModel.getClassSubject();
        CheckBoxHelper checkBoxHelper = new CheckBoxHelper(mSubjects.size());
        // Membership uses the subjects' equals. indexOf returns the first equal entry, so each box
        // matches its own position unless equal subjects repeat.
        for (M_Subject mSubject : mSubjects) {

            if (classSubject.contains(mSubject)) {
                checkBoxHelper.check(mSubjects.indexOf(mSubject));
            } else {
                checkBoxHelper.unCheck(mSubjects.indexOf(mSubject));
            }
        }
        return checkBoxHelper;
    }
}
