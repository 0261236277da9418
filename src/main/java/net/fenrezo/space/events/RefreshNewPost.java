package net.fenrezo.space.events;

/**
 * EventBus: a post was published; the feed reloads.
 */
public class RefreshNewPost {
}
