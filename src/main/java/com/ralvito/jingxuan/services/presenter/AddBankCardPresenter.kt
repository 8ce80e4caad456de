/*
 * Sends realName, creditCard, bankName and bankAddress as parameters to the addCreditCard endpoint
 * and reports the outcome to the attached view. A view must be attached first, and attach keeps it
 * only if it implements IAddCardView. detach disposes the pending request and drops the view.
 * Success calls addSuccess, and request errors call addFail with the server message.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.contract.AddBankCardContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class AddBankCardPresenter : AddBankCardContract.IAddPresent {


    /**
     * Stays null until attach receives an IAddCardView; the callbacks use safe calls, so after
     * detach they reach no view.
     */
    private var view: AddBankCardContract.IAddCardView? = null
    /**
     * Holds the last request's handle so that detach can cancel it.
     */
    private var disposable: Disposable? = null

    override fun detach() {
        if (null != disposable) {
            disposable?.dispose()
        }
        view = null
    }

    override fun attach(view: ContextProvider) {
        if (view is AddBankCardContract.IAddCardView) {
            this.view = view
        }
    }

    /**
     * Unlike the other presenters, start does not check for an attached view, so calling it before
     * attach throws at view?.context()!!.
     */
    override fun start(realName: String, creditCard: String, bankName: String, bankAddress: String) {
        requsteAdd(realName, creditCard, bankName, bankAddress)
    }

    override fun requsteAdd(realName: String, creditCard: String, bankName: String, bankAddress: String) {
        val params = HttpHelper.params
                .put("realName",realName)
                .put("creditCard",creditCard)
                .put("bankName",bankName)
                .put("bankAddress",bankAddress)
        val call = HttpHelper.instance.service?.addCreditCard(params.map)
        disposable =HttpHelper.instance.request(call,object: BaseHttpCallback<NullDataModel>(view?.context()!!){
            override fun success(t: NullDataModel) {
                view?.addSuccess()
            }

            override fun failure(msg: String?) {

            }

            override fun requestError(message: String, code: Int) {
                view?.addFail(message)
            }
        },AppConfig.isEnabled)
    }
}
