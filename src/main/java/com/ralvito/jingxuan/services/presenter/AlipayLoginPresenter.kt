/*
 * Signs the user in with an Alipay auth code, then shares the result with the view and with the
 * App fields. attach must run first with a view that implements IAlipayLoginView. The request's
 * callback is built from that view's context, and the !! throws when no view is attached. start
 * only forwards to requstLogin. On success, the token, Alipay user id and nickname are written to
 * App before loginSuccess is called, so the view can read them from App during that call. detach
 * clears the view, so callbacks that arrive later reach no view.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.AliPayLoginModel
import com.ralvito.jingxuan.services.contract.AlipayLoginContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import com.ralvito.jingxuan.services.util.orDefault
import io.reactivex.disposables.Disposable

class AlipayLoginPresenter : AlipayLoginContract.IAlipayLoginPresent {
    private var alipayLoginView: AlipayLoginContract.IAlipayLoginView? = null
    private var disposable: Disposable? = null

    override fun detach() {
        alipayLoginView = null
        disposable?.dispose()
    }

    override fun attach(view: ContextProvider) {
        if (view is AlipayLoginContract.IAlipayLoginView) {
            alipayLoginView = view
        }
    }

    override fun start(platform: String, authCode: String) {
        requstLogin(platform, authCode)
    }

    override fun requstLogin(platform: String, authCode: String) {
        // Platform and auth code are the only parameters sent to loginWithAli.
        val params = HttpHelper.params.put("platform", platform).put("authCode", authCode)
        HttpHelper.instance.request(HttpHelper.instance.service?.loginWithAli(params.map),
                object : BaseHttpCallback<AliPayLoginModel>(alipayLoginView?.context()!!) {
                    override fun success(t: AliPayLoginModel) {
                        App.token = t.data.token.orDefault()
                        App.aliUserid = t.data.user.aliUserid
                        App.aliNickname = t.data.user.aliNickname.orDefault()
                        alipayLoginView?.loginSuccess(t)
                    }

                    override fun failure(reason: String?) {
                    }

                    // Request errors reach the view as loginFail, carrying the callback's message.
                    override fun requestError(message: String, errorCode: Int) {
                        alipayLoginView?.loginFail(message)
                    }

                }, AppConfig.isEnabled)
    }
}
