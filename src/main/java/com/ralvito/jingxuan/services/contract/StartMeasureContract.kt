/*
 * Defines a presenter that takes a serviceOrderCode through start or requst, and a view that hears
 * only success or a failure message.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider

interface StartMeasureContract {
    interface IStartMeasureVIew:ContextProvider{
        fun operateSuccess()
        fun operateFail(msg: String)
    }
    interface IStartMeasurePresenter :Attachable{
        fun start(serviceOrderCode:String)
       fun requst(serviceOrderCode: String)
    }

}
