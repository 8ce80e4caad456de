/*
 * Shows a month calendar of punch dates, marking each punched day with a colored scheme. Paging
 * with the arrows, or any month change the CalendarView reports, makes the lazily created
 * CalendarPresenter request that month's data. The presenter answers through
 * loadCalendarDataSuccess, which rebuilds the scheme map and gives it to the view, or through
 * loadCalendarDataFail, which toasts the message. Selecting a day only rewrites the year and month
 * header.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView
import com.ralvito.calendarview.Calendar
import com.ralvito.calendarview.CalendarView
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.bean.CalendarModel
import com.ralvito.jingxuan.services.contract.CalendarContract
import com.ralvito.jingxuan.services.presenter.CalendarPresenter
import com.ralvito.jingxuan.services.util.DateUtil
import com.ralvito.jingxuan.services.util.ToastUtil
import java.text.ParseException

/**
 * 日历
 */
class CalendarActivity : ToolBarBaseActivity(), CalendarContract.ICalendarView {
    override fun context(): Context {
        return this
    }
    /**
     * Stays null until the first month change creates and attaches it, which is why onDestroy
     * reaches it with a safe call.
     */
    private var calendarPresenter: CalendarPresenter? = null
    /**
     * Holds the day part of the punch being processed and is overwritten on each loop pass.
     */
    private var punchDay: String? = null

    private var currentYear = 0 //年度
    private var currentMonth = 0 //月度
    private var currentDay = 0 //日

    /**
     * Keyed by the Calendar's toString, so two punches on the same day leave one entry. The map is
     * cleared on each load, so it holds only the latest response.
     */
    private var schemeDates: HashMap<String, Calendar>? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setToolbarTitle("接单日历")
        inflateContent(R.layout.activity_calendar)
        initListener()
    }
    override fun onStart() {
        // Refreshed on every onStart.
        super.onStart()
        currentYear = DateUtil.getCurrentYear()
        currentMonth = DateUtil.getCurrentMonth()
        currentDay = DateUtil.getCurrentDay()
    }
    private fun initListener() {
        //选择日期监听
        findViewById<CalendarView>(R.id.calendarView).setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {
            }
            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                // For March 2019 this gives "2019年3月", with the month not zero-padded.
                findViewById<TextView>(R.id.tv_month_day).text = "" + calendar?.getYear() + "年" + calendar?.getMonth() + "月"
            }
        })

        // 上月
        findViewById<ImageView>(R.id.ivPreMonth).setOnClickListener {
            findViewById<CalendarView>(R.id.calendarView).showPreviousMonth()
        }

        //下月
        findViewById<ImageView>(R.id.ivNextMonth).setOnClickListener {
            findViewById<CalendarView>(R.id.calendarView).showNextMonth()
        }

        //监听切换月份 获取数据
        findViewById<CalendarView>(R.id.calendarView).setOnMonthChangeListener { year, month ->

            if (calendarPresenter == null) {
                calendarPresenter = CalendarPresenter()
                calendarPresenter?.attach(this)
            }
            // For year 2019 and month 3 the request date is "2019-3-01 00:00:00", with the month
            // not zero-padded.
            calendarPresenter?.start("$year-$month-01 00:00:00")
        }

    }

    /**
     * The returned Calendar carries only a date and a scheme color, and the color is the whole
     * mark.
     */
    private fun buildScheme(year: Int, month: Int, day: Int, color: Int): Calendar {
        val calendar = Calendar()
        calendar.setYear(year)
        calendar.setMonth(month)
        calendar.setDay(day)
        calendar.setSchemeColor(color)
        return calendar
    }

    /**
     * 本月签到数据加载Success
     */
    @Throws(ParseException::class)
    override fun loadCalendarDataSuccess(calendarModel: CalendarModel) {
        if (schemeDates == null) {
            schemeDates = HashMap()
        }
        schemeDates?.clear()
        // With null or empty data, the map is cleared but setSchemeDate is not called, so the view
        // keeps whatever marks it already shows.
        if (calendarModel.data != null && calendarModel.data.size > 0) {
            val size = calendarModel.data.size
            for (i in 0 until size) {
                // A punchDate such as "2019-03-07 08:30:00" gives "07", which toInt later turns
                // into day 7.
                punchDay = calendarModel.data[i].punchDate.split(" ")[0].split("-")[2]
                // The mark goes on the punch's own year and month ("2019-03-07" gives 2019 and 3)
                val (punchYear, punchMonth) = calendarModel.data[i].punchDate.split("-").take(2).map { it.toInt() }
                //本月数据
                if (DateUtil.isCurrentMonth(DateUtil.parseDate(calendarModel.data[i].punchDate.split(" ")[0]))) {
                    // Only the color differs: white for punches in the current month, color_ff9f00
                    // otherwise. The key is the Calendar's toString.
                    schemeDates?.put(buildScheme(punchYear, punchMonth, punchDay!!.toInt(), ContextCompat.getColor(this, R.color.white)).toString(), buildScheme(punchYear, punchMonth, punchDay!!.toInt(), ContextCompat.getColor(this, R.color.white)))
                }
                //历史月份数据
                else {
                    schemeDates?.put(buildScheme(punchYear, punchMonth, punchDay!!.toInt(), ContextCompat.getColor(this, R.color.color_ff9f00)).toString(), buildScheme(punchYear, punchMonth, punchDay!!.toInt(), ContextCompat.getColor(this, R.color.color_ff9f00)))
                }
            }
            // The whole map is handed over at once and replaces the view's scheme dates.
            findViewById<CalendarView>(R.id.calendarView).setSchemeDate(schemeDates)
        }
    }

    /**
     * 本月签到数据加载fail
     */
    override fun loadCalendarDataFail(message: String) {
        ToastUtil.showToast(this, message)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter's link to this view, if a month change ever created one.
        calendarPresenter?.detach()
    }
}
