/*
 * Response with a nested WrapperBean that holds one page of files and the cursor for the next
 * request. A caller reads getWrapper() first, then its files and lastTime.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.CircleActFileBean;

/**
 * circle/getFiles, circle/space/getFiles: a page of an album; lastTime is the next page's cursor.
 */
public class RE_ActivityDetailFile extends RE_Result {

    /**
     * Null until set, so check it before reaching files or lastTime.
     */
    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean {

        private List<CircleActFileBean> files;
        /**
         * A String cursor, passed back as received and not parsed here.
         */
        private String lastTime;

        public List<CircleActFileBean> getFiles() {
            return files;
        }

        public void setFiles(List<CircleActFileBean> files) {
            this.files = files;
        }

        public String getLastTime() {
            return lastTime;
        }

        public void setLastTime(String lastTime) {
            this.lastTime = lastTime;
        }
    }
}
