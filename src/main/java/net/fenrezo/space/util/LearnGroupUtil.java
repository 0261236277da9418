/*
 * Static helpers for learning groups. Some edit a member list in place, adding or removing the
 * members of assigned subgroups while keeping order and dropping duplicates. Others convert
 * students into member beans, or groups into request objects. formatPlus writes a count into a
 * TextView, capped with a superscript plus.
 */
package net.fenrezo.space.util;

import android.support.annotation.NonNull;
import android.text.Html;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.space.model.GroupChildMemberBean;
import net.fenrezo.space.model.LearnGroupChildBean;
import net.fenrezo.space.model.RQ_GroupChild;
import net.fenrezo.space.model.SpaceStudent;
import net.fenrezo.space.model.SpaceUser;

public class LearnGroupUtil {
    private LearnGroupUtil() {
    }

    /**
     * Union that keeps the list's order and appends group members not already present, with
     * duplicates decided by equals and hashCode. Example: list A, B with group B, C becomes A, B,
     * C. Duplicates already in the list also collapse.
     */
    public static void addAssignMember(List<GroupChildMemberBean> user, LearnGroupChildBean assignBean) {
        if (assignBean == null || user == null || CommonUtil.isEmpty(assignBean.groupMembers)) {
            return;
        }

        LinkedHashSet<GroupChildMemberBean> userHashSet = new LinkedHashSet<>(user);

        userHashSet.addAll(assignBean.groupMembers);

        user.clear();
        user.addAll(userHashSet);
    }

    /**
     * Always returns a new list, which is empty for null or empty input; only id, photo and name
     * are copied.
     */
    public static ArrayList<GroupChildMemberBean> convertGroupMember(List<SpaceStudent> users) {
        ArrayList<GroupChildMemberBean> re = new ArrayList<>();
        if (CommonUtil.isEmpty(users)) {
            return re;
        }
        for (SpaceUser user : users) {
            GroupChildMemberBean bean = new GroupChildMemberBean();
            re.add(bean);
            bean.userId = user.getId();
            bean.userIcon = user.getPhoto();
            bean.userName = user.getName();
        }
        return re;
    }

    @NonNull
    public static List<RQ_GroupChild> convertRQData(@NonNull List<LearnGroupChildBean> data) {
        // Builds one request object per group in the same order. groupMembers is left unset for a
        // group with no members, and the leader flag is carried over per member.
        List<RQ_GroupChild> reArg = new ArrayList<>(data.size());

        for (LearnGroupChildBean child : data) {
            RQ_GroupChild item = new RQ_GroupChild();
            reArg.add(item);
            item.groupChildId = child.groupChildId;
            item.groupChildName = child.groupChildName;

            List<GroupChildMemberBean> groupMembers = child.groupMembers;
            if (!CommonUtil.isEmpty(groupMembers)) {
                item.groupMembers = new ArrayList<>(groupMembers.size());
                for (GroupChildMemberBean member : groupMembers) {
                    RQ_GroupChild.RQ_GroupMember rqGroupMember = new RQ_GroupChild.RQ_GroupMember(member.userId);
                    item.groupMembers.add(rqGroupMember);
                    if (member.isLeader()) {
                        rqGroupMember.setLeader();
                    }
                }
            }

        }


        return reArg;
    }

    /**
     * With text "Members ", count 120 and max 99, the view shows "Members 99" followed by a
     * superscript plus. With count 5 it shows "Members 5"; a count equal to max is also shown
     * plainly.
     */
    public static void formatPlus(TextView view, String text, int count, int max) {
        view.setText(text);
        if (count > max) {
            view.append(Html.fromHtml(String.format("%d<sup>+<sup/>", max)));
        } else {
            view.append(count + "");
        }

    }

    /**
     * Removes the members of every non-null group from the list in place and keeps the remaining
     * order. Example: list A, B, C with groups [A] and [C] becomes B.
     */
    public static void removeAssignMember(List<GroupChildMemberBean> user, List<LearnGroupChildBean> assignBeanList) {
        if (CommonUtil.isEmpty(user) || CommonUtil.isEmpty(assignBeanList)) {
            return;
        }

        LinkedHashSet<GroupChildMemberBean> userHashSet = new LinkedHashSet<>(user);

        for (LearnGroupChildBean assignBean : assignBeanList) {
            if (assignBean == null || CommonUtil.isEmpty(assignBean.groupMembers)) {
                continue;
            }
            userHashSet.removeAll(assignBean.groupMembers);
        }


        user.clear();
        user.addAll(userHashSet);
    }

    /**
     * Single-group variant; it does nothing when the group is null or either list is empty.
     */
    public static void removeAssignMember(List<GroupChildMemberBean> user, LearnGroupChildBean assignBean) {
        if (assignBean == null || CommonUtil.isEmpty(user) || CommonUtil.isEmpty(assignBean.groupMembers)) {
            return;
        }

        LinkedHashSet<GroupChildMemberBean> userHashSet = new LinkedHashSet<>(user);

        userHashSet.removeAll(assignBean.groupMembers);

        user.clear();
        user.addAll(userHashSet);
    }
}
