/*
 * Declares the shared server calls as annotated interface methods. Each @POST path with its @Param
 * arguments describes one request, and XLApiManager supplies the implementation; every method
 * returns an XLCall that the caller still has to run. The six upload methods carry
 * @BaseUrl(ConfigManager.UPLOAD_HOST), while dealPushToken and getSingleRedEnvelope leave the host
 * to XLApiManager. The block upload calls share one value: the saveToken returned by
 * blockUploadInit must go into each blockBatchIsExist entry, each uploadBlock and the final
 * blockUploadComplete. All blocks must be sent before blockUploadComplete is called. The timestamp
 * parameters are sent exactly as the caller passes them.
 */
package net.fenrezo.android.common;

import java.io.File;
import java.util.List;

import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.redenvelope.RE_OpenRedEnvelope;
import net.fenrezo.android.common.upload.model.RE_BatchCheckExist;
import net.fenrezo.android.common.upload.model.Re_BlockBatchCheck;
import net.fenrezo.android.common.upload.model.Re_BlockComplete;
import net.fenrezo.android.common.upload.model.Re_BlockInit;
import net.fenrezo.android.common.upload.model.Re_BlockUpload;
import net.fenrezo.android.common.upload.model.Re_FileUpload;
import net.fenrezo.android.common.upload.model.ResultJson;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.BaseUrl;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;

/**
 * Calls shared by all modules. The methods with a BaseUrl go to the file server (signed as
 * FileSystem API), the others to the OpenAPI.
 */
public interface CommonApi {

    /**
     * As an interface field this is implicitly public, static and final. The implementation from
     * XLApiManager.ready().getApi is therefore created once, when CommonApi is first initialized,
     * and all callers share it. For example, CommonApi.ready.batchFileIsExist(md5List) hands back
     * an XLCall<RE_BatchCheckExist> that is ready to run. If the getApi call throws at that
     * moment, the error appears as a failure to initialize CommonApi, on the first access from any
     * code.
     */
    CommonApi ready = XLApiManager.ready().getApi(CommonApi.class);

    // 单文件上传（10M以下）
    @BaseUrl(ConfigManager.UPLOAD_HOST)
    @POST("upload/upload")
    XLCall<Re_FileUpload> upload(@Param("md5") String md5,
                                 @Param("fileSize") long fileSize,
                                 @Param("file") File file,
                                 @Param("fileType") String fileType,
                                 @Param("timestamp") long timestamp);

    // 批量秒传检测，返回服务器上已存在的文件
    @BaseUrl(ConfigManager.UPLOAD_HOST)
    @POST("upload/batchFileIsExist")
    XLCall<RE_BatchCheckExist> batchFileIsExist(@Param("md5List") List<String> md5List);

    // 分片上传初始化，返回 savetoken
    @BaseUrl(ConfigManager.UPLOAD_HOST)
    @POST("upload/blockUploadInit")
    XLCall<Re_BlockInit> blockUploadInit(@Param("fileSize") long fileSize,
                                         @Param("blockCount") int blockCount,
                                         @Param("md5") String md5,
                                         @Param("fileType") String fileType,
                                         @Param("timestamp") long timestamp);

    // 分片批量检测，每项为 {"saveToken","blockHash","blcokIndex"} 的 json
    @BaseUrl(ConfigManager.UPLOAD_HOST)
    @POST("upload/blockBatchIsExist")
    XLCall<Re_BlockBatchCheck> blockBatchIsExist(@Param("blockInfoList") List<String> blockInfoList);

    // 上传一个分片
    @BaseUrl(ConfigManager.UPLOAD_HOST)
    @POST("upload/uploadBlock")
    XLCall<Re_BlockUpload> uploadBlock(@Param("host") String host,
                                       @Param("saveToken") String saveToken,
                                       @Param("blockMd5") String blockMd5,
                                       @Param("blockIndex") int blockIndex,
                                       @Param("block") byte[] block,
                                       @Param("timestamp") long timestamp);

    // 分片全部上传后合并文件，返回 fileKey
    @BaseUrl(ConfigManager.UPLOAD_HOST)
    @POST("upload/blockUploadComplete")
    XLCall<Re_BlockComplete> blockUploadComplete(@Param("host") String host,
                                                 @Param("saveToken") String saveToken,
                                                 @Param("timestamp") long timestamp);

    // 上传头像文件，返回 fileKey
    @BaseUrl(ConfigManager.UPLOAD_HOST)
    @POST("upload/uploadHead")
    XLCall<ResultJson> uploadHead(@Param("md5") String md5,
                                  @Param("fileSize") long fileSize,
                                  @Param("file") File file,
                                  @Param("fileType") String fileType,
                                  @Param("timestamp") long timestamp);

    // 登记极光推送的 registrationId
    @POST("push/dealPushToken")
    XLCall<RE_Result> dealPushToken(@Param("token") String token,
                                    @Param("registrationId") String registrationId,
                                    @Param("deviceType") String deviceType);

    // 某个动作之后领取的单个红包
    @POST("redEnvelope/getSingleRedEnvelope")
    XLCall<RE_OpenRedEnvelope> getSingleRedEnvelope(@Param("actionType") String actionType);
}
