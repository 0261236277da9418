/*
 * Declares the client-side HTTP contract for circle posts, comments, activities, registrations,
 * resources and banners, for spaces and their managers, for study groups and for class management.
 * Each method names a POST path relative to a base the interface does not set. Its @Param strings
 * give the request field names, and the type argument of its XLCall names the model the response
 * is read into. The only state is the constant ready, which holds the instance XLApiManager builds
 * for this interface. Several paths are declared by more than one method with different fields or
 * response models, so a path change must be made on every declaration that shares it.
 */
package net.fenrezo.space.util;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.login.model.RE_Login;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.Cache;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.space.model.M_SuccessPostInfo;
import net.fenrezo.space.model.RE_AttentionSpace;
import net.fenrezo.space.model.RE_DefaultSpace;
import net.fenrezo.space.model.RE_GetClasses;
import net.fenrezo.space.model.RE_ManageConfig;
import net.fenrezo.space.model.RE_MyDefaultSpace;
import net.fenrezo.space.model.RQ_GroupChild;
import net.fenrezo.space.model.ReClassMember;
import net.fenrezo.space.model.ReGetActivityUrl;
import net.fenrezo.space.model.ReHotSpace;
import net.fenrezo.space.model.ReSelectPeriod;
import net.fenrezo.space.model.ReSelectSubject;
import net.fenrezo.space.model.re.REGetJoinClassRecord;
import net.fenrezo.space.model.re.RE_ActPic;
import net.fenrezo.space.model.re.RE_ActivateSpaceType;
import net.fenrezo.space.model.re.RE_ActivityDetailFile;
import net.fenrezo.space.model.re.RE_ActivityList;
import net.fenrezo.space.model.re.RE_Attention;
import net.fenrezo.space.model.re.RE_BannerStore;
import net.fenrezo.space.model.re.RE_CircleActCount;
import net.fenrezo.space.model.re.RE_CircleClassMemberParent;
import net.fenrezo.space.model.re.RE_CircleRegisterDetail;
import net.fenrezo.space.model.re.RE_CircleStar;
import net.fenrezo.space.model.re.RE_CommentCircle;
import net.fenrezo.space.model.re.RE_FansList;
import net.fenrezo.space.model.re.RE_GetBannedHour;
import net.fenrezo.space.model.re.RE_GetMoreEvaluation;
import net.fenrezo.space.model.re.RE_GroupDetail;
import net.fenrezo.space.model.re.RE_GroupNum;
import net.fenrezo.space.model.re.RE_InterestedSpaces;
import net.fenrezo.space.model.re.RE_LearnGroupList;
import net.fenrezo.space.model.re.RE_MemberList;
import net.fenrezo.space.model.re.RE_MyScoreList;
import net.fenrezo.space.model.re.RE_MySubjects;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.model.re.RE_PostDetailList;
import net.fenrezo.space.model.re.RE_PraiseUserList;
import net.fenrezo.space.model.re.RE_Reward;
import net.fenrezo.space.model.re.RE_ShareCircle;
import net.fenrezo.space.model.re.RE_ShareUrl;
import net.fenrezo.space.model.re.RE_UpdateSpaceIcon;
import net.fenrezo.space.model.re.RE_VoteList;
import net.fenrezo.space.model.re.RE_Workmates;
import net.fenrezo.space.model.re.ReActivityManageTeam;
import net.fenrezo.space.model.re.ReClasses;
import net.fenrezo.space.model.re.ReGetArgument;
import net.fenrezo.space.model.re.ReGetClassCode;
import net.fenrezo.space.model.re.ReModifyClassCode;
import net.fenrezo.space.model.re.ReQuerySummary;
import net.fenrezo.space.model.re.ReSearchRegister;
import net.fenrezo.space.model.re.ReSpaceResourceList;
import net.fenrezo.space.model.re.ReTeacherSpace;
import net.fenrezo.space.model.re.ReUserSearchList;
import net.fenrezo.space.model.re.Re_FavoriteSpace;
import net.fenrezo.space.model.re.Re_MyTotalPraise;
import net.fenrezo.space.model.re.Re_SearchSpace;
import net.fenrezo.space.model.re.Re_ShortSpace;
import net.fenrezo.space.model.re.Re_Space;

