/*
 * Response listing favorite spaces: wrapper holds FavoriteSpace entries whose public fields are
 * all Strings, counts included.
 */
package net.fenrezo.space.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class Re_FavoriteSpace extends RE_Result {
    
    public List<FavoriteSpace> wrapper;
    
    public static class FavoriteSpace implements Serializable {
        /**
         * The fixed serialVersionUID keeps earlier serialized data readable while fields change
         * compatibly; changing it makes old streams fail to deserialize.
         */
        private static final long serialVersionUID = 7486280484869033094L;
        public String id;
        /**
         * dcount, fcount and weightcount are Strings, so numeric use needs parsing.
         */
        public String dcount;
        public String icon;
        public String smallIcon;
        public String name;
        public String type;
        public String isCert;
        public String isDefault;
        public String fcount;
        public String dutyName;
        public String banner;
        public String weightcount;
        public String userIcon;
        public String userName;
        public String attentionStatus;
    }
    
}
