package net.fenrezo.android.common.event;

/**
 * Posted when the user's name changed; name is the new one.
 */
public class UserNameChangeEvent {

    public final String name;

    public UserNameChangeEvent(String name) {
        this.name = name;
    }
}
