/*
 * Carries the new icon url with the id of the space it belongs to, posted on RxBus so screens
 * showing that space can update.
 */
package net.fenrezo.space.events;

/**
 * RxBus: a space's icon was changed.
 */
public class ChangeSpacePhotoEvent {

    private final String url;
    private final String spaceId;

    public ChangeSpacePhotoEvent(String url, String spaceId) {
        this.url = url;
        this.spaceId = spaceId;
    }

    public String getUrl() {
        return url;
    }

    public String getSpaceId() {
        return spaceId;
    }
}
