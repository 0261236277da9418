/*
 * Declares lookups over queued upload tasks: a concurrency count, one task by tag and id, or every
 * task under a tag.
 */
package net.fenrezo.android.common.upload.business.imp;

import android.support.annotation.Nullable;

import java.util.List;

public interface ITaskManager {

    int concurrentCount();

    @Nullable
    IUploadTask getTaskByTag(String tag, String taskId);

    List<IUploadTask> getTasksByTag(String tag);
}
