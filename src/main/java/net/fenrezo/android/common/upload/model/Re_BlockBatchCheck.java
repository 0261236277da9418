/*
 * Holds the server reply to a batch check of blocks and answers whether one block key was reported
 * as present.
 */
package net.fenrezo.android.common.upload.model;

import android.text.TextUtils;

import java.util.List;

/**
 * description: 分片批量检测
 */

public class Re_BlockBatchCheck {

    public List<BlockBatchCheckModel> data;

    public static class BlockBatchCheckModel {
        public String fileKey;
        public boolean exist;
    }


    public boolean isBlockExist(String fileKey) {
        boolean isBlockExist = false;
        BlockBatchCheckModel blockBatchCheckModel;
        // Unlike the check on RE_BatchCheckExist, there is no guard here, so data must be set
        // before calling. The first matching key decides, and an unlisted key gives false.
        for (int i = 0; i < data.size(); i++) {
            blockBatchCheckModel = data.get(i);
            if (TextUtils.equals(fileKey, blockBatchCheckModel.fileKey)) {
                isBlockExist = blockBatchCheckModel.exist;
                break;
            }
        }

        return isBlockExist;
    }
}
