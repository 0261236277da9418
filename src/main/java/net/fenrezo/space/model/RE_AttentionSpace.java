package net.fenrezo.space.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * circle/space/attentionspace: a page of the spaces a space's owner follows.
 */
public class RE_AttentionSpace extends RE_Result {

    private List<ServerSpaceInfo> spaceDTOs;

    public List<ServerSpaceInfo> getSpaceDTOs() {
        return spaceDTOs;
    }

    public void setSpaceDTOs(List<ServerSpaceInfo> spaceDTOs) {
        this.spaceDTOs = spaceDTOs;
    }

    /**
     * The spaces as rows of the follows list; empty, never null.
     */
    public ArrayList<FansUserInfo> toFansList() {
        ArrayList<FansUserInfo> list = new ArrayList<>();
        if (spaceDTOs != null) {
            for (ServerSpaceInfo info : spaceDTOs) {
                list.add(info.toFansUserInfo());
            }
        }
        return list;
    }
}
