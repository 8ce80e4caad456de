/*
 * Uploads picture records for a service order and reports success or failure to a bound
 * IServieceOrderPicView. start sends only while a view is attached. requstUpload copies four
 * fields of the PostPicModel into the request parameters and posts them. detach clears the view,
 * so late results are skipped through null-safe calls.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.bean.PostPicModel
import com.ralvito.jingxuan.services.contract.ServieceIOrderPicContract
import com.ralvito.jingxuan.services.contract.ServieceIOrderPicContract.IServieceOrderPicView
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class ServiceOrderPicPresenter : ServieceIOrderPicContract.IServieceOrderPicPresenter {

    private var picView: IServieceOrderPicView? = null
    private var disposable: Disposable? = null

    override fun start(model: PostPicModel) {
        picView?.let {
            requstUpload(model)
        }
    }

    override fun requstUpload(model: PostPicModel) {
        // Each value is put under a key written out here by hand, so renaming a PostPicModel
        // property does not change what is sent.
        val params = HttpHelper.params
                .put("picType", model.picType)
                .put("serverOrderCode", model.serverOrderCode)
                .put("imgs", model.imgs)
                .put("remark", model.remark)
        // A null view context throws before the upload starts; on success the NullDataModel result
        // is not read.
        HttpHelper.instance.request(HttpHelper.instance.service?.insertDestroyPic(params.map), object : BaseHttpCallback<NullDataModel>(picView!!.context()
                ?: throw NullPointerException()) {
            override fun success(t: NullDataModel) {
                picView?.uploadSuccess()
            }

            override fun requestError(message: String, code: Int) {
                picView?.uploadFail(message)
            }

            override fun failure(msg: String?) {

            }

        }, AppConfig.isEnabled)
    }

    override fun detach() {

        picView = null
        disposable?.isDisposed ?: disposable?.dispose()
    }

    override fun attach(view: ContextProvider) {
        // Any other view type is ignored and the current binding stays unchanged.
        if (view is IServieceOrderPicView) picView = view
    }
}
