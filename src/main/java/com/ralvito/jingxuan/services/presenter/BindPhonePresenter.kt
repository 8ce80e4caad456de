/*
 * Binds a phone number to WeChat and Alipay identifiers. start checks seven positional strings and
 * shows a toast for the first problem it finds; otherwise requestBindPhone posts them through
 * HttpHelper. On success it stores the returned token and user id in App and then tells the view.
 * attach must come before start, because start returns silently while no view is held, and detach
 * cancels the pending request.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.LoginModel
import com.ralvito.jingxuan.services.contract.BindPhoneContract
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

/**
 * 绑定手机Presenter
 */
class BindPhonePresenter : BindPhoneContract.IBindPhonePresenter {

  /**
   * Set by attach and cleared by detach; the callbacks read it through getView, so they see null
   * once the presenter is detached.
   */
  private var view: BindPhoneContract.IBindPhoneView? = null

  /**
   * Kept only so detach can cancel an in-flight bind request.
   */
  private var disposable: Disposable? = null

  fun getView(): BindPhoneContract.IBindPhoneView? {
    return view
  }

  override fun start(vararg params: String) {
    if (view == null) return
    // Callers must pass at least seven values: indexes 0–4 are the WeChat and Alipay identifiers
    // and 5–6 are the phone number and verification code. This first check only fires when all
    // five identifiers are empty, so a single non-empty one, for example only wechatOpenid, is
    // enough to continue.
    if (params[0].isEmpty() && params[1].isEmpty() && params[2].isEmpty() && params[3].isEmpty() && params[4].isEmpty())
      ToastUtil.showToast(view?.context()!!, "传递参数不正确")
    else if (params[5].isEmpty())
      ToastUtil.showToast(view?.context()!!, "手机号输入有误")
    else if (params[6].isEmpty())
      ToastUtil.showToast(view?.context()!!, "验证码输入有误")
    else requestBindPhone(*params)
  }

  override fun detach() {
    // Only a request that is still live is disposed; a null or finished handle is left alone.
    if (disposable?.isDisposed == false)
      disposable?.dispose()
    view = null
  }


  override fun attach(view: ContextProvider) {
    if (view is BindPhoneContract.IBindPhoneView) {
      this.view = view
    } else {
      IllegalArgumentException("params view must be BindPhoneContract.View")
    }
  }

  /**
   * The argument order must match start: each index is put under the key written beside it.
   */
  override fun requestBindPhone(vararg params: String) {
    val map = HttpHelper.params
        .put("wechatUnionid", params[0])
        .put("wechatNickname", params[1])
        .put("wechatOpenid", params[2])
        .put("aliNickname", params[3])
        .put("aliUserid", params[4])
        .put("phoneNumber", params[5])
        .put("verifyCode", params[6])
        .map
    val observable = HttpHelper.instance
        .service?.bindWorkerPhoneNumber(map)
    disposable = HttpHelper.instance.request(
        observable, object : BaseHttpCallback<LoginModel>(view?.context()!!, false) {
      override fun success(t: LoginModel) {
        // A successful response with null data is not treated as a bind, and the user only gets a
        // toast.
        if (t.data != null) {
          //保存Token,已经UserId
          App.token = t.data.token
          App.userId = t.data.user.userId
          getView()?.onBindPhoneSuccess()
        } else {
          ToastUtil.showToast(getView()?.context()!!, "返回数据不正确")
        }
      }

      // Failures are not shown here; only requestError reaches the view.
      override fun failure(msg: String?) {
      }

      override fun requestError(message: String, errCode: Int) {
        getView()?.onBindPhoneFailed(message)
      }
    }, false)

  }
}
