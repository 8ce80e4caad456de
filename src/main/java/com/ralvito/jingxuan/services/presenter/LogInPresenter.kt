/*
 * Logs a worker in with a phone number and verification code. On success it stores the returned
 * userId and token on App and starts the push alias service. attach requires a LogInContract.View
 * and throws for anything else. start validates the phone number through PhoneUtil and rejects a
 * blank code before calling logIn. logIn keeps the request's Disposable, and detach disposes it
 * before clearing view.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.guide.service.PushSetAliasService
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.LoginModel
import com.ralvito.jingxuan.services.contract.LogInContract
import com.ralvito.jingxuan.services.util.PhoneUtil
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class LogInPresenter : LogInContract.ILoginPresenter {

    /**
     * Only the first failing check shows a toast, and nothing happens unless a view is attached.
     */
    override fun start(phoneNum: String, verifyCode: String) {
        if (view != null) {
            if (!PhoneUtil.isPhoneNumber(phoneNum)) {
                ToastUtil.showToast(view?.context()!!, "手机号输入有误")
            } else if (verifyCode.isBlank()) {
                ToastUtil.showToast(view?.context()!!, "验证码输入有误")
            } else {
                logIn(phoneNum, verifyCode)
            }
        }
    }

    override fun logIn(phoneNum: String, verifyCode: String) {
        val params = HttpHelper.params
                .put("phoneNum", phoneNum)
                .put("verifyCode", verifyCode)
        disposable = HttpHelper.instance.request(HttpHelper.instance.service?.loginWorker(params.map),
                object : BaseHttpCallback<LoginModel>(view?.context()!!) {
                    // This is empty, so onLogInFailure is reached only through requestError.
                    override fun failure(errMsg: String?) {
                    }

                    // Credentials are stored on App before the alias service and onLogInSuccess, so both
                    // already see the new userId and token. context()!! throws if no view is
                    // attached.
                    override fun success(bean: LoginModel) {
                        App.userId = bean.data.user.userId
                        App.token = bean.data.token
                        PushSetAliasService.startService(view?.context()!!)
                        view?.onLogInSuccess()
                    }

                    override fun requestError(errorMsg: String, errorCode: Int) {
                        view?.onLogInFailure(errorMsg)
                    }

                }, false)

    }

    /**
     * The pending request is disposed before view is cleared, and only if it is still live.
     */
    override fun detach() {
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
        }
        this.view = null
    }

    override fun attach(view: ContextProvider) {
        if (view is LogInContract.View) {
            this.view = view
        } else throw IllegalArgumentException("params view must is LogInContract.View")
    }

    /**
     * Other classes can read view, but only attach and detach change it.
     */
    var view: LogInContract.View? = null
        private set
    private var disposable: Disposable? = null
}
