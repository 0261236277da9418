package net.fenrezo.space.model;

import java.io.Serializable;

/**
 * A space a post was shared to (PostInfoBean.spaceDTOs).
 */
public class SpaceBean implements Serializable {

    private String spaceId;

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }
}
