/*
 * Binds a phone number to an Alipay account using an auth code, and reports the result to a
 * PhoneBindWxAliContract.View. start checks its inputs and only then calls requestBindAli. The
 * Disposable returned by the request is kept, so detach can cancel it. attach throws
 * IllegalStateException for any other view type instead of ignoring it, so a wrong view fails at
 * once rather than at the first request.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.AlipayLoginParamsModel
import com.ralvito.jingxuan.services.contract.PhoneBindWxAliContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import com.ralvito.jingxuan.services.util.showToast
import io.reactivex.disposables.Disposable

class BindAliPresenter : PhoneBindWxAliContract.IBindAliPresenter {

    private var view: PhoneBindWxAliContract.View? = null
    private var disposable: Disposable? = null

    override fun detach() {
        // This is true when there is no disposable or when it is still live; in the null case the
        // safe call below does nothing.
        if (disposable?.isDisposed != true) {
            disposable?.dispose()
        }
        view = null
    }

    override fun attach(view: ContextProvider) {
        if (view is PhoneBindWxAliContract.View) this.view = view else throw IllegalStateException("params view must is PhoneBindWxAliContract.View")
    }

    /**
     * The checks run in the order authCode, platform, phoneNumber and stop at the first empty
     * value. For example, with an empty authCode and an empty phone number, only the authCode
     * toast appears. Only empty strings are rejected; blank strings pass.
     */
    override fun start(authCode: String, platform: String, phoneNumber: String) {
        if (authCode.isEmpty()) {
            showToast(view?.context()!!, "authCode不能为空")
            return
        }
        if (platform.isEmpty()) {
            showToast(view?.context()!!, "平台ID不能为空")
            return
        }
        if (phoneNumber.isEmpty()) {
            showToast(view?.context()!!, "手机号不能为空")
            return
        }
        requestBindAli(authCode, platform, phoneNumber)
    }

    override fun requestBindAli(authCode: String, platform: String, phoneNumber: String) {
        val params = HttpHelper.params.put("authCode", authCode).put("platform", platform).put("phoneNumber", phoneNumber)

        disposable = HttpHelper.instance.request(HttpHelper.instance.service?.bindAli(params.map),
                object : BaseHttpCallback<AlipayLoginParamsModel>(view?.context()!!) {
                    override fun success(t: AlipayLoginParamsModel) {
                        view?.onBindAliSuccess(t)
                    }

                    override fun failure(reason: String?) {
                    }

                    override fun requestError(message: String, errorCode: Int) {
                        view?.onBindAliFailed(message)
                    }


                }, false)
    }

}
