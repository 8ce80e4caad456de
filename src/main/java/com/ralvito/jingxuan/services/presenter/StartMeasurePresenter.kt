/*
 * Sends the measure-start update for one service order and reports the outcome to an attached
 * view. attach sets the view, start or requst sends the request, and detach cancels the latest
 * request and forgets the view. The view and the last Disposable are the only state kept.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.contract.StartMeasureContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

/**
 * 开始测量: the worker has reached the site of a measure order.
 */
class StartMeasurePresenter : StartMeasureContract.IStartMeasurePresenter {
    /**
     * Null until attach gets a view of the matching type, and again after detach; the reporting
     * callbacks reach it through view?, so answers that arrive with no view are dropped.
     */
    private var view: StartMeasureContract.IStartMeasureVIew? = null
    private var disposable: Disposable? = null

    /**
     * Does nothing until a matching view is attached, because requst needs that view's context.
     */
    override fun start(serviceOrderCode: String) {
        if (view != null) {
            requst(serviceOrderCode)
        }
    }

    /**
     * Call only with a view attached: the callback takes its context from view?.context()!!, which
     * throws when view is null. On success the view gets operateSuccess, and on requestError it
     * gets operateFail with the message.
     */
    override fun requst(serviceOrderCode: String) {
        val params = HttpHelper.params.put("serviceOrderCode", serviceOrderCode)
        disposable = HttpHelper.instance.request(HttpHelper.instance.service?.updateMeasureOrderStart(params.map),
                object : BaseHttpCallback<NullDataModel>(view?.context()!!) {
                    override fun success(t: NullDataModel) {
                        view?.operateSuccess()
                    }

                    override fun failure(msg: String?) {
                    }

                    override fun requestError(message: String, code: Int) {
                        view?.operateFail(message)
                    }
                }, AppConfig.isEnabled)
    }

    override fun detach() {
        // Disposing before clearing the view stops the pending answer first; because each request
        // overwrites disposable, only the most recent one is cancelled.
        disposable?.dispose()
        view = null
    }

    override fun attach(view: ContextProvider) {
        if (view is StartMeasureContract.IStartMeasureVIew) {
            this.view = view
        }
    }
}
