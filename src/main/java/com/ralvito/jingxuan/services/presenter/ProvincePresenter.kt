/*
 * Fetches the province list for an IProvinceView. attach rejects any other ContextProvider with
 * IllegalArgumentException, so a bound view is always an IProvinceView. loadProvince checks for a
 * bound view before getProvince sends the request, and detach clears the view so later callbacks
 * are skipped.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.ProvinceBean
import com.ralvito.jingxuan.services.contract.ProvinceContract.IProvincePresenter
import com.ralvito.jingxuan.services.contract.ProvinceContract.IProvinceView
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class ProvincePresenter : IProvincePresenter {
    private var provinceView: IProvinceView? = null
    private var disposable: Disposable? = null

    override fun attach(view: ContextProvider) {
        // The type check runs before the assignment, so a rejected view leaves any earlier binding
        // in place.
        if (view !is IProvinceView)
            throw IllegalArgumentException("params view must is ProvinceContract.View")
        this.provinceView = view


    }

    /**
     * loadProvince is the guarded entry point; getProvince itself assumes a view is bound and
     * dereferences it with a non-null assertion.
     */
    fun loadProvince() {
        provinceView?.let {
            getProvince()
        }
    }

    override fun getProvince() {
        // No request parameters are sent. The last argument is a fixed false here rather than
        // AppConfig.isEnabled.
        HttpHelper.instance.request(HttpHelper.instance.service?.getCities(), object : BaseHttpCallback<ProvinceBean>(provinceView!!.context()
                ?: throw NullPointerException()) {
            override fun success(t: ProvinceBean) {
                provinceView?.requestProvinceSuccess(t)
            }

            override fun failure(msg: String?) {

            }

            override fun requestError(message: String, code: Int) {
                provinceView?.requestProvinceFail(message)
            }


        }, false)
    }

    override fun detach() {
        disposable?.isDisposed ?: disposable?.dispose()
        provinceView = null
    }
}
