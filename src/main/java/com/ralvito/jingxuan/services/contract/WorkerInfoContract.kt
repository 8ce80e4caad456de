package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.PersonalCenterModel

interface WorkerInfoContract{
    interface IWorkerInfoView:ContextProvider {
        fun requestSuccess(data: PersonalCenterModel.DataBean)
        fun requestFail(msg: String)
    }

    interface IWorkerInfoPresenter:Attachable {

        fun start(saveData:Boolean)
        /**
         * Calling requestWorkerInfo with no argument saves the data; start has no default, so
         * its callers must choose.
         */
        fun requestWorkerInfo(saveData: Boolean=true)
    }
}
