/*
 * Stands in for the app's servers: the OpenAPI "system/*" endpoints (login, logout, password reset
 * by SMS, startup image) of the backend stand-in.
 */
package net.fenrezo.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

public class SystemHandlers implements BackendServer.HandlerGroup {

    private static final String SMS_RESET_PASSWORD = "resetPassword";

    @Override
    public void register(BackendServer server) {
        putSeedImages(server.store(), "startupImages");
        server.openApi("system/login", false, this::login);
        server.openApi("system/logout", false, this::logout);
        server.openApi("system/sendResetPasswordMessage", false, this::sendResetPasswordMessage);
        server.openApi("system/resetPasswordByMobile", false, this::resetPasswordByMobile);
        server.openApi("system/startupImage", false, this::startupImage);
        server.openApi("push/dealPushToken", true, this::dealPushToken);
    }

    /** Binds the device's push registration id to the logged-in user, so pushes reach them. */
    private JSONObject dealPushToken(ApiRequest request) {
        String registrationId = request.param("registrationId");
        if (registrationId.isEmpty()) {
            return Answer.fail("registrationId 为空");
        }
        request.user().put("pushRegistrationId", registrationId);
        request.user().put("pushDeviceType", request.param("deviceType"));
        return Answer.ok();
    }

    private JSONObject login(ApiRequest request) {
        String userId = request.param("userId").trim();
        String password = request.param("password");
        if (userId.isEmpty()) {
            return Answer.fail("请输入账号");
        }
        if (password.isEmpty()) {
            return Answer.fail("请输入密码");
        }
        DataStore store = request.store();
        JSONObject user = store.user(userId);
        if (user == null) {
            return Answer.fail("账号不存在");
        }
        if (!password.equals(user.getString("password"))) {
            return Answer.fail("密码错误");
        }
        String token = store.newToken(userId);
        JSONObject session = store.find("sessions", "token", token);
        session.put("sourceType", request.param("sourceType"));
        session.put("sourceDesc", request.param("sourceDesc"));
        JSONObject answer = Answer.ok();
        answer.put("token", token);
        answer.put("passwordType", isQualified(password) ? 1 : 0);
        answer.put("loginStatus", 0);
        answer.put("limitRights", user.getIntValue("limitRights"));
        answer.put("user", userModel(store, user));
        return answer;
    }

    /** A qualified password: at least 6 characters, with letters and digits. */
    private static boolean isQualified(String password) {
        return password.length() >= 6 && password.matches(".*[A-Za-z].*") && password.matches(".*\\d.*");
    }

    private JSONObject logout(ApiRequest request) {
        request.store().dropToken(request.param("token"));
        return Answer.ok();
    }

    private JSONObject sendResetPasswordMessage(ApiRequest request) {
        String mobile = request.param("mobile").trim();
        if (mobile.isEmpty()) {
            return Answer.fail("请输入手机号");
        }
        if (request.store().find("users", "mobile", mobile) == null) {
            return Answer.fail("该手机号未绑定账号");
        }
        request.store().issueSmsCode(mobile, SMS_RESET_PASSWORD);
        return Answer.ok();
    }

    private JSONObject resetPasswordByMobile(ApiRequest request) {
        String mobile = request.param("mobile").trim();
        String code = request.param("code").trim();
        String newPassword = request.param("newPassword");
        if (mobile.isEmpty()) {
            return Answer.fail("请输入手机号");
        }
        if (code.isEmpty()) {
            return Answer.fail("请输入验证码");
        }
        if (newPassword.isEmpty()) {
            return Answer.fail("请输入新密码");
        }
        DataStore store = request.store();
        JSONObject user = store.find("users", "mobile", mobile);
        if (user == null) {
            return Answer.fail("该手机号未绑定账号");
        }
        if (!store.checkSmsCode(mobile, SMS_RESET_PASSWORD, code)) {
            return Answer.fail("验证码错误");
        }
        user.put("password", newPassword);
        store.takeSmsCodes(mobile, SMS_RESET_PASSWORD);
        return Answer.ok();
    }

