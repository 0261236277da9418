package net.fenrezo.space.events;

/**
 * RxBus: a work circle was left by unfollowing its space.
 */
public class DeleteWorkCirCleEvent {
}
