/*
 * Describes one upload task: a compress or upload phase, a state ranging from waiting through
 * upload and publish to completion, two resource lists, size and count progress, and a callback
 * for events. Builder gathers the resources, a call object, named params, a tag and the two
 * messages. build then creates an UploadTask with an id from UploadHelper.createTaskId and copies
 * these into it. It fills fixed default success and failure texts when none were given.
 */
package net.fenrezo.android.common.upload.business.imp;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.upload.business.UploadHelper;
import net.fenrezo.android.common.upload.business.UploadTask;
import net.fenrezo.android.core.http.RE_Result;

public interface IUploadTask {

    enum UploadType {
        COMPRESS,//压缩
        UPLOAD//上传
    }


    enum UploadState {
        WAIT,//等待
        START,//开始
        RUNNING,//上传
        FAIL,//失败
        SUCCESS,//文件成功
        PUBLISHING,//发布中
        PUBLISH_FAIL,//发布失败
        PUBLISH_SUCCESS,//发布成功
        COMPLETE//任务完成
    }

    UploadType getType();


    @Nullable
    List<M_Resource> getFirstResourceList();

    void setResources(List<M_Resource> firstList, List<M_Resource> secondList);

    @Nullable
    List<M_Resource> getSecondResourceList();

    void start(String delegateTag);

    void reset();

    void stop();

    void complete();

    boolean isRunning();

    UploadState getState();

    void setCallback(IUpload.CallBack callback);

    String getFileName();

    long totalSize();

    long successSize();

    int successCount();

    int totalCount();

    void setDelegateTag(String delegateTag);

    String getDelegateTag();

    Object getTag();

    String getTaskId();

    boolean isPublishSuccess();

    String getErrorMessage();

    RE_Result getResult();

    int getProgress();


    class Builder {
        private List<M_Resource> mFirstList;
        private List<M_Resource> mSecondList;
        private IUploadCall mIUploadCall;
        private HashMap<String, Object> mObjects = new HashMap<>();
        private Object tag;
        private String successMessage;
        private String errorMessage;

        public Builder setIUploadCall(IUploadCall iUploadCall) {
            // The check runs at set time and throws at once, before anything is stored. Any
            // Context or Fragment is rejected, and the thrown message says a globally held
            // reference leaks memory.
            if (iUploadCall instanceof Context || iUploadCall instanceof Fragment) {
                throw new RuntimeException("请使用 局部变量 全局变量会导致内存泄漏");
            }
            mIUploadCall = iUploadCall;
            return this;
        }

        public Builder param(String key, Object value) {
            mObjects.put(key, value);
            return this;
        }

        /**
         * A null resource clears the first list instead of adding a null entry. Otherwise any
         * earlier list is replaced by a new list holding exactly this one resource.
         */
        public Builder firstList(M_Resource resource) {
            if (resource == null) {
                mFirstList = null;
            } else {
                mFirstList = new ArrayList<>(1);
                mFirstList.add(resource);

            }
            return this;
        }

        /**
         * Keeps the caller's list reference as given, without copying it; passing null clears the
         * first list.
         */
        public Builder firstList(List<M_Resource> mFirstList) {
            this.mFirstList = mFirstList;
            return this;
        }

        /**
         * Same rule as the single-resource firstList: null clears the list, anything else becomes
         * a one-element list.
         */
        public Builder secondList(M_Resource resource) {
            if (resource == null) {
                mSecondList = null;
            } else {
                mSecondList = new ArrayList<>(1);
                mSecondList.add(resource);
            }
            return this;
        }

        public Builder secondList(List<M_Resource> mSecondList) {
            this.mSecondList = mSecondList;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder successMessage(String successMessage) {
            this.successMessage = successMessage;
            return this;
        }

        public Builder errorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        /**
         * The tag and call object are set only when non-null. An unset tag or call leaves the new
         * task's own default in place.
         */
        public IUploadTask build() {
            UploadTask uploadTask = new UploadTask(UploadHelper.createTaskId());
            if (tag != null) {
                uploadTask.setTag(tag);
            }
            uploadTask.setResources(mFirstList, mSecondList);
            if (mIUploadCall != null) {
                uploadTask.setIUploadCall(mIUploadCall);
            }
            // The param map is passed even when no param was added, so the task always receives a
            // map, possibly empty.
            uploadTask.setParams(mObjects);
            // Null or empty messages fall back to fixed defaults. The defaults are written back
            // into the builder fields, so later builds from the same builder reuse them.
            if (TextUtils.isEmpty(successMessage)) {
                successMessage = "发布成功";
            }
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = "发布失败";
            }
            uploadTask.setSuccessMessage(successMessage);
            uploadTask.setErrorMessage(errorMessage);
            return uploadTask;
        }
    }
}
