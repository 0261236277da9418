/*
 * Tracks the screens (activities or fragments implementing IUploadDelegate) that are currently
 * resumed, keyed by delegate tag, and sends upload events to the view delegates on them. Lifecycle
 * callbacks register a screen on resume and drop it on pause. When a screen is registered, onAdd
 * removes views whose tasks are gone, then replays each stored task's state so the screen catches
 * up. The event methods look up the screen by the task's delegate tag and mostly act on the view
 * delegate with the same task id. An event for a tag with no resumed screen is dropped.
 */
package net.fenrezo.android.common.upload.business;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.upload.business.imp.ITaskManager;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;

public class UploadDelegateHelper {
    /**
     * Holds one delegate per tag, so a screen resumed later with the same tag replaces the earlier
     * one.
     */
    private HashMap<String, IUploadDelegate> mDelegateMap = new HashMap<>();
    /**
     * Only the pause and resume callbacks do anything; create and destroy just call super.
     */
    private FragmentManager.FragmentLifecycleCallbacks mLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
            super.onFragmentCreated(fm, f, savedInstanceState);
        }

        @Override
        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
            super.onFragmentDestroyed(fm, f);
        }

        @Override
        public void onFragmentPaused(FragmentManager fm, Fragment f) {
            // Unregistering on pause rather than on destroy means only a screen in the foreground
            // receives events.
            if (f instanceof IUploadDelegate) {
                IUploadDelegate delegate = (IUploadDelegate) f;
                UploadDelegateHelper.this.onRemove(delegate);
            }
        }

        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
            if (f instanceof IUploadDelegate) {
                IUploadDelegate delegate = (IUploadDelegate) f;
                UploadDelegateHelper.this.onAdd(delegate);
            }
        }
    };
    /**
     * Mirrors the fragment callbacks for activities: register on resume, unregister on pause, and
     * do nothing for the other callbacks.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (activity instanceof IUploadDelegate) {
                        IUploadDelegate delegate = (IUploadDelegate) activity;
                        UploadDelegateHelper.this.onRemove(delegate);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (activity instanceof IUploadDelegate) {
                        IUploadDelegate delegate = (IUploadDelegate) activity;
                        UploadDelegateHelper.this.onAdd(delegate);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }
            };

    /**
     * Only delegates whose isDelegate returns true are registered.
     */
    private void onAdd(IUploadDelegate delegate) {
        if (delegate.isDelegate()) {
            mDelegateMap.put(delegate.delegateTag(), delegate);
            // Iterates over a copy because removeView can call delegate.removeView, which may
            // change the list being walked.
            List<IUploadViewDelegate> viewDelegates = new ArrayList<>(delegate.delegateModels());
            for (IUploadViewDelegate viewDelegate : viewDelegates) {
                // removeView removes a view only when the task manager no longer has that task, so
                // this clears views left over from tasks removed while the screen was paused.
                removeView(delegate.delegateTag(), viewDelegate.getTaskId());
            }
            // Tasks come from the manager behind the IUpload.Fetcher singleton. The list is a
            // copy, or null when the tag is unknown.
            List<IUploadTask> taskList = IUpload.Fetcher.getInstance().getTaskManager().getTasksByTag(delegate.delegateTag());
            if (!CommonUtil.isEmpty(taskList)) {
                for (IUploadTask task : taskList) {
                    addView(task);
                    // Replays the state so a resumed screen catches up. FAIL and SUCCESS go to the
                    // matching view. COMPLETE is skipped. A publish result is delivered and then
                    // marks the task COMPLETE, so it is not replayed again. WAIT, START, RUNNING
                    // and PUBLISHING fall through to a progress update.
                    switch (task.getState()) {
                        case FAIL:
                            onTaskUploadFail(task, IUpload.Fetcher.getInstance().getTaskManager());
                            break;
                        case SUCCESS:
                            onTaskUploadSuccess(task, IUpload.Fetcher.getInstance().getTaskManager());
                            break;
                        case COMPLETE:
                            break;
                        case PUBLISH_FAIL:
                            onPublishFailed(task);
                            break;
                        case PUBLISH_SUCCESS:
                            onPublishSuccess(task);
                            break;
                        default:
                            onProgressUpdate(task, IUpload.Fetcher.getInstance().getTaskManager());
                            break;
                    }
                }
            }
        }
    }

    private void onRemove(IUploadDelegate delegate) {
        // Removes the entry only when the same instance is registered, so pausing an older screen
        // does not unregister a newer screen that has the same tag.
        if (mDelegateMap.get(delegate.delegateTag()) == delegate) {
            mDelegateMap.remove(delegate.delegateTag());
        }
    }

    /**
     * Returns true only when a new view was added. It returns false when no screen is registered
     * for the tag, or when a view with the same task id already exists.
     */
    public boolean addView(IUploadTask task) {
        boolean flag = false;
        if (mDelegateMap.containsKey(task.getDelegateTag())) {
            IUploadDelegate delegate = mDelegateMap.get(task.getDelegateTag());
            flag = true;
            for (IUploadViewDelegate viewDelegate : delegate.delegateModels()) {
                if (TextUtils.equals(viewDelegate.getTaskId(), task.getTaskId())) {
                    flag = false;
                }
            }
            if (flag) {
                delegate.addView(task);
            }
        }
        return flag;
    }

    /**
     * Progress goes to every view delegate under the tag, not only the matching one; each receives
     * the manager so it can look up its own task. addView then makes sure this task has a view.
     */
    void onProgressUpdate(IUploadTask task, ITaskManager taskManger) {
        if (mDelegateMap.containsKey(task.getDelegateTag())) {
            IUploadDelegate delegate = mDelegateMap.get(task.getDelegateTag());
            for (IUploadViewDelegate viewDelegate : delegate.delegateModels()) {
                viewDelegate.onProgressUpdate(taskManger);
            }
            addView(task);
        }
    }

    /**
     * The task is marked COMPLETE only after a matching view has received the result. An
     * undelivered publish result stays PUBLISH_FAIL, and onAdd replays it when the screen resumes.
     */
    void onPublishFailed(IUploadTask task) {
        if (mDelegateMap.containsKey(task.getDelegateTag())) {
            IUploadDelegate delegate = mDelegateMap.get(task.getDelegateTag());
            for (IUploadViewDelegate viewDelegate : delegate.delegateModels()) {
                if (TextUtils.equals(task.getTaskId(), viewDelegate.getTaskId())) {
                    viewDelegate.onPublishFailed(task.getErrorMessage());
                    task.complete();
                    break;
                }
            }
        }
    }

    /**
     * Same as onPublishFailed, for PUBLISH_SUCCESS: the task's result goes to the matching view,
     * and only then is the task marked COMPLETE.
     */
    void onPublishSuccess(IUploadTask task) {
        if (mDelegateMap.containsKey(task.getDelegateTag())) {
            IUploadDelegate delegate = mDelegateMap.get(task.getDelegateTag());
            for (IUploadViewDelegate viewDelegate : delegate.delegateModels()) {
                if (TextUtils.equals(task.getTaskId(), viewDelegate.getTaskId())) {
                    viewDelegate.onPublishSuccess(task.getResult());
                    task.complete();
                    break;
                }
            }
        }
    }

    /**
     * Upload failure and success leave the task state unchanged, so onAdd replays them each time a
     * screen under that tag resumes.
     */
    void onTaskUploadFail(IUploadTask task, ITaskManager taskManager) {
        if (mDelegateMap.containsKey(task.getDelegateTag())) {
            IUploadDelegate delegate = mDelegateMap.get(task.getDelegateTag());
            for (IUploadViewDelegate viewDelegate : delegate.delegateModels()) {
                if (TextUtils.equals(task.getTaskId(), viewDelegate.getTaskId())) {
                    viewDelegate.onTaskUploadFail(taskManager);
                    break;
                }
            }
        }
    }

    void onTaskUploadSuccess(IUploadTask task, ITaskManager taskManager) {
        if (mDelegateMap.containsKey(task.getDelegateTag())) {
            IUploadDelegate delegate = mDelegateMap.get(task.getDelegateTag());
            for (IUploadViewDelegate viewDelegate : delegate.delegateModels()) {
                if (TextUtils.equals(task.getTaskId(), viewDelegate.getTaskId())) {
                    viewDelegate.onTaskUploadSuccess(taskManager);
                    break;
                }
            }
        }
    }


    /**
     * Activity callbacks need the Application, because activities register through it rather than
     * through a FragmentManager.
     */
    void registerApplication(Application application) {
        application.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    void registerFragment(FragmentManager manager) {
        // true makes the callbacks recursive, so fragments nested in this manager's fragments are
        // tracked too.
        manager.registerFragmentLifecycleCallbacks(mLifecycleCallbacks, true);
    }

    /**
     * Removes the view only when the manager no longer holds the task, and returns whether it did.
     * UploadHelper.remove takes the task out of the manager first, so the view is removed whenever
     * the screen is resumed.
     */
    public boolean removeView(String delegateTag, String taskId) {
        if (!mDelegateMap.containsKey(delegateTag)) {
            return false;
        } else {
            IUploadDelegate delegate = mDelegateMap.get(delegateTag);
            IUploadTask task = IUpload.Fetcher.getInstance().getTaskManager().getTaskByTag(delegateTag, taskId);
            if (task == null) {
                delegate.removeView(taskId);
                return true;
            }
            return false;
        }
    }


    void unRegisterFragment(FragmentManager manager) {
        manager.unregisterFragmentLifecycleCallbacks(mLifecycleCallbacks);
    }
}
