/*
 * Declares the app's server endpoints as annotated methods. Each method names a path relative to
 * the configured base URL and maps its arguments to named request parameters with @Param. Each
 * returns an XLCall typed with the model the reply is parsed into. Callers reach a ready
 * implementation through the shared ready field. All methods but one use POST. The file-conversion
 * check instead uses GET against its own base URL set by @BaseUrl. Some paths appear twice with
 * different return types, so one reply can be read as different models.
 */
package net.fenrezo.im.util;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.annotation.BaseUrl;
import net.fenrezo.android.core.http.annotation.Cache;
import net.fenrezo.android.core.http.annotation.GET;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.greendao.entity.ServerGroupChatDetail;
import net.fenrezo.im.model.GetMessageList;
import net.fenrezo.im.model.Notification;
import net.fenrezo.im.model.RE_CouldCreateGroup;
import net.fenrezo.im.model.RE_CreateParentGroup;
import net.fenrezo.im.model.RE_GetRongcloudToken;
import net.fenrezo.im.model.RE_IsSpaceFriend;
import net.fenrezo.im.model.RE_QuerySchoolByName;
import net.fenrezo.im.model.ReGetContactUser;
import net.fenrezo.im.model.ReGetGroupChat;
import net.fenrezo.im.model.ReGetGroupChats;
import net.fenrezo.im.model.ReGetParentGroupCandidate;
import net.fenrezo.im.model.ReGetParentGroupChat;
import net.fenrezo.im.model.ReGetSeverUsers;
import net.fenrezo.im.model.ReGetTeacherClass;
import net.fenrezo.im.model.ReOperateGroup;
import net.fenrezo.im.model.ReQueryGroupMemberCount;
import net.fenrezo.im.model.ReadUserList;
import net.fenrezo.im.model.message.RE_isConverted;

public interface Api {
    /**
     * An interface field is implicitly static and final, so this instance is built once from
     * XLApiManager when the interface is first used and is shared by every caller.
     */
    Api ready = XLApiManager.ready().getApi(Api.class);

    @POST("notify2017/querySchoolByName")
    XLCall<RE_QuerySchoolByName> querySchoolByName();

    @POST("chat/getRongyunToken")
    XLCall<RE_GetRongcloudToken> getRongCloudToken();

    //获取消息列表
    @POST("message2/getMessageList")
    XLCall<GetMessageList> getMessageList(@Cache String cache, @Param("type") String type, @Param("sendTime") String sendTime, @Param("sortIndex") String sortIndex);

    //标记当前message为已读
    @POST("message2/markRead")
    XLCall<RE_Result> markRead(@Param("inboxId") String inboxId, @Param("type") String type);

    //标记全部已读
    @POST("message2/markAllRead")
    XLCall<RE_Result> markAllRead(@Param("type") String type);


    /**
     * The Java argument showTemplate goes out as the messageType parameter, so the wire name
     * differs from the local name.
     */
    @POST("message2/getMessageDetail")
    XLCall<Notification> getMessageDetail(@Param("messageId") String id, @Param("messageType") String showTemplate);

    /**
     * isCleanAll is sent as an int flag along with the message id and type.
     */
    @POST("message2/deleteMessage")
    XLCall<RE_Result> deleteMessage(@Param("messageId") String messageId, @Param("messageType") String messageType, @Param("isCleanAll") int cleanAll);


    /**
     * The third argument, named inRead locally, is sent as pageIndex.
     */
    @POST("message2/getReadOrUnReadUser")
    XLCall<ReadUserList> getReadOrUnReadUser(@Param("messageId") String id, @Param("type") String type, @Param("pageIndex") String inRead);

    // 获取班级信息
    @POST("notify2/getTeacherClass")
    XLCall<ReGetTeacherClass> getTeacherClass();

    // 解散或退出群组
    @POST("notify2/quitChat")
    XLCall<RE_Result> quitChat(@Param("groupChatId") String groupChatId, @Param("type") int type);

    // 删除群成员
    @POST("notify2/deleteChatMembers")
    XLCall<RE_Result> deleteChatMembers(@Param("groupChatId") String groupChatId, @Param("deleteMembers") String memberIds);

    /**
     * Same endpoint as createOrAddGroup below, but the reply is parsed into ReOperateGroup for
     * callers that need more than the plain result.
     */
    @POST("notify2/createOrAddGroup")
    XLCall<ReOperateGroup> createOrAddGroupResult(@Param("memberIds") String memberIds, @Param("groupChatId") String groupChatId, @Param("groupChatName") String groupChatName);

