package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.Summary;

/**
 * circle/space/querySummary: the names a research/education space can be activated under.
 */
public class ReQuerySummary extends RE_Result {

    private List<Summary> wrapper;

    public List<Summary> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<Summary> wrapper) {
        this.wrapper = wrapper;
    }
}