public interface Api {

    /**
     * As an interface field this is implicitly public static final, and it is set once, when Api
     * is first initialized. If XLApiManager.ready() or getApi throws there, the JVM reports it as
     * an ExceptionInInitializerError, and later uses of Api then fail with NoClassDefFoundError.
     */
    Api ready = XLApiManager.ready().getApi(Api.class);

    /**
     * 圈子
     */
    @POST("circle/moreEvaluation")
    XLCall<RE_GetMoreEvaluation> getMoreEvaluation(@Param("timeline") String timeline, @Param("postId") String postId, @Param("studentId") String studentId);

    //圈子获取小黑屋小时数
    @POST("circle/banned/getBannedHour")
    XLCall<RE_GetBannedHour> getBannedHour();

    //保存帖子小黑屋小时数
    @POST("circle/banned/saveBanned")
    XLCall<RE_Result> banUser(@Param("userId") String userId, @Param("hour") String hour, @Param("relationType") int type, @Param("relationId") String id, @Param("evaluationId") String evaId);

    /**
     * postInfo is typed Object, so nothing here checks its shape. The response uses the same
     * M_SuccessPostInfo model as circleUpdateActivityInfo.
     */
    @POST("circle/publishPost")
    XLCall<M_SuccessPostInfo> publishPost(@Param("postInfo") Object postInfo, @Param("studentId") String id);

    /**
     * This overloads Object.getClass() only by argument count. A call with no argument still
     * returns the runtime class, not this request, so the studentId argument must always be
     * passed.
     */
    @POST("circle/class")
    XLCall<ReClasses> getClass(@Param("studentId") String studentId);

    /**
     * mark is sent as a String, the same type getPostInfoList uses for its mark filter.
     */
    @POST("circle/setMark")
    XLCall<RE_Result> setMark(@Param("postId") String postId, @Param("mark") String mark);

    @POST("circle/updateActivityInfo")
    XLCall<M_SuccessPostInfo> circleUpdateActivityInfo(@Param("postId") String postId, @Param("postInfo") Object postInfo);

    /**
     * The Java name is deleteCircle, but the path is circle/deletePost and the body holds only
     * postId and studentId.
     */
    @POST("circle/deletePost")
    XLCall<RE_Result> deleteCircle(@Param("postId") String postId, @Param("studentId") String studentId);

    @POST("circle/getPostInfos")
    XLCall<RE_PostDetailList> getPostInfoList(@Cache String cache, @Param("spaceId") String spaceId, @Param("timeline") String timeline, @Param("mark") String mark, @Param("type") String type, @Param("studentId") String studentId);

    @POST("studygroup/student/getMyTotalPraise")
    XLCall<Re_MyTotalPraise> getMyTotalPraise();

    /**
     * Paging here uses int page and pageSize, unlike the time strings the circle lists take.
     */
    @POST("studygroup/student/getMyPraiseList")
    XLCall<RE_MyScoreList> getMyScoreList(@Param("subjectId") String subjectId, @Param("page") int page, @Param("pageSize") int pageSize);

    @POST("studygroup/student/getMySubject")
    XLCall<RE_MySubjects> getMySubject();

    @POST("circle/viewWatchPostInfo")
    XLCall<RE_PostDetailList> getPostInfoNew(@Cache String cache, @Param("timeline") String timeline, @Param("type") String type,
                                             @Param("studentId") String studentId);

    /**
     * The Java timeline goes out as time. show and type are ints here, while getPostInfoList and
     * getPostInfoNew send type as a String.
     */
    @POST("circle/collect/viewCollectInfo")
    XLCall<RE_PostDetailList> viewCollectInfo(@Param("show") int show, @Param("time") String timeline, @Param("postId") String postId, @Param("type") int type);

