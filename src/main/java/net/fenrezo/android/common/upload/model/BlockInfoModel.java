package net.fenrezo.android.common.upload.model;

/**
 * One block of a split file: where it was written (empty for a memory split), its MD5 and its
 * index. Stored as JSON in FileBlockInfoTable.
 */
public class BlockInfoModel {

    public String path;
    public String md5;
    public int blockIndex;

    public BlockInfoModel() {
    }

    public BlockInfoModel(String path, String md5, int blockIndex) {
        this.path = path;
        this.md5 = md5;
        this.blockIndex = blockIndex;
    }
}
