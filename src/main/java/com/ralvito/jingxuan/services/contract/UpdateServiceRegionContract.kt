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
         * start receives the selected region list and switchRegion; requestUpdate sends one city
         * id and name with the area ids and names.
         */
        fun start(switchRegion:Boolean,cityId:String, cityName:String,list:List<RegionDetailModel.DataBean>? )
        fun requestUpdate(cityId:String, cityName:String,areaIds:String,areaNames:String)
    }
}
