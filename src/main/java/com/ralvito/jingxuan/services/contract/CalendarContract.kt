/*
 * Declares a month-based calendar request that takes monthTime as a String, and a view that
 * receives a CalendarModel or an error message.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.CalendarModel
import java.text.ParseException

interface CalendarContract {

    interface ICalendarPresent : Attachable{

        fun start(monthTime: String)

        fun requestCalendarData(monthTime: String)

    }
    interface ICalendarView : ContextProvider{
        @Throws(ParseException::class)
        fun loadCalendarDataSuccess(model: CalendarModel)
        fun loadCalendarDataFail(errorMessage: String)
    }

}
