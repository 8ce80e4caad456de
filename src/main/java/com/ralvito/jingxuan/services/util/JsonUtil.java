/*
 * Parses a JSON string into an instance of the given class with a new Gson.
 */
package com.ralvito.jingxuan.services.util;

import com.google.gson.Gson;

/**
 * JSON util
 */
public class JsonUtil {

    public static <T> T fromJson(String json, Class<T> classOfT) {
        Gson gson = new Gson();
        return gson.fromJson(json, classOfT);
    }
}
