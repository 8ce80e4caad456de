/*
 * Checks a city and its selected areas, then sends them to the server as an area update and
 * reports the outcome to the attached view. attach accepts only an UpdateServiceRegionView and
 * throws for any other view. start validates the input and builds the area strings before calling
 * requestUpdate. requestUpdate keeps the returned Disposable so that detach can cancel a pending
 * request. When the region is being switched, the city itself is sent as its only area.
 */
package com.ralvito.jingxuan.services.presenter

import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.bean.RegionDetailModel
import com.ralvito.jingxuan.services.contract.UpdateServiceRegionContract
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import io.reactivex.disposables.Disposable

class UpdateServiceRegionPresenterImpl : UpdateServiceRegionContract.UpdateServiceRegionPresenter {

    private var regionView: UpdateServiceRegionContract.UpdateServiceRegionView? = null
    private var disposable: Disposable? = null

    override fun start(switchRegion: Boolean, cityId: String, cityName: String, list: List<RegionDetailModel.DataBean>?) {
        // Nothing happens if no view is attached. Each failed check shows a toast and returns
        // without sending a request.
        regionView?.let { view ->
            if (cityId.isEmpty()) ToastUtil.showToast(view.context()!!, "城市Id不能为空")
            else if (cityName.isEmpty()) ToastUtil.showToast(view.context()!!, "城市名称不能为空")
            else {
                if (switchRegion) {
                    // When switching region, cityId and cityName are passed again as the area ids
                    // and area names.
                    requestUpdate(cityId, cityName, cityId, cityName)
                } else {
                    if (ToastUtil.isEmpty(list)) ToastUtil.showToast(view.context()!!, "请至少选择一个区域")
                    else {
                        var idsBuild = StringBuffer()
                        var nameBuild = StringBuffer()
                        // Joins the selected areas into comma-separated strings with no trailing
                        // comma. For example, areas (id 1, name "A") and (id 2, name "B") give ids
                        // "1,2" and names "A,B". A single area gives just its own id and name.
                        list?.forEachIndexed { index, it ->
                            if (index != list.size - 1) {
                                nameBuild.append(it.name).append(",")
                                idsBuild.append(it.id).append(",")
                            } else {
                                nameBuild.append(it.name)
                                idsBuild.append(it.id)
                            }

                        }
                        requestUpdate(cityId, cityName, idsBuild.toString(), nameBuild.toString())
                    }
                }
            }
        }
    }

    override fun detach() {
        // Cancels the pending update request only if its Disposable has not already been disposed.
        disposable?.let { if (!it.isDisposed) disposable?.dispose() }
    }

    override fun attach(view: ContextProvider) {
        if (view is UpdateServiceRegionContract.UpdateServiceRegionView) regionView = view
        else throw Exception("view must be UpdateServiceRegionPresenter")
    }

    override fun requestUpdate(cityId: String, cityName: String, areaIds: String, areaNames: String) {
        val params = HttpHelper.params
                .put("cityId", cityId)
                .put("cityName", cityName)
                .put("areaIds", areaIds)
                .put("areaNames", areaNames)
        // Stores the Disposable for detach. Building the callback needs the view's context, so a
        // view must be attached before this call.
        disposable = HttpHelper.instance.request(HttpHelper.instance.service?.updateArea(params.map), object : BaseHttpCallback<NullDataModel>(regionView!!.context()!!) {
            override fun success(t: NullDataModel) {
                regionView?.onUpdateSuccess()
            }

            override fun failure(msg: String?) {
            }

            override fun requestError(message: String, code: Int) {
                // Request errors are passed to the view as their message. The failure override
                // does not touch the view.
                regionView?.onUpdateFailed(message)
            }

        }, AppConfig.isEnabled)
    }
}
