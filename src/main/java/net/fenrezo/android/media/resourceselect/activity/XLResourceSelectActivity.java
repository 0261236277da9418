/*
 * Hosts a tabbed picker for images, videos and third-party resources and returns the chosen items
 * to the caller. The static show helpers request storage permission, then start the screen for a
 * result with the limits, select type and preselected list in the intent. initParams splits the
 * preselection into a local list and a cloud list. The tab fragments read and change both lists
 * through the listener methods here, and the action bar counter totals them. On confirm, both
 * lists are merged, passed through an upload confirmation alert, and returned as paths or as
 * M_Resource objects depending on the select type.
 */
package net.fenrezo.android.media.resourceselect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.fragment.BaseResourceSelectFragment;
import net.fenrezo.android.media.resourceselect.fragment.ImageSelectFragment;
import net.fenrezo.android.media.resourceselect.fragment.ThirdPartySelectFragment;
import net.fenrezo.android.media.resourceselect.fragment.VideoSelectFragment;
import net.fenrezo.android.media.resourceselect.model.ResourceItem;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

/**
 * description: 提供一个页面，多个tab选择。提供进入选择页的方法。可以选择图片、视频和第三方课件。
 */
public class XLResourceSelectActivity extends XLBaseActivity implements BaseResourceSelectFragment.OnFragmentInteractionListener {

    /**
     * Extra key used both for the preselected list passed in and for the list returned in the
     * result intent.
     */
    public static final String PARAM_SELECTED_LIST = "PARAM_SELECTED_LIST";

    protected XLActionbarLayout mXLActionbarLayout;
    protected XLTabLayout mXLTabLayout;
    protected ViewPager mViewPager;

    /**
     * Cap on the total number of selected items across all tabs; it is also returned as the image
     * cap.
     */
    protected int mMaxCount;
    protected int mVideoMaxCount;
    protected ArrayList<ResourceItem> mOriginSelectedList;
    /**
     * Local items: preselected ones without a diskId, plus whatever the fragments add. Together
     * with mSelectedCloudList it makes up the whole selection.
     */
    protected ArrayList<ResourceItem> mSelectedList;
    protected ArrayList<M_Resource> mSelectedCloudList;
    protected int mCurrentPosition = 0;
    protected SelectType mSelectType;
    protected String mLessonId;
    protected String mType;


    /**
     * Returns null when context is null, and callers then skip starting the activity. The two max
     * counts go into separate extras that initParams reads back.
     */
    private static Intent createIntent(Context context, SelectType selectType, ArrayList<ResourceItem> selectedList, int videoMaxCount, int totalMaxCount, String type, String lessonId) {
        Intent intent = null;
        if (context != null) {
            intent = new Intent(context, XLResourceSelectActivity.class);
            intent.putExtra("PARAM_MAX_COUNT", totalMaxCount);
            intent.putExtra("PARAM_VIDEO_MAX_COUNT", videoMaxCount);
            intent.putExtra("PARAM_SELECT_TYPE", selectType);
            intent.putExtra("PARAM_THIRD_TYPE", type);
            intent.putExtra("PARAM_THIRD_LESSION_ID", lessonId);
            intent.putExtra(PARAM_SELECTED_LIST, selectedList);
        }
        return intent;
    }

    /**
     * Image-only mode uses maxCount as both the video cap and the total cap.
     */
    public static void showImageSelect(Activity activity, View rootView, int requestCode, ArrayList<String> selectedList, int maxCount) {
        show(activity, rootView, requestCode, SelectType.IMAGE, parseList(selectedList), maxCount, maxCount, "", "");
    }

    public static void showImageAndVideoSelect(Activity activity, View rootView, int requestCode, ArrayList<String> selectedList, int videoMaxCount, int totalMaxCount) {
        show(activity, rootView, requestCode, SelectType.IMAGE_AND_VIDEO, parseList(selectedList), videoMaxCount, totalMaxCount, "", "");
    }

