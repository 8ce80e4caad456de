/*
 * Requests one page of a worker's service records and passes the page data, or an error message,
 * to the attached IServiceRecordView. start sends the request only while a view is attached. The
 * caller supplies the page number and size, so the caller keeps the paging state. detach disposes
 * the stored disposable and clears the view.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.ServiceRecordModel
import com.ralvito.jingxuan.services.contract.ServiceRecordContract
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class ServiceRecordPresenterImpl : ServiceRecordContract.IServiceRecordPresent{

    private var view: ServiceRecordContract.IServiceRecordView? = null
    private var disposable: Disposable?= null
    override fun detach() {
        disposable?.dispose()
        view = null
    }

    override fun attach(view: ContextProvider) {
        if (view is ServiceRecordContract.IServiceRecordView){
            this.view = view
        }
    }

    override fun start(workerId: String, identity: String, pageNum: Int, showProgress: Boolean, pageSize: Int) {
        if (view != null) {
            requsteRecorder(workerId, identity, pageNum, showProgress, pageSize)
        }
    }

    override fun requsteRecorder(
        workerId: String,
        identity: String,
        pageNum: Int,
        showProgress: Boolean,
        pageSize: Int
    ) {
        // The map is built with the chained params helper, and pageNum and pageSize go through
        // unchanged. For example, start("w1", id, 2, true, 10) sends pageNum 2 and pageSize 10.
        val params = HttpHelper.params.put("workerId",workerId).put("identity", 1).put("pageNum",pageNum).put("pageSize",pageSize).map
        HttpHelper.instance.request(HttpHelper.instance.service?.listWorkerStatus(params),object  : BaseHttpCallback<ServiceRecordModel>(
            view?.context() ?: throw NullPointerException()){
            override fun success(t: ServiceRecordModel) {
                // Only t.data is handed to the view, not the whole model.
                view?.requsteSuccess(t.data)
            }

            // Both failure paths end in requsteFail, so the view ends its refresh or load-more.
            override fun failure(msg: String?) {
                // msg can be null, so it goes through ToastUtil.nonNull before it reaches
                // requsteFail.
                view?.requsteFail(ToastUtil.nonNull(msg))
            }

            override fun requestError(message: String, code: Int) {
                view?.requsteFail(message)
            }
        },AppConfig.isEnabled)
    }
}
