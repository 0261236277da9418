/*
 * Shows the header of a class space: a student count, a teacher count with a four-column grid of
 * teachers, and a learning-group button. bindData copies the teacher list into mSpaceTeachers and
 * refreshes the labels and grid through updateUi. The adapter is built on the first refresh around
 * that same list object, so later binds must refill it in place rather than replace it.
 * updateAddGroup is called on its own; it shows the group button and decides which screen it
 * opens.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.LearnGroupAddActivity;
import net.fenrezo.space.activity.LearnGroupListActivity;
import net.fenrezo.space.adapter.ClassSpaceTeacherAdapter;
import net.fenrezo.space.fragment.SpaceClassFragment;
import net.fenrezo.space.model.SpaceStudent;
import net.fenrezo.space.model.SpaceTeacher;
import net.fenrezo.space.util.LearnGroupUtil;

public class ClassSpaceHeaderView extends LinearLayout {

    TextView mTvClassSpaceTeacherCount;

    RecyclerView mRvSpaceClassTeacher;

    TextView mTvClassSpaceStudentCount;

    TextView mTvAddGroup;

    /**
     * The adapter holds a reference to this list, so after the first bind it is cleared and
     * refilled, never reassigned.
     */
    List<SpaceTeacher> mSpaceTeachers;
    /**
     * Only used for the label; it is not checked against any list.
     */
    int mStudentCount;

    ClassSpaceTeacherAdapter mClassSpaceTeacherAdapter;

    public ClassSpaceHeaderView(Context context) {
        super(context);
        init();
    }

    public ClassSpaceHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClassSpaceHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_header_class_space, this);

        mTvClassSpaceTeacherCount = (TextView) findViewById(R.id.tv_class_space_teacher_count);
        mRvSpaceClassTeacher = (RecyclerView) findViewById(R.id.rv_space_class_teacher);
        mTvClassSpaceStudentCount = (TextView) findViewById(R.id.tv_class_space_student_count);
        mTvAddGroup = (TextView) findViewById(R.id.tv_addGroup);

        UIUtils.trySetRippleBg(mTvAddGroup);
    }

    /**
     * On the first call this creates the adapter around mSpaceTeachers and sets up the grid. Later
     * calls only notify the adapter, because it already reads the refilled list.
     */
    private void updateUi() {
        if (mClassSpaceTeacherAdapter == null) {
            mClassSpaceTeacherAdapter = new ClassSpaceTeacherAdapter(mSpaceTeachers);
            // Span count 4 puts four teachers on each row, so ten teachers take three rows.
            // Auto-measure lets the grid measure itself to fit its rows inside the header.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
            gridLayoutManager.setAutoMeasureEnabled(true);
            mRvSpaceClassTeacher.setLayoutManager(gridLayoutManager);
            mRvSpaceClassTeacher.setItemAnimator(new DefaultItemAnimator());
            mRvSpaceClassTeacher.setAdapter(mClassSpaceTeacherAdapter);
        } else {
            mClassSpaceTeacherAdapter.notifyDataSetChanged();
        }

        // For example, a studentCount of 12 shows "学生(12)".
        mTvClassSpaceStudentCount.setText(String.format("学生(%d)", mStudentCount));
        // With three teachers bound, this shows "老师(3)".
        mTvClassSpaceTeacherCount.setText(mSpaceTeachers == null ? "0" : String.format("老师(%d)", mSpaceTeachers.size()));

    }

    /**
     * spaceTeachers must be non-null, because both branches read it. The first call copies it into
     * a new list, and later calls clear and refill that list so the adapter's reference stays
     * valid. Then updateUi refreshes the counts and the grid.
     */
    public void bindData(List<SpaceTeacher> spaceTeachers, int studentCount) {
        if (mSpaceTeachers == null) {
            mSpaceTeachers = new ArrayList<>(spaceTeachers);
        } else {
            mSpaceTeachers.clear();
            mSpaceTeachers.addAll(spaceTeachers);
        }
        mStudentCount = studentCount;
        updateUi();
    }

    /**
     * num is read as the number of existing groups. Each call replaces the click listener, and the
     * new listener keeps the arguments of that call, so a click acts on the latest values passed
     * in.
     */
    public void updateAddGroup(final int num, final List<SpaceStudent> spaceStudents, final String classId, final Fragment fragment) {
        mTvAddGroup.setVisibility(VISIBLE);
        mTvAddGroup.setText(num <= 0 ? "+ 创建学习小组" : "学习小组");
        mTvAddGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no groups, the button creates one. Otherwise it opens the group list to
                // manage the groups.
                if (num <= 0) {
                    // A group needs at least two students. With fewer, only a toast appears and no
                    // screen opens.
                    if (spaceStudents.size() < 2) {
                        ToastUtil.toastBottom(getContext(), "班级人数过少 无法创建小组");
                    } else {
                        // The default name is the user name followed by "的小组1", because the int 1
                        // is appended as text.
                        LearnGroupAddActivity.add(fragment, LearnGroupUtil.convertGroupMember(spaceStudents), classId, LoginManager.getInstance().getUserName() + "的小组" + 1, SpaceClassFragment.REQ_ADD_GROUP);
                    }
                } else {
                    // Uses REQ_MANAGE_GROUP, which keeps this request apart from REQ_ADD_GROUP
                    // used by the create path.
                    LearnGroupListActivity.start(fragment, LearnGroupUtil.convertGroupMember(spaceStudents), classId, SpaceClassFragment.REQ_MANAGE_GROUP);
                }
            }
        });
    }
}
