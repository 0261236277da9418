/*
 * Holds the server reply to a batch existence check and answers whether one file key was reported
 * as already present.
 */
package net.fenrezo.android.common.upload.model;

import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;

/**
 * description: 批量文件秒传
 */

public class RE_BatchCheckExist {


    /**
     * data : [{"fileKey":"LF_506_b638e9dccd794c458b235ddc5a60ed89.jpg","exist":true}]
     */


    public List<BatchCheck> data;

    public boolean checkExist(String fileKey) {
        boolean isFileExist = false;

        // An empty key, or a null or empty data list, answers false without scanning.
        if (TextUtils.isEmpty(fileKey) || CommonUtil.isEmpty(data)) {
            return isFileExist;
        }

        // Linear scan in reply order. The first entry with an equal key decides, and a key not
        // listed counts as absent.
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(fileKey, data.get(i).fileKey)) {
                isFileExist = data.get(i).exist;
                break;
            }
        }

        return isFileExist;
    }

    public static class BatchCheck {
        /**
         * fileKey : LF_506_b638e9dccd794c458b235ddc5a60ed89.jpg
         * exist : true
         */

        public String fileKey;
        public boolean exist;
    }
}
