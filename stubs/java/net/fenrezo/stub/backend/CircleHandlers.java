/*
 * Stands in for the app's servers: the endpoints of circles, posts and circle activities (circle/ paths other than
 * circle/space): feeds, post detail, comments and replies, praise, collect, essence mark, delete, report and ban,
 * votes, publishing, activity lists, registration and audit, activity managers, files and the star ranking.
 * Tables (seed-circle.json): posts, comments, praises, collects, votes, reports, bans, registers, activityManagers,
 * reportArguments, bannedHours, activityPictures, adverts, rewards, circleFiles.
 */
package net.fenrezo.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static net.fenrezo.stub.backend.Answer.text;
import static net.fenrezo.stub.backend.Answer.wrapper;
import static net.fenrezo.stub.backend.DataStore.duty;

public class CircleHandlers implements BackendServer.HandlerGroup {

    private static final int PAGE_SIZE = 10;
    private static final int MAX_TEXT = 2000;
    private static final int MAX_COMMENT = 500;
    private static final int MAX_REMARK = 200;
    private static final long HOUR = 3600000L;
    /** Follow rows {userId, spaceId} of the space endpoints: a followed space's posts are in the new-posts feed. */
    private static final String ATTENTIONS = "attentions";

    @Override
    public void register(BackendServer server) {
        SystemHandlers.putSeedImages(server.store(), "circleFiles");
        server.openApi("circle/getPostInfos", true, this::getPostInfos);
        server.openApi("circle/viewWatchPostInfo", true, this::viewWatchPostInfo);
        server.openApi("circle/getPostDetail", true, this::getPostDetail);
        server.openApi("circle/moreEvaluation", true, this::moreEvaluation);
        server.openApi("circle/comment", true, this::comment);
        server.openApi("circle/uncomment", true, this::uncomment);
        server.openApi("circle/praise", true, this::praise);
        server.openApi("circle/praiseUser", true, this::praiseUser);
        server.openApi("circle/setMark", true, this::setMark);
        server.openApi("circle/deletePost", true, this::deletePost);
        server.openApi("circle/collect/collect", true, this::collect);
        server.openApi("circle/collect/viewCollectInfo", true, this::viewCollectInfo);
        server.openApi("circle/getPostUrl", true, this::getPostUrl);
        server.openApi("circle/vote", true, this::vote);
        server.openApi("circle/report/getArgument", true, r -> wrapper(r.store().table("reportArguments")));
        server.openApi("circle/report/setReport", true, this::setReport);
        server.openApi("circle/banned/getBannedHour", true, r -> wrapper(r.store().table("bannedHours")));
        server.openApi("circle/banned/saveBanned", true, this::saveBanned);
        server.openApi("circle/shareSpace", true, this::shareSpace);
        server.openApi("circle/publishPost", true, this::publishPost);
        server.openApi("circle/actPic", true, this::actPic);
        server.openApi("circle/updateActivityInfo", true, this::updateActivityInfo);
        server.openApi("circle/getActivityList", true, this::getActivityList);
        server.openApi("circle/addRegister", true, this::addRegister);
        server.openApi("circle/deleteRegister", true, this::deleteRegister);
        server.openApi("circle/getRegisterDetail", true, this::getRegisterDetail);
        server.openApi("circle/userRegisterCount", true, this::userRegisterCount);
        server.openApi("circle/auditRegister", true, this::auditRegister);
        server.openApi("circle/activityManageteam", true, this::activityManageTeam);
        server.openApi("circle/searchRegister", true, this::searchRegister);
        server.openApi("circle/saveActivityManage", true, this::saveActivityManage);
        server.openApi("circle/removeActivityManage", true, this::removeActivityManage);
        server.openApi("circle/getFiles", true, this::getFiles);
        server.openApi("circle/heat", true, this::heat);
        server.openApi("circle/reward/getReward", true, this::getReward);
        server.openApi("circle/reward/readReward", true, this::readReward);
        server.openApi("circle/getAdvertUrl", true, this::getAdvertUrl);
    }

    // ---------------------------------------------------------------- people, spaces and rights

    private static boolean inClass(JSONObject user, String classId) {
        JSONArray classes = user.getJSONArray("classes");
        return classes != null && classes.contains(classId);
    }

    private static String kind(String spaceId) {
        int colon = spaceId == null ? -1 : spaceId.indexOf(':');
        return colon < 0 ? "" : spaceId.substring(0, colon);
    }

    private static String origin(String spaceId) {
        int colon = spaceId == null ? -1 : spaceId.indexOf(':');
        return colon < 0 ? String.valueOf(spaceId) : spaceId.substring(colon + 1);
    }

    /** The shown name of a space, from its kind and the seed data. */
    static String spaceName(DataStore store, String spaceId) {
        String id = origin(spaceId);
        switch (kind(spaceId)) {
            case "1":
            case "15":
                JSONObject clazz = store.find("classes", "classId", id);
                return clazz == null ? "班级空间" : clazz.getString("className");
            case "2":
            case "3":
            case "5":
            case "13":
                JSONObject school = store.find("schools", "schoolId", id);
                return school == null ? "学校空间" : school.getString("schoolName");
            case "6":
                JSONObject area = store.find("areas", "areaCode", id);
                return area == null ? "教育空间" : area.getString("bureauName");
            case "8":
                JSONObject user = store.user(id);
                return user == null ? "个人空间" : user.getString("realName") + "的空间";
            case "4":
                JSONObject act = store.find("posts", "postId", id);
                return act == null || act.getJSONObject("activity") == null ? "活动" : act.getJSONObject("activity").getString("topic");
            default:
                JSONObject space = store.find("spaces", "id", spaceId);
                return space == null ? spaceId : String.valueOf(space.getString("name"));
        }
    }

    private static boolean isActivityAdmin(DataStore store, JSONObject user, String postId) {
        JSONObject act = store.find("posts", "postId", postId);
        if (act == null) {
            return false;
        }
        String userId = user.getString("userId");
        if (userId.equals(act.getString("userId"))) {
            return true;
        }
        for (JSONObject row : store.findAll("activityManagers", "postId", postId)) {
            if (userId.equals(row.getString("userId"))) {
                return true;
            }
        }
        return false;
    }

    /** Who manages a space: may set the essence mark, delete others' posts and comments, and ban. */
    static boolean isSpaceAdmin(DataStore store, JSONObject user, String spaceId) {
        String id = origin(spaceId);
        String duty = duty(user);
        switch (kind(spaceId)) {
            case "8":
                return id.equals(user.getString("userId"));
            case "1":
            case "15":
                JSONObject clazz = store.find("classes", "classId", id);
                return ("TEACHER".equals(duty) && inClass(user, id))
                        || ("SCHOOL_MANAGER".equals(duty) && clazz != null && clazz.getString("schoolId").equals(user.getString("schoolId")));
            case "2":
            case "3":
            case "5":
            case "13":
                return "SCHOOL_MANAGER".equals(duty) && id.equals(user.getString("schoolId"));
            case "6":
                return "EDUCATION_MANAGER".equals(duty) && id.equals(user.getString("areaCode"));
            case "4":
                return isActivityAdmin(store, user, id);
            default:
                JSONObject space = store.find("spaces", "id", spaceId);
                return space != null && user.getString("userId").equals(space.getString("createUserId"));
        }
    }

    /** Who belongs to a space and may see and join in its posts. */
    static boolean isSpaceMember(DataStore store, JSONObject user, String spaceId) {
        if (isSpaceAdmin(store, user, spaceId)) {
            return true;
        }
        String id = origin(spaceId);
        String duty = duty(user);
        switch (kind(spaceId)) {
            case "1":
            case "15":
                return inClass(user, id);
            case "2":
            case "5":
                return id.equals(user.getString("schoolId"));
            case "3":
            case "13":
                return id.equals(user.getString("schoolId")) && !"STUDENT".equals(duty) && !"PARENT".equals(duty);
            case "6":
                return duty.startsWith("EDUCATION_") && id.equals(user.getString("areaCode"));
            case "4":
                return "1".equals(joinStatus(store, id, user.getString("userId")));
            default:
                return false;
        }
    }

