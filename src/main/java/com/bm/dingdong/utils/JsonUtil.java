/*
 * Reads values out of JSON text with org.json by following a chain of keys, and turns a JSON array
 * into a list of objects with Gson. Each method catches exceptions and returns an empty string or
 * an empty list instead of throwing, so callers check for emptiness rather than catching anything.
 */
package com.bm.dingdong.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Json解析
 */
public class JsonUtil {

    /**
     * status为0即成功
     */
    public static boolean isSuccess(String json) {
        // The status is compared as text, so a number 0 and a string "0" both count as success,
        // while a missing status gives "" and fails.
        return "0".equals(GetStringByLevel(json, "status"));
    }

    /**
     * 按层级取值，取不到时返回""
     */
    public static String GetStringByLevel(String json, String... keys) {
        try {
            Object value = new JSONObject(json);
            for (String key : keys) {
                // Each key goes one level deeper. A missing key gives null and a non-object value
                // fails the cast on the next key, and both cases end in the catch.
                value = ((JSONObject) value).opt(key);
            }
            // A JSON null counts as absent. Nested objects and arrays come back as JSON text, e.g.
            // keys ("data","list") on {"data":{"list":[1,2]}} give "[1,2]".
            return value == null || value == JSONObject.NULL ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 按层级取数组，取不到时返回""
     */
    public static String GetJsonArrayByLevel(String json, String... keys) {
        // The array text returned here is the JSON form that GetEntityS parses.
        return GetStringByLevel(json, keys);
    }

    /**
     * 数组转实体列表，不返回null
     */
    public static <T> List<T> GetEntityS(String jsonArray, Class<T> cls) {
        List<T> list = new ArrayList<>();
        try {
            Gson gson = new Gson();
            // A null or empty input makes fromJson return null, and the loop then throws into the
            // catch.
            JsonArray array = gson.fromJson(jsonArray, JsonArray.class);
            for (JsonElement element : array) {
                list.add(gson.fromJson(element, cls));
            }
        } catch (Exception e) {
            // One element that fails to convert empties the whole list, so the result is all or
            // nothing.
            list.clear();
        }
        return list;
    }
}
