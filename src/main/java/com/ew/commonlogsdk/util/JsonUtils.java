/*
 * Converts between maps and org.json text. A null map becomes an empty object, and listToJson
 * writes one object per map, so two maps give "[{...},{...}]".
 */
package com.ew.commonlogsdk.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static String mapToJson(Map<String, Object> map) {
        return toJson(map).toString();
    }

    public static String listToJson(List<Map<String, Object>> list) {
        JSONArray array = new JSONArray();
        for (Map<String, Object> map : list) {
            array.put(toJson(map));
        }
        return array.toString();
    }

    public static JSONObject toJson(Map<String, Object> map) {
        // A null map gives an empty object instead of failing, so mapToJson(null) returns "{}".
        return map == null ? new JSONObject() : new JSONObject(map);
    }

    /**
     * The reverse of toJson: one level of keys and their values.
     */
    public static Map<String, Object> fromJson(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values are kept as org.json holds them: a nested object or list stays a JSONObject
            // or JSONArray, and a JSON null is JSONObject.NULL, not null.
            map.put(key, obj.get(key));
        }
        return map;
    }

    /**
     * A missing key, or a value that is not a number, gives 0.
     */
    public static int optInt(JSONObject obj, String key) {
        return obj.optInt(key);
    }

    /**
     * A missing key gives "" rather than null.
     */
    public static String optString(JSONObject obj, String key) {
        return obj.optString(key);
    }
}
