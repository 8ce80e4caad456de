/*
 * Asks the server for the skill types of one kind of order and passes the SkillTypeModel, or an
 * error message, to the attached SkillClassContract.View. The order type is mapped to a Chinese
 * label, which becomes the argument to selectSkillType. attach throws for any other view type, and
 * the request throws NullPointerException if no view is attached. detach clears the view and
 * disposes the pending request.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.SkillTypeModel
import com.ralvito.jingxuan.services.contract.SkillClassContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class SkillClassPresenterImpl : SkillClassContract.Presenter {
    private var view: SkillClassContract.View? = null
    private var disposable: Disposable?=null
    override fun detach() {
        view = null
        if (disposable?.isDisposed == true){
        }else{
            disposable?.dispose()
        }
    }

    override fun attach(view: ContextProvider) {
        if (view !is SkillClassContract.View) throw Exception("view must be SkillClassContract.View")
        this.view = view
    }

    override fun start(orderType: Int) {
        requestSkillClass(orderType)
    }

    override fun requestSkillClass(orderType: Int) {
        // INSTALL maps to "安装" (install) and MEASURE to "测量" (measure). Any other orderType keeps
        // the initial value, and the request is still sent.
        var skillType = ""
        if (orderType == Constant.OrderType.INSTALL){
            skillType = "安装"
        }else if (orderType == Constant.OrderType.MEASURE){
            skillType = "测量"
        }
        disposable = HttpHelper.instance.request(HttpHelper.instance.service?.selectSkillType(skillType), object : BaseHttpCallback<SkillTypeModel>(view?.context()?: throw NullPointerException()){
            override fun success(t: SkillTypeModel) {
                view?.onRequestSkillClassSuccess(t)
            }

            // failure does nothing, so the view hears of errors only through requestError.
            override fun failure(msg: String?) {

            }

            override fun requestError(message: String, code: Int) {
                view?.onRequestSkillClassFailed(message)
            }

        },AppConfig.isEnabled)
    }
}
