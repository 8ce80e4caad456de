/*
 * Loads the message list for a worker and a push type and passes the result's data to the attached
 * view. start requests only when a view is attached. The request sends workid and propelType, and
 * isShowDialog goes to the callback. Success passes t.data to requstSuccess, and request errors go
 * to requstFail.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.MessageListModel
import com.ralvito.jingxuan.services.contract.MessageListContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class MessageListPresenter:MessageListContract.IMessageListPresnter {
    private var view: MessageListContract.IMessageListView? = null
    private var disposable: Disposable? = null
    override fun start(workerId: String,type:Int,isShowDialog: Boolean) {
        if (null != view){
            requst(workerId,type,isShowDialog)
        }
    }


    override fun requst(workerId: String,type:Int,isShowDialog: Boolean) {
        val params = HttpHelper.params
                .put("workid",workerId)
                .put("propelType",type)
        // isShowDialog is handed to BaseHttpCallback along with the context; the !! means a view
        // must be attached when requst is called directly.
        HttpHelper.instance.request(HttpHelper.instance.service?.getMessageListByWorkId(params.map),object :BaseHttpCallback<MessageListModel>(view?.context()!!,isShowDialog){
            override fun success(t: MessageListModel) {
                view?.requstSuccess(t.data)

            }

            override fun failure(msg: String?) {
                // Only a message equal to this exact string calls noNetwork; any other failure
                // text, or null, produces no view callback.
                when {
                    msg == "无网络链接，请检查网络" -> view?.noNetwork()

                }
            }

            override fun requestError(message: String, code: Int) {
                view?.requstFail(message)
            }

        },AppConfig.isEnabled)
    }

    override fun detach() {
        view = null
        if (null != disposable){
            disposable?.isDisposed
        }else{
            if (disposable!= null) {
                disposable?.isDisposed}
        }
    }

    override fun attach(view: ContextProvider) {
        // A view of any other type is ignored and leaves the earlier view in place.
        if (view is MessageListContract.IMessageListView){
            this.view = view
        }
    }
}
