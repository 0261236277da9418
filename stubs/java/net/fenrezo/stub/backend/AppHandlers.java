/*
 * Stands in for the app's servers: the endpoints of the app's own screens: the 信息化动态 and 教务统计
 * pages (educationStaff/largeScreenTabList, getEducationalStatistics, with the web pages they
 * name, made from the current data and kept on the file host), the organisation's member
 * management (educationStaff/*Staff, addMember, changeMemberInfo, changeMemberLeaveStatus), the
 * update check and its APK (system/checkUpdate), and the answers to invitations
 * (message2/getInviteDetail, space/addChief, member/doFamilyInvite).
 */
package net.fenrezo.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables (seed-app.json): appVersions {ver, upexplain, force, path, size}; largeScreenTabs and
 * statisticsTabs {name, page}; periodTypes {name, code, days}; spaceInvites (shared with the space
 * endpoints) and familyInvites {inviteId, inviterId, userId, studentId}. Members are the education
 * users of an organisation (its area code): memberDuty Teaching or Staff, memberStatus 0 left,
 * 1 mobile verified, 2 not verified.
 */
public class AppHandlers implements BackendServer.HandlerGroup {

    private static final String EDUCATION_MANAGER = "EDUCATION_MANAGER";
    private static final String EDUCATION_STAFF = "EDUCATION_STAFF";
    private static final long DAY = 24L * 3600 * 1000;

    @Override
    public void register(BackendServer server) {
        DataStore store = server.store();
        for (JSONObject version : store.rows("appVersions")) {
            byte[] apk = new byte[version.getIntValue("size")];
            for (int i = 0; i < apk.length; i++) {
                apk[i] = (byte) (i * 31 + 7);
            }
            store.putFile(version.getString("path"), apk, "application/vnd.android.package-archive");
        }
        server.openApi("system/checkUpdate", false, this::checkUpdate);
        server.openApi("educationStaff/largeScreenTabList", true, this::largeScreenTabList);
        server.openApi("educationStaff/getEducationalStatistics", true, this::getEducationalStatistics);
        server.openApi("educationStaff/getNormalStaff", true, request -> staff(request, false));
        server.openApi("educationStaff/getLeaveStaff", true, request -> staff(request, true));
        server.openApi("educationStaff/addMember", true, this::addMember);
        server.openApi("educationStaff/changeMemberInfo", true, this::changeMemberInfo);
        server.openApi("educationStaff/changeMemberLeaveStatus", true, this::changeMemberLeaveStatus);
        server.openApi("message2/getInviteDetail", true, this::getInviteDetail);
        server.openApi("space/addChief", true, this::addChief);
        server.openApi("member/doFamilyInvite", true, this::doFamilyInvite);
    }

    // ---------------------------------------------------------------- update check

