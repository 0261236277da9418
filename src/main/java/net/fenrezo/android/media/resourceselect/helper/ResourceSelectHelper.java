/*
 * Prepares M_Resource lists and opens XLResourceSelectActivity in image, video, image-and-video or
 * cloud mode. A resource counts as uploaded when its file key is non-empty; the filter and count
 * methods split lists on that test, and the available-count methods subtract from the fixed limits
 * below. The show overloads convert M_Resource lists with ResourceSelectUtils.mResToResItem, and
 * pass a SelectType plus a video limit and a total limit. The cloud overloads use SelectType.ALL
 * and forward thirdType and lessonId.
 */
package net.fenrezo.android.media.resourceselect.helper;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectActivity;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;

public class ResourceSelectHelper {

    /**
     * getAvailableCount subtracts the size of the whole list from TOTAL_MAX_COUNT, while the image
     * and video methods subtract only their own kind's count.
     */
    public static final int IMAGE_MAX_COUNT = 9;
    public static final int VIDEO_MAX_COUNT = 1;
    public static final int TOTAL_MAX_COUNT = 9;

    /**
     * Keeps entries with an empty file key, in their original order. A null list returns null,
     * unlike getUploadedRes, which returns an empty list. Entries must be non-null.
     */
    public static List<M_Resource> getNonUploadedRes(List<M_Resource> resourceList) {
        if (resourceList == null) {
            return null;
        }
        List<M_Resource> result = new ArrayList<>();
        for (M_Resource resource : resourceList) {
            if (TextUtils.isEmpty(resource.getFilekey())) {
                result.add(resource);
            }
        }
        return result;
    }

    /**
     * Keeps exactly the entries getNonUploadedRes drops, so the two together split a list with
     * each entry in one part.
     */
    public static ArrayList<M_Resource> getUploadedRes(List<M_Resource> resourceList) {
        ArrayList<M_Resource> result = new ArrayList<>();
        if (resourceList == null) {
            return result;
        }
        for (M_Resource resource : resourceList) {
            if (!TextUtils.isEmpty(resource.getFilekey())) {
                result.add(resource);
            }
        }
        return result;
    }

    /**
     * Counts the entries getUploadedRes would keep, without building a list; null or empty input
     * gives 0.
     */
    public static int getAlreadyUploadedCount(List<M_Resource> selectedResource) {
        int result = 0;
        if (CommonUtil.isEmpty(selectedResource)) {
            return result;
        }
        for (M_Resource res : selectedResource) {
            if (!TextUtils.isEmpty(res.getFilekey())) {
                result++;
            }
        }
        return result;
    }

    /**
     * Dereferences the list directly, so it needs a non-null list. The result goes negative past
     * nine entries, e.g. 11 selected gives -2, so anything at or below 0 means no room is left.
     */
    public static int getAvailableCount(List<M_Resource> selectedResource) {
        return TOTAL_MAX_COUNT - selectedResource.size();
    }

    /**
     * For example, if getImageCount reports 3 and getVideoCount reports 1, the two methods return
     * 6 and 0.
     */
    public static int getAvailableImageCount(List<M_Resource> selectedResource) {
        return IMAGE_MAX_COUNT - ResourceSelectUtils.getImageCount(selectedResource);
    }

    public static int getAvailableVideoCount(List<M_Resource> selectedResource) {
        return VIDEO_MAX_COUNT - ResourceSelectUtils.getVideoCount(selectedResource);
    }

    // removes the first entry with the same disk id
    public static List<M_Resource> removeResourceByDiskId(List<M_Resource> resourceList, M_Resource resource) {
        // A target without a disk id has nothing to match, so the list comes back unchanged.
        // TextUtils.equals lets entries with a null disk id be compared without throwing.
        if (TextUtils.isEmpty(resource.getDiskId())) {
            return resourceList;
        }
        Iterator<M_Resource> iterator = resourceList.iterator();
        while (iterator.hasNext()) {
            M_Resource item = iterator.next();
            if (TextUtils.equals(item.getDiskId(), resource.getDiskId())) {
                // The loop breaks right after removing through the list rather than the iterator,
                // because advancing the iterator after that change throws
                // ConcurrentModificationException on ArrayList and similar lists. The argument
                // list is changed in place and returned.
                resourceList.remove(item);
                break;
            }
        }
        return resourceList;
    }

    /**
     * Overloads without selectedList go through XLResourceSelectActivity.showImageAndVideoSelect
     * with a null preselection; those with selectedList call show directly with
     * SelectType.IMAGE_AND_VIDEO.
     */
    public static void showImageAndVideoSelect(Activity activity, View transView, int requestCode, int videoMaxCount, int maxCount) {
        XLResourceSelectActivity.showImageAndVideoSelect(activity, transView, requestCode, null, videoMaxCount, maxCount);
    }

    public static void showImageAndVideoSelect(Activity activity, View view, int requestCode, int videoMaxCount, int maxCount, List<M_Resource> selectedList) {
        // The empty strings fill the thirdType and lessonId slots that only the cloud selector
        // uses.
        XLResourceSelectActivity.show(activity, view, requestCode, SelectType.IMAGE_AND_VIDEO, ResourceSelectUtils.mResToResItem(selectedList), videoMaxCount, maxCount, "", "");
    }

    public static void showImageAndVideoSelect(Fragment fragment, View transView, int requestCode, int videoMaxCount, int maxCount) {
        XLResourceSelectActivity.showImageAndVideoSelect(fragment, transView, requestCode, null, videoMaxCount, maxCount);
    }