    /** Who may publish into a space; an activity lets its members post only when it allows it. */
    static boolean canPublish(DataStore store, JSONObject user, String spaceId) {
        if ("4".equals(kind(spaceId))) {
            JSONObject act = store.find("posts", "postId", origin(spaceId));
            if (act == null || !"1".equals(act.getString("status"))) {
                return false;
            }
            return isActivityAdmin(store, user, origin(spaceId))
                    || (isSpaceMember(store, user, spaceId) && act.getJSONObject("activity").getIntValue("addPost") == 1);
        }
        if ("8".equals(kind(spaceId))) {
            return origin(spaceId).equals(user.getString("userId"));
        }
        return isSpaceMember(store, user, spaceId);
    }

    private static List<String> spaceIds(JSONObject post) {
        List<String> ids = new ArrayList<>();
        JSONArray array = post.getJSONArray("spaceIds");
        for (int i = 0; array != null && i < array.size(); i++) {
            ids.add(array.getString(i));
        }
        return ids;
    }

    private static boolean isPostAdmin(DataStore store, JSONObject user, JSONObject post) {
        for (String spaceId : spaceIds(post)) {
            if (!"8".equals(kind(spaceId)) && isSpaceAdmin(store, user, spaceId)) {
                return true;
            }
        }
        return "6".equals(post.getString("postType")) && isActivityAdmin(store, user, post.getString("postId"));
    }

