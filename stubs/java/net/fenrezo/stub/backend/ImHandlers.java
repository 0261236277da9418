/*
 * Stands in for the app's servers: the endpoints of messages, notifications, contacts and chat
 * (message2/, notify2/, notify2017/, chat/) on the seed data: who one sees in the contact book
 * follows from the schools, classes, children and duties of the users; group chats and parent
 * groups are kept in "groupChats"; a notification is kept in "notifications" and reaches its
 * receivers as rows of "inbox" (type 0 received, 3 sent, beside the seeded 1 system and 2
 * interactive messages); chat tokens name the user for the RongIM stand-in, which asks it the
 * members of a group chat.
 */
package net.fenrezo.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.rong.imkit.RongIM;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers the chat, contact, group-chat and notification endpoints from the shared DataStore.
 * register binds each path to a handler and gives RongIM a group-member lookup that reads
 * "groupChats" while holding the store's lock. Contact books are rebuilt on every call by scanning
 * "users" by duty, classes and children. Group chats are rows whose memberIds array the handlers
 * change in place. submitNotify writes one "notifications" row, one sent row for the sender and
 * one row per receiver into "inbox"; the message2 handlers then page, mark, delete and count those
 * inbox rows.
 */
public class ImHandlers implements BackendServer.HandlerGroup {

    private static final int PAGE_SIZE = 20;
    private static final String[] CATEGORY_TITLES = {"收到的通知", "系统消息", "互动消息"};

    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(BackendServer server) {
        server.openApi("chat/getRongyunToken", true, this::rongyunToken);
        server.openApi("chat/selectHeadPhoto", true, this::selectHeadPhoto);
        server.openApi("notify2017/getContacts", true, this::getContacts);
        server.openApi("notify2/isInContacts", true, this::isInContacts);
        server.openApi("notify2017/isSpaceFriend", true, this::isSpaceFriend);
        server.openApi("notify2017/couldCreateGroup", true, this::couldCreateGroup);
        server.openApi("notify2/createOrAddGroup", true, this::createOrAddGroup);
        server.openApi("notify2/queryGroupChat", true, this::queryGroupChat);
        server.openApi("notify2/queryGroupMemberCount", true, this::queryGroupMemberCount);
        server.openApi("notify2/getGroupNameById", true, this::getGroupNameById);
        server.openApi("notify2/modifyChatName", true, this::modifyChatName);
        server.openApi("notify2/deleteChatMembers", true, this::deleteChatMembers);
        server.openApi("notify2/quitChat", true, this::quitChat);
        server.openApi("notify2017/getParentGroup", true, this::getParentGroup);
        server.openApi("notify2017/joinParentGroup", true, this::joinParentGroup);
        server.openApi("notify2017/getParentGroupCandidate", true, this::getParentGroupCandidate);
        server.openApi("notify2017/createParentGroup", true, this::createParentGroup);
        server.openApi("notify2/getTeacherClass", true, this::getTeacherClass);
        server.openApi("notify2017/querySchoolByName", true, this::querySchoolByName);
        server.openApi("notify2/submitNotify", true, this::submitNotify);
        server.openApi("message2/getMessageList", true, this::getMessageList);
        server.openApi("message2/markRead", true, this::markRead);
        server.openApi("message2/markAllRead", true, this::markAllRead);
        server.openApi("message2/deleteMessage", true, this::deleteMessage);
        server.openApi("message2/getMessageDetail", true, this::getMessageDetail);
        server.openApi("message2/getReadOrUnReadUser", true, this::getReadOrUnReadUser);
        server.plainApi("upload/existconvertfile", false, this::existConvertFile);
        // RongCloud learns the members of the group chats from this server.
        RongIM.setGroupMembers(groupId -> {
            synchronized (server.store()) {
                JSONObject group = server.store().find("groupChats", "groupChatId", groupId);
                return group == null ? new ArrayList<>() : members(group);
            }
        });
    }

    /**
     * Whether an uploaded video can be played: status 0 for a file key the file server does not keep
     * (expired); else convertstatus 4, the converted copy and its 200x200 thumbnail being served on
     * the download host where the chat's video bubble looks for them.
     */
    private JSONObject existConvertFile(ApiRequest request) {
        DataStore store = request.store();
        String key = request.param("filekey");
        JSONObject uploaded = store.find("uploadedFiles", "fileKey", key);
        DataStore.StoredFile file = uploaded == null ? null : store.file(pathOf(uploaded.getString("url")));
        JSONObject answer = new JSONObject(true);
        if (file == null) {
            answer.put("status", 0);
            return answer;
        }
        // No conversion takes place: the "mp4" is the uploaded bytes copied unchanged, and the
        // thumbnail is a solid grey image made here and saved as image/png under a .jpg name. As a
        // result, every key that is still on the file server reports convertstatus 4 straight
        // away.
        String video = "/files/mp4_" + key + ".mp4";
        if (store.file(video) == null) {
            store.putFile(video, file.bytes, "video/mp4");
            store.putFile("/mediaimages/1/200x200_" + key + ".jpg", SystemHandlers.solidPng(200, 200, "#455A64"), "image/png");
        }
        answer.put("status", 1);
        answer.put("convertstatus", 4);
        answer.put("url", BackendServer.DOWNLOAD_HOST + video);
        return answer;
    }

