/*
 * showToast is the one place a toast is made, and the Fragment overloads, show and toastI pass
 * their context on to it. The text helpers come down to String?.orDefault, some with a trim, and
 * the list helpers to isEmpty or the List extensions in CommonExtensions.
 */
package com.ralvito.jingxuan.services.util

import android.content.Context
import android.support.v4.app.Fragment
import android.view.WindowManager
import android.widget.Toast

/**
 * Short toasts, plus the null-safe text and list helpers the screens reach under several names.
 * A null context or message shows nothing.
 */
object ToastUtil {

    /**
     * Set by WebViewActivity while its page is open, cleared when it closes.
     */
    @JvmStatic
    var windowManager: WindowManager? = null

    @JvmStatic
    fun showToast(context: Context?, message: String?) {
        // An empty string is not null, so it still shows an empty toast.
        if (context == null || message == null) return
        // The application context is used, so the toast keeps no reference to the calling
        // activity.
        Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT).show()
    }

    fun showToast(fragment: Fragment, message: String?) = showToast(fragment.context, message)

    fun show(context: Context?, message: String?) = showToast(context, message)

    fun show(fragment: Fragment, message: String?) = showToast(fragment.context, message)

    fun toastI(fragment: Fragment, message: String?) = showToast(fragment.context, message)

    fun callPhone(context: Context, phone: String) = com.ralvito.jingxuan.services.util.callPhone(context, phone)

    fun readProtocolFile(context: Context, fileName: String): String = loadText(context, fileName)

    // Text: null or empty gives the default
    fun orDefault(text: String?, default: String = ""): String = text.orDefault(default)

    fun textOrDefault(text: String?, default: String = ""): String = orDefault(text, default)

    fun orEmptyText(text: String?): String = orDefault(text)

    fun notNull(text: String?): String = orDefault(text)

    fun nonNull(text: String?): String = orDefault(text)

    fun orderCodeType(orderCode: String?): String = orDefault(orderCode)

    /**
     * Null gives "", and otherwise surrounding spaces are removed, so " abc " gives "abc".
     */
    fun formatUrl(url: String?): String = orDefault(url).trim()

    fun normalize(text: String): String = text.trim()

    /**
     * Returns the trimmed text, the same as normalize.
     */
    fun isNotEmptyMap(text: String): String = text.trim()

    // Lists: null counts as empty
    fun isEmpty(list: Collection<*>?): Boolean = list == null || list.isEmpty()

    fun isNotEmpty(list: Collection<*>?): Boolean = !isEmpty(list)

    fun isNotEmptyList(list: Collection<*>?): Boolean = !isEmpty(list)

    fun isNotNullOrEmpty(list: Collection<*>?): Boolean = !isEmpty(list)

    fun hasData(list: Collection<*>?): Boolean = !isEmpty(list)

    /**
     * A null list gives a new empty ArrayList, and a non-null list comes back as itself, without a
     * copy.
     */
    fun <T> orDefault(list: List<T>?): List<T> = list.orDefault()

    fun <T> orEmpty(list: List<T>?): List<T> = list.orDefault()

    fun <T> orEmptyList(list: List<T>?): List<T> = list.orDefault()

    /**
     * Returns a new ArrayList, so callers can change it without touching the argument.
     */
    fun <T> copyList(list: List<T>?): List<T> = list.toArrayList()
}
