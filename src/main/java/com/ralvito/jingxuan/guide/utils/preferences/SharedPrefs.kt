/*
 * Gives a thin facade over PreferenceUtils that binds every read and write to the application
 * context and one fixed preferences file name, so callers pass only a key. Getters and setters
 * pair by type, and getIntOrDefault lets the caller choose the fallback value.
 */
package com.ralvito.jingxuan.guide.utils.preferences

import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.util.preferences.PreferenceUtils

object SharedPrefs {

    fun getString(name: String) = PreferenceUtils.getString(App.appContext(), "jxservices_sp", name)

    fun putString(name: String, value: String) = PreferenceUtils.putString(App.appContext(), "jxservices_sp", name, value)

    /**
     * The Boolean and Float getters are typed nullable, unlike getInt, so callers must handle a
     * null result.
     */
    fun getBoolean(name: String): Boolean? = PreferenceUtils.getBoolean(App.appContext(), "jxservices_sp", name)

    fun putBoolean(name: String, value: Boolean) = PreferenceUtils.putBoolean(App.appContext(), "jxservices_sp", name, value)

    fun getInt(name: String): Int = PreferenceUtils.getInt(App.appContext(), "jxservices_sp", name)

    fun getIntOrDefault(name: String, defValue: Int): Int = PreferenceUtils.getIntOrDefault(App.appContext(), "jxservices_sp", name, defValue)

    fun putInt(name: String, value: Int) = PreferenceUtils.putInt(App.appContext(), "jxservices_sp", name, value)

    fun getFloat(name: String): Float? = PreferenceUtils.getFloat(App.appContext(), "jxservices_sp", name)

    fun putFloat(name: String, value: Float) = PreferenceUtils.putFloat(App.appContext(), "jxservices_sp", name, value)

    fun getStringList(name: String): MutableList<String> = PreferenceUtils.getStringList(App.appContext(), "jxservices_sp", name)

    fun putStringList(name: String, value: MutableList<String>) = PreferenceUtils.putStringList(App.appContext(), "jxservices_sp", name, value)

    /**
     * This takes only the shared file name, with no key, so it is not limited to any single entry.
     */
    fun clear() = PreferenceUtils.clear(App.appContext(), "jxservices_sp")

}
