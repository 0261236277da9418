/*
 * Turns any value into a String: strings pass through unchanged and every other value is
 * serialized to JSON by JsonUtil.
 */
package net.fenrezo.android.core.http.converter;

import net.fenrezo.android.core.common.JsonUtil;

public class StringConverter implements Converter<Object,String>{

    @Override
    public String convert(Object value) {

        if (value instanceof String) {
            return (String)value;
        }

        return JsonUtil.objectToJson(value);
    }
}