    /**
     * The reply is read only as RE_Result; use createOrAddGroupResult when the richer model is
     * needed.
     */
    @POST("notify2/createOrAddGroup")
    XLCall<RE_Result> createOrAddGroup(@Param("memberIds") String memberIds, @Param("groupChatId") String groupChatId, @Param("groupChatName") String groupChatName);


    // 修改聊天名称
    @POST("notify2/modifyChatName")
    XLCall<RE_Result> modifyChatName(@Param("groupChatId") String groupChatId, @Param("groupChatName") String groupChatName);

    // 获取群详情，同步
    @POST("notify2/queryGroupChat")
    XLCall<ServerGroupChatDetail> queryGroupChatSync(@Param("groupChatId") String groupChatId);

    // 群名称、成员数和是否可管理
    @POST("notify2/queryGroupMemberCount")
    XLCall<ReQueryGroupMemberCount> queryGroupMemberCount(@Param("groupChatId") String groupChatId);

    // 根据 id获取名 多个
    @POST("notify2/getGroupNameById")
    XLCall<ReGetGroupChats> getGroupNameById(@Param("groupChatIds") String groupChatIds);

    @POST("notify2017/couldCreateGroup")
    XLCall<RE_CouldCreateGroup> couldCreateGroup();

    @POST("notify2017/getParentGroup")
    XLCall<ReGetParentGroupChat> getParentGroup();

    /**
     * Joining needs both the class id and the group chat id.
     */
    @POST("notify2017/joinParentGroup")
    XLCall<RE_Result> joinParentGroup(@Param("classId") String classId, @Param("groupChatId") String groupChatId);

    /**
     * memberIds travels as one String parameter, not a list, like memberIds in createOrAddGroup.
     */
    @POST("notify2017/createParentGroup")
    XLCall<RE_CreateParentGroup> createParentGroup(@Param("classId") String classId,
                                          @Param("schoolId") String schoolId,
                                          @Param("groupChatName") String groupChatName,
                                          @Param("groupIcon") String groupIcon,
                                          @Param("memberIds") String memberIds);

    @POST("notify2017/getParentGroupCandidate")
    XLCall<ReGetParentGroupCandidate> getParentGroupCandidate(@Param("classId") String classId, @Param("schoolId") String schoolId);

    /**
     * getContacts is declared twice. This method reads the reply as ReGetContactUser, and
     * getContactGroup reads the same reply as ReGetGroupChat. range and isCache are sent as ints.
     */
    @POST("notify2017/getContacts")
    XLCall<ReGetContactUser> getContactsSync(@Param("range") int range, @Param("studentId") String studentId, @Param("isCache") int isCache);

    @POST("notify2017/getContacts")
    XLCall<ReGetGroupChat> getContactGroup(@Param("range") int range, @Param("studentId") String studentId, @Param("isCache") int isCache);

    /**
     * The reply reuses the RE_IsSpaceFriend model that isSpaceFriend also returns.
     */
    @POST("notify2/isInContacts")
    XLCall<RE_IsSpaceFriend> isInContacts(@Param("targetUserId") String targetUserId, @Param("studentId") String studentId);

    //查询空间好友关系
    @POST("notify2017/isSpaceFriend")
    XLCall<RE_IsSpaceFriend> isSpaceFriend(@Param("friendId") String friendId);

    /**
     * Several user ids go in one String parameter, userIds, and the matching users come back in
     * ReGetSeverUsers.
     */
    @POST("chat/selectHeadPhoto")
    XLCall<ReGetSeverUsers> getUsersByIds(@Param("userIds") String ids);

    //通知
    @POST("notify2/submitNotify")
    XLCall<RE_Result> sendNotification2(@Param("notifyContent") String notifyContent,
                                        @Param("sendType") String sendType,
                                        @Param("resources") ArrayList resources,
                                        @Param("classIds") ArrayList classIds,
                                        @Param("userIds") ArrayList userIds,
                                        @Param("voices") ArrayList voices
    );

    // 判断文件是否转换完成
    @BaseUrl("http://files.example/")
    @GET("upload/existconvertfile")
    XLCall<RE_isConverted> existconvertfile(@Param("filekey") String filekey);

}
