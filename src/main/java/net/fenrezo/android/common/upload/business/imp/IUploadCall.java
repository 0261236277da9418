package net.fenrezo.android.common.upload.business.imp;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;

/**
 * The publish step of an upload task: once the files are uploaded, builds the call that publishes
 * them with the task's params.
 */
public interface IUploadCall<T extends RE_Result> {

    XLCall<T> setResource(HashMap<String, Object> params, List<M_Resource> firstList, List<M_Resource> secondList);
}
