/*
 * Checks that an OS type and an app type were given, then sends them through HttpHelper's
 * queryTerminal call and passes the CheckUpdateModel or a failure message back to the attached
 * view. attach must run before start, because start does nothing while view is null. The
 * Disposable returned by the request is the one that detach disposes.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.CheckUpdateModel
import com.ralvito.jingxuan.services.contract.CheckUpdateContract
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.http.HttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

/**
 * Description:更新Presenter
 */
class CheckUpdatePresenter :CheckUpdateContract.ICheckUpdatePresenter{

    /**
     * Set only by attach. Every callback reads it with a safe call, so a result that arrives while
     * no view is set is dropped.
     */
    private var view: CheckUpdateContract.ICheckUpdateView? = null
    private var disposable: Disposable? = null

    override fun detach() {
        // A subscription is disposed only if it exists and is still live. A null or already
        // disposed one takes the empty branch.
        if (disposable?.isDisposed != false) {

        } else {
            disposable?.dispose()
        }
    }

    override fun attach(view: ContextProvider) {
        // Any other ContextProvider is rejected with an exception rather than stored.
        if (view is CheckUpdateContract.ICheckUpdateView) {
            this.view = view
        } else {
            throw Exception("view must be CheckUpdateContract.ICheckUpdateView")
        }
    }

    override fun start(osType:String,appType:String) {
        this.view?.apply {
            when {
                // The checks run in order and stop at the first empty field, so an empty osType
                // shows its own toast even when appType is empty too. context() is force-unwrapped
                // here.
                osType.isEmpty() -> ToastUtil.showToast(context()!!, "osType不能为空")
                appType.isEmpty() -> ToastUtil.showToast(context()!!, "appType不能为空")
                else -> requestCheckUpdate(osType,appType)
            }
        }
    }

    override fun requestCheckUpdate(osType: String, appType: String) {
        val params = HttpHelper.params
            .put("osType",osType)
            .put("appType",appType)

        // Each call overwrites disposable, so detach disposes only the latest request.
        disposable = HttpHelper.instance.request(
            HttpHelper.instance.service?.queryTerminal(params.map),
            object : HttpCallback<CheckUpdateModel> {
                override fun onSuccess(t: CheckUpdateModel) {
                    view?.onRequestSuccess(t)
                }

                override fun onFailure(s: String?) {
                    view?.onRequestFailed(ToastUtil.orDefault(s))
                }

                // Both failure paths end in onRequestFailed. onFailure sends its text through
                // ToastUtil.orDefault, while this one passes the message as given and drops the
                // code.
                override fun onRequestError(message: String, code: Int) {
                    view?.onRequestFailed(message)
                }
            },
            AppConfig.isEnabled)
    }
}
