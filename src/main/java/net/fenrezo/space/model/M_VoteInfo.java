/*
 * Serializable bean for one vote option with plain accessors only. The vote count and the chosen
 * flag are strings, so any arithmetic or check needs a parse or a string comparison.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

import net.fenrezo.android.common.model.M_Resource;

/**
 * One option of a vote post: its text, image, vote count and whether the user chose it.
 */
public class M_VoteInfo implements Serializable {

    private String optionId;
    private String content;
    /**
     * The option's image as a resource object; null until set.
     */
    private M_Resource file;
    /**
     * A String, not a number: parse it before adding to it or comparing counts.
     */
    private String supportCount;
    /**
     * A flag held as text; this class fixes no values for it.
     */
    private String isVoteByMyself;

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public M_Resource getFile() {
        return file;
    }

    public void setFile(M_Resource file) {
        this.file = file;
    }

    public String getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(String supportCount) {
        this.supportCount = supportCount;
    }

    public String getIsVoteByMyself() {
        return isVoteByMyself;
    }

    public void setIsVoteByMyself(String isVoteByMyself) {
        this.isVoteByMyself = isVoteByMyself;
    }
}
