package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.ThirtyWorkerInfoModel
import com.ralvito.jingxuan.services.contract.ThirtyWorkerContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

/**
 * 新入驻师傅: loads the names of the workers who joined lately.
 */
class ThirtyWorkerPresenter : ThirtyWorkerContract.IPresenter {
    private var view: ThirtyWorkerContract.IView? = null
    private var disposable: Disposable? = null

    /**
     * Loads only while a view is attached; showDialog shows the loading dialog.
     */
    fun loadThirtyWorker(showDialog: Boolean) {
        if (view != null) {
            requestThirtyWorker(showDialog)
        }
    }

    /**
     * Loads the list afresh, without the loading dialog: the view replaces its names with each
     * answer.
     */
    fun reload() {
        loadThirtyWorker(false)
    }

    override fun requestThirtyWorker(isShowDialog: Boolean) {
        disposable = HttpHelper.instance.request(HttpHelper.instance.service?.getWorkerName(),
                object : BaseHttpCallback<ThirtyWorkerInfoModel>(view?.context()!!, isShowDialog) {
                    override fun success(t: ThirtyWorkerInfoModel) {
                        view?.onRequestSuccess(t)
                    }

                    override fun failure(msg: String?) {
                    }

                    override fun requestError(message: String, code: Int) {
                        view?.onRequestFailed(message)
                    }
                }, AppConfig.isEnabled)
    }

    override fun detach() {
        disposable?.dispose()
        view = null
    }

    override fun attach(view: ContextProvider) {
        if (view is ThirtyWorkerContract.IView) {
            this.view = view
        }
    }
}
