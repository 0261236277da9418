/*
 * Stands in for the app's servers: the endpoints of spaces (circle/space/, space/), follows and fans
 * (circle/attention/), space skins (circle/banner/), the resource library (circle/resource/), class members
 * and join applications (circle/classmember, circle/parentMember, studentManagement/, member/updateStudentInfo,
 * member/walkingclass/quitFromWalkingClass, system/resetPassword), learning groups and scores (studygroup/).
 * Tables (seed-space.json): spaces (explicit spaces, and settings kept for the derived ones), attentions,
 * spaceVisits, spaceInvites, spaceFiles (skin pictures served on the file host), activateSpaceTypes, summaries, periods, banners, bannerOwners, points,
 * resourceExtTypes, resources (the seeded ones' files made and served at their url), classCodes, joinApplications, learnGroups, scoreRecords.
 * A space id is "kind:origin": 1 class, 15 walking class, 2 school circle, 3 teacher circle, 5 school space,
 * 13 work circle (origin = school id), 6 education space (origin = area code), 8 person (origin = user id),
 * 4 activity (origin = post id); the other kinds (7 research, 9 famous, 10 interest, 11 team) live in "spaces".
 */
package net.fenrezo.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static net.fenrezo.stub.backend.Answer.text;
import static net.fenrezo.stub.backend.Answer.wrapper;
import static net.fenrezo.stub.backend.DataStore.duty;

public class SpaceHandlers implements BackendServer.HandlerGroup {

    private static final int PAGE_SIZE = 10;
    private static final int MAX_DESC = 100;
    private static final int MAX_SPACE_NAME = 20;
    private static final int MAX_MANAGERS = 8;
    private static final int MAX_CHIEFS = 20;
    private static final int MAX_LEARN_GROUPS = 9;
    private static final String RESET_PASSWORD = "123456";
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(BackendServer server) {
        SystemHandlers.putSeedImages(server.store(), "spaceFiles");
        putResourceFiles(server.store());
        // spaces
        server.openApi("circle/space/getSpace", true, this::getSpace);
        server.openApi("circle/space/getShortSpace", true, this::getShortSpace);
        server.openApi("circle/space/favoriteSpace", true, this::favoriteSpace);
        server.openApi("circle/space/hotSpace", true, this::hotSpace);
        server.openApi("circle/space/querySpace", true, this::querySpace);
        server.openApi("circle/space/interestedSpace", true, this::interestedSpace);
        server.openApi("circle/space/researchSpace", true, this::researchSpace);
        server.openApi("circle/space/attentionspace", true, this::attentionSpace);
        server.openApi("circle/space/search", true, this::searchColleague);
        server.openApi("circle/space/getFiles", true, this::getFiles);
        server.openApi("circle/space/queryActivateSpaceType", true, r -> wrapper(r.store().table("activateSpaceTypes")));
        server.openApi("circle/space/querySummary", true, this::querySummary);
        server.openApi("circle/space/createResearchSpace", true, this::createResearchSpace);
        server.openApi("circle/space/selectPeriod", true, r -> wrapper(r.store().table("periods")));
        server.openApi("circle/space/selectSubject", true, this::selectSubject);
        server.openApi("circle/space/createFamousSpace", true, this::createFamousSpace);
        // follows and fans
        server.openApi("circle/attention/saveAttention", true, this::saveAttention);
        server.openApi("circle/attention/delAttention", true, this::delAttention);
        server.openApi("circle/attention/mydefaultSpace", true, this::myDefaultSpace);
        server.openApi("circle/attention/initiativeSpace", true, this::initiativeSpace);
        server.openApi("circle/attention/queryFanList", true, this::queryFanList);
        // management
        server.openApi("space/getManageConfig", true, this::getManageConfig);
        server.openApi("space/updateSummaryAndName", true, this::updateSummaryAndName);
        server.openApi("space/updateIcon", true, this::updateIcon);
        server.openApi("space/saveManageOrChief", true, this::saveManageOrChief);
        server.openApi("space/deleteManageOrChief", true, this::deleteManageOrChief);
        server.openApi("space/inviteChief", true, this::inviteChief);
        server.openApi("space/savePermConfig", true, this::savePermConfig);
        // skins
        server.openApi("circle/banner/store", true, this::bannerStore);
        server.openApi("circle/banner/buy", true, this::buyBanner);
        server.openApi("circle/banner/use", true, this::useBanner);
        // resource library
        server.openApi("circle/resource/getUserSearchList", true, this::resourceSearchList);
        server.openApi("circle/resource/getAllSubjectAndGrade", true, this::resourceSearchList);
        server.openApi("circle/resource/list", true, this::resourceList);
        server.openApi("circle/resource/save", true, this::resourceSave);
        server.openApi("circle/resource/delete", true, this::resourceDelete);
        server.openApi("circle/resource/move", true, this::resourceMove);
        server.openApi("circle/resource/rename", true, this::resourceRename);
        server.openApi("circle/resource/sticky", true, this::resourceSticky);
        // class members and join applications
        server.openApi("circle/classmember", true, this::classMember);
        server.openApi("circle/parentMember", true, this::parentMember);
        server.openApi("member/updateStudentInfo", true, this::updateStudentInfo);
        server.openApi("member/walkingclass/quitFromWalkingClass", true, this::quitFromWalkingClass);
        server.openApi("system/resetPassword", true, this::resetPassword);
        server.openApi("studentManagement/getClassCode", true, this::getClassCode);
        server.openApi("studentManagement/modifyClassCode", true, this::modifyClassCode);
        server.openApi("studentManagement/modifyClassCheck", true, this::modifyClassCheck);
        server.openApi("studentManagement/getJoinClassRecord", true, this::getJoinClassRecord);
        server.openApi("studentManagement/checkJoinClass", true, this::checkJoinClass);
        // learning groups and scores
        server.openApi("studygroup/teacher/getGroupList", true, this::getGroupList);
        server.openApi("studygroup/teacher/getGroupNum", true, this::getGroupNum);
        server.openApi("studygroup/teacher/viewGroup", true, this::viewGroup);
        server.openApi("studygroup/teacher/createGroup", true, this::createGroup);
        server.openApi("studygroup/teacher/editGroup", true, this::editGroup);
        server.openApi("studygroup/teacher/deleteGroup", true, this::deleteGroup);
        server.openApi("studygroup/student/getMyTotalPraise", true, this::getMyTotalPraise);
        server.openApi("studygroup/student/getMyPraiseList", true, this::getMyPraiseList);
        server.openApi("studygroup/student/getMySubject", true, this::getMySubject);
    }

