package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider

interface CancelOrderContract {
    interface ICancelOrderPresenter:Attachable{

        /**
         * Takes the same three arguments, in the same order, as cancelOrder.
         */
        fun start(orderId: String, userId: String, reason: String)

        fun cancelOrder(orderId: String, userId: String, reason: String)
    }
    interface IOrderOperatorView : ContextProvider{

        fun cancelOrderSuccess()

        /**
         * Failure reports an Int next to the message, so implementers receive both values.
         */
        fun cancelOrderFail(errorMessage: String, i: Int)
    }
}
