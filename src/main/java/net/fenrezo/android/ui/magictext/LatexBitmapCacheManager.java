/*
 * Keeps a single shared cache of at most three weakly held bitmaps, keyed by a MathML string.
 * addBitmap rejects empty keys, empty bitmaps and bitmaps at or over the size limit. It then
 * appends the key and evicts the oldest key when the cache is full. getBitmap returns the cached
 * bitmap or null, and drops an entry whose reference check fails. Reads don't reorder keys, so
 * eviction follows the order in which keys were added.
 */
package net.fenrezo.android.ui.magictext;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;

import net.fenrezo.android.common.tools.CommonUtil;

public class LatexBitmapCacheManager {
    private static final int MAX_COUNT = 3;
    private static final LatexBitmapCacheManager ourInstance = new LatexBitmapCacheManager();

    private LinkedList<String> mSourceList; // 记录所有的key(为mathml)
    /**
     * Weak references let the garbage collector reclaim a bitmap held nowhere else, so getBitmap
     * can return null for a key that is still cached.
     */
    private HashMap<String, WeakReference<Bitmap>> mBitmapCacheList; //缓存的bitmap mathml-> bitmap
    private int mLimitBitmapSizeMB; // 限制的最大尺寸

    private LatexBitmapCacheManager() {
        mSourceList = new LinkedList<>();
        mBitmapCacheList = new HashMap<>(MAX_COUNT);
        mLimitBitmapSizeMB = 1;
    }

    public static LatexBitmapCacheManager getInstance() {
        return ourInstance;
    }

    //添加到缓存队列中
    public boolean addBitmap(String mathML, Bitmap bitmap) {
        boolean isSuccess = false;

        //如果不符合要求，直接返回
        if (TextUtils.isEmpty(mathML) || bitmap == null || bitmap.getByteCount() == 0 || bitmap.getByteCount() / 1024 / 1024 >= mLimitBitmapSizeMB) {
            return false;
        }

        // Removing the key first prevents duplicates and makes a re-added key the newest.
        mSourceList.remove(mathML);
        // 如果列表已满 移除第一个
        if (mSourceList.size() >= MAX_COUNT) {
            String first = mSourceList.removeFirst();
            mBitmapCacheList.remove(first);
        }
        // 添加到列表中
        mSourceList.addLast(mathML);
        mBitmapCacheList.put(mathML, new WeakReference<Bitmap>(bitmap));
        isSuccess = true;
        return isSuccess;

    }

    public void clear() {
        mSourceList.clear();
        mBitmapCacheList.clear();
    }

    public Bitmap getBitmap(String key) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(key)) {
            return bitmap;
        }
        if (mBitmapCacheList.containsKey(key)) {
            if (CommonUtil.isRefNotNull(mBitmapCacheList.get(key))) {
                bitmap = mBitmapCacheList.get(key).get();
            } else {
                // When the check fails, the key is dropped from both the map and the order list.
                mBitmapCacheList.remove(key);
                if (mSourceList.contains(key)) {
                    mSourceList.remove(key);
                }
            }
        }
        return bitmap;
    }

    public void setLimitBitmapSizeMB(int limitBitmapSizeMB) {
        mLimitBitmapSizeMB = limitBitmapSizeMB;
    }
}
