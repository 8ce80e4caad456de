/*
 * Defines a presenter driven by one isCheckIn flag through start or checkIn. The view gets a
 * NullDataModel on success or a message on failure.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel

interface StartOrStopRecOrderContract {

    interface View : ContextProvider {
        fun operateSuccess(data:NullDataModel)
        fun operateFail(message: String)
    }

    interface Presenter : Attachable {
        fun start(isCheckIn:Boolean)
        fun checkIn(isCheckIn:Boolean)

    }
}
