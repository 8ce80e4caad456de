/*
 * Fetches one order's details for a view and routes the outcome back to it. A view is bound by
 * attach only if it implements IOrderDetailsView, and start sends the request only while such a
 * view is bound. detach clears the reference, so results that arrive later do nothing, because
 * each callback reaches the view through a null-safe call.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.OrderDetailsModel
import com.ralvito.jingxuan.services.contract.OrderDetailsContract.IOrderDetailsPresenter
import com.ralvito.jingxuan.services.contract.OrderDetailsContract.IOrderDetailsView
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class OrderDetailsPresenter : IOrderDetailsPresenter {
    private var orderDetailsView: IOrderDetailsView? = null
    private var disposable: Disposable? = null

    override fun detach() {
        disposable?.dispose()
        orderDetailsView = null
    }

    override fun attach(view: ContextProvider) {
        // Any other ContextProvider is ignored silently and the current view stays as it was, so
        // an unbound presenter sends nothing on start.
        if (view is IOrderDetailsView) {
            this.orderDetailsView = view
        }
    }

    override fun start(orderId: String) {

        if (orderDetailsView != null) {
            requstOrderDetails(orderId)
        }
    }

    override fun requstOrderDetails(id: String) {
        val params = HttpHelper.params.put("id", id)
        // The callback is built with the view's context; a null context throws before the request
        // is made.
        HttpHelper.instance.request(HttpHelper.instance.service?.getOrderDetailsById(params.map), object : BaseHttpCallback<OrderDetailsModel>(orderDetailsView!!.context() ?: throw NullPointerException()) {

            override fun success(t: OrderDetailsModel) {
                orderDetailsView?.onRequstSuccess(t.data)
            }

            override fun requestError(message: String, code: Int) {
                orderDetailsView?.onRequstFail(message)
            }

            // A null message becomes an empty string, so onRequstFail always receives a non-null
            // String.
            override fun failure(msg: String?) {
                orderDetailsView?.onRequstFail(msg.orEmpty())
            }


        }, AppConfig.isEnabled)
    }


}
