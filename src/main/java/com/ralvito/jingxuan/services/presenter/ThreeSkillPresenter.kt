/*
 * Fetches the worker's skill and area info and passes the parsed ThreeSkillInfoModel to an
 * attached view. attach sets the view, loadThreeSkill or requestThreeSkill sends the request, and
 * detach cancels the latest request and forgets the view. The view and the last Disposable are the
 * only state kept.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.ThreeSkillInfoModel
import com.ralvito.jingxuan.services.contract.GetThreeSkillContract
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

/**
 * 技能与服务区域: loads the worker's skills, city and service areas.
 */
class ThreeSkillPresenter : GetThreeSkillContract.IThreeSkillPresenter {
    private var view: GetThreeSkillContract.IThreeSkillView? = null
    private var disposable: Disposable? = null

    /**
     * Loads only while a view is attached.
     */
    fun loadThreeSkill() {
        if (view != null) {
            requestThreeSkill()
        }
    }

    /**
     * Needs an attached view, because the callback's context is view?.context()!!, which throws on
     * null; loadThreeSkill checks for this first. On requestError the view gets
     * onRequestSkillFailed with the message.
     */
    override fun requestThreeSkill() {
        disposable = HttpHelper.instance.request(HttpHelper.instance.service?.getSkillInfo(),
                object : BaseHttpCallback<ThreeSkillInfoModel>(view?.context()!!) {
                    override fun success(t: ThreeSkillInfoModel) {
                        view?.onRequestSkillSuccess(t)
                    }

                    override fun failure(msg: String?) {
                    }

                    override fun requestError(message: String, code: Int) {
                        view?.onRequestSkillFailed(message)
                    }
                }, AppConfig.isEnabled)
    }

    override fun detach() {
        // Each request overwrites disposable, so only the most recent one is cancelled here.
        disposable?.dispose()
        view = null
    }

    override fun attach(view: ContextProvider) {
        if (view is GetThreeSkillContract.IThreeSkillView) {
            this.view = view
        }
    }
}