    /** upDetail of the newest version; upgrade "1" when it is newer than the version sent. */
    private JSONObject checkUpdate(ApiRequest request) {
        String current = request.param("version");
        if (current.isEmpty()) {
            return Answer.fail("缺少版本号");
        }
        JSONObject newest = null;
        for (JSONObject version : request.store().rows("appVersions")) {
            if (newest == null || compareVersions(version.getString("ver"), newest.getString("ver")) > 0) {
                newest = version;
            }
        }
        JSONObject detail = new JSONObject(true);
        boolean upgrade = newest != null && compareVersions(newest.getString("ver"), current) > 0;
        detail.put("upgrade", upgrade ? "1" : "0");
        if (upgrade) {
            detail.put("ver", newest.getString("ver"));
            detail.put("upexplain", newest.getString("upexplain"));
            detail.put("force", newest.getString("force"));
            detail.put("upgradeurl", BackendServer.DOWNLOAD_HOST + newest.getString("path"));
        }
        JSONObject answer = Answer.ok();
        answer.put("upDetail", detail);
        return answer;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------- dashboards and statistics

    /** The area of a user: their own, or their school's. */
    private static String areaOf(DataStore store, JSONObject user) {
        JSONObject school = store.find("schools", "schoolId", user.getString("schoolId"));
        return school != null ? school.getString("areaCode") : user.getString("areaCode");
    }

    private static String areaName(DataStore store, String areaCode) {
        JSONObject area = store.find("areas", "areaCode", areaCode);
        return area == null ? "" : area.getString("areaName");
    }

    /** Whether an area code lies within the area (a district itself, a city's or a province's). */
    private static boolean within(String code, String area) {
        if (code == null || area == null || area.length() != 6) {
            return false;
        }
        String prefix = area.endsWith("0000") ? area.substring(0, 2) : area.endsWith("00") ? area.substring(0, 4) : area;
        return code.startsWith(prefix);
    }

    /** Counts of the area: schools, classes, teachers, students; and since a time, posts and notifications. */
    private static Map<String, Integer> stats(DataStore store, String area, long since) {
        List<String> schools = new ArrayList<>();
        for (JSONObject school : store.rows("schools")) {
            if (within(school.getString("areaCode"), area)) {
                schools.add(school.getString("schoolId"));
            }
        }
        int classes = 0;
        for (JSONObject clazz : store.rows("classes")) {
            classes += schools.contains(clazz.getString("schoolId")) ? 1 : 0;
        }
        int teachers = 0;
        int students = 0;
        for (JSONObject user : store.rows("users")) {
            if (schools.contains(user.getString("schoolId"))) {
                String duty = user.getString("dutyId");
                teachers += "TEACHER".equals(duty) || "SCHOOL_MANAGER".equals(duty) ? 1 : 0;
                students += "STUDENT".equals(duty) ? 1 : 0;
            }
        }
        int posts = 0;
        for (JSONObject post : store.rows("posts")) {
            JSONObject author = store.user(post.getString("userId"));
            posts += author != null && post.getLongValue("createTime") >= since && within(areaOf(store, author), area) ? 1 : 0;
        }
        int notifications = 0;
        for (JSONObject notification : store.rows("notifications")) {
            JSONObject sender = store.user(notification.getString("senderId"));
            notifications += sender != null && notification.getLongValue("sendTime") >= since
                    && within(areaOf(store, sender), area) ? 1 : 0;
        }
        Map<String, Integer> stats = new LinkedHashMap<>();
        stats.put("学校", schools.size());
        stats.put("班级", classes);
        stats.put("教师", teachers);
        stats.put("学生", students);
        stats.put("动态", posts);
        stats.put("通知", notifications);
        return stats;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static String table(Map<String, Integer> stats, String... names) {
        StringBuilder html = new StringBuilder("<table>");
        for (String name : names) {
            html.append("<tr><td>").append(name).append("</td><td>").append(stats.get(name)).append("</td></tr>");
        }
        return html.append("</table>").toString();
    }

    private static JSONObject tab(String name, String url) {
        JSONObject tab = new JSONObject(true);
        tab.put("name", name);
        tab.put("url", url);
        return tab;
    }

    /** One page per tab for the user's area, made now from the data: the counts, and the last 30 days' activity. */
    private JSONObject largeScreenTabList(ApiRequest request) {
        DataStore store = request.store();
        String area = areaOf(store, request.user());
        if (area == null || area.isEmpty()) {
            return Answer.fail("没有所属地区");
        }
        Map<String, Integer> stats = stats(store, area, System.currentTimeMillis() - 30 * DAY);
        JSONArray tabs = new JSONArray();
        for (JSONObject row : store.rows("largeScreenTabs")) {
            String path = "/dashboard/" + area + "/" + row.getString("page") + ".html";
            String body = "school".equals(row.getString("page"))
                    ? table(stats, "学校", "班级", "教师", "学生") : table(stats, "动态", "通知");
            store.putFile(path, page(row.getString("name"), body).getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
            tabs.add(tab(row.getString("name"), BackendServer.FILE_HOST + path));
        }
        JSONObject answer = Answer.ok();
        answer.put("title", areaName(store, area) + "信息化动态");
        answer.put("tabList", tabs);
        return answer;
    }

    /**
     * The statistics pages hold the counts of every area with data under the user's province, per
     * period type; the page shows those of ?areaCode&periodType, and again on app.init({...}).
     */
    private JSONObject getEducationalStatistics(ApiRequest request) {
        DataStore store = request.store();
        String area = areaOf(store, request.user());
        if (area == null || area.isEmpty()) {
            return Answer.fail("没有所属地区");
        }
        List<String> codes = new ArrayList<>();
        for (JSONObject row : store.rows("areas")) {
            String code = row.getString("areaCode");
            for (String level : new String[]{code.substring(0, 2) + "0000", code.substring(0, 4) + "00", code}) {
                if (within(level, area.substring(0, 2) + "0000") && !codes.contains(level)) {
                    codes.add(level);
                }
            }
        }
        long now = System.currentTimeMillis();
        JSONArray periods = new JSONArray();
        JSONObject data = new JSONObject(true);
        for (JSONObject period : store.rows("periodTypes")) {
            JSONObject type = new JSONObject(true);
            type.put("name", period.getString("name"));
            type.put("code", period.getString("code"));
            periods.add(type);
            for (String code : codes) {
                JSONObject byPeriod = data.getJSONObject(code);
                if (byPeriod == null) {
                    data.put(code, byPeriod = new JSONObject(true));
                }
                byPeriod.put(period.getString("code"), stats(store, code, now - period.getLongValue("days") * DAY));
            }
        }
        JSONArray tabs = new JSONArray();
        for (JSONObject row : store.rows("statisticsTabs")) {
            String path = "/statistics/" + area + "/" + row.getString("page") + ".html";
            String names = "basic".equals(row.getString("page")) ? "['学校','班级','教师','学生']" : "['动态','通知']";
            String body = "<table id=\"s\"></table><script>var data=" + data.toJSONString() + ";var names=" + names + ";"
                    + "var app={init:function(o){var d=(data[o.areaCode]||{})[o.periodType]||{};var h='';"
                    + "names.forEach(function(n){h+='<tr><td>'+n+'</td><td>'+(d[n]||0)+'</td></tr>';});"
                    + "document.getElementById('s').innerHTML=h;}};"
                    + "var q=new URLSearchParams(location.search);app.init({areaCode:q.get('areaCode'),periodType:q.get('periodType')});</script>";
            store.putFile(path, page(row.getString("name"), body).getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
            tabs.add(tab(row.getString("name"), BackendServer.FILE_HOST + path));
        }
        JSONObject answer = Answer.ok();
        answer.put("title", "教务统计");
        answer.put("tabList", tabs);
        answer.put("periodTypeList", periods);
        return answer;
    }

    // ---------------------------------------------------------------- organisation members

    private static boolean isEducationUser(JSONObject user) {
        return EDUCATION_MANAGER.equals(user.getString("dutyId")) || EDUCATION_STAFF.equals(user.getString("dutyId"));
    }

    private static String memberDuty(JSONObject user) {
        String duty = user.getString("memberDuty");
        return duty != null ? duty : "教研员".equals(user.getString("positionName")) ? "Teaching" : "Staff";
    }

    private static String memberStatus(JSONObject user) {
        String status = user.getString("memberStatus");
        return status != null ? status : "2".equals(user.getString("status")) ? "2" : "1";
    }

    private static String dutyName(String memberDuty) {
        return "Teaching".equals(memberDuty) ? "教研员" : "成员";
    }

    /** A member in the shape of M_Member. */
    private static JSONObject memberModel(DataStore store, JSONObject user) {
        JSONObject model = new JSONObject(true);
        boolean manager = EDUCATION_MANAGER.equals(user.getString("dutyId"));
        JSONObject area = store.find("areas", "areaCode", user.getString("areaCode"));
        model.put("userId", user.getString("userId"));
        model.put("realName", user.getString("realName"));
        model.put("mobile", user.getString("mobile"));
        model.put("icon", user.getString("userhead"));
        model.put("dutyId", manager ? EDUCATION_MANAGER : memberDuty(user));
        model.put("dutyName", manager ? "管理员" : dutyName(memberDuty(user)));
        model.put("educationalId", user.getString("areaCode"));
        model.put("educationalName", area == null ? null : area.getString("bureauName"));
        model.put("schoolId", "");
        model.put("status", Integer.parseInt(memberStatus(user)));
        model.put("updateTime", user.getString("updateTime"));
        model.put("lastLoginTime", user.getString("lastLoginTime"));
        return model;
    }

    /** The organisation named by groupId (the caller's own when none is sent); null for another one. */
    private static String group(ApiRequest request) {
        String own = request.user().getString("areaCode");
        String group = request.param("groupId");
        return isEducationUser(request.user()) && (group.isEmpty() || group.equals(own)) ? own : null;
    }

    private JSONObject staff(ApiRequest request, boolean left) {
        String group = group(request);
        if (group == null) {
            return Answer.fail("没有权限查看该机构");
        }
        JSONArray list = new JSONArray();
        for (JSONObject user : request.store().rows("users")) {
            if (isEducationUser(user) && group.equals(user.getString("areaCode")) && left == "0".equals(memberStatus(user))) {
                list.add(memberModel(request.store(), user));
            }
        }
        JSONObject answer = Answer.ok();
        answer.put("userInfoList", list);
        return answer;
    }

    /** The organisation's manager may change its members; answers the reason when not. */
    private static String checkManager(ApiRequest request, String group) {
        if (group == null || !EDUCATION_MANAGER.equals(request.user().getString("dutyId"))) {
            return "只有机构管理员可以管理成员";
        }
        return null;
    }

    /** The checked fields of a member, or the reason they are refused. */
    private static String checkMemberFields(DataStore store, String realName, String dutyId, String mobile, JSONObject member) {
        if (realName.trim().isEmpty()) {
            return "成员名称不能为空";
        }
        if (!mobile.matches("1\\d{10}")) {
            return "请输入正确的11位手机号";
        }
        if (!"Teaching".equals(dutyId) && !"Staff".equals(dutyId)) {
            return "职务不正确";
        }
        JSONObject owner = store.find("users", "mobile", mobile);
        if (owner != null && owner != member) {
            return "该手机号已被其他账号使用";
        }
        return null;
    }

    /** A new member of the organisation; unverified until they finish the initialisation sent by SMS. */
    private JSONObject addMember(ApiRequest request) {
        DataStore store = request.store();
        String group = group(request);
        String refused = checkManager(request, group);
        String realName = request.param("realName");
        String dutyId = request.param("dutyId");
        String mobile = request.param("mobile").trim();
        if (refused == null) {
            refused = checkMemberFields(store, realName, dutyId, mobile, null);
        }
        if (refused != null) {
            return Answer.fail(refused);
        }
        JSONObject user = new JSONObject(true);
        user.put("userId", store.nextId("users", "userId"));
        user.put("realName", realName.trim());
        user.put("mobile", mobile);
        user.put("dutyId", EDUCATION_STAFF);
        user.put("dutyName", "教育局工作人员");
        user.put("positionName", dutyName(dutyId));
        user.put("areaCode", group);
        user.put("schoolId", "");
        user.put("status", "2");
        user.put("isCountryUser", "0");
        user.put("memberDuty", dutyId);
        user.put("memberStatus", "2");
        user.put("updateTime", String.valueOf(System.currentTimeMillis()));
        user.put("classes", new JSONArray());
        user.put("students", new JSONArray());
        store.insert("users", user);
        return Answer.ok();
    }

    /** The member of the caller's organisation with the id, or null. */
    private static JSONObject member(ApiRequest request, String group) {
        JSONObject member = request.store().user(request.param("memberId"));
        return member != null && isEducationUser(member) && group.equals(member.getString("areaCode")) ? member : null;
    }

    private JSONObject changeMemberInfo(ApiRequest request) {
        DataStore store = request.store();
        String group = group(request);
        String refused = checkManager(request, group);
        if (refused != null) {
            return Answer.fail(refused);
        }
        JSONObject member = member(request, group);
        if (member == null) {
            return Answer.fail("成员不存在");
        }
        if (EDUCATION_MANAGER.equals(member.getString("dutyId"))) {
            return Answer.fail("不能修改管理员的资料");
        }
        if ("0".equals(memberStatus(member))) {
            return Answer.fail("离职成员不能修改资料");
        }
        String realName = request.param("realName");
        String dutyId = request.param("dutyId");
        String mobile = request.param("mobile").trim();
        refused = checkMemberFields(store, realName, dutyId, mobile, member);
        if (refused == null && "1".equals(memberStatus(member)) && !mobile.equals(member.getString("mobile"))) {
            refused = "已验证的手机号不能修改";
        }
        if (refused != null) {
            return Answer.fail(refused);
        }
        member.put("realName", realName.trim());
        member.put("mobile", mobile);
        member.put("memberDuty", dutyId);
        member.put("positionName", dutyName(dutyId));
        member.put("updateTime", String.valueOf(System.currentTimeMillis()));
        return Answer.ok();
    }

    /** status "0": the member leaves (and is logged out); "1": the member comes back as before. */
    private JSONObject changeMemberLeaveStatus(ApiRequest request) {
        DataStore store = request.store();
        String group = group(request);
        String refused = checkManager(request, group);
        if (refused != null) {
            return Answer.fail(refused);
        }
        JSONObject member = member(request, group);
        if (member == null) {
            return Answer.fail("成员不存在");
        }
        if (EDUCATION_MANAGER.equals(member.getString("dutyId"))) {
            return Answer.fail("管理员不能离职");
        }
        String status = memberStatus(member);
        switch (request.param("status")) {
            case "0":
                if ("0".equals(status)) {
                    return Answer.fail("该成员已离职");
                }
                member.put("statusBeforeLeave", status);
                member.put("memberStatus", "0");
                store.remove("sessions", "userId", member.getString("userId"));
                break;
            case "1":
                if (!"0".equals(status)) {
                    return Answer.fail("该成员未离职");
                }
                String before = member.getString("statusBeforeLeave");
                member.put("memberStatus", before == null ? "2" : before);
                break;
            default:
                return Answer.fail("状态不正确");
        }
        member.put("updateTime", String.valueOf(System.currentTimeMillis()));
        return Answer.ok();
    }

    // ---------------------------------------------------------------- invitations

    /** The caller's interactive message (by inbox id or message id) of an invitation, as a one-row list. */
    private JSONObject getInviteDetail(ApiRequest request) {
        String id = request.param("inboxId");
        String functionType = request.param("functionType");
        for (JSONObject row : request.store().findAll("inbox", "ownerId", request.userId())) {
            if ("2".equals(row.getString("type")) && (id.equals(row.getString("inboxId")) || id.equals(row.getString("messageId")))
                    && (functionType.isEmpty() || functionType.equals(row.getString("functionType")))) {
                JSONObject answer = Answer.ok();
                JSONArray list = new JSONArray();
                list.add(row);
                answer.put("messageList", list);
                return answer;
            }
        }
        return Answer.fail("消息不存在");
    }

    /** Marks the caller's interactive messages of the invitation read. */
    private static void markInvitationRead(ApiRequest request, String functionType, String functionId) {
        for (JSONObject row : request.store().findAll("inbox", "ownerId", request.userId())) {
            if (functionType.equals(row.getString("functionType")) && functionId.equals(row.getString("functionId"))) {
                row.put("isRead", "1");
            }
        }
    }

    /** The caller answers an invitation to the space's chief team; agreeing joins it. */
    private JSONObject addChief(ApiRequest request) {
        DataStore store = request.store();
        String userId = request.userId();
        String spaceId = request.param("spaceId");
        String type = request.param("type");
        if (!"0".equals(type) && !"1".equals(type)) {
            return Answer.fail("参数错误");
        }
        JSONObject invite = null;
        for (JSONObject row : store.findAll("spaceInvites", "userId", userId)) {
            invite = spaceId.equals(row.getString("spaceId")) ? row : invite;
        }
        if (invite == null) {
            return Answer.fail("邀请已失效");
        }
        if ("1".equals(type)) {
            JSONObject space = store.find("spaces", "id", spaceId);
            if (space == null) {
                return Answer.fail("空间不存在");
            }
            JSONArray chiefs = space.getJSONArray("cusers");
            if (chiefs == null) {
                space.put("cusers", chiefs = new JSONArray());
            }
            if (!chiefs.contains(userId)) {
                chiefs.add(userId);
            }
        }
        store.table("spaceInvites").remove(invite);
        markInvitationRead(request, "251", request.param("notifyId"));
        return Answer.ok();
    }

    /** The caller answers a parent's invitation to their family; agreeing adds the child to the caller's children. */
    private JSONObject doFamilyInvite(ApiRequest request) {
        DataStore store = request.store();
        String type = request.param("type");
        if (!"0".equals(type) && !"1".equals(type)) {
            return Answer.fail("参数错误");
        }
        JSONObject invite = store.find("familyInvites", "inviteId", request.param("notifyId"));
        if (invite == null || !request.userId().equals(invite.getString("userId"))) {
            return Answer.fail("邀请已失效");
        }
        if ("1".equals(type)) {
            JSONArray students = request.user().getJSONArray("students");
            if (students == null) {
                request.user().put("students", students = new JSONArray());
            }
            if (!students.contains(invite.getString("studentId"))) {
                students.add(invite.getString("studentId"));
            }
        }
        store.table("familyInvites").remove(invite);
        markInvitationRead(request, "301", invite.getString("inviteId"));
        return Answer.ok();
    }
}
