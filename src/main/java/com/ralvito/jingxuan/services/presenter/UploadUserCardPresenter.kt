/*
 * Sends three identity card photo values to the server's validatePhoto endpoint once none of them
 * is empty, and reports the result to the attached view. attach accepts only an
 * UploadUserCardContract.IView and throws for any other view. requestUploadCard stores the
 * request's Disposable, and detach disposes it if it is still active.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.contract.UploadUserCardContract
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class UploadUserCardPresenter : UploadUserCardContract.IPresenter {
    private var userCardView: UploadUserCardContract.IView? = null
    private var disposable: Disposable? = null

    override fun start(idCardFront: String, idCardBack: String, userWithCard: String) {
        // One combined check covers all three values, so a single toast is shown for any missing
        // photo. The view is dereferenced with !!, so a view must be attached even when validation
        // fails.
        if (idCardFront.isEmpty() || idCardBack.isEmpty() || userWithCard.isEmpty())
            ToastUtil.showToast(userCardView!!.context()!!, "补全身份证照片")
        else requestUploadCard(idCardFront, idCardBack, userWithCard)
    }

    override fun attach(view: ContextProvider) {
        if (view is UploadUserCardContract.IView) userCardView = view
        else throw Exception("view must be UploadUserCardContract.IView")
    }

    override fun requestUploadCard(idCardFront: String, idCardBack: String, userWithCard: String) {
        val params = HttpHelper.params
                .put("idCardFront", idCardFront)
                .put("idCardBack", idCardBack)
                .put("userWithCard", userWithCard)

        // Needs the view's context to build the callback. On success, the NullDataModel itself is
        // passed on to onRequestSuccess.
        disposable = HttpHelper.instance.request(HttpHelper.instance.service?.validatePhoto(params.map), object : BaseHttpCallback<NullDataModel>(userCardView!!.context()!!) {
            override fun success(t: NullDataModel) {
                userCardView?.onRequestSuccess(t)
            }

            override fun failure(msg: String?) {
            }

            override fun requestError(message: String, code: Int) {
                userCardView?.onRequestFailed(message)
            }
        }, AppConfig.isEnabled)
    }

    override fun detach() {
        // Disposes the Disposable only if it is still active, so calling detach more than once has
        // no further effect.
        disposable?.let {
            if (!it.isDisposed) disposable?.dispose()
        }
    }
}
