/*
 * Exchanges a WeChat code for a session and stores the returned identity in App before notifying
 * the LogInContract.View. start rejects an empty code or platform with a toast, checking code
 * first, then calls requestWeChatLogin. detach cancels the stored request while it is still live
 * and then clears the view. attach silently ignores a view of another type, which leaves view
 * null; every later view?.context()!! then throws.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.WeChatLoginModel
import com.ralvito.jingxuan.services.contract.LogInContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import com.ralvito.jingxuan.services.util.orDefault
import com.ralvito.jingxuan.services.util.showToast
import io.reactivex.disposables.Disposable

class WeChatLoginPresenter : LogInContract.IWeChatLoginPresenter {


    private var view: LogInContract.View? = null
    private var disposable: Disposable? = null


    override fun detach() {
        if (disposable?.isDisposed != true) {
            disposable?.dispose()
        }
        view = null


    }

    override fun attach(view: ContextProvider) {
        if (view is LogInContract.View) this.view = view
    }

    override fun start(code: String, platform: String) {
        if (code.isEmpty()) {
            showToast(view?.context()!!, "code不能为空")
            return
        }
        if (platform.isEmpty()) {
            showToast(view?.context()!!, "平台标识不能为空")
            return
        }
        requestWeChatLogin(code, platform)
    }

    override fun requestWeChatLogin(code: String, platform: String) {

        val paramMap = HttpHelper.params.put("code", code).put("platform", platform).map

        this.disposable = HttpHelper.instance.request(HttpHelper.instance.service?.loginWithWechat(paramMap),
                object : BaseHttpCallback<WeChatLoginModel>(view?.context()!!) {
                    override fun success(t: WeChatLoginModel) {

                        // Token, nickname, openid and unionid are saved before
                        // onRequestWeChatLoginSuccess, so the view can read them from App during
                        // that call.
                        App.token = t.data.token.orDefault()
                        App.wechatNickname = t.data.user.wechatNickname
                        App.wechatOpenid = t.data.user.wechatOpenid
                        App.wechatUnionid = t.data.user.wechatUnionid

                        view?.onRequestWeChatLoginSuccess(t)
                    }

                    override fun failure(reason: String?) {
                        view?.onRequestWeChatLoginFailed()
                    }

                    // A request error is only shown as a toast and is not passed to the view. The
                    // view must still be attached here, because the !! throws when it is null.
                    override fun requestError(message: String, errorCode: Int) {
                        showToast(view?.context()!!, message)
                    }

                }, false)
    }

}
