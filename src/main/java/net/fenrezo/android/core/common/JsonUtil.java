package net.fenrezo.android.core.common;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON through fastjson. Text that can't be parsed gives null rather than an exception.
 */
public class JsonUtil {

    public static String objectToJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            LogManager.e("JsonUtil", e);
            return null;
        }
    }

    public static <T> List<T> jsonToArray(String json, Class<T> clazz) {
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            LogManager.e("JsonUtil", e);
            return null;
        }
    }

    /**
     * An org.json array as a list of maps and values, so it is written back as the same JSON.
     */
    public static ArrayList jsonArrayToArrayList(JSONArray array) {
        if (array == null) {
            return null;
        }
        return new ArrayList<>(JSON.parseArray(array.toString()));
    }
}