    /**
     * files is sent as a list of M_Resource objects. The Java parameter id goes out as studentId,
     * and evaluationId and evadUserId travel as two separate fields.
     */
    @POST("circle/comment")
    XLCall<RE_CommentCircle> commentCircle(@Param("postId") String postId, @Param("content") String content, @Param("evaluationId") String evaluationId,
                                           @Param("evadUserId") String evadUserId, @Param("studentId") String id, @Param("files") List<M_Resource> files);

    /**
     * type is a String here. The same postId and studentId pair appears on most circle post calls.
     */
    @POST("circle/praise")
    XLCall<RE_Result> doPraise(@Param("postId") String postId, @Param("objId") String objId, @Param("type") String type, @Param("studentId") String studentId);

    @POST("circle/uncomment")
    XLCall<RE_Result> unComment(@Param("postId") String postId, @Param("commentId") String commentId, @Param("studentId") String studentId);

    /**
     * This takes evaluationId alongside postId, plus a time string for the list position.
     */
    @POST("circle/praiseUser")
    XLCall<RE_PraiseUserList> praiseUser(@Param("postId") String postId, @Param("evaluationId") String evaluationId, @Param("time") String time, @Param("studentId") String studentId);

    @POST("circle/collect/collect")
    XLCall<RE_Result> collect(@Param("postId") String postId);

    /**
     * This is keyed by postId at circle/getFiles. getFiles reads the same RE_ActivityDetailFile
     * model but is keyed by spaceId at circle/space/getFiles.
     */
    @POST("circle/getFiles")
    XLCall<RE_ActivityDetailFile> getActivityFiles(@Param("postId") String postId, @Param("lastTime") String lastTime);

    /**
     * activityType and lastTime are both Strings; only spaceId selects the space.
     */
    @POST("circle/getActivityList")
    XLCall<RE_ActivityList> getActivityList(@Param("spaceId") String spaceId, @Param("activityType") String activityType, @Param("lastTime") String lastTime);

    @POST("circle/actPic")
    XLCall<RE_ActPic> actPic();

    // 圈子-获取外链借口
    @POST("circle/getAdvertUrl")
    XLCall<ReGetActivityUrl> getActivityUrl();

    @POST("circle/reward/getReward")
    XLCall<RE_Reward> getReward();

    @POST("circle/reward/readReward")
    XLCall<RE_Result> readReward(@Param("id") String id);

    // 圈子- 获取分享地址

    @POST("circle/getPostUrl")
    XLCall<RE_ShareUrl> getShareUrl();

    /**
     * It takes no arguments and reads into RE_ActivateSpaceType.
     */
    @POST("circle/space/queryActivateSpaceType")
    XLCall<RE_ActivateSpaceType> queryActivateSpaceType();


    @POST("circle/space/getSpace")
    XLCall<Re_Space> getSpace(@Cache String cacheKey, @Param("spaceId") String spaceId, @Param("spaceUserId") String spaceUserId, @Param("studentId") String studentId);

    @POST("circle/space/getShortSpace")
    XLCall<Re_ShortSpace> getShortSpace(@Cache String cacheKey, @Param("spaceId") String spaceId, @Param("spaceUserId") String spaceUserId, @Param("studentId") String studentId);

    /**
     * circle/space/favoriteSpace is declared twice. This one sends spaceId and reads
     * Re_FavoriteSpace; favoriteSpace sends no fields and reads ReHotSpace.
     */
    @POST("circle/space/favoriteSpace")
    XLCall<Re_FavoriteSpace> getFavoriteSpace(@Param("spaceId") String spaceId);

    @POST("circle/space/getFiles")
    XLCall<RE_ActivityDetailFile> getFiles(@Param("spaceId") String spaceId, @Param("lastTime") String lastTime);

    // 圈子计数

    @POST("circle/userRegisterCount")
    XLCall<RE_CircleActCount> getCircleActCount(@Param("postId") String postId, @Param("schoolId") String schoolId, @Param("registerType") String registerType);

