/*
 * Loads one service order's details by its code and passes the ServiceRecordDetailModel, or an
 * error message, to the attached ServiceDetailView. attach throws IllegalArgumentException for any
 * other ContextProvider, and start only delegates to loadInfo. detach cancels a pending request
 * and clears view, so a response that arrives later calls nothing on the view.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.ServiceRecordDetailModel
import com.ralvito.jingxuan.services.contract.ServiceDetailContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

/**
 * 订单详情Presenter
 */
class ServiceDetailPresenterImpl : ServiceDetailContract.ServiceDetailPresenter {
    /**
     * Other code can read this property, but only attach and detach can set it.
     */
    var view: ServiceDetailContract.ServiceDetailView? = null
        private set
    private var disposable: Disposable?=null
    override fun attach(view: ContextProvider) {
        if (view !is ServiceDetailContract.ServiceDetailView) throw IllegalArgumentException("params view must is LogInContract.View")
        this.view = view
    }

    override fun start(serviceOrderCode: String) {
        loadInfo(serviceOrderCode)
    }

    override fun loadInfo(serviceOrderCode: String) {
        // The order code is the only request parameter and is sent under the key serviceOrderCode.
        val params = HttpHelper.params.put("serviceOrderCode",serviceOrderCode)
        // A view must be attached here: if view is null, building the callback throws
        // NullPointerException before any request is sent.
        disposable = HttpHelper.instance.request(HttpHelper.instance.service?.getServiceDetails(params.map), object : BaseHttpCallback<ServiceRecordDetailModel>(view?.context()?:throw NullPointerException()){
            override fun success(t: ServiceRecordDetailModel) {
                view?.onLoadInfoSuccess(t)
            }

            override fun failure(msg: String?) {
                return
            }

            override fun requestError(message: String, code: Int) {
                view?.onLoadInfoFailure(message)
            }

        },AppConfig.isEnabled)
    }

    override fun detach() {
        if (disposable?.isDisposed == true){
        }else{
            disposable?.dispose()
        }
        view = null
    }


}
