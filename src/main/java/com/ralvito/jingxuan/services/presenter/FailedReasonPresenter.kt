/*
 * Loads the no-pass reason from getNoPassReason, which takes no parameters, and hands either the
 * resulting WorkerStateModel or the request-error message to an attached failed-reason view.
 * reload is the guarded entry point: it requests only while a view is attached. Calling
 * requestFailedReason directly with no view throws, because of the non-null assertion on the
 * view's context. detach disposes the subscription before clearing the view.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.WorkerStateModel
import com.ralvito.jingxuan.services.contract.FailedReasonContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class FailedReasonPresenter : FailedReasonContract.IFailedReasonPresent {
    private var view: FailedReasonContract.IFailedReasonView? = null
    private var disposable: Disposable? = null
    /**
     * Not part of the contract, so a caller needs this concrete type to use it.
     */
    fun reload() {
        if (view != null) {
            requestFailedReason()
        }
    }

    override fun detach() {
        // Called with no state check, since disposing an already disposed RxJava Disposable has no
        // effect and a null one is skipped.
        disposable?.dispose()
        view = null
    }

    override fun attach(view: ContextProvider) {
        if (view is FailedReasonContract.IFailedReasonView) {
            this.view = view
        }
    }

    override fun requestFailedReason() {

        val observable = HttpHelper.instance.service?.getNoPassReason()
        disposable = HttpHelper.instance.request(observable, object : BaseHttpCallback<WorkerStateModel>(view?.context()!!) {
            override fun success(model: WorkerStateModel) {
                view?.loadFailedReasonSuccess(model)
            }

            // Left empty, so this outcome never calls loadFailedReasonFail.
            override fun failure(msg: String?) {
            }

            override fun requestError(msg: String, code: Int) {
                view?.loadFailedReasonFail(msg)
            }
        }, AppConfig.isEnabled)

    }
}