    /**
     * Only studentId is sent; the result is read into RE_CircleClassMemberParent.
     */
    @POST("circle/parentMember")
    XLCall<RE_CircleClassMemberParent> getCircleClassMemberParent(@Param("studentId") String studentId);

    // getCircleRegisterDetail
    @POST("circle/getRegisterDetail")
    XLCall<RE_CircleRegisterDetail> getCircleRegisterDetail(@Param("postId") String postId, @Param("registerType") String registerType, @Param("lastTime") String lastTime);

    // remove
    @POST("circle/deleteRegister")
    XLCall<RE_Result> deleteRegister(@Param("postId") String postId);

    /**
     * This shares circle/deleteRegister with deleteRegister, which sends only postId. This one
     * adds userId and schoolId.
     */
    @POST("circle/deleteRegister")
    XLCall<RE_Result> circleDeleteRegister(@Param("userId") String userId, @Param("postId") String postId, @Param("schoolId") String schoolId);

    // add

    @POST("circle/addRegister")
    XLCall<RE_Result> addRegister(@Param("postId") String postId);


    // 圈子-获取班级成员接口
    @POST("circle/classmember")
    XLCall<ReClassMember> classMember(@Param("classId") String classId, @Param("schoolId") String schoolId);


    // 圈子-发起投票
    @POST("circle/vote")
    XLCall<RE_VoteList> circleVote(@Param("newOptionId") String id, @Param("studentId") String studentId);


    /**
     * The wire names differ from the Java ones: averTime goes as createTime, activeId as postId
     * and userName as searchName.
     */
    @POST("circle/searchRegister")
    XLCall<ReSearchRegister> searchRegister(@Param("createTime") String averTime, @Param("postId") String activeId, @Param("searchName") String userName);

    /**
     * id goes out as userId and activeId as postId. status is a free String, so its values are not
     * constrained here.
     */
    @POST("circle/auditRegister")
    XLCall<RE_Result> circleAuditRegister(@Param("userId") String id, @Param("postId") String activeId, @Param("status") String status);

    // 圈子放榜
    @POST("circle/heat")
    XLCall<RE_CircleStar> circleHeatRank(@Param("month") String month, @Param("spaceId") String spaceId, @Param("schoolId") String schoolId, @Param("heatType") int heatType);


    /**
     * The Java parameter is activityId, but the field sent is spaceId, matching
     * removeActivityManage and saveActivityManage.
     */
    @POST("circle/activityManageteam")
    XLCall<ReActivityManageTeam> activityManageTeam(@Param("spaceId") String activityId);

    @POST("circle/removeActivityManage")
    XLCall<RE_Result> removeActivityManage(@Param("spaceId") String spaceId, @Param("removeUserId") String removeUserId);

    /**
     * userIds is one String, not a list, unlike the List<String> ids that resourceDelete and
     * resourceMove send.
     */
    @POST("circle/saveActivityManage")
    XLCall<RE_Result> saveActivityManage(@Param("spaceId") String spaceId, @Param("userIds") String userIdS);

    /**
     * isGetAllClass is passed as a String rather than a boolean.
     */
    @POST("member/GetClasses")
    XLCall<RE_GetClasses> getClasses(@Param("isGetAllClass") String isGetAllClass);

    @POST("circle/space/interestedSpace")
    XLCall<RE_InterestedSpaces> getInterestedSpaces(@Param("pageIndex") int pageIndex);


    @POST("circle/resource/getAllSubjectAndGrade")
    XLCall<ReUserSearchList> getAllSubjectAndGrade();


    @POST("circle/resource/getUserSearchList")
    XLCall<ReUserSearchList> getUserSearchList();

    /**
     * All seven fields are Strings, including fileSize. The key field's wire name is filekey with
     * a lowercase k.
     */
    @POST("circle/resource/save")
    XLCall<RE_Result> saveResource(@Param("fileName") String fileName, @Param("fileSize") String fileSize, @Param("fileSuffix") String fileSuffix, @Param("filekey") String filekey, @Param("gradeId") String gradeId,
                                   @Param("shareUserId") String shareUserId, @Param("subjectId") String subjectId);

