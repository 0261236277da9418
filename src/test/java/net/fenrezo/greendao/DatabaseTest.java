/*
 * Checks that records in the per-user database stay apart: it writes uploaded-file keys and a
 * block list with one account open, then switches accounts by calling close then open. The other
 * account must find nothing under the same keys, and reopening the first account brings them back.
 * Each open on the shared singleton comes after a close.
 */
package net.fenrezo.greendao;

import net.fenrezo.android.common.compress.info.FileUploadedInfoTable;
import net.fenrezo.android.common.upload.FileBlockHelper;
import net.fenrezo.android.common.upload.model.BlockInfoModel;
import net.fenrezo.xueleed.AppTestBase;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


/** Each user's SQLite database through greenDAO: uploaded-file keys and cached block lists. */
public class DatabaseTest extends AppTestBase {

    @Test
    public void eachUserKeepsTheirOwnRecords() {
        XLDataBaseManager db = XLDataBaseManager.getInstance();
        db.close();
        db.open(EDUCATION_STAFF, app());
        db.insertOrReplace(new FileUploadedInfoTable("md5-a", "key-1"));
        // The same md5 is inserted twice; the second insert replaces the first, so key-2 is read
        // back later.
        db.insertOrReplace(new FileUploadedInfoTable("md5-a", "key-2"));
        // The block list is keyed by md5 and size 1024 and holds two entries, with indexes 0 and
        // 1.
        FileBlockHelper.addBlock("md5-b", 1024, Arrays.asList(new BlockInfoModel("", "h0", 0), new BlockInfoModel("", "h1", 1)));

        db.close();
        db.open(EDUCATION_MANAGER, app());
        assertNull(db.queryById(FileUploadedInfoTable.class, "md5-a"));
        assertNull(FileBlockHelper.getBlockInfo("md5-b", 1024));

        db.close();
        db.open(EDUCATION_STAFF, app());
        assertEquals("key-2", db.queryById(FileUploadedInfoTable.class, "md5-a").getServerFileKey());
        assertEquals("h1", FileBlockHelper.getBlockInfo("md5-b", 1024).get(1).md5);
        // After deleteBlock, the same md5 and size lookup returns null.
        FileBlockHelper.deleteBlock("md5-b", 1024);
        assertNull(FileBlockHelper.getBlockInfo("md5-b", 1024));
    }
}
