/*
 * A process-wide singleton that schedules UnRepeatTasks by name on a two-thread scheduled pool.
 * taskMap keeps the latest task for each name. put refuses a name whose task has not yet started.
 * refresh swaps the payload of such a pending task, so the scheduled run uses the newest object.
 */
package net.fenrezo.space.util;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 防止定时任务重复的类
 * 如果判断该任务已存在，则不做任何操作
 */
public class UnRepeatTaskExecutor {
    private HashMap<String, UnRepeatTask> taskMap;

    private static UnRepeatTaskExecutor instance = new UnRepeatTaskExecutor();
    private ScheduledExecutorService mExecutorService;

    private UnRepeatTaskExecutor() {
        taskMap = new HashMap<>();
        mExecutorService = Executors.newScheduledThreadPool(2);
    }

    public static UnRepeatTaskExecutor getInstance() {
        return instance;
    }


    public boolean put(UnRepeatTask task, String taskName) {
        if (taskMap.containsKey(taskName)) {
            // If the stored task has already started or finished, it is replaced, and the new task
            // is scheduled alongside it.
            if (taskMap.get(taskName).isPrepare()) {
                return false;
            }
        }

        taskMap.put(taskName, task);
        mExecutorService.schedule(task, task.delayTime, task.mTimeUnit);
        return true;
    }

    public boolean refresh(Object object, String taskName) {
        if (taskMap.containsKey(taskName)) {
            UnRepeatTask task = taskMap.get(taskName);

            // The payload can only be changed before the run begins. An unknown name returns true
            // without scheduling anything.
            if (!task.isPrepare()) {
                return false;
            }
            task.setObject(object);
            return true;
        }
        return true;
    }
}
