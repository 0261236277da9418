/*
 * Response of changing a class code: the RE_Result fields plus a nested bean whose single field
 * carries the new code.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * studentManagement/modifyClassCode: the new class code.
 */
public class ReModifyClassCode extends RE_Result {

    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean {

        /**
         * Stays null unless the response sets it, so a caller must check both the wrapper and this
         * field before using the code.
         */
        private String classCode;

        public String getClassCode() {
            return classCode;
        }

        public void setClassCode(String classCode) {
            this.classCode = classCode;
        }
    }
}
