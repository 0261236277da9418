/*
 * Picks and drives the top cover section of a space detail screen based on the space's type
 * string. updateSpaceCover stores the latest wrapper bean and reports whether the type changed.
 * create then builds a holder for that stored type, falling back to DefaultSpace when the type is
 * null or not listed. Each holder inflates its own layout into the SpaceCoverView during
 * initContent, keeps the CoverTitleView it finds, and registers itself as that title view's
 * BindExpand. The title can then ask the holder how to show the blue action button, the duty text
 * and the star mark. bindData later fills the inflated views from the Re_Space wrapper, so
 * initContent must run before it: every bindData reads view fields that only initChildContent
 * assigns.
 */
package net.fenrezo.space.view.circle.cover;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleStarActivity;
import net.fenrezo.space.activity.SpaceManageActivity;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.circle.SpaceCoverView;

/**
 * Desc：圈子第一部分cover
 * <p>
 * 按空间类型创建不同的cover内容
 */

public class SpaceDetailCoverFactory extends SpaceCoverView.Factory<Re_Space> {

    /**
     * Last bean given to updateSpaceCover. create reads only its type, so it must be set before
     * create is called to get a type-specific holder; otherwise DefaultSpace is built.
     */
    private Re_Space.WrapperBean mSpaceBean;

    /**
     * Two beans count as equal when they are the same reference, or when both are non-null and
     * their type strings match. Name, description and every other field are ignored, which matches
     * create, where only the type selects the holder.
     */
    private static boolean equal(Re_Space.WrapperBean oldSpace, Re_Space.WrapperBean newSpace) {
        if (oldSpace == newSpace) {
            return true;
        }

        // Exactly one null side counts as a change. For example, a non-null old bean with a null
        // new bean gives false here, so updateSpaceCover returns true.
        if (oldSpace == null || newSpace == null) {
            return false;
        }

        // The type comparison is delegated to CommonUtil.equals.
        return CommonUtil.equals(oldSpace.getType(), newSpace.getType());
    }

    @NonNull
    @Override
    protected SpaceCoverView.ContentHolder<Re_Space> create() {
        // A null bean or null type cannot reach the string switch below, because switching on a
        // null String throws NullPointerException. Both cases therefore fall back to DefaultSpace.
        if (mSpaceBean == null || mSpaceBean.getType() == null) {
            return new DefaultSpace();
        }
        // Several type strings share a holder: WalkingClass and Class both map to SpaceTypeClass,
        // and SchoolSpace and SchoolCircle both map to SpaceTypeSchool. Those holders branch again
        // on the exact type when deciding the star mark, and the base holder does so for the
        // manage button.
        switch (mSpaceBean.getType()) {
            case "Education":
                return new SpaceTypeEducation();
            case "WalkingClass":
            case "Class":
                return new SpaceTypeClass();
            case "Research":
                return new SpaceTypeResearch();
            case "SchoolSpace":
            case "SchoolCircle":
                return new SpaceTypeSchool();
            case "Famous":
                return new SpaceTypeFamous();
            case "Interest":
                return new SpaceTypeInterest();
            case "Person":
                return new SpaceTypePerson();
            case "YunCloudTeach":
                return new SpaceYunCloud();

            // Any type string not listed above, for example "Group", gets the generic DefaultSpace
            // layout.
            default:
                return new DefaultSpace();
        }
    }

    /**
     * Stores the new bean and returns true when the holder choice may differ: on the first call,
     * when the old bean is null, or when the types differ. Example: old type Class and new type
     * WalkingClass returns true even though both map to SpaceTypeClass. Old and new both Person
     * returns false. Passing null after a non-null bean returns true, and create then builds
     * DefaultSpace.
     */
    public boolean updateSpaceCover(Re_Space.WrapperBean spaceBean) {
        // The old value is captured before the field is overwritten because the comparison needs
        // both beans.
        Re_Space.WrapperBean oldSpaceBean = mSpaceBean;
        mSpaceBean = spaceBean;
        return oldSpaceBean == null || !equal(oldSpaceBean, mSpaceBean);
    }

    //region 绑定类型
    private abstract static class BaseContentHolder extends SpaceCoverView.ContentHolder<Re_Space> implements CoverTitleView.BindExpand {
        /**
         * Title view returned by the subclass's initChildContent. It is null until initContent has
         * run.
         */
        private CoverTitleView mCoverTitleView;