    /** Serves each seeded resource at its url as a small file of its type that names it (Word, PDF, picture, else text). */
    private static void putResourceFiles(DataStore store) {
        for (Object item : store.table("resources")) {
            JSONObject resource = (JSONObject) item;
            String path = text(resource.getString("url")).replace(BackendServer.FILE_HOST, "");
            String name = resource.getString("fileName");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            switch (text(resource.getString("fileSuffix"))) {
                case "docx":
                    try (ZipOutputStream zip = new ZipOutputStream(out)) {
                        String wordType = "application/vnd.openxmlformats-officedocument.wordprocessingml";
                        String[][] parts = {{"[Content_Types].xml", "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                                + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                                + "<Override PartName=\"/word/document.xml\" ContentType=\"" + wordType + ".document.main+xml\"/></Types>"},
                                {"_rels/.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\"><Relationship Id=\"r1\" "
                                        + "Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"word/document.xml\"/></Relationships>"},
                                {"word/document.xml", "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body><w:p><w:r><w:t>"
                                        + name + "</w:t></w:r></w:p></w:body></w:document>"}};
                        for (String[] part : parts) {
                            zip.putNextEntry(new ZipEntry(part[0]));
                            zip.write(part[1].getBytes(StandardCharsets.UTF_8));
                        }
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                    store.putFile(path, out.toByteArray(), "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                    break;
                case "pdf":
                    String page = "BT /F1 18 Tf 72 760 Td (" + resource.getString("fileKey") + ") Tj ET";
                    String[] objects = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                            "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                            "<</Length " + page.length() + ">>stream\n" + page + "\nendstream",
                            "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
                    StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
                    StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
                    for (int i = 0; i < objects.length; i++) {
                        xref.append(String.format("%010d 00000 n \n", pdf.length()));
                        pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
                    }
                    int start = pdf.length();
                    pdf.append(xref).append("trailer\n<</Size ").append(objects.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
                    store.putFile(path, pdf.toString().getBytes(StandardCharsets.ISO_8859_1), "application/pdf");
                    break;
                case "png":
                    store.putFile(path, SystemHandlers.solidPng(64, 64, "#4285F4"), "image/png");
                    break;
                default:
                    store.putFile(path, text(name).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
            }
        }
    }

    // ---------------------------------------------------------------- spaces: ids, owners, rights

    private static String kind(String spaceId) {
        int colon = spaceId == null ? -1 : spaceId.indexOf(':');
        return colon < 0 ? "" : spaceId.substring(0, colon);
    }

    private static String origin(String spaceId) {
        int colon = spaceId == null ? -1 : spaceId.indexOf(':');
        return colon < 0 ? String.valueOf(spaceId) : spaceId.substring(colon + 1);
    }

    private static String typeName(DataStore store, String spaceId) {
        switch (kind(spaceId)) {
            case "1":
                return "Class";
            case "15":
                return "WalkingClass";
            case "2":
                return "SchoolCircle";
            case "3":
                return "Teacher";
            case "4":
                return "Activity";
            case "5":
                return "SchoolSpace";
            case "6":
                return "Education";
            case "8":
                return "Person";
            case "13":
                return "Work";
            default:
                JSONObject row = store.find("spaces", "id", spaceId);
                return row == null ? "" : row.getString("type");
        }
    }

    private static JSONArray list(JSONObject row, String field) {
        JSONArray array = row == null ? null : row.getJSONArray(field);
        return array == null ? new JSONArray() : array;
    }

    private static boolean exists(DataStore store, String spaceId) {
        String id = origin(spaceId);
        switch (kind(spaceId)) {
            case "8":
                return store.user(id) != null;
            case "1":
            case "15":
                return store.find("classes", "classId", id) != null;
            case "2":
            case "3":
            case "5":
            case "13":
                return store.find("schools", "schoolId", id) != null;
            case "6":
                return store.find("areas", "areaCode", id) != null;
            case "4":
                return store.find("posts", "postId", id) != null;
            default:
                return store.find("spaces", "id", spaceId) != null;
        }
    }

    /** The settings row of a space, made on first use for the derived spaces. */
    private static JSONObject settings(DataStore store, String spaceId) {
        JSONObject row = store.find("spaces", "id", spaceId);
        if (row == null) {
            row = new JSONObject(true);
            row.put("id", spaceId);
            row.put("type", typeName(store, spaceId));
            store.insert("spaces", row);
        }
        return row;
    }

    private static String headTeacher(DataStore store, String classId) {
        for (JSONObject row : store.findAll("teacherClasses", "classId", classId)) {
            if ("1".equals(row.getString("isManager"))) {
                return row.getString("userId");
            }
        }
        return null;
    }

    private static JSONObject firstUser(DataStore store, String dutyId, String field, String value) {
        for (JSONObject user : store.findAll("users", field, value)) {
            if (dutyId.equals(user.getString("dutyId"))) {
                return user;
            }
        }
        return null;
    }

    /** Who created (owns) a space. */
    private static String creatorId(DataStore store, String spaceId) {
        String id = origin(spaceId);
        JSONObject user;
        switch (kind(spaceId)) {
            case "8":
                return id;
            case "1":
            case "15":
                return headTeacher(store, id);
            case "2":
            case "3":
            case "5":
            case "13":
                user = firstUser(store, "SCHOOL_MANAGER", "schoolId", id);
                return user == null ? null : user.getString("userId");
            case "6":
                user = firstUser(store, "EDUCATION_MANAGER", "areaCode", id);
                return user == null ? null : user.getString("userId");
            case "4":
                JSONObject post = store.find("posts", "postId", id);
                return post == null ? null : post.getString("userId");
            default:
                JSONObject row = store.find("spaces", "id", spaceId);
                return row == null ? null : row.getString("createUserId");
        }
    }

    /** Who manages a space: its owner and admins (as circles see them) and its management team. */
    private static boolean canManage(DataStore store, JSONObject user, String spaceId) {
        return CircleHandlers.isSpaceAdmin(store, user, spaceId)
                || list(store.find("spaces", "id", spaceId), "musers").contains(user.getString("userId"));
    }

    private static JSONObject followRow(DataStore store, String userId, String spaceId) {
        for (JSONObject row : store.findAll("attentions", "userId", userId)) {
            if (spaceId.equals(row.getString("spaceId"))) {
                return row;
            }
        }
        return null;
    }

    /** "0" not following, "1" following, "2" following each other (person spaces). */
    private static String attentionStatus(DataStore store, String viewerId, String spaceId) {
        if (followRow(store, viewerId, spaceId) == null) {
            return "0";
        }
        String owner = "8".equals(kind(spaceId)) ? origin(spaceId) : null;
        return owner != null && followRow(store, owner, "8:" + viewerId) != null ? "2" : "1";
    }

    private static int postCount(DataStore store, String spaceId) {
        int count = 0;
        for (JSONObject post : store.findAll("posts", "status", "1")) {
            JSONArray ids = post.getJSONArray("spaceIds");
            if (ids != null && ids.contains(spaceId)) {
                count++;
            }
        }
        return count;
    }

    private static List<JSONObject> classStudents(DataStore store, String classId) {
        List<JSONObject> students = new ArrayList<>();
        for (Object row : store.table("users")) {
            JSONObject user = (JSONObject) row;
            if ("STUDENT".equals(duty(user)) && list(user, "classes").contains(classId)) {
                students.add(user);
            }
        }
        return students;
    }

    private static String schoolName(DataStore store, String schoolId) {
        JSONObject school = store.find("schools", "schoolId", schoolId);
        return school == null ? "" : school.getString("schoolName");
    }

    private static String areaName(DataStore store, JSONObject user) {
        if (user == null) {
            return "";
        }
        JSONObject school = store.find("schools", "schoolId", user.getString("schoolId"));
        String areaCode = school != null ? school.getString("areaCode") : user.getString("areaCode");
        JSONObject area = store.find("areas", "areaCode", areaCode);
        return area == null ? "" : area.getString("cityName") + area.getString("areaName");
    }

    /** A space in the shape of the space models (Re_Space.WrapperBean, ServerSpaceInfo and the lists' beans). */
    private static JSONObject spaceModel(DataStore store, JSONObject viewer, String spaceId) {
        String kind = kind(spaceId);
        String id = origin(spaceId);
        JSONObject row = store.find("spaces", "id", spaceId);
        String creator = creatorId(store, spaceId);
        JSONObject owner = creator == null ? null : store.user(creator);
        JSONObject m = new JSONObject(true);
        String type = typeName(store, spaceId);
        String name = row != null && row.getString("name") != null ? row.getString("name") : CircleHandlers.spaceName(store, spaceId);
        String ownerHead = owner == null ? "" : text(owner.getString("userhead"));
        String ownerName = owner == null ? "" : owner.getString("realName");
        String icon = row != null && row.getString("icon") != null ? row.getString("icon") : "8".equals(kind) ? ownerHead : "";
        m.put("id", spaceId);
        m.put("name", name);
        m.put("type", type);
        m.put("spaceType", type);
        m.put("icon", icon);
        boolean cert = row != null && "1".equals(row.getString("isCert"));
        m.put("smallIcon", cert ? icon : "");
        m.put("smallIconInfo", cert ? name : "");
        m.put("userIcon", ownerHead);
        m.put("banner1", row == null ? "" : text(row.getString("banner1")));
        m.put("banner2", row == null ? "" : text(row.getString("banner2")));
        m.put("banner", row == null ? "" : text(row.getString("banner1")));
        String desc = row != null && row.getString("desc") != null ? row.getString("desc")
                : "8".equals(kind) && owner != null ? text(owner.getString("signature")) : "";
        m.put("desc", desc);
        m.put("remark", ownerName);
        m.put("area", areaName(store, owner));
        m.put("createUserId", creator);
        m.put("createUserName", ownerName);
        m.put("createUserIcon", ownerHead);
        m.put("createUserSchool", owner == null ? "" : schoolName(store, owner.getString("schoolId")));
        m.put("userName", ownerName);
        m.put("personName", ownerName);
        m.put("dutyName", owner == null ? "" : owner.getString("dutyName"));
        m.put("userDescribe", owner == null ? "" : owner.getString("dutyName"));
        m.put("identityName", owner == null ? "" : owner.getString("dutyName"));
        m.put("unit", owner == null ? "" : schoolName(store, owner.getString("schoolId")));
        m.put("orgName", owner == null ? "" : schoolName(store, owner.getString("schoolId")));
        m.put("iid", "8".equals(kind) ? duty(owner) : "");
        m.put("remark2", "1".equals(kind) || "15".equals(kind) ? text(creator) : "");
        JSONArray cusers = new JSONArray();
        if (creator != null) {
            cusers.add(creator);
        }
        cusers.addAll(list(row, "cusers"));
        m.put("cusers", cusers);
        m.put("musers", list(row, "musers"));
        int fans = store.findAll("attentions", "spaceId", spaceId).size();
        m.put("fcount", String.valueOf(fans));
        m.put("fCount", String.valueOf(fans));
        m.put("weightcount", String.valueOf(fans));
        m.put("attentionCount", "8".equals(kind) ? String.valueOf(store.findAll("attentions", "userId", id).size()) : "0");
        m.put("dcount", String.valueOf(postCount(store, spaceId)));
        String viewerId = viewer.getString("userId");
        m.put("attentionStatus", attentionStatus(store, viewerId, spaceId));
        m.put("isCert", cert ? "1" : "0");
        m.put("isDefault", ("8:" + viewerId).equals(spaceId) ? 1 : 0);
        m.put("manageVisiable", canManage(store, viewer, spaceId) ? "1" : "0");
        m.put("isPublish", CircleHandlers.canPublish(store, viewer, spaceId) ? "1" : "0");
        m.put("workVisiable", row != null && "1".equals(row.getString("workVisiable")) ? "1" : "0");
        m.put("recommendType", row == null ? "0" : text(row.getString("recommendType")).isEmpty() ? "0" : row.getString("recommendType"));
        int achieved = 0;
        for (JSONObject earned : store.findAll("userAchievements", "userId", text(creator))) {
            achieved += earned.getIntValue("getStatus") == 1 ? 1 : 0;
        }
        m.put("achievedCount", String.valueOf(achieved));
        if ("1".equals(kind) || "15".equals(kind)) {
            m.put("classId", id);
            m.put("studentNumber", String.valueOf(classStudents(store, id).size()));
            m.put("teacherNumber", String.valueOf(store.findAll("teacherClasses", "classId", id).size()));
        } else if ("2".equals(kind) || "5".equals(kind)) {
            m.put("orgId", id);
            int students = 0;
            int teachers = 0;
            for (JSONObject user : store.findAll("users", "schoolId", id)) {
                students += "STUDENT".equals(duty(user)) ? 1 : 0;
                teachers += "TEACHER".equals(duty(user)) ? 1 : 0;
            }
            m.put("studentNumber", String.valueOf(students));
            m.put("teacherNumber", String.valueOf(teachers));
        }
        m.put("studentCount", m.getString("studentNumber"));
        m.put("teacherCount", m.getString("teacherNumber"));
        if (row != null) {
            m.put("subjectId", row.getString("subjectId"));
            m.put("subjectName", row.getString("subjectName"));
            m.put("periodId", row.getString("periodId"));
            m.put("periodName", row.getString("periodName"));
        }
        return m;
    }

    /** Every space there is: the derived ones from the seed data and the explicit ones. */
    private static List<String> allSpaceIds(DataStore store) {
        Set<String> ids = new LinkedHashSet<>();
        for (Object row : store.table("users")) {
            ids.add("8:" + ((JSONObject) row).getString("userId"));
        }
        for (Object row : store.table("schools")) {
            ids.add("5:" + ((JSONObject) row).getString("schoolId"));
        }
        for (Object row : store.table("classes")) {
            JSONObject clazz = (JSONObject) row;
            ids.add((clazz.getIntValue("classType") == 1 ? "15:" : "1:") + clazz.getString("classId"));
        }
        for (Object row : store.table("areas")) {
            ids.add("6:" + ((JSONObject) row).getString("areaCode"));
        }
        for (Object row : store.table("spaces")) {
            String id = ((JSONObject) row).getString("id");
            if (exists(store, id)) {
                ids.add(id);
            }
        }
        return new ArrayList<>(ids);
    }

    /** Spaces anyone may look at and follow: person spaces of staff and teachers, schools, and the explicit ones. */
    private static boolean isPublic(DataStore store, String spaceId) {
        switch (kind(spaceId)) {
            case "8":
                String duty = duty(store.user(origin(spaceId)));
                return "TEACHER".equals(duty) || duty.startsWith("EDUCATION_") || "SCHOOL_MANAGER".equals(duty);
            case "1":
            case "15":
            case "4":
                return false;
            default:
                return true;
        }
    }

    private static List<String> bySpaceFans(DataStore store, List<String> ids) {
        ids.sort(Comparator.comparingInt((String s) -> store.findAll("attentions", "spaceId", s).size()).reversed());
        return ids;
    }

    private static JSONObject forbidden() {
        return Answer.fail("没有权限进行此操作");
    }

    private static void visit(DataStore store, String userId, String spaceId) {
        for (JSONObject row : store.findAll("spaceVisits", "userId", userId)) {
            if (spaceId.equals(row.getString("spaceId"))) {
                store.table("spaceVisits").remove(row);
            }
        }
        JSONObject row = new JSONObject(true);
        row.put("userId", userId);
        row.put("spaceId", spaceId);
        row.put("time", System.currentTimeMillis());
        store.insert("spaceVisits", row);
    }

    /**
     * The space asked for: spaceId, else the person space of spaceUserId (a user id, or a space id), else the
     * user's own: the institution's space for school and education users, the person space for the others.
     */
    private static String requestedSpace(ApiRequest request) {
        String spaceId = request.param("spaceId");
        String user = request.param("spaceUserId");
        JSONObject me = request.user();
        if (!spaceId.isEmpty()) {
            return spaceId;
        } else if (!user.isEmpty()) {
            return user.contains(":") ? user : "8:" + user;
        } else if ("SCHOOL_MANAGER".equals(duty(me))) {
            return "5:" + me.getString("schoolId");
        } else if (duty(me).startsWith("EDUCATION_")) {
            return "6:" + me.getString("areaCode");
        }
        return "8:" + me.getString("userId");
    }

    // ---------------------------------------------------------------- circle/space

    private JSONObject getSpace(ApiRequest request) {
        DataStore store = request.store();
        String spaceId = requestedSpace(request);
        if (!exists(store, spaceId)) {
            return Answer.fail("空间不存在");
        }
        visit(store, request.userId(), spaceId);
        return wrapper(spaceModel(store, request.user(), spaceId));
    }

    private JSONObject getShortSpace(ApiRequest request) {
        DataStore store = request.store();
        String spaceId = requestedSpace(request);
        if (!exists(store, spaceId)) {
            return Answer.fail("空间不存在");
        }
        JSONObject answer = Answer.ok();
        answer.put("spaceDTO", spaceModel(store, request.user(), spaceId));
        JSONArray ads = new JSONArray();
        for (JSONObject advert : store.findAll("adverts", "spaceId", spaceId)) {
            JSONObject ad = new JSONObject(true);
            ad.put("smallImgUrl", BackendServer.FILE_HOST + advert.getString("path"));
            ad.put("title", advert.getString("title"));
            ad.put("pageUrl", advert.getString("pageUrl"));
            ads.add(ad);
        }
        answer.put("activityUrlDTOs", ads);
        return answer;
    }

    /** With a spaceId: the spaces its creator follows; without: the spaces the user looked at lately. */
    private JSONObject favoriteSpace(ApiRequest request) {
        DataStore store = request.store();
        List<String> ids = new ArrayList<>();
        if (!request.param("spaceId").isEmpty()) {
            String creator = creatorId(store, request.param("spaceId"));
            if (!exists(store, request.param("spaceId")) || creator == null) {
                return Answer.fail("空间不存在");
            }
            for (JSONObject row : follows(store, creator)) {
                ids.add(row.getString("spaceId"));
            }
        } else {
            List<JSONObject> visits = store.findAll("spaceVisits", "userId", request.userId());
            visits.sort(Comparator.comparingLong((JSONObject row) -> row.getLongValue("time")).reversed());
            for (JSONObject row : visits) {
                if (!("8:" + request.userId()).equals(row.getString("spaceId")) && ids.size() < PAGE_SIZE) {
                    ids.add(row.getString("spaceId"));
                }
            }
        }
        return wrapper(models(store, request.user(), ids, -1));
    }

    private static JSONArray models(DataStore store, JSONObject viewer, List<String> ids, int nextPage) {
        JSONArray array = new JSONArray();
        for (String id : ids) {
            JSONObject model = spaceModel(store, viewer, id);
            if (nextPage >= 0) {
                model.put("pageIndex", nextPage);
            }
            array.add(model);
        }
        return array;
    }

    private static <T> List<T> pageOf(List<T> all, int index, int size) {
        int from = Math.max(0, index) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private List<String> hotIds(DataStore store, String viewerId) {
        List<String> ids = new ArrayList<>();
        for (String id : allSpaceIds(store)) {
            if (isPublic(store, id) && !("8:" + viewerId).equals(id)) {
                ids.add(id);
            }
        }
        return bySpaceFans(store, ids);
    }

    /** Public spaces by their fans, pageIndex from 1; the answer's pageIndex is the next page's. */
    private JSONObject hotSpace(ApiRequest request) {
        DataStore store = request.store();
        int pageIndex = Math.max(1, request.params().getIntValue("pageIndex"));
        List<String> hot = hotIds(store, request.userId());
        JSONObject answer = wrapper(models(store, request.user(), pageOf(hot, pageIndex - 1, PAGE_SIZE), -1));
        answer.put("allCount", hot.size());
        answer.put("pageIndex", pageIndex + 1);
        return answer;
    }

    /** Spaces whose name holds the text, pageIndex from 0; each carries the next page's index. */
    private JSONObject querySpace(ApiRequest request) {
        DataStore store = request.store();
        String content = request.param("content").trim();
        if (content.isEmpty()) {
            return Answer.fail("请输入搜索内容");
        }
        int pageIndex = Math.max(0, request.params().getIntValue("pageIndex"));
        List<String> found = new ArrayList<>();
        for (String id : allSpaceIds(store)) {
            if (!"4".equals(kind(id)) && spaceModel(store, request.user(), id).getString("name").contains(content)) {
                found.add(id);
            }
        }
        bySpaceFans(store, found);
        return wrapper(models(store, request.user(), pageOf(found, pageIndex, PAGE_SIZE), pageIndex + 1));
    }

    /** Public spaces the user neither owns nor follows, pageIndex from 1. */
    private JSONObject interestedSpace(ApiRequest request) {
        DataStore store = request.store();
        List<String> ids = new ArrayList<>();
        for (String id : hotIds(store, request.userId())) {
            if (followRow(store, request.userId(), id) == null && !request.userId().equals(creatorId(store, id))) {
                ids.add(id);
            }
        }
        int pageIndex = Math.max(1, request.params().getIntValue("pageIndex"));
        JSONObject answer = wrapper(models(store, request.user(), pageOf(ids, pageIndex - 1, PAGE_SIZE), -1));
        answer.put("allcount", ids.size());
        answer.put("pageIndex", pageIndex + 1);
        return answer;
    }

    /** The education space of the user's area and the research/team spaces there. */
    private JSONObject researchSpace(ApiRequest request) {
        DataStore store = request.store();
        String areaCode = request.user().getString("areaCode");
        if (!duty(request.user()).startsWith("EDUCATION_") || store.find("areas", "areaCode", areaCode) == null) {
            return forbidden();
        }
        List<String> ids = new ArrayList<>();
        ids.add("6:" + areaCode);
        for (JSONObject row : store.findAll("spaces", "areaCode", areaCode)) {
            if ("Research".equals(row.getString("type")) || "Team".equals(row.getString("type"))) {
                ids.add(row.getString("id"));
            }
        }
        return wrapper(models(store, request.user(), ids, -1));
    }

    /** The follows of a user, newest first. */
    private static List<JSONObject> follows(DataStore store, String userId) {
        List<JSONObject> rows = store.findAll("attentions", "userId", userId);
        rows.sort(Comparator.comparingLong((JSONObject row) -> row.getLongValue("attentionTime")).reversed());
        List<JSONObject> live = new ArrayList<>();
        for (JSONObject row : rows) {
            if (exists(store, row.getString("spaceId"))) {
                live.add(row);
            }
        }
        return live;
    }

    /** A page of follows older than the cursor (millis; empty or "0" from the newest), as space models. */
    private static JSONArray followPage(DataStore store, JSONObject viewer, String userId, String cursor, String key) {
        long before = cursor.matches("\\d+") && !"0".equals(cursor) ? Long.parseLong(cursor) : Long.MAX_VALUE;
        JSONArray page = new JSONArray();
        for (JSONObject row : follows(store, userId)) {
            long time = row.getLongValue("attentionTime");
            JSONObject model = spaceModel(store, viewer, row.getString("spaceId"));
            if (time < before && page.size() < PAGE_SIZE && (key.isEmpty() || model.getString("name").contains(key))) {
                model.put("attentionTime", String.valueOf(time));
                page.add(model);
            }
        }
        return page;
    }

    /** The spaces the owner of spaceId follows (the user's own without one), matching spaceName. */
    private JSONObject attentionSpace(ApiRequest request) {
        DataStore store = request.store();
        String spaceId = request.param("spaceId");
        String owner = spaceId.isEmpty() ? request.userId() : creatorId(store, spaceId);
        if (!spaceId.isEmpty() && (!exists(store, spaceId) || owner == null)) {
            return Answer.fail("空间不存在");
        }
        JSONObject answer = Answer.ok();
        answer.put("spaceDTOs", followPage(store, request.user(), owner, request.param("timeLine"), request.param("spaceName").trim()));
        return answer;
    }

    /** Colleagues of the user (staff of the school or bureau), by user id after startTime, matching searchName. */
    private JSONObject searchColleague(ApiRequest request) {
        DataStore store = request.store();
        JSONObject me = request.user();
        String key = request.param("searchName").trim();
        String after = request.param("startTime");
        int size = request.params().getIntValue("size") > 0 ? request.params().getIntValue("size") : 20;
        List<JSONObject> rows = new ArrayList<>();
        for (Object row : store.table("users")) {
            JSONObject user = (JSONObject) row;
            String duty = duty(user);
            boolean colleague = !text(me.getString("schoolId")).isEmpty()
                    ? text(me.getString("schoolId")).equals(user.getString("schoolId"))
                    : text(me.getString("areaCode")).equals(user.getString("areaCode"));
            if (colleague && !"STUDENT".equals(duty) && !"PARENT".equals(duty) && !user.getString("userId").equals(me.getString("userId"))
                    && text(user.getString("realName")).contains(key)
                    && (after.isEmpty() || user.getString("userId").compareTo(after) > 0)) {
                rows.add(user);
            }
        }
        rows.sort(Comparator.comparing((JSONObject user) -> user.getString("userId")));
        JSONArray users = new JSONArray();
        for (JSONObject user : rows.subList(0, Math.min(size, rows.size()))) {
            users.add(userInfo(store, user, user.getString("userId")));
        }
        JSONObject answer = Answer.ok();
        answer.put("userInfoList", users);
        return answer;
    }

    /** A user in the shape of the space UserInfo. */
    private static JSONObject userInfo(DataStore store, JSONObject user, String time) {
        JSONObject info = new JSONObject(true);
        info.put("userId", user.getString("userId"));
        info.put("userName", user.getString("realName"));
        info.put("userIcon", text(user.getString("userhead")));
        info.put("userTeam", schoolName(store, user.getString("schoolId")));
        info.put("userRole", user.getString("dutyName"));
        info.put("time", time);
        info.put("isCert", "0");
        return info;
    }

    /** The pictures and videos posted into a space, newest first, 30 a page older than lastTime. */
    private JSONObject getFiles(ApiRequest request) {
        DataStore store = request.store();
        String spaceId = request.param("spaceId");
        if (!exists(store, spaceId)) {
            return Answer.fail("空间不存在");
        }
        String cursor = request.param("lastTime");
        long before = cursor.matches("\\d+") && !"0".equals(cursor) ? Long.parseLong(cursor) : Long.MAX_VALUE;
        List<JSONObject> files = new ArrayList<>();
        for (JSONObject post : store.findAll("posts", "status", "1")) {
            JSONArray ids = post.getJSONArray("spaceIds");
            JSONArray resources = post.getJSONArray("resources");
            if (ids == null || !ids.contains(spaceId)) {
                continue;
            }
            for (int i = 0; resources != null && i < resources.size(); i++) {
                JSONObject res = resources.getJSONObject(i);
                String fileType = text(res.getString("filetype"));
                long time = post.getLongValue("createTime") - i;
                if (("6".equals(fileType) || "4".equals(fileType)) && time < before) {
                    JSONObject file = new JSONObject(true);
                    file.put("key", res.getString("filekey"));
                    file.put("url", res.getString("url"));
                    file.put("smallUrl", res.getString("smallurl") == null ? res.getString("url") : res.getString("smallurl"));
                    file.put("type", "6".equals(fileType) ? 1 : 2);
                    file.put("fileName", res.getString("filename"));
                    file.put("fileSize", res.getString("filesize"));
                    file.put("suffix", res.getString("fileextension"));
                    file.put("shareUserId", post.getString("userId"));
                    file.put("createTime", time);
                    files.add(file);
                }
            }
        }
        files.sort(Comparator.comparingLong((JSONObject file) -> file.getLongValue("createTime")).reversed());
        List<JSONObject> page = files.subList(0, Math.min(30, files.size()));
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("files", page);
        wrapper.put("lastTime", page.isEmpty() ? cursor : String.valueOf(page.get(page.size() - 1).getLongValue("createTime")));
        return wrapper(wrapper);
    }

    private JSONObject querySummary(ApiRequest request) {
        String type = request.param("spaceTypeEnum");
        if (request.store().find("activateSpaceTypes", "code", type) == null) {
            return Answer.fail("空间类型不存在");
        }
        JSONArray summaries = new JSONArray();
        for (JSONObject row : request.store().findAll("summaries", "spaceTypeEnum", type)) {
            if (activated(request.store(), type, row.getString("summaryName"), request.user().getString("areaCode"))) {
                continue;
            }
            JSONObject summary = new JSONObject(true);
            summary.put("summaryCode", row.getString("summaryCode"));
            summary.put("summaryName", row.getString("summaryName"));
            summaries.add(summary);
        }
        return wrapper(summaries);
    }

    /** Activates a research or team space of the education manager's area, once a name. */
    private JSONObject createResearchSpace(ApiRequest request) {
        DataStore store = request.store();
        JSONObject user = request.user();
        String type = request.param("spaceTypeEnum");
        String name = request.param("spaceName").trim();
        if (!"EDUCATION_MANAGER".equals(duty(user)) && !"SCHOOL_MANAGER".equals(duty(user))) {
            return forbidden();
        }
        if (store.find("activateSpaceTypes", "code", type) == null) {
            return Answer.fail("请选择空间类型");
        }
        if (name.isEmpty()) {
            return Answer.fail("请选择空间名称");
        }
        String areaCode = user.getString("areaCode");
        if (activated(store, type, name, areaCode)) {
            return Answer.fail("该空间已激活");
        }
        JSONObject space = newSpace(store, "Research".equals(type) ? "7" : "11", type, name, user);
        space.put("areaCode", areaCode);
        space.put("subjectId", request.param("subjectId"));
        space.put("subjectName", name);
        space.put("desc", request.param("desc"));
        return wrapper(spaceModel(store, user, space.getString("id")));
    }

    /** Whether the area already has a space of the type under the name. */
    private static boolean activated(DataStore store, String type, String name, String areaCode) {
        for (JSONObject row : store.findAll("spaces", "name", name)) {
            if (type.equals(row.getString("type")) && text(areaCode).equals(row.getString("areaCode"))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject newSpace(DataStore store, String kind, String type, String name, JSONObject creator) {
        long max = 0;
        for (Object row : store.table("spaces")) {
            String id = origin(((JSONObject) row).getString("id"));
            if (id.matches("\\d{1,18}")) {
                max = Math.max(max, Long.parseLong(id));
            }
        }
        JSONObject space = new JSONObject(true);
        space.put("id", kind + ":" + (max + 1));
        space.put("type", type);
        space.put("name", name);
        space.put("createUserId", creator.getString("userId"));
        space.put("createTime", System.currentTimeMillis());
        store.insert("spaces", space);
        return space;
    }

    private JSONObject selectSubject(ApiRequest request) {
        JSONArray subjects = new JSONArray();
        for (Object row : request.store().table("subjects")) {
            JSONObject subject = new JSONObject(true);
            subject.put("summaryCode", ((JSONObject) row).getString("subjectId"));
            subject.put("summaryName", ((JSONObject) row).getString("subjectName"));
            subjects.add(subject);
        }
        return wrapper(subjects);
    }

    /** A famous-teacher space, offered to every user but a school manager: one a user. */
    private JSONObject createFamousSpace(ApiRequest request) {
        DataStore store = request.store();
        JSONObject user = request.user();
        String name = request.param("spaceName").trim();
        JSONObject period = store.find("periods", "code", request.param("periodId"));
        JSONObject subject = store.find("subjects", "subjectId", request.param("subjectId"));
        if ("SCHOOL_MANAGER".equals(duty(user))) {
            return forbidden();
        }
        if (name.isEmpty()) {
            return Answer.fail("请输入空间名称");
        }
        if (name.length() > MAX_SPACE_NAME) {
            return Answer.fail("空间名称不能超过" + MAX_SPACE_NAME + "个字");
        }
        if (period == null || subject == null) {
            return Answer.fail("请选择学段和学科");
        }
        if (request.param("desc").length() > MAX_DESC) {
            return Answer.fail("简介不能超过" + MAX_DESC + "个字");
        }
        if (!famousSpaceId(store, user.getString("userId")).isEmpty()) {
            return Answer.fail("你已创建过名师空间");
        }
        JSONObject space = newSpace(store, "9", "Famous", name, user);
        space.put("periodId", period.getString("code"));
        space.put("periodName", period.getString("name"));
        space.put("subjectId", subject.getString("subjectId"));
        space.put("subjectName", subject.getString("subjectName"));
        space.put("desc", request.param("desc"));
        return wrapper(spaceModel(store, user, space.getString("id")));
    }

    // ---------------------------------------------------------------- circle/attention

    private JSONObject saveAttention(ApiRequest request) {
        DataStore store = request.store();
        String spaceId = request.param("spaceId");
        if (!exists(store, spaceId) || "4".equals(kind(spaceId))) {
            return Answer.fail("空间不存在");
        }
        if (("8:" + request.userId()).equals(spaceId)) {
            return Answer.fail("不能关注自己的空间");
        }
        if (followRow(store, request.userId(), spaceId) == null) {
            JSONObject row = new JSONObject(true);
            row.put("userId", request.userId());
            row.put("spaceId", spaceId);
            row.put("attentionTime", System.currentTimeMillis());
            store.insert("attentions", row);
        }
        JSONObject answer = Answer.ok();
        answer.put("attentionStatus", attentionStatus(store, request.userId(), spaceId));
        return answer;
    }

    private JSONObject delAttention(ApiRequest request) {
        DataStore store = request.store();
        JSONObject row = followRow(store, request.userId(), request.param("spaceId"));
        if (row == null) {
            return Answer.fail("你还没有关注该空间");
        }
        store.table("attentions").remove(row);
        return Answer.ok();
    }

    /** The id of the famous-teacher space a user created, "" while he has none. */
    private static String famousSpaceId(DataStore store, String userId) {
        for (JSONObject row : store.findAll("spaces", "createUserId", userId)) {
            if ("Famous".equals(row.getString("type"))) {
                return row.getString("id");
            }
        }
        return "";
    }

    /** The user's own spaces (person space and classes) and school space. */
    private JSONObject myDefaultSpace(ApiRequest request) {
        DataStore store = request.store();
        JSONObject user = request.user();
        List<String> defaults = new ArrayList<>();
        defaults.add("8:" + user.getString("userId"));
        String famous = famousSpaceId(store, user.getString("userId"));
        if (!famous.isEmpty()) {
            defaults.add(famous);
        }
        JSONArray classes = list(user, "classes");
        if ("PARENT".equals(duty(user))) {
            for (Object child : list(user, "students")) {
                JSONObject student = store.user(String.valueOf(child));
                classes.addAll(list(student, "classes"));
            }
        }
        for (Object classId : classes) {
            JSONObject clazz = store.find("classes", "classId", classId);
            if (clazz != null && !defaults.contains(kindOf(clazz) + classId)) {
                defaults.add(kindOf(clazz) + classId);
            }
        }
        List<String> school = new ArrayList<>();
        if (!text(user.getString("schoolId")).isEmpty()) {
            school.add("5:" + user.getString("schoolId"));
        } else if (duty(user).startsWith("EDUCATION_") && !text(user.getString("areaCode")).isEmpty()) {
            school.add("6:" + user.getString("areaCode"));
        }
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("defaultSpace", models(store, user, defaults, -1));
        wrapper.put("schoolSpace", models(store, user, school, -1));
        wrapper.put("spaceId", famous);
        return wrapper(wrapper);
    }

    private static String kindOf(JSONObject clazz) {
        return clazz.getIntValue("classType") == 1 ? "15:" : "1:";
    }

    private JSONObject initiativeSpace(ApiRequest request) {
        JSONObject answer = Answer.ok();
        answer.put("spaceDTOs", followPage(request.store(), request.user(), request.userId(), request.param("timeLine"), ""));
        return answer;
    }

    /**
     * The fans of a space newest first, older than startTime, matching searchName; with a type (picking a team),
     * those already in that team are left out.
     */
    private JSONObject queryFanList(ApiRequest request) {
        DataStore store = request.store();
        String spaceId = request.param("spaceId");
        if (!exists(store, spaceId)) {
            return Answer.fail("空间不存在");
        }
        String key = request.param("searchName").trim();
        String cursor = request.param("startTime");
        long before = cursor.matches("\\d+") && !"0".equals(cursor) ? Long.parseLong(cursor) : Long.MAX_VALUE;
        int size = request.params().getIntValue("size") > 0 ? request.params().getIntValue("size") : 20;
        String type = request.param("type");
        JSONArray team = "1".equals(type) ? list(store.find("spaces", "id", spaceId), "musers")
                : "2".equals(type) ? list(store.find("spaces", "id", spaceId), "cusers") : new JSONArray();
        List<JSONObject> rows = store.findAll("attentions", "spaceId", spaceId);
        rows.sort(Comparator.comparingLong((JSONObject row) -> row.getLongValue("attentionTime")).reversed());
        JSONArray fans = new JSONArray();
        for (JSONObject row : rows) {
            JSONObject fan = store.user(row.getString("userId"));
            long time = row.getLongValue("attentionTime");
            if (fan == null || time >= before || fans.size() >= size || team.contains(fan.getString("userId"))
                    || !text(fan.getString("realName")).contains(key)) {
                continue;
            }
            JSONObject info = new JSONObject(true);
            info.put("id", "8:" + fan.getString("userId"));
            info.put("userId", fan.getString("userId"));
            info.put("userName", fan.getString("realName"));
            info.put("icon", text(fan.getString("userhead")));
            info.put("smallIcon", text(fan.getString("userhead")));
            info.put("dutyName", fan.getString("dutyName"));
            info.put("unit", schoolName(store, fan.getString("schoolId")));
            info.put("attendTime", String.valueOf(time));
            String status = attentionStatus(store, request.userId(), "8:" + fan.getString("userId"));
            // "3": the fan follows the user, who does not follow back: following them makes it mutual.
            boolean followsMe = followRow(store, fan.getString("userId"), "8:" + request.userId()) != null;
            info.put("attentionStatus", "0".equals(status) && followsMe ? "3" : status);
            info.put("isCert", "0");
            fans.add(info);
        }
        JSONObject answer = Answer.ok();
        answer.put("fanList", fans);
        answer.put("fansDefaultNum", String.valueOf(rows.size()));
        answer.put("areaName", areaName(store, request.user()));
        return answer;
    }

    // ---------------------------------------------------------------- space/ (management)

    private static JSONObject member(DataStore store, String userId) {
        JSONObject user = store.user(userId);
        JSONObject m = new JSONObject(true);
        m.put("userId", userId);
        m.put("userName", user == null ? "" : user.getString("realName"));
        m.put("icon", user == null ? "" : text(user.getString("userhead")));
        m.put("dutyName", user == null ? "" : user.getString("dutyName"));
        m.put("unit", user == null ? "" : schoolName(store, user.getString("schoolId")));
        return m;
    }

    private static final String[][] ROLES = {{"ALL", "所有人"}, {"TEACHER", "老师"}, {"STUDENT", "学生"}, {"PARENT", "家长"}, {"MANAGER", "管理团队"}};
    private static final String[][] ACTS = {{"publish", "发布动态"}, {"comment", "评论"}, {"browse", "浏览"}, {"praise", "点赞"}};

    /** The permission settings of a space ("space", and "schoolCircle" for school spaces), made with the defaults. */
    private static JSONObject perms(DataStore store, String spaceId) {
        JSONObject row = settings(store, spaceId);
        JSONObject perm = row.getJSONObject("perm");
        if (perm == null) {
            perm = new JSONObject(true);
            perm.put("space", defaultPerms(false));
            if ("5".equals(kind(spaceId))) {
                perm.put("schoolCircle", defaultPerms(true));
            }
            row.put("perm", perm);
        }
        return perm;
    }

    private static JSONArray defaultPerms(boolean schoolCircle) {
        JSONArray acts = new JSONArray();
        List<String[]> types = new ArrayList<>(java.util.Arrays.asList(ACTS));
        if (schoolCircle) {
            types.add(new String[]{"workCircle", "工作圈"});
        }
        for (String[] act : types) {
            JSONObject space = new JSONObject(true);
            space.put("actType", act[0]);
            space.put("actTypeName", act[1]);
            JSONArray configs = new JSONArray();
            for (String[] role : ROLES) {
                JSONObject config = new JSONObject(true);
                boolean manager = "MANAGER".equals(role[0]);
                boolean checked = manager || "praise".equals(act[0])
                        || (("browse".equals(act[0]) || "comment".equals(act[0])) && !"ALL".equals(role[0]))
                        || ("publish".equals(act[0]) && "TEACHER".equals(role[0]));
                config.put("roleType", role[0]);
                config.put("roleTypeName", role[1]);
                config.put("isCancel", manager ? "0" : "1");
                config.put("isChecked", checked ? "1" : "0");
                configs.add(config);
            }
            space.put("actConfig", configs);
            acts.add(space);
        }
        return acts;
    }

    private JSONObject getManageConfig(ApiRequest request) {
        DataStore store = request.store();
        String spaceId = request.param("spaceId");
        if (!exists(store, spaceId)) {
            return Answer.fail("空间不存在");
        }
        if (!canManage(store, request.user(), spaceId)) {
            return forbidden();
        }
        JSONObject model = spaceModel(store, request.user(), spaceId);
        JSONObject config = new JSONObject(true);
        for (String field : new String[]{"id", "name", "type", "icon", "smallIcon", "smallIconInfo", "desc", "subjectId", "subjectName",
                "periodId", "periodName", "remark2", "createUserId"}) {
            config.put(field, model.get(field));
        }
        JSONObject row = settings(store, spaceId);
        JSONArray musers = new JSONArray();
        for (Object id : list(row, "musers")) {
            musers.add(member(store, String.valueOf(id)));
        }
        JSONArray cusers = new JSONArray();
        for (Object id : list(row, "cusers")) {
            cusers.add(member(store, String.valueOf(id)));
        }
        config.put("musersInfo", musers);
        config.put("cusersInfo", cusers);
        config.put("permConfigDTO", perms(store, spaceId));
        JSONObject answer = Answer.ok();
        answer.put("space", config);
        return answer;
    }

    /** The intro (summary), and with spaceName also the name, period and subject of a space. */
    private JSONObject updateSummaryAndName(ApiRequest request) {
        DataStore store = request.store();
        String spaceId = request.param("spaceId");
        if (!exists(store, spaceId)) {
            return Answer.fail("空间不存在");
        }
        if (!canManage(store, request.user(), spaceId)) {
            return forbidden();
        }
        String summary = request.param("summary");
        if (summary.length() > MAX_DESC) {
            return Answer.fail("简介不能超过" + MAX_DESC + "个字");
        }
        JSONObject row = settings(store, spaceId);
        if (request.params().containsKey("spaceName")) {
            String name = request.param("spaceName").trim();
            if (name.isEmpty()) {
                return Answer.fail("请输入空间名称");
            }
            if (name.length() > MAX_SPACE_NAME) {
                return Answer.fail("空间名称不能超过" + MAX_SPACE_NAME + "个字");
            }
            row.put("name", name);
            JSONObject period = store.find("periods", "code", request.param("periodId"));
            if (period != null) {
                row.put("periodId", period.getString("code"));
                row.put("periodName", period.getString("name"));
            }
            JSONObject subject = store.find("subjects", "subjectId", request.param("subjectId"));
            if (subject != null) {
                row.put("subjectId", subject.getString("subjectId"));
                row.put("subjectName", subject.getString("subjectName"));
            }
        }
        row.put("desc", summary);
        if ("8".equals(kind(spaceId))) {
            request.user().put("signature", summary);
        }
        return Answer.ok();
    }

    private JSONObject updateIcon(ApiRequest request) {
        DataStore store = request.store();
        String spaceId = request.param("spaceId");
        String icon = request.param("icon").trim();
        if (!exists(store, spaceId)) {
            return Answer.fail("空间不存在");
        }
        if (!canManage(store, request.user(), spaceId)) {
            return forbidden();
        }
        icon = UploadHandlers.fileUrl(store, icon);
        if (icon == null) {
            return Answer.fail("头像地址无效");
        }
        settings(store, spaceId).put("icon", icon);
        JSONObject answer = Answer.ok();
        answer.put("iconUrl", icon);
        return answer;
    }

    private static List<String> ids(String joined) {
        List<String> ids = new ArrayList<>();
        for (String id : joined.split(",")) {
            if (!id.trim().isEmpty() && !ids.contains(id.trim())) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** Adds users to the management team (type "1", at most 8) or the creative team (type "2", at most 20). */
    private JSONObject saveManageOrChief(ApiRequest request) {
        DataStore store = request.store();
        String spaceId = request.param("spaceId");
        String type = request.param("type");
        if (!exists(store, spaceId)) {
            return Answer.fail("空间不存在");
        }
        if (!CircleHandlers.isSpaceAdmin(store, request.user(), spaceId)) {
            return forbidden();
        }
        if (!"1".equals(type) && !"2".equals(type)) {
            return Answer.fail("团队类型错误");
        }
        List<String> add = ids(request.param("userIds"));
        if (add.isEmpty()) {
            return Answer.fail("请选择成员");
        }
        for (String id : add) {
            if (store.user(id) == null) {
                return Answer.fail("用户不存在");
            }
        }
        JSONObject row = settings(store, spaceId);
        JSONArray team = list(row, "1".equals(type) ? "musers" : "cusers");
        for (String id : add) {
            if (!team.contains(id)) {
                team.add(id);
            }
        }
        if (team.size() > ("1".equals(type) ? MAX_MANAGERS : MAX_CHIEFS)) {
            return Answer.fail("1".equals(type) ? "管理团队不得大于" + MAX_MANAGERS + "人" : "主创团队不得大于" + MAX_CHIEFS + "人");
        }
        row.put("1".equals(type) ? "musers" : "cusers", team);
        return Answer.ok();
    }

    private JSONObject deleteManageOrChief(ApiRequest request) {
        DataStore store = request.store();
        String spaceId = request.param("spaceId");
        String type = request.param("type");
        if (!exists(store, spaceId)) {
            return Answer.fail("空间不存在");
        }
        if (!CircleHandlers.isSpaceAdmin(store, request.user(), spaceId)) {
            return forbidden();
        }
        JSONObject row = settings(store, spaceId);
        JSONArray team = list(row, "1".equals(type) ? "musers" : "cusers");
        if (!team.remove(request.param("userDeleted"))) {
            return Answer.fail("该成员不在团队中");
        }
        row.put("1".equals(type) ? "musers" : "cusers", team);
        return Answer.ok();
    }

    /** Invites colleagues into the creative team; each invitation waits for the colleague. */
    private JSONObject inviteChief(ApiRequest request) {
        DataStore store = request.store();
        String spaceId = request.param("spaceId");
        if (!exists(store, spaceId)) {
            return Answer.fail("空间不存在");
        }
        if (!CircleHandlers.isSpaceAdmin(store, request.user(), spaceId)) {
            return forbidden();
        }
        List<String> invited = ids(request.param("userIds"));
        if (invited.isEmpty()) {
            return Answer.fail("请选择要邀请的同事");
        }
        for (String id : invited) {
            if (store.user(id) == null) {
                return Answer.fail("用户不存在");
            }
        }
        for (String id : invited) {
            JSONObject invite = new JSONObject(true);
            invite.put("spaceId", spaceId);
            invite.put("userId", id);
            invite.put("inviterId", request.userId());
            invite.put("createTime", System.currentTimeMillis());
            store.insert("spaceInvites", invite);
        }
        return Answer.ok();
    }

    /** configMap: act type → the role types given it, joined by commas. */
    private JSONObject savePermConfig(ApiRequest request) {
        DataStore store = request.store();
        String spaceId = request.param("spaceId");
        if (!exists(store, spaceId)) {
            return Answer.fail("空间不存在");
        }
        if (!canManage(store, request.user(), spaceId)) {
            return forbidden();
        }
        JSONArray acts = perms(store, spaceId).getJSONArray(request.param("permType"));
        JSONObject map = request.params().getJSONObject("configMap");
        if (acts == null || map == null) {
            return Answer.fail("权限类型错误");
        }
        for (int i = 0; i < acts.size(); i++) {
            JSONObject act = acts.getJSONObject(i);
            if (!map.containsKey(act.getString("actType"))) {
                continue;
            }
            List<String> roles = ids(map.getString(act.getString("actType")));
            JSONArray configs = act.getJSONArray("actConfig");
            for (int j = 0; j < configs.size(); j++) {
                JSONObject config = configs.getJSONObject(j);
                if (!"0".equals(config.getString("isCancel"))) {
                    config.put("isChecked", roles.contains(config.getString("roleType")) ? "1" : "0");
                }
            }
        }
        return Answer.ok();
    }

    // ---------------------------------------------------------------- circle/banner (skins)

    private static int points(DataStore store, String userId) {
        JSONObject row = store.find("points", "userId", userId);
        return row == null ? 0 : row.getIntValue("points");
    }

    private static boolean owns(DataStore store, String userId, String bannerId) {
        for (JSONObject row : store.findAll("bannerOwners", "userId", userId)) {
            if (bannerId.equals(row.getString("bannerId"))) {
                return true;
            }
        }
        return false;
    }

    private static String price(JSONObject banner) {
        JSONArray price = banner.getJSONArray("price");
        return price == null || price.isEmpty() ? "0" : price.getJSONObject(0).getString("value");
    }

    private JSONObject bannerStore(ApiRequest request) {
        DataStore store = request.store();
        String spaceId = request.param("spaceId");
        if (!exists(store, spaceId)) {
            return Answer.fail("空间不存在");
        }
        JSONObject row = store.find("spaces", "id", spaceId);
        String using = row == null ? "" : text(row.getString("bannerId"));
        JSONArray banners = new JSONArray();
        for (Object each : store.table("banners")) {
            JSONObject banner = (JSONObject) JSON.toJSON(each);
            String id = banner.getString("bannerId");
            banner.put("viewStatus", id.equals(using) ? "2" : owns(store, request.userId(), id) ? "1" : "0");
            for (String field : new String[]{"appBanner1", "appBanner2", "appBanner3", "appBanner5", "appBanner6", "appBanner7", "imgDescribe"}) {
                if (banner.getString(field) != null && banner.getString(field).startsWith("/")) {
                    banner.put(field, BackendServer.FILE_HOST + banner.getString(field));
                }
            }
            banners.add(banner);
        }
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("banners", banners);
        wrapper.put("itgNum", String.valueOf(points(store, request.userId())));
        return wrapper(wrapper);
    }

    /** Buys a skin with points at the store's price; achievement skins are gained, not bought. */
    private JSONObject buyBanner(ApiRequest request) {
        DataStore store = request.store();
        JSONObject banner = store.find("banners", "bannerId", request.param("bannerId"));
        if (banner == null) {
            return Answer.fail("皮肤不存在");
        }
        if ("2".equals(banner.getString("origin"))) {
            return Answer.fail("该皮肤需要获得成就后领取");
        }
        if (owns(store, request.userId(), banner.getString("bannerId"))) {
            return Answer.fail("你已拥有该皮肤");
        }
        int cost = Integer.parseInt(price(banner));
        JSONObject row = store.find("points", "userId", request.userId());
        if (points(store, request.userId()) < cost) {
            return Answer.fail("积分不足");
        }
        if (row != null) {
            row.put("points", row.getIntValue("points") - cost);
        }
        JSONObject own = new JSONObject(true);
        own.put("userId", request.userId());
        own.put("bannerId", banner.getString("bannerId"));
        store.insert("bannerOwners", own);
        return Answer.ok();
    }

    /** Puts an owned skin on the user's own space. */
    private JSONObject useBanner(ApiRequest request) {
        DataStore store = request.store();
        String spaceId = request.param("spaceId");
        JSONObject banner = store.find("banners", "bannerId", request.param("bannerId"));
        if (banner == null) {
            return Answer.fail("皮肤不存在");
        }
        if (!exists(store, spaceId) || !request.userId().equals(creatorId(store, spaceId))) {
            return forbidden();
        }
        if (!owns(store, request.userId(), banner.getString("bannerId"))) {
            return Answer.fail("你还没有该皮肤");
        }
        JSONObject row = settings(store, spaceId);
        row.put("bannerId", banner.getString("bannerId"));
        row.put("banner1", BackendServer.FILE_HOST + banner.getString("appBanner1"));
        row.put("banner2", BackendServer.FILE_HOST + banner.getString("appBanner2"));
        return Answer.ok();
    }

    // ---------------------------------------------------------------- circle/resource (the user's resource library)

    private JSONObject resourceSearchList(ApiRequest request) {
        DataStore store = request.store();
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("extTypes", store.table("resourceExtTypes"));
        wrapper.put("grades", store.table("grades"));
        wrapper.put("subjects", store.table("subjects"));
        return wrapper(wrapper);
    }

    private static JSONObject ownResource(ApiRequest request, String id) {
        JSONObject row = request.store().find("resources", "id", id);
        return row != null && request.userId().equals(row.getString("ownerId")) ? row : null;
    }

    /** The user's resources with the filters, pinned ones first then newest, pages from 1. */
    private JSONObject resourceList(ApiRequest request) {
        DataStore store = request.store();
        String grade = request.param("gradeId");
        String subject = request.param("subjectId");
        String ext = request.param("extType");
        int page = Math.max(1, request.params().getIntValue("page"));
        int size = request.params().getIntValue("pageSize") > 0 ? request.params().getIntValue("pageSize") : 15;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.findAll("resources", "ownerId", request.userId())) {
            if ((grade.isEmpty() || grade.equals(row.getString("gradeId"))) && (subject.isEmpty() || subject.equals(row.getString("subjectId")))
                    && (ext.isEmpty() || ext.equals(row.getString("extType")))) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingInt((JSONObject row) -> row.getIntValue("stickyStatus")).reversed()
                .thenComparing(Comparator.comparingLong((JSONObject row) -> row.getLongValue("updateTime")).reversed()));
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("rows", pageOf(rows, page - 1, size));
        return wrapper(wrapper);
    }

    private static String extType(String suffix) {
        String s = suffix.toLowerCase();
        if (s.matches("jpg|jpeg|png|gif|bmp")) {
            return "1";
        }
        if (s.matches("mp4|3gp|mov|avi")) {
            return "2";
        }
        return s.matches("doc|docx|ppt|pptx|xls|xlsx|pdf|txt") ? "3" : "4";
    }

    /** Saves a shared file into the user's resources under a grade and subject. */
    private JSONObject resourceSave(ApiRequest request) {
        DataStore store = request.store();
        String name = request.param("fileName").trim();
        String key = request.param("filekey");
        if (name.isEmpty() || key.isEmpty()) {
            return Answer.fail("文件信息不完整");
        }
        if (store.find("grades", "gradeId", request.param("gradeId")) == null || store.find("subjects", "subjectId", request.param("subjectId")) == null) {
            return Answer.fail("请选择年级和科目");
        }
        for (JSONObject row : store.findAll("resources", "ownerId", request.userId())) {
            if (key.equals(row.getString("fileKey"))) {
                return Answer.fail("该文件已在你的资源中");
            }
        }
        JSONObject sharer = store.user(request.param("shareUserId"));
        JSONObject row = new JSONObject(true);
        row.put("id", store.nextId("resources", "id"));
        row.put("ownerId", request.userId());
        row.put("fileName", name);
        row.put("fileSuffix", request.param("fileSuffix"));
        row.put("fileSize", request.params().getLongValue("fileSize"));
        row.put("fileKey", key);
        row.put("url", BackendServer.FILE_HOST + "/" + key);
        row.put("smallUrl", BackendServer.FILE_HOST + "/" + key);
        row.put("extType", extType(request.param("fileSuffix")));
        row.put("gradeId", request.param("gradeId"));
        row.put("subjectId", request.param("subjectId"));
        row.put("shareUserId", request.param("shareUserId"));
        row.put("shareUserName", sharer == null ? "" : sharer.getString("realName"));
        row.put("sourceName", "圈子");
        row.put("stickyStatus", 0);
        row.put("updateTime", System.currentTimeMillis());
        store.insert("resources", row);
        return Answer.ok();
    }

    private JSONObject resourceDelete(ApiRequest request) {
        JSONArray ids = request.params().getJSONArray("ids");
        if (ids == null || ids.isEmpty()) {
            return Answer.fail("请选择资源");
        }
        for (Object id : ids) {
            if (ownResource(request, String.valueOf(id)) == null) {
                return Answer.fail("资源不存在");
            }
        }
        for (Object id : ids) {
            request.store().remove("resources", "id", String.valueOf(id));
        }
        return Answer.ok();
    }

    private JSONObject resourceMove(ApiRequest request) {
        DataStore store = request.store();
        JSONArray ids = request.params().getJSONArray("ids");
        if (store.find("grades", "gradeId", request.param("gradeId")) == null || store.find("subjects", "subjectId", request.param("subjectId")) == null) {
            return Answer.fail("请选择年级和科目");
        }
        if (ids == null || ids.isEmpty()) {
            return Answer.fail("请选择资源");
        }
        for (Object id : ids) {
            if (ownResource(request, String.valueOf(id)) == null) {
                return Answer.fail("资源不存在");
            }
        }
        for (Object id : ids) {
            JSONObject row = ownResource(request, String.valueOf(id));
            row.put("gradeId", request.param("gradeId"));
            row.put("subjectId", request.param("subjectId"));
            row.put("updateTime", System.currentTimeMillis());
        }
        return Answer.ok();
    }

    private JSONObject resourceRename(ApiRequest request) {
        JSONObject row = ownResource(request, request.param("id"));
        String name = request.param("fileName").trim();
        if (row == null) {
            return Answer.fail("资源不存在");
        }
        if (name.isEmpty()) {
            return Answer.fail("名称不能为空");
        }
        if (name.length() > 50) {
            return Answer.fail("名称不能超过50个字");
        }
        row.put("fileName", name);
        return Answer.ok();
    }

    /** Pins a resource, or unpins it when oldStickyStatus is "1". */
    private JSONObject resourceSticky(ApiRequest request) {
        JSONObject row = ownResource(request, request.param("id"));
        if (row == null) {
            return Answer.fail("资源不存在");
        }
        row.put("stickyStatus", "1".equals(request.param("oldStickyStatus")) ? 0 : 1);
        return Answer.ok();
    }

    // ---------------------------------------------------------------- class members and join applications

    private static boolean teachesClass(DataStore store, JSONObject user, String classId) {
        if ("SCHOOL_MANAGER".equals(duty(user))) {
            JSONObject clazz = store.find("classes", "classId", classId);
            return clazz != null && text(user.getString("schoolId")).equals(clazz.getString("schoolId"));
        }
        for (JSONObject row : store.findAll("teacherClasses", "classId", classId)) {
            if (user.getString("userId").equals(row.getString("userId"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean belongsToClass(DataStore store, JSONObject user, String classId) {
        if (teachesClass(store, user, classId) || list(user, "classes").contains(classId)) {
            return true;
        }
        for (Object child : list(user, "students")) {
            if (list(store.user(String.valueOf(child)), "classes").contains(classId)) {
                return true;
            }
        }
        return false;
    }

    private static List<JSONObject> parents(DataStore store, String studentId) {
        List<JSONObject> parents = new ArrayList<>();
        for (JSONObject user : store.findAll("users", "dutyId", "PARENT")) {
            if (list(user, "students").contains(studentId)) {
                parents.add(user);
            }
        }
        return parents;
    }

    private JSONObject classMember(ApiRequest request) {
        DataStore store = request.store();
        String classId = request.param("classId");
        if (store.find("classes", "classId", classId) == null) {
            return Answer.fail("班级不存在");
        }
        if (!belongsToClass(store, request.user(), classId)) {
            return forbidden();
        }
        JSONArray students = new JSONArray();
        for (JSONObject user : classStudents(store, classId)) {
            JSONObject student = new JSONObject(true);
            student.put("userId", user.getString("userId"));
            student.put("userName", user.getString("realName"));
            student.put("icon", text(user.getString("userhead")));
            student.put("lastTime", text(user.getString("lastLoginTime")));
            student.put("isUpdatePwd", "1");
            student.put("isUpdateData", "1");
            student.put("parentCount", parents(store, user.getString("userId")).size());
            students.add(student);
        }
        JSONArray teachers = new JSONArray();
        for (JSONObject row : store.findAll("teacherClasses", "classId", classId)) {
            JSONObject user = store.user(row.getString("userId"));
            if (user == null) {
                continue;
            }
            List<String> names = new ArrayList<>();
            for (Object subjectId : list(row, "subjectIds")) {
                JSONObject subject = store.find("subjects", "subjectId", subjectId);
                if (subject != null) {
                    names.add(subject.getString("subjectName"));
                }
            }
            JSONObject teacher = new JSONObject(true);
            teacher.put("userId", user.getString("userId"));
            teacher.put("userName", user.getString("realName"));
            teacher.put("icon", text(user.getString("userhead")));
            teacher.put("subjectName", String.join("、", names));
            teacher.put("isCharge", "1".equals(row.getString("isManager")) ? "1" : "0");
            teachers.add(teacher);
        }
        JSONObject answer = Answer.ok();
        answer.put("studentList", students);
        answer.put("teacherList", teachers);
        return answer;
    }

    private JSONObject parentMember(ApiRequest request) {
        DataStore store = request.store();
        JSONObject student = store.user(request.param("studentId"));
        if (student == null || !"STUDENT".equals(duty(student))) {
            return Answer.fail("学生不存在");
        }
        JSONArray parents = new JSONArray();
        for (JSONObject parent : parents(store, student.getString("userId"))) {
            JSONObject row = new JSONObject(true);
            row.put("memberName", student.getString("realName") + "的家长");
            row.put("memberRealName", parent.getString("realName"));
            row.put("memberIcon", text(parent.getString("userhead")));
            parents.add(row);
        }
        JSONObject answer = Answer.ok();
        answer.put("parentList", parents);
        return answer;
    }

    /** A student of one of the teacher's classes, or null. */
    private static JSONObject taughtStudent(DataStore store, JSONObject teacher, String studentId) {
        JSONObject student = store.user(studentId);
        if (student == null || !"STUDENT".equals(duty(student))) {
            return null;
        }
        for (Object classId : list(student, "classes")) {
            if (teachesClass(store, teacher, String.valueOf(classId))) {
                return student;
            }
        }
        return null;
    }

    private JSONObject updateStudentInfo(ApiRequest request) {
        DataStore store = request.store();
        String name = request.param("realName").trim();
        JSONObject student = taughtStudent(store, request.user(), request.param("userId"));
        if (student == null) {
            return forbidden();
        }
        if (name.isEmpty()) {
            return Answer.fail("请输入学生姓名");
        }
        if (name.length() > 20) {
            return Answer.fail("姓名不能超过20个字");
        }
        student.put("realName", name);
        return Answer.ok();
    }

    /** Takes a student out of a walking class. */
    private JSONObject quitFromWalkingClass(ApiRequest request) {
        DataStore store = request.store();
        String classId = request.param("classId");
        JSONObject clazz = store.find("classes", "classId", classId);
        JSONObject student = store.user(request.param("studentId"));
        if (clazz == null || clazz.getIntValue("classType") != 1) {
            return Answer.fail("走班制班级不存在");
        }
        if (!teachesClass(store, request.user(), classId)) {
            return forbidden();
        }
        if (student == null || !list(student, "classes").remove(classId)) {
            return Answer.fail("该学生不在班级中");
        }
        return Answer.ok();
    }

    /** Resets the passwords of the teacher's students to the initial one. */
    private JSONObject resetPassword(ApiRequest request) {
        DataStore store = request.store();
        List<String> ids = ids(request.param("userIds"));
        if (ids.isEmpty()) {
            return Answer.fail("请选择学生");
        }
        for (String id : ids) {
            if (taughtStudent(store, request.user(), id) == null) {
                return forbidden();
            }
        }
        for (String id : ids) {
            store.user(id).put("password", RESET_PASSWORD);
        }
        JSONObject answer = Answer.ok();
        answer.put("message", "密码已重置为" + RESET_PASSWORD);
        return answer;
    }

    private static JSONObject classCode(DataStore store, String classId) {
        JSONObject row = store.find("classCodes", "classId", classId);
        if (row == null) {
            row = new JSONObject(true);
            row.put("classId", classId);
            row.put("code", newCode());
            row.put("isCheck", 1);
            store.insert("classCodes", row);
        }
        return row;
    }

    private static String newCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return code.toString();
    }

    /** The class of the request if the user teaches it; else null. */
    private static JSONObject taughtClass(ApiRequest request) {
        DataStore store = request.store();
        JSONObject clazz = store.find("classes", "classId", request.param("classId"));
        return clazz != null && teachesClass(store, request.user(), clazz.getString("classId")) ? clazz : null;
    }

    private JSONObject getClassCode(ApiRequest request) {
        JSONObject clazz = taughtClass(request);
        if (clazz == null) {
            return forbidden();
        }
        JSONObject row = classCode(request.store(), clazz.getString("classId"));
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("code", row.getString("code"));
        wrapper.put("isCheck", row.getIntValue("isCheck"));
        return wrapper(wrapper);
    }

    private JSONObject modifyClassCode(ApiRequest request) {
        JSONObject clazz = taughtClass(request);
        if (clazz == null) {
            return forbidden();
        }
        JSONObject row = classCode(request.store(), clazz.getString("classId"));
        String code;
        do {
            code = newCode();
        } while (code.equals(row.getString("code")));
        row.put("code", code);
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("classCode", code);
        return wrapper(wrapper);
    }

    private JSONObject modifyClassCheck(ApiRequest request) {
        JSONObject clazz = taughtClass(request);
        if (clazz == null) {
            return forbidden();
        }
        String isCheck = request.param("isCheck");
        if (!"0".equals(isCheck) && !"1".equals(isCheck)) {
            return Answer.fail("参数错误");
        }
        classCode(request.store(), clazz.getString("classId")).put("isCheck", Integer.parseInt(isCheck));
        return Answer.ok();
    }

    /** The applications to join the class that wait for review. */
    private JSONObject getJoinClassRecord(ApiRequest request) {
        DataStore store = request.store();
        JSONObject clazz = taughtClass(request);
        if (clazz == null) {
            return forbidden();
        }
        JSONArray records = new JSONArray();
        for (JSONObject row : store.findAll("joinApplications", "classId", clazz.getString("classId"))) {
            JSONObject user = store.user(row.getString("userId"));
            if (row.getIntValue("status") != 0 || user == null) {
                continue;
            }
            JSONObject record = new JSONObject(true);
            record.put("id", row.getString("id"));
            record.put("userId", user.getString("userId"));
            record.put("userName", user.getString("realName"));
            record.put("userIcon", text(user.getString("userhead")));
            record.put("createTime", row.getString("createTime"));
            record.put("introduce", row.getString("introduce"));
            record.put("status", 0);
            records.add(record);
        }
        return wrapper(records);
    }

    /** Approves (operateType "2": the student joins the class) or rejects ("3") applications. */
    private JSONObject checkJoinClass(ApiRequest request) {
        DataStore store = request.store();
        String operate = request.param("operateType");
        List<String> ids = ids(request.param("applyIds"));
        if (!"2".equals(operate) && !"3".equals(operate)) {
            return Answer.fail("参数错误");
        }
        if (ids.isEmpty()) {
            return Answer.fail("请选择申请");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (String id : ids) {
            JSONObject row = store.find("joinApplications", "id", id);
            if (row == null || row.getIntValue("status") != 0) {
                return Answer.fail("申请不存在或已处理");
            }
            if (!teachesClass(store, request.user(), row.getString("classId"))) {
                return forbidden();
            }
            rows.add(row);
        }
        for (JSONObject row : rows) {
            row.put("status", Integer.parseInt(operate));
            JSONObject student = store.user(row.getString("userId"));
            JSONArray classes = list(student, "classes");
            if ("2".equals(operate) && student != null && !classes.contains(row.getString("classId"))) {
                classes.add(row.getString("classId"));
                student.put("classes", classes);
                student.put("schoolId", store.find("classes", "classId", row.getString("classId")).getString("schoolId"));
            }
        }
        return Answer.ok();
    }

    // ---------------------------------------------------------------- studygroup (learning groups and scores)

    private JSONObject getGroupList(ApiRequest request) {
        JSONObject clazz = taughtClass(request);
        if (clazz == null) {
            return forbidden();
        }
        JSONArray details = new JSONArray();
        for (JSONObject group : request.store().findAll("learnGroups", "classId", clazz.getString("classId"))) {
            JSONObject info = new JSONObject(true);
            info.put("groupId", group.getString("groupId"));
            info.put("groupName", group.getString("groupName"));
            info.put("groupColor", group.getString("groupColor"));
            info.put("groupChildNum", list(group, "groupChilds").size());
            details.add(info);
        }
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("details", details);
        return wrapper(wrapper);
    }

    private JSONObject getGroupNum(ApiRequest request) {
        JSONObject clazz = taughtClass(request);
        if (clazz == null) {
            return forbidden();
        }
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("groupNum", request.store().findAll("learnGroups", "classId", clazz.getString("classId")).size());
        return wrapper(wrapper);
    }

    /** The group a teacher of its class may see or change, or null. */
    private static JSONObject ownGroup(ApiRequest request) {
        JSONObject group = request.store().find("learnGroups", "groupId", request.param("groupId"));
        return group != null && teachesClass(request.store(), request.user(), group.getString("classId")) ? group : null;
    }

    private JSONObject viewGroup(ApiRequest request) {
        DataStore store = request.store();
        JSONObject group = ownGroup(request);
        if (group == null) {
            return Answer.fail("学习小组不存在");
        }
        JSONArray childs = new JSONArray();
        for (Object each : list(group, "groupChilds")) {
            JSONObject child = (JSONObject) each;
            JSONArray members = new JSONArray();
            for (Object m : list(child, "groupMembers")) {
                JSONObject member = (JSONObject) m;
                JSONObject user = store.user(member.getString("userId"));
                JSONObject bean = new JSONObject(true);
                bean.put("userId", member.getString("userId"));
                bean.put("userName", user == null ? "" : user.getString("realName"));
                bean.put("userIcon", user == null ? "" : text(user.getString("userhead")));
                bean.put("isLeader", "1".equals(member.getString("isLeader")) ? "1" : "0");
                members.add(bean);
            }
            JSONObject bean = new JSONObject(true);
            bean.put("groupChildId", child.getString("groupChildId"));
            bean.put("groupChildName", child.getString("groupChildName"));
            bean.put("groupMembers", members);
            childs.add(bean);
        }
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("groupName", group.getString("groupName"));
        wrapper.put("groupChilds", childs);
        return wrapper(wrapper);
    }

    /**
     * Checks and stores the child groups of a group: 2 to 10 children, each named, with members who are students
     * of the class and in one child only. Answers the error, or null when they were stored.
     */
    private static String putChilds(DataStore store, JSONObject group, List<JSONObject> childs) {
        if (childs.size() < 2 || childs.size() > 10) {
            return "每个学习小组需要2到10个小组";
        }
        Set<String> seen = new LinkedHashSet<>();
        List<JSONObject> students = classStudents(store, group.getString("classId"));
        Set<String> studentIds = new LinkedHashSet<>();
        for (JSONObject student : students) {
            studentIds.add(student.getString("userId"));
        }
        JSONArray stored = new JSONArray();
        int next = 1;
        for (JSONObject child : childs) {
            String name = text(child.getString("groupChildName")).trim();
            if (name.isEmpty()) {
                return "请输入小组名称";
            }
            JSONArray members = new JSONArray();
            for (Object m : list(child, "groupMembers")) {
                JSONObject member = (JSONObject) m;
                String id = member.getString("userId");
                if (!studentIds.contains(id)) {
                    return "小组成员必须是本班学生";
                }
                if (!seen.add(id)) {
                    return "一个学生只能在一个小组中";
                }
                JSONObject row = new JSONObject(true);
                row.put("userId", id);
                row.put("isLeader", "1".equals(member.getString("isLeader")) ? "1" : "0");
                members.add(row);
            }
            JSONObject row = new JSONObject(true);
            String childId = text(child.getString("groupChildId"));
            row.put("groupChildId", childId.isEmpty() ? group.getString("groupId") + "-" + (next++) + "-" + System.nanoTime() : childId);
            row.put("groupChildName", name);
            row.put("groupMembers", members);
            stored.add(row);
        }
        group.put("groupChilds", stored);
        return null;
    }

    private static List<JSONObject> childList(JSONArray array) {
        List<JSONObject> childs = new ArrayList<>();
        for (int i = 0; array != null && i < array.size(); i++) {
            childs.add(array.getJSONObject(i));
        }
        return childs;
    }

    private static final String[] GROUP_COLORS = {"#4285F4", "#FF6D00", "#43A047", "#8E24AA", "#E53935", "#00897B", "#FDD835", "#6D4C41", "#546E7A"};

    private JSONObject createGroup(ApiRequest request) {
        DataStore store = request.store();
        JSONObject clazz = taughtClass(request);
        String name = request.param("groupName").trim();
        if (clazz == null) {
            return forbidden();
        }
        if (name.isEmpty()) {
            return Answer.fail("请输入学习小组名称");
        }
        int count = store.findAll("learnGroups", "classId", clazz.getString("classId")).size();
        if (count >= MAX_LEARN_GROUPS) {
            return Answer.fail("每个班级最多" + MAX_LEARN_GROUPS + "个学习小组");
        }
        JSONObject group = new JSONObject(true);
        group.put("groupId", store.nextId("learnGroups", "groupId"));
        group.put("classId", clazz.getString("classId"));
        group.put("groupName", name);
        group.put("groupColor", GROUP_COLORS[count % GROUP_COLORS.length]);
        String error = putChilds(store, group, childList(request.params().getJSONArray("groupChilds")));
        if (error != null) {
            return Answer.fail(error);
        }
        store.insert("learnGroups", group);
        return Answer.ok();
    }

    /** Renames a group, drops the listed children and puts the edited (and new) ones in place. */
    private JSONObject editGroup(ApiRequest request) {
        DataStore store = request.store();
        JSONObject group = ownGroup(request);
        String name = request.param("groupName").trim();
        if (group == null) {
            return Answer.fail("学习小组不存在");
        }
        if (name.isEmpty()) {
            return Answer.fail("请输入学习小组名称");
        }
        JSONArray deleted = request.params().getJSONArray("deleteGroupChildList");
        Map<String, JSONObject> childs = new LinkedHashMap<>();
        for (JSONObject child : childList(list(group, "groupChilds"))) {
            if (deleted == null || !deleted.contains(child.getString("groupChildId"))) {
                childs.put(child.getString("groupChildId"), child);
            }
        }
        int added = 0;
        for (JSONObject child : childList(request.params().getJSONArray("editGroupChildList"))) {
            String id = text(child.getString("groupChildId"));
            childs.put(id.isEmpty() ? "new-" + (added++) : id, child);
        }
        JSONObject edited = group.clone();
        String error = putChilds(store, edited, new ArrayList<>(childs.values()));
        if (error != null) {
            return Answer.fail(error);
        }
        group.put("groupName", name);
        group.put("groupChilds", edited.getJSONArray("groupChilds"));
        return Answer.ok();
    }

    private JSONObject deleteGroup(ApiRequest request) {
        JSONObject group = ownGroup(request);
        if (group == null) {
            return Answer.fail("学习小组不存在");
        }
        request.store().table("learnGroups").remove(group);
        return Answer.ok();
    }

    /** The student the scores are about: the user, or a parent's child. */
    private static JSONObject scoreStudent(ApiRequest request) {
        JSONObject user = request.user();
        if ("STUDENT".equals(duty(user))) {
            return user;
        }
        JSONArray children = list(user, "students");
        return "PARENT".equals(duty(user)) && !children.isEmpty() ? request.store().user(children.getString(0)) : null;
    }

    /** The members of the student's child group (the student alone when in none). */
    private static Set<String> groupMates(DataStore store, JSONObject student) {
        Set<String> mates = new LinkedHashSet<>();
        for (Object g : store.table("learnGroups")) {
            for (JSONObject child : childList(list((JSONObject) g, "groupChilds"))) {
                Set<String> ids = new LinkedHashSet<>();
                for (JSONObject member : childList(list(child, "groupMembers"))) {
                    ids.add(member.getString("userId"));
                }
                if (ids.contains(student.getString("userId")) && mates.isEmpty()) {
                    mates.addAll(ids);
                }
            }
        }
        if (mates.isEmpty()) {
            mates.add(student.getString("userId"));
        }
        return mates;
    }

    private static int sum(JSONObject record) {
        int total = 0;
        for (JSONObject detail : childList(record.getJSONArray("details"))) {
            total += detail.getIntValue("score");
        }
        return total;
    }

    private static boolean today(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    private static String subjectName(DataStore store, String subjectId) {
        JSONObject subject = store.find("subjects", "subjectId", subjectId);
        return subject == null ? "" : subject.getString("subjectName");
    }

    /** The student's and the group's totals, all and today, overall and by subject. */
    private JSONObject getMyTotalPraise(ApiRequest request) {
        DataStore store = request.store();
        JSONObject student = scoreStudent(request);
        if (student == null) {
            return forbidden();
        }
        Set<String> mates = groupMates(store, student);
        Map<String, JSONObject> subjects = new LinkedHashMap<>();
        JSONObject totals = new JSONObject(true);
        for (String field : new String[]{"myScore", "groupScore", "todayMyScore", "todayGroupScore"}) {
            totals.put(field, 0);
        }
        for (Object each : store.table("scoreRecords")) {
            JSONObject record = (JSONObject) each;
            boolean mine = student.getString("userId").equals(record.getString("studentId"));
            if (!mine && !mates.contains(record.getString("studentId"))) {
                continue;
            }
            String subjectId = record.getString("subjectId");
            JSONObject subject = subjects.get(subjectId);
            if (subject == null) {
                subject = new JSONObject(true);
                subject.put("subjectId", subjectId);
                subject.put("subjectName", subjectName(store, subjectId));
                for (String field : new String[]{"myScore", "groupScore", "todayMyScore", "todayGroupScore"}) {
                    subject.put(field, 0);
                }
                subjects.put(subjectId, subject);
            }
            int score = sum(record);
            boolean today = today(record.getLongValue("beginTime"));
            for (JSONObject target : new JSONObject[]{totals, subject}) {
                target.put("groupScore", target.getIntValue("groupScore") + score);
                target.put("todayGroupScore", target.getIntValue("todayGroupScore") + (today ? score : 0));
                if (mine) {
                    target.put("myScore", target.getIntValue("myScore") + score);
                    target.put("todayMyScore", target.getIntValue("todayMyScore") + (today ? score : 0));
                }
            }
        }
        totals.put("subjectScore", new ArrayList<>(subjects.values()));
        return wrapper(totals);
    }

    private static List<JSONObject> myRecords(DataStore store, JSONObject student, String subjectId) {
        List<JSONObject> records = new ArrayList<>();
        for (JSONObject record : store.findAll("scoreRecords", "studentId", student.getString("userId"))) {
            if (subjectId.isEmpty() || subjectId.equals(record.getString("subjectId"))) {
                records.add(record);
            }
        }
        records.sort(Comparator.comparingLong((JSONObject record) -> record.getLongValue("beginTime")).reversed());
        return records;
    }

    /** The student's score records of a subject (all without one), newest lesson first, pages from 1. */
    private JSONObject getMyPraiseList(ApiRequest request) {
        DataStore store = request.store();
        JSONObject student = scoreStudent(request);
        if (student == null) {
            return forbidden();
        }
        int page = Math.max(1, request.params().getIntValue("page"));
        int size = request.params().getIntValue("pageSize") > 0 ? request.params().getIntValue("pageSize") : 10;
        JSONArray rows = new JSONArray();
        for (JSONObject record : pageOf(myRecords(store, student, request.param("subjectId")), page - 1, size)) {
            JSONObject teacher = store.user(record.getString("teacherId"));
            JSONObject row = new JSONObject(true);
            row.put("subjectName", subjectName(store, record.getString("subjectId")));
            row.put("userName", teacher == null ? "" : teacher.getString("realName"));
            row.put("beginTime", record.getLongValue("beginTime"));
            row.put("endTime", record.getLongValue("endTime"));
            row.put("detailList", record.getJSONArray("details"));
            rows.add(row);
        }
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("rows", rows);
        return wrapper(wrapper);
    }

    private JSONObject getMySubject(ApiRequest request) {
        DataStore store = request.store();
        JSONObject student = scoreStudent(request);
        if (student == null) {
            return forbidden();
        }
        Map<String, JSONObject> subjects = new LinkedHashMap<>();
        for (JSONObject record : myRecords(store, student, "")) {
            JSONObject subject = store.find("subjects", "subjectId", record.getString("subjectId"));
            if (subject != null) {
                subjects.put(subject.getString("subjectId"), subject);
            }
        }
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("details", new ArrayList<>(subjects.values()));
        return wrapper(wrapper);
    }
}
