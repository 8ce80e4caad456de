/*
 * Declares cancelling an order by worker id, service order code and remark; the failure callback
 * carries an Int code beside the message, while the success callback takes no arguments.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider

interface CancelOrderContract {
    interface ICancelOrderPresenter:Attachable{

        fun start(workerId: String, serviceOrderCode: String, remark: String)

        fun cancelOrder(workerId: String, serviceOrderCode: String, remark: String)
    }
    interface IOrderOperatorView : ContextProvider{

        fun cancelOrderSuccess()

        fun cancelOrderFail(errorMessage: String, code: Int)
    }
}
