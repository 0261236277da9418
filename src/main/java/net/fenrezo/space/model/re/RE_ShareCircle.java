package net.fenrezo.space.model.re;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_ShareCircle;

/**
 * circle/shareSpace: the spaces the user may share a post to.
 */
public class RE_ShareCircle extends RE_Result {

    private ArrayList<M_ShareCircle> wrapper;

    public ArrayList<M_ShareCircle> getWrapper() {
        return wrapper;
    }

    public void setWrapper(ArrayList<M_ShareCircle> wrapper) {
        this.wrapper = wrapper;
    }
}
