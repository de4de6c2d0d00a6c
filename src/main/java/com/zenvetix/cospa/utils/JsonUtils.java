/*
 * Shares one Gson instance, with HTML escaping off so characters such as < and & are written as
 * they are. The readers catch every parse or conversion failure and return null or a list, never
 * throwing.
 */
package com.zenvetix.cospa.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson helpers. A text that does not parse gives null (an empty list for fromJsonList).
 */
public class JsonUtils {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> fromJsonList(String json, Class<T> type) {
        List<T> list = new ArrayList<>();
        try {
            // A failure stops the loop but keeps the elements already added: if the third element
            // fails to convert, the first two are returned.
            for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(GSON.fromJson(element, type));
            }
        } catch (Exception e) {
            // not a JSON array: empty list
        }
        return list;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
