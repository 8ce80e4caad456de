/*
 * Requests an SMS verification code for a phone number after checking the inputs locally, and
 * reports the outcome to an attached view. attach must run first with a GetIdentifyContract.View.
 * start then validates the inputs and calls getIdentify only when every check passes. getIdentify
 * keeps the request's Disposable so detach can dispose it, and the callback routes results to
 * onGetIdentifySuccess or onGetIdentifyFailure.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.IdentifyModel
import com.ralvito.jingxuan.services.contract.GetIdentifyContract
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class GetIdentifyPresenter : GetIdentifyContract.IGetIdentifyPresenter {

    /**
     * Checks run in order, and only the first failing one shows a toast. For example, a 10-digit
     * number stops at the phone check even if the code is also wrong. Nothing happens when no view
     * is attached.
     */
    override fun start(verifyCodeKey: String, verifyCode: String, phoneNum: String) {
        if (view != null) {
            // Only the length is checked here, so any 11-character string passes.
            if (phoneNum.length != 11) {
                ToastUtil.showToast(view?.context()!!, "手机号输入有误")
            } else if (verifyCode.length != 4) {
                ToastUtil.showToast(view?.context()!!, "验证码输入有误")
            } else if (verifyCodeKey.isBlank()) {
                ToastUtil.showToast(view?.context()!!, "验证码的key不能为空 ")
            } else {
                getIdentify(verifyCodeKey, verifyCode, phoneNum)
            }
        }
    }

    override fun getIdentify(verifyCodeKey: String, verifyCode: String, phoneNum: String) {
        val params = HttpHelper.params.put("verifyCodeKey", verifyCodeKey)
                .put("verifyCode", verifyCode).put("phoneNum", phoneNum)
        disposable = HttpHelper.instance.request(HttpHelper.instance.service?.sendSmsCode(params.map),
                object : BaseHttpCallback<IdentifyModel>(view?.context()!!,false) {
                    override fun success(bean: IdentifyModel) {
                        view?.onGetIdentifySuccess()
                        ToastUtil.showToast(view?.context()!!, "获取验证码成功")
                    }

                    override fun requestError(errorMsg: String, errorCode: Int) {
                        view?.onGetIdentifyFailure(errorMsg)
                    }

                    // Both server errors and transport failures end in onGetIdentifyFailure, so
                    // the view handles one failure path.
                    override fun failure(errMsg: String?) {
                        view?.onGetIdentifyFailure(ToastUtil.orDefault(errMsg))
                    }


                }, false)
    }

    override fun detach() {
        // The request is disposed only while it is still live.
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
        }
    }

    override fun attach(view: ContextProvider) {
        // Any other ContextProvider is rejected, so the rest of the class can treat view as this
        // contract type.
        if (view is GetIdentifyContract.View) {
            this.view = view
        } else throw IllegalArgumentException("params view must is LogInContract.View")
    }

    private var view: GetIdentifyContract.View? = null
    private var disposable: Disposable? = null
}
