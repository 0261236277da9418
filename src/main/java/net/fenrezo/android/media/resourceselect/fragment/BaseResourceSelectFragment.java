/*
 * Base grid fragment for picking local media, grouped into buckets. onCreate calls initParams to
 * fix mFileType. initViews binds the views and builds the adapter. bindDatas asks for storage
 * permission, then loads the buckets on an io thread. Back on the main thread it builds the bucket
 * popup, shows the first bucket, and marks items the host already holds as selected. The host
 * activity must implement OnFragmentInteractionListener, which owns the shared selection and the
 * limits. Subclasses fill in the item, select and add callbacks and mutate that shared list
 * directly.
 */
package net.fenrezo.android.media.resourceselect.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.resourceselect.adapter.ResourceSelectAdapter;
import net.fenrezo.android.media.resourceselect.fetcher.ResourceFetcher;
import net.fenrezo.android.media.resourceselect.model.ResourceBucket;
import net.fenrezo.android.media.resourceselect.model.ResourceItem;
import net.fenrezo.android.media.resourceselect.widget.BucketListPopupWindow;

import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.Observable;

public class BaseResourceSelectFragment extends XLBaseFragment implements LoadingIndicatorView.IListener, ResourceSelectAdapter.OnItemClickListener {


    /**
     * Left empty here; subclass factories such as ImageSelectFragment.newInstance assign the tab
     * label.
     */
    public String mTabName = "";
    /**
     * Items of the first loaded bucket; stays null until bindDatas delivers that bucket.
     */
    public List<ResourceItem> mResourceItemList;
    /**
     * Items selected in this fragment only, separate from the host's shared list; its size decides
     * whether the preview button is enabled.
     */
    protected ArrayList<ResourceItem> mSelectedList = new ArrayList<>();
    protected XRecyclerView mRecyclerView;
    protected LoadingIndicatorView mLoadingIndicatorView;
    protected View mRvBottomBar;
    protected TextView mTvBucketChoose;
    protected TextView mTvPreview;
    public ResourceSelectAdapter mAdapter;
    public OnFragmentInteractionListener mParentListener;
    /**
     * Assigned inside the deferred fetch on the io thread and later handed to the popup on the
     * main thread.
     */
    protected List<ResourceBucket> mBucketList;
    protected BucketListPopupWindow mPopupWindow;
    /**
     * Passed to the fetcher, adapter and popup; initParams resets it in onCreate, so subclasses
     * choose their type by overriding initParams.
     */
    protected int mFileType = 1;
    /**
     * Read only in initViews, so setShowRvBottomBar has an effect only if called before the views
     * are built.
     */
    protected boolean isShowRvBottomBar = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_resource_select;
    }

    protected void initParams() {
        this.mFileType = 1;
    }

    @Override
    protected void initViews() {
        mRvBottomBar = bindViewWithClick(R.id.rv_bottom_resource_select);
        mTvBucketChoose = (TextView) bindViewWithClick(R.id.tv_bucket_choose);
        mTvPreview = (TextView) bindViewWithClick(R.id.tv_preview);
        mRecyclerView = (XRecyclerView) bindView(R.id.rv_list_resource_select);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.load_more_view);
        mLoadingIndicatorView.readyForWork(this, mRvBottomBar, mRecyclerView);

        // Four-column grid.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        UIUtils.trySetRippleBg(mTvBucketChoose, R.drawable.selector_transparent_gray);

        mRvBottomBar.setVisibility(isShowRvBottomBar ? View.VISIBLE : View.GONE);

        mRecyclerView.setPullRefreshEnabled(false);
        // The adapter is created while mResourceItemList may still be null; real data arrives
        // later through setAndRefresh.
        initAdapter();

    }

    @Override
    public boolean doAction(String type, Object obj) {
        return false;
    }

    protected void initAdapter() {
        mAdapter = new ResourceSelectAdapter(getActivity(), mResourceItemList, this.mFileType);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void bindDatas() {
        // Start time for the load-duration log line in the final subscriber.
        final long startTime = System.currentTimeMillis();
        XLPermissionHelper.requestStoragePermission(getActivity().getWindow().getDecorView(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean granted) {
                // Without permission nothing is fetched, mPopupWindow stays null and the bucket
                // chooser click does nothing.
                if (!granted) {
                    return;
                }
                final Context context = getActivity();
                // defer runs getBucketList at subscription time, so the fetch happens on the io
                // scheduler rather than on the calling thread.
                Observable.defer(new Func0<Observable<ResourceBucket>>() {
                            @Override
                            public Observable<ResourceBucket> call() {
                                mBucketList = ResourceFetcher.getBucketList(context, mFileType);
                                return Observable.from(mBucketList);
                            }
                        })
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnNext(new Action1<ResourceBucket>() {
                            @Override
                            public void call(ResourceBucket resourceBucket) {
                                // Results may arrive after the fragment has left its activity;
                                // building the popup then would need a null activity.
                                if (getActivity() == null) {
                                    return;
                                }
                                // The popup height is 65% of the display height; for example, 1920
                                // px gives 1248 px.
                                mPopupWindow = new BucketListPopupWindow(getActivity(), (int) (getActivity().getWindowManager().getDefaultDisplay().getHeight() * 0.65f), mBucketList, mFileType);
                                mPopupWindow.setBucketSelectedListener(new BucketListPopupWindow.BucketSelectedListener() {
                                    @Override
                                    public void onBucketSelected(ResourceBucket bucket) {
                                        // Switching buckets only swaps the adapter data and the
                                        // title; mResourceItemList and mSelectedList are not
                                        // touched.
                                        mAdapter.setAndRefresh(bucket.imageList);
                                        mTvBucketChoose.setText(bucket.bucketName);
                                    }
                                });
                            }
                        })
                        .first()
                        .subscribe(new Action1<ResourceBucket>() {
                            @Override
                            public void call(ResourceBucket bucket) {
                                // onDetach clears mParentListener, and filterSelectedResource
                                // dereferences it, so both must still be present.
                                if (getActivity() == null || mParentListener == null) {
                                    return;
                                }
                                if (bucket != null) {
                                    mResourceItemList = bucket.imageList;
                                    // Marking runs before setAndRefresh so the refreshed grid
                                    // shows the selected flags.
                                    filterSelectedResource();
                                    mAdapter.setAndRefresh(mResourceItemList);
                                    mTvBucketChoose.setText(bucket.bucketName);
                                }
                                Log.i("TIME", "use time: " + (System.currentTimeMillis() - startTime) + " ms");
                            }
                        });
            }
        });
    }

    protected void filterSelectedResource() {
        // Needs non-null mParentListener and mResourceItemList. Items equal to entries in the
        // host's list get isSelected set and are appended to mSelectedList.
        final ArrayList<ResourceItem> commonSelectedList = mParentListener.getSelectedList();
        if (commonSelectedList.size() > 0) {
            // Without a scheduler this Observable runs synchronously, so marking is finished
            // before the next line.
            Observable.from(mResourceItemList).filter(new Func1<ResourceItem, Boolean>() {
                @Override
                public Boolean call(ResourceItem resourceItem) {
                    // Matching relies on ResourceItem equality as implemented by contains.
                    return commonSelectedList.contains(resourceItem);
                }
            }).subscribe(new Action1<ResourceItem>() {
                @Override
                public void call(ResourceItem resourceItem) {
                    resourceItem.isSelected = true;
                    mSelectedList.add(resourceItem);
                }
            });
        }
        // Runs even when the shared list is empty, so the preview button always reflects
        // mSelectedList.
        mTvPreview.setEnabled(mSelectedList.size() > 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without the interface fails immediately instead of failing later on
        // a null listener.
        if (context instanceof OnFragmentInteractionListener) {
            mParentListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onErrorReLoadData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and, in the normal fragment lifecycle, before the view exists,
        // so mFileType is set before initAdapter and bindDatas use it.
        this.initParams();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mParentListener = null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_bucket_choose) {
            // mPopupWindow is null until the first bucket has loaded, so early clicks are ignored.
            if (mPopupWindow != null) {
                mPopupWindow.showAtLocation(mTvBucketChoose);
            }
        }
    }

    public void setShowRvBottomBar(boolean showRvBottomBar) {
        isShowRvBottomBar = showRvBottomBar;
    }

    /**
     * Empty hooks; ImageSelectFragment supplies the real behaviour.
     */
    @Override
    public void onItemClick(ResourceSelectAdapter.ViewHolder holder, int position, ResourceItem data) {

    }

    @Override
    public void onSelectClick(ResourceSelectAdapter.ViewHolder holder, int position, ResourceItem data) {

    }

    @Override
    public void onAddClick(ResourceSelectAdapter.ViewHolder holder) {

    }

    /**
     * Contract the host activity must meet. It holds the shared selected list that fragments
     * mutate directly, plus the counts and limits they check. It is also told about selection
     * changes and receives the final result.
     */
    public interface OnFragmentInteractionListener {
        int getSelectedCount();

        ArrayList<ResourceItem> getSelectedList();

        ArrayList<M_Resource> getSelectedCloudList();

        int getImageMaxCount();

        int getVideoMaxCount();

        int getMaxCount();

        int getSelectedImageCount();

        int getSelectedVideoCount();

        /**
         * Receives the current total selected count and the overall maximum.
         */
        void onSelectedListChange(int size, int maxCount);

        void setResultAndFinish(ArrayList<ResourceItem> selectedlist);
    }


}
