package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider

interface UploadDriveCardContract {

    interface IView : ContextProvider {

        /**
         * 操作成功
         */
        fun onUploadSuccess()

        /**
         * 操作失败
         */
        fun onUploadDriveFailed(message: String)

    }

    /**
     * start and requestUpload share one signature, so start can forward its four arguments
     * unchanged.
     */
    interface IPresenter : Attachable {
        fun start(workerId:String, token:String, driverCard:String, vehCard:String)
        fun requestUpload(workerId:String, token:String, driverCard:String, vehCard:String)

    }


}
