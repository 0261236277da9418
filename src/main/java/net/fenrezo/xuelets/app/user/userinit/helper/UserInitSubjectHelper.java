/*
 * Loads the user's textbooks from the server on a five-thread pool and turns each M_Book into an
 * InitSubjectModel kept in mSubjects. It also tracks two entries: the one the user has selected
 * and the one the server marked. After a fetch, the list and the selection are updated on the UI
 * thread, and the registered CallBack hears the outcome tagged with an operation code. The getters
 * then build display lists from that state: a subject filter with an "all" entry, and book lists
 * with the selection placed first. setSelect moves the selection flag between models, and isChange
 * compares the selection against the one the server marked.
 */
package net.fenrezo.xuelets.app.user.userinit.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.xuelets.app.user.userinit.model.InitSubjectModel;
import net.fenrezo.xuelets.app.user.userinit.model.M_Book;
import net.fenrezo.xuelets.app.user.userinit.model.RE_GetMaterialsByUserid;
import net.fenrezo.xuelets.app.user.util.Api;

public class UserInitSubjectHelper {
    public static final int UPLOAD_SUBJECT_DATA = 1;
    public static final int GET_SUBJECT = 2;
    public static final int CHANGE_CHECK = 3;
    public static final int REMOVE = 4;
    /**
     * Subject id that getSubjectPair leaves out of the filter list.
     */
    public static final String OTHERS = "990";

    private final List<InitSubjectModel> mSubjects = new ArrayList<>();
    private final List<InitSubjectModel> mRemoveSubjects = new ArrayList<>();
    /**
     * mSeverSubject is the book the server flagged as main on the last fetch. mSelectSubject
     * starts as the same object and is then moved by setSelect.
     */
    private InitSubjectModel mSeverSubject, mSelectSubject;
    private CallBack mCallBack;

    private ExecutorService mExecutor = Executors.newFixedThreadPool(5);

    public interface CallBack {
        void onSuccess(int operateType);

        void onError(int operateType);
    }

    /**
     * Does nothing when no callback is set. Otherwise it posts onSuccess or onError with the given
     * code to the UI thread, so listeners may touch views.
     */
    private void callBack(final boolean isSuccess, final int type) {
        if (mCallBack != null) {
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
    }

    public void addSubject(InitSubjectModel subject) {
        getMaterialsByUserid();
    }

    public void getMaterialsByUserid() {
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                RE_GetMaterialsByUserid response;
                try {
                    // A thrown exception, a null body or a zero state each end in
                    // onError(GET_SUBJECT) without changing the list.
                    response = Api.ready.getMaterialsByUseridSync().execute().body();
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack(false, GET_SUBJECT);
                    return;
                }
                if (response == null || CommonUtil.isZero(response.getState())) {
                    callBack(false, GET_SUBJECT);
                    return;
                }

                final List<InitSubjectModel> subjects = new ArrayList<>();
                if (!CommonUtil.isEmpty(response.getBooks())) {
                    for (M_Book list : response.getBooks()) {
                        subjects.add(new InitSubjectModel(list));
                    }
                }
                XLExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty book list leaves the previous entries in place. If several
                        // books are flagged main, the last one in server order becomes both the
                        // selection and the server subject.
                        if (!subjects.isEmpty()) {
                            mSubjects.clear();
                            for (InitSubjectModel subject : subjects) {
                                mSubjects.add(subject);
                                if (subject.isSelect()) {
                                    mSelectSubject = subject;
                                    mSeverSubject = subject;
                                }
                            }
                        }
                        // Recomputes the grade-header flags after the list has changed.
                        sortByGrade(mSubjects);
                    }
                });
                callBack(true, GET_SUBJECT);
            }
        });
    }

    public InitSubjectModel getSelectSubject() {
        return mSelectSubject;
    }

    /**
     * Builds filter entries with "-1" first, then one entry per distinct subject name in list
     * order, skipping OTHERS. For example, Math(1), Math(1), English(2) gives -1, Math, English.
     */
    public List<KeyValuePair> getSubjectPair() {
        List<KeyValuePair> data = new ArrayList<>();
        List<String> addedNames = new ArrayList<>();
        data.add(new KeyValuePair("-1", "所有科目"));
        for (InitSubjectModel tempSubject : mSubjects) {
            if (!addedNames.contains(tempSubject.getSubjectName())) {
                if (!OTHERS.equals(tempSubject.getSubjectId())) {
                    data.add(new KeyValuePair(tempSubject.getSubjectId(), tempSubject.getSubjectName()));
                    addedNames.add(tempSubject.getSubjectName());
                }
            }
        }
        return data;
    }

    /**
     * The selected model is placed first and also stays in mSubjects, so it appears twice when it
     * came from the server list.
     */
    public List<InitSubjectModel> getSubjects() {
        List<InitSubjectModel> subjectModels = new ArrayList<>();
        if (mSelectSubject != null) {
            subjectModels.add(mSelectSubject);
        }
        subjectModels.addAll(mSubjects);
        return subjectModels;
    }

    /**
     * subjectId must not be null, and neither may any subject id compared against it. "-1" returns
     * every subject, while any other id returns only the matching ones. In both cases the
     * selection is put at index 0 after the header flags are set.
     */
    public List<InitSubjectModel> getSubjectsById(String subjectId) {
        List<InitSubjectModel> data;
        if (subjectId.equals("-1")) {
            data = new ArrayList<>();
            data.addAll(mSubjects);
            sortByGrade(data);
            if (mSelectSubject != null) {
                data.add(0, mSelectSubject);
            }
        } else {
            data = new ArrayList<>();
            for (InitSubjectModel subjectModel : mSubjects) {
                if (subjectModel.getSubjectId().equals(subjectId)) {
                    data.add(subjectModel);
                }
            }
            sortByGrade(data);
            if (mSelectSubject != null) {
                data.add(0, mSelectSubject);
            }
        }
        return data;
    }

    /**
     * Does not reorder anything; it marks only the first item of each run of equal grade names as
     * showing its grade header. Grades A, A, B, A give true, false, true, true, and the first item
     * is marked unless its grade name is empty.
     */
    private void sortByGrade(List<InitSubjectModel> data) {
        String previousGradeName = "";
        for (InitSubjectModel item : data) {
            if (!previousGradeName.equals(item.getGradeName())) {
                item.setVisibilityGrade(true);
            } else {
                item.setVisibilityGrade(false);
            }
            previousGradeName = item.getGradeName();
        }

    }

    /**
     * Compares by reference. It is true when the server marked no book, or when setSelect chose a
     * different object, even one with the same book id.
     */
    public boolean isChange() {
        return mSeverSubject == null || mSeverSubject != mSelectSubject;

    }

    public boolean isHaveSelect() {
        return mSelectSubject != null;
    }

    public void removeSubject(InitSubjectModel subject) {
        // InitSubjectModel does not override equals, so this removes only that exact object.
        mSubjects.remove(subject);


    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * selectModel must not be null. The flag on the old selection is cleared first, so passing the
     * same object again leaves it flagged.
     */
    public void setSelect(InitSubjectModel selectModel) {
        if (mSelectSubject != null) {
            mSelectSubject.setSelect(false);
        }
        mSelectSubject = selectModel;
        selectModel.setSelect(true);
    }
}
