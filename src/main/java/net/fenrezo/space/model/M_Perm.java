package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The permission settings of a space: those of the space itself and those of its school circle.
 */
public class M_Perm implements Serializable {

    private ArrayList<M_Space> space;
    private ArrayList<M_Space> schoolCircle;

    public ArrayList<M_Space> getSpace() {
        return space;
    }

    public void setSpace(ArrayList<M_Space> space) {
        this.space = space;
    }

    public ArrayList<M_Space> getSchoolCircle() {
        return schoolCircle;
    }

    public void setSchoolCircle(ArrayList<M_Space> schoolCircle) {
        this.schoolCircle = schoolCircle;
    }
}
