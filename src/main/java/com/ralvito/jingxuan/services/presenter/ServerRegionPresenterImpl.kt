/*
 * Fetches the list of service areas from the server and passes the ServerRegionModel, or an error
 * message, to the attached ServerRegionView. attach must come first. loadRegionIfReady sends the
 * request only while a view is set, whereas calling requestServerRegion directly with no view
 * throws NullPointerException. The Disposable of the latest request is kept so detach can cancel
 * it.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.ServerRegionModel
import com.ralvito.jingxuan.services.contract.ServerRegionContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class ServerRegionPresenterImpl : ServerRegionContract.ServerRegionPresenter {

    private var view: ServerRegionContract.ServerRegionView? = null
    private var disposable: Disposable? = null

    override fun loadRegionIfReady() {
        if (view != null) {
            requestServerRegion()
        }
    }

    override fun detach() {
        // Each call to requestServerRegion overwrites disposable, so detach cancels only the most
        // recent request.
        if (disposable?.isDisposed == true) {
        } else {
            disposable?.dispose()
        }
    }

    override fun attach(view: ContextProvider) {
        if (view !is ServerRegionContract.ServerRegionView) throw Exception("view must be ServerRegionContract.ServerRegionView")
        this.view = view
    }

    override fun requestServerRegion() {
        disposable = HttpHelper.instance.request(HttpHelper.instance.service?.getServiceArea(), object : BaseHttpCallback<ServerRegionModel>(view?.context()?: throw NullPointerException()){
            override fun success(t: ServerRegionModel) {
                view?.onRequestRegionSuccess(t)
                return
            }

            // failure is ignored, so the view hears of errors only through requestError.
            override fun failure(msg: String?) {
                return
            }

            override fun requestError(message: String, code: Int) {
                view?.onRequestRegionFailed(message)
                return
            }
        },AppConfig.isEnabled)
    }

}
