/*
 * Sends one update for a service order code and tells a bound IPrePareToInstallView whether it
 * worked. start sends only while a view is attached, request builds its single-parameter body
 * inline, and results reach the view through null-safe calls, so a detached view gets nothing.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.contract.PrePareToInstallContract
import com.ralvito.jingxuan.services.contract.PrePareToInstallContract.IPrePareToInstallView
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class PrePareToInstallPresenter : PrePareToInstallContract.IPrePareToInstallPresenter {
    private var prePareToInstallView: IPrePareToInstallView? = null
    private var disposable: Disposable? = null

    override fun start(serviceOrderCode: String) {
        prePareToInstallView?.let {
            request(serviceOrderCode)

        }
    }

    override fun request(serviceOrderCode: String) {
        // The view's context must be non-null or a NullPointerException is thrown here, before the
        // request is sent; on success the NullDataModel result is not read, only operateSuccess is
        // called.
        HttpHelper.instance.request(HttpHelper.instance.service?.updatePrepareRoadWork(HttpHelper.params.put("serviceOrderCode", serviceOrderCode).map), object : BaseHttpCallback<NullDataModel>(prePareToInstallView!!.context()
                ?: throw NullPointerException()) {
            override fun success(t: NullDataModel) {

                prePareToInstallView?.operateSuccess()
            }

            // Only the message is forwarded to the view; the error code is dropped.
            override fun requestError(message: String, code: Int) {
                prePareToInstallView?.operateFail(message)
            }

            override fun failure(msg: String?) {

            }

        }, AppConfig.isEnabled)
    }

    override fun detach() {
        prePareToInstallView = null
        disposable?.isDisposed ?: disposable?.dispose()
    }

    override fun attach(view: ContextProvider) {
        if (view is IPrePareToInstallView) prePareToInstallView = view
    }
}
