/*
 * Loads calendar data for one month. start does nothing when no view is attached, shows a toast
 * for an empty month string, and otherwise calls requestCalendarData. That method fetches the
 * month through HttpHelper and reports either the model or the error message to the view. detach
 * disposes the request and clears the view.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.CalendarModel
import com.ralvito.jingxuan.services.contract.CalendarContract
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class CalendarPresenter : CalendarContract.ICalendarPresent {

  private var view: CalendarContract.ICalendarView? = null
  private var disposable: Disposable? = null

  override fun detach() {
    // Disposed whether or not it has already finished; a null handle is skipped.
    disposable?.run {
      dispose()
    }
    view = null
  }

  /**
   * Any other view type is ignored, which leaves view null so start does nothing.
   */
  override fun attach(view: ContextProvider) {
    if (view is CalendarContract.ICalendarView) {
      this.view = view
    }
  }

  override fun start(monthTime: String) {
    view?.run {
      if (monthTime.isEmpty()) {
        // Inside run, context() is the attached view's own context.
        ToastUtil.showToast(context()!!, "当前时间不能为空")
      } else {
        requestCalendarData(monthTime)
      }
    }

  }

  override fun requestCalendarData(monthTime: String) {
    val observable = HttpHelper.instance.service?.getCalendarByMonth(monthTime)
    disposable = HttpHelper.instance.request(observable, object : BaseHttpCallback<CalendarModel>(
        view?.context()!!) {
      override fun success(t: CalendarModel) {
        view?.loadCalendarDataSuccess(t)
      }

      // Failures are ignored; only requestError reaches the view.
      override fun failure(msg: String?) {
      }

      override fun requestError(message: String, errCode: Int) {
        view?.loadCalendarDataFail(message)
      }

    }, AppConfig.isEnabled)
  }

}
