/*
 * Cancels a service order for a worker. start forwards to cancelOrder only while a view is
 * attached. cancelOrder posts the worker id, order code and remark, then reports success, or the
 * message and error code, back through getView.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.TakeOrderModel
import com.ralvito.jingxuan.services.contract.CancelOrderContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper

class CancelOrderPresenter : CancelOrderContract.ICancelOrderPresenter {

  private var view: CancelOrderContract.IOrderOperatorView? = null

  fun getView(): CancelOrderContract.IOrderOperatorView? {
    return view
  }

  override fun detach() {

  }

  /**
   * A view of any other type is ignored, and start then does nothing.
   */
  override fun attach(view: ContextProvider) {
    if (view is CancelOrderContract.IOrderOperatorView) {
      this.view = view
    }
  }

  override fun start(workerId: String, serviceOrderCode: String, remark: String) {
    view?.run {
      cancelOrder(workerId, serviceOrderCode, remark)
    }
  }

  override fun cancelOrder(workerId: String, serviceOrderCode: String, remark: String) {
    val params = HttpHelper.params
    val map = params.put("workerId", workerId)
        .put("serverOrderCode", serviceOrderCode)
        .put("remark", remark)
        .map

    val observable = HttpHelper.instance.service?.cancelOrder(map)
    HttpHelper.instance.request(observable, object : BaseHttpCallback<TakeOrderModel>(
        view?.context()!!) {
      // The TakeOrderModel content is not read; success is only reported to the view.
      override fun success(t: TakeOrderModel) {
        getView()?.run {
          cancelOrderSuccess()
        }
      }

      override fun failure(msg: String?) {
      }

      // Both the message and the error code are passed on, so the view can react to specific
      // codes.
      override fun requestError(message: String, errCode: Int) {
        getView()?.run {
          cancelOrderFail(message, errCode)
        }
      }

    }, AppConfig.isEnabled)
  }

}
