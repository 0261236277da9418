/*
 * Response whose posts and publish flag sit inside WrapperBean. Two shortcut getters on the outer
 * class read them through the wrapper, so callers need not reach into it; the list items are
 * RE_PostDetail.PostDetailBean.
 */
package net.fenrezo.space.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * circle/getPostInfos, viewWatchPostInfo, collect/viewCollectInfo: a page of posts; isPublish "1" when the user may post.
 */
public class RE_PostDetailList extends RE_Result {

    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Returns null instead of throwing when wrapper is null, so a null result means either no
     * wrapper or no flag.
     */
    public String getIsPublish() {
        return wrapper == null ? null : wrapper.getIsPublish();
    }

    /**
     * The same null guard applies: null covers both a missing wrapper and a missing list, and only
     * getWrapper() tells them apart.
     */
    public List<RE_PostDetail.PostDetailBean> getPostInfoList() {
        return wrapper == null ? null : wrapper.getPostInfoList();
    }

    public static class WrapperBean implements Serializable {

        private String isPublish;
        private List<RE_PostDetail.PostDetailBean> postInfoList;

        public String getIsPublish() {
            return isPublish;
        }

        public void setIsPublish(String isPublish) {
            this.isPublish = isPublish;
        }

        public List<RE_PostDetail.PostDetailBean> getPostInfoList() {
            return postInfoList;
        }

        public void setPostInfoList(List<RE_PostDetail.PostDetailBean> postInfoList) {
            this.postInfoList = postInfoList;
        }
    }
}
