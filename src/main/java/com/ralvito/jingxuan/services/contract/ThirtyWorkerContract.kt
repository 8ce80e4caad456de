/*
 * Declares one presenter request, requestThirtyWorker, whose flag chooses whether a dialog is
 * shown, and a view that receives a ThirtyWorkerInfoModel or a failure message. Unlike most
 * contracts here, it has no start method.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.ThirtyWorkerInfoModel

interface ThirtyWorkerContract {

    interface IView : ContextProvider {

        /**
         * 操作成功
         */
        fun onRequestSuccess(data: ThirtyWorkerInfoModel)

        /**
         * 操作失败
         */
        fun onRequestFailed(message: String)

    }

    interface IPresenter : Attachable {

        fun requestThirtyWorker(isShowDialog: Boolean)

    }


}
