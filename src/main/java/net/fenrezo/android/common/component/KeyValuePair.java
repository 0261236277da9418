package net.fenrezo.android.common.component;

/**
 * An option of a menu or picker: the key is handed back, the value is shown.
 */
public class KeyValuePair {

    private final String mKey;
    private final String mValue;

    public KeyValuePair(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * The shown text, so that list adapters show the value.
     */
    @Override
    public String toString() {
        return mValue;
    }
}
