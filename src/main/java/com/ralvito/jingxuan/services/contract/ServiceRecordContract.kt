package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.ServiceRecordModel

interface ServiceRecordContract {
    interface IServiceRecordView : ContextProvider {
        fun requsteSuccess(data:ServiceRecordModel.DataBean)
        fun requsteFail(msg: String)
    }

    interface IServiceRecordPresent : Attachable {

        /**
         * When a caller omits pageSize, it defaults to 20; requsteRecorder has no default, so direct
         * calls must always pass it.
         */
        fun start(workerId:String,identity:String, pageNum:Int ,showProgress:Boolean, pageSize:Int = 20)

        fun requsteRecorder(workerId:String, identity: String,pageNum: Int,
                            showProgress: Boolean,pageSize: Int)
    }
}
