/*
 * Exchanges an old token for a new one. checkToken posts oldToken, stores the returned data as
 * App.token and then notifies the view. It uses a plain HttpCallback with no context, and both
 * request errors and failures reach the view through onCheckFailed. attach must come first, and
 * detach cancels the request and drops the view.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.CheckTokenModel
import com.ralvito.jingxuan.services.contract.CheckTokenContract
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.http.HttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class CheckTokenPresenter : CheckTokenContract.ICheckTokenPresenter {

  private var view: CheckTokenContract.ICheckTokenView? = null

  private var disposable: Disposable? = null

  override fun attach(view: ContextProvider) {
    // The wrong view type fails immediately with an exception.
    if (view !is CheckTokenContract.ICheckTokenView) {
      throw IllegalArgumentException("params view must is CheckTokenContract.View")
    }
    this.view = view
  }

  override fun start(oldToken: String) {
    // With no attached view, the check is skipped without any message.
    if (view == null) return
    checkToken(oldToken)

  }

  override fun checkToken(oldToken: String) {
    val params = HttpHelper.params.put("oldToken", oldToken).map
    val observable = HttpHelper.instance.service?.validateToken(params)
    disposable = HttpHelper.instance.request(observable, object : HttpCallback<CheckTokenModel> {
      override fun onSuccess(t: CheckTokenModel) {
        // The token is stored before the view is told, so onCheckSuccess already sees the new
        // token.
        App.token = t.data
        view?.onCheckSuccess()
      }

      override fun onRequestError(message: String, errCode: Int) {
        view?.onCheckFailed(message, errCode)
      }

      override fun onFailure(msg: String?) {
        // A failure has no server code, so -1 is passed, and a null message is replaced by
        // ToastUtil's default text.
        view?.onCheckFailed(ToastUtil.textOrDefault(msg), -1)
      }
    }, false)
  }

  override fun detach() {
    // Only a request that is still live is disposed.
    if (disposable?.isDisposed == false)
      disposable?.dispose()
    view = null
  }

}
