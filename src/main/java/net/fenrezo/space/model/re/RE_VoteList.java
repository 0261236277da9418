/*
 * Response of a vote call: the result fields from RE_Result plus the list of vote options, read
 * and written through a plain getter and setter.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_VoteInfo;

/**
 * circle/vote: the vote's options after voting.
 */
public class RE_VoteList extends RE_Result {

    private List<M_VoteInfo> optionDTOs;

    public List<M_VoteInfo> getOptionDTOs() {
        return optionDTOs;
    }

    public void setOptionDTOs(List<M_VoteInfo> optionDTOs) {
        this.optionDTOs = optionDTOs;
    }
}
