package net.fenrezo.android.common.event;

/**
 * Posted when the achievements shown for the user changed.
 */
public class ChangeAchieveShowEvent {
}
