/*
 * Fetches install type details for type 1 and passes the result to an attached view. attach keeps
 * only IInstallTypeView instances. requste needs a view to be attached first, because building the
 * callback dereferences view?.context()!!. detach disposes disposable and then clears view.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.InstallTypeModel
import com.ralvito.jingxuan.services.contract.InstallTypeContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class InstallTypePresenter : InstallTypeContract.IInstallTypePresent {
    private var view: InstallTypeContract.IInstallTypeView? = null
    private var disposable: Disposable? = null
    override fun detach() {
        disposable?.dispose()
        view = null
    }

    override fun attach(view: ContextProvider) {
        if (view is InstallTypeContract.IInstallTypeView) {
            this.view = view
        }
    }

    override fun requste() {
        // The type parameter is fixed at 1 for every call.
        val params = HttpHelper.params.put("type", 1)
        HttpHelper.instance.request(HttpHelper.instance.service?.getInstallTypeDetails(params.map),
                object : BaseHttpCallback<InstallTypeModel>(view?.context()!!) {
                    override fun success(t: InstallTypeModel) {
                        view?.requsteSuccess(t)
                    }

                    // This is empty, so only requestError calls requsteFail.
                    override fun failure(errMsg: String?) {
                    }

                    override fun requestError(errorMsg: String, errorCode: Int) {
                        view?.requsteFail(errorMsg)
                    }


                }, AppConfig.isEnabled)
    }
}
