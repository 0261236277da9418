/*
 * Response for a short space view: a list of M_LinkImage entries and one nested SpaceBean with
 * creator data, images, type and two String lists, cusers and musers. Only the SpaceBean fields
 * sit behind accessors. Those accessors read and write their own field without checks or copies,
 * so values pass through in any call order.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.ui.widget.imageSwitch.M_LinkImage;

public class Re_ShortSpace extends RE_Result {


    /**
     * Public and null until set, with no getter, so callers read the field directly.
     */
    public List<M_LinkImage> activityUrlDTOs;
    /**
     * The simple name resolves to the nested Re_ShortSpace.SpaceBean, because inside this class a
     * member class takes precedence over any imported type of the same name.
     */
    public SpaceBean spaceDTO;

    /**
     * This is a different type from net.fenrezo.space.model.SpaceBean despite the same simple name;
     * imports decide which one a file gets. Unlike most models here, it is not Serializable, so it
     * cannot be written through Java serialization as is.
     */
    public static class SpaceBean {
        private String banner1;
        private String createUserIcon;
        private String createUserId;
        private String createUserName;
        private String createUserSchool;
        /**
         * cusers and musers are plain String lists, and nothing here checks for duplicates or for
         * overlap between them.
         */
        private List<String> cusers;
        private String icon;
        private String id;
        /**
         * id and iid are separate fields with no link enforced between them.
         */
        private String iid;
        private List<String> musers;
        private String name;
        private String remark2;
        private String smallIcon;
        /**
         * type is a String here, while PostDetailBean.type is an int, so comparing the two needs a
         * conversion.
         */
        private String type;
        private String banner2;

        public String getBanner1() {
            return banner1;
        }

        public String getBanner2() {
            return banner2;
        }

        public String getCreateUserIcon() {
            return createUserIcon;
        }

        public String getCreateUserId() {
            return createUserId;
        }

        public String getCreateUserName() {
            return createUserName;
        }

        public String getCreateUserSchool() {
            return createUserSchool;
        }

        /**
         * Returns the stored list reference, or null if none was set, and callers that edit it
         * edit this bean's state; getMusers behaves the same.
         */
        public List<String> getCusers() {
            return cusers;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public String getIid() {
            return iid;
        }

        public List<String> getMusers() {
            return musers;
        }

        public String getName() {
            return name;
        }

        public String getRemark2() {
            return remark2;
        }

        public String getSmallIcon() {
            return smallIcon;
        }

        public String getType() {
            return type;
        }

        public void setBanner1(String banner1) {
            this.banner1 = banner1;
        }

        public void setBanner2(String banner2) {
            this.banner2 = banner2;
        }

        public void setCreateUserIcon(String createUserIcon) {
            this.createUserIcon = createUserIcon;
        }

        public void setCreateUserId(String createUserId) {
            this.createUserId = createUserId;
        }

        public void setCreateUserName(String createUserName) {
            this.createUserName = createUserName;
        }

        public void setCreateUserSchool(String createUserSchool) {
            this.createUserSchool = createUserSchool;
        }

        /**
         * Keeps the caller's list reference, not a copy, so later changes to that list are visible
         * through getCusers; setMusers behaves the same.
         */
        public void setCusers(List<String> cusers) {
            this.cusers = cusers;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIid(String iid) {
            this.iid = iid;
        }

        public void setMusers(List<String> musers) {
            this.musers = musers;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRemark2(String remark2) {
            this.remark2 = remark2;
        }

        public void setSmallIcon(String smallIcon) {
            this.smallIcon = smallIcon;
        }

        /**
         * Stores any String, including null or empty text, with no check against a set of known
         * types.
         */
        public void setType(String type) {
            this.type = type;
        }
    }


}
