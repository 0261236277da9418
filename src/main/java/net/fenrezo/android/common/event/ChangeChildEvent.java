package net.fenrezo.android.common.event;

/**
 * Posted when a parent switched the current child.
 */
public class ChangeChildEvent {
}