    public static void showImageAndVideoSelect(Fragment fragment, View transView, int requestCode, int videoMaxCount, int maxCount, List<M_Resource> selectedList) {
        XLResourceSelectActivity.show(fragment, transView, requestCode, SelectType.IMAGE_AND_VIDEO, ResourceSelectUtils.mResToResItem(selectedList), videoMaxCount, maxCount, "", "");
    }

    /**
     * Only resources without a file key are preselected, and uploaded ones shrink the limit. E.g.
     * 4 uploaded plus 2 local gives maxCount 5 with the 2 local preselected. A null list gives
     * maxCount 9. At most one video can be chosen.
     */
    public static void showImageAndVideoSelectWithUploaded(Fragment fragment, View transView, int requestCode, List<M_Resource> selectedList) {
        // getNonUploadedRes returns null for a null selectedList, so mResToResItem then receives
        // null.
        int maxCount = TOTAL_MAX_COUNT - getAlreadyUploadedCount(selectedList);
        List<M_Resource> nonUploadedRes = getNonUploadedRes(selectedList);
        XLResourceSelectActivity.show(fragment, transView, requestCode, SelectType.IMAGE_AND_VIDEO, ResourceSelectUtils.mResToResItem(nonUploadedRes), 1, maxCount, "", "");
    }

    public static void showCloudSelect(XLBaseActivity activity, View transView, int requestCode, String thirdType, String lessonId, int videoMaxCount, int maxCount) {
        // SelectType.ALL, with thirdType and lessonId passed through to the selector.
        XLResourceSelectActivity.show(activity, transView, requestCode, SelectType.ALL, null, videoMaxCount, maxCount, thirdType, lessonId);
    }

    public static void showCloudSelect(XLBaseActivity activity, View transView, int requestCode, String thirdType, String lessonId, int videoMaxCount, int maxCount, List<M_Resource> selectedList) {
        XLResourceSelectActivity.show(activity, transView, requestCode, SelectType.ALL, ResourceSelectUtils.mResToResItem(selectedList), videoMaxCount, maxCount, thirdType, lessonId);
    }

    /**
     * This overload takes an XLBaseFragment, while the one with selectedList accepts any support
     * Fragment.
     */
    public static void showCloudSelect(XLBaseFragment fragment, View transView, int requestCode, String thirdType, String lessonId, int videoMaxCount, int maxCount) {
        XLResourceSelectActivity.show(fragment, transView, requestCode, SelectType.ALL, null, videoMaxCount, maxCount, thirdType, lessonId);
    }

    public static void showCloudSelect(Fragment fragment, View transView, int requestCode, String thirdType, String lessonId, int videoMaxCount, int maxCount, List<M_Resource> selectedList) {
        XLResourceSelectActivity.show(fragment, transView, requestCode, SelectType.ALL, ResourceSelectUtils.mResToResItem(selectedList), videoMaxCount, maxCount, thirdType, lessonId);
    }

    /**
     * Delegates with no preselected URLs. The alreadyUrlList overload preselects by URL strings,
     * and the M_Resource overloads call show with SelectType.IMAGE instead.
     */
    public static void showImageSelect(Activity activity, View transView, int requestCode, int maxCount) {
        XLResourceSelectActivity.showImageSelect(activity, transView, requestCode, null, maxCount);
    }

    public static void showImageSelect(Activity activity, View transView, int requestCode, int maxCount, List<M_Resource> selectedList) {
        // maxCount is passed as both the video limit and the total limit.
        XLResourceSelectActivity.show(activity, transView, requestCode, SelectType.IMAGE, ResourceSelectUtils.mResToResItem(selectedList), maxCount, maxCount, "", "");
    }

    public static void showImageSelect(Activity activity, View transView, int requestCode, ArrayList<String> alreadyUrlList, int maxCount) {
        XLResourceSelectActivity.showImageSelect(activity, transView, requestCode, alreadyUrlList, maxCount);
    }

    public static void showImageSelect(Fragment fragment, View transView, int requestCode, int maxCount) {
        // maxCount is used as both the video limit and the total limit, with no preselection.
        XLResourceSelectActivity.show(fragment, transView, requestCode, SelectType.IMAGE, null, maxCount, maxCount, "", "");
    }

    public static void showImageSelect(Fragment fragment, View transView, int requestCode, int maxCount, List<M_Resource> selectedList) {
        XLResourceSelectActivity.show(fragment, transView, requestCode, SelectType.IMAGE, ResourceSelectUtils.mResToResItem(selectedList), maxCount, maxCount, "", "");
    }

    /**
     * Follows the image methods: the first two overloads use showVideoSelect with null or given
     * URL strings, and the M_Resource overload calls show with SelectType.VIDEO.
     */
    public static void showVideoSelect(Activity activity, View transView, int requestCode, int maxCount) {
        XLResourceSelectActivity.showVideoSelect(activity, transView, requestCode, null, maxCount);
    }

    public static void showVideoSelect(Activity activity, View transView, int requestCode, ArrayList<String> alreadyUrlList, int maxCount) {
        XLResourceSelectActivity.showVideoSelect(activity, transView, requestCode, alreadyUrlList, maxCount);
    }

    public static void showVideoSelect(Activity activity, View transView, int requestCode, int maxCount, List<M_Resource> selectedList) {
        // maxCount is passed as both the video limit and the total limit.
        XLResourceSelectActivity.show(activity, transView, requestCode, SelectType.VIDEO, ResourceSelectUtils.mResToResItem(selectedList), maxCount, maxCount, "", "");
    }

}
