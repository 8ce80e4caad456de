/*
 * Checks an emergency contact's name and phone number and, when every check passes, posts them to
 * the server through HttpHelper, then stores them on App and tells the view. attach must run first
 * with a SaveContactContract.IView; without a view, start does nothing and requestSaveContract
 * throws NullPointerException while building the callback. The request's Disposable is kept so
 * detach can cancel it.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.contract.SaveContactContract
import com.ralvito.jingxuan.services.util.PhoneUtil
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class SaveContactPresenterImpl : SaveContactContract.IPresenter {

    private var view: SaveContactContract.IView? = null
    private var disposable: Disposable? = null
    override fun attach(view: ContextProvider) {
        // Any other ContextProvider makes attach throw, so view is either null or the contract
        // view.
        if (view !is SaveContactContract.IView) throw Exception("view must be SaveContactContract.IView")
        this.view = view
    }

    override fun start(linkmanName: String, linkmanPhone: String) {
        if (view != null){
            // The checks run in order and stop at the first failure, so an empty name shows only
            // the name prompt even when the phone is also empty. Each failure shows a toast and
            // sends no request.
            if (linkmanName.isEmpty()){
                ToastUtil.showToast(view?.context()?: throw NullPointerException(),"请输入紧急联系人")
            }else if (linkmanPhone.isEmpty()){
                ToastUtil.showToast(view?.context()?: throw NullPointerException(),"请输入手机号")
            }else if (!PhoneUtil.isPhoneNumber(linkmanPhone)){
                ToastUtil.showToast(view?.context()?: throw NullPointerException(),"手机号有误")
            }else{
                requestSaveContract(linkmanName, linkmanPhone)
            }
        }
    }

    override fun requestSaveContract(linkmanName: String, linkmanPhone: String) {
        val params = HttpHelper.params.put("linkmanName",linkmanName).put("linkmanPhone",linkmanPhone)
        disposable = HttpHelper.instance.request(HttpHelper.instance.service?.saveUrgentLinkMan(params.map),object : BaseHttpCallback<NullDataModel>(view?.context()?: throw NullPointerException()){
            override fun success(t: NullDataModel) {
                // The global App copies change only after the server accepts the save, and before
                // the view is told.
                App.urgentLinkPerson = linkmanName
                App.urgentLinkPhone = linkmanPhone
                view?.onSaveSuccess(t)
                return
            }

            // failure leaves the view untouched, so only requestError reaches onSaveFailed.
            override fun failure(msg: String?) {
                return
            }

            override fun requestError(message: String, code: Int) {
                view?.onSaveFailed(message)
            }

        },AppConfig.isEnabled)
    }

    override fun detach() {
        // Only a live request is disposed; a null disposable or one already disposed is left as it
        // is.
        if (disposable?.isDisposed == true){
        }else{
            disposable?.dispose()
        }
    }

}
