/*
 * Holds one option of a vote to publish, with its sort number, text and picture, and sits in
 * M_CirclePublishPost's voteInfos.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

/**
 * One option of a vote to publish.
 */
public class M_CirclePublishPostVote implements Serializable {

    /**
     * sortNum is a string, so "10" sorts before "2" unless it is parsed to a number first.
     */
    private String sortNum;
    private String content;
    private SpaceVotePicture file;

    public String getSortNum() {
        return sortNum;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public SpaceVotePicture getFile() {
        return file;
    }

    public void setFile(SpaceVotePicture file) {
        this.file = file;
    }
}
