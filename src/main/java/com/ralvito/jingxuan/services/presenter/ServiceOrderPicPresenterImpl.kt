/*
 * Uploads order pictures by turning a PostPicModel into JSON with Gson and sending it as the body
 * of insertOrderPic. It then reports success, or an error message, to the attached picture view.
 * start uploads only while a view is attached, and attach ignores a view of the wrong type instead
 * of rejecting it. detach clears the view before disposing, so any callback that still runs finds
 * view null and does nothing.
 */
package com.ralvito.jingxuan.services.presenter

import com.google.gson.Gson
import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.bean.PostPicModel
import com.ralvito.jingxuan.services.contract.ServieceIOrderPicContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable
import okhttp3.MediaType
import okhttp3.RequestBody

class ServiceOrderPicPresenterImpl : ServieceIOrderPicContract.IServieceOrderPicPresenter {


    private var view: ServieceIOrderPicContract.IServieceOrderPicView? = null
    private var disposable: Disposable?= null
    override fun start(model: PostPicModel) {
        if(view != null){
            requstUpload(model)
        }
    }

    override fun requstUpload(model: PostPicModel) {
        // The whole model becomes the body, so the server receives its field names exactly as Gson
        // writes them.
        val json =  Gson().toJson(model)
        // The body is marked as UTF-8 JSON instead of being sent through the params map used by
        // the other presenters.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json)
        HttpHelper.instance.request(HttpHelper.instance.service?.insertOrderPic(requestBody),
            object :BaseHttpCallback<NullDataModel>(view?.context()?: throw NullPointerException()){
                override fun success(t: NullDataModel) {
                    view?.uploadSuccess()
                }

                override fun failure(msg: String?) {

                }

                override fun requestError(message: String, code: Int) {
                    view?.uploadFail(message)
                }
            },AppConfig.isEnabled)

    }

    override fun detach() {
        view = null
        if (disposable?.isDisposed == true){
        }else{
            disposable?.dispose()
        }
    }

    override fun attach(view: ContextProvider) {
        if (view is ServieceIOrderPicContract.IServieceOrderPicView) this.view= view
    }
}
