/*
 * Carries the id of a space and its two new banner values, posted on EventBus when that space
 * changes skin.
 */
package net.fenrezo.space.events;

/**
 * EventBus: a space put on another skin.
 */
public class BannerChangeEvent {

    public final String spaceId;
    public final String appBanner1;
    public final String appBanner2;

    public BannerChangeEvent(String spaceId, String appBanner1, String appBanner2) {
        this.spaceId = spaceId;
        this.appBanner1 = appBanner1;
        this.appBanner2 = appBanner2;
    }
}
