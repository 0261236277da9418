package net.fenrezo.android.core.http;

import java.io.Serializable;

/**
 * Common part of every API answer: state "1" is success, "-1" an expired token; message is the
 * server's text. Serializable so that results can be kept in XLCacheManager.
 */
public class RE_Result implements Serializable {

    private static final long serialVersionUID = 1L;

    private String state;
    private String message;
    private String errorCode;
    private String usable;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getUsable() {
        return usable;
    }

    public void setUsable(String usable) {
        this.usable = usable;
    }
}