    private JSONObject startupImage(ApiRequest request) {
        JSONObject image = request.store().find("startupImages", "size", request.param("size"));
        if (image == null) {
            return Answer.fail("没有该尺寸的启动图");
        }
        JSONObject answer = Answer.ok();
        answer.put("imageUrl", BackendServer.FILE_HOST + image.getString("path"));
        answer.put("isDisplay", image.getBooleanValue("isDisplay"));
        return answer;
    }

    /** A user row in the shape of the app's M_User. */
    public static JSONObject userModel(DataStore store, JSONObject user) {
        JSONObject model = new JSONObject(true);
        String dutyId = user.getString("dutyId");
        model.put("userid", user.getString("userId"));
        model.put("loginId", user.getString("userId"));
        model.put("username", user.getString("realName"));
        model.put("userhead", user.getString("userhead"));
        model.put("sex", appSex(user));
        model.put("mobile", user.getString("mobile"));
        model.put("email", user.getString("email"));
        model.put("dutyId", dutyId);
        model.put("dutyname", user.getString("dutyName"));
        model.put("positionName", user.getString("positionName"));
        model.put("signature", user.getString("signature"));
        model.put("birthday", user.getString("birthday"));
        model.put("status", user.getString("status"));
        model.put("isCountryUser", user.getString("isCountryUser"));
        JSONObject school = store.find("schools", "schoolId", user.getString("schoolId"));
        String areaCode = school != null ? school.getString("areaCode") : user.getString("areaCode");
        model.put("areaCode", areaCode);
        if (school != null) {
            model.put("schoolId", school.getString("schoolId"));
            model.put("schoolName", school.getString("schoolName"));
            model.put("relativeid", school.getString("schoolId"));
        } else {
            JSONObject area = store.find("areas", "areaCode", areaCode);
            model.put("schoolName", area == null ? null : area.getString("bureauName"));
            model.put("relativeid", areaCode);
        }
        // The organisation the user belongs to: the school, or the education bureau of the area.
        model.put("relativename", model.getString("schoolName"));
        JSONArray classes = user.getJSONArray("classes");
        JSONObject clazz = classes == null || classes.isEmpty() ? null : store.find("classes", "classId", classes.getString(0));
        if (clazz != null) {
            model.put("classId", clazz.getString("classId"));
            model.put("className", clazz.getString("className"));
            model.put("gradeNum", clazz.getString("gradeNum"));
        }
        if ("PARENT".equals(dutyId)) {
            JSONArray students = user.getJSONArray("students");
            boolean hasChild = false;
            for (int i = 0; students != null && i < students.size(); i++) {
                hasChild |= store.user(students.getString(i)) != null;
            }
            model.put("isBindChild", students != null && !students.isEmpty() ? "1" : "0");
            model.put("isHaveValidChild", hasChild ? "1" : "0");
        } else {
            model.put("isBindChild", "0");
            model.put("isHaveValidChild", "0");
        }
        return model;
    }

    /** The app reads sex "0" male, "1" female; the user rows keep "1" male, "2" female. */
    static String appSex(JSONObject user) {
        return "2".equals(user.getString("sex")) ? "1" : "1".equals(user.getString("sex")) ? "0" : null;
    }

    /** Serves each row {path, width, height, color} of a seed table as a solid PNG at its path. */
    public static void putSeedImages(DataStore store, String table) {
        JSONArray images = store.table(table);
        for (int i = 0; i < images.size(); i++) {
            JSONObject image = images.getJSONObject(i);
            store.putFile(image.getString("path"),
                    solidPng(image.getIntValue("width"), image.getIntValue("height"), image.getString("color")), "image/png");
        }
    }

    /** A one-colour PNG (placeholder art for served images). */
    public static byte[] solidPng(int width, int height, String color) {
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(color == null ? "#9E9E9E" : color).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
