package net.fenrezo.android.media.resourceselect.model;

import java.io.Serializable;

/**
 * The lesson whose cloud files the picker shows; kept as JSON in SettingUtil.getLessonUnit() and
 * returned by the lesson chooser as extra PARAM_LESSON.
 */
public class M_LessonUnit implements Serializable {

    private static final long serialVersionUID = 1L;

    public String lessonId;
    public String subjectName;
    public String lessonName;
}
