/*
 * Loads the home page message list and forwards it to an attached view through getMessageSuccess
 * or getMessageFail. attach keeps only IHomePageMessageView instances and silently ignores any
 * other ContextProvider. start issues the request only when a view is present and passes
 * showProgress through to the callback. detach clears view, so later callbacks that go through
 * view?. reach nothing.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.HomePageMessageModel
import com.ralvito.jingxuan.services.contract.HomePageMessageContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class HomePageMessagePresenter : HomePageMessageContract.IHomePageMessagePresenter {
    private var view: HomePageMessageContract.IHomePageMessageView? = null
    private var disposable: Disposable? = null
    override fun requstMessage(showProgress: Boolean) {
        // The request sends HttpHelper.params.map with no keys added here, and AppConfig.isEnabled
        // is passed as the final argument.
        HttpHelper.instance.request(HttpHelper.instance.service?.listCycleWorkerInfo(HttpHelper.params.map),
                object : BaseHttpCallback<HomePageMessageModel>(view?.context()!!, showProgress) {
                    override fun success(t: HomePageMessageModel) {
                        view?.getMessageSuccess(t)
                    }

                    // This callback is empty, so only requestError reports a failure to the view.
                    override fun failure(errMsg: String?) {
                    }

                    override fun requestError(errorMsg: String, code: Int) {
                        view?.getMessageFail(errorMsg)
                    }


                }, AppConfig.isEnabled)
    }

    override fun start(showProgress : Boolean) {
        if (view != null) {
            requstMessage(showProgress)
        }
    }

    override fun detach() {
        view = null
        // only reads the disposed state; nothing is disposed here
        disposable?.isDisposed ?: disposable?.isDisposed
    }

    override fun attach(view: ContextProvider) {
        if (view is HomePageMessageContract.IHomePageMessageView) {
            this.view = view
        }
    }
}
