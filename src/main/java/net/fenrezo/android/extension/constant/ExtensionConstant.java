/*
 * Shared constants for the extension module: user status codes, file-type codes, a voice playback
 * rate and a few standalone values. Judge states and upload states are grouped under IntDef
 * annotations. JudgeStatus and UploadStatus use source retention, so they only let lint check that
 * annotated ints hold one of the listed values, and they leave nothing at run time.
 */
package net.fenrezo.android.extension.constant;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ExtensionConstant {

    public static final String CIRCLE_POST_TYPE_ENGLISH = "4";
    public static final float VOICE_SLOW_RATE = 0.8f;
    public static final int USER_INIT_RESULT = 123;
    public static final int STATUS_USER_LEFT_SCHOOL = 0;
    public static final int STATUS_USER_VALIDATE = 1;
    public static final int STATUS_USER_NOT_INIT = 2;
    public static final int STATUS_STUDENT_NO_CLASS = 3;
    public static final int STATUS_TEACHER_NO_SUBJECTIVE = 4;
    public static final int STATUS_USER_SIMPEL_PASSWORD = 5;

    public static final int FILE_TYPE_AUDIO = 1;
    public static final int FILE_TYPE_ELSE = 2;

    @IntDef({JUDGE_NONE, JUDGE_CORRECT, JUDGE_WRONG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface JudgeStatus {
    }

    /**
     * JUDGE_WRONG is 0 and JUDGE_NONE is -1, so code reading these values must not treat 0 as
     * meaning not judged.
     */
    public final static int JUDGE_NONE = -1;
    public final static int JUDGE_CORRECT = 1;
    public final static int JUDGE_WRONG = 0;

    @IntDef({UPLOAD_INIT, UPLOAD_RUNNING, UPLOAD_FINISH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface UploadStatus {
    }

    public final static int UPLOAD_INIT = 0;
    public final static int UPLOAD_RUNNING = 1;
    public final static int UPLOAD_FINISH = 2;


}
