/*
 * Loads service counts from the server for an IServiceCountView, with the progress flag chosen on
 * each call. onStart loads with false and reload lets the caller pick; both go through
 * loadServiceCount, which throws NullPointerException if no view is attached. detach cancels the
 * last request and drops the view, so later callbacks reach nothing.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.ServiceCountModule
import com.ralvito.jingxuan.services.contract.ServiceCountContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class ServiceCountPresenterImpl : ServiceCountContract.IServiceCountPresent {
    private var view: ServiceCountContract.IServiceCountView? = null
    private var disposable: Disposable?=null

    override fun onStart() {
        loadServiceCount(false)
    }

    /**
     * reload(true) passes true through to BaseHttpCallback's second argument, unlike onStart,
     * which always passes false.
     */
    fun reload(showProgress: Boolean) {
        loadServiceCount(showProgress)
    }

    override fun loadServiceCount(showProgress: Boolean) {
        val request = HttpHelper.instance.service?.listServiceCount()
        disposable = HttpHelper.instance.request(request, object : BaseHttpCallback<ServiceCountModule>(
            view?.context()?:throw NullPointerException(),showProgress){
            override fun requestError(message: String, code: Int) {
                view?.loadFail(message)
            }

            override fun success(t: ServiceCountModule) {
                view?.loadSuccess(t)
            }

            override fun failure(msg: String?) {
            }

        },AppConfig.isEnabled)

    }

    override fun detach() {
        disposable?.dispose()
        view = null
    }

    override fun attach(view: ContextProvider) {
        // A view of another type is ignored without error, leaving view null, so a later load
        // throws NullPointerException.
        if (view is ServiceCountContract.IServiceCountView) {
            this.view = view
        }
    }
}