    public static void showImageAndVideoSelect(Fragment fragment, View rootView, int requestCode, ArrayList<String> selectedList, int videoMaxCount, int totalMaxCount) {
        show(fragment, rootView, requestCode, SelectType.IMAGE_AND_VIDEO, parseList(selectedList), videoMaxCount, totalMaxCount, "", "");
    }

    public static void showVideoSelect(Activity activity, View rootView, int requestCode, ArrayList<String> selectedList, int videoMaxCount) {
        show(activity, rootView, requestCode, SelectType.VIDEO, parseList(selectedList), videoMaxCount, videoMaxCount, "", "");
    }

    /**
     * Wraps each path in a ResourceItem with only sourcePath set. A null list yields an empty one,
     * so the intent always carries a list.
     */
    protected static ArrayList<ResourceItem> parseList(ArrayList<String> selectedList) {
        ArrayList<ResourceItem> list = new ArrayList<>();
        if (selectedList != null) {
            for (String s : selectedList) {
                ResourceItem resource = new ResourceItem();
                resource.sourcePath = s;
                list.add(resource);
            }
        }
        return list;
    }

    /**
     * The screen starts only after storage permission is granted. On denial nothing happens and no
     * result is delivered.
     */
    public static void show(final Activity activity, View rootView, final int requestCode, final SelectType selectType, final ArrayList<ResourceItem> selectedList, final int videoMaxCount, final int totalMaxCount, final String type, final String lessonId) {
        XLPermissionHelper.requestStoragePermission(rootView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    Intent intent = createIntent(activity, selectType, selectedList, videoMaxCount, totalMaxCount, type, lessonId);
                    if (intent != null) {
                        activity.startActivityForResult(intent, requestCode);
                    }
                }
            }
        });
    }

    /**
     * Works like the Activity variant, but the result goes to the fragment's onActivityResult. The
     * fragment's context must be non-null for an intent to be built.
     */
    public static void show(final Fragment fragment, View rootView, final int requestCode, final SelectType selectType, final ArrayList<ResourceItem> selectedList, final int videoMaxCount, final int totalMaxCount, final String type, final String lessonId) {
        XLPermissionHelper.requestStoragePermission(rootView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    Intent intent = createIntent(fragment.getContext(), selectType, selectedList, videoMaxCount, totalMaxCount, type, lessonId);
                    if (intent != null) {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                }
            }
        });
    }

    /**
     * Because && binds tighter than ||, position 1 is always video and position 2 is always
     * third-party. Position 0 is video for VIDEO, third-party for THIRD_PARTY and image otherwise.
     * With ALL the tabs are image, video, third-party; with IMAGE_AND_VIDEO they are image, then
     * video.
     */
    protected XLBaseFragment createFragment(int pos, SelectType selectType) {
        XLBaseFragment f;
        if (pos == 0 && selectType == SelectType.VIDEO || pos == 1) {
            f = VideoSelectFragment.newInstance();
        } else if (pos == 0 && selectType == SelectType.THIRD_PARTY || pos == 2) {
            f = ThirdPartySelectFragment.newInstance(mType, mLessonId);
        } else {
            f = ImageSelectFragment.newInstance();
        }
        return f;
    }

    /**
     * IMAGE_AND_VIDEO gives two tabs and ALL gives three. Every other type, including VIDEO and
     * THIRD_PARTY, gives one tab holding the matching fragment at position 0.
     */
    private int getTabCount() {
        int count = 1;
        switch (mSelectType) {
            case IMAGE_AND_VIDEO:
                count = 2;
                break;
            case ALL:
                count = 3;
                break;

        }
        return count;
    }

    private void initTabs() {
        XLFragmentPagerAdapter adapter = new XLFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return getTabCount();
            }

            @Override
            protected XLBaseFragment getFragmentItem(int position) {
                return createFragment(position, mSelectType);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // A new fragment of the same kind is built only to read its tab name; the pager's
                // own instance comes from getFragmentItem.
                BaseResourceSelectFragment fragment = (BaseResourceSelectFragment) createFragment(position, mSelectType);
                return fragment.mTabName;
            }
        };
        mViewPager.setAdapter(adapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                onViewPagerPageSelected();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mXLTabLayout.setupWithViewPager(mViewPager);
        // A single tab needs no tab bar, so it is hidden.
        if (getTabCount() == 1) {
            mXLTabLayout.setVisibility(View.GONE);
        }

        // Sets the action bar counter from the preselection before any page-change event fires.
        onSelectedListChange(getSelectedCount(), mMaxCount);

    }


    @Override
    public int getMaxCount() {
        return mMaxCount;
    }

    /**
     * Returns the total cap, the same value as getMaxCount, not a separate image limit.
     */
    @Override
    public int getImageMaxCount() {
        return mMaxCount;
    }

    @Override
    public int getVideoMaxCount() {
        return mVideoMaxCount;
    }

    @Override
    public ArrayList<ResourceItem> getSelectedList() {
        return mSelectedList;
    }

    @Override
    public ArrayList<M_Resource> getSelectedCloudList() {
        return mSelectedCloudList;
    }

    /**
     * Counts both lists, so cloud items preselected by the caller count toward the cap.
     */
    @Override
    public int getSelectedCount() {
        return mSelectedList.size() + mSelectedCloudList.size();
    }

    @Override
    public int getSelectedImageCount() {
        // Local items are converted to M_Resource so both lists can be checked by getFiletype.
        // Only items whose type equals TYPE_IMAGE are counted.
        ArrayList<M_Resource> allSelectedResourceList = new ArrayList<>();
        allSelectedResourceList.addAll(ResourceSelectUtils.resItemToMRes(mSelectedList));
        allSelectedResourceList.addAll(mSelectedCloudList);
        int result = 0;
        for (M_Resource resource : allSelectedResourceList) {
            if (XLFileExtension.TYPE_IMAGE.equals(resource.getFiletype())) {
                result++;
            }
        }
        return result;
    }

    @Override
    public int getSelectedVideoCount() {
        // Same merge as getSelectedImageCount, but counts TYPE_VIDEO instead.
        ArrayList<M_Resource> allSelectedResourceList = new ArrayList<>();
        allSelectedResourceList.addAll(ResourceSelectUtils.resItemToMRes(mSelectedList));
        allSelectedResourceList.addAll(mSelectedCloudList);
        int result = 0;
        for (M_Resource resource : allSelectedResourceList) {
            if (XLFileExtension.TYPE_VIDEO.equals(resource.getFiletype())) {
                result++;
            }
        }
        return result;
    }

    @Override
    public void onSelectedListChange(int currentAmount, int maxCount) {
        // Shows the current count over the max on the confirm text, for example "(3/9)" with three
        // items picked and a cap of 9.
        mXLActionbarLayout.setRightText(String.format(Locale.getDefault(), "完成 (%d/%d)", currentAmount, maxCount));
    }

    protected void onViewPagerPageSelected() {
        onSelectedListChange(getSelectedCount(), mMaxCount);
    }

    @Override
    protected void initParams() {
        // Missing extras fall back to a total cap of 9 and a video cap of 1. The select type has
        // no default.
        mSelectType = (SelectType) getIntent().getSerializableExtra("PARAM_SELECT_TYPE");
        mMaxCount = getIntent().getIntExtra("PARAM_MAX_COUNT", 9);
        mVideoMaxCount = getIntent().getIntExtra("PARAM_VIDEO_MAX_COUNT", 1);
        mSelectedList = (ArrayList<ResourceItem>) getIntent().getSerializableExtra(PARAM_SELECTED_LIST);
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
        // The copy is taken before the split, so it keeps the caller's full preselection, cloud
        // items included.
        mOriginSelectedList = new ArrayList<>(mSelectedList);
        // Must exist before splitCloudAndLocal runs, because the split adds into it.
        mSelectedCloudList = new ArrayList<>();
        splitCloudAndLocal();
        mType = getIntent().getStringExtra("PARAM_THIRD_TYPE");
        if (TextUtils.isEmpty(mType)) {
            // An empty or missing third-party type becomes "0" before it is passed to
            // ThirdPartySelectFragment.
            mType = "0";
        }
        mLessonId = getIntent().getStringExtra("PARAM_THIRD_LESSION_ID");
        if (mLessonId == null) {
            mLessonId = "";
        }
        if (mSelectedCloudList == null) {
            mSelectedCloudList = new ArrayList<>();
        }
    }

    // Moves items that carry a diskId from the local list into the cloud list
    private void splitCloudAndLocal() {
        // Runs synchronously because no scheduler is set. toList emits one list, possibly empty,
        // so the add and the removeAll each happen once, after all items are filtered.
        Observable.from(mSelectedList)
                .filter(new Func1<ResourceItem, Boolean>() {
                    @Override
                    public Boolean call(ResourceItem resourceItem) {
                        return !TextUtils.isEmpty(resourceItem.diskId);
                    }
                }).toList()
                .subscribe(new Action1<List<ResourceItem>>() {
                    @Override
                    public void call(List<ResourceItem> resourceItems) {
                        mSelectedCloudList.addAll(ResourceSelectUtils.resItemToMRes((ArrayList<ResourceItem>) resourceItems));
                        mSelectedList.removeAll(resourceItems);
                    }
                });
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xlab_titlebar_resource_select);
        mXLTabLayout = (XLTabLayout) bindView(R.id.tabLayout_resource_select);
        mViewPager = (ViewPager) bindView(R.id.vp_resource_select);
        // initTabs reads mSelectType and the counts, so initParams must already have run.
        initTabs();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The right title text confirms. The left image leaves without setting a result, so the
        // caller sees a cancel.
        if (id == R.id.title_right_text) {
            setResultAndFinish();
        } else if (id == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_select);
        setStatusBarColor(getResources().getColor(R.color.blue));
    }

    public void setResultAndFinish() {
        // The returned list holds local items first, then cloud items converted back to
        // ResourceItem.
        ArrayList<ResourceItem> list = new ArrayList<>();
        list.addAll(mSelectedList);
        list.addAll(ResourceSelectUtils.mResToResItem(mSelectedCloudList));
        setResultAndFinish(list);
    }

    @Override
    public void setResultAndFinish(final ArrayList<ResourceItem> list) {
        // The result is returned only when the alert's confirm callback fires; otherwise the
        // screen stays open.
        ResourceSelectUtils.showUploadAlert(this, rootView, list, getString(R.string.alert_net_work_upload), new ResourceSelectUtils.UploadConfirm() {
            @Override
            public void goOnUpload() {
                uploadGoOn(list);
            }
        });
    }

    private void uploadGoOn(ArrayList<ResourceItem> list) {
        Intent intent = new Intent();
        // THIRD_PARTY and ALL return an ArrayList of M_Resource under PARAM_SELECTED_LIST, and
        // other types return an ArrayList of source path strings. The caller must read the extra
        // with the type that matches how it opened the screen.
        if (mSelectType == SelectType.THIRD_PARTY || mSelectType == SelectType.ALL) {
            ArrayList<M_Resource> resourceList = new ArrayList<>();
            resourceList.addAll(ResourceSelectUtils.resItemToMRes(list));
            intent.putExtra(PARAM_SELECTED_LIST, resourceList);
        } else {
            ArrayList<String> result = new ArrayList<>();
            for (ResourceItem item : list) {
                result.add(item.sourcePath);
            }
            intent.putExtra(PARAM_SELECTED_LIST, result);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