    /**
     * gradeId, subjectId and extType filter the list, and int page and pageSize page it.
     */
    @POST("circle/resource/list")
    XLCall<ReSpaceResourceList> spaceResourceList(@Param("gradeId") String gradeId, @Param("subjectId") String subjectId, @Param("extType") String extType, @Param("page") int page, @Param("pageSize") int pageSize);

    // 删除圈子资料
    @POST("circle/resource/delete")
    XLCall<RE_Result> resourceDelete(@Param("ids") List<String> ids);

    // 圈子资料移动到

    @POST("circle/resource/move")
    XLCall<RE_Result> resourceMove(@Param("gradeId") String gradeId, @Param("subjectId") String subjectId, @Param("ids") List<String> ids);

    // 圈子资料重命名
    @POST("circle/resource/rename")
    XLCall<RE_Result> resourceRename(@Param("id") String id, @Param("fileName") String fileName);

    // 圈子 资料置顶
    @POST("circle/resource/sticky")
    XLCall<RE_Result> resourceSticky(@Param("id") String id, @Param("oldStickyStatus") String sticky);

    // 取关
    @POST("circle/attention/delAttention")
    XLCall<RE_Result> delAttention(@Param("spaceId") String spaceId);

    // 修改虚拟班级
    @POST("member/walkingclass/edit")
    XLCall<RE_Result> modifyVirtualClass(@Param("classId") String classId, @Param("gradeId") String gradeId, @Param("subjects") String subjects, @Param("walkingClassName") String classname);

    // 退出虚拟班级
    @POST("member/walkingclass/quitFromWalkingClass")
    XLCall<RE_Result> quitFromWalkingClass(@Param("classId") String classId, @Param("studentId") String studentId);

    // 删除老师班级

    @POST("member/deleteTeacherClass")
    XLCall<RE_Result> deleteTeacherClass(@Param("classId") String classId, @Param("classType") String classType);

    /**
     * It returns a single RE_PostDetail, as opposed to the RE_PostDetailList of the list calls.
     */
    @POST("circle/getPostDetail")
    XLCall<RE_PostDetail> getPostDetail(@Param("postId") String postId, @Param("studentId") String studentId);

    @POST("circle/report/getArgument")
    XLCall<ReGetArgument> getArgument();

    /**
     * reportType is an int, while reportId, argument and remark are Strings.
     */
    @POST("circle/report/setReport")
    XLCall<RE_Result> setReport(@Param("reportType") int reportType, @Param("reportId") String reportId, @Param("argument") String argument, @Param("remark") String remark);

    /**
     * The single field sent is named kid.
     */
    @POST("circle/shareSpace")
    XLCall<RE_ShareCircle> shareSpace(@Param("kid") String kid);

    @POST("circle/banner/store")
    XLCall<RE_BannerStore> getBannerStore(@Param("sType") String sType, @Param("spaceId") String spaceId);

    /**
     * price takes the nested PriceBean type from RE_BannerStore, the model getBannerStore reads
     * into, so a price object from that response can be passed straight back.
     */
    @POST("circle/banner/buy")
    XLCall<RE_Result> buyBanner(@Param("bannerId") String bannerId, @Param("price") RE_BannerStore.WrapperBean.BannersBean.PriceBean price, @Param("sType") String sType);

    @POST("circle/banner/use")
    XLCall<RE_Result> useBanner(@Param("bannerId") String bannerId, @Param("sType") String sType, @Param("spaceId") String spaceId);

    @POST("circle/attention/saveAttention")
    XLCall<RE_Attention> saveAttention(@Param("spaceId") String spaceId);

    @POST("circle/attention/mydefaultSpace")
    XLCall<RE_MyDefaultSpace> defaultSpace(@Cache String cacheKey);

