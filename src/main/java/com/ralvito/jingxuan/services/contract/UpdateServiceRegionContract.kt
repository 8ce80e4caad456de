package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.RegionDetailModel

/**
 * function :更新服务地区
 */
interface UpdateServiceRegionContract {
     interface UpdateServiceRegionView: ContextProvider {
         fun onUpdateSuccess()
         fun onUpdateFailed(msg: String)
     }
    
    interface UpdateServiceRegionPresenter:Attachable{
        /**
         * start receives the selected region list and isSelectCity; requestUpdate sends one city
         * code and name with workerId and token.
         */
        fun start(isSelectCity:Boolean,workerId:String, token:String,regions:List<RegionDetailModel.DataBean>? )
        fun requestUpdate(workerId:String, token:String,cityCode:String,cityName:String)
    }
}
