/*
 * Shows one selectable row in a subject list, either a single subject or a select-all row with a
 * label. bindData stores a shared CheckBoxHelper, the subject and the row position, and updateUI
 * reads the check state back from that helper. Position -1 marks the select-all row. Clicking the
 * container toggles the checkbox, and the listener set through setCheckedChangeListener can read
 * the row from the checkbox tag.
 */
package net.fenrezo.xuelets.app.user.userinit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.helper.CheckBoxHelper;

public class UserInitAddClassSubjectView extends FrameLayout {
    /**
     * Owned outside this view, which only reads state from it through isCheck and isCheckAll.
     */
    private CheckBoxHelper mCheckBoxHelper;
    /**
     * -1 means the select-all row; any other value is passed to the helper as the row index.
     */
    private int position;
    private M_Subject subject;
    TextView mTvUserInitSelectSubjectLab;
    TextView mTvSelectSubjectName;
    CheckBox mCbSelectSubject;
    private View mLlCbContainer;

    public UserInitAddClassSubjectView(Context context) {
        super(context);
        init();
    }

    public UserInitAddClassSubjectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserInitAddClassSubjectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the child views exist before bindData or
     * setCheckedChangeListener use them.
     */
    private void init() {
        inflate(getContext(), R.layout.item_user_init_add_class_subject, this);
        mTvUserInitSelectSubjectLab = (TextView) findViewById(R.id.tv_user_init_select_subject_lab);
        mTvSelectSubjectName = (TextView) findViewById(R.id.tv_select_subject_name);
        mCbSelectSubject = (CheckBox) findViewById(R.id.cb_select_subject);
        mLlCbContainer = findViewById(R.id.ll_cb_container);
        UIUtils.trySetRippleBg(mLlCbContainer);
        mLlCbContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecked fires the checkbox's OnCheckedChangeListener, so a click anywhere in
                // the container reaches the same listener as a tap on the box.
                mCbSelectSubject.setChecked(!mCbSelectSubject.isChecked());
            }
        });
    }

    /**
     * The helper must not be null; subject is read only when position is not -1, so the select-all
     * row may pass null.
     */
    public void bindData(CheckBoxHelper checkBoxHelper, M_Subject subject, int position) {
        this.mCheckBoxHelper = checkBoxHelper;
        this.subject = subject;
        this.position = position;
        updateUI();
    }

    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mCbSelectSubject.setOnCheckedChangeListener(listener);
    }

    public void updateUI() {
        ViewGroup.LayoutParams lp = mLlCbContainer.getLayoutParams();
        // Before the container is attached, its params can be null, so wrap-content defaults are
        // built to give the width below something to change.
        if (lp == null) {
            lp = generateDefaultLayoutParams();
            lp.width = LayoutParams.WRAP_CONTENT;
            lp.height = LayoutParams.WRAP_CONTENT;
        }

        // A listener shared by many rows uses this tag to tell which row changed; the select-all
        // row is tagged -1.
        mCbSelectSubject.setTag(position);
        if (position != -1) {
            mCbSelectSubject.setChecked(mCheckBoxHelper.isCheck(position));
            mTvUserInitSelectSubjectLab.setVisibility(GONE);
            mTvSelectSubjectName.setText(subject.getSubjectName());
            // -1 is MATCH_PARENT, so subject rows fill the width while the select-all row wraps
            // its content.
            lp.width = -1;
        } else {
            mTvSelectSubjectName.setText("全选");
            mTvUserInitSelectSubjectLab.setVisibility(VISIBLE);
            mCbSelectSubject.setChecked(mCheckBoxHelper.isCheckAll());
            lp.width = LayoutParams.WRAP_CONTENT;
        }
        mLlCbContainer.setLayoutParams(lp);
    }
}
