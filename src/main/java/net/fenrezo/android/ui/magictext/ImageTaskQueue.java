/*
 * Loads images through ImageManager under the base queue's concurrency cap and turns repeat
 * requests into observers. addTask queues a url once per type; another request for the same type
 * while it is still waiting is kept in observerTaskMap rather than queued a second time. A
 * high-definition request (type 1) replaces a waiting normal one, and a normal request is dropped
 * while the high-definition one is waiting. When a load ends, loadMore frees the slot and gives
 * the url's observers the same result.
 */
package net.fenrezo.android.ui.magictext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;

/**
 * 每多请求一张相同的图片，加在 observerTaskMap 中，不占用队列空间，不增加并发量
 */

public class ImageTaskQueue extends BaseTaskQueue<ILoadingCallback> {

    private Context mContext;
    /**
     * Keyed by plain url. Holds extra callbacks for a url whose task of the same type is already
     * waiting. They run when that url finishes and take no queue slot.
     */
    private HashMap<String, List<ILoadingCallback>> observerTaskMap;

    public ImageTaskQueue(Context context, int maxTask) {
        super(maxTask);
        mContext = context;
    }

    @Override
    public void processTask(String url, ILoadingCallback callback) {
        // Only the dispatched callback goes to the loader; observers hear of the result only
        // through loadMore.
        ImageManager.loadDrawable(mContext, url, callback);
    }

    /**
     * Removes and then reinserts, so the id is in the list once: at the front for 0 and at the
     * back otherwise.
     */
    void reRangeTask(int whichDirection, String uniqueId) {
        taskUrlList.remove(uniqueId);

        if (whichDirection == 0) {
            taskUrlList.addFirst(uniqueId);
        } else {
            taskUrlList.addLast(uniqueId);
        }
    }

    void addObserverTask(String url, ILoadingCallback observer) {
        if (observerTaskMap == null) {
            // Created on the first repeat request, not in the constructor.
            observerTaskMap = new HashMap<>(2);
        }

        if (!observerTaskMap.containsKey(url)) {
            List<ILoadingCallback> list = new ArrayList<>(2);
            observerTaskMap.put(url, list);
        }
        observerTaskMap.get(url).add(observer);

    }

    @Override
    public synchronized void addTask(String url, int loadCallBackType, int whichDirection, ILoadingCallback callback) {
        String uniqueId = generateUniqueId(loadCallBackType, url);

        if (loadCallBackType == 1) {
            // 高清图片，去掉移除普通图片，并且加入队列
            String normalUniqueId = generateUniqueId(0, url);
            // The waiting normal task is dropped, but observers stored under the url stay and are
            // notified when the url's load finishes.
            if (taskUrlList.remove(normalUniqueId)) {
                taskHashMap.remove(normalUniqueId);
            }

            // The id is in the map only while it waits, so this request becomes an observer; once
            // the task has been dispatched, the same url is queued again as a new task.
            if (taskHashMap.containsKey(uniqueId)) {
                addObserverTask(url, callback);
            } else {
                reRangeTask(whichDirection, uniqueId);
                taskHashMap.put(uniqueId, callback);
            }
        } else {
            // 普通图片如果高清图片在队列中，不加入普通图片
            String largeUniqueId = generateUniqueId(1, url);
            // The incoming callback is discarded here, not kept as an observer.
            if (taskUrlList.contains(largeUniqueId)) {
                return;
            } else if (taskHashMap.containsKey(uniqueId)) {
                addObserverTask(url, callback);
            } else {
                reRangeTask(whichDirection, uniqueId);
                taskHashMap.put(uniqueId, callback);
            }
        }

    }

    /**
     * Frees a running slot first. Then every observer of url gets the result, once.
     */
    public void loadMore(String url, Drawable drawable, Bitmap bitmap) {
        super.loadMore(url);
        // 通知观察者
        if (observerTaskMap == null || !observerTaskMap.containsKey(url)){
            return;
        }
        List<ILoadingCallback> observers = observerTaskMap.get(url);
        // Removed before the loop, so an observer added for this url from inside a callback goes
        // into a new list instead of being notified now.
        observerTaskMap.remove(url);
        for (int i = 0; i < observers.size(); i++) {
            // A drawable or a bitmap alone counts as success; onFail is called only when both are
            // null.
            if (drawable != null || bitmap != null) {
                observers.get(i).onSuccess(drawable, bitmap);
            } else {
                observers.get(i).onFail();
            }
        }
    }

    @Override
    public void stop() {
        super.stop();
        // Observers still stored are dropped without being notified.
        if (observerTaskMap != null) {
            observerTaskMap.clear();
            observerTaskMap = null;
        }
    }
}
