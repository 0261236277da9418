package net.fenrezo.android.ui.question;

import java.io.Serializable;

/**
 * A knowledge point tagged on a question; QuestionAnswerView lists the names.
 */
public class M_KnowledgePoint implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tName;

    public String gettName() {
        return tName;
    }

    public void settName(String tName) {
        this.tName = tName;
    }
}
