/*
 * Stands in for the app's servers: the endpoints of person info, wallet, user init, VIP and achievements (member/, achievement/, wallet/, redenvelope/, payPassword/, drawMoney/, mobileCharge/, memberService/, pay/).
 */
package net.fenrezo.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables (seed-xuelets.json): subjects, grades, teacherClasses, editions, books, userBooks,
 * achievements, userAchievements, wallets, walletSettings, walletDetails, redEnvelopeRules,
 * redEnvelopes, withdrawals, mobileCharges, eiServices, eiMembers, vipServices, vipMembers,
 * payOrders. Money is kept in yuan with two decimals. No payment provider reaches this server, so
 * an order stays unpaid.
 */
public class XueletsHandlers implements BackendServer.HandlerGroup {

    private static final String SMS_BIND_MOBILE = "bindMobile";
    private static final String SMS_PAY_PASSWORD = "payPassword";
    private static final long DAY = 24L * 3600 * 1000;
    private static final String SHARE_HOST = "http://share.example/redenvelope/";

    @Override
    public void register(BackendServer server) {
        DataStore store = server.store();
        long now = System.currentTimeMillis();
        for (JSONObject envelope : store.rows("redEnvelopes")) {
            if (envelope.containsKey("expireIn")) {
                envelope.put("expireTime", now + envelope.getLongValue("expireIn"));
                envelope.remove("expireIn");
            }
        }
        // profile
        server.openApi("member/getUserContactInfo", true, this::getUserContactInfo);
        server.openApi("member/updateUserContactInfo", true, this::updateUserContactInfo);
        server.openApi("member/updateUserInfo", true, this::updateUserInfo);
        server.openApi("member/getUserInfo", true, this::getUserInfo);
        server.openApi("system/sendBindMobileMessage", true, this::sendBindMobileMessage);
        server.openApi("system/userBindMobile", true, this::userBindMobile);
        server.openApi("system/sendBindEmailByEmail", true, this::sendBindEmail);
        server.openApi("system/initPassword", true, this::changePassword);
        server.openApi("system/resetPasswordByOldPassword", true, this::changePassword);
        // textbooks and classes
        server.openApi("member/GetCourses", true, this::getCourses);
        server.openApi("member/GetClasses", true, this::getClasses);
        server.openApi("member/GetMaterialsByUserid", true, this::getMaterials);
        server.openApi("member/getEditionBySubjectGrade", true, this::getEditions);
        server.openApi("member/getBooksBySubjectGradeEdition", true, this::getBooks);
        server.openApi("member/ModifyMaterialForUser", true, this::modifyMaterial);
        server.openApi("member/DeleteMaterialForUser", true, this::deleteMaterial);
        server.openApi("member/teacherAddClass", true, this::teacherAddClass);
        server.openApi("member/deleteTeacherClass", true, this::deleteTeacherClass);
        server.openApi("member/walkingclass/create", true, this::createWalkingClass);
        server.openApi("member/walkingclass/edit", true, this::editWalkingClass);
        // achievements
        server.openApi("achievement/all", true, request -> achievements(request, true));
        server.openApi("achievement/getAchieved", true, request -> achievements(request, false));
        server.openApi("achievement/showAchieve", true, this::showAchieve);
        // wallet and red envelopes
        server.openApi("wallet/walletDetails", true, this::walletDetails);
        server.openApi("redenvelope/isShowIcon", true, this::isShowIcon);
        server.openApi("redenvelope/getNotOpenList", true, this::getNotOpenList);
        server.openApi("redenvelope/getNotOpenTime", true, this::getNotOpenTime);
        server.openApi("redenvelope/openOne", true, this::openOne);
        server.openApi("redenvelope/getSchoolSituation", true, this::getSchoolSituation);
        server.openApi("redEnvelope/getSingleRedEnvelope", true, this::getSingleRedEnvelope);
        // pay password, withdrawal, phone top-up
        server.openApi("payPassword/userHasPhoneAndPassword", true, this::userHasPhoneAndPassword);
        server.openApi("payPassword/isRightUserPassword", true, this::isRightUserPassword);
        server.openApi("payPassword/saveUserPassword", true, this::saveUserPassword);
        server.openApi("sendMessageAndCheck/sendMessage", true, this::sendPayPasswordMessage);
        server.openApi("sendMessageAndCheck/checkCode", true, this::checkPayPasswordCode);
        server.openApi("drawMoney/getHistoryAccount", true, this::getHistoryAccount);
        server.openApi("drawMoney/getFeeRate", true, this::getFeeRate);
        server.openApi("drawMoney/apply", true, this::applyDrawMoney);
        server.openApi("drawMoney/getDetail", true, this::drawMoneyDetail);
        server.openApi("mobileCharge/saveCharge", true, this::saveCharge);
        server.openApi("mobileCharge/getChargeDetail", true, this::chargeDetail);
        // education service, parent VIP and orders
        server.openApi("memberService/isEiVIP", true, this::isEiVip);
        server.openApi("memberService/getEiInfo", true, this::getEiInfo);
        server.openApi("memberService/startTrial", true, this::startTrial);
        server.openApi("memberService/serviceDetail", true, this::serviceDetail);
        server.openApi("memberService/servicePrice", true, this::servicePrice);
        server.openApi("pay/createOrder", true, this::createOrder);
        server.openApi("pay/alipay", true, this::alipayInfo);
        server.openApi("pay/wxpay", true, this::wxpayInfo);
        server.openApi("pay/ispaied", true, this::isPaid);
    }

    // ---------------------------------------------------------------- profile

    private JSONObject getUserContactInfo(ApiRequest request) {
        JSONObject user = request.user();
        JSONObject info = new JSONObject(true);
        info.put("userId", user.getString("userId"));
        info.put("icon", user.getString("userhead"));
        info.put("userName", user.getString("realName"));
        String position = user.getString("positionName");
        info.put("identityDescription", position == null || position.isEmpty() ? user.getString("dutyName") : position);
        info.put("orgName", orgName(request.store(), user));
        // The profile says "0" male, "1" female; the user rows keep "1" male, "2" female.
        info.put("sex", SystemHandlers.appSex(user));
        info.put("birthday", user.getString("birthday"));
        info.put("signature", user.getString("signature"));
        info.put("mobile", user.getString("mobile"));
        info.put("email", user.getString("email"));
        info.put("emailStatus", user.getString("emailStatus"));
        info.put("qq", user.getString("qq"));
        info.put("address", user.getString("address"));
        JSONObject answer = Answer.ok();
        answer.put("wrapper", info);
        return answer;
    }