    /**
     * The field is timeLine with a capital L, the same spelling attentionSpace uses.
     */
    @POST("circle/attention/initiativeSpace")
    XLCall<RE_DefaultSpace> initiativeSpace(@Cache String cacheKey, @Param("timeLine") String timeLine);

    /**
     * startTime and size are Strings here, as in searchColleague.
     */
    @POST("circle/attention/queryFanList")
    XLCall<RE_FansList> queryFanList(@Param("spaceId") String spaceId, @Param("searchName") String searchName, @Param("type") String type, @Param("startTime") String startTime, @Param("size") String size);

    // 学习小组
    @POST("studygroup/teacher/createGroup")
    XLCall<RE_Result> createGroup(@Param("classId") String classId, @Param("groupChilds") List<RQ_GroupChild> groupChilds, @Param("groupName") String groupName);

    /**
     * Children to remove go as a list of id strings, while edited children go as full
     * RQ_GroupChild objects, the same type createGroup sends.
     */
    @POST("studygroup/teacher/editGroup")
    XLCall<RE_Result> editGroup(@Param("classId") String classId, @Param("deleteGroupChildList") List<String> deleteGroupChildList, @Param("editGroupChildList") List<RQ_GroupChild> editGroupChildList,
                                @Param("groupId") String groupId, @Param("groupName") String groupName);

    @POST("studygroup/teacher/deleteGroup")
    XLCall<RE_Result> deleteLearnGroup(@Param("groupId") String groupId);

    /**
     * getGroupNum and getLearnGroupList both take only classId but read different models.
     */
    @POST("studygroup/teacher/getGroupNum")
    XLCall<RE_GroupNum> getGroupNum(@Param("classId") String classId);

    @POST("studygroup/teacher/getGroupList")
    XLCall<RE_LearnGroupList> getLearnGroupList(@Param("classId") String classId);

    @POST("studygroup/teacher/viewGroup")
    XLCall<RE_GroupDetail> viewGroup(@Param("groupId") String groupId);

    // 班级管理
    @POST("studentManagement/checkJoinClass")
    XLCall<RE_Result> checkJoinClass(@Param("applyIds") String applyIds, @Param("operateType") String operateType);

    @POST("studentManagement/getClassCode")
    XLCall<ReGetClassCode> getClassCode(@Param("classId") String classId);

    @POST("studentManagement/getJoinClassRecord")
    XLCall<REGetJoinClassRecord> getJoinClassRecord(@Param("classId") String classId);

    /**
     * isCheck is sent as an int.
     */
    @POST("studentManagement/modifyClassCheck")
    XLCall<RE_Result> modifyClassCheck(@Param("classId") String classId, @Param("isCheck") int isCheck);

    @POST("studentManagement/modifyClassCode")
    XLCall<ReModifyClassCode> modifyClassCode(@Param("classId") String classId);

    @POST("member/updateStudentInfo")
    XLCall<RE_Result> updateStudentInfo(@Param("userId") String userId, @Param("realName") String realName);

    /**
     * The response is read into RE_Login from the common login package, not into RE_Result.
     */
    @POST("system/resetPassword")
    XLCall<RE_Login> resetPassword(@Param("userIds") String userIds);



    /**
     * 空间
     */

    // 获取空间管理团队
    @POST("circle/space/manageteam")
    XLCall<RE_MemberList> getSpaceMember(@Param("spaceId") String spaceId, @Param("key") String key);

    // 获取管理员或主管的信息
    @POST("space/queryMemberList")
    XLCall<RE_MemberList> getMemberList(@Param("spaceId") String spaceId, @Param("type") String type);

    // 获取空间的权限信息
    @POST("space/getManageConfig")
    XLCall<RE_ManageConfig> getManageConfig(@Param("spaceId") String spaceId);

    // 保存管理员或主管

    @POST("space/saveManageOrChief")
    XLCall<RE_Result> saveManageOrChief(@Param("spaceId") String spaceId, @Param("userIds") String userIds, @Param("type") String type);


