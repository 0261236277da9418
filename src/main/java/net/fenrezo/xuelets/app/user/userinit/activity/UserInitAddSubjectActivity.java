/*
 * Lets the user pick a subject, grade, textbook edition and book from popup menus, and sends the
 * finished choice back to the screen that opened it. Each pick is stored in UserInitAddHelper.
 * Picking a higher-level item clears the picks that depend on it. After every change, updateUI
 * redraws the four labels and enables the action bar's right text only once all four are set.
 * Tapping that text uploads the choice through the helper, together with the subject list passed
 * in the intent. The helper's onSuccess callback then returns the built model to the caller and
 * closes the screen.
 */
package net.fenrezo.xuelets.app.user.userinit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.fragment.UserInitSubjectFragment;
import net.fenrezo.xuelets.app.user.userinit.helper.UserInitAddHelper;
import net.fenrezo.xuelets.app.user.userinit.helper.UserInitSubjectHelper;
import net.fenrezo.xuelets.app.user.userinit.model.Edition;
import net.fenrezo.xuelets.app.user.userinit.model.InitSubjectModel;
import net.fenrezo.xuelets.app.user.userinit.model.M_Book;
import net.fenrezo.xuelets.app.user.userinit.model.M_Grade;

public class UserInitAddSubjectActivity extends XLBaseActivity implements UserInitSubjectHelper.CallBack {

    /**
     * These popup types tell the one shared menu listener in showPopWindow which helper selection
     * to make and which dependent selections to clear.
     */
    private static final int POP_WINDOW_TYPE_GRADE = 1;
    private static final int POP_WINDOW_TYPE_MATERIAL = 2;
    private static final int POP_WINDOW_TYPE_SUBJECT = 3;
    private static final int POP_WINDOW_TYPE_BOOK = 4;
    /**
     * Intent extra key for the serializable list of subjects that both launchers pass in and
     * initParams reads back.
     */
    private static final String PARAM_SUBJECT = "PARAM_SUBJECT";
    XLActionbarLayout mActionBarUserInitMaterial;
    TextView mTvUserInitSubject;
    ImageView mIvUserInitSubject;
    TextView mTvUserInitGrade;
    ImageView mIvUserInitGrade;
    TextView mTvUserInitMaterial;
    ImageView mIvUserInitMaterial;
    ImageView mIvUserInitBook;
    TextView mTvUserInitBook;
    /**
     * initParams replaces this empty list with the intent extra. That extra can be null if the
     * activity was started without it. The list is handed unchanged to updateBook.
     */
    private ArrayList<InitSubjectModel> mArrayListSubject = new ArrayList<>();
    private UserInitAddHelper mUserInitAddHelper;

    /**
     * Checks the picks in a fixed order (subject, grade, edition, book) and stops at the first one
     * missing, so at most one toast is shown. Example: subject and grade are set but edition is
     * null, so the edition prompt is shown, false is returned, and the book is never checked.
     */
    private boolean checkData(boolean showHint) {
        boolean b = false;
        if (mUserInitAddHelper.getSelectSubject() == null) {
            if (showHint) {
                ToastUtil.shortShow(this, "请选择科目");
            }
        } else if (mUserInitAddHelper.getSelectGrade() == null) {
            if (showHint) {
                ToastUtil.shortShow(this, "请选择年级");
            }
        } else if (mUserInitAddHelper.getSelectEdition() == null) {
            if (showHint) {
                ToastUtil.shortShow(this, "请选择教材");
            }
        } else if (mUserInitAddHelper.getSelectBook() == null) {
            if (showHint) {
                ToastUtil.shortShow(this, "请选择课本");
            }
        } else {
            b = true;
        }

        return b;
    }

