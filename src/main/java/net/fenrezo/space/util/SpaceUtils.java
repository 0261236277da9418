/*
 * Static helpers for spaces. They convert remote favorite and interested space lists into
 * SpaceInfo lists, split a "type:id" space id into its two parts, and map a space type code to its
 * Chinese display label. They also decide whether the logged-in user owns a space and may change
 * its banner. The ownership checks read the current user from the LoginManager singleton, so their
 * result depends on who is logged in when they are called.
 */
package net.fenrezo.space.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.model.re.RE_InterestedSpaces;
import net.fenrezo.space.model.re.Re_FavoriteSpace;
import net.fenrezo.space.model.re.Re_ShortSpace;
import net.fenrezo.space.model.re.Re_Space;

public class SpaceUtils {
    public static List<SpaceInfo> getFavoriteSpaces(List<Re_FavoriteSpace.FavoriteSpace> remoteSpaces) {
        List<SpaceInfo> spaces = new ArrayList<>();
        // When CommonUtil.isEmpty reports the input as empty, a new empty list is returned.
        // Callers always get a non-null list they may add to.
        if (CommonUtil.isEmpty(remoteSpaces)) {
            return spaces;
        }

        for (Re_FavoriteSpace.FavoriteSpace each : remoteSpaces) {
            spaces.add(new SpaceInfo(each));
        }

        return spaces;
    }

    public static List<SpaceInfo> getInterestedSpaces(List<RE_InterestedSpaces.InterestedSpace> remoteSpaces) {
        List<SpaceInfo> spaces = new ArrayList<>();
        // This mirrors getFavoriteSpaces: an empty input yields an empty list, and each remote
        // item becomes one SpaceInfo in the same order.
        if (CommonUtil.isEmpty(remoteSpaces)) {
            return spaces;
        }

        for (RE_InterestedSpaces.InterestedSpace each : remoteSpaces) {
            spaces.add(new SpaceInfo(each));
        }

        return spaces;
    }

    /**
     * 根据spaceId的格式（字符+冒号+字符/数字）
     * 取出原始id
     */
    public static String getSpaceOriginalIdById(String spaceId) {
        // Only the first colon splits the id. "Class:123" gives index 5 and returns "123". "a:b:c"
        // returns "b:c", and "Class:" returns "". A null spaceId throws here.
        int index = spaceId.indexOf(":");
        // With no colon (-1), or a colon at the very start with no type before it (0), the string
        // "-1" is returned instead of an id.
        if (index == -1 || index == 0) {
            return "-1";
        }

        return spaceId.substring(index + 1);
    }

    /**
     * 根据spaceId的格式（字符+冒号+字符/数字）
     * 取出空间类型字符串
     */
    public static String getSpaceTypeById(String spaceId) {
        // With the same split, "Class:123" returns "Class". Ids without a type part get the "-1"
        // marker, just as in getSpaceOriginalIdById.
        int index = spaceId.indexOf(":");
        if (index == -1 || index == 0) {
            return "-1";
        }

        return spaceId.substring(0, index);
    }

    public static String getSpaceTypeName(String spaceStype) {
        // A null or empty type gives "", the same result as an unknown type.
        if (TextUtils.isEmpty(spaceStype)) return "";
        String spaceTypeName;
        switch (spaceStype) {
            case "Person":
                spaceTypeName = "个人空间";
                break;
            // "Class" and "WalkingClass" share the same label. Matching is exact and
            // case-sensitive, so "person" falls to the default branch.
            case "Class":
            case "WalkingClass":
                spaceTypeName = "班级空间";
                break;
            case "Activity":
                spaceTypeName = "活动空间";
                break;
            case "Teacher":
                spaceTypeName = "教师圈";
                break;
            case "SchoolSpace":
                spaceTypeName = "学校空间";
                break;
            case "Knowledge":
                spaceTypeName = "知识点空间";
                break;
            case "Famous":
                spaceTypeName = "名师空间";
                break;
            case "Education":
                spaceTypeName = "教育空间";
                break;
            case "Research":
                spaceTypeName = "教研空间";
                break;
            case "Interest":
                spaceTypeName = "兴趣空间";
                break;
            case "YunCloudTeach":
                spaceTypeName = "云教学空间";
                break;
            case "SchoolCircle":
                spaceTypeName = "学校圈";
                break;
            default:
                spaceTypeName = "";
        }

        return spaceTypeName;
    }

    public static boolean isAllowChangeBanner(Re_Space.WrapperBean wrapper) {
        // All three conditions must hold: the current user created the space, its type is exactly
        // "Person", and the user's role is student, parent or teacher.
        return isSelfSpace(wrapper)
                && CommonUtil.equals(wrapper.getType(), "Person")
                && (LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent() || LoginManager.getInstance().isTeacher());
    }

    public static boolean isSelfSpace(Re_ShortSpace.SpaceBean spaceBean) {
        // A null bean is never treated as the user's own space, and LoginManager is not consulted.
        if (spaceBean == null) {
            return false;
        }
        return CommonUtil.equals(LoginManager.getInstance().getUserId(), spaceBean.getCreateUserId());
    }

}
