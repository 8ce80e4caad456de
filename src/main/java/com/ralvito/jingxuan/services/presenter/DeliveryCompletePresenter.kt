/*
 * Marks a delivery service order complete by sending its serviceOrderCode to
 * updateDeliverOrderComplete, then tells the attached view whether the request worked. attach
 * stores the view only if it implements the delivery-complete view interface, and ignores other
 * types. start sends nothing while no view is held. The result of the HttpHelper request is not
 * kept here, so disposable stays null, and in practice detach only clears the view.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.contract.DeliveryCompalteContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class DeliveryCompletePresenter : DeliveryCompalteContract.IDeliveryComplatePresenter {

    private var view: DeliveryCompalteContract.IDeliveryCompalteView? = null
    private var disposable: Disposable? = null

    override fun start(serviceOrderCode: String) {
        if (view != null) {
            request(serviceOrderCode)
        }
    }

    override fun request(serviceOrderCode: String) {

        // The code is sent under the key serviceOrderCode. The callback needs the view's context,
        // and the non-null assertion throws if no view is attached.
        HttpHelper.instance.request(HttpHelper.instance.service?.updateDeliverOrderComplete(
                HttpHelper.params.put("serviceOrderCode", serviceOrderCode).map),
                object : BaseHttpCallback<NullDataModel>(view?.context()!!) {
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
                }, AppConfig.isEnabled)

    }

    override fun detach() {
        // Clearing the view first means any later callback, which goes through view?., does
        // nothing.
        view = null
        if (disposable?.isDisposed != null) {
            disposable?.isDisposed
        } else {
            disposable?.dispose()
        }
    }

    override fun attach(view: ContextProvider) {
        if (view is DeliveryCompalteContract.IDeliveryCompalteView) {
            this.view = view
        }
    }


}