    private void showPopWindow(List<KeyValuePair> list, int typeBook, View anchor) {
        // When the helper has no options for this row, no popup appears and the tap does nothing.
        if (CommonUtil.isEmpty(list)) {
            return;
        }
        new XLMenuPopup.Builder(this, anchor).setMaxHeight(UserInitMainActivity.MAX_HEIGHT).setOptionList(list).setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String id, String name) {
                // The cascade keeps lower picks consistent with higher ones. A new subject clears
                // grade, edition and book. A new grade clears edition and book. A new edition
                // clears the book. A new book clears nothing.
                switch (typeBook) {
                    case POP_WINDOW_TYPE_GRADE:
                        mUserInitAddHelper.selectGrade(id);

                        mUserInitAddHelper.clearBook();
                        mUserInitAddHelper.clearEdition();


                        break;
                    case POP_WINDOW_TYPE_MATERIAL:
                        mUserInitAddHelper.selectEdition(id);

                        mUserInitAddHelper.clearBook();

                        break;
                    case POP_WINDOW_TYPE_SUBJECT:
                        mUserInitAddHelper.selectSubject(id);

                        mUserInitAddHelper.clearGrade();
                        mUserInitAddHelper.clearBook();
                        mUserInitAddHelper.clearEdition();
                        break;
                    case POP_WINDOW_TYPE_BOOK:
                        mUserInitAddHelper.selectBook(id);
                        break;
                }
                // Runs after every pick so that both the labels cleared above and the confirm
                // text's state are redrawn.
                updateUI();
            }
        }).build().show();
    }

    /**
     * Both launchers start the screen for a result, so the caller receives the ADD_SUBJECT result
     * set in onSuccess.
     */
    public static void startActivityForResult(Activity activity, ArrayList<InitSubjectModel> arrayListSubject, int requestCode) {
        Intent intent = new Intent(activity, UserInitAddSubjectActivity.class);
        intent.putExtra(PARAM_SUBJECT, arrayListSubject);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(XLBaseFragment fragment, ArrayList<InitSubjectModel> arrayListSubject, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), UserInitAddSubjectActivity.class);
        intent.putExtra(PARAM_SUBJECT, arrayListSubject);
        fragment.startActivityForResult(intent, requestCode);
    }

    private void updateUI() {
        M_Grade selectGrade = mUserInitAddHelper.getSelectGrade();
        M_Subject selectSubject = mUserInitAddHelper.getSelectSubject();
        M_Book selectBook = mUserInitAddHelper.getSelectBook();
        Edition selectEdition = mUserInitAddHelper.getSelectEdition();

        // Any selection left null shows its placeholder prompt instead of a name.
        mTvUserInitGrade.setText(selectGrade == null ? "请选择年级" : selectGrade.getGradeName());
        mTvUserInitSubject.setText(selectSubject == null ? "请选择课程" : selectSubject.getSubjectName());
        mTvUserInitMaterial.setText(selectEdition == null ? "请选择教材版本" : selectEdition.getName());
        mTvUserInitBook.setText(selectBook == null ? "请选择课本" : selectBook.getBookname());
        // 检测数据
        if (checkData(false)) {
            mActionBarUserInitMaterial.getTitleRightTextView().setTextColor(getResources().getColor(R.color.color_blue_light));
        } else {
            mActionBarUserInitMaterial.getTitleRightTextView().setTextColor(getResources().getColor(R.color.color757575));
        }

        mActionBarUserInitMaterial.getTitleRightTextView().setEnabled(checkData(false));
    }

    @Override
    protected void initParams() {
        // The activity is both the context and the CallBack, so the helper's upload result comes
        // back through onSuccess or onError below.
        mUserInitAddHelper = new UserInitAddHelper(this, this);

        mUserInitAddHelper.getSubjectAndGradeFromServer();

        // Unchecked cast of the serializable extra; it holds whatever list the launcher put under
        // PARAM_SUBJECT.
        mArrayListSubject = (ArrayList<InitSubjectModel>) getIntent().getSerializableExtra(PARAM_SUBJECT);
    }

    @Override
    protected void initViews() {
        mActionBarUserInitMaterial = (XLActionbarLayout) bindView(R.id.action_bar_user_init_material);
        mTvUserInitSubject = (TextView) bindView(R.id.tv_user_init_subject);
        mIvUserInitSubject = (ImageView) bindView(R.id.iv_user_init_subject);
        mTvUserInitGrade = (TextView) bindView(R.id.tv_user_init_grade);
        mIvUserInitGrade = (ImageView) bindView(R.id.iv_user_init_grade);
        mTvUserInitMaterial = (TextView) bindView(R.id.tv_user_init_material);
        mIvUserInitMaterial = (ImageView) bindView(R.id.iv_user_init_material);
        mIvUserInitBook = (ImageView) bindView(R.id.iv_user_init_book);
        mTvUserInitBook = (TextView) bindView(R.id.tv_user_init_book);

        mTvUserInitSubject.setOnClickListener(this);
        mIvUserInitSubject.setOnClickListener(this);
        mTvUserInitGrade.setOnClickListener(this);
        mIvUserInitGrade.setOnClickListener(this);
        mTvUserInitMaterial.setOnClickListener(this);
        mIvUserInitMaterial.setOnClickListener(this);
        mIvUserInitBook.setOnClickListener(this);
        mTvUserInitBook.setOnClickListener(this);

        mActionBarUserInitMaterial.getTitleTextView().setTextColor(getResources().getColor(R.color.color212121));
        // The first draw shows placeholders for any pick the helper does not hold yet and leaves
        // the confirm text in its disabled colour until all four are set.
        updateUI();
    }

    @Override
    public void onClick(View v) {
        // The text and the icon of each row open the same popup.
        if (v.getId() == R.id.tv_user_init_grade || v.getId() == R.id.iv_user_init_grade) {
            // 年级
            showPopWindow(mUserInitAddHelper.getGradePair(), POP_WINDOW_TYPE_GRADE, v);
        } else if (v.getId() == R.id.tv_user_init_material || v.getId() == R.id.iv_user_init_material) {
            // 教材版本
            showPopWindow(mUserInitAddHelper.getEditionPair(), POP_WINDOW_TYPE_MATERIAL, v);
        } else if (v.getId() == R.id.tv_user_init_subject || v.getId() == R.id.iv_user_init_subject) {
            // 科目
            showPopWindow(mUserInitAddHelper.getSubjectPair(), POP_WINDOW_TYPE_SUBJECT, v);
        } else if (v.getId() == R.id.tv_user_init_book || v.getId() == R.id.iv_user_init_book) {
            // 课本
            showPopWindow(mUserInitAddHelper.getBookPair(), POP_WINDOW_TYPE_BOOK, v);
        }else if(v.getId() == R.id.title_left_image){
            finish();
        }

        else if (v.getId() == R.id.title_right_text) {
            // Checks again, this time with a toast for the first missing pick. The loading dialog
            // shown here is dismissed in onError or onSuccess.
            if(checkData(true)) {
                displayLoadingDlg("数据更新中...");
                mUserInitAddHelper.updateBook(mUserInitAddHelper.buildSubjectModel(), false, mArrayListSubject);
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_init_add_subject);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
    }

    @Override
    public void onError(int type) {
        // On failure only the dialog is closed. The screen and its picks stay, so the user can tap
        // confirm again.
        dismissLoadingDlg();
    }

    @Override
    public void onSuccess(int type) {
        // Only the upload result closes the screen; other callback types are ignored here.
        if (type == UserInitAddHelper.UPLOAD_SUBJECT_UPDATE) {
            dismissLoadingDlg();
            Intent intent = new Intent();
            // The caller reads the model back under the key INIT_SUBJECT_MODEL, with result code
            // ADD_SUBJECT.
            intent.putExtra("INIT_SUBJECT_MODEL",mUserInitAddHelper.getCurrentSubjectModel());

            setResult(UserInitSubjectFragment.ADD_SUBJECT,intent);
            finish();
        }
    }
}
