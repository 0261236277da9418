/*
 * Puts together the list of resources to show: first the audio items, each set to the audio type,
 * then the other resources, each either set to the given resourceType or keeping its own type.
 * Items with an empty file key are skipped, and the M_Resource objects passed in are changed in
 * place.
 */
package net.fenrezo.space.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;

public class SpaceResourceHelper {
    private static void getAudioResource(List<M_Resource> result, List<M_Resource> resoureList) {
        if (!CommonUtil.isEmpty(resoureList)) {
            for (M_Resource resource : resoureList) {
                // Only items with a file key are kept; the others are dropped without notice.
                if (!TextUtils.isEmpty(resource.getFilekey())) {
                    // 音频统一指定类型为5
                    resource.setFiletype(XLFileExtension.TYPE_AUDIO);
                    result.add(resource);
                }
            }
        }
    }

    private static void getResource(List<M_Resource> result, String resourceType, List<M_Resource> resoureList) {
        if (!CommonUtil.isEmpty(resoureList)) {
            for (M_Resource resource : resoureList) {
                if (!TextUtils.isEmpty(resource.getFilekey())) {
                    // Both "" and "0" count as "no type given". Example: resourceType "0" leaves
                    // each resource with the type it already has.
                    if (!TextUtils.isEmpty(resourceType) && !"0".equals(resourceType)) {
                        // resourceType 有值时统一使用该类型
                        resource.setFiletype(resourceType);
                    } else {
                        // 否则保留资源自身的类型
                        resource.setFiletype(resource.getFiletype());
                    }
                    result.add(resource);
                }
            }
        }
    }

    /**
     * 展现用的资源
     * @param resourceType 资源类型,为空或0时保留资源自身类型
     * @param resoureList   资源列表
     * @param audioList 音频列表
     */

    public static List<M_Resource> getResources( String resourceType,List<M_Resource> resoureList, List<M_Resource> audioList) {
        // Audio is added first, so audio items always come before the other resources in the
        // result.
        List<M_Resource> result = new ArrayList<>();
        getAudioResource(result, audioList);
        getResource (result, resourceType, resoureList);
        return result;
    }
}
