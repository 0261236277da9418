package net.fenrezo.space.model;

import java.io.Serializable;

/**
 * A space a post is shared to: its id ("type:id") and name; type is the space type number.
 */
public class M_ShareCircle implements Serializable {

    private String spaceId;
    private String spaceName;
    private int type;

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
