package net.fenrezo.space.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * A page of spaces (hot, searched or recently visited); pageIndex is the next page's index.
 */
public class ReHotSpace extends RE_Result {

    private List<ServerSpaceInfo> wrapper;
    private int allCount;
    private int pageIndex;

    public List<ServerSpaceInfo> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<ServerSpaceInfo> wrapper) {
        this.wrapper = wrapper;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
