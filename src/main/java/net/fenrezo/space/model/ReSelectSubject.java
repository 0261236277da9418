/*
 * Response whose wrapper holds Subject entries, each a code and a display name. The nested class
 * is static, so entries can exist without an enclosing response.
 */
package net.fenrezo.space.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * circle/space/selectSubject.
 */
public class ReSelectSubject extends RE_Result {

    private List<Subject> wrapper;

    public List<Subject> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<Subject> wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Unlike Summary it has no toString override, so printing it gives Object's default text and
     * not the name.
     */
    public static class Subject {

        private String summaryCode;
        private String summaryName;

        public String getSummaryCode() {
            return summaryCode;
        }

        public void setSummaryCode(String summaryCode) {
            this.summaryCode = summaryCode;
        }

        public String getSummaryName() {
            return summaryName;
        }

        public void setSummaryName(String summaryName) {
            this.summaryName = summaryName;
        }
    }
}
