/*
 * Response in which the activity list sits one level down, inside WrapperBean, so callers go
 * through getWrapper().getActivity().
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_ActivityBean;

/**
 * circle/getActivityList: a page of activities.
 */
public class RE_ActivityList extends RE_Result {

    /**
     * Null until set; a null wrapper and a null list inside it are separate cases to check.
     */
    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean {

        private List<M_ActivityBean> activity;

        public List<M_ActivityBean> getActivity() {
            return activity;
        }

        public void setActivity(List<M_ActivityBean> activity) {
            this.activity = activity;
        }
    }
}
