package net.fenrezo.android.ui.question;

import java.io.Serializable;

/**
 * A skill linked to a question (M_Question.qQuestSkillRels). Nothing reads its fields yet.
 */
public class M_QuestSkill implements Serializable {
    private static final long serialVersionUID = 1L;
}
