/*
 * Sends a serviceOrderCode to getDeliveryOrderBool and tells an attached GetDeliveryOrderContract
 * view whether the request succeeded, through getSuccess or through getFail with the error
 * message. The class implements the measure-complete presenter interface, whose start and request
 * both take the order code. attach accepts only the get-delivery-order view and ignores other
 * types, and start does nothing until such a view is held. The returned Disposable is stored, and
 * detach clears the view and then disposes the subscription unless it is already disposed.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.contract.GetDeliveryOrderContract
import com.ralvito.jingxuan.services.contract.MeasureComplateContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class GetDeliveryOrderPresenter : MeasureComplateContract.IMeasureComplatePresenter {
    private var view: GetDeliveryOrderContract.IGetDeliveryOrderVIew? = null

    private var disposable: Disposable? = null

    override fun start(serviceOrderCode: String) {
        if (view != null) {
            request(serviceOrderCode)
        }
    }

    override fun request(serviceOrderCode: String) {
        // The callback takes its context from the view through a non-null assertion, so calling
        // request directly with no view attached throws.
        disposable = HttpHelper.instance.request(HttpHelper.instance.service?.getDeliveryOrderBool(
                HttpHelper.params.put("serviceOrderCode", serviceOrderCode).map),
                object : BaseHttpCallback<NullDataModel>(view?.context()!!) {
                    override fun success(model: NullDataModel) {
                        view?.getSuccess()
                    }

                    // Left empty, so this outcome does not reach the view. Only requestError calls
                    // getFail.
                    override fun failure(msg: String?) {
                    }

                    override fun requestError(msg: String, code: Int) {
                        view?.getFail(msg)
                    }
                }, AppConfig.isEnabled)
    }

    override fun detach() {
        view = null
        // Reading isDisposed in the true branch has no effect, so the net result is that only a
        // live subscription gets disposed, and a null one is skipped by the safe call.
        if (disposable?.isDisposed == true) {
            disposable?.isDisposed
        } else {
            disposable?.dispose()
        }
    }

    override fun attach(view: ContextProvider) {
        if (view is GetDeliveryOrderContract.IGetDeliveryOrderVIew) {
            this.view = view
        }
    }
}
