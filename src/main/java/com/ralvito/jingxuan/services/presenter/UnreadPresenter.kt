/*
 * Asks how many new orders wait to be taken and passes the whole UnreadModel to an attached view,
 * which reads data.pendorder. attach sets the view, loadUnread or isHasUnread sends the request,
 * and detach cancels the latest request and forgets the view. The view and the last Disposable are
 * the only state kept.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.UnreadModel
import com.ralvito.jingxuan.services.contract.UnreadContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

/**
 * 未读: loads whether new orders wait to be taken.
 */
class UnreadPresenter : UnreadContract.IUnreadPresent {
    private var view: UnreadContract.IUnreadView? = null
    private var disposable: Disposable? = null

    /**
     * Loads only while a view is attached; showDialog shows the loading dialog.
     */
    fun loadUnread(showDialog: Boolean) {
        if (view != null) {
            isHasUnread(showDialog)
        }
    }

    /**
     * Call only with a view attached: the callback's context is view?.context()!!, which throws
     * when view is null. On requestError the view gets getFail with the message.
     */
    override fun isHasUnread(showDialog: Boolean) {
        disposable = HttpHelper.instance.request(HttpHelper.instance.service?.getUnreadCount(),
                object : BaseHttpCallback<UnreadModel>(view?.context()!!, showDialog) {
                    override fun success(t: UnreadModel) {
                        view?.getSuccess(t)
                    }

                    override fun failure(msg: String?) {
                    }

                    override fun requestError(message: String, code: Int) {
                        view?.getFail(message)
                    }
                }, AppConfig.isEnabled)
    }

    override fun detach() {
        // Because each call overwrites disposable, only the most recent request is cancelled here.
        disposable?.dispose()
        view = null
    }

    override fun attach(view: ContextProvider) {
        if (view is UnreadContract.IUnreadView) {
            this.view = view
        }
    }
}
