/*
 * Declares a single action keyed by a service order code String. The view gets a no-argument
 * success call or an error message.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider

interface DeliveryCompalteContract {
    interface IDeliveryComplatePresenter :Attachable{

        fun start(serviceOrderCode: String)

        fun request(serviceOrderCode: String)
    }
    interface IDeliveryCompalteView :ContextProvider{

        fun operateSuccess()

        fun operateFail(errorMessage: String)
    }

}
