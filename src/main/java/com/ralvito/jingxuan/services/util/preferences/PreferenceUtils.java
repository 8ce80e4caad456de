/*
 * Reads and writes typed values in named private SharedPreferences files, opening the file by name
 * on each call rather than holding it. Getters return fixed defaults when a key is absent. Every
 * write goes through getEditor and apply, which updates the in-memory values at once and saves to
 * disk in the background.
 */
package com.ralvito.jingxuan.services.util.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PreferenceUtils {
    public static SharedPreferences.Editor getEditor(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
    }

    // String
    public static String getString(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String name, String key, String str) {
        getEditor(context, name).putString(key, str).apply();
    }

    // Boolean
    public static Boolean getBoolean(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String name, String key, Boolean bln) {
        getEditor(context, name).putBoolean(key, bln).apply();
    }

    // Int
    public static int getInt(Context context, String name, String key) {
        // A missing key reads as -1, so a stored -1 cannot be told apart from an absent key;
        // getIntOrDefault lets the caller choose another default.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, -1);
    }

    public static int getIntOrDefault(Context context, String name, String key, int defaultValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String name, String key, int n) {
        getEditor(context, name).putInt(key, n).apply();
    }

    // Float
    public static Float getFloat(Context context, String name, String key) {
        // A missing key reads as 0.0f.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getFloat(key, 0);
    }

    public static void putFloat(Context context, String name, String key, Float f) {
        getEditor(context, name).putFloat(key, f).apply();
    }

    // List
    public static List<String> getStringList(Context context, String name, String key) {
        // String lists are stored as a set, so duplicates are dropped and the original order is
        // not kept; a missing key yields an empty list.
        Set<String> set = context.getSharedPreferences(name, Context.MODE_PRIVATE).getStringSet(key, new HashSet<String>());
        List<String> list = new ArrayList<String>();
        for (String str : set) {
            list.add(str);
        }
        return list;
    }

    public static void putStringList(Context context, String name, String key, List<String> list) {
        Set<String> set = new HashSet<String>();
        for (String str : list) {
            set.add(str);
        }
        getEditor(context, name).putStringSet(key, set).apply();
    }

    public static void clear(Context context, String name) {
        // Removes every key in the named file only; other preference files are untouched.
        getEditor(context, name).clear().apply();
    }
}
