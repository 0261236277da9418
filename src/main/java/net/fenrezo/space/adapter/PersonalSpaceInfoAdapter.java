/*
 * Binds SpaceInfo items into a header/footer recycler list and decides which rows carry a section
 * title bar. notifyTitleDataChange rebuilds mTitleHolders from the current items according to the
 * logged-in role. Each entry records the item index it sits above, its left and right text and a
 * type code; setTitle replaces the entries with caller-given titles instead. When a row is bound,
 * its holder looks up its own index in mTitleHolders and either shows the matching title or clears
 * it, so titles must be rebuilt whenever the items change or they point at stale indices.
 * mFromType is passed to every bound view, and HOT or MAY_INTERESTED turns titles off entirely.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.constant.SpaceConstant;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.view.PersonalSpaceInfoView;

public class PersonalSpaceInfoAdapter extends HeadFootRecyclerAdapter<SpaceInfo> {
    /**
     * Title entries keyed by item index; setTitle replaces the list object, while
     * notifyTitleDataChange clears and refills whatever list is held.
     */
    private List<TitleHolder> mTitleHolders = new ArrayList<>();//是否展示头

    public PersonalSpaceInfoAdapter(List<SpaceInfo> list) {
        super(R.layout.adapter_personal_space, SpaceInfoItemHolder.class, list);
        // Titles are computed once from the initial items here; later changes to the items need
        // another notifyTitleDataChange call.
        notifyTitleDataChange();
    }

    /**
     * Defaults to SPACE; HOT and MAY_INTERESTED make every row drop its title in updateView.
     */
    private PersonalSpaceInfoView.SpaceFromType mFromType = PersonalSpaceInfoView.SpaceFromType.SPACE;//添加的数据来源

    public void setFromType(PersonalSpaceInfoView.SpaceFromType fromType) {
        this.mFromType = fromType;
    }

    public void setTitle(String title) {
        mTitleHolders = new ArrayList<>();
        // A single title at index 0 with no right text and type -1, so only the first row gets a
        // header.
        mTitleHolders.add(new TitleHolder(title, "", 0, -1));
        notifyDataSetChanged();
    }

    public void setTitle(List<TitleHolder> titleHolders) {
        // The given list object is kept as is, so a later notifyTitleDataChange clears and refills
        // the caller's own list.
        mTitleHolders = titleHolders;
        notifyDataSetChanged();
    }

    private void teacherTitle() {
        List<SpaceInfo> mSpaceInfoList = getObjects();
        if (CommonUtil.isEmpty(mSpaceInfoList)) {
            return;
        }
        boolean hasCreateTitle = false;
        for (int i = 0; i < mSpaceInfoList.size(); i++) {
            SpaceInfo info = mSpaceInfoList.get(i);
            // A title starts each run of equal sources: sources [school, school, attention] give
            // titles at indices 0 and 2.
            if (i == 0 || (i > 0 && info.getSource() != mSpaceInfoList.get(i - 1).getSource())) {
                String leftTitle = getTeacherStudentParentLeftTitle(info);
                // Only the first run whose opening item allows creating a famous space gets the
                // right-hand create text with type 2; every other run gets a plain title with type
                // -1.
                if (info.isCanCreateFamous() && !hasCreateTitle) {
                    hasCreateTitle = true;
                    createTitle(leftTitle, "+ 创建名师空间", i, 2);
                } else {
                    createTitle(leftTitle, "", i, -1);
                }
            }
        }
    }

    private void parentTitle() {
        List<SpaceInfo> mSpaceInfoList = getObjects();
        if (CommonUtil.isEmpty(mSpaceInfoList)) {
            // With no items, a placeholder marked isEmpty with the default source is appended to
            // the adapter's own list, so one row exists to carry the default-space title.
            SpaceInfo info = new SpaceInfo();
            info.isEmpty = true;
            info.setSource(SpaceConstant.PERSONAL_SPACE_SOURCE_DEFAULT);
            mSpaceInfoList.add(info);
        }
        for (int i = 0; i < mSpaceInfoList.size(); i++) {
            SpaceInfo info = mSpaceInfoList.get(i);
            if (i == 0 || (i > 0 && info.getSource() != mSpaceInfoList.get(i - 1).getSource())) {
                String leftTitle = getTeacherStudentParentLeftTitle(info);
                createTitle(leftTitle, "", i, -1);
            }
        }
    }

    private String getTeacherStudentParentLeftTitle(SpaceInfo info) {
        String leftTitle;
        // Any source other than default or school falls through to the attention title.
        switch (info.getSource()) {
            case SpaceConstant.PERSONAL_SPACE_SOURCE_DEFAULT:
                leftTitle = "默认空间";
                break;
            case SpaceConstant.PERSONAL_SPACE_SOURCE_SCHOOL:
                leftTitle = "学校空间";
                break;
            case SpaceConstant.PERSONAL_SPACE_SOURCE_ATTENTION:
            default:
                leftTitle = "关注的空间";
                break;
        }
        return leftTitle;
    }

    private void studentTitle() {
        if (mTitleHolders == null) {
            mTitleHolders = new ArrayList<>();
        } else {
            mTitleHolders.clear();
        }
        List<SpaceInfo> mSpaceInfoList = getObjects();
        if (CommonUtil.isEmpty(mSpaceInfoList)) {
            return;
        }
        boolean hasAddTitle = false;
        for (int i = 0; i < mSpaceInfoList.size(); i++) {
            SpaceInfo info = mSpaceInfoList.get(i);
            if (i == 0 || (i > 0 && info.getSource() != mSpaceInfoList.get(i - 1).getSource())) {
                String leftTitle = getTeacherStudentParentLeftTitle(info);
                // Only the first school-sourced run gets the join text with type 1; a later school
                // run after another source gets a plain title.
                if (!hasAddTitle && info.getSource() == SpaceConstant.PERSONAL_SPACE_SOURCE_SCHOOL) {
                    hasAddTitle = true;
                    createTitle(leftTitle, "+ 加入新的学校或者班级", i, 1);
                } else {
                    createTitle(leftTitle, "", i, -1);
                }
            }
        }
    }

    private void createTitle(String leftTitle, String rightTitle, int position, int titleType) {
        mTitleHolders.add(new TitleHolder(leftTitle, rightTitle, position, titleType));
    }

    private void schoolTitle() {
        List<SpaceInfo> mSpaceInfoList = getObjects();
        if (CommonUtil.isEmpty(mSpaceInfoList)) {
            // Placeholder with no source set; it exists only so index 0 has a row to carry the
            // title.
            SpaceInfo info = new SpaceInfo();
            info.isEmpty = true;
            mSpaceInfoList.add(info);
        }
        for (int i = 0; i < mSpaceInfoList.size(); i++) {
            // The loop acts only at i == 0, so exactly one title is added once the list holds at
            // least one item, which the placeholder step ensures.
            if (i == 0) {
                createTitle("我的空间", "激活空间", i, 2);
            }
        }
    }

    private void educationManagerTitle() {
        List<SpaceInfo> mSpaceInfoList = getObjects();
        if (CommonUtil.isEmpty(mSpaceInfoList)) {
            SpaceInfo info = new SpaceInfo();
            info.isEmpty = true;
            mSpaceInfoList.add(info);
        }
        for (int i = 0; i < mSpaceInfoList.size(); i++) {
            if (i == 0) {
                // Same single-title pattern as schoolTitle, with an empty left title and the
                // activate text with type 2.
                createTitle("", "+ 激活空间", i, 2);
            }
        }
    }

    public void notifyTitleDataChange() {
        // Titles are always rebuilt from scratch; the role checks run in this order, so a user who
        // is both a teacher and a student gets teacher titles.
        if (mTitleHolders == null) {
            mTitleHolders = new ArrayList<>();
        } else {
            mTitleHolders.clear();
        }
        if (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isEducationStaff()) {
            //老师和后勤人员
            teacherTitle();
        } else if (LoginManager.getInstance().isEducationManager()) {
            educationManagerTitle();
        } else if (LoginManager.getInstance().isStudent()) {
            //学生
            studentTitle();
        } else if (LoginManager.getInstance().isSchoolManager()) {
            //学校管理员
            schoolTitle();
        } else {
            //家长
            parentTitle();
        }
    }

    @Override
    public void addAll(Collection<? extends SpaceInfo> collection) {
        // Only delegates; titles are not recomputed here.
        super.addAll(collection);
    }

    /**
     * One title bar: position is the index in getObjects() of the item it sits above; titleType is
     * -1 for titles without right text, and 1 or 2 go with the right-hand texts set by the
     * builders above.
     */
    public class TitleHolder {
        String leftTitle;
        String rightTitle;
        int position;
        int titleType;

        public TitleHolder(String leftTitle, String rightTitle, int position, int titleType) {
            this.leftTitle = leftTitle;
            this.rightTitle = rightTitle;
            this.position = position;
            this.titleType = titleType;
        }
    }

    public class SpaceInfoItemHolder extends EfficientViewHolder<SpaceInfo> {
        private PersonalSpaceInfoView mSpaceInfoView;

        public SpaceInfoItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, SpaceInfo spaceInfo) {
            mSpaceInfoView = (PersonalSpaceInfoView) getView();
            // The index comes from indexOf, so among items that are equal by equals the first
            // one's index is used and every duplicate shows that item's title.
            int position = getObjects().indexOf(spaceInfo);
            if (mFromType == PersonalSpaceInfoView.SpaceFromType.HOT || mFromType == PersonalSpaceInfoView.SpaceFromType.MAY_INTERESTED) {
                mSpaceInfoView.clearTitle();
            } else {
                isShowTitle(position);
            }
            mSpaceInfoView.setSpaceInfo(spaceInfo, mFromType);
        }

        /**
         * Holders are scanned in order; each non-matching holder before the match clears the
         * title, then the match sets it and stops, so the row ends either titled by its match or
         * cleared.
         */
        private void isShowTitle(int position) {
            if (CommonUtil.isEmpty(mTitleHolders)) {
                mSpaceInfoView.clearTitle();
                return;
            }
            for (TitleHolder mTitleHolder : mTitleHolders) {
                if (mTitleHolder.position == position) {
                    mSpaceInfoView.setTitle(mTitleHolder.leftTitle, mTitleHolder.rightTitle, mTitleHolder.titleType);
                    return;
                }
                mSpaceInfoView.clearTitle();
            }
        }
    }
}
