package net.fenrezo.android.core.http;

/**
 * One request parameter. Files and byte arrays go as multipart parts; every other value is signed
 * into the Policy JSON.
 */
public class Parameter {

    private final String key;
    private final Object value;

    public Parameter(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public boolean isNeedSign() {
        return ParamSignUtils.isParamNeedSign(value);
    }
}
