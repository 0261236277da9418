/*
 * Keeps key-to-value entries as single files under a subfolder of the application cache directory.
 * Every public put and get turns its value into bytes or back, then goes through the write and
 * read pair. Both are static synchronized on the class, as is clearCache, so a read and a write of
 * any key never overlap. A write lands in a ".tmp" sibling first and is then renamed over the
 * entry. The async variants do the conversion and the file work on XLExecutor.DEFAULT.
 */
package net.fenrezo.android.core.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.concurrent.XLExecutor;

/**
 * File cache under the app's cache dir, one file a key (named by the key's MD5). Strings are kept
 * as text, objects through Java serialization, bitmaps as PNG. A missing or unreadable entry reads
 * as null.
 */
public class XLCacheManager {

    private static final String CACHE_DIR = "XLCache";

    public interface ICallBack<T> {
        void onGetCache(T cache);
    }

    /**
     * Creates the folder on demand, so the first write after clearCache, which removes the folder
     * itself, still finds a directory. The file name is the hex MD5 from XLLibCoreUtils.encode, so
     * any key, even one with slashes, maps to a flat name inside the folder.
     */
    private static File fileOf(String key) {
        File dir = new File(XLApp.get().getCacheDir(), CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, XLLibCoreUtils.encode(key));
    }

    /**
     * The whole payload goes to a temporary sibling before the entry is replaced, so a failed
     * write removes only the temp file and leaves the previous value in place.
     */
    private static synchronized void write(String key, byte[] data) {
        File file = fileOf(key);
        File temp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            out.write(data);
        } catch (Exception e) {
            LogManager.e("XLCacheManager", e);
            temp.delete();
            return;
        }
        // The old file is deleted before the rename because the behaviour of File.renameTo onto an
        // existing target depends on the platform.
        file.delete();
        temp.renameTo(file);
    }

    /**
     * Gives null both for a missing entry and for an I/O failure, so callers can't tell the two
     * apart. The buffer is sized from the file length and filled in a loop because one read may
     * return fewer bytes than asked; if the stream ends early, the remaining bytes stay zero.
     */
    private static synchronized byte[] read(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int offset = 0;
            while (offset < data.length) {
                int n = in.read(data, offset, data.length - offset);
                if (n < 0) {
                    break;
                }
                offset += n;
            }
            return data;
        } catch (Exception e) {
            LogManager.e("XLCacheManager", e);
            return null;
        }
    }

    /**
     * value must not be null, since getBytes is called on it directly.
     */
    public static void put(String key, String value) {
        write(key, value.getBytes(StandardCharsets.UTF_8));
    }

    public static String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * The object and everything it holds must be Serializable; otherwise nothing is stored.
     */
    public static void put(String key, Serializable value) {
        // Serializing into memory first means a NotSerializableException part way through leaves
        // the stored entry untouched rather than half-written.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (Exception e) {
            LogManager.e("XLCacheManager", e);
            return;
        }
        write(key, bytes.toByteArray());
    }

    /**
     * Null for a missing entry, for bytes that are not a serialized object, or when the stored
     * class can't be loaded.
     */
    private static Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (Exception e) {
            LogManager.e("XLCacheManager", e);
            return null;
        }
    }

    /**
     * Reads on XLExecutor.DEFAULT and hands the object (or null) to the callback on the UI thread.
     */
    public static <T> void getAsObjectAsync(final String key, final ICallBack<T> callBack) {
        // callBack must not be null. The cast to T is unchecked, so a stored object of another
        // type only shows up as a ClassCastException when the callback receives it on the UI
        // thread.
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                final Object cache = getAsObject(key);
                XLExecutor.runOnUiThread(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        callBack.onGetCache((T) cache);
                    }
                });
            }
        });
    }

    public static Bitmap getAsBitmap(String key) {
        byte[] data = read(key);
        // BitmapFactory gives null for bytes it can't decode, so a corrupt entry reads as null,
        // like a missing one.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Compression runs on the pool thread. A null bitmap or a failed compress stores nothing and
     * reports nothing. PNG is lossless, so the quality of 100 has no effect.
     */
    public static void putAsync(final String key, final Bitmap bitmap) {
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes)) {
                    write(key, bytes.toByteArray());
                }
            }
        });
    }

    /** Empties the external and internal cache folders, all that the settings count as cache. */
    public static synchronized void clearCache() {
        // Removes the XLCache folder itself along with any other files the app keeps in these
        // directories. A missing external directory (null) is skipped.
        deleteContents(XLApp.get().getExternalCacheDir());
        deleteContents(XLApp.get().getCacheDir());
    }

    /**
     * Works depth first: a folder's contents are deleted before the folder, because File.delete
     * fails on a non-empty directory. For a plain file, listFiles gives null and the recursion
     * stops at once.
     */
    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteContents(file);
                file.delete();
            }
        }
    }
}
