package net.fenrezo.android.common.upload.business.imp;

import java.util.List;

/**
 * A screen (activity or fragment) that shows the upload tasks registered under its delegate tag.
 */
public interface IUploadDelegate {

    boolean isDelegate();

    String delegateTag();

    List<IUploadViewDelegate> delegateModels();

    /**
     * Adds a progress view for the task and returns the current view list.
     */
    List<IUploadViewDelegate> addView(IUploadTask task);

    /**
     * Removes the view of the task; returns the task id, or "" when no view had it.
     */
    String removeView(String taskId);
}
