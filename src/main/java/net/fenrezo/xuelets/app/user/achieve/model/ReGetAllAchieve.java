/*
 * Holds two ServerAchieve lists from the answer, with a plain getter and setter for each and no
 * checks.
 */
package net.fenrezo.xuelets.app.user.achieve.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of achievement/all and achievement/getAchieved: earned achievements, and (for one's own
 * list) the unearned ones.
 */
public class ReGetAllAchieve extends RE_Result {

    /**
     * Returned as stored, not copied; null until set.
     */
    private List<ServerAchieve> achieveRespDTOList;
    /**
     * Per the class comment this list belongs to one's own achievements only, so callers must
     * allow it to stay null.
     */
    private List<ServerAchieve> unAchieveRespDTOList;

    public List<ServerAchieve> getAchieveRespDTOList() {
        return achieveRespDTOList;
    }

    public void setAchieveRespDTOList(List<ServerAchieve> achieveRespDTOList) {
        this.achieveRespDTOList = achieveRespDTOList;
    }

    public List<ServerAchieve> getUnAchieveRespDTOList() {
        return unAchieveRespDTOList;
    }

    public void setUnAchieveRespDTOList(List<ServerAchieve> unAchieveRespDTOList) {
        this.unAchieveRespDTOList = unAchieveRespDTOList;
    }
}