    // 修改空间
    @POST("space/updateSummaryAndName")
    XLCall<RE_Result> updateSummaryAndName(@Param("spaceId") String spaceId, @Param("summary") String summary, @Param("spaceName") String spaceName,
                                           @Param("periodId") String pid, @Param("subjectId") String subId);

    // 修改简介
    @POST("space/updateSummaryAndName")
    XLCall<RE_Result> updateSummaryAndName(@Param("spaceId") String spaceId, @Param("summary") String summary);

    // 修改头像
    @POST("space/updateIcon")
    XLCall<RE_UpdateSpaceIcon> updateSpaceIcon(@Param("spaceId") String spaceId, @Param("icon") String icon);

    /**
     * The removed users go in the field userDeleted, whereas saveManageOrChief and inviteChief use
     * userIds.
     */
    @POST("space/deleteManageOrChief")
    XLCall<RE_Result> deleteManageOrChief(@Param("spaceId") String spaceId, @Param("userDeleted") String userDeleted, @Param("type") String type);

    @POST("space/inviteChief")
    XLCall<RE_Result> inviteChief(@Param("spaceId") String spaceId, @Param("userIds") String userIds);

    /**
     * configMap is declared as HashMap<String, String>, so callers must pass a HashMap, not any
     * Map.
     */
    @POST("space/savePermConfig")
    XLCall<RE_Result> savePermConfig(@Param("spaceId") String spaceId, @Param("permType") String permType, @Param("configMap") HashMap<String, String> configMap);

    /**
     * circle/space/attentionspace is declared twice. This one also sends spaceName and spaceId.
     */
    @POST("circle/space/attentionspace")
    XLCall<RE_AttentionSpace> attentionSpace(@Param("timeLine") String timeLine, @Param("spaceName") String spaceName, @Param("spaceId") String spaceId);

    /**
     * This shares the path of attentionSpace but sends only timeLine.
     */
    @POST("circle/space/attentionspace")
    XLCall<RE_AttentionSpace> selfAttentionSpace(@Param("timeLine") String timeLine);

    @POST("circle/space/createFamousSpace")
    XLCall<ReTeacherSpace> createFamousSpace(@Param("spaceName") String spaceName, @Param("periodId") String periodId, @Param("subjectId") String subjectId, @Param("desc") String desc);

    @POST("circle/space/createResearchSpace")
    XLCall<ReTeacherSpace> createResearchSpace(@Param("subjectId") String subjectId, @Param("spaceName") String spaceName, @Param("desc") String desc, @Param("spaceTypeEnum") String spaceTypeEnum);

    @POST("circle/space/favoriteSpace")
    XLCall<ReHotSpace> favoriteSpace();

    @POST("circle/space/hotSpace")
    XLCall<ReHotSpace> hotSpace(@Cache String cacheKey, @Param("topType") int topType, @Param("pageIndex") int pageIndex);

    @POST("circle/space/researchSpace")
    XLCall<Re_SearchSpace> researchSpace(@Cache String cacheKey);

    /**
     * sortType and pageIndex are ints, and content is the search text.
     */
    @POST("circle/space/querySpace")
    XLCall<ReHotSpace> searchSpace(@Param("content") String content, @Param("pageIndex") int pageIndex, @Param("sortType") int sortType);

    /**
     * The Java name is searchColleague, but the path is circle/space/search. It reads RE_Workmates
     * and pages with startTime and size Strings.
     */
    @POST("circle/space/search")
    XLCall<RE_Workmates> searchColleague(@Param("spaceId") String spaceId, @Param("searchName") String searchName, @Param("startTime") String startTime, @Param("size") String size);

    /**
     * spaceTypeEnum is passed as a String, the same field createResearchSpace sends.
     */
    @POST("circle/space/querySummary")
    XLCall<ReQuerySummary> querySummary(@Param("spaceTypeEnum") String spaceTypeEnum);

    @POST("circle/space/selectPeriod")
    XLCall<ReSelectPeriod> selectPeriod();

    @POST("circle/space/selectSubject")
    XLCall<ReSelectSubject> selectSubject();


}
