/*
 * Sends the worker logout request with a Boolean workFlag, then reports the result to an attached
 * exit view. attach throws if it is given a ContextProvider that is not an
 * IExitContract.IExitView, so a wrong screen fails at attach time rather than later. start skips
 * the request while no view is held. detach disposes the kept Disposable unless it is already
 * disposed, but does not clear the view.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.contract.IExitContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class ExitPresenter : IExitContract.IExitPresenter {

    private var view: IExitContract.IExitView? = null
    private var disposable: Disposable? = null

    /**
     * isToPause is forwarded unchanged and ends up as the workFlag parameter.
     */
    override fun start(isToPause:Boolean) {
        if (view!=null){
            requestExit(isToPause)
        }
    }


    override fun detach() {
        // Reading isDisposed in the true branch has no effect, so only an active subscription is
        // disposed, and a null one is skipped.
        if (disposable?.isDisposed==true){
            disposable?.isDisposed
        }else{
            disposable?.dispose()
        }
    }


    override fun attach(view: ContextProvider) {
        if (view is IExitContract.IExitView){
            this.view = view
        }else{
            throw Exception("view must be IExitContract.IView")
        }
    }




    /**
     * 退出
     */
    override fun requestExit(isToPause:Boolean) {
        // The flag goes into the map as a Boolean, not as a string.
        val params = HttpHelper.params.put("workFlag",isToPause)
        val observable = HttpHelper.instance.service?.workerLogout(params.map)
        disposable = HttpHelper.instance.request(
                observable,object : BaseHttpCallback<NullDataModel>(view?.context()!!){
            override fun success(model: NullDataModel) {
                view?.onRequestExitSuccess(model)
            }

            // Left empty, so this outcome does not reach the view. Only requestError calls
            // onRequestExitFailed.
            override fun failure(msg: String?) {
            }

            override fun requestError(msg: String, code: Int) {
                view?.onRequestExitFailed(msg)
            }
        }, AppConfig.isEnabled)
    }
}
