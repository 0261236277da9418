/*
 * Stores a file's block list as a JSON row keyed by file name and size, and reads or deletes it by
 * the same key. addBlock serializes the list with JsonUtil and uses insertOrReplace, so a second
 * call for the same name and size overwrites the earlier list. getBlockInfo turns the stored JSON
 * back into BlockInfoModel objects.
 */
package net.fenrezo.android.common.upload;

import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.common.upload.model.BlockInfoModel;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.greendao.XLDataBaseManager;
import net.fenrezo.greendao.entity.FileBlockInfoTable;

/**
 * desc: 处理文件分块信息
 */
public class FileBlockHelper {

    public static void addBlock(String fileName, long fileSize, List<BlockInfoModel> blockInfoList) {
        FileBlockInfoTable table = new FileBlockInfoTable();
        // The key is built from name and size only, so two files that share both map to the same
        // row.
        table.fileKey = generateFileKey(fileName, fileSize);
        table.blockInfoJson = JsonUtil.objectToJson(blockInfoList);
        XLDataBaseManager.getInstance().insertOrReplace(table);
    }

    public static void deleteBlock(String fileName, long fileSize) {
        FileBlockInfoTable table = new FileBlockInfoTable();
        table.fileKey = generateFileKey(fileName, fileSize);
        XLDataBaseManager.getInstance().delete(table);
    }

    private static String generateFileKey(String fileName, long fileSize) {
        // For example, "clip.mp4" with size 1024 gives the key "clip.mp4_1024".
        return String.format("%s_%d", fileName, fileSize);
    }

    public static List<BlockInfoModel> getBlockInfo(String fileName, long fileSize) {
        FileBlockInfoTable table = XLDataBaseManager.getInstance()
                .queryById(FileBlockInfoTable.class, generateFileKey(fileName, fileSize));

        // Returns null, not an empty list, when there is no row or its JSON is empty.
        return table != null && !TextUtils.isEmpty(table.blockInfoJson) ? JsonUtil.jsonToArray(table.blockInfoJson, BlockInfoModel.class) : null;
    }

}
