/*
 * Serializable holder for a circle name, school id, an int range and a list of circle ids. The
 * Parcel constructor reads schoolId, range and circleIds in that order, so any writer must use the
 * same order. circleName is not read from the Parcel and stays null there.
 */
package net.fenrezo.space.model;

import android.os.Parcel;

import java.io.Serializable;
import java.util.List;

public class M_CircleInfo implements Serializable {
    public String circleName;
    private String schoolId;

    private int range;
    private List<String> circleIds;

    public M_CircleInfo() {
    }

    protected M_CircleInfo(Parcel in) {
        schoolId = in.readString();
        range = in.readInt();
        // createStringArrayList yields null when null was written for that slot.
        circleIds = in.createStringArrayList();
    }


    public List<String> getCircleIds() {
        return circleIds;
    }

    public int getRange() {
        return range;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setCircleIds(List<String> circleIds) {
        this.circleIds = circleIds;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }
}
