/*
 * Reports a click or follow change in the personal space view. Each event holds a type and either
 * a title type or a SpaceInfo, depending on the constructor.
 */
package net.fenrezo.space.events;

import net.fenrezo.space.model.SpaceInfo;

/**
 * 个人空间点击监听通知
 */
public class PersonalSpaceInfoItemEvent {
    /**
     * Event types are 1 to 3; a type outside these matches none of them.
     */
    public static final int ON_FOUCS_STATUS_CHANGE = 1;//关注状态改变
    public static final int ON_ITEM_CLICK = 2;//内容的条目的点击
    public static final int ON_RIGHT_TITLE_CLICK = 3;//右标题点击


    private int type;
    private int titleType;
    private SpaceInfo mSpaceInfo;

    /**
     * Leaves mSpaceInfo null, so right-title events carry only titleType.
     */
    public PersonalSpaceInfoItemEvent(int type, int titleType) {
        this.type = type;
        this.titleType = titleType;
    }

    /**
     * Leaves titleType at 0, so item and follow events carry only the SpaceInfo.
     */
    public PersonalSpaceInfoItemEvent(int type, SpaceInfo spaceInfo) {
        this.type = type;
        mSpaceInfo = spaceInfo;
    }

    public SpaceInfo getSpaceInfo() {
        return mSpaceInfo;
    }

    public int getTitleType() {
        return titleType;
    }

    public int getType() {
        return type;
    }

    public void setSpaceInfo(SpaceInfo spaceInfo) {
        mSpaceInfo = spaceInfo;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public void setType(int type) {
        this.type = type;
    }
}
