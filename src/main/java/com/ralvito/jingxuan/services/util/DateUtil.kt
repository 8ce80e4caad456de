/*
 * Reads today's year, month and day from a fresh default Calendar and parses dates in yyyy-MM-dd
 * form. Each call builds its own Calendar or SimpleDateFormat, so no formatter is shared between
 * threads.
 */
package com.ralvito.jingxuan.services.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtil {

    fun getCurrentYear(): Int = Calendar.getInstance().get(Calendar.YEAR)

    /**
     * 1 to 12, as the calendar view counts months.
     */
    fun getCurrentMonth(): Int = Calendar.getInstance().get(Calendar.MONTH) + 1

    fun getCurrentDay(): Int = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

    /**
     * Parses "yyyy-MM-dd"; text that does not parse gives null.
     */
    fun parseDate(date: String): Date? =
            try {
                // The formatter is lenient by default, so an out-of-range month such as 13 rolls
                // into the next year instead of failing.
                SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date)
            } catch (e: Exception) {
                null
            }

    fun isCurrentMonth(date: Date?): Boolean {
        if (date == null) return false
        val day = Calendar.getInstance().apply { time = date }
        // Calendar months start at 0, so 1 is added to match getCurrentMonth; the day and the time
        // of day are ignored.
        return day.get(Calendar.YEAR) == getCurrentYear() && day.get(Calendar.MONTH) + 1 == getCurrentMonth()
    }
}
