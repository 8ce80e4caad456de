/*
 * Sends a status string to the readService endpoint through HttpHelper. It then reports the
 * ChangeServiceStatusModule result, or the error message, to the view. start does no validation,
 * and it needs an attached view because the callback is built from the view's context.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.ChangeServiceStatusModule
import com.ralvito.jingxuan.services.contract.ChangeServiceStatusContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class ChangeServiceStatusPresenter : ChangeServiceStatusContract.IChangeServiceStatusPresent {

  private var view: ChangeServiceStatusContract.IChangeServiceStatusView? = null
  private var disposable: Disposable? = null

  override fun detach() {
    // Disposed without checking whether it has finished; a null handle is skipped.
    disposable?.run {
      dispose()
    }
    view = null
  }

  /**
   * Any other view type is silently ignored.
   */
  override fun attach(view: ContextProvider) {
    if (view is ChangeServiceStatusContract.IChangeServiceStatusView) {
      this.view = view
    }
  }

  override fun start(status: String) {
    // No empty check: the status is sent exactly as given.
    changeServiceStatus(status)
  }

  override fun changeServiceStatus(status: String) {
    val map = HttpHelper.params.put("status", status).map
    val observable = HttpHelper.instance.service?.readService(map)
    disposable = HttpHelper.instance.request(observable, object :
        BaseHttpCallback<ChangeServiceStatusModule>(
            view?.context()!!) {
      override fun success(t: ChangeServiceStatusModule) {
        view?.changeSuccess(t)
      }

      // Failures are ignored; only requestError reaches the view.
      override fun failure(msg: String?) {
      }

      override fun requestError(message: String, errCode: Int) {
        view?.changeFail(message)
      }

    }, AppConfig.isEnabled)
  }

}
