/*
 * Defines how taking an order is requested and reported. The presenter gets a worker id, a service
 * order code and a status, and the view gets a NullDataModel on success.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel

/**
 * 接单契约
 */
interface TakeOrderContract {

    interface ITakeOrderView : ContextProvider {
        fun takeOrderSuccess(data:NullDataModel)
        /**
         * A failure also carries an integer code next to its message.
         */
        fun takeOrderFail(message: String,code:Int)
        fun onfali()
    }

    interface ITakeOrderPresenter : Attachable {
        fun start(workerId:String,serverOrderCode: String, status: String)

        fun takeOrder(workerId:String,serverOrderCode: String, status: String)
    }
}
