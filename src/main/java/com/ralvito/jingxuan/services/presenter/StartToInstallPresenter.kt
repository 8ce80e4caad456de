/*
 * Sends the start-of-work update for one install order and reports the outcome to an attached
 * view. attach sets the view, start or request sends the update, and detach cancels the latest
 * request and forgets the view. The view and the last Disposable are the only state kept.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.contract.StartToInstallContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

/**
 * 开始施工: the worker starts the work of an install order.
 */
class StartToInstallPresenter : StartToInstallContract.IStartToInstallPresenter {
    private var view: StartToInstallContract.IStartToInstallView? = null
    /**
     * Overwritten by each request, so detach disposes only the most recent one.
     */
    private var disposable: Disposable? = null

    /**
     * Does nothing until a matching view is attached, because request needs that view's context.
     */
    override fun start(serviceOrderCode: String) {
        if (view != null) {
            request(serviceOrderCode)
        }
    }

    /**
     * Call only with a view attached: the callback takes its context from view?.context()!!, which
     * throws when view is null. On success the view gets operateSuccess, and on requestError it
     * gets operateFail with the message.
     */
    override fun request(serviceOrderCode: String) {
        val params = HttpHelper.params.put("serviceOrderCode", serviceOrderCode)
        disposable = HttpHelper.instance.request(HttpHelper.instance.service?.updateInstallOrderRoadWork(params.map),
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
        // Disposing first stops the pending answer; the callbacks reach the view through view?, so
        // clearing it also drops anything that still arrives.
        disposable?.dispose()
        view = null
    }

    override fun attach(view: ContextProvider) {
        if (view is StartToInstallContract.IStartToInstallView) {
            this.view = view
        }
    }
}