    /** "http://host/files/a.mp4" gives "/files/a.mp4". */
    private static String pathOf(String url) {
        int slash = url == null ? -1 : url.indexOf('/', url.indexOf("//") + 2);
        return slash < 0 ? "" : url.substring(slash);
    }

    // ---- chat

    /** A token the RongIM stand-in accepts for this user: Base64 of "userId;nonce". */
    private JSONObject rongyunToken(ApiRequest request) {
        byte[] nonce = new byte[12];
        random.nextBytes(nonce);
        String text = request.userId() + ";" + Base64.getUrlEncoder().withoutPadding().encodeToString(nonce);
        JSONObject answer = Answer.ok();
        answer.put("token", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
        return answer;
    }

    private JSONObject selectHeadPhoto(ApiRequest request) {
        JSONArray contacts = new JSONArray();
        for (String id : ids(request.param("userIds"))) {
            JSONObject user = request.store().user(id);
            if (user != null) {
                JSONObject row = new JSONObject(true);
                row.put("userId", id);
                row.put("realName", user.getString("realName"));
                row.put("icon", user.getString("userhead"));
                contacts.add(row);
            }
        }
        JSONObject answer = Answer.ok();
        answer.put("contacts", contacts);
        return answer;
    }

    // ---- contacts

    /** range 0: the contact book (with each student's parents); range 7: the group chats one is in. */
    private JSONObject getContacts(ApiRequest request) {
        DataStore store = request.store();
        String userId = request.userId();
        JSONObject answer = Answer.ok();
        JSONArray groups = new JSONArray();
        for (JSONObject group : store.rows("groupChats")) {
            if (!"parent".equals(group.getString("kind")) && members(group).contains(userId)) {
                JSONObject row = new JSONObject(true);
                row.put("groupChatId", group.getString("groupChatId"));
                row.put("groupChatName", group.getString("groupChatName"));
                groups.add(row);
            }
        }
        if ("7".equals(request.param("range"))) {
            answer.put("contacts", groups);
        } else {
            answer.put("contacts", new JSONArray(new ArrayList<>(contacts(store, request.user(), request.param("studentId")).values())));
            answer.put("groupChatCount", groups.size());
        }
        return answer;
    }

    private JSONObject isInContacts(ApiRequest request) {
        boolean in = contacts(request.store(), request.user(), request.param("studentId")).containsKey(request.param("targetUserId"));
        JSONObject answer = Answer.ok();
        answer.put("isInContacts", in ? "1" : "0");
        return answer;
    }

    private JSONObject isSpaceFriend(ApiRequest request) {
        JSONObject answer = Answer.ok();
        answer.put("isInContacts", isSpaceFriend(request.store(), request.userId(), request.param("friendId")) ? "1" : "0");
        return answer;
    }

    /** The people the user's contact book lists, by id, in the shape of ServerContactUser. */
    static Map<String, JSONObject> contacts(DataStore store, JSONObject me, String studentId) {
        Map<String, JSONObject> result = new LinkedHashMap<>();
        String myId = me.getString("userId");
        String duty = me.getString("dutyId");
        if ("TEACHER".equals(duty)) {
            for (JSONObject other : store.rows("users")) {
                if (isSchoolStaff(other) && eq(other.getString("schoolId"), me.getString("schoolId"))) {
                    add(result, store, myId, other, 5, role(other), null);
                }
            }
            for (String classId : strings(me.getJSONArray("classes"))) {
                JSONObject clazz = store.find("classes", "classId", classId);
                for (JSONObject student : studentsOf(store, classId)) {
                    JSONObject row = add(result, store, myId, student, 6, "学生", clazz == null ? null : clazz.getString("className"));
                    if (row != null) {
                        JSONArray parents = new JSONArray();
                        for (JSONObject parent : parentsOf(store, student.getString("userId"))) {
                            JSONObject p = new JSONObject(true);
                            p.put("userId", parent.getString("userId"));
                            p.put("userName", parent.getString("realName"));
                            p.put("userIcon", parent.getString("userhead"));
                            p.put("roleName", student.getString("realName") + "家长");
                            p.put("type", 4);
                            parents.add(p);
                        }
                        row.put("parents", parents);
                    }
                }
            }
        } else if ("STUDENT".equals(duty)) {
            addClassPeople(result, store, me, me);
            for (JSONObject parent : parentsOf(store, myId)) {
                add(result, store, myId, parent, 3, "家长", null);
            }
        } else if ("PARENT".equals(duty)) {
            for (String childId : strings(me.getJSONArray("students"))) {
                JSONObject child = store.user(childId);
                if (child == null || (studentId != null && !studentId.isEmpty() && !studentId.equals(childId))) {
                    continue;
                }
                add(result, store, myId, child, 3, "孩子", null);
                addClassPeople(result, store, me, child);
            }
        } else if ("SCHOOL_MANAGER".equals(duty)) {
            for (JSONObject other : store.rows("users")) {
                if (isSchoolStaff(other) && eq(other.getString("schoolId"), me.getString("schoolId"))) {
                    add(result, store, myId, other, 5, role(other), null);
                }
            }
        } else if (duty != null && duty.startsWith("EDUCATION_")) {
            for (JSONObject other : store.rows("users")) {
                String otherDuty = other.getString("dutyId");
                if (otherDuty != null && otherDuty.startsWith("EDUCATION_") && eq(other.getString("areaCode"), me.getString("areaCode"))) {
                    add(result, store, myId, other, 5, role(other), null);
                }
            }
        }
        return result;
    }

    /** For a student (or a parent through the child): the class's teachers, and classmates or their parents. */
    private static void addClassPeople(Map<String, JSONObject> result, DataStore store, JSONObject me, JSONObject student) {
        String myId = me.getString("userId");
        boolean parent = "PARENT".equals(me.getString("dutyId"));
        for (String classId : strings(student.getJSONArray("classes"))) {
            for (JSONObject teacher : store.rows("users")) {
                if ("TEACHER".equals(teacher.getString("dutyId")) && strings(teacher.getJSONArray("classes")).contains(classId)) {
                    add(result, store, myId, teacher, 1, role(teacher), null);
                }
            }
            for (JSONObject mate : studentsOf(store, classId)) {
                if (mate.getString("userId").equals(student.getString("userId"))) {
                    continue;
                }
                if (parent) {
                    for (JSONObject other : parentsOf(store, mate.getString("userId"))) {
                        add(result, store, myId, other, 4, mate.getString("realName") + "家长", null);
                    }
                } else {
                    add(result, store, myId, mate, 2, "同学", null);
                }
            }
        }
    }

    private static JSONObject add(Map<String, JSONObject> result, DataStore store, String myId, JSONObject user,
                                  int type, String roleName, String className) {
        String id = user.getString("userId");
        if (id.equals(myId) || result.containsKey(id)) {
            return null;
        }
        JSONObject row = new JSONObject(true);
        row.put("userId", id);
        row.put("type", type);
        row.put("userName", user.getString("realName"));
        row.put("userIcon", user.getString("userhead"));
        row.put("roleName", roleName);
        row.put("className", className);
        row.put("isSpaceFriend", isSpaceFriend(store, myId, id));
        result.put(id, row);
        return row;
    }

    private static boolean isSchoolStaff(JSONObject user) {
        return "TEACHER".equals(user.getString("dutyId")) || "SCHOOL_MANAGER".equals(user.getString("dutyId"));
    }

    private static String role(JSONObject user) {
        String position = user.getString("positionName");
        return position == null || position.isEmpty() ? user.getString("dutyName") : position;
    }

    private static List<JSONObject> studentsOf(DataStore store, String classId) {
        List<JSONObject> students = new ArrayList<>();
        for (JSONObject user : store.rows("users")) {
            if ("STUDENT".equals(user.getString("dutyId")) && strings(user.getJSONArray("classes")).contains(classId)) {
                students.add(user);
            }
        }
        return students;
    }

    private static List<JSONObject> parentsOf(DataStore store, String studentId) {
        List<JSONObject> parents = new ArrayList<>();
        for (JSONObject user : store.rows("users")) {
            if ("PARENT".equals(user.getString("dutyId")) && strings(user.getJSONArray("students")).contains(studentId)) {
                parents.add(user);
            }
        }
        return parents;
    }

    /** Friends in space follow each other: table "imSpaceFriends" {userId, friendId}, either way round. */
    private static boolean isSpaceFriend(DataStore store, String a, String b) {
        for (JSONObject pair : store.rows("imSpaceFriends")) {
            if ((eq(pair.getString("userId"), a) && eq(pair.getString("friendId"), b))
                    || (eq(pair.getString("userId"), b) && eq(pair.getString("friendId"), a))) {
                return true;
            }
        }
        return false;
    }

    // ---- group chats: table "groupChats" {groupChatId, groupChatName, holderId, memberIds[], kind normal|parent, classId, schoolId}

    /** A student may hold one group chat; teachers and staff any number. */
    private JSONObject couldCreateGroup(ApiRequest request) {
        String userId = request.userId();
        boolean could = true;
        if ("STUDENT".equals(request.user().getString("dutyId"))) {
            for (JSONObject group : request.store().rows("groupChats")) {
                could &= !userId.equals(group.getString("holderId"));
            }
        }
        JSONObject answer = Answer.ok();
        answer.put("couldCreate", could);
        return answer;
    }

    /** No group id: a new group of the user and the members (named after the first members unless named); else adds members. */
    private JSONObject createOrAddGroup(ApiRequest request) {
        DataStore store = request.store();
        String userId = request.userId();
        List<String> newIds = new ArrayList<>();
        for (String id : ids(request.param("memberIds"))) {
            if (store.user(id) == null) {
                return Answer.fail("用户不存在: " + id);
            }
            if (!id.equals(userId)) {
                newIds.add(id);
            }
        }
        if (newIds.isEmpty()) {
            return Answer.fail("请选择群成员");
        }
        JSONObject group;
        String groupId = request.param("groupChatId");
        if (groupId.isEmpty()) {
            if ("STUDENT".equals(request.user().getString("dutyId"))) {
                for (JSONObject other : store.rows("groupChats")) {
                    if (userId.equals(other.getString("holderId"))) {
                        return Answer.fail("你只能创建一个群聊");
                    }
                }
            }
            group = new JSONObject(true);
            group.put("groupChatId", store.nextId("groupChats", "groupChatId"));
            group.put("holderId", userId);
            group.put("kind", "normal");
            JSONArray members = new JSONArray();
            members.add(userId);
            group.put("memberIds", members);
            String name = request.param("groupChatName");
            if (name.isEmpty()) {
                List<String> names = new ArrayList<>();
                names.add(request.user().getString("realName"));
                for (String id : newIds) {
                    if (names.size() < 3) {
                        names.add(store.user(id).getString("realName"));
                    }
                }
                name = String.join("、", names);
            }
            group.put("groupChatName", name);
            store.insert("groupChats", group);
        } else {
            group = store.find("groupChats", "groupChatId", groupId);
            if (group == null) {
                return Answer.fail("群聊不存在");
            }
            if (!members(group).contains(userId)) {
                return Answer.fail("你不在该群聊中");
            }
        }
        JSONArray members = group.getJSONArray("memberIds");
        for (String id : newIds) {
            if (!members.contains(id)) {
                members.add(id);
            }
        }
        JSONObject answer = Answer.ok();
        answer.put("groupChatId", group.getString("groupChatId"));
        answer.put("groupChatName", group.getString("groupChatName"));
        return answer;
    }

    /** The group and its members, holder first; only a member may look. */
    private JSONObject queryGroupChat(ApiRequest request) {
        JSONObject group = request.store().find("groupChats", "groupChatId", request.param("groupChatId"));
        String userId = request.userId();
        if (group == null) {
            return Answer.fail("群聊不存在");
        }
        if (!members(group).contains(userId)) {
            return Answer.fail("你不在该群聊中");
        }
        JSONObject answer = Answer.ok();
        answer.put("groupChatId", group.getString("groupChatId"));
        answer.put("groupChatName", group.getString("groupChatName"));
        answer.put("isGroupHolder", userId.equals(group.getString("holderId")) ? "1" : "0");
        answer.put("isQuery", "1");
        JSONArray memberList = new JSONArray();
        List<String> ordered = new ArrayList<>();
        ordered.add(group.getString("holderId"));
        ordered.addAll(members(group));
        for (String id : new LinkedHashSet<>(ordered)) {
            JSONObject user = request.store().user(id);
            if (user != null && members(group).contains(id)) {
                JSONObject row = new JSONObject(true);
                row.put("userId", id);
                row.put("userName", user.getString("realName"));
                row.put("userIcon", user.getString("userhead"));
                row.put("roleName", role(user));
                memberList.add(row);
            }
        }
        answer.put("memberList", memberList);
        return answer;
    }

    private JSONObject queryGroupMemberCount(ApiRequest request) {
        JSONObject group = request.store().find("groupChats", "groupChatId", request.param("groupChatId"));
        if (group == null) {
            return Answer.fail("群聊不存在");
        }
        String userId = request.userId();
        JSONObject answer = Answer.ok();
        answer.put("groupChatName", group.getString("groupChatName"));
        answer.put("memberCount", String.valueOf(members(group).size()));
        answer.put("isGroupHolder", userId.equals(group.getString("holderId")) ? "1" : "0");
        answer.put("isQuery", members(group).contains(userId) ? "1" : "0");
        return answer;
    }

    private JSONObject getGroupNameById(ApiRequest request) {
        JSONArray list = new JSONArray();
        for (String id : ids(request.param("groupChatIds"))) {
            JSONObject group = request.store().find("groupChats", "groupChatId", id);
            if (group != null) {
                JSONObject row = new JSONObject(true);
                row.put("groupChatId", id);
                row.put("groupChatName", group.getString("groupChatName"));
                list.add(row);
            }
        }
        JSONObject answer = Answer.ok();
        answer.put("groupChatList", list);
        return answer;
    }

    private JSONObject modifyChatName(ApiRequest request) {
        JSONObject group = heldGroup(request);
        String name = request.param("groupChatName").trim();
        if (group == null) {
            return Answer.fail("只有群主可以修改群名称");
        }
        if (name.isEmpty()) {
            return Answer.fail("群名称不能为空");
        }
        group.put("groupChatName", name);
        return Answer.ok();
    }

    private JSONObject deleteChatMembers(ApiRequest request) {
        JSONObject group = heldGroup(request);
        if (group == null) {
            return Answer.fail("只有群主可以删除成员");
        }
        List<String> gone = ids(request.param("deleteMembers"));
        gone.remove(group.getString("holderId"));
        if (gone.isEmpty()) {
            return Answer.fail("请选择要删除的成员");
        }
        group.getJSONArray("memberIds").removeAll(gone);
        return Answer.ok();
    }

    /** type 1: the user leaves (a holder cannot); type 2: the holder dismisses the group. */
    private JSONObject quitChat(ApiRequest request) {
        DataStore store = request.store();
        JSONObject group = store.find("groupChats", "groupChatId", request.param("groupChatId"));
        String userId = request.userId();
        if (group == null || !members(group).contains(userId)) {
            return Answer.fail("你不在该群聊中");
        }
        boolean holder = userId.equals(group.getString("holderId"));
        if ("2".equals(request.param("type"))) {
            if (!holder) {
                return Answer.fail("只有群主可以解散群聊");
            }
            store.remove("groupChats", "groupChatId", group.getString("groupChatId"));
        } else if ("1".equals(request.param("type"))) {
            if (holder) {
                return Answer.fail("群主不能退出群聊，请解散群聊");
            }
            group.getJSONArray("memberIds").remove(userId);
        } else {
            return Answer.fail("参数错误");
        }
        return Answer.ok();
    }

    private JSONObject heldGroup(ApiRequest request) {
        JSONObject group = request.store().find("groupChats", "groupChatId", request.param("groupChatId"));
        return group != null && request.userId().equals(group.getString("holderId")) ? group : null;
    }

    // ---- parent groups of classes

    /** A teacher's classes or a parent's children's classes, each with its parent group (status 0: not set up yet). */
    private JSONObject getParentGroup(ApiRequest request) {
        DataStore store = request.store();
        JSONObject me = request.user();
        String userId = me.getString("userId");
        Set<String> classIds = new LinkedHashSet<>();
        if ("TEACHER".equals(me.getString("dutyId"))) {
            classIds.addAll(strings(me.getJSONArray("classes")));
        } else if ("PARENT".equals(me.getString("dutyId"))) {
            for (String childId : strings(me.getJSONArray("students"))) {
                JSONObject child = store.user(childId);
                if (child != null) {
                    classIds.addAll(strings(child.getJSONArray("classes")));
                }
            }
        }
        JSONArray list = new JSONArray();
        for (String classId : classIds) {
            JSONObject clazz = store.find("classes", "classId", classId);
            JSONObject group = parentGroupOf(store, classId);
            if (clazz == null || (group == null && !"TEACHER".equals(me.getString("dutyId")))) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("classId", classId);
            row.put("schoolId", clazz.getString("schoolId"));
            row.put("groupChatId", group == null ? "" : group.getString("groupChatId"));
            row.put("groupChatName", group == null ? clazz.getString("className") + "家长群" : group.getString("groupChatName"));
            row.put("status", group == null ? 0 : 1);
            row.put("join", group != null && members(group).contains(userId));
            list.add(row);
        }
        JSONObject answer = Answer.ok();
        answer.put("groupChatList", list);
        return answer;
    }

    private JSONObject joinParentGroup(ApiRequest request) {
        JSONObject group = request.store().find("groupChats", "groupChatId", request.param("groupChatId"));
        if (group == null || !"parent".equals(group.getString("kind")) || !eq(group.getString("classId"), request.param("classId"))) {
            return Answer.fail("家长群不存在");
        }
        String userId = request.userId();
        if (!classIdsOf(request.store(), request.user()).contains(group.getString("classId"))) {
            return Answer.fail("你不是该班级的老师或家长");
        }
        if (!members(group).contains(userId)) {
            group.getJSONArray("memberIds").add(userId);
        }
        return Answer.ok();
    }

    /** The class's parents, and its other teachers, in the shape of ServerContactUser. */
    private JSONObject getParentGroupCandidate(ApiRequest request) {
        DataStore store = request.store();
        String classId = request.param("classId");
        String userId = request.userId();
        if (store.find("classes", "classId", classId) == null) {
            return Answer.fail("班级不存在");
        }
        Map<String, JSONObject> result = new LinkedHashMap<>();
        for (JSONObject teacher : store.rows("users")) {
            if ("TEACHER".equals(teacher.getString("dutyId")) && strings(teacher.getJSONArray("classes")).contains(classId)) {
                add(result, store, userId, teacher, 1, role(teacher), null);
            }
        }
        for (JSONObject student : studentsOf(store, classId)) {
            for (JSONObject parent : parentsOf(store, student.getString("userId"))) {
                add(result, store, userId, parent, 4, student.getString("realName") + "家长", null);
            }
        }
        JSONObject answer = Answer.ok();
        answer.put("contacts", new JSONArray(new ArrayList<>(result.values())));
        return answer;
    }

    private JSONObject createParentGroup(ApiRequest request) {
        DataStore store = request.store();
        String classId = request.param("classId");
        JSONObject me = request.user();
        if (!"TEACHER".equals(me.getString("dutyId")) || !strings(me.getJSONArray("classes")).contains(classId)) {
            return Answer.fail("只有班级的老师可以创建家长群");
        }
        if (parentGroupOf(store, classId) != null) {
            return Answer.fail("该班级已有家长群");
        }
        JSONObject clazz = store.find("classes", "classId", classId);
        JSONObject group = new JSONObject(true);
        group.put("groupChatId", store.nextId("groupChats", "groupChatId"));
        String name = request.param("groupChatName");
        group.put("groupChatName", name.isEmpty() ? clazz.getString("className") + "家长群" : name);
        group.put("holderId", me.getString("userId"));
        group.put("kind", "parent");
        group.put("classId", classId);
        group.put("schoolId", clazz.getString("schoolId"));
        JSONArray members = new JSONArray();
        members.add(me.getString("userId"));
        for (String id : ids(request.param("memberIds"))) {
            if (store.user(id) != null && !members.contains(id)) {
                members.add(id);
            }
        }
        group.put("memberIds", members);
        store.insert("groupChats", group);
        JSONObject answer = Answer.ok();
        answer.put("groupId", group.getString("groupChatId"));
        return answer;
    }

    private static JSONObject parentGroupOf(DataStore store, String classId) {
        for (JSONObject group : store.findAll("groupChats", "classId", classId)) {
            if ("parent".equals(group.getString("kind"))) {
                return group;
            }
        }
        return null;
    }

    private static Set<String> classIdsOf(DataStore store, JSONObject user) {
        Set<String> classIds = new LinkedHashSet<>(strings(user.getJSONArray("classes")));
        for (String childId : strings(user.getJSONArray("students"))) {
            JSONObject child = store.user(childId);
            if (child != null) {
                classIds.addAll(strings(child.getJSONArray("classes")));
            }
        }
        return classIds;
    }

    // ---- notification targets

    /** A teacher's own classes; for a school manager, the classes of his school. */
    private static List<String> notifiableClasses(DataStore store, JSONObject me) {
        List<String> classIds = strings(me.getJSONArray("classes"));
        if ("SCHOOL_MANAGER".equals(me.getString("dutyId"))) {
            for (JSONObject clazz : store.findAll("classes", "schoolId", me.getString("schoolId"))) {
                classIds.add(clazz.getString("classId"));
            }
        }
        return classIds;
    }

    private JSONObject getTeacherClass(ApiRequest request) {
        DataStore store = request.store();
        JSONArray classList = new JSONArray();
        for (String classId : notifiableClasses(store, request.user())) {
            JSONObject clazz = store.find("classes", "classId", classId);
            if (clazz == null) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("classId", classId);
            row.put("className", clazz.getString("className"));
            JSONArray students = new JSONArray();
            for (JSONObject student : studentsOf(store, classId)) {
                JSONObject s = new JSONObject(true);
                s.put("userId", student.getString("userId"));
                s.put("userName", student.getString("realName"));
                s.put("userIcon", student.getString("userhead"));
                students.add(s);
            }
            row.put("studentList", students);
            classList.add(row);
        }
        JSONObject answer = Answer.ok();
        answer.put("classList", classList);
        return answer;
    }

    /** The user's area with its schools. */
    private JSONObject querySchoolByName(ApiRequest request) {
        DataStore store = request.store();
        String areaCode = request.user().getString("areaCode");
        JSONObject area = store.find("areas", "areaCode", areaCode);
        if (area == null) {
            return Answer.fail("没有所属区域");
        }
        JSONArray schools = new JSONArray();
        for (JSONObject school : store.findAll("schools", "areaCode", areaCode)) {
            JSONObject row = new JSONObject(true);
            row.put("schoolId", school.getString("schoolId"));
            row.put("schoolName", school.getString("schoolName"));
            schools.add(row);
        }
        JSONObject row = new JSONObject(true);
        row.put("areaId", areaCode);
        row.put("areaName", area.getString("areaName"));
        row.put("number", schools.size());
        row.put("schoolList", schools);
        JSONArray areaList = new JSONArray();
        areaList.add(row);
        JSONObject answer = Answer.ok();
        answer.put("areaList", areaList);
        return answer;
    }

    // ---- notifications and the inbox
    // "notifications" {messageId, senderId, content, sendType, sendTime, resources[], voices[], receiverIds[]}
    // "inbox" {inboxId, ownerId, type, messageId, isRead, sendTime, sortIndex, ...display fields of MessageList}

    /**
     * sendType 1 students, 2 their parents, 3 both (of classIds' students and of the picked students),
     * 4 the picked colleagues, 5 the staff of the picked schools.
     */
    private JSONObject submitNotify(ApiRequest request) {
        DataStore store = request.store();
        JSONObject me = request.user();
        String content = request.param("notifyContent").trim();
        JSONArray resources = array(request, "resources");
        JSONArray voices = array(request, "voices");
        if (content.isEmpty() && resources.isEmpty() && voices.isEmpty()) {
            return Answer.fail("通知内容不能为空");
        }
        String sendType = request.param("sendType");
        List<String> picked = new ArrayList<>();
        for (Object o : array(request, "userIds")) {
            picked.add(o instanceof JSONObject ? ((JSONObject) o).getString("userId") : String.valueOf(o));
        }
        Set<String> receivers = new LinkedHashSet<>();
        if ("4".equals(sendType)) {
            Map<String, JSONObject> contacts = contacts(store, me, null);
            for (String id : picked) {
                if (!contacts.containsKey(id) || contacts.get(id).getIntValue("type") != 5) {
                    return Answer.fail("只能通知同事");
                }
                receivers.add(id);
            }
        } else if ("5".equals(sendType)) {
            for (String schoolId : picked) {
                for (JSONObject user : store.findAll("users", "schoolId", schoolId)) {
                    if (isSchoolStaff(user)) {
                        receivers.add(user.getString("userId"));
                    }
                }
            }
        } else if ("1".equals(sendType) || "2".equals(sendType) || "3".equals(sendType)) {
            Set<String> students = new LinkedHashSet<>();
            List<String> myClasses = notifiableClasses(store, me);
            for (Object o : array(request, "classIds")) {
                String classId = o instanceof JSONObject ? ((JSONObject) o).getString("classId") : String.valueOf(o);
                if (!myClasses.contains(classId)) {
                    return Answer.fail("只能通知自己班级的学生");
                }
                for (JSONObject student : studentsOf(store, classId)) {
                    students.add(student.getString("userId"));
                }
            }
            students.addAll(picked);
            for (String studentId : students) {
                if (!"2".equals(sendType)) {
                    receivers.add(studentId);
                }
                if (!"1".equals(sendType)) {
                    for (JSONObject parent : parentsOf(store, studentId)) {
                        receivers.add(parent.getString("userId"));
                    }
                }
            }
        } else {
            return Answer.fail("通知类型错误");
        }
        receivers.remove(me.getString("userId"));
        if (receivers.isEmpty()) {
            return Answer.fail("请选择通知对象");
        }
        long now = System.currentTimeMillis();
        JSONObject notification = new JSONObject(true);
        String messageId = store.nextId("notifications", "messageId");
        notification.put("messageId", messageId);
        notification.put("senderId", me.getString("userId"));
        notification.put("content", content);
        notification.put("sendType", sendType);
        notification.put("sendTime", String.valueOf(now));
        notification.put("resources", resources);
        notification.put("voices", voices);
        notification.put("receiverIds", new JSONArray(new ArrayList<>(receivers)));
        store.insert("notifications", notification);
        String preview = content.isEmpty() ? "[附件]" : content;
        boolean attachment = !resources.isEmpty() || !voices.isEmpty();
        JSONObject sent = inboxRow(store, me.getString("userId"), "3", messageId, now, "1");
        sent.put("icon", me.getString("userhead"));
        sent.put("title", styled(receivers.size() + "人", "#212121", "15"));
        sent.put("content", styled(preview, "#616161", "13"));
        sent.put("isHaveAttachment", attachment ? "1" : "0");
        for (String receiverId : receivers) {
            JSONObject row = inboxRow(store, receiverId, "0", messageId, now, "0");
            row.put("icon", me.getString("userhead"));
            row.put("title", styled(me.getString("realName"), "#212121", "15"));
            row.put("content", styled(preview, "#616161", "13"));
            row.put("isHaveAttachment", attachment ? "1" : "0");
            row.put("patternType", "0");
        }
        return Answer.ok();
    }

    private JSONObject inboxRow(DataStore store, String ownerId, String type, String messageId, long time, String isRead) {
        JSONObject row = new JSONObject(true);
        row.put("inboxId", store.nextId("inbox", "inboxId"));
        row.put("ownerId", ownerId);
        row.put("type", type);
        row.put("messageType", type);
        row.put("messageId", messageId);
        row.put("isRead", isRead);
        row.put("sendTime", String.valueOf(time));
        row.put("messageTime", String.valueOf(time));
        row.put("sortIndex", row.getString("inboxId"));
        return store.insert("inbox", row);
    }

    /**
     * type 4: one row per kind of message the user has (received notifications, system, interactive),
     * with its latest message and whether any is unread; types 0-3: that kind, newest first, in pages
     * after the (sendTime, sortIndex) of the last row of the previous page.
     */
    private JSONObject getMessageList(ApiRequest request) {
        String type = request.param("type");
        String userId = request.userId();
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject row : request.store().findAll("inbox", "ownerId", userId)) {
            mine.add(row);
        }
        mine.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("sendTime"))
                .thenComparingLong(r -> r.getLongValue("sortIndex")).reversed());
        JSONArray list = new JSONArray();
        if ("4".equals(type)) {
            for (int kind = 0; kind < CATEGORY_TITLES.length; kind++) {
                JSONObject latest = null;
                boolean unread = false;
                for (JSONObject row : mine) {
                    if (String.valueOf(kind).equals(row.getString("type"))) {
                        latest = latest == null ? row : latest;
                        unread |= "0".equals(row.getString("isRead"));
                    }
                }
                if (latest != null) {
                    JSONObject category = new JSONObject(true);
                    category.put("messageType", String.valueOf(kind));
                    category.put("messageTitle", CATEGORY_TITLES[kind]);
                    category.put("title", styled(CATEGORY_TITLES[kind], "#212121", "15"));
                    category.put("content", latest.getJSONArray("content"));
                    category.put("messageTime", latest.getString("sendTime"));
                    category.put("isRead", unread ? "0" : "1");
                    list.add(category);
                }
            }
        } else if (type.matches("[0-3]")) {
            String sendTime = request.param("sendTime");
            String sortIndex = request.param("sortIndex");
            for (JSONObject row : mine) {
                if (!type.equals(row.getString("type"))) {
                    continue;
                }
                if (!sendTime.isEmpty()) {
                    long t = row.getLongValue("sendTime");
                    long cursor = Long.parseLong(sendTime);
                    if (t > cursor || (t == cursor && row.getLongValue("sortIndex") >= parseLong(sortIndex))) {
                        continue;
                    }
                }
                if (list.size() < PAGE_SIZE) {
                    list.add(row);
                }
            }
        } else {
            return Answer.fail("消息类型错误");
        }
        JSONObject answer = Answer.ok();
        answer.put("messageList", list);
        return answer;
    }

    private JSONObject markRead(ApiRequest request) {
        JSONObject row = ownRow(request, request.param("inboxId"));
        if (row == null || !row.getString("type").equals(request.param("type"))) {
            return Answer.fail("消息不存在");
        }
        row.put("isRead", "1");
        return Answer.ok();
    }

    private JSONObject markAllRead(ApiRequest request) {
        for (JSONObject row : request.store().findAll("inbox", "ownerId", request.userId())) {
            if (row.getString("type").equals(request.param("type"))) {
                row.put("isRead", "1");
            }
        }
        return Answer.ok();
    }

    /** One message of the kind (messageId is its inbox id or its message id), or with isCleanAll 1 all of them. */
    private JSONObject deleteMessage(ApiRequest request) {
        String type = request.param("messageType");
        String userId = request.userId();
        List<JSONObject> gone = new ArrayList<>();
        for (JSONObject row : request.store().findAll("inbox", "ownerId", userId)) {
            if (!type.equals(row.getString("type"))) {
                continue;
            }
            if ("1".equals(request.param("isCleanAll")) || request.param("messageId").equals(row.getString("inboxId"))
                    || request.param("messageId").equals(row.getString("messageId"))) {
                gone.add(row);
            }
        }
        if (gone.isEmpty()) {
            return Answer.fail("消息不存在");
        }
        request.store().table("inbox").removeAll(gone);
        return Answer.ok();
    }

    /** A notification as its sender or a receiver sees it; the sender also gets how many have read it. */
    private JSONObject getMessageDetail(ApiRequest request) {
        DataStore store = request.store();
        JSONObject notification = store.find("notifications", "messageId", request.param("messageId"));
        String userId = request.userId();
        if (notification == null) {
            return Answer.fail("通知不存在");
        }
        boolean sender = userId.equals(notification.getString("senderId"));
        if (!sender && !strings(notification.getJSONArray("receiverIds")).contains(userId)) {
            return Answer.fail("无权查看该通知");
        }
        JSONObject from = store.user(notification.getString("senderId"));
        JSONObject answer = Answer.ok();
        answer.put("name", from == null ? "" : from.getString("realName"));
        answer.put("icon", from == null ? null : from.getString("userhead"));
        answer.put("messageContent", notification.getString("content"));
        answer.put("messageTime", notification.getString("sendTime"));
        answer.put("sendType", notification.getString("sendType"));
        answer.put("resources", resources(store, notification.getJSONArray("resources")));
        answer.put("voices", resources(store, notification.getJSONArray("voices")));
        if (sender) {
            int read = readers(store, notification, "1").size();
            answer.put("readCount", String.valueOf(read));
            answer.put("unReadCount", String.valueOf(notification.getJSONArray("receiverIds").size() - read));
        }
        return answer;
    }

    /** type "1": the receivers who have read it; "0": those who have not. Only its sender may ask. */
    private JSONObject getReadOrUnReadUser(ApiRequest request) {
        DataStore store = request.store();
        JSONObject notification = store.find("notifications", "messageId", request.param("messageId"));
        if (notification == null || !request.userId().equals(notification.getString("senderId"))) {
            return Answer.fail("通知不存在");
        }
        JSONArray users = new JSONArray();
        for (String id : readers(store, notification, "1".equals(request.param("type")) ? "1" : "0")) {
            JSONObject user = store.user(id);
            JSONObject row = new JSONObject(true);
            row.put("userId", id);
            row.put("userName", user == null ? id : user.getString("realName"));
            row.put("userIcon", user == null ? null : user.getString("userhead"));
            row.put("roleName", user == null ? null : role(user));
            users.add(row);
        }
        JSONObject answer = Answer.ok();
        answer.put("userList", users);
        return answer;
    }

    /** The receivers whose inbox row of the notification is read ("1") or not ("0"); a deleted row counts as read. */
    private static List<String> readers(DataStore store, JSONObject notification, String isRead) {
        List<String> result = new ArrayList<>();
        for (String id : strings(notification.getJSONArray("receiverIds"))) {
            String state = "1";
            for (JSONObject row : store.findAll("inbox", "messageId", notification.getString("messageId"))) {
                if (id.equals(row.getString("ownerId")) && "0".equals(row.getString("type"))) {
                    state = row.getString("isRead");
                }
            }
            if (isRead.equals(state)) {
                result.add(id);
            }
        }
        return result;
    }

    /** The sent resources in the shape of M_Resource, at the address the file server keeps each at. */
    private static JSONArray resources(DataStore store, JSONArray sent) {
        JSONArray result = new JSONArray();
        for (Object o : sent) {
            JSONObject r = (JSONObject) o;
            JSONObject row = new JSONObject(true);
            row.put("filekey", r.getString("fileKey"));
            row.put("filename", r.getString("fileName"));
            row.put("fileextension", r.getString("fileExtension"));
            row.put("filetype", r.getString("fileType"));
            row.put("filesize", r.getString("fileSize"));
            row.put("totaltime", r.getString("totalTime"));
            JSONObject uploaded = store.find("uploadedFiles", "fileKey", r.getString("fileKey"));
            row.put("url", uploaded == null ? null : uploaded.getString("url"));
            result.add(row);
        }
        return result;
    }

    private JSONObject ownRow(ApiRequest request, String inboxId) {
        JSONObject row = request.store().find("inbox", "inboxId", inboxId);
        return row != null && request.userId().equals(row.getString("ownerId")) ? row : null;
    }

    // ---- helpers

    /** One styled segment list (MessageContent) holding the text. */
    private static JSONArray styled(String text, String color, String fontSize) {
        JSONObject segment = new JSONObject(true);
        segment.put("context", text);
        segment.put("color", color);
        segment.put("fontSize", fontSize);
        JSONArray list = new JSONArray();
        list.add(segment);
        return list;
    }

    private static JSONArray array(ApiRequest request, String name) {
        Object value = request.params().get(name);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof String && ((String) value).trim().startsWith("[")) {
            return JSON.parseArray((String) value);
        }
        return new JSONArray();
    }

    private static List<String> members(JSONObject group) {
        return strings(group.getJSONArray("memberIds"));
    }

    private static List<String> strings(JSONArray array) {
        List<String> result = new ArrayList<>();
        for (int i = 0; array != null && i < array.size(); i++) {
            result.add(array.getString(i));
        }
        return result;
    }

    /** Ids joined by commas ("1,2," gives 1 and 2). */
    private static List<String> ids(String joined) {
        List<String> result = new ArrayList<>();
        for (String id : joined.split(",")) {
            if (!id.trim().isEmpty()) {
                result.add(id.trim());
            }
        }
        return result;
    }

    private static boolean eq(String a, String b) {
        return a != null && a.equals(b);
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }
}