    /** The user's ban that is still running, or null. */
    private static JSONObject activeBan(DataStore store, String userId) {
        long now = System.currentTimeMillis();
        for (JSONObject ban : store.findAll("bans", "userId", userId)) {
            if (ban.getLongValue("until") > now) {
                return ban;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- answers in the shape of the models

    private static long time(JSONObject row) {
        return row.getLongValue("createTime");
    }

    /** Rows newest first, older than the cursor (none or "0": from the newest), one page. */
    private static List<JSONObject> page(List<JSONObject> rows, String cursor, int size) {
        rows.sort(Comparator.comparingLong(CircleHandlers::time).reversed());
        long before = cursor == null || !cursor.matches("\\d+") || "0".equals(cursor) ? Long.MAX_VALUE : Long.parseLong(cursor);
        List<JSONObject> page = new ArrayList<>();
        for (JSONObject row : rows) {
            if (time(row) < before && page.size() < size) {
                page.add(row);
            }
        }
        return page;
    }

    private static String userHead(JSONObject user) {
        return user == null ? "" : text(user.getString("userhead"));
    }

    private static String joinStatus(DataStore store, String postId, String userId) {
        for (JSONObject row : store.findAll("registers", "postId", postId)) {
            if (userId.equals(row.getString("userId"))) {
                return row.getString("status");
            }
        }
        return "3";
    }

    private static List<JSONObject> registers(DataStore store, String postId, String status) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.findAll("registers", "postId", postId)) {
            if (status.equals(row.getString("status"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** An activity in the shape of M_ActivityBean, as the viewer sees it. */
    private static JSONObject activityBean(DataStore store, JSONObject post, JSONObject viewer) {
        JSONObject act = post.getJSONObject("activity");
        String postId = post.getString("postId");
        String viewerId = viewer.getString("userId");
        JSONObject bean = new JSONObject(true);
        bean.put("postId", postId);
        bean.put("kid", postId);
        bean.put("schoolId", post.getString("schoolId"));
        bean.put("kidSchoolId", post.getString("schoolId"));
        bean.put("userId", post.getString("userId"));
        bean.put("createTime", post.getString("createTime"));
        bean.put("topic", act.getString("topic"));
        bean.put("content", act.getString("content"));
        bean.put("address", act.getString("address"));
        bean.put("startTime", act.getString("startTime"));
        bean.put("endTime", act.getString("endTime"));
        bean.put("picture", act.getString("picture"));
        bean.put("pictureId", act.getString("pictureId"));
        bean.put("isCheck", String.valueOf(act.getIntValue("isCheck")));
        bean.put("addPost", String.valueOf(act.getIntValue("addPost")));
        List<JSONObject> joined = registers(store, postId, "1");
        bean.put("userCount", String.valueOf(joined.size()));
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < joined.size() && i < 3; i++) {
            JSONObject user = store.user(joined.get(i).getString("userId"));
            names.append(i == 0 ? "" : ",").append(user == null ? "" : user.getString("realName"));
        }
        bean.put("userDescription", joined.isEmpty() ? "" : names + " " + joined.size() + "人已报名");
        JSONObject creator = store.user(post.getString("userId"));
        bean.put("identityDescription", creator == null ? "" : creator.getString("realName") + " 发起");
        String status = joinStatus(store, postId, viewerId);
        bean.put("joinStatus", status);
        bean.put("isJoin", "3".equals(status) ? "0" : status);
        String end = act.getString("endTime");
        boolean stale = end != null && end.matches("\\d+") && Long.parseLong(end) < System.currentTimeMillis();
        bean.put("stale", stale ? "1" : "0");
        bean.put("status", post.getString("status"));
        bean.put("isAdmin", isActivityAdmin(store, viewer, postId));
        return bean;
    }

    /** A comment in the shape of M_Evaluation. */
    private static JSONObject evaluation(DataStore store, JSONObject comment, JSONObject viewer, JSONObject post) {
        JSONObject user = store.user(comment.getString("userId"));
        String viewerId = viewer.getString("userId");
        JSONObject e = new JSONObject(true);
        e.put("commentId", comment.getString("commentId"));
        e.put("postId", comment.getString("postId"));
        e.put("hostId", comment.getString("postId"));
        e.put("content", comment.getString("content"));
        e.put("createTime", comment.getString("createTime"));
        e.put("userId", comment.getString("userId"));
        e.put("userName", user == null ? "" : user.getString("realName"));
        e.put("userHead", userHead(user));
        e.put("userDesc", user == null ? "" : user.getString("dutyName"));
        e.put("userPosition", user == null ? "" : user.getString("positionName"));
        e.put("schoolId", post.getString("schoolId"));
        e.put("files", comment.getJSONArray("files") == null ? new JSONArray() : comment.getJSONArray("files"));
        JSONObject replied = store.user(comment.getString("evadUserId"));
        e.put("evadName", replied == null ? "" : replied.getString("realName"));
        int praises = 0;
        boolean mine = false;
        for (JSONObject praise : store.findAll("praises", "objId", comment.getString("commentId"))) {
            if ("2".equals(praise.getString("type"))) {
                praises++;
                mine |= viewerId.equals(praise.getString("userId"));
            }
        }
        e.put("praiseCount", String.valueOf(praises));
        e.put("isEvaPraise", mine ? "1" : "0");
        boolean canDelete = viewerId.equals(comment.getString("userId")) || viewerId.equals(post.getString("userId"))
                || isPostAdmin(store, viewer, post);
        e.put("canDelete", canDelete ? "1" : "0");
        e.put("isCert", "0");
        e.put("isNeedStyle", "0");
        e.put("smallIcon", "");
        return e;
    }

    private static List<JSONObject> comments(DataStore store, String postId) {
        return store.findAll("comments", "postId", postId);
    }

    private static List<JSONObject> postPraises(DataStore store, String postId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject praise : store.findAll("praises", "postId", postId)) {
            if ("1".equals(praise.getString("type"))) {
                rows.add(praise);
            }
        }
        return rows;
    }

    private static String remaining(long end) {
        long left = end - System.currentTimeMillis();
        if (left <= 0) {
            return "";
        }
        long days = left / (24 * HOUR);
        long hours = left % (24 * HOUR) / HOUR;
        return days > 0 ? days + "天" + hours + "小时" : Math.max(1, hours) + "小时";
    }

    /** A post in the shape of RE_PostDetail.PostDetailBean, as the viewer sees it. */
    static JSONObject postDetail(DataStore store, JSONObject post, JSONObject viewer) {
        String viewerId = viewer.getString("userId");
        String postId = post.getString("postId");
        JSONObject author = store.user(post.getString("userId"));
        JSONObject detail = new JSONObject(true);
        detail.put("type", 1);
        detail.put("createTime", post.getString("createTime"));
        detail.put("status", post.getString("status"));
        detail.put("userId", post.getString("userId"));
        detail.put("userName", author == null ? "" : author.getString("realName"));
        detail.put("userHead", userHead(author));
        detail.put("userDesc", author == null ? "" : author.getString("dutyName"));
        detail.put("spaceId", "8:" + post.getString("userId"));
        detail.put("spaceName", author == null ? "" : author.getString("realName"));
        detail.put("schoolId", post.getString("schoolId"));
        detail.put("isNeedStyle", "0");
        detail.put("smallIcon", "");

        JSONObject info = new JSONObject(true);
        List<String> spaces = spaceIds(post);
        String first = spaces.isEmpty() ? "" : spaces.get(0);
        info.put("postId", postId);
        info.put("postType", post.getString("postType"));
        info.put("textContent", text(post.getString("textContent")));
        info.put("createTime", post.getString("createTime"));
        info.put("schoolId", post.getString("schoolId"));
        info.put("range", kind(first));
        info.put("rangeId", origin(first));
        JSONArray dtos = new JSONArray();
        for (String spaceId : spaces) {
            JSONObject dto = new JSONObject();
            dto.put("spaceId", spaceId);
            dtos.add(dto);
        }
        info.put("spaceDTOs", dtos);
        JSONArray shareCircle = new JSONArray();
        for (String spaceId : spaces) {
            shareCircle.add(spaceName(store, spaceId));
        }
        info.put("shareCircle", shareCircle);
        info.put("shareCount", String.valueOf(spaces.size()));
        info.put("recommendType", "0");
        info.put("resources", post.getJSONArray("resources") == null ? new JSONArray() : post.getJSONArray("resources"));
        info.put("mark", "2".equals(post.getString("mark")) ? "2" : "1");
        boolean mine = viewerId.equals(post.getString("userId"));
        boolean admin = isPostAdmin(store, viewer, post);
        info.put("isMyself", mine ? "1" : "0");
        info.put("isDelete", mine || admin ? "1" : "0");
        info.put("isSetMark", admin ? "1" : "0");
        info.put("isBannedTalk", admin ? "1" : "0");
        boolean collected = false;
        for (JSONObject row : store.findAll("collects", "postId", postId)) {
            collected |= viewerId.equals(row.getString("userId"));
        }
        info.put("collectStatus", collected ? "1" : "0");
        List<JSONObject> praises = postPraises(store, postId);
        boolean praised = false;
        for (JSONObject praise : praises) {
            praised |= viewerId.equals(praise.getString("userId"));
        }
        info.put("isPraise", praised ? "1" : "0");
        info.put("praiseCount", String.valueOf(praises.size()));
        info.put("praByLoginUser", true);
        info.put("evaByLoginUser", !"0".equals(post.getString("allowEvaluation")));
        List<JSONObject> comments = page(comments(store, postId), null, PAGE_SIZE);
        JSONArray evaluations = new JSONArray();
        for (JSONObject comment : comments) {
            evaluations.add(evaluation(store, comment, viewer, post));
        }
        info.put("evaluation", evaluations);
        info.put("evaCount", String.valueOf(comments(store, postId).size()));
        Set<String> heads = new LinkedHashSet<>();
        for (JSONObject comment : page(comments(store, postId), null, Integer.MAX_VALUE)) {
            heads.add(userHead(store.user(comment.getString("userId"))));
        }
        JSONArray evaUsers = new JSONArray();
        for (String head : heads) {
            JSONObject icon = new JSONObject();
            icon.put("icon", head);
            evaUsers.add(icon);
        }
        info.put("evaUsers", evaUsers);
        info.put("isCanShare", "1");
        if ("3".equals(post.getString("postType"))) {
            long end = post.getLongValue("voteEndTime");
            JSONArray options = voteOptions(store, post, viewerId);
            int turnout = 0;
            boolean voted = false;
            for (int i = 0; i < options.size(); i++) {
                turnout += options.getJSONObject(i).getIntValue("supportCount");
                voted |= "1".equals(options.getJSONObject(i).getString("isVoteByMyself"));
            }
            info.put("voteInfos", options);
            info.put("voterTurnout", String.valueOf(turnout));
            info.put("isVoted", voted ? "1" : "0");
            info.put("endTimeDescription", remaining(end));
            info.put("isVoteOver", remaining(end).isEmpty() ? "1" : "0");
            info.put("voteByLoginUser", true);
            info.put("themeFile", post.getJSONObject("themeFile"));
        }
        if ("6".equals(post.getString("postType"))) {
            info.put("activity", activityBean(store, post, viewer));
            info.put("startTime", post.getJSONObject("activity").getString("startTime"));
        }
        JSONObject share = post.getJSONObject("postShare");
        if (share != null) {
            JSONObject m = new JSONObject(true);
            m.put("type", share.getString("type"));
            m.put("icon", share.getString("icon"));
            m.put("content", share.getString("content"));
            m.put("sourceLoad", share.getString("sourceLoad"));
            m.put("pId", share.getString("pId"));
            info.put("share", m);
        }
        detail.put("postInfo", info);
        return detail;
    }

    private static JSONArray voteOptions(DataStore store, JSONObject post, String viewerId) {
        JSONArray options = new JSONArray();
        JSONArray seeds = post.getJSONArray("voteInfos");
        for (int i = 0; seeds != null && i < seeds.size(); i++) {
            JSONObject seed = seeds.getJSONObject(i);
            int count = 0;
            boolean mine = false;
            for (JSONObject vote : store.findAll("votes", "optionId", seed.getString("optionId"))) {
                count++;
                mine |= viewerId.equals(vote.getString("userId"));
            }
            JSONObject option = new JSONObject(true);
            option.put("optionId", seed.getString("optionId"));
            option.put("content", seed.getString("content"));
            option.put("file", seed.getJSONObject("file"));
            option.put("supportCount", String.valueOf(count));
            option.put("isVoteByMyself", mine ? "1" : "0");
            options.add(option);
        }
        return options;
    }

    private static JSONObject postList(DataStore store, List<JSONObject> posts, JSONObject viewer, String isPublish) {
        JSONArray list = new JSONArray();
        for (JSONObject post : posts) {
            list.add(postDetail(store, post, viewer));
        }
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("isPublish", isPublish);
        wrapper.put("postInfoList", list);
        return wrapper(wrapper);
    }

    /** Resources as sent: uploaded files come by their key, and are served at their kept url. */
    private static JSONArray served(DataStore store, JSONArray resources) {
        JSONArray served = new JSONArray();
        for (int i = 0; resources != null && i < resources.size(); i++) {
            JSONObject res = resources.getJSONObject(i);
            JSONObject file = store.find("uploadedFiles", "fileKey", res.getString("filekey"));
            if (file != null && text(res.getString("url")).isEmpty()) {
                res.put("url", file.getString("url"));
                if ("6".equals(res.getString("filetype")) && text(res.getString("smallurl")).isEmpty()) {
                    res.put("smallurl", file.getString("url"));
                }
            }
            served.add(res);
        }
        return served;
    }

    private static JSONObject livePost(DataStore store, String postId) {
        JSONObject post = store.find("posts", "postId", postId);
        return post != null && "1".equals(post.getString("status")) ? post : null;
    }

    // ---------------------------------------------------------------- feeds and post detail

    private JSONObject getPostInfos(ApiRequest request) {
        DataStore store = request.store();
        String spaceId = request.param("spaceId");
        if (spaceId.isEmpty()) {
            return Answer.fail("空间不存在");
        }
        boolean essence = "2".equals(request.param("mark"));
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : store.findAll("posts", "status", "1")) {
            if (spaceIds(post).contains(spaceId) && (!essence || "2".equals(post.getString("mark")))) {
                posts.add(post);
            }
        }
        return postList(store, page(posts, request.param("timeline"), PAGE_SIZE), request.user(),
                canPublish(store, request.user(), spaceId) ? "1" : "0");
    }

    /** The new posts of the spaces the user belongs to or follows, and the user's own. */
    private JSONObject viewWatchPostInfo(ApiRequest request) {
        DataStore store = request.store();
        JSONObject user = request.user();
        Set<String> followed = new LinkedHashSet<>();
        for (JSONObject row : store.findAll(ATTENTIONS, "userId", request.userId())) {
            followed.add(row.getString("spaceId"));
        }
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : store.findAll("posts", "status", "1")) {
            boolean watched = request.userId().equals(post.getString("userId"));
            for (String spaceId : spaceIds(post)) {
                watched |= followed.contains(spaceId) || (!"8".equals(kind(spaceId)) && isSpaceMember(store, user, spaceId));
            }
            if (watched) {
                posts.add(post);
            }
        }
        return postList(store, page(posts, request.param("timeline"), PAGE_SIZE), user, "1");
    }

    private JSONObject getPostDetail(ApiRequest request) {
        DataStore store = request.store();
        JSONObject post = store.find("posts", "postId", request.param("postId"));
        if (post == null) {
            return Answer.fail("该动态不存在");
        }
        JSONObject answer = Answer.ok();
        answer.put("postDetail", postDetail(store, post, request.user()));
        return answer;
    }

    private JSONObject moreEvaluation(ApiRequest request) {
        DataStore store = request.store();
        JSONObject post = store.find("posts", "postId", request.param("postId"));
        if (post == null) {
            return Answer.fail("该动态不存在");
        }
        JSONArray list = new JSONArray();
        for (JSONObject comment : page(comments(store, post.getString("postId")), request.param("timeline"), PAGE_SIZE)) {
            list.add(evaluation(store, comment, request.user(), post));
        }
        JSONObject answer = Answer.ok();
        answer.put("evaluationList", list);
        return answer;
    }

    // ---------------------------------------------------------------- comments, praise, collect, mark, delete

    private JSONObject comment(ApiRequest request) {
        DataStore store = request.store();
        JSONObject post = livePost(store, request.param("postId"));
        if (post == null) {
            return Answer.fail("该动态已被删除");
        }
        String content = request.param("content").trim();
        JSONArray files = request.params().getJSONArray("files");
        if (content.isEmpty() && (files == null || files.isEmpty())) {
            return Answer.fail("评论内容不能为空");
        }
        if (content.length() > MAX_COMMENT) {
            return Answer.fail("评论不能超过" + MAX_COMMENT + "字");
        }
        if ("0".equals(post.getString("allowEvaluation"))) {
            return Answer.fail("该动态不允许评论");
        }
        JSONObject ban = activeBan(store, request.userId());
        if (ban != null) {
            long hours = (ban.getLongValue("until") - System.currentTimeMillis() + HOUR - 1) / HOUR;
            return Answer.fail("你已被禁言，" + hours + "小时后才能评论");
        }
        String evaluationId = request.param("evaluationId");
        if (!evaluationId.isEmpty() && store.find("comments", "commentId", evaluationId) == null) {
            return Answer.fail("回复的评论已被删除");
        }
        JSONObject comment = new JSONObject(true);
        comment.put("commentId", store.nextId("comments", "commentId"));
        comment.put("postId", post.getString("postId"));
        comment.put("userId", request.userId());
        comment.put("content", content);
        comment.put("evaluationId", evaluationId);
        comment.put("evadUserId", request.param("evadUserId"));
        comment.put("files", served(store, files));
        comment.put("createTime", String.valueOf(System.currentTimeMillis()));
        store.insert("comments", comment);
        JSONObject answer = Answer.ok();
        answer.put("comment", evaluation(store, comment, request.user(), post));
        return answer;
    }

    private JSONObject uncomment(ApiRequest request) {
        DataStore store = request.store();
        JSONObject comment = store.find("comments", "commentId", request.param("commentId"));
        if (comment == null) {
            return Answer.fail("该评论已被删除");
        }
        JSONObject post = store.find("posts", "postId", comment.getString("postId"));
        String me = request.userId();
        if (!me.equals(comment.getString("userId")) && !me.equals(post.getString("userId"))
                && !isPostAdmin(store, request.user(), post)) {
            return Answer.fail("没有删除该评论的权限");
        }
        store.remove("comments", "commentId", comment.getString("commentId"));
        store.remove("praises", "objId", comment.getString("commentId"));
        return Answer.ok();
    }

    /** Praises or takes back a praise (type 1 the post, 2 a comment): one praise per user and object. */
    private JSONObject praise(ApiRequest request) {
        DataStore store = request.store();
        String type = request.param("type");
        String objId = request.param("objId");
        JSONObject post = livePost(store, request.param("postId"));
        if (post == null) {
            return Answer.fail("该动态已被删除");
        }
        if (!"1".equals(type) && !"2".equals(type)) {
            return Answer.fail("点赞类型错误");
        }
        if ("2".equals(type) && store.find("comments", "commentId", objId) == null) {
            return Answer.fail("该评论已被删除");
        }
        String me = request.userId();
        for (JSONObject row : store.findAll("praises", "objId", objId)) {
            if (type.equals(row.getString("type")) && me.equals(row.getString("userId"))) {
                store.table("praises").remove(row);
                return Answer.ok();
            }
        }
        JSONObject row = new JSONObject(true);
        row.put("postId", post.getString("postId"));
        row.put("objId", objId);
        row.put("type", type);
        row.put("userId", me);
        row.put("createTime", String.valueOf(System.currentTimeMillis()));
        store.insert("praises", row);
        return Answer.ok();
    }

    private JSONObject praiseUser(ApiRequest request) {
        DataStore store = request.store();
        String commentId = request.param("evaluationId");
        String type = commentId.isEmpty() ? "1" : "2";
        String objId = commentId.isEmpty() ? request.param("postId") : commentId;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.findAll("praises", "objId", objId)) {
            if (type.equals(row.getString("type"))) {
                rows.add(row);
            }
        }
        JSONArray users = new JSONArray();
        for (JSONObject row : page(rows, request.param("time"), 20)) {
            JSONObject user = store.user(row.getString("userId"));
            JSONObject bean = new JSONObject(true);
            bean.put("icon", userHead(user));
            bean.put("realName", user == null ? "" : user.getString("realName"));
            bean.put("userDesc", user == null ? "" : user.getString("dutyName"));
            bean.put("createTime", row.getString("createTime"));
            users.add(bean);
        }
        JSONObject answer = Answer.ok();
        answer.put("userList", users);
        return answer;
    }

    private JSONObject setMark(ApiRequest request) {
        DataStore store = request.store();
        JSONObject post = livePost(store, request.param("postId"));
        if (post == null) {
            return Answer.fail("该动态已被删除");
        }
        String mark = request.param("mark");
        if (!"1".equals(mark) && !"2".equals(mark)) {
            return Answer.fail("精华标记错误");
        }
        if (!isPostAdmin(store, request.user(), post)) {
            return Answer.fail("没有设置精华的权限");
        }
        post.put("mark", mark);
        return Answer.ok();
    }

    private JSONObject deletePost(ApiRequest request) {
        DataStore store = request.store();
        JSONObject post = livePost(store, request.param("postId"));
        if (post == null) {
            return Answer.fail("该动态已被删除");
        }
        if (!request.userId().equals(post.getString("userId")) && !isPostAdmin(store, request.user(), post)) {
            return Answer.fail("没有删除该动态的权限");
        }
        post.put("status", "0");
        return Answer.ok();
    }

    private JSONObject collect(ApiRequest request) {
        DataStore store = request.store();
        String postId = request.param("postId");
        JSONObject post = store.find("posts", "postId", postId);
        if (post == null) {
            return Answer.fail("该动态不存在");
        }
        for (JSONObject row : store.findAll("collects", "postId", postId)) {
            if (request.userId().equals(row.getString("userId"))) {
                store.table("collects").remove(row);
                return Answer.ok();
            }
        }
        if (!"1".equals(post.getString("status"))) {
            return Answer.fail("该动态已被删除");
        }
        JSONObject row = new JSONObject(true);
        row.put("postId", postId);
        row.put("userId", request.userId());
        row.put("createTime", String.valueOf(System.currentTimeMillis()));
        store.insert("collects", row);
        return Answer.ok();
    }

    /** The posts the user collected (show 1), commented on (2) or praised (3), by the time of that act. */
    private JSONObject viewCollectInfo(ApiRequest request) {
        DataStore store = request.store();
        String me = request.userId();
        String show = request.param("show");
        String table = "1".equals(show) ? "collects" : "2".equals(show) ? "comments" : "praises";
        Map<String, JSONObject> latest = new HashMap<>();
        for (JSONObject row : store.findAll(table, "userId", me)) {
            if ("3".equals(show) && !"1".equals(row.getString("type"))) {
                continue;
            }
            JSONObject post = store.find("posts", "postId", row.getString("postId"));
            boolean listed = post != null && ("1".equals(show) || "1".equals(post.getString("status")));
            JSONObject known = latest.get(row.getString("postId"));
            if (listed && (known == null || time(known) < time(row))) {
                latest.put(row.getString("postId"), row);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject row : page(new ArrayList<>(latest.values()), request.param("time"), PAGE_SIZE)) {
            JSONObject detail = postDetail(store, store.find("posts", "postId", row.getString("postId")), request.user());
            detail.put("createTime", row.getString("createTime"));
            list.add(detail);
        }
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("isPublish", "0");
        wrapper.put("postInfoList", list);
        return wrapper(wrapper);
    }

    private JSONObject getPostUrl(ApiRequest request) {
        JSONObject url = new JSONObject(true);
        url.put("postUrl", BackendServer.FILE_HOST + "/share/post?postId=");
        url.put("iconUrl", BackendServer.FILE_HOST + "/share/icon.png");
        return wrapper(url);
    }

    /** Votes for an option; the option already chosen takes the vote back, another one moves it. */
    private JSONObject vote(ApiRequest request) {
        DataStore store = request.store();
        String optionId = request.param("newOptionId");
        JSONObject post = null;
        for (JSONObject row : store.findAll("posts", "postType", "3")) {
            JSONArray options = row.getJSONArray("voteInfos");
            for (int i = 0; options != null && i < options.size(); i++) {
                if (optionId.equals(options.getJSONObject(i).getString("optionId"))) {
                    post = row;
                }
            }
        }
        if (post == null || !"1".equals(post.getString("status"))) {
            return Answer.fail("该投票不存在");
        }
        if (post.getLongValue("voteEndTime") < System.currentTimeMillis()) {
            return Answer.fail("投票已结束");
        }
        String me = request.userId();
        boolean takeBack = false;
        for (JSONObject row : store.findAll("votes", "postId", post.getString("postId"))) {
            if (me.equals(row.getString("userId"))) {
                takeBack |= optionId.equals(row.getString("optionId"));
                store.table("votes").remove(row);
            }
        }
        if (!takeBack) {
            JSONObject row = new JSONObject(true);
            row.put("postId", post.getString("postId"));
            row.put("optionId", optionId);
            row.put("userId", me);
            store.insert("votes", row);
        }
        JSONObject answer = Answer.ok();
        answer.put("optionDTOs", voteOptions(store, post, me));
        return answer;
    }

    // ---------------------------------------------------------------- report and ban

    private JSONObject setReport(ApiRequest request) {
        DataStore store = request.store();
        String type = request.param("reportType");
        String id = request.param("reportId");
        String argument = request.param("argument").trim();
        String remark = request.param("remark").trim();
        if (argument.isEmpty()) {
            return Answer.fail("请选择举报原因");
        }
        if (remark.length() > MAX_REMARK) {
            return Answer.fail("补充说明不能超过" + MAX_REMARK + "字");
        }
        boolean exists = "1".equals(type) ? livePost(store, id) != null
                : "2".equals(type) && store.find("comments", "commentId", id) != null;
        if (!exists) {
            return Answer.fail("举报的内容已被删除");
        }
        for (JSONObject row : store.findAll("reports", "reportId", id)) {
            if (type.equals(row.getString("reportType")) && request.userId().equals(row.getString("userId"))) {
                return Answer.fail("你已经举报过了");
            }
        }
        JSONObject row = new JSONObject(true);
        row.put("reportType", type);
        row.put("reportId", id);
        row.put("argument", argument);
        row.put("remark", remark);
        row.put("userId", request.userId());
        row.put("createTime", String.valueOf(System.currentTimeMillis()));
        store.insert("reports", row);
        return Answer.ok();
    }

    /** Bans a user from commenting for the chosen hours; only the post's managers may. */
    private JSONObject saveBanned(ApiRequest request) {
        DataStore store = request.store();
        String target = request.param("userId");
        String hour = request.param("hour");
        if (store.user(target) == null) {
            return Answer.fail("用户不存在");
        }
        if (!store.table("bannedHours").contains(hour)) {
            return Answer.fail("请选择禁言时长");
        }
        if (target.equals(request.userId())) {
            return Answer.fail("不能禁言自己");
        }
        JSONObject post = store.find("posts", "postId", request.param("relationId"));
        if (post == null || !isPostAdmin(store, request.user(), post)) {
            return Answer.fail("没有禁言的权限");
        }
        JSONObject ban = new JSONObject(true);
        ban.put("userId", target);
        ban.put("hour", hour);
        ban.put("until", System.currentTimeMillis() + Long.parseLong(hour) * HOUR);
        ban.put("relationType", request.param("relationType"));
        ban.put("relationId", request.param("relationId"));
        ban.put("evaluationId", request.param("evaluationId"));
        ban.put("byUserId", request.userId());
        store.insert("bans", ban);
        return Answer.ok();
    }

    // ---------------------------------------------------------------- publishing

    /** The spaces the user may publish into, in the shape of M_ShareCircle. */
    private JSONObject shareSpace(ApiRequest request) {
        DataStore store = request.store();
        JSONObject user = request.user();
        List<String> ids = new ArrayList<>();
        ids.add("8:" + user.getString("userId"));
        JSONArray classes = user.getJSONArray("classes");
        for (int i = 0; classes != null && i < classes.size(); i++) {
            ids.add("1:" + classes.getString(i));
        }
        if (!text(user.getString("schoolId")).isEmpty()) {
            ids.add("5:" + user.getString("schoolId"));
        }
        if (duty(user).startsWith("EDUCATION_")) {
            ids.add("6:" + user.getString("areaCode"));
        }
        JSONArray spaces = new JSONArray();
        for (String id : ids) {
            if (canPublish(store, user, id)) {
                JSONObject space = new JSONObject(true);
                space.put("spaceId", id);
                space.put("spaceName", "8".equals(kind(id)) ? "我的空间" : spaceName(store, id));
                space.put("type", Integer.parseInt(kind(id)));
                spaces.add(space);
            }
        }
        return wrapper(spaces);
    }

    private JSONObject publishPost(ApiRequest request) {
        DataStore store = request.store();
        JSONObject info = request.params().getJSONObject("postInfo");
        if (info == null) {
            return Answer.fail("发布内容为空");
        }
        String type = text(info.getString("postType"));
        if (!Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7").contains(type)) {
            return Answer.fail("动态类型错误");
        }
        List<String> spaces = new ArrayList<>();
        JSONArray space = info.getJSONArray("space");
        for (int i = 0; space != null && i < space.size(); i++) {
            String id = space.getJSONObject(i).getString("spaceId");
            if (id != null && !id.isEmpty() && !spaces.contains(id)) {
                spaces.add(id);
            }
        }
        if (spaces.isEmpty()) {
            return Answer.fail("请选择分享范围");
        }
        String textContent = text(info.getString("textContent")).trim();
        JSONArray resources = info.getJSONArray("resources");
        boolean hasResources = resources != null && !resources.isEmpty();
        JSONObject activity = info.getJSONObject("activity");
        if ("6".equals(type)) {
            if (activity == null || text(activity.getString("topic")).trim().isEmpty()) {
                return Answer.fail("请填写活动主题");
            }
            if (!endsAfterStart(info)) {
                return Answer.fail("结束时间不能早于开始时间");
            }
        } else if ("3".equals(type)) {
            JSONArray options = info.getJSONArray("voteInfos");
            if (options == null || options.size() < 2) {
                return Answer.fail("投票至少需要两个选项");
            }
            for (int i = 0; i < options.size(); i++) {
                JSONObject option = options.getJSONObject(i);
                if (text(option.getString("content")).trim().isEmpty() && option.getJSONObject("file") == null) {
                    return Answer.fail("投票选项不能为空");
                }
            }
        } else if (textContent.isEmpty() && !hasResources && info.getJSONObject("postShare") == null) {
            return Answer.fail("发布内容不能为空");
        }
        if (textContent.length() > MAX_TEXT) {
            return Answer.fail("内容不能超过" + MAX_TEXT + "字");
        }
        for (String id : spaces) {
            if (!canPublish(store, request.user(), id)) {
                return Answer.fail("没有在“" + spaceName(store, id) + "”发布的权限");
            }
        }
        long now = System.currentTimeMillis();
        JSONObject post = new JSONObject(true);
        String postId = store.nextId("posts", "postId");
        post.put("postId", postId);
        post.put("userId", request.userId());
        post.put("schoolId", request.user().getString("schoolId"));
        post.put("postType", type);
        post.put("textContent", textContent);
        post.put("createTime", String.valueOf(now));
        post.put("spaceIds", spaces);
        post.put("resources", served(store, resources));
        post.put("mark", "1");
        post.put("status", "1");
        post.put("allowEvaluation", "0".equals(info.getString("allowEvaluation")) ? "0" : "1");
        post.put("postShare", info.getJSONObject("postShare"));
        if ("3".equals(type)) {
            String end = text(info.getString("voteEndTime"));
            post.put("voteEndTime", end.matches("\\d+") ? Long.parseLong(end) : now + 7 * 24 * HOUR);
            post.put("themeFile", info.getJSONObject("themeFile"));
            JSONArray options = new JSONArray();
            JSONArray given = info.getJSONArray("voteInfos");
            for (int i = 0; i < given.size(); i++) {
                JSONObject option = new JSONObject(true);
                option.put("optionId", postId + "-" + (i + 1));
                option.put("content", given.getJSONObject(i).getString("content"));
                option.put("file", given.getJSONObject(i).getJSONObject("file"));
                options.add(option);
            }
            post.put("voteInfos", options);
        }
        if ("6".equals(type)) {
            post.put("activity", activityRow(store, activity, info));
            // its creator is its first passed registrant
            JSONObject creator = new JSONObject(true);
            creator.put("postId", postId);
            creator.put("userId", request.userId());
            creator.put("status", "1");
            creator.put("createTime", String.valueOf(now));
            store.insert("registers", creator);
        }
        store.insert("posts", post);
        JSONObject detail = new JSONObject();
        detail.put("postId", postId);
        JSONObject answer = Answer.ok();
        answer.put("postDetail", detail);
        return answer;
    }

    /**
     * The stored activity: what M_CirclePublishPost carries (the activity, startTime, and the end time in
     * voteEndTime). The picture comes as the key of a preset banner or of an uploaded file.
     */
    private static JSONObject activityRow(DataStore store, JSONObject activity, JSONObject info) {
        JSONObject row = new JSONObject(true);
        row.put("topic", text(activity.getString("topic")).trim());
        row.put("content", text(activity.getString("content")));
        row.put("address", text(activity.getString("address")));
        String key = activity.getString("picture");
        JSONObject preset = store.find("activityPictures", "key", key);
        JSONObject uploaded = store.find("uploadedFiles", "fileKey", key);
        row.put("pictureId", key);
        row.put("picture", preset != null ? BackendServer.FILE_HOST + preset.getString("path")
                : uploaded != null ? uploaded.getString("url") : null);
        row.put("isCheck", activity.getIntValue("isCheck"));
        row.put("addPost", activity.getIntValue("addPost"));
        row.put("startTime", text(info.getString("startTime")));
        row.put("endTime", text(info.getString("voteEndTime")));
        return row;
    }

    private static boolean endsAfterStart(JSONObject info) {
        String start = text(info.getString("startTime"));
        String end = text(info.getString("voteEndTime"));
        return !start.matches("\\d+") || !end.matches("\\d+") || Long.parseLong(end) > Long.parseLong(start);
    }

    private JSONObject actPic(ApiRequest request) {
        JSONArray pictures = new JSONArray();
        JSONArray rows = request.store().table("activityPictures");
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            JSONObject picture = new JSONObject(true);
            picture.put("key", row.getString("key"));
            picture.put("url", BackendServer.FILE_HOST + row.getString("path"));
            pictures.add(picture);
        }
        JSONObject answer = Answer.ok();
        answer.put("pictures", pictures);
        return answer;
    }

    private JSONObject updateActivityInfo(ApiRequest request) {
        DataStore store = request.store();
        JSONObject post = livePost(store, request.param("postId"));
        if (post == null || !"6".equals(post.getString("postType"))) {
            return Answer.fail("该活动已被删除");
        }
        if (!isActivityAdmin(store, request.user(), post.getString("postId"))) {
            return Answer.fail("只有活动管理员才能编辑活动");
        }
        JSONObject info = request.params().getJSONObject("postInfo");
        JSONObject activity = info == null ? null : info.getJSONObject("activity");
        if (activity == null || text(activity.getString("topic")).trim().isEmpty()) {
            return Answer.fail("请填写活动主题");
        }
        if (!endsAfterStart(info)) {
            return Answer.fail("结束时间不能早于开始时间");
        }
        JSONObject row = activityRow(store, activity, info);
        if (text(row.getString("startTime")).isEmpty()) {
            row.put("startTime", post.getJSONObject("activity").getString("startTime"));
        }
        post.put("activity", row);
        if (info.getJSONArray("resources") != null) {
            post.put("resources", served(store, info.getJSONArray("resources")));
        }
        JSONObject detail = new JSONObject();
        detail.put("postId", post.getString("postId"));
        JSONObject answer = Answer.ok();
        answer.put("postDetail", detail);
        return answer;
    }

    // ---------------------------------------------------------------- activities

    /**
     * Activity types: 1 mine (started or joined; with a space id, that person's), 4 started, 5 joined,
     * 6 those published into a space, 3 the official ones of a school (their address is their web page).
     */
    private JSONObject getActivityList(ApiRequest request) {
        DataStore store = request.store();
        String type = request.param("activityType");
        String spaceId = request.param("spaceId");
        String who = "1".equals(type) && "8".equals(kind(spaceId)) ? origin(spaceId) : request.userId();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject post : store.findAll("posts", "postType", "6")) {
            if (!"1".equals(post.getString("status"))) {
                continue;
            }
            boolean started = who.equals(post.getString("userId"));
            boolean joined = !"3".equals(joinStatus(store, post.getString("postId"), who));
            boolean official = post.getBooleanValue("official");
            boolean listed;
            switch (type) {
                case "1":
                    listed = (started || joined) && !official;
                    break;
                case "4":
                    listed = started && !official;
                    break;
                case "5":
                    listed = joined && !started && !official;
                    break;
                case "6":
                    listed = spaceIds(post).contains(spaceId) && !official;
                    break;
                case "3":
                    listed = official && origin(spaceId).equals(post.getString("schoolId"));
                    break;
                default:
                    return Answer.fail("活动类型错误");
            }
            if (listed) {
                rows.add(post);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject post : page(rows, request.param("lastTime"), PAGE_SIZE)) {
            list.add(activityBean(store, post, request.user()));
        }
        JSONObject wrapper = new JSONObject();
        wrapper.put("activity", list);
        return wrapper(wrapper);
    }

    private static JSONObject liveActivity(DataStore store, String postId) {
        JSONObject post = livePost(store, postId);
        return post != null && "6".equals(post.getString("postType")) ? post : null;
    }

    /** Joins an activity: at once, or waiting for the managers' audit when the activity asks for one. */
    private JSONObject addRegister(ApiRequest request) {
        DataStore store = request.store();
        JSONObject post = liveActivity(store, request.param("postId"));
        if (post == null) {
            return Answer.fail("该活动已被删除");
        }
        String end = post.getJSONObject("activity").getString("endTime");
        if (end != null && end.matches("\\d+") && Long.parseLong(end) < System.currentTimeMillis()) {
            return Answer.fail("活动已结束");
        }
        String status = joinStatus(store, post.getString("postId"), request.userId());
        if ("1".equals(status)) {
            return Answer.fail("你已参加该活动");
        }
        if ("2".equals(status)) {
            return Answer.fail("报名正在审核中");
        }
        JSONObject row = new JSONObject(true);
        row.put("postId", post.getString("postId"));
        row.put("userId", request.userId());
        row.put("status", post.getJSONObject("activity").getIntValue("isCheck") == 1 ? "2" : "1");
        row.put("createTime", String.valueOf(System.currentTimeMillis()));
        store.insert("registers", row);
        return Answer.ok();
    }

    /** Leaves an activity; with a user id, a manager removes that registrant. */
    private JSONObject deleteRegister(ApiRequest request) {
        DataStore store = request.store();
        JSONObject post = liveActivity(store, request.param("postId"));
        if (post == null) {
            return Answer.fail("该活动已被删除");
        }
        String target = request.param("userId").isEmpty() ? request.userId() : request.param("userId");
        if (!target.equals(request.userId()) && !isActivityAdmin(store, request.user(), post.getString("postId"))) {
            return Answer.fail("只有活动管理员才能移除成员");
        }
        if (target.equals(post.getString("userId"))) {
            return Answer.fail("活动发起人不能退出活动");
        }
        int removed = 0;
        for (JSONObject row : store.findAll("registers", "postId", post.getString("postId"))) {
            if (target.equals(row.getString("userId"))) {
                store.table("registers").remove(row);
                removed++;
            }
        }
        if (removed == 0) {
            return Answer.fail("该用户未参加活动");
        }
        for (JSONObject row : store.findAll("activityManagers", "postId", post.getString("postId"))) {
            if (target.equals(row.getString("userId"))) {
                store.table("activityManagers").remove(row);
            }
        }
        return Answer.ok();
    }

    /** Registrants (type 1 joined, 2 waiting for audit, the latter for managers only), in the shape of M_CircleRegisterDetail. */
    private JSONObject getRegisterDetail(ApiRequest request) {
        DataStore store = request.store();
        JSONObject post = liveActivity(store, request.param("postId"));
        if (post == null) {
            return Answer.fail("该活动已被删除");
        }
        String postId = post.getString("postId");
        boolean admin = isActivityAdmin(store, request.user(), postId);
        String type = request.param("registerType");
        if ("2".equals(type) && !admin) {
            return Answer.fail("只有活动管理员才能审核报名");
        }
        List<JSONObject> rows = registers(store, postId, "2".equals(type) ? "2" : "1");
        JSONArray items = new JSONArray();
        for (JSONObject row : page(rows, request.param("lastTime"), 20)) {
            JSONObject user = store.user(row.getString("userId"));
            JSONObject item = new JSONObject(true);
            item.put("userId", row.getString("userId"));
            item.put("realName", user == null ? "" : user.getString("realName"));
            item.put("icon", userHead(user));
            item.put("userDescribe", user == null ? "" : user.getString("dutyName"));
            item.put("status", row.getString("status"));
            item.put("createTime", row.getString("createTime"));
            item.put("updateTime", row.getString("createTime"));
            item.put("schoolId", user == null ? "" : user.getString("schoolId"));
            item.put("actpId", postId);
            items.add(item);
        }
        JSONObject detail = new JSONObject(true);
        detail.put("isCheck", post.getJSONObject("activity").getIntValue("isCheck") == 1);
        detail.put("isAdmin", admin);
        detail.put("schoolId", post.getString("schoolId"));
        detail.put("registerCount", registers(store, postId, "1").size());
        detail.put("topic", post.getJSONObject("activity").getString("topic"));
        detail.put("postId", postId);
        detail.put("joinStatus", Integer.parseInt(joinStatus(store, postId, request.userId())));
        detail.put("items", items);
        detail.put("adminUserId", post.getString("userId"));
        return wrapper(detail);
    }

    private JSONObject userRegisterCount(ApiRequest request) {
        DataStore store = request.store();
        JSONObject post = liveActivity(store, request.param("postId"));
        if (post == null) {
            return Answer.fail("该活动已被删除");
        }
        String status = "2".equals(request.param("registerType")) ? "2" : "1";
        return wrapper(String.valueOf(registers(store, post.getString("postId"), status).size()));
    }

    /** Approves (status 1) or denies (0) waiting registrations, one id or several joined by commas. */
    private JSONObject auditRegister(ApiRequest request) {
        DataStore store = request.store();
        JSONObject post = liveActivity(store, request.param("postId"));
        if (post == null) {
            return Answer.fail("该活动已被删除");
        }
        if (!isActivityAdmin(store, request.user(), post.getString("postId"))) {
            return Answer.fail("只有活动管理员才能审核报名");
        }
        String status = request.param("status");
        if (!"1".equals(status) && !"0".equals(status)) {
            return Answer.fail("审核结果错误");
        }
        List<String> ids = Arrays.asList(request.param("userId").split(","));
        int audited = 0;
        for (JSONObject row : registers(store, post.getString("postId"), "2")) {
            if (ids.contains(row.getString("userId"))) {
                audited++;
                if ("1".equals(status)) {
                    row.put("status", "1");
                } else {
                    store.table("registers").remove(row);
                }
            }
        }
        return audited == 0 ? Answer.fail("没有待审核的报名") : Answer.ok();
    }

    private static JSONObject musers(DataStore store, String userId) {
        JSONObject user = store.user(userId);
        JSONObject bean = new JSONObject(true);
        bean.put("userId", userId);
        bean.put("userName", user == null ? "" : user.getString("realName"));
        bean.put("icon", userHead(user));
        bean.put("dutyName", user == null ? "" : user.getString("dutyName"));
        JSONObject school = user == null ? null : store.find("schools", "schoolId", user.getString("schoolId"));
        bean.put("unit", school == null ? "" : school.getString("schoolName"));
        return bean;
    }

    /** The activity's managers: its creator first, then those added. */
    private JSONObject activityManageTeam(ApiRequest request) {
        DataStore store = request.store();
        JSONObject post = liveActivity(store, request.param("spaceId"));
        if (post == null) {
            return Answer.fail("该活动已被删除");
        }
        JSONArray team = new JSONArray();
        team.add(musers(store, post.getString("userId")));
        for (JSONObject row : store.findAll("activityManagers", "postId", post.getString("postId"))) {
            team.add(musers(store, row.getString("userId")));
        }
        return wrapper(team);
    }

    /** Joined registrants who are not managers yet, whose name holds the search text. */
    private JSONObject searchRegister(ApiRequest request) {
        DataStore store = request.store();
        JSONObject post = liveActivity(store, request.param("postId"));
        if (post == null) {
            return Answer.fail("该活动已被删除");
        }
        String name = request.param("searchName").trim();
        JSONArray list = new JSONArray();
        for (JSONObject row : page(registers(store, post.getString("postId"), "1"), request.param("createTime"), 20)) {
            JSONObject user = store.user(row.getString("userId"));
            if (user == null || isActivityAdmin(store, user, post.getString("postId"))
                    || !user.getString("realName").contains(name)) {
                continue;
            }
            JSONObject bean = musers(store, row.getString("userId"));
            bean.put("attendTime", row.getString("createTime"));
            bean.put("isCert", "0");
            bean.put("smallIcon", "");
            list.add(bean);
        }
        return wrapper(list);
    }

    private JSONObject saveActivityManage(ApiRequest request) {
        DataStore store = request.store();
        JSONObject post = liveActivity(store, request.param("spaceId"));
        if (post == null) {
            return Answer.fail("该活动已被删除");
        }
        String postId = post.getString("postId");
        if (!request.userId().equals(post.getString("userId"))) {
            return Answer.fail("只有活动发起人才能添加管理员");
        }
        String ids = request.param("userIds").trim();
        if (ids.isEmpty()) {
            return Answer.fail("请选择管理员");
        }
        for (String id : ids.split(",")) {
            if (!"1".equals(joinStatus(store, postId, id))) {
                return Answer.fail("只能从已参加的成员中选择管理员");
            }
        }
        for (String id : ids.split(",")) {
            if (store.user(id) != null && !isActivityAdmin(store, store.user(id), postId)) {
                JSONObject row = new JSONObject(true);
                row.put("postId", postId);
                row.put("userId", id);
                store.insert("activityManagers", row);
            }
        }
        return Answer.ok();
    }

    private JSONObject removeActivityManage(ApiRequest request) {
        DataStore store = request.store();
        JSONObject post = liveActivity(store, request.param("spaceId"));
        if (post == null) {
            return Answer.fail("该活动已被删除");
        }
        if (!request.userId().equals(post.getString("userId"))) {
            return Answer.fail("只有活动发起人才能移除管理员");
        }
        String target = request.param("removeUserId");
        for (JSONObject row : store.findAll("activityManagers", "postId", post.getString("postId"))) {
            if (target.equals(row.getString("userId"))) {
                store.table("activityManagers").remove(row);
                return Answer.ok();
            }
        }
        return Answer.fail("该成员不是管理员");
    }

    /** The pictures (type 1) and videos (type 2) posted into an activity, newest first. */
    private JSONObject getFiles(ApiRequest request) {
        DataStore store = request.store();
        JSONObject act = liveActivity(store, request.param("postId"));
        if (act == null) {
            return Answer.fail("该活动已被删除");
        }
        String spaceId = "4:" + act.getString("postId");
        List<JSONObject> files = new ArrayList<>();
        for (JSONObject post : store.findAll("posts", "status", "1")) {
            if (!spaceIds(post).contains(spaceId)) {
                continue;
            }
            JSONArray resources = post.getJSONArray("resources");
            for (int i = 0; resources != null && i < resources.size(); i++) {
                JSONObject res = resources.getJSONObject(i);
                String fileType = text(res.getString("filetype"));
                if (!"6".equals(fileType) && !"4".equals(fileType)) {
                    continue;
                }
                JSONObject file = new JSONObject(true);
                file.put("key", res.getString("filekey"));
                file.put("url", res.getString("url"));
                file.put("smallUrl", res.getString("smallurl") == null ? res.getString("url") : res.getString("smallurl"));
                file.put("type", "6".equals(fileType) ? 1 : 2);
                file.put("fileName", res.getString("filename"));
                file.put("fileSize", res.getString("filesize"));
                file.put("suffix", res.getString("fileextension"));
                file.put("shareUserId", post.getString("userId"));
                // Files of one post keep its order; later files sort as a little older.
                file.put("createTime", time(post) - i);
                files.add(file);
            }
        }
        List<JSONObject> page = page(files, request.param("lastTime"), 30);
        JSONObject wrapper = new JSONObject(true);
        wrapper.put("files", page);
        wrapper.put("lastTime", page.isEmpty() ? request.param("lastTime") : String.valueOf(time(page.get(page.size() - 1))));
        return wrapper(wrapper);
    }

    /**
     * The month's top 10 of a space: heat (type 2) scores the praises and comments a member's posts got, activity
     * (type 1) the posts and comments a member made.
     */
    private JSONObject heat(ApiRequest request) {
        DataStore store = request.store();
        String month = request.param("month");
        String spaceId = request.param("spaceId");
        if (!month.matches("\\d{6}")) {
            return Answer.fail("月份格式错误");
        }
        boolean heat = "2".equals(request.param("heatType"));
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM", Locale.CHINA);
        Map<String, Integer> scores = new HashMap<>();
        for (JSONObject post : store.findAll("posts", "status", "1")) {
            if (!spaceIds(post).contains(spaceId)) {
                continue;
            }
            String postId = post.getString("postId");
            String author = post.getString("userId");
            if (!heat && month.equals(format.format(time(post)))) {
                scores.merge(author, 2, Integer::sum);
            }
            for (JSONObject comment : comments(store, postId)) {
                if (month.equals(format.format(time(comment)))) {
                    scores.merge(heat ? author : comment.getString("userId"), heat ? 2 : 1, Integer::sum);
                }
            }
            if (heat) {
                for (JSONObject praise : postPraises(store, postId)) {
                    if (month.equals(format.format(time(praise)))) {
                        scores.merge(author, 1, Integer::sum);
                    }
                }
            }
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(scores.entrySet());
        ranked.sort(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Integer> entry : ranked.subList(0, Math.min(10, ranked.size()))) {
            JSONObject user = store.user(entry.getKey());
            JSONObject star = new JSONObject(true);
            star.put("userId", entry.getKey());
            star.put("userName", user == null ? "" : user.getString("realName"));
            star.put("userDescribe", user == null ? "" : user.getString("dutyName"));
            star.put("icon", userHead(user));
            star.put(heat ? "postScore" : "activityScore", String.valueOf(entry.getValue()));
            list.add(star);
        }
        JSONObject answer = Answer.ok();
        answer.put("activityList", list);
        return answer;
    }

    // ---------------------------------------------------------------- reward card and adverts

    /** The teacher's oldest unread reward card; no wrapper when there is none. */
    private JSONObject getReward(ApiRequest request) {
        DataStore store = request.store();
        for (JSONObject reward : store.findAll("rewards", "teacherId", request.userId())) {
            if (!reward.getBooleanValue("read")) {
                JSONObject student = store.user(reward.getString("studentId"));
                JSONObject card = new JSONObject(true);
                card.put("id", reward.getString("id"));
                card.put("postId", reward.getString("postId"));
                card.put("teacherName", request.user().getString("realName") + "老师");
                card.put("studentName", student == null ? "" : student.getString("realName"));
                card.put("studentNameDesc", reward.getString("studentNameDesc"));
                card.put("studentIcon", userHead(student));
                card.put("wish", reward.getString("wish"));
                return wrapper(card);
            }
        }
        return Answer.ok();
    }

    private JSONObject readReward(ApiRequest request) {
        JSONObject reward = request.store().find("rewards", "id", request.param("id"));
        if (reward == null || !request.userId().equals(reward.getString("teacherId"))) {
            return Answer.fail("奖励卡片不存在");
        }
        reward.put("read", true);
        return Answer.ok();
    }

    /** The adverts of the user's school, or of the area for education users. */
    private JSONObject getAdvertUrl(ApiRequest request) {
        DataStore store = request.store();
        JSONObject user = request.user();
        String owner = duty(user).startsWith("EDUCATION_") ? "6:" + user.getString("areaCode") : "5:" + user.getString("schoolId");
        JSONArray list = new JSONArray();
        for (JSONObject advert : store.findAll("adverts", "spaceId", owner)) {
            JSONObject image = new JSONObject(true);
            image.put("smallImgUrl", BackendServer.FILE_HOST + advert.getString("path"));
            image.put("title", advert.getString("title"));
            image.put("pageUrl", advert.getString("pageUrl"));
            list.add(image);
        }
        JSONObject answer = Answer.ok();
        answer.put("activity", list);
        return answer;
    }
}
