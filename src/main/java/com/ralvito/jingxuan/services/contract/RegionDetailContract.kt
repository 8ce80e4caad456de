/*
 * Declares a region request by city id. Success gets a RegionDetailModel, and failure gets both a
 * message and an Int code.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.RegionDetailModel

interface RegionDetailContract {


    interface IRegionDetailDetailPresenter :Attachable{
        fun start(cityId: String)

        fun requestRegionArea(cityId: String)

    }
    interface IRegionDetailView :ContextProvider {

        @Throws(IllegalAccessException::class, InstantiationException::class)
        fun onRequestRegionDetailSuccess(model: RegionDetailModel)

        fun onRequestRegionDetailFailed(errorMessage: String, code: Int)
    }
}
