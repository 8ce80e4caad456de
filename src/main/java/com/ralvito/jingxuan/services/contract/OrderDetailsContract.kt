/*
 * Declares a detail request by order id. The view's success callback takes a nullable DataBean, so
 * implementations have to handle a null detail; failure takes a message.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.OrderDetailsModel

interface OrderDetailsContract {

    interface IOrderDetailsPresenter:Attachable {

        fun start(orderId: String)

        fun requstOrderDetails(orderId: String)

    }
    interface IOrderDetailsView :ContextProvider{

        fun onRequstSuccess(data: OrderDetailsModel.DataBean?)

        fun onRequstFail(errorMessage: String)
    }
}
