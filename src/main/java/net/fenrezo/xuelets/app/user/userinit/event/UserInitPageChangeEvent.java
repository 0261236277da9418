package net.fenrezo.xuelets.app.user.userinit.event;

/**
 * Asks the init wizard to turn the page: type is UserInitMainActivity.DO_ACTION_NEXT_PAGE or
 * DO_ACTION_PREVIOUS_PAGE.
 */
public class UserInitPageChangeEvent {

    private final String type;

    public UserInitPageChangeEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
