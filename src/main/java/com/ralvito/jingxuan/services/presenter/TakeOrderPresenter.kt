package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.contract.TakeOrderContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

/**
 * 接单: moves a service order of the worker to the given status ("3" is received). Callers pass
 * (workerId, serverOrderCode, status) in the contract's three places.
 */
class TakeOrderPresenter : TakeOrderContract.ITakeOrderPresenter {
    private var view: TakeOrderContract.ITakeOrderView? = null
    private var disposable: Disposable? = null

    /**
     * Does nothing until a matching view is attached, because takeOrder needs that view's context.
     */
    override fun start(workerId: String, serverOrderCode: String, status: String) {
        if (view != null) {
            takeOrder(workerId, serverOrderCode, status)
        }
    }

    override fun takeOrder(workerId: String, serverOrderCode: String, status: String) {
        val params = HttpHelper.params
                .put("workerId", workerId)
                .put("serverOrderCode", serverOrderCode)
                .put("status", status)
        disposable = HttpHelper.instance.request(HttpHelper.instance.service?.updateWorkerOrderState(params.map),
                object : BaseHttpCallback<NullDataModel>(view?.context()!!) {
                    override fun success(t: NullDataModel) {
                        view?.takeOrderSuccess(t)
                    }

                    override fun failure(msg: String?) {
                        view?.onfali()
                    }

                    // The code goes on too: 10094 means the order is no longer available.
                    override fun requestError(message: String, code: Int) {
                        view?.takeOrderFail(message, code)
                    }
                }, AppConfig.isEnabled)
    }

    override fun detach() {
        disposable?.dispose()
        view = null
    }

    override fun attach(view: ContextProvider) {
        if (view is TakeOrderContract.ITakeOrderView) {
            this.view = view
        }
    }
}
