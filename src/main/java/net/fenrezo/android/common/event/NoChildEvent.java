package net.fenrezo.android.common.event;

/**
 * Posted when a parent account has no child left.
 */
public class NoChildEvent {
}
