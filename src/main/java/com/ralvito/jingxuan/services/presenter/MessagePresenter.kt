/*
 * Fetches alert messages for one worker id and hands the whole MessageModel to the attached view.
 * start only requests when a view is attached, and the worker id goes out as workid. Success calls
 * getMessageSuccess and request errors call getMessageFail. A failure whose text matches the
 * no-network string calls noNetwork.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.MessageModel
import com.ralvito.jingxuan.services.contract.MessageContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class MessagePresenter :MessageContract.IMessagePresenter{
    private var view: MessageContract.IMessageView? = null
    private var disposable: Disposable? = null
    override fun start(workerId: String) {
        if (null != view){
            requstMessage(workerId)
        }
    }

    override fun requstMessage(workerId: String) {
        val params = HttpHelper.params
                .put("workid",workerId)
        // No dialog flag is passed here, so BaseHttpCallback is built from the view's context
        // alone, and that context must exist.
        HttpHelper.instance.request(HttpHelper.instance.service?.alertMessage(params.map),object :BaseHttpCallback<MessageModel>(view?.context()!!){
            override fun success(t: MessageModel) {
                view?.getMessageSuccess(t)
            }

            override fun failure(msg: String?) {
                when {
                    // Other failure texts, including null, reach the view through no callback.
                    msg == "无网络链接，请检查网络" -> view?.noNetwork()
                }
            }

            override fun requestError(message: String, code: Int) {
                view?.getMessageFail(message)
            }

        },AppConfig.isEnabled)
    }

    override fun detach() {
        view = null
        if (null != disposable){
            disposable?.isDisposed
        }else{
            if (disposable!= null) {
                disposable?.dispose()
            }
        }
    }

    override fun attach(view: ContextProvider) {
        // A view of any other type is ignored and leaves the earlier view in place.
        if (view is MessageContract.IMessageView){
            this.view = view
        }
    }
}
