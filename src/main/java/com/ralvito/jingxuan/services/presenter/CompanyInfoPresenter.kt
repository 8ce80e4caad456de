/*
 * Drives a company-info screen through two network calls: submitting a chosen service city, and
 * fetching company information for a city id. attach must run first, because each request builds
 * its callback from the view's context through a non-null assertion, so a request made with no
 * view attached throws a NullPointerException. Each request passes an observable and a callback to
 * HttpHelper and keeps the returned Disposable. Success and request errors are routed back to the
 * view. detach disposes both subscriptions but leaves the view reference in place.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.CompanyInfoModel
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.contract.CompanyInfoContract
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class CompanyInfoPresenter : CompanyInfoContract.ICompanyPresenter {

    /**
     * Stays null until attach receives a ContextProvider that implements the company view
     * interface.
     */
    private var view: CompanyInfoContract.ICompanyView? = null
    private var companyInfoDisposable: Disposable? = null
    private var commitDisposable: Disposable? = null

    /**
     * Does nothing while no view is attached. An empty cityId or an empty cityName shows a toast
     * asking the user to pick a service city, and no request is sent.
     */
    override fun start(cityId: String, cityName: String) {
        if (view != null) {
            if (cityId.isNotEmpty() && cityName.isNotEmpty()) {
                commitCompanyInfo(cityId, cityName)
            } else {
                ToastUtil.showToast(view?.context()!!, "请选择服务城市")
            }
        }
    }

    /**
     * 提交城市
     */
    override fun commitCompanyInfo(cityId: String, cityName: String) {

        // Both the id and the name go into the params map that is passed to selectCity.
        val params = HttpHelper.params.put("cityId", cityId).put("cityName", cityName)

        val observable = HttpHelper.instance.service?.selectCity(params.map)
        // Kept so that detach can cancel a commit that is still in flight.
        commitDisposable = HttpHelper.instance.request(
                observable,
                object : BaseHttpCallback<NullDataModel>(view?.context()!!) {
                    override fun success(model: NullDataModel) {
                        view?.onCommitSuccess(model)
                    }

                    // Left empty, so this outcome never reaches the view. Only requestError
                    // reports a failure, through onCommitFailed.
                    override fun failure(msg: String?) {
                    }

                    override fun requestError(msg: String, code: Int) {
                        view?.onCommitFailed(msg)
                    }
                },
                AppConfig.isEnabled)
    }


    /**
     * 获取公司信息
     */
    override fun start(cityId: String) {
        // Unlike the two-argument start, this overload does not check for a view first. With no
        // view attached, the empty-id toast branch throws on the non-null assertion.
        if (cityId.isNotEmpty()) {
            requestCompanyInfo(cityId)
        } else {
            ToastUtil.showToast(view?.context()!!, "cityId不能为空")
        }
    }

    override fun requestCompanyInfo(cityId: String) {
        HttpHelper.params.put("cityId", cityId)
        // The city id is passed straight to getCompanyInformation as an argument, not through the
        // params map.
        val observable = HttpHelper.instance.service?.getCompanyInformation(cityId)

        companyInfoDisposable = HttpHelper.instance.request(
                observable,
                object : BaseHttpCallback<CompanyInfoModel>(view?.context()!!) {
                    override fun success(model: CompanyInfoModel) {
                        view?.onCompanyInfoSuccess(model)
                    }

                    override fun failure(msg: String?) {

                    }

                    override fun requestError(msg: String, code: Int) {
                        view?.onCompanyInfoFailed(msg)
                    }
                },
                AppConfig.isEnabled)
    }


    /**
     * For each subscription, reading isDisposed in the true branch has no effect. So the net
     * result is that any subscription not already disposed gets disposed, and a null one is
     * skipped by the safe call.
     */
    override fun detach() {
        if (companyInfoDisposable?.isDisposed == true) {
            companyInfoDisposable?.isDisposed
        } else {
            companyInfoDisposable?.dispose()
        }

        if (commitDisposable?.isDisposed == true) {
            commitDisposable?.isDisposed
        } else {
            commitDisposable?.dispose()
        }
    }


    /**
     * Any view of the wrong type throws here, so the error shows up when the view attaches rather
     * than when a request runs.
     */
    override fun attach(view: ContextProvider) {
        if (view is CompanyInfoContract.ICompanyView) {
            this.view = view
        } else {
            throw Exception("view must be CompanyContact.ICompanyView")
        }
    }

}
