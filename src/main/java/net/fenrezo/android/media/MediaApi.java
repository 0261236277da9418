/*
 * Declares the media library's server calls as annotated methods. The shared ready instance is
 * built by XLApiManager, and each call posts its arguments under the given parameter names.
 */
package net.fenrezo.android.media;

import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.media.resourceselect.model.RE_GetResources;

/**
 * OpenAPI calls of the media library.
 */
public interface MediaApi {

    MediaApi ready = XLApiManager.ready().getApi(MediaApi.class);

    // 云盘资源，按课程和类型分页（type "0" 为全部）
    @POST("yunpan/getYunResource")
    XLCall<RE_GetResources> getYunResource(@Param("lessonId") String lessonId,
                                           @Param("type") String type,
                                           @Param("page") int page,
                                           @Param("pageSize") int pageSize);
}
