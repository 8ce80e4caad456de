package com.ralvito.jingxuan.services.util

import android.text.InputFilter

/**
 * Input filters for the name and skill fields.
 */
object InputFilters {

    /**
     * Drops emoji and other symbol characters from what is typed or pasted, keeping the rest.
     */
    fun create(): InputFilter = InputFilter { source, start, end, _, _, _ ->
        val kept = source.subSequence(start, end).filter {
            val type = Character.getType(it)
            type != Character.SURROGATE.toInt() && type != Character.OTHER_SYMBOL.toInt()
        }
        // null keeps the input as it is
        if (kept.length == end - start) null else kept
    }

    fun createFilter(): InputFilter = create()
}
