/*
 * Carries the list and count of people passed in an activity join, tagged with an action type, for
 * a receiver to read from public fields.
 */
package net.fenrezo.space.events;

import java.util.ArrayList;

import net.fenrezo.space.model.M_CircleRegisterDetail;

/**
 * 传递参加到圈组详情信息
 */
public class CircleActJoinEvent {
    /**
     * Both type tags are public static and not final, so any code can reassign them.
     */
    public static int TYPE_DELETE = 1;
    public static int TYPE_TRIGGER_BY_SELF = 2;//主动操作
    public ArrayList<M_CircleRegisterDetail.CheckBean> mPassPeopleList;
    public int type;
    public int mPassPeopleCount;

    public CircleActJoinEvent(ArrayList<M_CircleRegisterDetail.CheckBean> passPeopleList, int type, int passPeopleCount) {
        mPassPeopleList = passPeopleList;
        this.type = type;
        mPassPeopleCount = passPeopleCount;
    }

    /**
     * Leaves the list null and both type and count 0.
     */
    public CircleActJoinEvent() {
    }
}
