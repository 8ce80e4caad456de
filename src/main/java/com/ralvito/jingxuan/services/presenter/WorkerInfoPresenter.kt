/*
 * Fetches the worker's personal-center data and passes it to the IWorkerInfoView, optionally
 * copying it into the shared App fields first. start and reloadWorkerInfo both send the request
 * only while a view is attached, which keeps the !! on the view's context from throwing. Only
 * start lets the caller choose saveData. reloadWorkerInfo calls requestWorkerInfo with no
 * argument, so it takes the default saveData declared on the interface.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.PersonalCenterModel
import com.ralvito.jingxuan.services.contract.WorkerInfoContract
import com.ralvito.jingxuan.services.util.hasItems
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import com.ralvito.jingxuan.services.util.orDefault
import io.reactivex.disposables.Disposable

/**
 * 我的信息表
 */
class WorkerInfoPresenter : WorkerInfoContract.IWorkerInfoPresenter {

    private var workerInfoView: WorkerInfoContract.IWorkerInfoView? = null
    private var disposable: Disposable? = null

    fun reloadWorkerInfo() {
        workerInfoView?.let {
            requestWorkerInfo()
        }
    }

    override fun start(saveData: Boolean) {
        workerInfoView?.let {
            requestWorkerInfo(saveData)
        }
    }

    override fun detach() {
        disposable?.dispose() ?: disposable?.dispose()
        workerInfoView = null
    }

    override fun attach(view: ContextProvider) {
        if (view is WorkerInfoContract.IWorkerInfoView) this.workerInfoView = view
    }

    override fun requestWorkerInfo(saveData: Boolean) {

        HttpHelper.instance.request(HttpHelper.instance.service?.getPersonalCenter(),
                object : BaseHttpCallback<PersonalCenterModel>(workerInfoView?.context()!!, false) {
                    override fun success(t: PersonalCenterModel) {

                        // When saveData is false, App is left untouched, and the view still
                        // receives the data through requestSuccess below.
                        if (saveData) {

                            App.userId = t.data.userId
                            App.workerStatus = t.data.workerStatus
                            App.phoneNumber = t.data.phoneNumber
                            App.completeOrderCount = t.data.orderCount
                            App.userName = t.data.realName.orDefault()
                            App.idNum = t.data.idNum.orDefault()
                            // isSignIn is true only when workState equals
                            // Constant.WorkerState.working; any other state, null included, counts
                            // as signed out.
                            App.isSignIn = t.data.workState == Constant.WorkerState.working
                            App.aliNickname = t.data.aliNickname.orDefault()
                            App.skills = t.data.skillList.orDefault() as ArrayList<String>
                            // A null overMoney gives a balance of 0.0f instead of failing.
                            App.balance = t.data.overMoney?.toFloat() ?: 0.0f
                            // The Alipay id decides the withdrawal way. A null or "" id sets
                            // UNBIND and stores "", so App.aliUserid is not left null on this
                            // path. Any other value is stored and sets ALI.
                            if (t.data.aliUserid.isNullOrEmpty()) {
                                App.depositWay = Constant.WithDrawCash.UNBIND
                                App.aliUserid = ""
                            } else {
                                App.aliUserid = t.data.aliUserid
                                App.depositWay = Constant.WithDrawCash.ALI
                            }
                            // Only the first emergency contact is kept. With an empty list, both
                            // fields are reset to "", so a contact from an earlier response does
                            // not linger.
                            if (t.data.urgentLinkmanList.hasItems()) {
                                App.urgentLinkPhone = t.data.urgentLinkmanList[0].linkmanPhone.orDefault("")
                                App.urgentLinkPerson = t.data.urgentLinkmanList[0].linkmanName.orDefault("")
                            } else {
                                App.urgentLinkPhone = ""
                                App.urgentLinkPerson = ""
                            }
                        }
                        workerInfoView?.requestSuccess(t.data)
                    }

                    // Both failure paths end in requestFail, so the view handles them alike; the
                    // nullable reason from failure passes through orDefault first.
                    override fun failure(reason: String?) {
                        workerInfoView?.requestFail(reason.orDefault())
                    }

                    override fun requestError(message: String, errorCode: Int) {
                        workerInfoView?.requestFail(message)
                    }

                }, AppConfig.isEnabled)

    }

}
