/*
 * Holds a register detail with public fields, so code reads and writes them directly with no
 * accessors. The items list holds CheckBean entries whose equality and hash depend on userId
 * alone, so List.contains, indexOf, remove and hash-based sets treat two beans with the same
 * userId as the same entry even when their other fields differ.
 */
package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.List;

public class M_CircleRegisterDetail {

    public boolean isCheck;
    public boolean isAdmin;
    public String schoolId;
    public int registerCount;
    public String topic;
    public String postId;
    public int joinStatus;
    public List<CheckBean> items;
    public String adminUserId;

    public static class CheckBean implements Serializable {
        private static final long serialVersionUID = 3445376576695532063L;

        public String userId;
        public String realName;
        public String icon;
        public String userDescribe;
        public String status;
        public String createTime;
        public String updateTime;
        public String schoolId;
        public String actpId;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            CheckBean checkBean = (CheckBean) o;

            // A null userId on this bean throws NullPointerException here; if only the other bean
            // has a null userId, the result is false.
            return userId.equals(checkBean.userId);

        }

        @Override
        public int hashCode() {
            // Hashes only userId so that equal beans get equal hash codes; changing equals to
            // compare more fields means changing this too, and a null userId throws here as well.
            int result = userId.hashCode();
            return result;
        }
    }


}
