/*
 * Wraps Gson for typed parsing and serialising and org.json for trees, turning parse errors into
 * null, empty sets, empty objects or "". Parsing goes through fromJson, which the list, array and
 * set helpers reach through runtime-built generic types.
 */
package com.garritix.brother.brotheraides.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** JSON helpers on Gson and org.json. Bad input gives null (or an empty object for toJsonObject). */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Type type) {
        try {
            // RuntimeException covers Gson's syntax and type errors; a null or empty string gives
            // null from Gson itself.
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> List<T> parseList(String json, Class<T> cls) {
        // Builds List<cls> at run time because generics are erased. For example, parseList(json,
        // Friend.class) yields List<Friend>.
        return fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }

    public static <T> List<T> parseArray(JSONArray array, Class<T> cls) {
        // The array is written back to text and parsed again with Gson.
        return array == null ? null : parseList(array.toString(), cls);
    }

    /** The set, empty for no or bad input. */
    public static <T> Set<T> toSet(String json, Class<T> cls) {
        Set<T> set = fromJson(json, TypeToken.getParameterized(Set.class, cls).getType());
        return set == null ? new HashSet<T>() : set;
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static JSONObject toJsonObject(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    /** One-entry JSON object text: {"key":"value"}. */
    public static String buildJson(String key, String value) {
        return toJson(Collections.singletonMap(key, value));
    }

    public static String getString(JSONObject object, String key) {
        // optString returns "" for a missing key, matching the result for a null object.
        return object == null ? "" : object.optString(key);
    }

    public static String readRawResource(Context context, int rawId) {
        // rawId must name a raw resource: openRawResource throws Resources.NotFoundException
        // otherwise, and only IOException becomes "" here.
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
