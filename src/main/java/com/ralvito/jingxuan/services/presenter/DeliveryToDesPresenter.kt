/*
 * Posts a serviceOrderCode to orderStateToDeliver and reports success, or the request-error
 * message, to a DeliveryToDesContract view. The class implements the measure-complete presenter
 * interface. Its attach, however, accepts only a DeliveryToDesContract view and ignores any other
 * type, and start does nothing until such a view is attached. The Disposable returned by the
 * request is not stored, so the work detach does amounts to dropping the view.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.contract.DeliveryToDesContract
import com.ralvito.jingxuan.services.contract.MeasureComplateContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class DeliveryToDesPresenter : MeasureComplateContract.IMeasureComplatePresenter {

    private var view: DeliveryToDesContract.IDeliveryToDesView? = null
    private var disposable: Disposable? = null

    override fun start(serviceOrderCode: String) {
        if (view != null) {
            request(serviceOrderCode)
        }
    }

    override fun request(serviceOrderCode: String) {
        // The order code goes into the params map under serviceOrderCode. The callback context
        // comes from the view through a non-null assertion, so this throws if no view is attached.
        HttpHelper.instance.request(HttpHelper.instance.service?.orderStateToDeliver(HttpHelper.params.put("serviceOrderCode", serviceOrderCode).map),
                object : BaseHttpCallback<NullDataModel>(view?.context()!!){
                    override fun success(model: NullDataModel) {
                        view?.operateSuccess()
                    }

                    // Left empty, so this outcome never reaches the view. Only requestError calls
                    // operateFail.
                    override fun failure(msg: String?) {
                    }

                    override fun requestError(msg: String, code: Int) {
                        view?.operateFail(msg)
                    }
                },AppConfig.isEnabled)
    }

    override fun detach() {
        // Dropped before the disposal check, so any callback that still runs calls nothing.
        view = null
        if (disposable?.isDisposed != null) {
            disposable?.isDisposed
        } else {
            disposable?.dispose()
        }
    }

    override fun attach(view: ContextProvider) {
        if (view is  DeliveryToDesContract.IDeliveryToDesView){
            this.view = view
        }
    }

}
