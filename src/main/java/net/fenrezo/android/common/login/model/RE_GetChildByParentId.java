package net.fenrezo.android.common.login.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of member/getChildByParentId: the children of a parent.
 */
public class RE_GetChildByParentId extends RE_Result {

    private List<M_Child> childs;

    public List<M_Child> getChilds() {
        return childs;
    }

    public void setChilds(List<M_Child> childs) {
        this.childs = childs;
    }
}
