/*
 * Response of the class-code request: the RE_Result fields plus a nested bean holding the code and
 * an approval flag, each with a plain getter and setter.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * studentManagement/getClassCode: the class code, and isCheck 1 when joining needs approval.
 */
public class ReGetClassCode extends RE_Result {

    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean {

        private String code;
        /**
         * An int rather than a boolean, so callers compare it with 1; a bean whose flag is never
         * set keeps the Java default of 0.
         */
        private int isCheck;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getIsCheck() {
            return isCheck;
        }

        public void setIsCheck(int isCheck) {
            this.isCheck = isCheck;
        }
    }
}
