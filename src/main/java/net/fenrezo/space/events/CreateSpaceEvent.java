/*
 * Carries the id and name of a space, with setters for filling an event built empty.
 */
package net.fenrezo.space.events;

import java.io.Serializable;

public class CreateSpaceEvent implements Serializable {
    private String spaceId;
    private String spaceName;

    /**
     * Leaves both id and name null until the setters run.
     */
    public CreateSpaceEvent() {
    }

    public CreateSpaceEvent(String spaceId, String spaceName) {
        this.spaceId = spaceId;
        this.spaceName = spaceName;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }
}
