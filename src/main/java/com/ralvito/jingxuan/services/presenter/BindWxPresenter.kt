/*
 * Binds a WeChat account to a phone number. start rejects an empty code, platform or phone number
 * with a toast. Otherwise requestBindWx sends the three values through HttpHelper and gives the
 * AlipayLoginParamsModel result to the view. start needs an attached view, because its toasts use
 * the view's context.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.bean.AlipayLoginParamsModel
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.contract.PhoneBindWxAliContract
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

/**
 * 绑定微信
 */
class BindWxPresenter : PhoneBindWxAliContract.IBindWxPresenter {

  /**
   * Only set through attach, which rejects any other view type.
   */
  private var view: PhoneBindWxAliContract.View? = null

  /**
   * Kept so detach can cancel the bind call that is still running.
   */
  private var disposable: Disposable? = null

  override fun detach() {
    if (disposable?.isDisposed == false)
      disposable?.dispose()
    view = null
  }

  override fun attach(view: ContextProvider) {
    // Passing the wrong view type fails at once, instead of leaving view null.
    if (view !is PhoneBindWxAliContract.View) {
      throw IllegalArgumentException("params view must is PhoneBindWxAliContract.View")
    }
    this.view = view
  }

  override fun start(code: String, platform: String, phoneNumber: String) {
    // Checks run in order and only the first empty field is reported.
    if (code.isEmpty()) ToastUtil.showToast(view?.context()!!, "code不能为空")
    else if (platform.isEmpty())
      ToastUtil.showToast(
          view?.context()!!, "平台id不能为空")
    else if (phoneNumber.isEmpty())
      ToastUtil.showToast(
          view?.context()!!, "手机号不能为空")
    else requestBindWx(code, platform, phoneNumber)
  }

  override fun requestBindWx(code: String, platform: String, phoneNumber: String) {
    val map = HttpHelper.params
        .put("code", code)
        .put("platform", platform)
        .put("phoneNumber", phoneNumber)
        .map
    val observable = HttpHelper.instance
        .service
        ?.bindWechat(map)
    disposable = HttpHelper.instance.request(
        observable, object : BaseHttpCallback<AlipayLoginParamsModel>(
        view?.context()!!) {
      override fun success(t: AlipayLoginParamsModel) {
        view?.onBindWxSuccess(t)
      }

      // Nothing is shown for failures; only server errors are displayed.
      override fun failure(msg: String?) {
      }

      override fun requestError(message: String, errCode: Int) {
        // Server error messages go straight into a toast, not to the view.
        ToastUtil.showToast(view?.context()!!, message)
      }
    }, false)
  }
}
