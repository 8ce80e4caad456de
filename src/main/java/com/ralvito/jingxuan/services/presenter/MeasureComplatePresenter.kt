/*
 * Posts a serviceOrderCode to the updateMeasureOrderComplete endpoint and tells the attached view
 * whether the call succeeded. start sends only while a view is attached, and every failure path
 * ends in operateFail. A null failure message becomes an empty string through orEmpty.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.contract.MeasureComplateContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class MeasureComplatePresenter:MeasureComplateContract.IMeasureComplatePresenter {
    /**
     * Set by attach only for an IMeasureComplateView; detach clears it, so callbacks that arrive
     * later reach no view.
     */
    private var view:MeasureComplateContract.IMeasureComplateView? =null
    private var disposable:Disposable? =null


    override fun start(serviceOrderCode: String) {
        if (null != view ){
            request(serviceOrderCode)
        }
    }

    override fun request(serviceOrderCode: String) {
        // The callback is built from view?.context()!!, so calling request directly with no
        // attached view throws NullPointerException.
        HttpHelper.instance.request(HttpHelper.instance.service?.updateMeasureOrderComplete(
                HttpHelper.params.put("serviceOrderCode",serviceOrderCode).map), object :BaseHttpCallback<NullDataModel>(view?.context()!!) {
            override fun success(t: NullDataModel) {
                view?.operateSuccess()
            }

            override fun failure(msg: String?) {
                view?.operateFail(msg.orEmpty())
            }

            override fun requestError(message: String, code: Int) {
               view?.operateFail(message)
            }
        },AppConfig.isEnabled)

    }
    override fun detach() {
        view = null
        if (null != disposable){
            disposable?.isDisposed
        }else{
            if (disposable!= null) {
                disposable?.dispose()
            }
        }
        }

    override fun attach(view: ContextProvider) {
        if (view is MeasureComplateContract.IMeasureComplateView){
            this.view = view
        }
    }
}