        protected CoverTitleView getCoverTitleView() {
            return mCoverTitleView;
        }

        /**
         * Declared final so every subclass goes through this path and the title view is always
         * captured. Subclasses customise only the inflation, through initChildContent.
         */
        @Override
        protected final void initContent(SpaceCoverView spaceCoverView) {
            mCoverTitleView = initChildContent(spaceCoverView);
        }

        /**
         * Implementations must inflate their layout into spaceCoverView, cache the views that
         * bindData will use, call setBindExpand on the title view, and return the CoverTitleView
         * from that layout.
         */
        protected abstract CoverTitleView initChildContent(SpaceCoverView spaceCoverView);

        /**
         * Default blue button: shown as a manage entry only when getManageVisiable is one, as
         * checked by CommonUtil.isOne, and the type exclusion also passes; otherwise it is hidden.
         * The click listener captures this spaceBean, so each call installs a fresh listener for
         * the current space.
         */
        @Override
        public void expandBlueOperation(TextView tvBlueAction, final Re_Space.WrapperBean spaceBean) {
            //走班没有管理
            boolean showManage = CommonUtil.isOne(spaceBean.getManageVisiable())
                    && !CommonUtil.equals(spaceBean.getType(), "WalkingClass");
            // Hiding with GONE and returning early leaves the button's text, icon and any earlier
            // listener as they were.
            if (!showManage) {
                tvBlueAction.setVisibility(View.GONE);
                return;
            }
            tvBlueAction.setText("管理");
            tvBlueAction.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.space_img_detail_cover_manage, 0, 0, 0);
            tvBlueAction.setVisibility(View.VISIBLE);
            tvBlueAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the manage screen with the creator id, space id and name read from the
                    // bean captured when this method ran.
                    SpaceManageActivity.show(v.getContext(), spaceBean.getCreateUserId(), spaceBean.getId(), spaceBean.getName());
                }
            });
        }

        /**
         * Duty text is hidden by default; SpaceTypePerson is the only holder here that overrides
         * this to show it.
         */
        @Override
        public void expandSpaceDuty(TextView tvSpaceDuty, Re_Space.WrapperBean spaceBean) {
            tvSpaceDuty.setVisibility(View.GONE);
        }

        /**
         * Star mark is hidden by default. The school and class holders override this to show it
         * for one exact type each.
         */
        @Override
        public void expandStarMark(ImageView ivStarMark, Re_Space.WrapperBean spaceBean) {
            ivStarMark.setVisibility(View.GONE);
        }

        /**
         * Reads the id straight from the title view, so it relies on initContent having already
         * set mCoverTitleView.
         */
        @Override
        protected int getLoadMoreImageViewId() {
            return mCoverTitleView.getLoadMoreImageViewId();
        }

        @Override
        protected int getBannerIvMesauredHeight() {
            // Returns 0 before initContent has set the title view, so an early caller gets no
            // height instead of an exception.
            return mCoverTitleView != null ? mCoverTitleView.getBannerIvMesauredHeight() : 0;
        }

        /**
         * Ignores the listener; no holder in this file overrides it.
         */
        @Override
        protected void setCoverListener(SpaceCoverView.CoverListener coverListener) {

        }

        /**
         * Refreshes only the banner inside the title view, from the new Re_Space's wrapper, and
         * leaves the rest of the cover as last bound. Does nothing before initContent.
         */
        @Override
        protected void refreshBanner(Re_Space reSpace) {
            if (mCoverTitleView != null) {
                mCoverTitleView.refreshBanner(reSpace.getWrapper());
            }
        }

    }

    /**
     * 默认的空间
     */
    private static class DefaultSpace extends BaseContentHolder {

        /**
         * These view fields are protected so SpaceYunCloud can adjust the area row and the stats
         * items after this class sets them up.
         */
        protected TextView mTvIntro;
        protected TextView mTvArea;
        protected SpaceFansInfoView mFansInfoView;

        /**
         * A null or empty description falls back to a placeholder. The area row is made visible on
         * every bind and shows either the area or a location placeholder, so the row is never left
         * empty.
         */
        @Override
        protected void bindData(Re_Space reSpaceBean) {
            Re_Space.WrapperBean spaceBean = reSpaceBean.getWrapper();
            getCoverTitleView().bindData(spaceBean);

            String desc = spaceBean.getDesc();
            if (!TextUtils.isEmpty(desc)) {
                mTvIntro.setText(desc);
            } else {
                mTvIntro.setText("暂无");
            }
            // Set visible on every bind; SpaceYunCloud hides it again after this method returns.
            mTvArea.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(spaceBean.getArea())) {
                mTvArea.setText(spaceBean.getArea());
            } else {
                mTvArea.setText("所在地：暂无");
            }
            mFansInfoView.bindData(spaceBean);
        }

        @Override
        protected CoverTitleView initChildContent(SpaceCoverView spaceCoverView) {
            // Inflating with spaceCoverView as root attaches the layout and returns that root, so
            // the findViewById calls below search the whole cover.
            View view = View.inflate(spaceCoverView.getContext(), R.layout.space_detail_default_part_cover, spaceCoverView);
            CoverTitleView coverTitleView = (CoverTitleView) view.findViewById(R.id.rl_cover_title);
            mFansInfoView = (SpaceFansInfoView) view.findViewById(R.id.ll_space_fans_info);
            mFansInfoView.setVisibility(View.VISIBLE);
            mTvIntro = (TextView) view.findViewById(R.id.tv_intro);
            mTvArea = (TextView) view.findViewById(R.id.tv_area);
            // Default stats row: fans item followed by dynamic item.
            mFansInfoView.configItem(SpaceFansInfoView.Item.fans(), SpaceFansInfoView.Item.dynamic());
            //右侧蓝色按钮不一样
            coverTitleView.setBindExpand(this);
            return coverTitleView;
        }
    }

    /**
     * 云端空间
     */
    private static final class SpaceYunCloud extends DefaultSpace {
        @Override
        protected void bindData(Re_Space reSpaceBean) {
            // Runs the default binding first and then hides the area row. The order matters
            // because the parent always makes that row visible.
            super.bindData(reSpaceBean);
            mTvArea.setVisibility(View.GONE);
        }

        @Override
        protected CoverTitleView initChildContent(SpaceCoverView spaceCoverView) {
            CoverTitleView coverTitleView = super.initChildContent(spaceCoverView);
            // Replaces the parent's fans-plus-dynamic setup with a single dynamic item. This must
            // come after super, which is where mFansInfoView is assigned.
            mFansInfoView.configItem(SpaceFansInfoView.Item.dynamic());
            return coverTitleView;
        }
    }

    /**
     * 兴趣空间
     */
    private static final class SpaceTypeInterest extends SpaceTypeResearch {
        /**
         * Area view from the education layout, kept only so it can be hidden. A separate reference
         * is needed because SpaceTypeEducation's mTvArea is private.
         */
        private View tvArea;
        /**
         * Creator line, looked up in the cover that SpaceTypeEducation inflated.
         */
        private TextView mTvLeader;

        @Override
        protected void bindData(Re_Space reSpaceBean) {
            // The parent binding shows the area row when the area is non-empty. Hiding it
            // afterwards means interest spaces never show an area.
            super.bindData(reSpaceBean);
            tvArea.setVisibility(View.GONE);
            Re_Space.WrapperBean spaceBean = reSpaceBean.getWrapper();
            mTvLeader.setVisibility(View.VISIBLE);
            // The creator text comes from getRemark, with a placeholder suffix when it is null or
            // empty.
            if (!TextUtils.isEmpty(spaceBean.getRemark())) {
                mTvLeader.setText("创建者：" + spaceBean.getRemark());
            } else {
                mTvLeader.setText("创建者：暂无");
            }
        }

        @Override
        protected CoverTitleView initChildContent(SpaceCoverView spaceCoverView) {
            // These lookups run on spaceCoverView only after super has inflated the education
            // layout into it; before that the ids would not be found.
            CoverTitleView coverTitleView = super.initChildContent(spaceCoverView);
            //地区在super中了，去除
            tvArea = spaceCoverView.findViewById(R.id.tv_area);
            //创建者
            mTvLeader = (TextView) spaceCoverView.findViewById(R.id.tv_leader);
            return coverTitleView;
        }
    }

    /**
     * 教研
     */
    private static class SpaceTypeResearch extends SpaceTypeEducation {
        @Override
        protected CoverTitleView initChildContent(SpaceCoverView spaceCoverView) {
            CoverTitleView coverTitleView = super.initChildContent(spaceCoverView);
            // Re-applies the intro label text after the parent's setup, so research covers, and
            // interest covers that inherit from this class, label the intro the same way as
            // education covers.
            TextView tvIntroLabel = (TextView) spaceCoverView.findViewById(R.id.tv_intro_label);
            tvIntroLabel.setText("简介：");
            return coverTitleView;

        }
    }

    /**
     * 教育机构号
     */
    private static class SpaceTypeEducation extends BaseContentHolder {

        private View mIntroContainer;
        private TextView mTvIntro;
        private TextView mTvArea;
        private SpaceFansInfoView mFansInfoView;

        @Override
        protected void bindData(Re_Space reSpaceBean) {
            Re_Space.WrapperBean spaceBean = reSpaceBean.getWrapper();
            getCoverTitleView().bindData(spaceBean);

            String desc = spaceBean.getDesc();
            if (!TextUtils.isEmpty(desc)) {
                mTvIntro.setText(desc);
            } else {
                mTvIntro.setText("暂无");
            }
            // Unlike DefaultSpace, an empty area hides the whole row instead of showing a
            // placeholder, and a non-empty area makes the row visible again.
            if (!TextUtils.isEmpty(spaceBean.getArea())) {
                mTvArea.setText(spaceBean.getArea());
                mTvArea.setVisibility(View.VISIBLE);
            } else {
                mTvArea.setVisibility(View.GONE);
            }
            mFansInfoView.bindData(spaceBean);
        }

        @Override
        protected CoverTitleView initChildContent(SpaceCoverView spaceCoverView) {
            // Uses the education layout, which SpaceTypeResearch and SpaceTypeInterest also reuse
            // through inheritance.
            View view = View.inflate(spaceCoverView.getContext(), R.layout.space_detail_education_part_cover, spaceCoverView);
            CoverTitleView coverTitleView = (CoverTitleView) view.findViewById(R.id.rl_cover_title);
            mFansInfoView = (SpaceFansInfoView) view.findViewById(R.id.ll_space_fans_info);
            mFansInfoView.setVisibility(View.VISIBLE);
            mIntroContainer = view.findViewById(R.id.ll_intro_container);
            mTvIntro = (TextView) view.findViewById(R.id.tv_intro);
            mTvArea = (TextView) view.findViewById(R.id.tv_area);
            TextView tvIntroLabel = (TextView) view.findViewById(R.id.tv_intro_label);
            tvIntroLabel.setText("简介：");
            // The intro block is made visible once during setup. bindData never hides it, so it
            // always shows either the description or the placeholder.
            mIntroContainer.setVisibility(View.VISIBLE);
            mFansInfoView.configItem(SpaceFansInfoView.Item.fans(), SpaceFansInfoView.Item.dynamic());
            //右侧蓝色按钮不一样
            coverTitleView.setBindExpand(this);
            return coverTitleView;
        }

    }

    private static final class SpaceTypeFamous extends BaseContentHolder {

        private View mIntroContainer;
        private TextView mTvIntro;
        private TextView mTvLeader;
        private View mSubjectContainer;
        private TextView mTvSubject;
        private SpaceFansInfoView mFansInfoView;

        @Override
        protected void bindData(Re_Space reSpaceBean) {
            // The intro and subject blocks are hidden as whole containers when their text is
            // empty, so a label never appears next to blank content. The creator line is always
            // shown, from getRemark or a placeholder.
            Re_Space.WrapperBean spaceBean = reSpaceBean.getWrapper();
            getCoverTitleView().bindData(spaceBean);
            mTvLeader.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(spaceBean.getRemark())) {
                mTvLeader.setText("创建者：" + spaceBean.getRemark());
            } else {
                mTvLeader.setText("创建者：暂无");
            }
            String desc = spaceBean.getDesc();
            if (!TextUtils.isEmpty(desc)) {
                mIntroContainer.setVisibility(View.VISIBLE);
                mTvIntro.setText(desc);
            } else {
                mIntroContainer.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(spaceBean.getSubjectName())) {
                mSubjectContainer.setVisibility(View.VISIBLE);
                mTvSubject.setText(spaceBean.getSubjectName());
            } else {
                mSubjectContainer.setVisibility(View.GONE);
            }
            mFansInfoView.bindData(spaceBean);
        }

        @Override
        protected CoverTitleView initChildContent(SpaceCoverView spaceCoverView) {
            // Uses the famous layout, which alone has the subject container and the creator line
            // among the layouts inflated here.
            View view = View.inflate(spaceCoverView.getContext(), R.layout.space_detail_famous_part_cover, spaceCoverView);
            CoverTitleView coverTitleView = (CoverTitleView) view.findViewById(R.id.rl_cover_title);
            mFansInfoView = (SpaceFansInfoView) view.findViewById(R.id.ll_space_fans_info);
            mFansInfoView.setVisibility(View.VISIBLE);
            //创建者
            mTvLeader = (TextView) view.findViewById(R.id.tv_leader);
            mIntroContainer = view.findViewById(R.id.ll_intro_container);
            mTvIntro = (TextView) view.findViewById(R.id.tv_intro);
            //学科
            mSubjectContainer = view.findViewById(R.id.ll_subject_container);
            mTvSubject = (TextView) view.findViewById(R.id.tv_subject);
            mFansInfoView.configItem(SpaceFansInfoView.Item.fans(), SpaceFansInfoView.Item.dynamic());
            //右侧蓝色按钮不一样
            coverTitleView.setBindExpand(this);
            return coverTitleView;
        }
    }

    /**
     * 学校
     */
    private static final class SpaceTypeSchool extends BaseContentHolder {

        private View mIntroContainer;
        private TextView mTvIntroLabel;
        private TextView mTvIntro;
        private TextView mTvArea;
        private TextView mTvClassLeader;
        private SpaceFansInfoView mFansInfoView;


        @Override
        protected void bindData(Re_Space reSpaceBean) {
            // The leader and intro labels are written on every bind because this layout is shared
            // with SpaceTypeClass, which writes different label text into the same views.
            Re_Space.WrapperBean spaceBean = reSpaceBean.getWrapper();
            getCoverTitleView().bindData(spaceBean);
            //校长
            mTvClassLeader.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(spaceBean.getRemark())) {
                mTvClassLeader.setText("校长：" + spaceBean.getRemark());
            } else {
                mTvClassLeader.setText("校长：暂无");
            }
            //校训
            mIntroContainer.setVisibility(View.VISIBLE);
            // Only the label differs from SpaceTypeClass; the intro text and its placeholder
            // fallback follow the same rule.
            mTvIntroLabel.setText("校训：");
            String desc = spaceBean.getDesc();
            if (!TextUtils.isEmpty(desc)) {
                mTvIntro.setText(desc);
            } else {
                mTvIntro.setText("暂无");
            }
            mTvArea.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(spaceBean.getArea())) {
                mTvArea.setText(spaceBean.getArea());
            } else {
                mTvArea.setText("所在地：暂无");
            }
            mFansInfoView.bindData(spaceBean);
        }

        @Override
        protected CoverTitleView initChildContent(SpaceCoverView spaceCoverView) {
            // Same layout as SpaceTypeClass. The two holders differ only in the labels set during
            // binding, the stats items, and the star-mark rule.
            View view = View.inflate(spaceCoverView.getContext(), R.layout.space_detail_class_part_cover, spaceCoverView);
            CoverTitleView coverTitleView = (CoverTitleView) view.findViewById(R.id.rl_cover_title);
            mFansInfoView = (SpaceFansInfoView) view.findViewById(R.id.ll_space_fans_info);
            mFansInfoView.setVisibility(View.VISIBLE);
            //校长
            mTvClassLeader = (TextView) view.findViewById(R.id.tv_class_leader);
            mIntroContainer = view.findViewById(R.id.ll_intro_container);
            mTvIntroLabel = (TextView) view.findViewById(R.id.tv_intro_label);
            mTvIntro = (TextView) view.findViewById(R.id.tv_intro);
            //区域
            mTvArea = (TextView) view.findViewById(R.id.tv_area);
            mFansInfoView.configItem(SpaceFansInfoView.Item.fans(), SpaceFansInfoView.Item.dynamic());
            //右侧蓝色按钮不一样
            coverTitleView.setBindExpand(this);
            return coverTitleView;
        }

        /**
         * Only the exact type SchoolSpace gets the clickable star mark. SchoolCircle, which create
         * also maps to this holder, has it hidden.
         */
        @Override
        public void expandStarMark(ImageView ivStarMark, final Re_Space.WrapperBean spaceBean) {
            //点击查看学校明星
            if (CommonUtil.equals(spaceBean.getType(), "SchoolSpace")) {
                ivStarMark.setImageResource(R.mipmap.space_cover_star_in_school);
                ivStarMark.setVisibility(View.VISIBLE);
                ivStarMark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the school star list for the space id captured when this method
                        // ran.
                        CircleStarActivity.showSchoolStar(v.getContext(), spaceBean.getId());
                    }
                });
            } else {
                ivStarMark.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 班级空间
     */
    private static final class SpaceTypeClass extends BaseContentHolder {

        private View mIntroContainer;
        private TextView mTvIntroLabel;
        private TextView mTvIntro;
        private TextView mTvArea;
        private TextView mTvClassLeader;
        private SpaceFansInfoView mFansInfoView;


        @Override
        protected void bindData(Re_Space reSpaceBean) {
            // Same binding flow as SpaceTypeSchool, with class-specific label prefixes for the
            // leader line and the intro.
            Re_Space.WrapperBean spaceBean = reSpaceBean.getWrapper();
            getCoverTitleView().bindData(spaceBean);
            //班主任
            mTvClassLeader.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(spaceBean.getRemark())) {
                mTvClassLeader.setText("班主任：" + spaceBean.getRemark());
            } else {
                mTvClassLeader.setText("班主任：暂无");
            }
            //公告
            mIntroContainer.setVisibility(View.VISIBLE);
            mTvIntroLabel.setText("公告：");
            String desc = spaceBean.getDesc();
            if (!TextUtils.isEmpty(desc)) {
                mTvIntro.setText(desc);
            } else {
                mTvIntro.setText("暂无");
            }
            mTvArea.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(spaceBean.getArea())) {
                mTvArea.setText(spaceBean.getArea());
            } else {
                mTvArea.setText("所在地：暂无");
            }
            mFansInfoView.bindData(spaceBean);
        }

        @Override
        protected CoverTitleView initChildContent(SpaceCoverView spaceCoverView) {
            View view = View.inflate(spaceCoverView.getContext(), R.layout.space_detail_class_part_cover, spaceCoverView);
            CoverTitleView coverTitleView = (CoverTitleView) view.findViewById(R.id.rl_cover_title);
            mFansInfoView = (SpaceFansInfoView) view.findViewById(R.id.ll_space_fans_info);
            mFansInfoView.setVisibility(View.VISIBLE);
            //班主任
            mTvClassLeader = (TextView) view.findViewById(R.id.tv_class_leader);
            mIntroContainer = view.findViewById(R.id.ll_intro_container);
            mTvIntroLabel = (TextView) view.findViewById(R.id.tv_intro_label);
            mTvIntro = (TextView) view.findViewById(R.id.tv_intro);
            //区域
            mTvArea = (TextView) view.findViewById(R.id.tv_area);
            // The class stats row shows dynamic, teacher and student items instead of fans.
            mFansInfoView.configItem(SpaceFansInfoView.Item.dynamic(), SpaceFansInfoView.Item.teacher(), SpaceFansInfoView.Item.student());
            //右侧蓝色按钮不一样
            coverTitleView.setBindExpand(this);
            return coverTitleView;
        }

        /**
         * Only the exact type Class shows the star. WalkingClass, which create also maps here, has
         * it hidden.
         */
        @Override
        public void expandStarMark(ImageView ivStarMark, final Re_Space.WrapperBean spaceBean) {
            //点击查看班级明星
            if (CommonUtil.equals(spaceBean.getType(), "Class")) {
                ivStarMark.setImageResource(R.mipmap.space_cover_star_in_class);
                ivStarMark.setVisibility(View.VISIBLE);
                ivStarMark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CircleStarActivity.showClassStar(v.getContext(), spaceBean.getId());
                    }
                });
            } else {
                ivStarMark.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 人
     */
    private static final class SpaceTypePerson extends BaseContentHolder {

        private SpaceFansInfoView mFansInfoView;
        private IntroTextView mIntroTextView;

        @Override
        protected void bindData(Re_Space reSpaceBean) {
            // Certified spaces, where getIsCert is one, show a non-editable certification line.
            // All other spaces show a signature built from the description, with the edit pen
            // shown only on the viewer's own space.
            Re_Space.WrapperBean spaceBean = reSpaceBean.getWrapper();
            getCoverTitleView().bindData(spaceBean);
            //学乐认证
            if (CommonUtil.isOne(spaceBean.getIsCert())) {
                mIntroTextView.setViewEditPenShow(false);
                String smallIconInfo = spaceBean.getSmallIconInfo();
                // A null getSmallIconInfo is turned into an empty string, because string
                // concatenation would otherwise append the text "null".
                if (smallIconInfo == null) {
                    smallIconInfo = "";
                }
                mIntroTextView.setIntro("学乐认证：" + smallIconInfo, spaceBean);
            } else {
                if (SpaceUtils.isSelfSpace(spaceBean)) {
                    //是自己的空间
                    mIntroTextView.setViewEditPenShow(true);
                } else {
                    mIntroTextView.setViewEditPenShow(false);
                }
                String desc = spaceBean.getDesc();
                // Whitespace-only descriptions count as missing. For example, "   " trims to empty
                // and shows the no-signature text.
                if (TextUtils.isEmpty(desc) || TextUtils.isEmpty(desc.trim())) {
                    mIntroTextView.setIntro("未添加签名", spaceBean);
                } else {
                    mIntroTextView.setIntro("签名：" + desc, spaceBean);
                }
            }
            mFansInfoView.bindData(spaceBean);
        }

        @Override
        protected CoverTitleView initChildContent(SpaceCoverView spaceCoverView) {
            // Unlike the other holders, this setup does not force the fans view visible, so it
            // keeps whatever visibility the person layout gives it.
            View view = View.inflate(spaceCoverView.getContext(), R.layout.space_detail_person_part_cover, spaceCoverView);
            CoverTitleView coverTitleView = (CoverTitleView) view.findViewById(R.id.rl_cover_title);
            mFansInfoView = (SpaceFansInfoView) view.findViewById(R.id.ll_space_fans_info);
            mIntroTextView = (IntroTextView) view.findViewById(R.id.ll_intro);
            // Person stats row: attention, fans, then dynamic.
            mFansInfoView.configItem(SpaceFansInfoView.Item.attention(), SpaceFansInfoView.Item.fans(), SpaceFansInfoView.Item.dynamic());
            //右侧蓝色按钮不一样
            coverTitleView.setBindExpand(this);
            return coverTitleView;
        }

        /**
         * Visitors to someone else's space fall through to the base rule, so a person space can
         * still show the manage button when its manage flag is one and its type is not
         * WalkingClass.
         */
        @Override
        public void expandBlueOperation(TextView tvBlueAction, Re_Space.WrapperBean spaceBean) {
            //如果是自己的空间，跳转到个人信息去
            if (SpaceUtils.isSelfSpace(spaceBean)) {
                tvBlueAction.setText("我的信息");
                tvBlueAction.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.space_img_see_myinfo, 0, 0, 0);
                tvBlueAction.setVisibility(View.VISIBLE);
                // Uses the shared listener field rather than a new one, since the target page does
                // not depend on the bean.
                tvBlueAction.setOnClickListener(mViewMainMyInfoClick);
                return;
            }
            super.expandBlueOperation(tvBlueAction, spaceBean);
        }

        @Override
        public void expandSpaceDuty(TextView tvSpaceDuty, Re_Space.WrapperBean spaceBean) {
            tvSpaceDuty.setVisibility(View.VISIBLE);
            // SpaceTypePerson is the only holder that shows the duty text, filled from
            // getIdentityName on each bind.
            tvSpaceDuty.setText(spaceBean.getIdentityName());
        }

        /**
         * Created once per holder. It reads nothing from the bean, only the context of the clicked
         * view.
         */
        private View.OnClickListener mViewMainMyInfoClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The view's context is cast to Activity for the router. The cover must therefore
                // be inflated with an Activity context; any other context makes this click throw
                // ClassCastException.
                XLRouteHelper.want("main/indexPage?tab=myInfo")
                        .by(((Activity) v.getContext()))
                        .go();
            }
        };

    }
    //endregion
}
