package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import org.jetbrains.anko.internals.AnkoInternals

/* Stand-in for Anko's (org.jetbrains.anko) Context.startActivity and ImageView.imageResource. */

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

/** Write-only: ImageView does not keep the resource id. */
var ImageView.imageResource: Int
    @Deprecated("write-only", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException()
    set(value) = setImageResource(value)
