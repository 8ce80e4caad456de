/*
 * Loads one page of the bill list and hands it to the attached IBillView. The request's Disposable
 * is kept, so detach can cancel it before the view is cleared. attach must come first, because the
 * callback is built from the view's context and the !! throws when no view is attached.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.BillModel
import com.ralvito.jingxuan.services.contract.BillContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

/**
 *  账单
 */
class BillPresenter : BillContract.IBillPresent {
    private var billView: BillContract.IBillView? = null
    private var disposable: Disposable? = null

    override fun detach() {
        disposable?.dispose()

        billView = null
    }

    override fun attach(view: ContextProvider) {
        if (view is BillContract.IBillView) {
            billView = view

        }
    }

    override fun requstBill(pageNum: Int, pageSize: Int) {
        // pageNum and pageSize are passed through without checks, so the caller alone decides
        // which page to load and how many rows it holds.
        val params = HttpHelper.params.put("pageNum", pageNum).put("pageSize", pageSize)
        disposable=HttpHelper.instance.request(HttpHelper.instance.service?.getDetailMoney(params.map),
                object : BaseHttpCallback<BillModel>(billView?.context()!!) {
                    override fun success(t: BillModel) {
                        billView?.loadBillSuccess(t)
                    }

                    // failure and requestError report to different view methods: loadBillfali gets
                    // no text, while loadBillFail gets the error message.
                    override fun failure(reason: String?) {
                        billView?.loadBillfali()
                    }

                    override fun requestError(message: String, errorCode: Int) {
                        billView?.loadBillFail(message)
                    }

                }, AppConfig.isEnabled)
    }
}
