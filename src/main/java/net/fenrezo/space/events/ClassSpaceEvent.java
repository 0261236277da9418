package net.fenrezo.space.events;

import net.fenrezo.space.model.SpaceStudent;

/**
 * RxBus: an action on a class member: 1 refuse, 2 agree, 3 edit, 4 reset password, 5 leave the class.
 */
public class ClassSpaceEvent {

    private final int type;
    private final SpaceStudent spaceStudent;

    public ClassSpaceEvent(int type, SpaceStudent spaceStudent) {
        this.type = type;
        this.spaceStudent = spaceStudent;
    }

    public int getType() {
        return type;
    }

    public SpaceStudent getSpaceStudent() {
        return spaceStudent;
    }
}
