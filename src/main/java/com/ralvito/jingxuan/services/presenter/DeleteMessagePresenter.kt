/*
 * Deletes one message by sending the given id under the key propelId, then reports the outcome to
 * an attached delete-message view. attach keeps the view only if it implements that interface and
 * silently ignores any other type. start sends the request only while a view is held. detach
 * clears the view and then disposes the pending subscription, so any callback that still runs
 * finds a null view and does nothing.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.contract.deleteMessageContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class DeleteMessagePresenter : deleteMessageContract.IDeleteMessagePresenter {

    private var view:deleteMessageContract.IDeleteMessageView?=null
    private var disposable:Disposable?=null

    override fun start(id: String) {
        if (view!=null){
            requstDelete(id)
        }
    }

    override fun requstDelete(id: String) {

        // The callback takes its context from the view through a non-null assertion, so calling
        // this directly with no view attached throws.
        disposable = HttpHelper.instance.request(HttpHelper.instance.service?.deleteMessage(HttpHelper.params.put("propelId",id).map),
                object : BaseHttpCallback<NullDataModel>(view?.context()!!){
                    override fun success(model: NullDataModel) {
                        view?.deleteSuccess()
                    }

                    // Left empty, so this outcome produces no view callback. Only requestError
                    // calls deleteFail.
                    override fun failure(msg: String?) {
                    }

                    override fun requestError(msg: String, code: Int) {
                        view?.deleteFail(msg)
                    }
                }, AppConfig.isEnabled)
    }

    override fun detach() {
        view = null
        if (disposable?.isDisposed == true){
            disposable?.isDisposed
        }else{
            disposable?.dispose()
        }
    }

    override fun attach(view: ContextProvider) {
        if (view is deleteMessageContract.IDeleteMessageView){
            this.view = view
        }
    }
}
