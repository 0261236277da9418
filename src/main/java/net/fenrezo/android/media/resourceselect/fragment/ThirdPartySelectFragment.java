/*
 * Shows the user's cloud resources for the current lesson as a paged list and lets the user pick
 * some of them into a selection shared with the host activity. The lesson comes from a saved
 * setting in initParams and can be swapped through a routed unit picker, which resets paging and
 * reloads. getCloudList fetches one page at a time, handleResult drops entries without a URL and
 * appends the rest to mCloudList, and handleSelectedResource then marks the entries whose disk id
 * is already in the parent's cloud list. Taps on the checkbox update both mSelectedList and the
 * parent's list, limited by the parent's total, image and video counts.
 */
package net.fenrezo.android.media.resourceselect.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.media.MediaApi;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectActivity;
import net.fenrezo.android.media.resourceselect.adapter.ResourceSelectAdapter;
import net.fenrezo.android.media.resourceselect.adapter.ResourceThirdPartySelectAdapter;
import net.fenrezo.android.media.resourceselect.helper.FileIntentUtils;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.model.M_LessonUnit;
import net.fenrezo.android.media.resourceselect.model.RE_GetResources;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

public class ThirdPartySelectFragment extends BaseResourceSelectFragment implements ResourceThirdPartySelectAdapter.OnItemClickListener {

    /**
     * Each request asks for up to 30 items, and a page that comes back empty stops load-more.
     */
    private static final int PAGE_SIZE = 30;
    public static final String PARAM_CLOUD = "PARAM_CLOUD";
    public static final String PARAM_LESSON = "PARAM_LESSON";
    /**
     * Static, so one list is shared by every instance of this fragment, and it outlives any single
     * instance; the adapter holds this same reference, so appending to it and notifying the
     * adapter is enough to show new rows.
     */
    public static ArrayList<M_Resource> mCloudList = new ArrayList<>();

    private ResourceThirdPartySelectAdapter mAdapter;

    private M_LessonUnit mUnit;
    private String mLessonId;
    private String mType;

    private final int REQ_CHANGE_LESSON = 100;

    private ImageView mIvChange;
    private TextView mTvLessonName;

    private BaseResourceSelectFragment.OnFragmentInteractionListener mParentListener;
    /**
     * Picks made in this tab; kept next to the parent's shared cloud list and used to enable the
     * preview button.
     */
    private ArrayList<M_Resource> mSelectedList = new ArrayList<>();
    /**
     * One-based page index; load-more raises it before the request and a failed later page lowers
     * it again.
     */
    private int mPage = 1;

    public ThirdPartySelectFragment() {
        // Required empty public constructor
    }

    /**
     * The Bundle is attached before it is filled, which still works because the fragment keeps a
     * reference to the same Bundle object.
     */
    public static ThirdPartySelectFragment newInstance(String thirdType, String lessonId) {
        ThirdPartySelectFragment fragment = new ThirdPartySelectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.mTabName = "云盘";

        args.putString("PARAM_THIRD_TYPE", thirdType);
        args.putString("PARAM_THIRD_LESSION_ID", lessonId);
        return fragment;
    }

