package net.fenrezo.android.core.http.converter;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

import net.fenrezo.android.core.http.XLHttpUtils;

/**
 * Parses a response text into the response type with fastjson; null when it can't be parsed.
 */
public class ResponseConverter<T> implements Converter<String, T> {

    private final Type type;

    public ResponseConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(String value) {
        try {
            return JSON.parseObject(value, type);
        } catch (Exception e) {
            XLHttpUtils.log(e);
            return null;
        }
    }
}
