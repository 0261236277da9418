package net.fenrezo.space.model;

import java.util.List;

/**
 * One child group as sent with studygroup/teacher/createGroup and editGroup.
 */
public class RQ_GroupChild {

    public String groupChildId;
    public String groupChildName;
    public List<RQ_GroupMember> groupMembers;

    public static class RQ_GroupMember {

        public String userId;
        /**
         * "1" for the group leader, "0" otherwise.
         */
        public String isLeader = "0";

        public RQ_GroupMember(String userId) {
            this.userId = userId;
        }

        public void setLeader() {
            isLeader = "1";
        }
    }
}