    private static String orgName(DataStore store, JSONObject user) {
        JSONObject school = store.find("schools", "schoolId", user.getString("schoolId"));
        if (school != null) {
            return school.getString("schoolName");
        }
        JSONObject area = store.find("areas", "areaCode", user.getString("areaCode"));
        return area == null ? "" : area.getString("bureauName");
    }

    /** Only the fields sent with a value change; icon is a file key the upload host gave. */
    private JSONObject updateUserContactInfo(ApiRequest request) {
        JSONObject user = request.user();
        JSONObject changes = new JSONObject();
        String failure = collectProfileChanges(request, changes, "userName", "icon", "sex", "birthday", "signature", "qq", "address");
        if (failure != null) {
            return Answer.fail(failure);
        }
        if (changes.isEmpty()) {
            return Answer.fail("没有要修改的内容");
        }
        user.putAll(changes);
        JSONObject answer = Answer.ok();
        answer.put("userHead", changes.getString("userhead"));
        return answer;
    }

    private JSONObject updateUserInfo(ApiRequest request) {
        JSONObject changes = new JSONObject();
        String failure = collectProfileChanges(request, changes, "userName", "userHead", "sex", "birthday", "signature");
        if (failure != null) {
            return Answer.fail(failure);
        }
        if (changes.isEmpty()) {
            return Answer.fail("没有要修改的内容");
        }
        request.user().putAll(changes);
        JSONObject answer = Answer.ok();
        answer.put("userHead", request.user().getString("userhead"));
        return answer;
    }

    /** Checks the sent profile fields and puts them, under the user row's names, into changes. */
    private static String collectProfileChanges(ApiRequest request, JSONObject changes, String... names) {
        for (String name : names) {
            String value = request.params().getString(name);
            if (value == null) {
                continue;
            }
            switch (name) {
                case "userName":
                    if (value.trim().isEmpty()) {
                        return "姓名不能为空";
                    }
                    changes.put("realName", value.trim());
                    break;
                case "icon":
                case "userHead":
                    String url = UploadHandlers.fileUrl(request.store(), value);
                    if (url == null) {
                        return "头像文件不存在";
                    }
                    changes.put("userhead", url);
                    break;
                case "sex":
                    if (!value.matches("[01]")) {
                        return "性别不正确";
                    }
                    changes.put("sex", "1".equals(value) ? "2" : "1");
                    break;
                case "birthday":
                    if (!value.matches("-?\\d{1,15}") || Long.parseLong(value) > System.currentTimeMillis()) {
                        return "生日不正确";
                    }
                    changes.put("birthday", value);
                    break;
                case "qq":
                    if (!value.isEmpty() && !value.matches("\\d{5,12}")) {
                        return "QQ号不正确";
                    }
                    changes.put("qq", value);
                    break;
                default:
                    changes.put(name, value);
            }
        }
        return null;
    }

    private JSONObject getUserInfo(ApiRequest request) {
        JSONObject answer = Answer.ok();
        answer.put("user", SystemHandlers.userModel(request.store(), request.user()));
        return answer;
    }

    private JSONObject sendBindMobileMessage(ApiRequest request) {
        String mobile = request.param("mobile").trim();
        if (!mobile.matches("1\\d{10}")) {
            return Answer.fail("请输入正确的手机号");
        }
        JSONObject owner = request.store().find("users", "mobile", mobile);
        if (owner != null && owner != request.user()) {
            return Answer.fail("该手机号已绑定其他账号");
        }
        request.store().issueSmsCode(mobile, SMS_BIND_MOBILE);
        return Answer.ok();
    }

    private JSONObject userBindMobile(ApiRequest request) {
        String mobile = request.param("mobile").trim();
        String code = request.param("mobileCode").trim();
        if (!request.store().checkSmsCode(mobile, SMS_BIND_MOBILE, code)) {
            return Answer.fail("验证码错误");
        }
        request.store().takeSmsCodes(mobile, SMS_BIND_MOBILE);
        request.user().put("mobile", mobile);
        return Answer.ok();
    }

