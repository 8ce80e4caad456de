/*
 * Switches the worker between taking orders and resting by sending a single workState value, and
 * tells an attached view whether the switch worked. attach sets the view, start or checkIn sends
 * the request, and detach cancels the latest request and forgets the view. The view and the last
 * Disposable are the only state kept.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.contract.StartOrStopRecOrderContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

/**
 * 开始/停止接单: sets the worker working (taking orders) or resting.
 */
class StartOrStopRecOrderPresenter : StartOrStopRecOrderContract.Presenter {
    private var view: StartOrStopRecOrderContract.View? = null
    /**
     * Each checkIn overwrites this field, so detach disposes only the most recent request.
     */
    private var disposable: Disposable? = null

    /**
     * Does nothing until a matching view is attached, because checkIn needs that view's context.
     */
    override fun start(isCheckIn: Boolean) {
        if (view != null) {
            checkIn(isCheckIn)
        }
    }

    /**
     * Sends workState, the same value the personal centre reports back.
     */
    override fun checkIn(isCheckIn: Boolean) {
        val workState = if (isCheckIn) Constant.WorkerState.working else Constant.WorkerState.resting
        val params = HttpHelper.params.put("workState", workState)
        // Needs an attached view, because the callback's context is view?.context()!!, which
        // throws on null. On success the parsed NullDataModel goes to the view, and on
        // requestError the view gets operateFail with the message.
        disposable = HttpHelper.instance.request(HttpHelper.instance.service?.restOrBusy(params.map),
                object : BaseHttpCallback<NullDataModel>(view?.context()!!) {
                    override fun success(t: NullDataModel) {
                        view?.operateSuccess(t)
                    }

                    override fun failure(msg: String?) {
                    }

                    override fun requestError(message: String, code: Int) {
                        view?.operateFail(message)
                    }
                }, AppConfig.isEnabled)
    }

    override fun detach() {
        // The view is cleared after disposing, so a late answer finds view null and reaches no
        // one.
        disposable?.dispose()
        view = null
    }

    override fun attach(view: ContextProvider) {
        if (view is StartOrStopRecOrderContract.View) {
            this.view = view
        }
    }
}