    /**
     * The header is inserted at index 0 so it sits above the list; its lesson text is only filled
     * when a unit was loaded, because updateHead reads mUnit's fields.
     */
    private void addHead() {
        LinearLayout llSelectResource = bindView(R.id.ll_select_resource);
        View rlHead = View.inflate(getActivity(), R.layout.header_cloud_select, null);
        mIvChange = (ImageView) rlHead.findViewById(R.id.iv_change);
        mTvLessonName = (TextView) rlHead.findViewById(R.id.tv_current_lesson);
        mIvChange.setOnClickListener(this);
        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray, mIvChange, mTvLessonName);
        if (mUnit != null) {
            updateHead();
        }
        llSelectResource.addView(rlHead, 0);
    }

    /**
     * The parent is told the current counts first; the chosen unit comes back in onActivityResult
     * under REQ_CHANGE_LESSON.
     */
    private void changeLesson() {
        mParentListener.onSelectedListChange(mParentListener.getSelectedCount(), mParentListener.getMaxCount());
        Map<String, String> params = new HashMap<>(1);
        params.put(PARAM_CLOUD, "1");
        XLRouteHelper.want("homeWork/teacherUnitSelect", params).requestCode(REQ_CHANGE_LESSON).by(this).go();
    }

    private void getCloudList() {
        // Only the first page clears the shared list and shows the full-screen loading state;
        // later pages append quietly.
        if (mPage == 1 && !CommonUtil.isEmpty(mCloudList)) {
            mCloudList.clear();
        }

        if (mPage == 1) {
            mLoadingIndicatorView.loading();
            mLoadingIndicatorView.setLoadingText("云盘资源加载中...");
        }

        MediaApi
                .ready
                .getYunResource(mLessonId, mType, mPage, PAGE_SIZE)
                .request(new ReqCallBack<RE_GetResources>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        if (getActivity() != null) {
                            ((XLResourceSelectActivity) getActivity()).dismissLoadingDlg();
                        }
                        // A failed first page shows the error state, whose retry calls
                        // getCloudList again; a failed later page steps mPage back, so if page 3
                        // fails mPage returns to 2 and the next scroll asks for page 3 again.
                        if (mPage == 1) {
                            mLoadingIndicatorView.error();
                        } else {
                            mPage--;
                            mRecyclerView.loadMoreComplete();
                            ToastUtil.shortShow(XLApp.get(), "获取云盘信息失败");
                        }
                    }

                    @Override
                    public void onReqSuccess(RE_GetResources result) {
                        mLoadingIndicatorView.success();
                        mRvBottomBar.setVisibility(View.GONE);
                        if (getActivity() != null) {
                            ((XLBaseActivity) getActivity()).dismissLoadingDlg();
                        }
                        // A non-empty page is appended and old picks are re-marked; an empty page
                        // turns off load-more and, when it is page 1, shows the empty state.
                        if (!CommonUtil.isEmpty(result.getResources())) {
                            handleResult(result.getResources());
                            mRecyclerView.loadMoreComplete();
                            handleSelectedResource();
                        } else {
                            mRecyclerView.noMoreLoading();
                            if (mPage == 1) {
                                mLoadingIndicatorView.empty();
                                mLoadingIndicatorView.setEmptyIcon(R.mipmap.ic_gray_empty_cloud);
                                mLoadingIndicatorView.setEmptyText("您还没有上传任何资源！");
                            }
                        }
                    }
                });
    }

    /**
     * Observable.from with no scheduler runs during subscribe, so the items are appended before
     * this method returns and before handleSelectedResource scans the list; for example 30 items
     * with 2 empty URLs add 28 rows.
     */
    private void handleResult(List<M_Resource> resources) {
        Observable
                .from(resources)
                .filter(new Func1<M_Resource, Boolean>() {
                    @Override
                    public Boolean call(M_Resource resource) {
                        return !TextUtils.isEmpty(resource.getUrl());
                    }
                })
                .toList()
                .subscribe(new Action1<List<M_Resource>>() {
                    @Override
                    public void call(List<M_Resource> resources) {
                        mCloudList.addAll(resources);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void updateHead() {
        mTvLessonName.setText(String.format("当前课程：（%s）%s", mUnit.subjectName, mUnit.lessonName));
    }

    @Override
    public void bindDatas() {
        mAdapter.setAndRefresh(mCloudList);
        getCloudList();
    }

    protected void handleSelectedResource() {
        // The list's element type is not declared, so the filter below casts it to M_Resource
        // entries.
        final ArrayList commonSelectedList = mParentListener.getSelectedCloudList();
        // The whole of mCloudList is scanned after every page, not just the new one; the contains
        // check stops an entry matched on an earlier page from being added to mSelectedList twice.
        if (commonSelectedList.size() > 0) {
            Observable
                    .from(mCloudList)
                    .filter(new Func1<M_Resource, Boolean>() {
                        @Override
                        public Boolean call(M_Resource resource) {
                            for (M_Resource selectedRes : (ArrayList<M_Resource>) commonSelectedList) {
                                if (TextUtils.equals(resource.getDiskId(), selectedRes.getDiskId())) {
                                    return true;
                                }
                            }
                            return false;
                        }
                    })
                    .subscribe(new Action1<M_Resource>() {
                        @Override
                        public void call(M_Resource selectedRes) {
                            selectedRes.isSelected = true;
                            if (!mSelectedList.contains(selectedRes)) {
                                mSelectedList.add(selectedRes);
                            }
                        }
                    });
        }
        // This runs after the matching above, so the preview button reflects the list including
        // this page.
        mTvPreview.setEnabled(mSelectedList.size() > 0);
    }

    @Override
    protected void initAdapter() {
        addHead();
        mAdapter = new ResourceThirdPartySelectAdapter(getActivity(), mCloudList);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Load-more raises the page before fetching, and getCloudList's failure branch undoes it.
        mRecyclerView.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPage++;
                getCloudList();
            }
        });
    }

    @Override
    protected void initParams() {
        super.initParams();
        mFileType = 3;
        if (getArguments() != null) {
            mType = getArguments().getString("PARAM_THIRD_TYPE");
            // The lesson is read from the saved setting rather than from the arguments; if none is
            // saved, mLessonId stays null and the header keeps its layout text.
            mUnit = JsonUtil.jsonToObject(SettingUtil.getLessonUnit(), M_LessonUnit.class);
            if (mUnit != null) {
                mLessonId = mUnit.lessonId;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is cleared and paging restarted for the new lesson, and load-more is re-enabled
        // because an earlier empty page may have switched it off.
        if (requestCode == REQ_CHANGE_LESSON && resultCode == Activity.RESULT_OK) {
            mUnit = (M_LessonUnit) data.getSerializableExtra(PARAM_LESSON);
            mLessonId = mUnit.lessonId;
            updateHead();
            mCloudList.clear();
            mPage = 1;
            mAdapter.setAndRefresh(mCloudList);
            mRecyclerView.setLoadingMoreEnabled(true);
            getCloudList();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails here with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mParentListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_change) {
            changeLesson();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mParentListener = null;
    }

    @Override
    public void onErrorReLoadData() {
        // Retries whatever page mPage holds, which after a first-page failure is 1.
        getCloudList();
    }

    @Override
    public void onItemClick(ResourceSelectAdapter.ViewHolder holder, int position, M_Resource entity) {
        // 打开文件
        FileIntentUtils.showFile(getContext(), entity, mRecyclerView);
    }

    @Override
    public void onSelectClick(ResourceSelectAdapter.ViewHolder holder, int position, M_Resource entity) {
        // The type is worked out from the stored file type and the path or URL, and decides
        // whether the image or video limit also applies.
        String xlFileType = XLFileExtension.getFileType(entity.getFiletype(), entity.getAvailablePathOrUrl());
        boolean isVideo = XLFileExtension.TYPE_VIDEO.equals(xlFileType);
        boolean isImage = XLFileExtension.TYPE_IMAGE.equals(xlFileType);

        ArrayList<M_Resource> commonSelectedList = mParentListener.getSelectedCloudList();
        // isSelected is treated as the state after the tap: false removes the entry by disk id
        // from both lists, true adds it only if the total stays under the maximum and the per-type
        // limit allows, so with a maximum of 9 and 9 already chosen the add is refused.
        if (!entity.isSelected) {
            ResourceSelectHelper.removeResourceByDiskId(commonSelectedList, entity);
            ResourceSelectHelper.removeResourceByDiskId(mSelectedList, entity);
        } else if (mParentListener.getSelectedCount() < mParentListener.getMaxCount()
                && (!isImage || mParentListener.getSelectedImageCount() < mParentListener.getImageMaxCount())
                && (!isVideo || mParentListener.getSelectedVideoCount() < mParentListener.getVideoMaxCount())) {
            mSelectedList.add(entity);
            commonSelectedList.add(entity);
        } else {
            // The checkbox is set back to unselected; the video toast appears only when the video
            // limit is the reason, and every other refusal, the image limit included, gets the
            // general message.
            mAdapter.selectItem(holder, entity, false);
            if (isVideo && mParentListener.getSelectedVideoCount() >= mParentListener.getVideoMaxCount()) {
                ToastUtil.shortShow(getContext(), "已达到视频选择数量上限");
            } else {
                ToastUtil.shortShow(getContext(), "已达到资源选择数量上限");
            }
        }

        // The parent is told the counts after every tap, including refused ones.
        mParentListener.onSelectedListChange(mParentListener.getSelectedCount(), mParentListener.getMaxCount());
    }
}