    /** Sends the activation mail: the address is kept as waiting for activation (emailStatus 3). */
    private JSONObject sendBindEmail(ApiRequest request) {
        String email = request.param("email").trim();
        if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            return Answer.fail("邮箱格式不正确");
        }
        JSONObject owner = request.store().find("users", "email", email);
        if (owner != null && owner != request.user() && "2".equals(owner.getString("emailStatus"))) {
            return Answer.fail("该邮箱已绑定其他账号");
        }
        request.user().put("email", email);
        request.user().put("emailStatus", "3");
        return Answer.ok();
    }

    private JSONObject changePassword(ApiRequest request) {
        String oldPassword = request.param("oldPassword");
        String newPassword = request.param("newPassword");
        if (!oldPassword.equals(request.user().getString("password"))) {
            return Answer.fail("原密码错误");
        }
        if (newPassword.length() < 6) {
            return Answer.fail("新密码至少6位");
        }
        request.user().put("password", newPassword);
        return Answer.ok();
    }

    // ---------------------------------------------------------------- textbooks and classes

    private JSONObject getCourses(ApiRequest request) {
        JSONObject answer = Answer.ok();
        JSONArray subjects = new JSONArray();
        for (JSONObject subject : request.store().rows("subjects")) {
            subjects.add(subjectModel(subject));
        }
        answer.put("subjects", subjects);
        return answer;
    }

    private static JSONObject subjectModel(JSONObject subject) {
        JSONObject model = new JSONObject(true);
        model.put("subjectId", subject.getString("subjectId"));
        model.put("subjectName", subject.getString("subjectName"));
        return model;
    }

    /**
     * isGetAllClass "0": the teacher's own classes; "1": every class of the school; "2": the
     * school's classes the teacher has not added. Every grade carries its subjects.
     */
    private JSONObject getClasses(ApiRequest request) {
        DataStore store = request.store();
        JSONObject user = request.user();
        String type = request.param("isGetAllClass");
        String userId = user.getString("userId");
        JSONArray grades = new JSONArray();
        for (JSONObject grade : store.rows("grades")) {
            JSONArray classes = new JSONArray();
            for (JSONObject clazz : store.findAll("classes", "gradeNum", grade.getString("gradeId"))) {
                if (!clazz.getString("schoolId").equals(user.getString("schoolId"))) {
                    continue;
                }
                JSONObject mine = teacherClass(store, userId, clazz.getString("classId"));
                boolean walking = clazz.getIntValue("classType") == 1;
                if ("0".equals(type) ? mine != null : !walking && ("1".equals(type) || mine == null)) {
                    classes.add(classModel(store, clazz, mine));
                }
            }
            if ("0".equals(type) && classes.isEmpty()) {
                continue;
            }
            JSONObject model = new JSONObject(true);
            model.put("gradeId", grade.getString("gradeId"));
            model.put("gradeName", grade.getString("gradeName"));
            model.put("classes", classes);
            model.put("subjects", subjectsOf(store, grade.getJSONArray("subjectIds")));
            grades.add(model);
        }
        JSONObject answer = Answer.ok();
        answer.put("grades", grades);
        return answer;
    }

    private static JSONObject classModel(DataStore store, JSONObject clazz, JSONObject mine) {
        JSONObject model = new JSONObject(true);
        model.put("classid", clazz.getString("classId"));
        model.put("classname", clazz.getString("className"));
        model.put("gradeNum", clazz.getString("gradeNum"));
        model.put("classType", clazz.getIntValue("classType"));
        model.put("usercount", String.valueOf(classMembers(store, clazz.getString("classId"))));
        model.put("isManager", mine == null ? "0" : mine.getString("isManager"));
        model.put("mySubjects", mine == null ? new JSONArray() : subjectsOf(store, mine.getJSONArray("subjectIds")));
        return model;
    }

    private static int classMembers(DataStore store, String classId) {
        int count = 0;
        for (JSONObject user : store.rows("users")) {
            JSONArray classes = user.getJSONArray("classes");
            if (classes != null && classes.contains(classId)) {
                count++;
            }
        }
        return count;
    }

    private static JSONArray subjectsOf(DataStore store, JSONArray subjectIds) {
        JSONArray subjects = new JSONArray();
        for (int i = 0; subjectIds != null && i < subjectIds.size(); i++) {
            JSONObject subject = store.find("subjects", "subjectId", subjectIds.getString(i));
            if (subject != null) {
                subjects.add(subjectModel(subject));
            }
        }
        return subjects;
    }

    private static JSONObject teacherClass(DataStore store, String userId, String classId) {
        for (JSONObject row : store.findAll("teacherClasses", "userId", userId)) {
            if (classId.equals(row.getString("classId"))) {
                return row;
            }
        }
        return null;
    }

    /** Checks "1,3"-style subject ids against the grade's subjects; null when one is not taught there. */
    private static JSONArray gradeSubjectIds(DataStore store, String gradeId, String subjectIds) {
        JSONObject grade = store.find("grades", "gradeId", gradeId);
        if (grade == null || subjectIds.trim().isEmpty()) {
            return null;
        }
        JSONArray ids = new JSONArray();
        for (String id : subjectIds.split(",")) {
            if (!grade.getJSONArray("subjectIds").contains(id.trim())) {
                return null;
            }
            ids.add(id.trim());
        }
        return ids;
    }

    /** Adds a school class to the teacher (or changes the subjects taught in it). */
    private JSONObject teacherAddClass(ApiRequest request) {
        DataStore store = request.store();
        JSONObject user = request.user();
        JSONObject clazz = store.find("classes", "classId", request.param("classId"));
        if (clazz == null || !clazz.getString("schoolId").equals(user.getString("schoolId"))) {
            return Answer.fail("班级不存在");
        }
        JSONArray subjectIds = gradeSubjectIds(store, clazz.getString("gradeNum"), request.param("subjectIds"));
        if (subjectIds == null) {
            return Answer.fail("请选择该年级的任教科目");
        }
        JSONObject mine = teacherClass(store, user.getString("userId"), clazz.getString("classId"));
        if (mine == null) {
            mine = new JSONObject(true);
            mine.put("userId", user.getString("userId"));
            mine.put("classId", clazz.getString("classId"));
            mine.put("isManager", "0");
            store.insert("teacherClasses", mine);
            userClasses(user).add(clazz.getString("classId"));
        }
        mine.put("subjectIds", subjectIds);
        return Answer.ok();
    }

    private static JSONArray userClasses(JSONObject user) {
        JSONArray classes = user.getJSONArray("classes");
        if (classes == null) {
            classes = new JSONArray();
            user.put("classes", classes);
        }
        return classes;
    }

    /** classType "0" leaves a school class; "1" removes the teacher's walking class. */
    private JSONObject deleteTeacherClass(ApiRequest request) {
        DataStore store = request.store();
        JSONObject user = request.user();
        String classId = request.param("classId");
        JSONObject mine = teacherClass(store, user.getString("userId"), classId);
        if (mine == null) {
            return Answer.fail("您未加入该班级");
        }
        store.table("teacherClasses").remove(mine);
        userClasses(user).remove(classId);
        if ("1".equals(request.param("classType"))) {
            store.remove("classes", "classId", classId);
        }
        return Answer.ok();
    }

    private JSONObject createWalkingClass(ApiRequest request) {
        DataStore store = request.store();
        JSONObject user = request.user();
        String name = request.param("walkingClassName").trim();
        JSONArray subjectIds = gradeSubjectIds(store, request.param("gradeId"), request.param("subjects"));
        if (name.isEmpty()) {
            return Answer.fail("请输入班级名称");
        }
        if (subjectIds == null) {
            return Answer.fail("请选择该年级的任教科目");
        }
        JSONObject clazz = new JSONObject(true);
        clazz.put("classId", store.nextId("classes", "classId"));
        clazz.put("className", name);
        clazz.put("schoolId", user.getString("schoolId"));
        clazz.put("gradeNum", request.param("gradeId"));
        clazz.put("classType", 1);
        store.insert("classes", clazz);
        JSONObject mine = new JSONObject(true);
        mine.put("userId", user.getString("userId"));
        mine.put("classId", clazz.getString("classId"));
        mine.put("isManager", "1");
        mine.put("subjectIds", subjectIds);
        store.insert("teacherClasses", mine);
        userClasses(user).add(clazz.getString("classId"));
        return Answer.ok();
    }

    private JSONObject editWalkingClass(ApiRequest request) {
        DataStore store = request.store();
        JSONObject mine = teacherClass(store, request.userId(), request.param("classId"));
        JSONObject clazz = store.find("classes", "classId", request.param("classId"));
        if (mine == null || clazz == null || clazz.getIntValue("classType") != 1) {
            return Answer.fail("走班制班级不存在");
        }
        String name = request.param("walkingClassName").trim();
        JSONArray subjectIds = gradeSubjectIds(store, request.param("gradeId"), request.param("subjects"));
        if (name.isEmpty()) {
            return Answer.fail("请输入班级名称");
        }
        if (subjectIds == null) {
            return Answer.fail("请选择该年级的任教科目");
        }
        clazz.put("className", name);
        clazz.put("gradeNum", request.param("gradeId"));
        mine.put("subjectIds", subjectIds);
        return Answer.ok();
    }

    private JSONObject getMaterials(ApiRequest request) {
        DataStore store = request.store();
        JSONArray books = new JSONArray();
        for (JSONObject mine : store.findAll("userBooks", "userId", request.userId())) {
            JSONObject book = store.find("books", "bookId", mine.getString("bookId"));
            if (book != null) {
                books.add(bookModel(store, book, mine.getString("isMain")));
            }
        }
        JSONObject answer = Answer.ok();
        answer.put("books", books);
        return answer;
    }

    private static JSONObject bookModel(DataStore store, JSONObject book, String isMain) {
        JSONObject model = new JSONObject(true);
        JSONObject subject = store.find("subjects", "subjectId", book.getString("subjectId"));
        JSONObject grade = store.find("grades", "gradeId", book.getString("gradeId"));
        model.put("bookid", book.getString("bookId"));
        model.put("bookname", book.getString("bookName"));
        model.put("subjectid", book.getString("subjectId"));
        model.put("subjectname", subject == null ? "" : subject.getString("subjectName"));
        model.put("gradeNum", book.getString("gradeId"));
        model.put("gradename", grade == null ? "" : grade.getString("gradeName"));
        model.put("semesterNume", book.getString("semesterNume"));
        model.put("ismain", isMain);
        return model;
    }

    private JSONObject getEditions(ApiRequest request) {
        JSONArray editions = new JSONArray();
        for (JSONObject edition : request.store().findAll("editions", "subjectId", request.param("subjectId"))) {
            if (edition.getString("gradeId").equals(request.param("grade"))) {
                JSONObject model = new JSONObject(true);
                model.put("editionId", edition.getString("editionId"));
                model.put("name", edition.getString("name"));
                editions.add(model);
            }
        }
        JSONObject answer = Answer.ok();
        answer.put("editions", editions);
        return answer;
    }

    private JSONObject getBooks(ApiRequest request) {
        DataStore store = request.store();
        JSONArray books = new JSONArray();
        for (JSONObject book : store.findAll("books", "editionId", request.param("editionId"))) {
            if (book.getString("subjectId").equals(request.param("subjectId")) && book.getString("gradeId").equals(request.param("grade"))) {
                books.add(bookModel(store, book, "0"));
            }
        }
        JSONObject answer = Answer.ok();
        answer.put("books", books);
        return answer;
    }

    /** Adds the book to the user's books; ismain "1" makes it the one main book. */
    private JSONObject modifyMaterial(ApiRequest request) {
        DataStore store = request.store();
        String userId = request.userId();
        String bookId = request.param("bookid");
        if (store.find("books", "bookId", bookId) == null) {
            return Answer.fail("教材不存在");
        }
        JSONObject mine = null;
        for (JSONObject row : store.findAll("userBooks", "userId", userId)) {
            if (bookId.equals(row.getString("bookId"))) {
                mine = row;
            } else if ("1".equals(request.param("ismain"))) {
                row.put("isMain", "0");
            }
        }
        if (mine == null) {
            mine = new JSONObject(true);
            mine.put("userId", userId);
            mine.put("bookId", bookId);
            mine.put("isMain", "0");
            store.insert("userBooks", mine);
        }
        if ("1".equals(request.param("ismain"))) {
            mine.put("isMain", "1");
        }
        return Answer.ok();
    }

    private JSONObject deleteMaterial(ApiRequest request) {
        DataStore store = request.store();
        for (JSONObject row : store.findAll("userBooks", "userId", request.userId())) {
            if (request.param("bookid").equals(row.getString("bookId"))) {
                if ("1".equals(row.getString("isMain"))) {
                    return Answer.fail("当前使用的教材不能删除");
                }
                store.table("userBooks").remove(row);
                return Answer.ok();
            }
        }
        return Answer.fail("教材不存在");
    }

    // ---------------------------------------------------------------- achievements

    /** The user's earned achievements, and with withUnearned the others with their progress. */
    private JSONObject achievements(ApiRequest request, boolean withUnearned) {
        DataStore store = request.store();
        String userId = request.param("id");
        if (store.user(userId) == null) {
            return Answer.fail("用户不存在");
        }
        JSONArray earned = new JSONArray();
        JSONArray unearned = new JSONArray();
        for (JSONObject achievement : store.rows("achievements")) {
            JSONObject progress = userAchievement(store, userId, achievement.getString("id"));
            boolean got = progress != null && progress.getIntValue("getStatus") == 1;
            JSONObject model = new JSONObject(true);
            model.putAll(achievement);
            model.put("score", progress == null ? 0 : progress.getIntValue("score"));
            model.put("getStatus", got ? 1 : 0);
            model.put("showStatus", progress == null ? 0 : progress.getIntValue("showStatus"));
            model.put("createTime", progress == null ? "" : progress.getString("createTime"));
            (got ? earned : unearned).add(model);
        }
        JSONObject answer = Answer.ok();
        answer.put("achieveRespDTOList", earned);
        if (withUnearned) {
            answer.put("unAchieveRespDTOList", unearned);
        }
        return answer;
    }

    private static JSONObject userAchievement(DataStore store, String userId, String achieveId) {
        for (JSONObject row : store.findAll("userAchievements", "userId", userId)) {
            if (achieveId.equals(row.getString("achieveId"))) {
                return row;
            }
        }
        return null;
    }

    /** Shows one earned achievement on the leaderboard; the one shown before is no longer shown. */
    private JSONObject showAchieve(ApiRequest request) {
        DataStore store = request.store();
        String userId = request.userId();
        JSONObject progress = userAchievement(store, userId, request.param("achieveId"));
        if (progress == null || progress.getIntValue("getStatus") != 1) {
            return Answer.fail("尚未获得该成就");
        }
        for (JSONObject row : store.findAll("userAchievements", "userId", userId)) {
            row.put("showStatus", 0);
        }
        progress.put("showStatus", 1);
        return Answer.ok();
    }

    // ---------------------------------------------------------------- wallet and red envelopes

    private static JSONObject wallet(DataStore store, String userId) {
        JSONObject wallet = store.find("wallets", "userId", userId);
        if (wallet == null) {
            wallet = new JSONObject(true);
            wallet.put("userId", userId);
            wallet.put("balance", 0);
            wallet.put("frozen", 0);
            wallet.put("payPassword", "");
            store.insert("wallets", wallet);
        }
        return wallet;
    }

    private static BigDecimal money(Object value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP);
    }

    private static void addLedger(DataStore store, String userId, int relateType, String relateId, String title, BigDecimal money) {
        JSONObject line = new JSONObject(true);
        line.put("id", store.nextId("walletDetails", "id"));
        line.put("userId", userId);
        line.put("relateType", relateType);
        line.put("relateId", relateId);
        line.put("title", title);
        line.put("money", money);
        line.put("createTime", System.currentTimeMillis());
        store.insert("walletDetails", line);
    }

    /** The balance and a page of 10 ledger lines, newest first, older than the time cursor if given. */
    private JSONObject walletDetails(ApiRequest request) {
        DataStore store = request.store();
        String userId = request.userId();
        String cursor = request.param("time");
        List<JSONObject> lines = store.findAll("walletDetails", "userId", userId);
        lines.sort(Comparator.comparingLong((JSONObject line) -> line.getLongValue("createTime")).reversed()
                .thenComparing(line -> -Long.parseLong(line.getString("id"))));
        JSONArray page = new JSONArray();
        for (JSONObject line : lines) {
            if (page.size() == 10) {
                break;
            }
            if (cursor.matches("\\d+") && line.getLongValue("createTime") >= Long.parseLong(cursor)) {
                continue;
            }
            page.add(line);
        }
        JSONObject wallet = wallet(store, userId);
        JSONObject account = new JSONObject(true);
        account.put("amount", money(wallet.get("balance")));
        account.put("frozenAmount", money(wallet.get("frozen")));
        JSONObject answer = Answer.ok();
        answer.put("accountDTO", account);
        answer.put("walletDetailsDTOList", page);
        return answer;
    }

    private static List<JSONObject> envelopes(DataStore store, String userId, boolean opened) {
        List<JSONObject> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JSONObject envelope : store.findAll("redEnvelopes", "userId", userId)) {
            boolean isOpened = envelope.getBooleanValue("opened");
            if (opened ? isOpened : !isOpened && envelope.getLongValue("expireTime") > now) {
                result.add(envelope);
            }
        }
        return result;
    }

    /** The lucky-money button shows while the user has unopened envelopes or opened ones to look at. */
    private JSONObject isShowIcon(ApiRequest request) {
        String userId = request.userId();
        JSONObject answer = Answer.ok();
        answer.put("show", !envelopes(request.store(), userId, false).isEmpty() || !envelopes(request.store(), userId, true).isEmpty());
        return answer;
    }

    /** An envelope as the app's M_RedEnvelope: createTime is the time left in ms. */
    private static JSONObject envelopeModel(DataStore store, JSONObject envelope) {
        JSONObject model = new JSONObject(true);
        model.put("redEnvelopeId", envelope.getString("redEnvelopeId"));
        model.put("createTime", String.valueOf(Math.max(0, envelope.getLongValue("expireTime") - System.currentTimeMillis())));
        model.put("redType", envelope.getString("redType"));
        model.put("actionType", envelope.getString("actionType"));
        return model;
    }

    private JSONObject getNotOpenList(ApiRequest request) {
        JSONArray list = new JSONArray();
        for (JSONObject envelope : envelopes(request.store(), request.userId(), false)) {
            list.add(envelopeModel(request.store(), envelope));
        }
        JSONObject answer = Answer.ok();
        answer.put("redList", list);
        return answer;
    }

    private JSONObject ownEnvelope(ApiRequest request) {
        JSONObject envelope = request.store().find("redEnvelopes", "redEnvelopeId", request.param("redEnvelopeId"));
        return envelope != null && envelope.getString("userId").equals(request.userId()) ? envelope : null;
    }

    private JSONObject getNotOpenTime(ApiRequest request) {
        JSONObject envelope = ownEnvelope(request);
        if (envelope == null) {
            return Answer.fail("红包不存在");
        }
        JSONObject answer = Answer.ok();
        answer.put("bonusDTO", envelopeModel(request.store(), envelope));
        return answer;
    }

    /** Opens the envelope once: its money goes to the wallet and the ledger. */
    private JSONObject openOne(ApiRequest request) {
        DataStore store = request.store();
        JSONObject envelope = ownEnvelope(request);
        if (envelope == null) {
            return Answer.fail("红包不存在");
        }
        if (envelope.getBooleanValue("opened")) {
            return Answer.fail("红包已领取");
        }
        if (envelope.getLongValue("expireTime") <= System.currentTimeMillis()) {
            return Answer.fail("红包已过期");
        }
        String userId = request.userId();
        BigDecimal amount = money(envelope.get("money"));
        envelope.put("opened", true);
        envelope.put("openTime", System.currentTimeMillis());
        JSONObject wallet = wallet(store, userId);
        wallet.put("balance", money(wallet.get("balance")).add(amount));
        addLedger(store, userId, 1, envelope.getString("redEnvelopeId"), "鸿运红包", amount);
        JSONObject bonus = envelopeModel(store, envelope);
        bonus.put("userName", request.user().getString("realName"));
        bonus.put("userHeader", request.user().getString("userhead"));
        bonus.put("money", amount.toPlainString());
        JSONObject answer = Answer.ok();
        answer.put("bonusDTO", bonus);
        answer.put("shareUrl", SHARE_HOST + envelope.getString("redEnvelopeId"));
        return answer;
    }

    /** The envelopes opened in the user's school, largest first. */
    private JSONObject getSchoolSituation(ApiRequest request) {
        DataStore store = request.store();
        String schoolId = request.user().getString("schoolId");
        List<JSONObject> opened = new ArrayList<>();
        for (JSONObject envelope : store.findAll("redEnvelopes", "schoolId", schoolId)) {
            if (envelope.getBooleanValue("opened")) {
                opened.add(envelope);
            }
        }
        opened.sort(Comparator.comparing((JSONObject envelope) -> money(envelope.get("money"))).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject envelope : opened) {
            JSONObject owner = store.user(envelope.getString("userId"));
            JSONObject model = new JSONObject(true);
            model.put("userName", owner == null ? "" : owner.getString("realName"));
            model.put("userHeader", owner == null ? "" : owner.getString("userhead"));
            model.put("money", money(envelope.get("money")).toPlainString());
            model.put("createTime", envelope.getLongValue("openTime"));
            list.add(model);
        }
        JSONObject answer = Answer.ok();
        answer.put("redList", list);
        answer.put("shareUrl", SHARE_HOST + "school/" + schoolId);
        return answer;
    }

    /**
     * After an action with a rule (redEnvelopeRules), the user gets one envelope for that action a
     * day, valid for a day; otherwise the answer carries no envelope.
     */
    private JSONObject getSingleRedEnvelope(ApiRequest request) {
        DataStore store = request.store();
        JSONObject user = request.user();
        String actionType = request.param("actionType");
        JSONObject rule = store.find("redEnvelopeRules", "actionType", actionType);
        JSONObject answer = Answer.ok();
        if (rule == null) {
            return answer;
        }
        long today = startOfDay(System.currentTimeMillis());
        for (JSONObject envelope : store.findAll("redEnvelopes", "userId", user.getString("userId"))) {
            if (actionType.equals(envelope.getString("actionType")) && envelope.getLongValue("createTime") >= today) {
                return answer;
            }
        }
        JSONObject envelope = new JSONObject(true);
        envelope.put("redEnvelopeId", store.nextId("redEnvelopes", "redEnvelopeId"));
        envelope.put("userId", user.getString("userId"));
        envelope.put("schoolId", user.getString("schoolId"));
        envelope.put("actionType", actionType);
        envelope.put("money", rule.getString("money"));
        envelope.put("redType", rule.getString("redType"));
        envelope.put("createTime", System.currentTimeMillis());
        envelope.put("expireTime", System.currentTimeMillis() + DAY);
        envelope.put("opened", false);
        store.insert("redEnvelopes", envelope);
        answer.put("bonusDTO", envelopeModel(store, envelope));
        return answer;
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    // ---------------------------------------------------------------- pay password

    private static boolean hasMobile(JSONObject user) {
        String mobile = user.getString("mobile");
        return mobile != null && !mobile.isEmpty();
    }

    private JSONObject userHasPhoneAndPassword(ApiRequest request) {
        JSONObject wallet = wallet(request.store(), request.userId());
        JSONObject answer = Answer.ok();
        answer.put("isExistPhone", hasMobile(request.user()) ? "1" : "0");
        answer.put("isExistPassword", wallet.getString("payPassword").isEmpty() ? "0" : "1");
        return answer;
    }

    private JSONObject isRightUserPassword(ApiRequest request) {
        JSONObject wallet = wallet(request.store(), request.userId());
        String password = wallet.getString("payPassword");
        JSONObject answer = Answer.ok();
        answer.put("isRight", !password.isEmpty() && password.equals(request.param("password")));
        if (!answer.getBooleanValue("isRight")) {
            answer.put("message", "支付密码错误");
        }
        return answer;
    }

    /**
     * Sets the 6-digit pay password. A first one needs nothing more; changing it needs the old one,
     * or the SMS code checked for a forgotten one.
     */
    private JSONObject saveUserPassword(ApiRequest request) {
        DataStore store = request.store();
        JSONObject user = request.user();
        JSONObject wallet = wallet(store, user.getString("userId"));
        String current = wallet.getString("payPassword");
        String oldPassword = request.param("oldPassword");
        String code = request.param("code");
        String newPassword = request.param("newPassword");
        if (!newPassword.matches("\\d{6}")) {
            return Answer.fail("支付密码须为6位数字");
        }
        if (!current.isEmpty()) {
            if (!oldPassword.isEmpty()) {
                if (!oldPassword.equals(current)) {
                    return Answer.fail("原支付密码错误");
                }
            } else if (code.isEmpty() || !hasMobile(user)
                    || !store.checkSmsCode(user.getString("mobile"), SMS_PAY_PASSWORD, code)) {
                return Answer.fail("验证码错误");
            } else {
                store.takeSmsCodes(user.getString("mobile"), SMS_PAY_PASSWORD);
            }
        }
        wallet.put("payPassword", newPassword);
        JSONObject answer = Answer.ok();
        answer.put("isSetup", "1");
        return answer;
    }

    private JSONObject sendPayPasswordMessage(ApiRequest request) {
        JSONObject answer = Answer.ok();
        if (!hasMobile(request.user())) {
            answer.put("isSend", "2");
            answer.put("message", "未绑定手机号");
            return answer;
        }
        request.store().issueSmsCode(request.user().getString("mobile"), SMS_PAY_PASSWORD);
        answer.put("isSend", "1");
        return answer;
    }

    /** Checks the code without using it up: the password change that follows sends it again. */
    private JSONObject checkPayPasswordCode(ApiRequest request) {
        JSONObject user = request.user();
        boolean right = hasMobile(user) && request.store().checkSmsCode(user.getString("mobile"), SMS_PAY_PASSWORD, request.param("code"));
        JSONObject answer = Answer.ok();
        answer.put("isCheck", right ? "1" : "0");
        if (!right) {
            answer.put("message", "验证码错误");
        }
        return answer;
    }

    // ---------------------------------------------------------------- withdrawal and phone top-up

    private JSONObject getHistoryAccount(ApiRequest request) {
        Map<String, JSONObject> accounts = new LinkedHashMap<>();
        List<JSONObject> withdrawals = request.store().findAll("withdrawals", "userId", request.userId());
        for (int i = withdrawals.size() - 1; i >= 0; i--) {
            JSONObject withdrawal = withdrawals.get(i);
            if (request.param("payType").equals(withdrawal.getString("payType")) && !accounts.containsKey(withdrawal.getString("account"))) {
                JSONObject account = new JSONObject(true);
                account.put("account", withdrawal.getString("account"));
                account.put("accountName", withdrawal.getString("accountName"));
                accounts.put(withdrawal.getString("account"), account);
            }
        }
        JSONObject answer = Answer.ok();
        answer.put("accountList", new JSONArray(new ArrayList<Object>(accounts.values())));
        return answer;
    }

    private JSONObject getFeeRate(ApiRequest request) {
        JSONObject setting = request.store().find("walletSettings", "payType", request.param("payType"));
        if (setting == null) {
            return Answer.fail("不支持该提现方式");
        }
        JSONObject answer = Answer.ok();
        answer.put("rate", setting.get("rate"));
        answer.put("min", setting.get("min"));
        answer.put("max", setting.get("max"));
        return answer;
    }

    /** The fee of a withdrawal: amount × rate, kept within [min, max]. */
    private static BigDecimal fee(JSONObject setting, BigDecimal amount) {
        BigDecimal fee = amount.multiply(new BigDecimal(String.valueOf(setting.get("rate")))).setScale(2, RoundingMode.HALF_UP);
        fee = fee.max(money(setting.get("min")));
        return fee.min(money(setting.get("max")));
    }

    /** A wrong pay password answers result "3"; a withdrawal lowers the balance by the amount. */
    private JSONObject applyDrawMoney(ApiRequest request) {
        DataStore store = request.store();
        String userId = request.userId();
        JSONObject setting = store.find("walletSettings", "payType", request.param("payType"));
        JSONObject wallet = wallet(store, userId);
        String account = request.param("account").trim();
        String accountName = request.param("accountName").trim();
        if (setting == null) {
            return Answer.fail("不支持该提现方式");
        }
        if (account.isEmpty() || accountName.isEmpty()) {
            return Answer.fail("请填写提现账号和姓名");
        }
        if (!request.param("amount").matches("\\d+(\\.\\d+)?")) {
            return Answer.fail("提现金额不正确");
        }
        if (wallet.getString("payPassword").isEmpty()) {
            return Answer.fail("请先设置支付密码");
        }
        if (!wallet.getString("payPassword").equals(request.param("password"))) {
            JSONObject answer = Answer.ok();
            answer.put("result", "3");
            answer.put("message", "支付密码错误，请重试！");
            return answer;
        }
        BigDecimal amount = money(request.param("amount"));
        if (amount.compareTo(money(setting.get("minAmount"))) < 0) {
            return Answer.fail("提现金额不得低于" + money(setting.get("minAmount")).stripTrailingZeros().toPlainString() + "元");
        }
        if (amount.compareTo(money(wallet.get("balance"))) > 0) {
            return Answer.fail("提现金额超出钱包余额");
        }
        BigDecimal fee = fee(setting, amount);
        JSONObject withdrawal = new JSONObject(true);
        withdrawal.put("drawId", store.nextId("withdrawals", "drawId"));
        withdrawal.put("userId", userId);
        withdrawal.put("payType", request.param("payType"));
        withdrawal.put("account", account);
        withdrawal.put("accountName", accountName);
        withdrawal.put("amount", amount);
        withdrawal.put("fee", fee);
        withdrawal.put("realAmount", amount.subtract(fee));
        withdrawal.put("dealStatus", "1");
        store.insert("withdrawals", withdrawal);
        wallet.put("balance", money(wallet.get("balance")).subtract(amount));
        addLedger(store, userId, 2, withdrawal.getString("drawId"), "提现到支付宝", amount.negate());
        JSONObject answer = Answer.ok();
        answer.put("result", "1");
        answer.put("id", withdrawal.getString("drawId"));
        return answer;
    }

    private JSONObject drawMoneyDetail(ApiRequest request) {
        JSONObject withdrawal = request.store().find("withdrawals", "drawId", request.param("drawId"));
        if (withdrawal == null || !withdrawal.getString("userId").equals(request.userId())) {
            return Answer.fail("提现记录不存在");
        }
        JSONObject answer = Answer.ok();
        for (String field : new String[]{"accountName", "account", "dealStatus"}) {
            answer.put(field, withdrawal.getString(field));
        }
        for (String field : new String[]{"amount", "fee", "realAmount"}) {
            answer.put(field, money(withdrawal.get(field)).toPlainString());
        }
        return answer;
    }

    /** Tops up a phone from the balance: 30, 50 or 100 yuan; a wrong pay password answers isCharge "3". */
    private JSONObject saveCharge(ApiRequest request) {
        DataStore store = request.store();
        String userId = request.userId();
        JSONObject wallet = wallet(store, userId);
        String number = request.param("number").trim();
        String amountText = request.param("amount");
        if (!number.matches("1\\d{10}")) {
            return Answer.fail("请输入正确手机号");
        }
        if (!amountText.matches("30|50|100")) {
            return Answer.fail("充值金额只能是30、50或100元");
        }
        if (wallet.getString("payPassword").isEmpty()) {
            return Answer.fail("请先设置支付密码");
        }
        if (!wallet.getString("payPassword").equals(request.param("password"))) {
            JSONObject answer = Answer.ok();
            answer.put("isCharge", "3");
            answer.put("message", "支付密码错误，请重试！");
            return answer;
        }
        BigDecimal amount = money(amountText);
        if (amount.compareTo(money(wallet.get("balance"))) > 0) {
            return Answer.fail("钱包余额不足");
        }
        JSONObject charge = new JSONObject(true);
        charge.put("orderId", store.nextId("mobileCharges", "orderId"));
        charge.put("userId", userId);
        charge.put("mobile", number);
        charge.put("amount", amountText);
        charge.put("status", "1");
        store.insert("mobileCharges", charge);
        wallet.put("balance", money(wallet.get("balance")).subtract(amount));
        addLedger(store, userId, 3, charge.getString("orderId"), "话费充值 " + number, amount.negate());
        JSONObject answer = Answer.ok();
        answer.put("isCharge", "1");
        answer.put("relateId", charge.getString("orderId"));
        return answer;
    }

    private JSONObject chargeDetail(ApiRequest request) {
        JSONObject charge = request.store().find("mobileCharges", "orderId", request.param("orderId"));
        if (charge == null || !charge.getString("userId").equals(request.userId())) {
            return Answer.fail("充值记录不存在");
        }
        JSONObject answer = Answer.ok();
        answer.put("status", charge.getString("status"));
        answer.put("mobile", charge.getString("mobile"));
        answer.put("amount", charge.getString("amount"));
        return answer;
    }

    // ---------------------------------------------------------------- education service and VIP

    /** The id a service is bought for: the parent's current child, else the user. */
    private static String memberId(ApiRequest request) {
        String studentId = request.param("studentId");
        return studentId.isEmpty() ? request.userId() : studentId;
    }

    private static JSONObject membership(DataStore store, String table, String memberId) {
        return store.find(table, "memberId", memberId);
    }

    /**
     * isVIP 1 while a bought period runs, 2 while none ever started, 0 after it ended. usable "2":
     * the service is sold at the school.
     */
    private JSONObject isEiVip(ApiRequest request) {
        DataStore store = request.store();
        JSONObject service = store.find("eiServices", "schoolId", request.param("schoolId"));
        JSONObject member = membership(store, "eiMembers", memberId(request));
        if (member == null) {
            member = membership(store, "eiMembers", request.userId());
        }
        JSONObject answer = Answer.ok();
        long end = member == null ? 0 : member.getLongValue("endTime");
        answer.put("isVIP", member == null ? 2 : end > System.currentTimeMillis() ? 1 : 0);
        answer.put("endTime", end);
        answer.put("usable", service == null ? "3" : "2");
        return answer;
    }

    private JSONObject getEiInfo(ApiRequest request) {
        JSONObject service = request.store().find("eiServices", "schoolId", request.param("schoolId"));
        if (service == null) {
            return Answer.fail("学校未开通教育信息化服务");
        }
        JSONObject answer = Answer.ok();
        for (String field : new String[]{"asId", "price", "content", "imgList"}) {
            answer.put(field, service.get(field));
        }
        return answer;
    }

    /** A trial check stays in force: the trial is refused and nothing is added. */
    private JSONObject startTrial(ApiRequest request) {
        return Answer.fail("试用未开放，请开通教育信息化服务");
    }

    private JSONObject serviceDetail(ApiRequest request) {
        DataStore store = request.store();
        JSONObject service = store.find("vipServices", "schoolId", request.param("schoolId"));
        if (service == null) {
            return Answer.fail("学校未开通会员服务");
        }
        JSONObject member = membership(store, "vipMembers", memberId(request));
        long end = member == null ? 0 : member.getLongValue("endTime");
        JSONObject answer = Answer.ok();
        answer.put("asId", service.getString("asId"));
        answer.put("isVIP", member == null ? "0" : "1");
        answer.put("endTime", end);
        answer.put("memberServiceList", service.getJSONArray("memberServiceList"));
        return answer;
    }

    private JSONObject servicePrice(ApiRequest request) {
        JSONObject service = request.store().find("vipServices", "asId", request.param("asId"));
        if (service == null) {
            return Answer.fail("服务不存在");
        }
        JSONObject answer = Answer.ok();
        answer.put("priceList", service.getJSONArray("prices"));
        answer.put("content", service.getString("content"));
        return answer;
    }

    /** type "2": a parent VIP period (priceId); type "3": a year of the education service. */
    private JSONObject createOrder(ApiRequest request) {
        DataStore store = request.store();
        String type = request.param("type");
        String productionId = request.param("productionId");
        BigDecimal money;
        String productionName;
        JSONObject price = null;
        if ("2".equals(type)) {
            JSONObject service = store.find("vipServices", "asId", productionId);
            for (int i = 0; service != null && i < service.getJSONArray("prices").size(); i++) {
                JSONObject candidate = service.getJSONArray("prices").getJSONObject(i);
                if (candidate.getString("priceId").equals(request.param("priceId"))) {
                    price = candidate;
                }
            }
            if (price == null) {
                return Answer.fail("服务价格不存在");
            }
            BigDecimal offer = money(price.getString("activityPrice").isEmpty() ? "0" : price.getString("activityPrice"));
            money = offer.signum() > 0 ? offer : money(price.getString("OriginalPrice"));
            productionName = price.getString("durationTime") + "个月VIP服务";
        } else if ("3".equals(type)) {
            JSONObject service = store.find("eiServices", "asId", productionId);
            if (service == null) {
                return Answer.fail("服务不存在");
            }
            money = money(service.getString("price"));
            productionName = "教育信息化服务";
        } else {
            return Answer.fail("订单类型不正确");
        }
        JSONObject order = new JSONObject(true);
        String orderNo = store.nextId("payOrders", "orderNo");
        order.put("payCode", "XL" + orderNo + Long.toString(System.currentTimeMillis(), 36).toUpperCase());
        order.put("orderNo", orderNo);
        order.put("userId", request.userId());
        order.put("memberId", memberId(request));
        order.put("type", type);
        order.put("productionId", productionId);
        order.put("durationTime", price == null ? "12" : price.getString("durationTime"));
        order.put("money", money);
        order.put("productionName", productionName);
        order.put("paid", false);
        store.insert("payOrders", order);
        JSONObject answer = Answer.ok();
        answer.put("payCode", order.getString("payCode"));
        answer.put("money", money.toPlainString());
        answer.put("userName", request.user().getString("realName"));
        answer.put("productionName", productionName);
        return answer;
    }

    private static JSONObject ownOrder(ApiRequest request) {
        JSONObject order = request.store().find("payOrders", "payCode", request.param("payCode"));
        return order != null && order.getString("userId").equals(request.userId()) ? order : null;
    }

    /** The order string handed to the Alipay SDK. */
    private JSONObject alipayInfo(ApiRequest request) {
        JSONObject order = ownOrder(request);
        if (order == null) {
            return Answer.fail("订单不存在");
        }
        String info = "out_trade_no=\\\"" + order.getString("payCode") + "\\\"&subject=\\\"" + order.getString("productionName")
                + "\\\"&total_amount=\\\"" + money(order.get("money")).toPlainString() + "\\\"";
        JSONObject answer = Answer.ok();
        answer.put("orderInfo", info + "&sign=\\\"" + PolicyCodec.md5Hex(info.getBytes(StandardCharsets.UTF_8)) + "\\\"");
        return answer;
    }

    /** The signed WeChat pay request of the order. */
    private JSONObject wxpayInfo(ApiRequest request) {
        JSONObject order = ownOrder(request);
        if (order == null) {
            return Answer.fail("订单不存在");
        }
        JSONObject model = new JSONObject(true);
        model.put("appid", "YOUR_WX_APP_ID");
        model.put("partnerid", "1000000001");
        model.put("prepayid", "wx" + order.getString("payCode"));
        model.put("noncestr", PolicyCodec.md5Hex(order.getString("payCode").getBytes(StandardCharsets.UTF_8)).substring(0, 16));
        model.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        model.put("packageValue", "Sign=WXPay");
        // The sign is the upper-case MD5 of this object's JSON text. WeChat Pay instead signs the
        // sorted key=value pairs joined with the merchant key, so this value follows that scheme
        // only in being upper-case MD5 hex.
        model.put("sign", PolicyCodec.md5Hex(model.toJSONString().getBytes(StandardCharsets.UTF_8)).toUpperCase());
        JSONObject answer = Answer.ok();
        answer.put("orderInfoJson", model);
        return answer;
    }

    /** payStatus "1" only for an order a payment was confirmed for; none reaches this server. */
    private JSONObject isPaid(ApiRequest request) {
        JSONObject order = ownOrder(request);
        if (order == null) {
            return Answer.fail("订单不存在");
        }
        JSONObject answer = Answer.ok();
        answer.put("payStatus", order.getBooleanValue("paid") ? "1" : "0");
        answer.put("endTime", order.getLongValue("endTime"));
        return answer;
    }

    // ---------------------------------------------------------------- helpers

}
