/*
 * Top-level helpers that forward to ToastUtil and NumberFormatter or wrap small platform calls:
 * toasts, dialing, reading asset text, null-safe strings and lists, visibility and tag labels.
 * Several names here do the same thing; hasContent, isNotEmpty, hasItems and isNotNullOrEmpty all
 * return ToastUtil.isNotEmpty. None of the helpers keeps state.
 */
package com.ralvito.jingxuan.services.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.ui.view.TagContainerLayout

fun showToast(context: Context, message: String?) = ToastUtil.showToast(context, message)

/**
 * Fragment.context is null once the fragment is detached, and ToastUtil.showToast then shows
 * nothing.
 */
fun Fragment.showToast(message: String?) = ToastUtil.showToast(context, message)

fun show(context: Context, message: String?) = ToastUtil.showToast(context, message)

/**
 * Opens the dialer with the number filled in; the user places the call.
 */
fun callPhone(context: Context, phone: String) {
    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
    // The platform only lets a context that is not an Activity start an activity when it asks for
    // a new task.
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/**
 * The whole text of an asset file, read as UTF-8.
 */
fun loadText(context: Context, fileName: String): String =
        context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }

fun formatDecimal(number: Double): String = NumberFormatter.formatDecimal(number)

/**
 * Null gives an empty string, and otherwise only surrounding whitespace goes, so " A12 " gives
 * "A12".
 */
fun String?.formatOrderCode(): String = orEmpty().trim()

/**
 * Only null or a length of 0 takes the default, so a blank " " is returned unchanged.
 */
fun String?.orDefault(default: String = ""): String = if (isNullOrEmpty()) default else this

/**
 * A null list gives a new empty ArrayList, so callers may cast the result to ArrayList.
 */
fun <T> List<T>?.orDefault(): List<T> = this ?: ArrayList()

fun <T> orEmpty(list: List<T>?): List<T> = list.orDefault()

fun <T> List<T>?.orEmptyList(): List<T> = orDefault()

/**
 * The result is always a new list, so changing it leaves the argument alone, and null gives an
 * empty one.
 */
fun <T> List<T>?.toArrayList(): ArrayList<T> = ArrayList(this ?: emptyList())

fun hasContent(list: Collection<*>?): Boolean = ToastUtil.isNotEmpty(list)

fun isNotEmpty(list: Collection<*>?): Boolean = ToastUtil.isNotEmpty(list)

fun Collection<*>?.hasItems(): Boolean = ToastUtil.isNotEmpty(this)

fun Collection<*>?.isNotNullOrEmpty(): Boolean = ToastUtil.isNotEmpty(this)

fun Collection<*>?.isListEmpty(): Boolean = ToastUtil.isEmpty(this)

/**
 * context is not used, and every view given gets the same visibility.
 */
fun setViewsVisibility(context: Context, visibility: Int, vararg views: View) {
    views.forEach { it.visibility = visibility }
}

/**
 * Replaces the shown tags with one label per item.
 */
fun TagContainerLayout.setTags(tags: ArrayList<*>) {
    // Clearing first means a second call replaces the labels instead of adding to them, and an
    // empty list leaves the container empty.
    removeAllViews()
    // 6 dp in pixels for this screen, for example 12 at density 2; the top and bottom padding get
    // half of it.
    val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics).toInt()
    tags.forEach {
        addView(TextView(context).apply {
            // Each item shows its toString, so items that are not strings need a readable one.
            text = it.toString()
            setPadding(padding, padding / 2, padding, padding / 2)
            setBackgroundResource(R.drawable.bg_tag_shape)
        })
    }
}
