/*
 * Image tab of the resource picker. Tapping a cell previews one image; the preview button previews
 * every image selected in this tab. Toggling a cell checks the overall and image limits against
 * the host's counts. It then updates both this fragment's list and the host's shared list and
 * starts or cancels background compression. The add cell opens the camera; a successful capture
 * finishes the picker at once with the existing selection plus the new photo.
 */
package net.fenrezo.android.media.resourceselect.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.compress.ImageCompressManager;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.MediaUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.resourceselect.adapter.ResourceSelectAdapter;
import net.fenrezo.android.media.resourceselect.model.ResourceItem;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;

public class ImageSelectFragment extends BaseResourceSelectFragment {


    /**
     * Request code that onActivityResult uses to recognise the camera result.
     */
    public static final int OPEN_TAKE_PHOTO = 0x01;
    /**
     * Path returned by DoAction.tryTakePhoto, read back when the capture result arrives.
     */
    private String mPhotoName;

    public static ImageSelectFragment newInstance() {
        ImageSelectFragment fragment = new ImageSelectFragment();
        fragment.mTabName = "图片";
        return fragment;
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Value 1 is also the fileType given to a captured photo in onActivityResult.
        this.mFileType = 1;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_preview) {
            List<String> imageList = new ArrayList<>();
            // Only this fragment's selection is previewed, opened at index 0.
            for (ResourceItem resourceItem : mSelectedList) {
                imageList.add(resourceItem.sourcePath);
            }
            XLImagePreviewActivity.start(getActivity(), imageList, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case OPEN_TAKE_PHOTO: {
                // A cancelled capture leaves the selection untouched.
                if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(mPhotoName)) {
                    File file = new File(mPhotoName);
                    // Local shared items come first, then converted cloud items, then the photo.
                    // For example, 2 local and 1 cloud give 4 entries with the photo at index 3.
                    ArrayList<ResourceItem> selectedlist = new ArrayList<>();
                    selectedlist.addAll(mParentListener.getSelectedList());
                    selectedlist.addAll(ResourceSelectUtils.mResToResItem(mParentListener.getSelectedCloudList()));

                    ResourceItem resource = new ResourceItem();
                    resource.fileType = 1;
                    resource.sourcePath = file.getPath();
                    selectedlist.add(resource);

                    // Limits are not rechecked here; onAddClick checked them before the camera
                    // opened.
                    mParentListener.setResultAndFinish(selectedlist);

                    // The absolute path of the new photo goes to MediaUtils.refreshMediaContent
                    // after the result is handed to the host.
                    MediaUtils.refreshMediaContent(getActivity(), file.getAbsolutePath());
                }
            }
            break;
        }
    }

    @Override
    public void onItemClick(ResourceSelectAdapter.ViewHolder holder, int position, ResourceItem data) {
        XLImagePreviewActivity.start(getActivity(), holder.ivImage, data.sourcePath, null);
    }

    @Override
    public void onSelectClick(ResourceSelectAdapter.ViewHolder holder, int position, ResourceItem data) {
        ArrayList<ResourceItem> selectedList = mParentListener.getSelectedList();
        // The adapter has already flipped isSelected, so false means the user just deselected this
        // item.
        if (!data.isSelected) {
            mSelectedList.remove(data);
            selectedList.remove(data);
            ImageCompressManager.getInstance().cancelCompress(data.sourcePath);
        } else {
            // Both limits must allow another item. With max 9, image max 6 and 6 images plus 2
            // videos selected, 8 < 9 passes but 6 < 6 fails, so the selection is reverted.
            if (mParentListener.getSelectedCount() < mParentListener.getMaxCount() && mParentListener.getSelectedImageCount() < mParentListener.getImageMaxCount()) {
                mSelectedList.add(data);
                ImageCompressManager.getInstance().compressImage(data.sourcePath);
                selectedList.add(data);
            } else {
                // Reverts the cell, since neither list received the item.
                mAdapter.selectItem(holder, data, false);
                // The image limit is tested first, so its message wins when both limits are
                // reached.
                if (mParentListener.getSelectedImageCount() >= mParentListener.getImageMaxCount()) {
                    ToastUtil.shortShow(getContext(), "已达到图片选择数量上限");
                } else {
                    ToastUtil.shortShow(getContext(), "已达到资源选择数量上限");
                }
            }
        }
        mTvPreview.setEnabled(mSelectedList.size() > 0);
        // Reported on every toggle, including a reverted one.
        mParentListener.onSelectedListChange(mParentListener.getSelectedCount(), mParentListener.getMaxCount());
    }


    @Override
    public void onAddClick(ResourceSelectAdapter.ViewHolder holder) {

        // Both the image limit and the overall limit are checked before opening the camera.
        if (mParentListener.getSelectedImageCount() >= mParentListener.getImageMaxCount()) {
            ToastUtil.shortShow(getActivity(), "已达到图片选择数量上限");
            return;
        }
        if (mParentListener.getSelectedCount() >= mParentListener.getMaxCount()) {
            ToastUtil.shortShow(getActivity(), "已达到资源选择数量上限");
            return;
        }
        // The returned path is kept so a later RESULT_OK can build the new item from it.
        mPhotoName = DoAction.tryTakePhoto(this, holder.itemView, OPEN_TAKE_PHOTO);
    }

}
