/*
 * Loads all areas of a city for an IRegionDetailView. attach accepts only that view type and
 * throws IllegalStateException otherwise. start checks the city id and then calls
 * requestRegionArea, which keeps the returned Disposable so detach can cancel it. Success and
 * error results go back to the view through null-safe calls.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.RegionDetailModel
import com.ralvito.jingxuan.services.contract.RegionDetailContract.IRegionDetailDetailPresenter
import com.ralvito.jingxuan.services.contract.RegionDetailContract.IRegionDetailView
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class RegionDetailPresenter : IRegionDetailDetailPresenter {
    private var regionDetailView: IRegionDetailView? = null
    private var disposable: Disposable? = null

    override fun detach() {
        // Dispose only when a subscription is held and not yet disposed; a null or already
        // disposed one is left alone.
        if (disposable?.isDisposed == false) disposable?.dispose()
        regionDetailView = null
    }

    override fun attach(view: ContextProvider) {
        if (view is IRegionDetailView) {
            regionDetailView = view
            return
        }
        throw IllegalStateException("View must be RegionDetailContract.View")

    }

    override fun start(cityId: String) {
        regionDetailView?.apply {
            // Only an empty id shows the toast and returns without a request; a string of spaces
            // still passes this check.
            if (cityId.isEmpty()) {
                ToastUtil.showToast(context()!!, "城市id不能为空")
                return
            }

            requestRegionArea(cityId)
        }
    }

    override fun requestRegionArea(cityId: String) {

        // Each call overwrites the stored Disposable, so detach can only dispose the latest
        // request; the callback gets a fixed false as its second argument.
        disposable = HttpHelper.instance.request(HttpHelper.instance.service?.getAllAreaByCity(HttpHelper.params.put("cityId", cityId).map), object : BaseHttpCallback<RegionDetailModel>(regionDetailView!!.context()
                ?: throw NullPointerException(), false) {
            @Throws(IllegalAccessException::class, InstantiationException::class)
            override fun success(t: RegionDetailModel) {
                regionDetailView?.onRequestRegionDetailSuccess(t)
            }

            override fun failure(msg: String?) {

            }

            override fun requestError(message: String, code: Int) {
                regionDetailView?.onRequestRegionDetailFailed(message, code)
            }

        }, AppConfig.isEnabled)
    }
}
