/*
 * Checks that the calendar screen marks the days on which orders were taken, in the current month
 * and the previous one, as the month buttons move between them. marks() reads the calendar's day
 * cells and collects each tagged cell with a coloured background. The test compares that map with
 * the days expected for the shown month.
 */
package com.ralvito.jingxuan.services.orders

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvito.calendarview.CalendarView
import com.ralvito.jingxuan.services.AppTest
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.ui.activity.CalendarActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.LocalDate

class CalendarTest : AppTest() {

    /** the days of the shown month filled with a mark, with the mark's colour */
    private fun marks(calendar: CalendarView): Map<Int, Int> {
        val marks = HashMap<Int, Int>()
        // Child 0 is skipped; each later child is a row whose children are day cells.
        for (r in 1 until calendar.childCount) for (cell in (calendar.getChildAt(r) as ViewGroup).run { (0 until childCount).map { getChildAt(it) } }) {
            // A background that is not a GradientDrawable, or has no colour, counts as
            // transparent.
            val color = (cell.background as? GradientDrawable)?.color?.defaultColor ?: Color.TRANSPARENT
            // The cell's tag is its day number; only tagged, coloured cells count.
            if (cell.tag != null && color != Color.TRANSPARENT) marks[cell.tag as Int] = color
        }
        return marks
    }

    @Test
    fun daysOrdersWereTakenAreMarkedOnTheirOwnDaysMonthByMonth() {
        loginAs("13800000001")
        val screen = open(CalendarActivity::class.java)
        val calendar = screen.findViewById<CalendarView>(R.id.calendarView)
        val title = screen.findViewById<TextView>(R.id.tv_month_day)
        // Days back from today that should be marked; 35 days back can land two months back,
        // outside both months shown.
        val punches = listOf(0L, 1, 2, 4, 7, 35).map { LocalDate.now().minusDays(it) }
        val white = ContextCompat.getColor(screen, R.color.white)
        val orange = ContextCompat.getColor(screen, R.color.color_ff9f00)
        val now = LocalDate.now()
        // this month, the previous one, and back again
        for ((month, color, button) in listOf(Triple(now, white, R.id.ivPreMonth), Triple(now.minusMonths(1), orange, R.id.ivNextMonth), Triple(now, white, 0))) {
            assertEquals("${month.year}年${month.monthValue}月", title.text.toString())
            // Example: if today were the 10th, this month expects 10, 9, 8, 6 and 3, and 35 days
            // back falls in the previous month.
            val days = punches.filter { it.year == month.year && it.month == month.month }.associate { it.dayOfMonth to color }
            waitUntil { marks(calendar) == days }
            if (button != 0) screen.findViewById<View>(button).performClick()
        }
    }
}
