/*
 * Loads one page of worker orders filtered by status and sends the result, or the kind of failure,
 * to a bound IOrderView. attach binds only a matching view, start forwards to requstOrderList
 * while one is bound, and detach drops the view so late callbacks are skipped through null-safe
 * calls. The paging values travel as strings exactly as the caller gives them, with no parsing or
 * range check here.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.ReceiveOrderModel
import com.ralvito.jingxuan.services.contract.OrderContract.IOrderPresenter
import com.ralvito.jingxuan.services.contract.OrderContract.IOrderView
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class OrderPresenter : IOrderPresenter {

    private var orderView: IOrderView? = null
    private var disposable: Disposable? = null

    override fun detach() {
        disposable?.dispose()
        orderView = null

    }

    override fun attach(view: ContextProvider) {
        if (view is IOrderView)
            orderView = view
    }

    /**
     * dialog is not read by this presenter; it is only passed through to the BaseHttpCallback
     * constructor.
     */
    override fun start(status: String, pageNum: String, pageSize: String, dialog: Boolean) {
        orderView?.let {
            requstOrderList(status, pageNum, pageSize, dialog)
        }
    }

    override fun requstOrderList(status: String, pageNum: String, pageSize: String, dialog: Boolean) {
        val params = HttpHelper.params
                .put("status", status)
                .put("pageNum", pageNum)
                .put("pageSize", pageSize)
        HttpHelper.instance.request(HttpHelper.instance.service?.listOrderWorker(params.map), object : BaseHttpCallback<ReceiveOrderModel>(orderView!!.context()
                ?: throw NullPointerException(), dialog) {
            @Throws(IllegalAccessException::class, InstantiationException::class)
            override fun success(t: ReceiveOrderModel) {
                orderView?.reqestOrderInfoSuccess(t)
            }

            override fun failure(msg: String?) {
                // Failures are split by exact text: only a message equal to this string goes to
                // noNetwork, and any other text, including null, goes to onfali.
                if (msg == "无网络链接，请检查网络") {
                    orderView?.noNetwork()
                } else {
                    orderView?.onfali()
                }

            }

            // Server-side errors carry a message and a code, but only the message reaches the
            // view.
            override fun requestError(message: String, code: Int) {
                orderView?.reqestOrderInfoFail(message)
            }

        }, AppConfig.isEnabled)
    }
}
