/*
 * Requests sign parameters for a given platform from the server and passes the returned data to
 * the attached view. attach stores the view only if it implements IAlipayParamsView and ignores
 * any other view without an error. start forwards to requstParams, which puts the platform into
 * the request map and sends it through sendSign. Success goes to requsteSuccess and request errors
 * go to fail. A view must be attached before start, because the callback is built from that view's
 * context.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.AlipayLoginParamsModel
import com.ralvito.jingxuan.services.contract.AlipayParamsContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class AlipayParamsPresenter : AlipayParamsContract.IAliLoginParamsPresenter {
    /**
     * Null until attach receives a matching view, and set back to null by detach so that callbacks
     * arriving later skip the view.
     */
    private var alipayView: AlipayParamsContract.IAlipayParamsView? = null
    private var disposable: Disposable? = null

    override fun detach() {
        alipayView = null
        if (disposable != null) disposable!!.dispose()
    }

    override fun attach(view: ContextProvider) {
        if (view is AlipayParamsContract.IAlipayParamsView) alipayView = view
    }

    override fun start(platform: String) {
        requstParams(platform)
    }

    override fun requstParams(platform: String) {
        // Needs an attached view with a non-null context, because the callback below is
        // constructed from alipayView!!.context()!!.
        HttpHelper.instance.request(HttpHelper.instance.service?.sendSign(HttpHelper.params.put("platform", platform).map),
                object : BaseHttpCallback<AlipayLoginParamsModel>(alipayView!!.context()!!) {
                    override fun success(t: AlipayLoginParamsModel) {
                        // The view is checked again because detach may have cleared it while the
                        // request was in flight.
                        if (alipayView != null) alipayView!!.requsteSuccess(t.data)
                    }

                    override fun failure(msg: String?) {

                    }

                    override fun requestError(message: String, code: Int) {
                        if (alipayView != null) alipayView!!.fail(message)
                    }
                }, AppConfig.isEnabled)
    }
}
