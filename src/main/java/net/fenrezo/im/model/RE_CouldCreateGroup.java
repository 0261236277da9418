package net.fenrezo.im.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 能否创建群聊
 */
public class RE_CouldCreateGroup extends RE_Result {
    /**
     * 能否创建班级群
     */
    public boolean couldCreate;
}
